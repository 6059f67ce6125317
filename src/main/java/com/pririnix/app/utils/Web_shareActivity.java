/*
 * Shows a web page in a WebView with a coloured top bar, a back button and a popup menu for
 * refresh, share and close. The page address comes from the "_url" extra at creation and again
 * through onNewIntent. Commands sent by page JavaScript go to Global.parseUrl. Share actions send
 * requests through getHtmlFromServer with a tag, and onLoadStrSuccess/onLoadStrError receive the
 * replies keyed by that same tag. A successful TAG_SHARE reply shows its message and then sends a
 * TAG_PRE_SHARE request for the current URL. onDestroy detaches and destroys the WebView.
 */
package com.pririnix.app.utils;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.webkit.DownloadListener;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.pririnix.app.R;
import com.ws.app.base.config.Global;
import com.ws.app.base.web.CreditWebChromeClient;
import com.ws.app.base.web.CreditWebViewCallback;
import com.ws.app.base.web.CreditWebViewClient;
import com.ws.app.base.web.WebBaseActivity;
import com.ws.app.base.web.WebHelper;
import com.ws.app.base.web.CyleZoWebView;
import com.ws.app.http.Config;
import com.ws.app.http.Httpbackdata;
import com.ws.app.http.Logger;
import com.ws.app.utils.dialog.DialogUtil;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * 内嵌分享网页
 */
@SuppressLint({ "JavascriptInterface", "SetJavaScriptEnabled" })
public class Web_shareActivity extends WebBaseActivity implements View.OnClickListener
{	
	private TextView title_tv;
	private PopupWindow popupWindow;
	private String title;
	private String mUrl;
	private String id;
	// Each request passes one of these tags, and the reply comes back to onLoadStrSuccess with the
	// same value so the switch can route it.
	private final static int TAG_SHARE = 306;
	private final static int TAG_PRE_SHARE = 307;
	private final static int TAG_PRE_HMD = 308;
	private Handler handler = new Handler()
	{
		@Override
		public void handleMessage(Message msg)
		{
		}
	};
	// Filled from the "src" extra. It picks the request sent by the share menu item and the branch
	// for TAG_PRE_SHARE replies, and it keeps its old value when a new intent has no "src".
	private String src = "";

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
        super.onCreate(savedInstanceState);
        setContentView(R.layout.web);
        if(getIntent().hasExtra("id"))
        {
	        id = getIntent().getStringExtra("id");
	        Logger.e("xxxxxxxxxx",id);
        }
        if(getIntent().hasExtra("color"))
        {
        	findViewById(R.id.divider_line).setBackgroundColor(getResources().getColor(R.color.hk_white));
    		// The extra must be a colour string Color.parseColor accepts, such as "#FF3C06";
    		// otherwise it throws IllegalArgumentException.
    		findViewById(R.id.topBar).setBackgroundColor(Color.parseColor(getIntent().getStringExtra("color")));
    		findViewById(R.id.web_back).setBackgroundColor(Color.parseColor(getIntent().getStringExtra("color")));
    		findViewById(R.id.web_more).setBackgroundColor(Color.parseColor(getIntent().getStringExtra("color")));
        }
        else
        {
        	findViewById(R.id.topBar).setBackgroundColor(getResources().getColor(R.color.c_ffffff));
    		findViewById(R.id.web_back).setBackgroundDrawable(getResources().getDrawable(R.drawable.web_back_bg_selector_white));
    		findViewById(R.id.web_more).setBackgroundDrawable(getResources().getDrawable(R.drawable.web_back_bg_selector_white));
        }
        
		title_tv = (TextView) findViewById(R.id.wangy_guangb_name);
		
        // mWebView comes from WebBaseActivity and must be assigned here before loadUrlWithWebView,
        // the menu and onDestroy use it.
        mWebView = (CyleZoWebView) findViewById(R.id.webview);
        // 为内嵌网页添加 webClient & js交互回调
        mWebView.setWebViewClient(new CreditWebViewClient(this));
        mWebView.setWebChromeClient(new CreditWebChromeClient(this));
        mWebView.getSettings().setJavaScriptEnabled(true);
        WebHelper.setDefaultWebviewSettings(mWebView);
        WebHelper.setAppCacheWebviewSettings(getApplicationContext(), mWebView);
        CreditWebViewCallback webViewCallback = new CreditWebViewCallback(this);
        // Page scripts reach CreditWebViewCallback through the global name held in
        // Config.WEB_JS_MODULE.
        mWebView.addJavascriptInterface(webViewCallback, Config.WEB_JS_MODULE);

        // 加载与处理传递参数地址
        loadUrlWithWebView(getIntent(), true);

        // 设置下载监听
        mWebView.setDownloadListener(new MyWebViewDownLoadListener());

        // 设置监听
        findViewById(R.id.web_more).setOnClickListener(this);
        findViewById(R.id.web_back).setOnClickListener(this);
        
        mWebView.getSettings().setSupportZoom(true);  
        mWebView.getSettings().setBuiltInZoomControls(true);  
        mWebView.getSettings().setUseWideViewPort(true);  
        mWebView.getSettings().setDisplayZoomControls(false);  
        // An initial scale of 100 shows the page at 100 percent.
        mWebView.setInitialScale(100); 
    }

    /**
	 * 加载与处理传递参数地址
	 * 
	 * @param intent
	 * @param newCreated
	 */
	private void loadUrlWithWebView(Intent intent, boolean newCreated)
	{
		// mUrl is replaced on every load, and preShare later encodes it for the server.
		mUrl = intent.getStringExtra("_url");
		{
			if (intent.hasExtra("src"))
			{
				src = intent.getStringExtra("src");
			}
			mWebView.loadUrl(mUrl);
		}
	}

	@Override
	public void onNewIntent(Intent intent)
	{
		// Replacing the intent makes later getIntent reads, such as the share-to-others menu item,
		// see the new "_url".
		setIntent(intent);
		loadUrlWithWebView(intent, false);
	}

	@Override
	public void setTitle(String title)
	{
		this.title = title;
		title_tv.setText(title);
	}

	@Override
	public void setBackButtonName(String backName)
	{
	}

	@Override
	public void onPageStarted()
	{
	}

	@Override
	public void onPageFinished(String url)
	{

	}

	@Override
	public void onWebError(String error)
	{
	}

	@Override
	public void onCmdFromJs(String cmd)
	{
		Global.parseUrl(cmd, mWebView, this);
	}

	@Override
	protected void onLoadStrError(String str, int tag)
	{
		showLong(str);
	}

	@Override
	protected void onLoadStrSuccess(Httpbackdata hd, int tag)
	{
		// Replies are told apart only by tag. A TAG_SHARE reply shows its msg and then sends the
		// TAG_PRE_SHARE request.
		switch(tag)
		{
			case TAG_SHARE:
				showLong(hd.getDataMapValueByKey("msg"));
				preShare();
				break;
				
			case TAG_PRE_SHARE:
				if("competition".equals(src)){
					
				}else if("zm".equals(src)){
				}
				break;
		}
	}
	
	private void preHmdShare() {
		String[] keys = new String[] { "mod", "action", "t"};
		String[] values = new String[] { "share", "index", "hmd"};
		getHtmlFromServer("https://shop.store.example/apiv7.php/", keys, values, TAG_PRE_HMD);
	}
	
	private void preShare() {
		try
		{
			String[] keys = new String[] { "mod", "t", "url"};
			// The page URL is UTF-8 URL-encoded so it can travel as one request value.
			String[] values = new String[] { "share", "web", URLEncoder.encode(mUrl, "UTF-8")};
			getHtmlFromServer("https://shop.store.example/apiv7.php/", keys, values, TAG_PRE_SHARE);
		}
		catch (UnsupportedEncodingException e)
		{
			e.printStackTrace();
		}
	}

	@Override
	public void onClick(View arg0)
	{
		switch (arg0.getId())
		{
			case R.id.web_back:
				finish();
				break;
			case R.id.web_more:
				showMeunWindow(R.id.web_more);
				break;
		}
	}

	/**
	 * 菜单点击
	 * 
	 * @param view
	 */
	public void onClickMenu(View view)
	{
		// popupWindow exists here because these menu items live only in the popup that
		// showMeunWindow creates.
		popupWindow.dismiss();
		switch (view.getId())
		{
			case R.id.neiye_wy_xuanx_shuxi:// 刷新
				mWebView.reload();
				break;
				
			case R.id.neiye_wy_xuanx_fasonggpy:// 分享给ppy
				if("hmd".equals(src))
				{
					preHmdShare();
				}
				else
				{
					String[] keys = new String[] { "mod", "action", "link", "u_token", "img", "title"};
					// Sends the page's current URL and title, which can differ from mUrl after
					// navigation, along with the user token and an empty image value.
					String[] values = new String[] { "dong", "sharelink", mWebView.getUrl(), Global.getSpUserUtil().getDdleAc(), "", mWebView.getTitle()};
					getHtmlFromServer("https://shop.store.example/apiv7.php/", keys, values, TAG_SHARE);
				}
				break;
			case R.id.neiye_wy_xuanx_sc:// 收藏
				finish();
				break;
			case R.id.neiye_wy_xuanx_qch:// 分享给其他

				// Shares the address the activity was opened with, not the page currently shown.
				String url = getIntent().getStringExtra("_url");
				@SuppressWarnings("unused")
				String title = getIntent().getStringExtra("_name");
				ShareUtils.fenxiang(this,handler,"spnews",url);
				break;
		}
	}

	/**
	 * 弹出菜单
	 * 
	 * @param id
	 */
	private void showMeunWindow(int id)
	{
		// The popup is inflated once and reused on later taps.
		if (popupWindow == null)
		{
			View view_menu = getLayoutInflater().inflate(R.layout.neiye_wangye_xingshi, null);
			popupWindow = new PopupWindow(view_menu, WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT, true);
			popupWindow.setBackgroundDrawable(new BitmapDrawable());
			popupWindow.setOutsideTouchable(true);
			popupWindow.setTouchable(true);
		}
		// Drops below the more button, shifted 40 pixels to the right.
		popupWindow.showAsDropDown(findViewById(R.id.web_more), 40, 0);

	}

	@Override
	protected void onDestroy()
	{
		// The WebView is removed from its parent layout before destroy() is called.
		LinearLayout ll = (LinearLayout) findViewById(R.id.ll_root);
		ll.removeView(mWebView);
		mWebView.removeAllViews();
		mWebView.destroy();
		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		// Back closes the whole screen after stopping any dialog, instead of moving back through
		// WebView history.
		if (keyCode == KeyEvent.KEYCODE_BACK)
		{
			DialogUtil.stopDialog();
			finish();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onPause()
	{
		super.onPause();
	}

	@Override
	protected void onStop()
	{
		super.onStop();
	}

	@Override
	protected void onResume()
	{
		super.onResume();
	}

	@Override
	protected void onRestart()
	{
		super.onRestart();
	}

	/**
	 * 根据step退导航
	 * 
	 * @param step
	 */
	public void gotoBack(int step)
	{
		if(mWebView!=null){
			// A negative step moves back and a positive one moves forward, and it only happens if
			// the history has that many entries.
			if(mWebView.canGoBackOrForward(step)){
				mWebView.goBackOrForward(step);
			}
		}
	}

	/**
	 * 文件下载
	 * 
	 */
	private class MyWebViewDownLoadListener implements DownloadListener
	{
		@Override
		public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength)
		{
			// Downloads are handed to whatever app can view the URL. Android throws
			// ActivityNotFoundException if no app can handle it.
			Uri uri = Uri.parse(url);
			Intent intent = new Intent(Intent.ACTION_VIEW, uri);
			startActivity(intent);
		}
	}
}
