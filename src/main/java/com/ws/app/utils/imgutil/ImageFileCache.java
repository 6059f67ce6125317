/*
 * Finds the app's external pictures folder and creates it when it is missing, for saving images.
 */
package com.ws.app.utils.imgutil;

import android.os.Environment;

import com.ws.app.base.application.BaseApplication;

import java.io.File;

public class ImageFileCache {

    /** 保存图片的目录 */
    public static String getDirectory() {
        File dir = BaseApplication.getAppContext().getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        // mkdirs returns false without error when the folder already exists, so repeated calls
        // change nothing.
        dir.mkdirs();
        return dir.getAbsolutePath();
    }
}
