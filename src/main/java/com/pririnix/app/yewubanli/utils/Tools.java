/*
 * Converts a Bitmap to a Base64 string of its JPEG encoding at quality 100.
 */
package com.pririnix.app.yewubanli.utils;

import android.graphics.Bitmap;
import android.util.Base64;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

public class Tools {
    /**
     * bitmap转base64
     *
     * @param bitmap 位图
     * @return 字符串
     */
    public static String bitmapToBase64(Bitmap bitmap) {
        // Stays null when the bitmap is null or when compression throws an IOException.
        String result = null;
        ByteArrayOutputStream baos = null;
        try {
            if (bitmap != null) {
                baos = new ByteArrayOutputStream();
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);

                baos.flush();
                baos.close();

                // Closing a ByteArrayOutputStream does not discard its bytes, so toByteArray still
                // returns the full encoding after close.
                byte[] bitmapBytes = baos.toByteArray();
                // The DEFAULT flag inserts line breaks into the output.
                result = Base64.encodeToString(bitmapBytes, Base64.DEFAULT);
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                if (baos != null) {
                    baos.flush();
                    baos.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return result;
    }
}
