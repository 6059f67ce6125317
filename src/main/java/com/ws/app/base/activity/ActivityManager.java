package com.ws.app.base.activity;

import android.app.Activity;

import java.lang.ref.WeakReference;

/** 记住当前在前台的页面 */
public class ActivityManager {

    private static final ActivityManager INSTANCE = new ActivityManager();
    /**
     * The reference is weak, so a destroyed page can be collected; getActivity then returns null.
     */
    private WeakReference<Activity> current;

    public static ActivityManager getInstance() {
        return INSTANCE;
    }

    /**
     * This is package-private and is set from CommonActivity.onResume on every resume.
     */
    void setActivity(Activity activity) {
        current = new WeakReference<Activity>(activity);
    }

    public Activity getActivity() {
        return current == null ? null : current.get();
    }
}
