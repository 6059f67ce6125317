/*
 * Base pager adapter for paging through a list of image resource strings; subclasses create each
 * page. When the pager settles on a page, the adapter stores that page's view on the pager and
 * tells a listener once per change of position. Pages are removed from the container when they are
 * destroyed.
 */
package com.ws.app.view.GalleryWidget;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/** 图片浏览的分页, 当前页变化时通知 */
public abstract class BasePagerAdapter extends PagerAdapter {

    public interface OnItemChangeListener {
        void onItemChange(int currentPosition);
    }

    protected final Context mContext;
    protected final List<String> mResources;
    private OnItemChangeListener listener;
    /**
     * Starts at -1 so that the first primary page, position 0 included, triggers a notification.
     */
    private int current = -1;

    public BasePagerAdapter(Context context, List<String> resources) {
        mContext = context;
        mResources = resources;
    }

    public void setOnItemChangeListener(OnItemChangeListener listener) {
        this.listener = listener;
    }

    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object) {
        super.setPrimaryItem(container, position, object);
        ((GalleryViewPager) container).mCurrentView = (UrlTouchImageView) object;
        // setPrimaryItem is called again and again for the same page, so this check limits the
        // listener to one call per real change.
        if (current != position) {
            current = position;
            if (listener != null) listener.onItemChange(position);
        }
    }

    @Override
    public void destroyItem(View container, int position, Object object) {
        ((ViewGroup) container).removeView((View) object);
    }

    @Override
    public int getCount() {
        return mResources.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // Subclasses return the page view itself from instantiateItem, so an identity check is
        // enough to match them.
        return view == object;
    }
}
