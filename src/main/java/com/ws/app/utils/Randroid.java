package com.ws.app.utils;

import com.ws.app.base.web.WebActivity;
import com.ws.app.http.Logger;

import java.lang.reflect.Method;
import java.util.Map;

/** wscall:// 调用: 按方法名反射执行网页页面上的方法, 参数为链接里的键值 */
public class Randroid implements Runnable {

    private final WebActivity activity;
    private final String method;
    private final Map<String, String> params;

    public Randroid(WebActivity activity, String method, Map<String, String> params) {
        this.activity = activity;
        this.method = method;
        this.params = params;
    }

    @Override
    public void run() {
        try {
            Method m = activity.getClass().getMethod(method, Map.class);
            m.invoke(activity, params);
        } catch (Exception e) {
            Logger.e("Randroid", method + " " + e);
        }
    }
}
