/*
 * Shows a two-item dialog that starts either the gallery picker or the camera for a result on the
 * given activity. The activity's onActivityResult tells the two apart by REQUEST_GALLERY and
 * REQUEST_CAMERA. For the camera, the photo is written to photoPath, passed as a file URI.
 */
package com.pririnix.app.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.File;

/** 选一张图片: 相册 (请求码 5, 结果里的 data) 或拍照 (请求码 6, 照片写到给定的路径) */
public class ChoseSingleImgDialog {

    public static final int REQUEST_GALLERY = 5;
    public static final int REQUEST_CAMERA = 6;

    private final Activity activity;
    /**
     * File path the camera app writes the photo to.
     */
    private final String photoPath;

    public ChoseSingleImgDialog(Activity activity, String photoPath) {
        this.activity = activity;
        this.photoPath = photoPath;
    }

    public void show() {
        new AlertDialog.Builder(activity).setItems(new String[]{"从相册选择", "拍照"}, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // which is the index of the tapped item: 0 for gallery, 1 for camera.
                if (which == 0) {
                    activity.startActivityForResult(new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI), REQUEST_GALLERY);
                } else {
                    // EXTRA_OUTPUT makes the camera save the full photo at that path, so the
                    // result Intent may carry no data.
                    activity.startActivityForResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE)
                            .putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(photoPath))), REQUEST_CAMERA);
                }
            }
        }).show();
    }
}
