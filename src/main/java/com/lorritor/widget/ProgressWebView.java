/*
 * Wraps a WebView with a progress spinner pinned at the top-left and reports through OnLoadError
 * whether the main page loaded. A loadError flag is cleared in onPageStarted and set by main-frame
 * network or HTTP errors and by error-looking titles. The flag is read both when the title arrives
 * and in onPageFinished. onLoadSuccess fires from the title callback only while no error has been
 * seen, while onLoadError can fire from both the title and finish callbacks, so one failed load
 * may report it twice. In layout-editor mode none of this setup runs and the progress bar stays
 * null.
 */
package com.lorritor.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AbsoluteLayout;
import android.widget.ProgressBar;

import com.lorritor.util.ULog;

public class ProgressWebView extends WebView {

    private static final String TAG = ProgressWebView.class.getSimpleName();

    /**
     * Hidden once progress reaches 100 and shown again when the next page starts.
     */
    private ProgressBar progressbar;

    /**
     * Reset for each page in onPageStarted; once set, later titles cannot report success for that
     * page.
     */
    private boolean loadError;

    private OnLoadError onLoadError;

    public ProgressWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        if (!isInEditMode()) {
            progressbar = new ProgressBar(context, null, android.R.attr.progressBarStyle);

            // AbsoluteLayout parameters place the bar at x 0, y 0, full width.
            progressbar.setLayoutParams(new AbsoluteLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, 0, 0));
            addView(progressbar);

            // Error pages are recognised by their title.
            setWebChromeClient(new WebChromeClient() {
                @Override
                public void onReceivedTitle(WebView view, String title) {
                    ULog.i(TAG,"title " + title);
                    if (onLoadError != null) {
                        if (!TextUtils.isEmpty(title)) {
                            if (title.toLowerCase().contains("error")
                                    || "网页无法打开".equals(title) || title.startsWith("https://") || title.startsWith("http://")) {
                                // Setting the flag also makes onPageFinished report the error and
                                // stops later titles from reporting success.
                                loadError = true;
                                onLoadError.onLoadError();
                                ULog.i(TAG,"onReceivedTitle loadError " + loadError);
                            } else if (!loadError) {
                                onLoadError.onLoadSuccess();
                            }
                        } else if (!loadError) {
                            // An empty title counts as success, unless the page has already failed.
                            onLoadError.onLoadSuccess();
                        }
                    }
                }
            });

            // The custom client tracks errors and page starts. Caching is off, so each load goes
            // to the network, and DOM storage and JavaScript are on.
            setWebViewClient(new CustWebViewClient());
            WebSettings settings = getSettings();
            settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
            settings.setDomStorageEnabled(true);
            settings.setJavaScriptEnabled(true);
        }
    }


    public void setOnLoadError(OnLoadError onLoadError) {
        this.onLoadError = onLoadError;
    }

    /**
     * Also the base class of the anonymous client set in the constructor, so that client hides the
     * bar at 100 percent as well.
     */
    public class WebChromeClient extends android.webkit.WebChromeClient {
        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            ULog.i(TAG,"onProgressChanged newProgress " + newProgress);
            if (newProgress == 100) {
                progressbar.setVisibility(GONE);
            }
            super.onProgressChanged(view, newProgress);
        }
    }

    class CustWebViewClient extends WebViewClient {

        @Override
        public void onReceivedError(WebView view, WebResourceRequest request,
                                    WebResourceError error) {
            super.onReceivedError(view, request, error);
            // Only the main page marks the page as failed; a failing sub-resource does not.
            if (request.isForMainFrame()) {
                loadError = true;
            }
            ULog.i(TAG,"onReceivedError " + error);
        }

        @Override
        public void onReceivedHttpError(WebView view,
                                        WebResourceRequest request, WebResourceResponse errorResponse) {
            super.onReceivedHttpError(view, request, errorResponse);
            if (request.isForMainFrame()) {
                loadError = true;
            }
            ULog.i(TAG, "onReceivedHttpError " + errorResponse);
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            ULog.i(TAG," onPageStarted ");
            progressbar.setVisibility(VISIBLE);
            // Cleared here so an error from a previous page does not carry over to this one.
            loadError = false;
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            ULog.e(TAG,"onPageFinished loadError " + loadError);
            // Only failure is reported here; success comes from the title callback.
            if (loadError) {
                if (onLoadError != null) {
                    onLoadError.onLoadError();
                }
            }
        }
    }

    /**
     * Listener set through setOnLoadError; either method may be called more than once for the same
     * page.
     */
    public interface OnLoadError {
        void onLoadError();

        void onLoadSuccess();
    }
}
