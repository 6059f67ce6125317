package com.ws.app.base;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import com.pririnix.app.R;

/**
 * 页面顶部的标题栏: 左边返回, 中间标题 tv_center
 */
public class DdleCommonTopBar extends RelativeLayout {

    public DdleCommonTopBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        // With attachToRoot true, the inflated views become children of this bar, which lets
        // findViewById find top_bar_left.
        LayoutInflater.from(context).inflate(R.layout.ddle_common_top_bar, this, true);
        findViewById(R.id.top_bar_left).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Back finishes the page only when the context is the Activity itself. A wrapped
                // context makes the click do nothing.
                if (getContext() instanceof Activity) {
                    ((Activity) getContext()).finish();
                }
            }
        });
    }
}
