package com.ws.app.http;

import android.os.Handler;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ThreadPoolUtils {

    private static final ExecutorService POOL = Executors.newFixedThreadPool(4);

    public static void execute(Runnable runnable) {
        POOL.execute(runnable);
    }

    public static void getStrFromServer(String url, String[] keys, String[] vals, Handler handler, GetHtmlRunnable.CallBack callBack) {
        execute(new GetHtmlRunnable(url, keys, vals, handler, callBack));
    }

    public static void getImgFromServer(String url, ImageView imageView) {
        ImageLoader.getInstance().displayImage(Config.toServer(url), imageView);
    }

    public static void uploadImg(File file, int what, Handler handler, Map<String, String> params) {
        uploadImg(file, what, handler, params, "file");
    }

    public static void uploadImg(File file, int what, Handler handler, Map<String, String> params, String fileField) {
        execute(new GetHtmlRunnable(file, fileField, what, handler, params));
    }
}
