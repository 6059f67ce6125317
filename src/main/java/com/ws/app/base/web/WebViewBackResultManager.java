/*
 * Keeps a process-wide list of OnWebViewResultListener objects and sends each result from a
 * returning URL to all of them. push adds a listener once, pop removes it, and onReceiveBackResult
 * calls every listener in the order it was pushed.
 */
package com.ws.app.base.web;

import java.util.ArrayList;

/**
 * 解析返回url回调结果的管理者
 */
public class WebViewBackResultManager {
    /**
     * Created on the first push; until then onReceiveBackResult does nothing.
     */
    private static ArrayList<WebBaseActivity.OnWebViewResultListener> resultList;

    /**
     * 压栈
     */
    public static void push(WebBaseActivity.OnWebViewResultListener obj) {
        if (resultList == null) {
            resultList = new ArrayList<WebBaseActivity.OnWebViewResultListener>();
        }
        // Null and already-registered listeners are ignored, so pushing twice still gives only one
        // callback per result.
        if (obj != null && obj instanceof WebBaseActivity.OnWebViewResultListener && !resultList.contains(obj)) {
            resultList.add(obj);
        }
    }

    /**
     * 出栈
     */
    public static void pop(WebBaseActivity.OnWebViewResultListener obj) {
        if (resultList != null && obj != null && obj instanceof WebBaseActivity.OnWebViewResultListener && resultList.contains(obj)) {
            resultList.remove(obj);
        }
    }

    /**
     * 处理返回结果
     */
    public static void onReceiveBackResult(String code, String result) {
        // Every listener gets the same code and result.
        if (resultList != null) {
            for (int i = 0; i < resultList.size(); i++) {
                resultList.get(i).onWebResult(code, result);
            }
        }
    }
}
