/*
 * Electronic-signature screen: shows a server page in a WebView and lets the user draw and upload
 * a signature. Each onResume runs initData, which after a 200 ms delay asks the server, for the
 * current sqlist_id, for a page link, button text, an enable flag and a prompt, then loads the
 * link and wires the button. Confirming the prompt starts PaintViewActivity for a result;
 * onActivityResult passes the returned path and pre to uploadPictures, whose success shows a
 * dialog that finishes the activity. sqlist_id comes from the launching intent in initView and is
 * sent with both requests.
 */
package com.pririnix.app.yewubanli.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;
import android.widget.Toast;

import com.pririnix.app.R;
import com.ws.app.base.activity.CommonActivity;
import com.ws.app.base.config.Global;
import com.ws.app.base.web.WebHelper;
import com.ws.app.base.web.CyleZoWebView;
import com.ws.app.http.DefaultCallBack;
import com.ws.app.http.Httpbackdata;
import com.ws.app.http.ThreadPoolUtils;
import com.ws.app.notarization.PaintViewActivity;
import com.ws.app.utils.dialog.DialogUtil;

/**
 * 电子签名
 */
public class SignatureActivity extends CommonActivity {

    /**
     * Id from the launching intent, sent as "id" in both the lookup request and the upload
     * request.
     */
    private String sqlist_id;
    /**
     * Link from the lookup response; it is loaded into mWebView.
     */
    private String mUrl;
    private WebView wb_xiangqing;
    private TextView btn_signature;
    private WebView mWebView;
    /**
     * Request code for PaintViewActivity; onActivityResult handles only results that carry this
     * code.
     */
    private int REQUESTCODE = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_signature);
    }

    @Override
    protected void initView() {
        super.initView();

        sqlist_id = getIntent().getStringExtra("sqlist_id");

        btn_signature = (TextView)findViewById(R.id.btn_signature);
        // The wb_xiangqing view is cast to CyleZoWebView and kept as mWebView; every setting below
        // is applied to this reference.
        mWebView = (CyleZoWebView) findViewById(R.id.wb_xiangqing);
        mWebView.getSettings().setJavaScriptEnabled(true);

        // The zoom and viewport settings are applied after these helper calls, so they override
        // any conflicting value the helpers set.
        WebHelper.setDefaultWebviewSettings(mWebView);
        WebHelper.setAppCacheWebviewSettings(getApplicationContext(), mWebView);


        mWebView.getSettings().setSupportZoom(true);
        mWebView.getSettings().setBuiltInZoomControls(true);
        mWebView.getSettings().setUseWideViewPort(true);
        // Pinch zoom stays on while the on-screen zoom buttons are hidden.
        mWebView.getSettings().setDisplayZoomControls(false);

        // The argument is a percentage, so the page opens at 100 percent scale.
        mWebView.setInitialScale(100);

    }

    private void initData(){

        // The task is posted on mhandler with a 200 ms delay, so the loading dialog and the
        // request start shortly after the screen resumes rather than inside onResume itself.
        mhandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                DialogUtil.showLoadingDialog(SignatureActivity.this);
                // keys and vals are parallel arrays: the key at each index is sent with the value
                // at the same index, for example action=getQzOfLookXy and id=sqlist_id.
                String []keys = {"mod","action","u_token","id"};
                String[] vals = {"mysqlist","getQzOfLookXy", Global.getUtoken(),sqlist_id};

                ThreadPoolUtils.getStrFromServer("https://api.example/api.php?_v=1",keys,vals,mhandler,new DefaultCallBack() {
                    @Override
                    public void loadSuccess(final Httpbackdata data) {
                        DialogUtil.stopDialog();

                        mUrl = data.getDataMapValueByKey("link_url");
                        // The client that loads every clicked link in the same view is set before
                        // loadUrl, so links on the first page also stay inside mWebView.
                        mWebView.setWebViewClient(new WebViewClient() {
                            @Override
                            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                                view.loadUrl(url);
                                return true;
                            }
                        });

                        mWebView.loadUrl(mUrl);
                        btn_signature.setText(data.getDataMapValueByKey("sq_sub"));

                        String is_click = data.getDataMapValueByKey("is_click");

                        // is_click "0" disables the button and "1" enables it; any other value,
                        // including a missing one, leaves the enabled state unchanged.
                        if ("0".equals(is_click)){
                            btn_signature.setEnabled(false);
                        }else if ("1".equals(is_click)){
                            btn_signature.setEnabled(true);
                        }

                        // The listener captures this response, so the prompt shows this response's
                        // ts value; a later resume replaces it with a listener built from the
                        // newer response.
                        btn_signature.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                new AlertDialog.Builder(SignatureActivity.this)
                                        .setTitle("提示")
                                        .setMessage(data.getDataMapValueByKey("ts"))
                                        .setPositiveButton("确认", new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                Intent intent = new Intent(SignatureActivity.this,PaintViewActivity.class);
                                                // The result is matched against REQUESTCODE in
                                                // onActivityResult.
                                                startActivityForResult(intent,REQUESTCODE);
                                            }
                                        })
                                        .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {}
                                        })
                                        .show();
                            }
                        });
                    }

                    @Override
                    public void loadError(String msg) {
                        DialogUtil.stopDialog();
                        // On failure the web view and the button keep their previous state; only
                        // the server message is shown.
                        Toast.makeText(SignatureActivity.this,msg,Toast.LENGTH_SHORT).show();
                    }
                });
            }
        },200);
    }


    private void getWebView(String url) {


        //对WebView属性等进行设置
        WebSettings webSettings = wb_xiangqing.getSettings();

        //设置自适应屏幕，两者合用
        webSettings.setUseWideViewPort(true);
        webSettings.setBuiltInZoomControls(true);
        webSettings.setDisplayZoomControls(false);
        webSettings.setSupportZoom(true);

        //自适应屏幕
        webSettings.setLoadWithOverviewMode(true);
        //取消滚动条
        wb_xiangqing.setHorizontalScrollBarEnabled(false);
        wb_xiangqing.setVerticalScrollBarEnabled(false);
        wb_xiangqing.setWebViewClient(new WebViewClient());
        wb_xiangqing.loadUrl(url);


    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // An upload starts only when both the request code and result code 20 match; any other
        // result, such as the user backing out, is ignored.
        if (requestCode == REQUESTCODE && resultCode == 20) {
            String path = data.getStringExtra("path");//图片路径
            String pre = data.getStringExtra("pre");//图片地址前缀
            uploadPictures(path, pre);
        }

    }


    /***
     *
     * 上传电子签名
     * @param path, 图片地址
     * @param pre  path前缀
     *
     */
    private void uploadPictures(String path, String pre) {
        // Sends the same id, plus the path and pre returned by PaintViewActivity, with action
        // SqlistOfSq.
        DialogUtil.showLoadingDialog(this);
        String[] keys = {"mod", "action", "u_token", "id","path","pre"};
        String[] vals = {"mysqlist", "SqlistOfSq", Global.getUtoken(), sqlist_id,path,pre};

        ThreadPoolUtils.getStrFromServer("https://api.example/api.php?_v=1", keys, vals, mhandler, new DefaultCallBack() {
            @Override
            public void loadSuccess(Httpbackdata data) {
                DialogUtil.stopDialog();
                mhandler.sendEmptyMessage(1);
                showdialog();
            }

            @Override
            public void loadError(String error) {
                DialogUtil.stopDialog();
                // On failure no dialog opens and the activity stays open, so the user can sign
                // again.
                showLong(error);
            }
        });
    }


    public void showdialog() {
        android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(this);
        builder.setTitle("提示");
        builder.setMessage("上传成功");
        builder.setInverseBackgroundForced(true);
        // The dialog's single button finishes the activity, so the user leaves this screen after a
        // successful upload.
        builder.setNegativeButton("确定", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                finish();
            }
        });
        builder.create().show();
    }

    @Override
    protected void onResume() {
        super.onResume();

        // initData runs on every resume, including the return from PaintViewActivity, so the page
        // and the button are fetched again each time.
        initData();
    }

}
