package com.ws.app.base.web;

import android.content.Context;
import android.webkit.WebSettings;
import android.webkit.WebView;

public class WebHelper {

    public static void setDefaultWebviewSettings(WebView webView) {
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        // Zooms out so that the page's full width fits the view.
        settings.setLoadWithOverviewMode(true);
    }

    /** 应用缓存接口在新系统上已没有, 只开启数据库和普通缓存 */
    public static void setAppCacheWebviewSettings(Context context, WebView webView) {
        WebSettings settings = webView.getSettings();
        settings.setDatabaseEnabled(true);
        // LOAD_DEFAULT uses the cache as the HTTP headers allow.
        settings.setCacheMode(WebSettings.LOAD_DEFAULT);
    }
}
