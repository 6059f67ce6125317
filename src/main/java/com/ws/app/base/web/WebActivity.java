/*
 * Activity that loads the "_url" extra into a WebView wired to CreditWebViewClient,
 * CreditWebChromeClient and the CreditWebViewCallback bridge. Its top-bar colors come from an
 * optional "color" extra. A "more" button opens a popup to reload, share or close. Sharing asks a
 * server for data through getHtmlFromServer, and onLoadStrSuccess turns the reply into a toast, a
 * follow-up request or a system share chooser, keyed by the TAG mode codes. New intents reload the
 * same WebView, and the back key closes the activity.
 */
package com.ws.app.base.web;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.DownloadListener;
import android.webkit.WebSettings;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.ws.app.base.config.Global;
import com.ws.app.http.Config;
import com.ws.app.http.Httpbackdata;
import com.ws.app.notarization.R;
import com.ws.app.utils.dialog.DialogUtil;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

@SuppressLint({"JavascriptInterface", "SetJavaScriptEnabled"})
public class WebActivity extends  WebBaseActivity implements View.OnClickListener {
	private String title;
	private String mUrl;
	private TextView title_tv;
	private PopupWindow popupWindow;
 
	// Mode codes sent with each server request and handed back to onLoadStrSuccess to choose how
	// the reply is used.
	private final static int TAG_SHARE = 0x132;
	private final static int TAG_PRE_SHARE = 0x133;
	private final static int TAG_PRE_HMD = 0x134;
	
	
	// Set from the "src" extra; the value "hmd" switches the share menu item to preHmdShare.
	private String src = "";
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.web);
		
		// The extra must be a string Color.parseColor accepts, such as "#3F51B5"; anything else
		// throws IllegalArgumentException during creation.
		if (getIntent().hasExtra("color"))
		{
		
			findViewById(R.id.divider_line).setBackgroundColor(getResources().getColor(R.color.hk_white));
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
		mWebView = (CyleZoWebView) findViewById(R.id.webview);
		mWebView.setWebViewClient(new CreditWebViewClient(this));
		mWebView.setWebChromeClient(new CreditWebChromeClient(this));
		mWebView.getSettings().setJavaScriptEnabled(true);
		WebHelper.setDefaultWebviewSettings(mWebView);
		WebHelper.setAppCacheWebviewSettings(getApplicationContext(),mWebView);
		CreditWebViewCallback webViewCallback = new CreditWebViewCallback(this );
		// Page scripts reach toast, cmd, openImage and the other bridge methods under the
		// Config.WEB_JS_MODULE name.
		mWebView.addJavascriptInterface(webViewCallback, Config.WEB_JS_MODULE);

		// Clients and the bridge are attached before this first load, so the first page already
		// gets them.
		loadUrlWithWebView(getIntent(), true);
		mWebView.setDownloadListener(new MyWebViewDownLoadListener());
	  
		
        findViewById(R.id.web_more).setOnClickListener(this);
        findViewById(R.id.web_back).setOnClickListener(this);
  
       mWebView.getSettings().setSupportZoom(true);// 设置支持缩放
       mWebView.getSettings().setBuiltInZoomControls(true);//设置出现缩放工具
       mWebView.getSettings().setUseWideViewPort(true);
       mWebView.getSettings().setDisplayZoomControls(false);
       mWebView.setInitialScale(100);
       mWebView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);

    }
    

    // src keeps its earlier value when an intent has no "src" extra, so a later onNewIntent
    // without it reuses the previous share mode.
    private void loadUrlWithWebView(Intent i,boolean isCreate){
    	mUrl = i.getStringExtra("_url");
    	if(i.hasExtra("src"))src = i.getStringExtra("src");
    	mWebView.loadUrl(mUrl);
    }

	@Override
	public void onNewIntent(Intent intent) {
		loadUrlWithWebView(intent, false);
	}

	@Override
	public void setTitle(String title_str) {
		title = title_str;
		title_tv.setText(title_str);
	}
	
	@Override
	public void setBackButtonName(String name) {

	}

	@Override
	public void onPageFinished(String url) {

	}
	@Override
	public void onCmdFromJs(String cmd) {

		Global.parseUrl(cmd, mWebView, this);

	}
	
	@Override
	protected void onLoadStrError(String errorStr, int mode) {
		showLong(errorStr);
	}

	@Override
	protected void onLoadStrSuccess(Httpbackdata backdata, int mode) {
		// A TAG_SHARE reply toasts "msg" and then starts preShare, whose TAG_PRE_SHARE reply opens
		// the chooser with subject "title" and text "text url". A TAG_PRE_HMD reply opens the
		// chooser directly; other modes are ignored.
		switch (mode)
		{
			case TAG_PRE_SHARE: 
			case TAG_PRE_HMD:
				startActivity(Intent.createChooser(new Intent(Intent.ACTION_SEND).setType("text/plain")
						.putExtra(Intent.EXTRA_SUBJECT, backdata.getDataMapValueByKey("title"))
						.putExtra(Intent.EXTRA_TEXT, backdata.getDataMapValueByKey("text") + " " + backdata.getDataMapValueByKey("url")), "分享"));
				break ;
			case TAG_SHARE:
				showLong(backdata.getDataMapValueByKey("msg"));
				preShare();
				break ;
				
		}
		
		
	}
	
	private void preHmdShare ( ){
		
		String url = "https://shop.app.example/apiv7.php/";
		getHtmlFromServer(url, new String[]{"mod","action","t"}, new String[]{"share","index","hmd"}, TAG_PRE_HMD);
		
	}
	
	
	private void preShare ( ){
		
		try {

		String url = "https://shop.app.example/apiv7.php/";
		getHtmlFromServer(url, new String[]{"mod","t","url"}, new String[]{"share","web",URLEncoder.encode(mUrl,"UTF-8")}, TAG_PRE_SHARE);
		
		} catch (UnsupportedEncodingException e) {
			
			e.printStackTrace();
		}
	}
	
	
	
	@Override
	public void onClick(View v) {

        int id = v.getId();
        if (id == R.id.web_back) {
        	finish();
        } else if (id == R.id.web_more) {
        	showMeunWindow(R.id.web_more);
        }
    
	}
	
 
	
	// Handles the popup's items. The popup exists only after showMeunWindow has run, and it is
	// dismissed before any item acts.
	public void onClickMenu (View v){
    
		
		popupWindow.dismiss();

        int id = v.getId();
        if (id == R.id.neiye_wy_xuanx_shuxi) {
        	mWebView.reload();
        } else if (id == R.id.neiye_wy_xuanx_fasonggpy) {
			 if("hmd".equals(src))
			 {
			
        		preHmdShare();
        		
        	} else {
        		
        	String url = "https://shop.app.example/apiv7.php/";
			String onLoadUrl = mWebView.getUrl();
    		// Names and values pair by position, sending the current page URL, the stored user
    		// token, an empty image and the page title; the reply returns as TAG_SHARE.
    		getHtmlFromServer(url, new String[]{"mod","action","link","u_token","img","title"}, new String[]{"dong","sharelink",onLoadUrl,Global.getSpUserUtil().getDdleAc(),"",mWebView.getTitle()}, TAG_SHARE);
        	
        	}
        } else if (id == R.id.neiye_wy_xuanx_sc) {
			finish();
        }
    
	}
	
    private void showMeunWindow (int anchorId){
    	
    	// The popup is inflated once and reused; a background drawable is set so taps outside it
    	// dismiss it.
    	if(popupWindow == null ){
	        View view_menu = getLayoutInflater().inflate( R.layout.neiye_wangye_xingshi, null);
	    	popupWindow = new PopupWindow(view_menu,ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT,true);
	
	        popupWindow.setBackgroundDrawable(new BitmapDrawable());
	        popupWindow.setOutsideTouchable(true);
	        popupWindow.setTouchable(true);
    	}
        popupWindow.showAsDropDown(findViewById(R.id.web_more), 40, 0);
    }
    
    


	@Override
	public void onWebError(String c) {
		
	}

	@Override
	public void onPageStarted() {
		
	}
	
 
	 @Override
	    protected void onDestroy() {
		    // The WebView is detached from ll_root and emptied before destroy, so no view still
		    // holds it when it is torn down.
		    LinearLayout webParentView = (LinearLayout) this.findViewById(R.id.ll_root);
		    webParentView.removeView(mWebView);
		    mWebView.removeAllViews();
		    mWebView.destroy();
	        super.onDestroy();
	    }
	
	 
	 @Override
	 public boolean onKeyDown(int keyCode, KeyEvent event){
		 boolean ret;
		 // Back always closes the activity instead of stepping through page history, stopping any
		 // loading dialog first.
		 if (keyCode == KeyEvent.KEYCODE_BACK) {

			 DialogUtil.stopDialog();
			 finish();
			 ret=true; 
		 } else {
			 ret=super.onKeyDown(keyCode,event);
		 }
		return ret;
	 }



	@Override
    protected void onPause() {
        super.onPause();
    }
	
	   @Override
	    protected void onStop() {
	        super.onStop();
	    }
	

    @Override
    protected void onResume() {
        super.onResume();
    }
 
	   @Override
	    protected void onRestart() {
	        super.onRestart();
	    }
	   
	   
	   
		private class MyWebViewDownLoadListener implements DownloadListener { 
			 
			@Override 
			public void onDownloadStart(String url, String userAgent, 
			String contentDisposition,String mimetype,long contentLength) {
			    // Downloads go to whichever app views the URL; with none installed, startActivity
			    // throws ActivityNotFoundException.
			    Uri uri = Uri.parse(url); 
			    Intent intent = new Intent(Intent.ACTION_VIEW, uri); 
			    startActivity(intent);
			
			} 
		} 

		// Negative offsets go back and positive ones forward; for example, -2 returns two pages if
		// the history has them. An out-of-range offset does nothing.
		public void gotoBack(int gotoOffset){
			if(mWebView != null){
				if(mWebView.canGoBackOrForward(gotoOffset)){
					mWebView.goBackOrForward(gotoOffset);
				}
			}
		}

}
