package com.ws.app.base.web;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.ValueCallback;
import android.webkit.WebView;
import android.widget.Toast;

import com.ws.app.base.activity.CommonActivity;
import com.ws.app.base.application.BaseApplication;
import com.ws.app.utils.FileSelectUtil;

import java.io.File;
import java.util.ArrayList;

/**
 * 浏览器的对应的webviewactivity继承它 继承CommonActivity
 */
public abstract class WebBaseActivity extends CommonActivity {
    /**
     * Subclasses create and assign this; onDestroy destroys it and sets it back to null, so code
     * must not use it after destruction.
     */
    protected WebView mWebView;
    /**
     * Every open web page, so exitAllWebActivity finishes them all.
     */
    private static ArrayList<Activity> webActivities = new ArrayList<Activity>();
    /**
     * Holds the pending file-chooser callback; non-null means a file pick is in progress and
     * changes how Back behaves.
     */
    public ValueCallback<Uri> mUploadMessage;
    public FileSelectUtil fileSelectUtil;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        webActivities.add(this);
    }

    public void exitAllWebActivity() {
        for (Activity activity : new ArrayList<Activity>(webActivities)) {
            activity.finish();
        }
    }

    @Override
    protected void onDestroy() {
        // Destroy the WebView before super.onDestroy so it is released while the activity is still
        // valid; nulling it makes a second call a no-op.
        if (mWebView != null) {
            mWebView.destroy();
            mWebView = null;
        }
        webActivities.remove(this);
        super.onDestroy();
    }

    protected void synCookies(final String url, final String ac) {
        CookieSyncManager.createInstance(BaseApplication.getAppContext());
        final CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.setAcceptCookie(true);
        // Session cookies are cleared before the new one is set, so each call replaces rather than
        // adds to the previous login state. The removal runs asynchronously, so the cookie is set
        // once it has finished, else the removal could wipe it.
        cookieManager.removeSessionCookies(new ValueCallback<Boolean>() {
            @Override
            public void onReceiveValue(Boolean removed) {
                cookieManager.setCookie(url, ac);
                // sync pushes the cookie to storage so the WebView sees it on the next load.
                CookieSyncManager.getInstance().sync();
            }
        });
    }

    public abstract void onPageStarted();

    /**
     * Stores the callback before starting the picker; onActivityResult or Back must later deliver
     * it.
     */
    public void onSelectFile(ValueCallback<Uri> UploadMessage) {

        mUploadMessage = UploadMessage;
        if (fileSelectUtil == null) {
            fileSelectUtil = new FileSelectUtil(this);
        }
        fileSelectUtil.selectImage();
    }

    public abstract void onCmdFromJs(String fromJs);

    protected void onActivityResult(int requestCode, int resultCode,
                                    Intent data) {
        // Results arriving with no pending upload callback are ignored, and super is only called
        // once an image was chosen; without one (picker cancelled) the page is answered with null.
        if (null != mUploadMessage) {
            Toast.makeText(this, "" + mUploadMessage.toString(), Toast.LENGTH_SHORT).show();
            File image = fileSelectUtil.onActivityResult(requestCode, resultCode, data);
            if (image != null) {
                Uri uri = Uri.fromFile(image);
                Toast.makeText(this, "" + requestCode, Toast.LENGTH_SHORT).show();
                mUploadMessage.onReceiveValue(uri);
                // Cleared after delivery so the WebView callback is answered exactly once.
                mUploadMessage = null;
                super.onActivityResult(requestCode, resultCode, data);
            } else {
                mUploadMessage.onReceiveValue(null);
                mUploadMessage = null;
            }
        }
    }

    public abstract void onPageFinished(String url);

    public abstract void onWebError(String description);

    public abstract void setTitle(String title);

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first Back press is handled here; auto-repeats go to the default handling.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getRepeatCount() == 0) {
            // While a file pick is pending, Back answers the WebView with null instead of closing
            // the page, once; the next Back closes it.
            if (null != mUploadMessage) {
                mUploadMessage.onReceiveValue(null);
                mUploadMessage = null;
            } else {
                finish();
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    public abstract void setBackButtonName(String buttonName);

    public interface OnWebViewResultListener {
        public void onWebResult(String code, String result);
    }
}
