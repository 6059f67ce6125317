package com.ws.app.http;

import android.webkit.CookieManager;

public class HttpHeaderTool {

    public static void clearCookie() {
        // With a null callback the removal runs asynchronously and its result is not reported.
        CookieManager.getInstance().removeAllCookies(null);
    }
}
