/*
 * Binds a map of strings to a view tree through each view's String tag. Text before the first ';'
 * is a data key, shown as text or loaded as an image, and text after it is a click handler name.
 * renderView walks the tree depth first and skips AdapterView children; views implementing IWsView
 * get the whole map through bindData first. Each click listener calls click, which invokes a
 * public Activity method by reflection; if no such method exists, it opens the URL stored in the
 * data under the handler name.
 */
package com.cylezo.view;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.ws.app.base.config.Global;
import com.ws.app.http.Logger;
import com.ws.app.http.ThreadPoolUtils;

import java.lang.reflect.Method;
import java.util.HashMap;

/**
 * 布局里的控件用 android:tag 写出它显示的数据键 (TextView: 文字, ImageView: 图片地址),
 * 点击写成 "键;方法" 或 ";方法": 方法是页面的 public 方法 (View, HashMap), 页面没有这个方法时它是数据里一个链接的键.
 */
public class WsViewTools {

    /**
     * Resolves a resource id by name at runtime; getIdentifier returns 0 when the app's package
     * has no resource of that name and type.
     */
    public static int getResource(Context context, String name, String type) {
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }

    /**
     * Attribute array for obtainStyledAttributes; index 0 is android:tag, which initAttrs reads.
     */
    public static int[] getWsAttrsIds(Context context) {
        return new int[]{android.R.attr.tag};
    }

    /** 返回控件 tag 里写的点击方法 */
    public static String[] initAttrs(View view, Context context, TypedArray typedArray) {
        String tag = typedArray.getString(0);
        // The array is recycled here, so callers must not touch it after this call.
        typedArray.recycle();
        // Example: tag "title;openDetail" gives {"openDetail"}, while tag "title" or no tag gives
        // an empty array. Only the first ';' splits, so "a;b;c" gives {"b;c"}.
        if (tag == null || tag.indexOf(';') < 0) {
            return new String[0];
        }
        return new String[]{tag.substring(tag.indexOf(';') + 1)};
    }

    /** 挂到页面上时先用空数据绑定一次, 控件据此装好自己的监听 */
    public static void whenParentInit(View view, Context context) {
        // Views that are not IWsView are left alone.
        if (view instanceof IWsView) {
            ((IWsView) view).bindData(new HashMap<String, String>(), null);
        }
    }

    /**
     * Returns clicks unchanged; activity and data are not read.
     */
    public static String[] initAttrsByData(Activity activity, HashMap<String, String> data, String[] clicks) {
        return clicks;
    }

    public static void renderView(final Activity activity, View view, final HashMap<String, String> data) {
        // A null view or null data ends the walk for this branch.
        if (view == null || data == null) {
            return;
        }
        // IWsView views still have their own tag handled below after bindData.
        if (view instanceof IWsView) {
            ((IWsView) view).bindData(data, null);
        }
        if (view.getTag() instanceof String) {
            String tag = (String) view.getTag();
            // Key is the text before the first ';', or the whole tag. Example: "name;call" gives
            // key "name", and ";call" gives an empty key, which skips the binding step but still
            // installs the click.
            String key = tag.indexOf(';') < 0 ? tag : tag.substring(0, tag.indexOf(';'));
            // A key absent from data leaves the view's current text or image as it is.
            if (key.length() > 0 && data.containsKey(key)) {
                // TextView is checked first, so its subclasses such as Button get text. An empty
                // value for an ImageView skips the image load.
                if (view instanceof TextView) {
                    ((TextView) view).setText(data.get(key));
                } else if (view instanceof ImageView && data.get(key).length() > 0) {
                    ThreadPoolUtils.getImgFromServer(data.get(key), (ImageView) view);
                }
            }
            // The listener captures this exact map, so a later click reports the row the view was
            // rendered with. Rendering the view again replaces the listener.
            if (tag.indexOf(';') >= 0) {
                final String handler = tag.substring(tag.indexOf(';') + 1);
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        click(activity, v, handler, data);
                    }
                });
            }
        }
        // AdapterView children are made by their adapter, so the walk stops there. Other groups
        // pass the same map to every child.
        if (view instanceof ViewGroup && !(view instanceof AdapterView)) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                renderView(activity, group.getChildAt(i), data);
            }
        }
    }

    /**
     * Lookup order: first a public method, inherited ones included, on the activity's class named
     * handler and taking (View, HashMap); if there is none, data.get(handler) is treated as a URL.
     */
    static void click(Activity activity, View view, String handler, HashMap<String, String> data) {
        Method method;
        try {
            method = activity.getClass().getMethod(handler, View.class, HashMap.class);
        } catch (NoSuchMethodException e) {
            // Example: handler "url" with data {"url": some link} opens that link, while a missing
            // or empty value makes the click do nothing.
            String url = data.get(handler);
            if (url != null && url.length() > 0) {
                Global.parseUrlShow(url, activity);
            }
            return;
        }
        try {
            // invoke wraps the handler's own exception in InvocationTargetException, so the cause
            // is logged and rethrown unchecked. When there is no cause, the caught exception
            // itself is wrapped.
            method.invoke(activity, view, data);
        } catch (Exception e) {
            Logger.e("WsViewTools", handler + " " + e.getCause());
            throw new RuntimeException(e.getCause() != null ? e.getCause() : e);
        }
    }
}
