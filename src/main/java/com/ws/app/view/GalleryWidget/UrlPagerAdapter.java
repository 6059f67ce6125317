/*
 * Builds each gallery page as an image view that loads the address at that position in the
 * resource list, sized to fill the pager.
 */
package com.ws.app.view.GalleryWidget;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

public class UrlPagerAdapter extends BasePagerAdapter {

    public UrlPagerAdapter(Context context, List<String> resources) {
        super(context, resources);
    }

    @Override
    public Object instantiateItem(View container, int position) {
        // A new view is made for every instantiation, and destroyItem in the base class removes it
        // again.
        UrlTouchImageView view = new UrlTouchImageView(mContext);
        view.setUrl(mResources.get(position));
        ((ViewGroup) container).addView(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        return view;
    }
}
