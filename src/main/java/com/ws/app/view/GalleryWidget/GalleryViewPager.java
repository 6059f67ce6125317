/*
 * A view pager that exposes the image page now shown; the adapter sets it on every primary-page
 * change.
 */
package com.ws.app.view.GalleryWidget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

public class GalleryViewPager extends ViewPager {

    public UrlTouchImageView mCurrentView;

    public GalleryViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
