/*
 * WebChromeClient for a WebBaseActivity that hands JavaScript alerts to the WsViewInit listener
 * and finishes the activity when the page closes its window. It also fixes confirm, timeout and
 * cache-quota behavior.
 */
package com.ws.app.base.web;

import android.content.Context;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebStorage;
import android.webkit.WebView;

import com.cylezo.view.WsViewInit;
import com.ws.app.http.Config;

import java.lang.ref.WeakReference;

public class CreditWebChromeClient extends WebChromeClient {
    private static final String TAG = "TalkWebChromeClient";
    private final WeakReference<WebBaseActivity> mActivity;

    /**
     * The cast throws ClassCastException unless the context is a WebBaseActivity; the weak
     * reference lets the activity be collected.
     */
    public CreditWebChromeClient(Context context) {
        mActivity = new WeakReference<WebBaseActivity>((WebBaseActivity) context);
    }

    @Override
    public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
        // Returning true tells WebView the client handles the alert, so the listener is the one
        // left to settle the JsResult.
        WsViewInit.getWsViewLisenter().onjsalert(view, url, message, result);
        return true;
    }

    @Override
    public void onCloseWindow(WebView window) {
        if (mActivity != null && mActivity.get() != null) mActivity.get().finish();
    }

    @Override
    public boolean onJsConfirm(WebView view, String url, String message,
            JsResult result) {
 
        // Both branches return false, so WebView's default confirm handling applies in either
        // mode.
        if (Config.IS_TEST_MODE) {
            return false;
        }
        else {
            return false;
        }
    }

    @Override
    public boolean onJsTimeout() {
        if (Config.IS_TEST_MODE) {
            return false;
        }
        else {
            return true;
        }

    }
 
    @Override
    public void onReachedMaxAppCacheSize(final long spaceNeeded,
            final long totalUsedQuota, final WebStorage.QuotaUpdater quotaUpdater) {
        // Grants twice the space asked for; for example, 5 MB needed gives a 10 MB quota.
        quotaUpdater.updateQuota(spaceNeeded * 2);

    }

}
