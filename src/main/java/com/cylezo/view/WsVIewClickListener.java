/*
 * Callback for a data-bound view's click, carrying the view, the handler name and that row's data
 * map.
 */
package com.cylezo.view;

import android.view.View;

import java.util.HashMap;

/** 绑定了数据的控件被点击 */
public interface WsVIewClickListener {
    void onClick(View view, String handler, HashMap<String, String> data);
}
