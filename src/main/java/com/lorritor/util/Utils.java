/*
 * Static helpers for an Android camera and image flow: cache paths, soft keyboard, bitmap and
 * Base64 conversions, a colour check, preferences, network state, camera opening and time
 * formatting. The camera helpers chain together. getCameraID picks a camera index, openCamera
 * opens it, and getFocusAeras or getMeteringAreas turn an on-screen guide rectangle into the
 * camera's -1000..1000 area space through clampFocusRect and clamp. All preference helpers read
 * and write one private file, "ud_cache", so a key written by one overload is read back by the
 * matching overload.
 */
package com.lorritor.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Rect;
import android.hardware.Camera;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.os.IBinder;
import android.util.Base64;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import java.io.ByteArrayOutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class Utils {
    private final static String TAG = Utils.class.getSimpleName();

    /**
     * 获取app的缓存路径
     * @param context 当前context
     * @return 缓存路径
     */
    public static String getAppCachePath(Context context) {
        // Stays empty only when neither the external nor the internal cache directory is
        // available, so callers must handle "".
        String path = "";
        boolean isMounted = Environment.MEDIA_MOUNTED.equals(Environment
                .getExternalStorageState());

        // External cache is used only when storage is mounted and the directory resolves;
        // otherwise the internal cache is the fallback.
        if (isMounted && context.getExternalCacheDir() != null) {
            path = context.getExternalCacheDir().toString();
        } else if (context.getCacheDir() != null) {
            path = context.getCacheDir().toString();
        }
        return path;
    }
    /**
     * 隐藏键盘
     *
     * @param context
     */
    public static void hideInput(Context context, IBinder binder) {
        InputMethodManager inputMethodManager = (InputMethodManager)
                context.getSystemService(Context.INPUT_METHOD_SERVICE);
        // binder is the window token of the focused view; HIDE_NOT_ALWAYS leaves a keyboard that
        // was shown explicitly on screen.
        inputMethodManager.hideSoftInputFromWindow(binder, InputMethodManager.HIDE_NOT_ALWAYS);
    }

    /**
     * 显示键盘
     *
     * @param context
     */
    public static void showInput(Context context, View view) {
        InputMethodManager inputMethodManager = (InputMethodManager)
                context.getSystemService(Context.INPUT_METHOD_SERVICE);
        // SHOW_IMPLICIT asks for the keyboard without forcing it, so the system may decline; the
        // view should already hold focus.
        inputMethodManager.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
    }

    /**
     * 将bytes转bitmap
     * @param bytes Bytes
     * @return bitmap
     */
    public static Bitmap bytes2Bitmap(byte[] bytes, BitmapFactory.Options options) {
        // A null array yields null; undecodable bytes also give null, because decodeByteArray
        // returns null for them.
        return bytes != null && bytes.length >= 0 ? BitmapFactory.decodeByteArray(bytes, 0, bytes.length, options) : null;
    }
    /**
     * bitmap转bytes
     *
     * @param bitmap 输入图像
     * @return bytes
     */
    public static byte[] bitmap2Bytes(Bitmap bitmap) {
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        // JPEG at quality 100 keeps as much detail as JPEG allows but drops any alpha channel; a
        // null bitmap throws here.
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, output);
        return output.toByteArray();
    }
    /**
     * 验证该图片是否为黑白图
     *
     * @param bitmap
     * @return boolean
     */
    public static boolean isBlackWhite(Bitmap bitmap) {
        boolean isblack = true;
        // The label lets the first colourful pixel exit both loops at once, so the scan stops
        // early instead of visiting the rest of the image.
        flag:
        {
            for (int i = 0; i < bitmap.getHeight(); i++) {
                for (int j = 0; j < bitmap.getWidth(); j++) {
                    int color = bitmap.getPixel(j, i);

                    int r = Color.red(color);
                    int g = Color.green(color);
                    int b = Color.blue(color);

                    int rgbDiff = getRGBDiff(r, g, b);

                    // Example: pixel (200, 120, 130) gives differences 80, 70 and 10, so the
                    // spread is 80; since 80 > 50, the image counts as not black and white.
                    if (rgbDiff > 50) {
                        isblack = false;
                        break flag;
                    }
                }
            }
        }
        return isblack;
    }

    /**
     * Returns the largest pairwise gap between the three channels, 0 for pure grey and at most 255
     * for channel values 0..255.
     */
    public static int getRGBDiff(int r, int g, int b) {
        int maxDiff = 0;

        // R - G
        int rgDiff = Math.abs(r - g);
        // R - B
        int rbDiff = Math.abs(r - b);
        // B - G
        int bgDiff = Math.abs(b - g);

        maxDiff = Math.max(rgDiff, Math.max(rbDiff, bgDiff));

        return maxDiff;
    }

    public static Bitmap base2Bitmap(String base64String) throws Exception {
        // Malformed Base64 makes decode throw IllegalArgumentException, and bytes that are not an
        // image make the method return null.
        final byte[] bytes = Base64.decode(base64String, Base64.DEFAULT);
        return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
    }

    public static void saveSharedPref(Context context, String key, String value) {
        // apply updates the in-memory map at once and writes to disk in the background, so a read
        // right after sees the new value.
        SharedPreferences sp = context.getSharedPreferences("ud_cache", Context.MODE_PRIVATE);
        sp.edit().putString(key, value).apply();
    }
    public static void saveSharedPref(Context context, String key, long value) {
        SharedPreferences sp = context.getSharedPreferences("ud_cache", Context.MODE_PRIVATE);
        sp.edit().putLong(key, value).apply();
    }

    public static void saveSharedPref(Context context, String key, float value) {
        SharedPreferences sp = context.getSharedPreferences("ud_cache", Context.MODE_PRIVATE);
        sp.edit().putFloat(key, value).apply();
    }

    /**
     * Reading a key stored under another type, such as a long read as a String, makes
     * SharedPreferences throw ClassCastException.
     */
    public static String getSharedPref(Context context, String key, String defValue) {
        SharedPreferences sp = context.getSharedPreferences("ud_cache", Context.MODE_PRIVATE);
        return sp.getString(key, defValue);
    }

    public static long getSharedPref(Context context, String key, long defValue) {
        SharedPreferences sp = context.getSharedPreferences("ud_cache", Context.MODE_PRIVATE);
        return sp.getLong(key, defValue);
    }

    public static float getSharedPref(Context context, String key, float defValue) {
        SharedPreferences sp = context.getSharedPreferences("ud_cache", Context.MODE_PRIVATE);
        return sp.getFloat(key, defValue);
    }

    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager mgr = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (mgr != null) {
            NetworkInfo[] info = mgr.getAllNetworkInfo();
            if (info != null) {
                for (int i = 0; i < info.length; i++) {
                    // Any single connected network is enough; a missing service or a null array
                    // gives false.
                    if (info[i].getState() == NetworkInfo.State.CONNECTED) {
                        return true;
                    }
                }
            }

        }
        return false;
    }

    public static Camera openCamera(boolean front, Camera.CameraInfo info) {
        Camera cam = null;
        int cameraId = getCameraID(front, info);
        try {
            if (cameraId >= 0) {
                // Stays null when no camera matches (id -1) or when open throws, for example
                // because the camera is in use; callers must check for null.
                cam = Camera.open(cameraId);
            }
        } catch (Exception e) {
            if (cam != null) {
                try {
                    cam.release();
                } catch (Exception ignored) {
                }
            }
        }
        return cam;
    }

    /**
     * info is filled for the camera that gets chosen; a null info is replaced locally, so the
     * caller then gets only the index.
     */
    public static int getCameraID(boolean front, Camera.CameraInfo info) {
        if (info == null) {
            info = new Camera.CameraInfo();
        }
        int face = front ? Camera.CameraInfo.CAMERA_FACING_FRONT : Camera.CameraInfo.CAMERA_FACING_BACK, numCameras = Camera.getNumberOfCameras();
        // With one camera, index 0 is returned whatever way it faces, so asking for the front
        // camera can still yield the only back camera.
        if (numCameras == 1) {
            Camera.getCameraInfo(0, info);
            return 0;
        }
        for (int i = 0; i < numCameras; i++) {
            Camera.getCameraInfo(i, info);
            if (info.facing == face) {
                return i;
            }
        }
        // -1 means no camera faces the requested way, and openCamera then skips opening.
        return -1;
    }

    public static String getCurrentTime(String format) {
        // A new formatter is built on every call, in the default locale; an invalid pattern throws
        // IllegalArgumentException.
        SimpleDateFormat sim = new SimpleDateFormat(format);
        Date date = new Date();
        return sim.format(date);
    }


    /**
     * Limits a value to the -1000..1000 range that Camera.Area coordinates use; 1500 becomes 1000.
     */
    public static int clamp(int x) {
        if (x > 1000) {
            x = 1000;
        } else if (x < -1000) {
            x = -1000;
        }
        return x;
    }


    public static android.graphics.Rect clampFocusRect(Rect mGuide, int surfaceViewWidth, int surfaceViewHeight) {
        ULog.i(TAG, "rect " + mGuide.toString());
        // Each edge is scaled into -1000..1000. Example: height 1000 and top 250 give
        // 250*2000/1000 - 1000 = -500. Horizontal values are mirrored, so left 0 on width 1000
        // maps to 1000. A zero width or height throws ArithmeticException.
        int top = mGuide.top * 2000 / surfaceViewHeight - 1000;
        int right = 1000 - mGuide.right * 2000 / surfaceViewWidth;
        int bottom = mGuide.bottom * 2000 / surfaceViewHeight - 1000;
        int left = 1000 - mGuide.left * 2000 / surfaceViewWidth;
        // The mapped values go into the Rect constructor in the order top, right, bottom, left,
        // after each is clamped.
        Rect focusRect = new Rect(clamp(top), clamp(right), clamp(bottom), clamp(left));
        ULog.i(TAG, "focus Rect " + focusRect.toString());
        return focusRect;
    }


    public static List<Camera.Area> getFocusAeras(Camera camera, Rect mGuide, int surfaceWidth, int surfaceHeight) {
        int maxFocusAreas = camera.getParameters().getMaxNumFocusAreas();
        List<Camera.Area> focusAreas = new ArrayList<Camera.Area>();
        // An empty list is returned when the device supports no focus areas; otherwise one area
        // with the maximum weight, 1000, covers the guide.
        if (maxFocusAreas > 0) {
            Rect focusRect = clampFocusRect(mGuide, surfaceWidth, surfaceHeight);
            focusAreas.add(new Camera.Area(focusRect, 1000));
        }
        return focusAreas;
    }

    public static List<Camera.Area> getMeteringAreas(Camera camera, Rect mGuide, int surfaceWidth, int surfaceHeight) {
        // Metering uses the same mapped rectangle and weight as focusing, and yields an empty list
        // when metering areas are unsupported.
        int maxMeteringAreas = camera.getParameters().getMaxNumMeteringAreas();
        List<Camera.Area> meteringAreas = new ArrayList<Camera.Area>();
        if (maxMeteringAreas > 0) {
            Rect meteringRect = clampFocusRect(mGuide, surfaceWidth, surfaceHeight);
            meteringAreas.add(new Camera.Area(meteringRect, 1000));
        }
        return meteringAreas;
    }
}
