/*
 * Runs an image carousel made of a ViewPager with one ImageView per ADBean, a caption TextView and
 * a row of dot views coloured for the current page. startViewPager builds the dots and the
 * adapter, then posts a Runnable on the main looper. The Runnable advances one page every delay
 * milliseconds, wrapping to the first, and re-posts itself until the activity is finishing.
 * Tapping an image opens its link through Global_share.parseUrlShow.
 */
package com.pririnix.app.lunbo;

import android.app.Activity;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.pririnix.app.utils.Global_share;
import com.ws.app.http.Config;

import java.util.ArrayList;

/**
 * 轮播图: 图片翻页, 下方标题和圆点, 点击打开链接, 定时自动翻页
 */
public class BeanTu {
    private final ViewPager viewPager;
    private final TextView desc;
    private final LinearLayout dots;
    private final Activity activity;
    /**
     * Read on every page change and timer tick. The dots are built from its size in
     * startViewPager, so they do not follow later changes.
     */
    private final ArrayList<ADBean> beans;
    /**
     * Main-looper handler, so each timer tick runs on the UI thread and may touch views.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private int delay;
    private final Runnable next = new Runnable() {
        @Override
        public void run() {
            // With one item or none there is nothing to advance, but the timer keeps ticking.
            // Example: with 3 items and current page 2, (2+1)%3 = 0 goes back to the first.
            if (beans.size() > 1) {
                viewPager.setCurrentItem((viewPager.getCurrentItem() + 1) % beans.size());
            }
            // Re-posting stops once the activity is finishing; until then the loop keeps itself
            // alive.
            if (!activity.isFinishing()) {
                handler.postDelayed(this, delay);
            }
        }
    };

    public BeanTu(ViewPager viewPager, TextView desc, LinearLayout dots, Activity activity, ArrayList<ADBean> beans) {
        this.viewPager = viewPager;
        this.desc = desc;
        this.dots = dots;
        this.activity = activity;
        this.beans = beans;
    }

    /**
     * delay is in milliseconds. Calling this again rebuilds the dots and the adapter and restarts
     * the timer.
     */
    public void startViewPager(int delay) {
        this.delay = delay;
        dots.removeAllViews();
        for (int i = 0; i < beans.size(); i++) {
            View dot = new View(activity);
            // Dot size and margins are raw pixels, not dp.
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(12, 12);
            lp.setMargins(4, 0, 4, 0);
            dots.addView(dot, lp);
        }
        viewPager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return beans.size();
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                // Each page object is the ImageView itself.
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, final int position) {
                ImageView iv = new ImageView(activity);
                iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
                // position is final and captured, so each page's click reads its own entry.
                ImageLoader.getInstance().displayImage(Config.toServer(beans.get(position).getImgUrl()), iv);
                iv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        String link = beans.get(position).getLink();
                        if (link != null && link.length() > 0) {
                            Global_share.parseUrlShow(link, activity);
                        }
                    }
                });
                container.addView(iv);
                return iv;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                // Removes a page the pager no longer keeps.
                container.removeView((View) object);
            }
        });
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                show(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
        // Page 0 gets no selection event at setup, so the caption and dots are set by hand.
        show(0);
        // Drops any pending tick from an earlier start, so only one loop runs.
        handler.removeCallbacks(next);
        handler.postDelayed(next, delay);
    }

    private void show(int position) {
        // With no items, the caption and dots are left as they are.
        if (beans.isEmpty()) {
            return;
        }
        desc.setText(beans.get(position).getAdName());
        for (int i = 0; i < dots.getChildCount(); i++) {
            // The current dot is white and the rest are semi-transparent grey.
            dots.getChildAt(i).setBackgroundColor(i == position ? Color.WHITE : 0x88888888);
        }
    }
}
