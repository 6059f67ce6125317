// Stand-in for the APICloud H5 engine's ExternalActivity (an engine, not rebuilt): a plain WebView that loads
// the "startUrl" extra; the page sends events through the JS object "api" (sendEvent(name, data)) and gets
// them back through window.apiEvent(name, json).
package com.uzmap.pkg.openapi;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

public class ExternalActivity extends Activity {

    private final List<Html5EventListener> listeners = new ArrayList<Html5EventListener>();
    protected WebView webView;
    private WebViewProvider provider;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        webView = new WebView(this);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.addJavascriptInterface(this, "api");
        provider = new WebViewProvider(webView, "root");
        setContentView(webView);
        String startUrl = getIntent().getStringExtra("startUrl");
        if (startUrl != null) webView.loadUrl(startUrl);
    }

    public void addHtml5EventListener(Html5EventListener listener) {
        listeners.add(listener);
    }

    /** The page's api.sendEvent: hands the event to the listeners of that name on the main thread. */
    @JavascriptInterface
    public void sendEvent(final String name, final String data) {
        runOnUiThread(new Runnable() {
            public void run() {
                Object value = data;
                try {
                    value = new JSONObject(data);
                } catch (Exception notJson) {
                    // plain text stays a String
                }
                for (Html5EventListener l : new ArrayList<Html5EventListener>(listeners)) {
                    if (l.getName().equals(name)) l.onReceive(provider, value);
                }
            }
        });
    }

    public void sendEventToHtml5(String name, JSONObject data) {
        webView.evaluateJavascript("window.apiEvent && apiEvent(" + JSONObject.quote(name) + "," + data + ")", null);
    }
}
