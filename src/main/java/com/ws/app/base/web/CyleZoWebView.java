/*
 * A WebView that, once a ScrollInterface listener is set, compares each move position with where
 * the touch went down and reports vertical swipe direction to it. Every event still reaches the
 * normal WebView handling afterwards, so scrolling and clicks work whether or not a listener is
 * set.
 */
package com.ws.app.base.web;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.webkit.WebView;

/**
 * 自定义webview
 */
public class CyleZoWebView extends WebView {

    /**
     * Null until setOnCustomScroolChangeListener is called; while null, touch events skip all
     * swipe tracking.
     */
    private ScrollInterface lisenter;
    float prey;
    float prex;
    float downXValue;
    long downTime;

    public CyleZoWebView(Context context) {
        super(context);
    }

    public CyleZoWebView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public CyleZoWebView(Context context, AttributeSet attrs) {
        super(context, attrs);

    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (lisenter != null) {
            switch (ev.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    prex = ev.getX();
                    // The start is saved only on ACTION_DOWN, so every later move is measured from
                    // the touch start, not from the previous move.
                    prey = ev.getY();
                    break;
                case MotionEvent.ACTION_MOVE:

                    float currentY = ev.getY();

                    // Positive when the finger moved up. Example: down at y=800, move to y=600,
                    // diff=200, which calls onDownIng; move to y=1000 instead gives -200 and calls
                    // onUpIng.
                    float diff = (prey - currentY);

                    // Movements of 150 or less either way do nothing, and so does any diff of 5000
                    // or more in size. Past 150, the callback fires again on each further move
                    // event.
                    if (diff > 150 && diff < 5000) {
                        lisenter.onDownIng();
                    } else if (diff < -150 && diff > -5000) {
                        lisenter.onUpIng();
                    }

                    break;
                default:
                    break;
            }
        }
        // Returning the WebView's own result keeps scrolling and link handling unchanged.
        return super.onTouchEvent(ev);
    }

    public void setOnCustomScroolChangeListener(ScrollInterface l) {
        this.lisenter = l;
    }

    public interface ScrollInterface {
        public abstract void onUpIng();

        public abstract void onDownIng();

    }
}
