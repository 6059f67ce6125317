// Stand-in for the umeng analytics SDK: an analytics service, not rebuilt; the calls only log.
package com.umeng.analytics;

import android.content.Context;
import android.util.Log;

public class MobclickAgent {

    private static void log(String what) {
        Log.d("MobclickAgent", what);
    }

    public static void onResume(Context context) {
        log("resume " + context.getClass().getSimpleName());
    }

    public static void onPause(Context context) {
        log("pause " + context.getClass().getSimpleName());
    }

    public static void onPageStart(String page) {
        log("page start " + page);
    }

    public static void onPageEnd(String page) {
        log("page end " + page);
    }

    public static void onProfileSignIn(String id) {
        log("sign in " + id);
    }

    public static void onProfileSignOff() {
        log("sign off");
    }

    public static void onEvent(Context context, String event) {
        log("event " + event);
    }
}
