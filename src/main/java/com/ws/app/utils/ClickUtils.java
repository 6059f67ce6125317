package com.ws.app.utils;

import android.os.SystemClock;

public class ClickUtils {

    private static final long MIN_INTERVAL = 1000;
    private static long lastClick = -MIN_INTERVAL;

    /** 距上次点击超过一秒时为 true, 即这次点击有效 */
    public static boolean isFastClick() {
        long now = SystemClock.elapsedRealtime();
        if (now - lastClick < MIN_INTERVAL) {
            return false;
        }
        lastClick = now;
        return true;
    }
}
