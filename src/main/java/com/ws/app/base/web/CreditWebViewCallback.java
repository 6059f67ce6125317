/*
 * JavaScript bridge whose annotated methods let a page show toasts, close or command the hosting
 * WebBaseActivity, open an image viewer and report results back. The activity is held weakly, and
 * several methods skip their work once it has been collected.
 */
package com.ws.app.base.web;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.webkit.JavascriptInterface;
import android.widget.Toast;

import com.ws.app.base.config.Global;

import java.lang.ref.WeakReference;

@SuppressLint({"SetJavaScriptEnabled", "JavascriptInterface"})
public class CreditWebViewCallback implements JavascriptCallback {

    private static final String TAG = "TalkWebViewCallback";
    private final WeakReference<WebBaseActivity> mActivity;

    public CreditWebViewCallback(Context context) {
        mActivity = new WeakReference<WebBaseActivity>((WebBaseActivity) context);
    }

    // Bridge methods run off the UI thread, so the toast is posted through runOnUiThread.
    @JavascriptInterface
    public void toast(final String s) {
        if (mActivity != null && mActivity.get() != null) {
            final WebBaseActivity activity = mActivity.get();
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(activity, s, Toast.LENGTH_SHORT).show();
                }
            });
        }
    }

    @JavascriptInterface
    public void close() {

        mActivity.get().finish();
    }

    @JavascriptInterface
    public void cmd(String cmd) {

        if (mActivity != null && mActivity.get() != null) {
            
            mActivity.get().onCmdFromJs(cmd);
        }
    }
    
    // Expects "urls@@index" with the URLs joined by "-_-", as built by the script in
    // CreditWebViewClient. For example, "a-_-b@@1" opens images a and b at index 1.
    @JavascriptInterface
    public void openImage(String s) {
        if (mActivity != null && mActivity.get() != null) {
            
            String[] arr=s.split("@@");
            String urls=arr[0];
            String index=arr[1];
            
            Global.gotoViewImgsActivity(mActivity.get(), urls.split("-_-"), Integer.parseInt(index));
        }
    }
    
    
    @JavascriptInterface
    public void setBackResult(String urlName, String str) {

        // The result is forwarded first; a non-empty str then triggers exitAllWebActivity on the
        // host activity.
        WebViewBackResultManager.onReceiveBackResult(urlName, str);
        Log.e("getUrlName:", urlName+" : "+str);
        
        if(TextUtils.isEmpty(str)==false)
        	mActivity.get( ).exitAllWebActivity();
    }
    
    @JavascriptInterface
    public void sendHtml (String msg,String html) {
    	// Writes both arguments to standard error only.
    	System.err.println(msg);
		System.err.println(html);
    }
    
}
