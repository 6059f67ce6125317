// Stand-in for the APICloud H5 engine's window: the WebView that sent an event and its window name.
package com.uzmap.pkg.openapi;

import android.webkit.WebView;

public class WebViewProvider {

    private final WebView webView;
    private final String winName;

    public WebViewProvider(WebView webView, String winName) {
        this.webView = webView;
        this.winName = winName;
    }

    public String getWinName() {
        return winName;
    }
}
