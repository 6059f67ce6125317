package com.ws.app.http;

public class DdleInteger {

    /** 不是数字时为 0 */
    public static int parseInt(String s) {
        try {
            // " 12 " gives 12; null, "", and "1.5" give 0.
            return Integer.parseInt(s.trim());
        } catch (Exception e) {
            return 0;
        }
    }
}
