/*
 * Null-tolerant string helpers: an emptiness test, and a join that puts the separator only between
 * elements.
 */
package com.ws.app.utils;

public class StringUtils {

    public static boolean isEmpty(String s) {
        return s == null || s.length() == 0;
    }

    public static String stringFromArrayJoin(String[] arr, String separator) {
        StringBuilder sb = new StringBuilder();
        // A null array ends the loop at once, so the join returns an empty string; null elements
        // are appended as the text "null".
        for (int i = 0; arr != null && i < arr.length; i++) {
            if (i > 0) sb.append(separator);
            sb.append(arr[i]);
        }
        return sb.toString();
    }
}
