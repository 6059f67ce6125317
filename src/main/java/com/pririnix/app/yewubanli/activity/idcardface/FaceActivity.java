/*
 * Takes a head photo and uploads it to the server as base64. The user taps the control bound to
 * start, confirms a dialog, and takePhoto opens the camera through CamerManger. The captured
 * bitmap is re-encoded as JPEG at quality 40, passed through CamerManger.zoomImg with 400, and
 * posted by subFileToServer together with the user token and t "3". On success a dialog closes the
 * activity. On error a dialog offers a retry, which runs the whole capture, compress and upload
 * path again. IdcardActivity opens this screen once both card sides are uploaded.
 */
package com.pririnix.app.yewubanli.activity.idcardface;

import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.pririnix.app.R;
import com.pririnix.app.getigongshang.photograph.util.Encryption;
import com.pririnix.app.yewubanli.utils.Tools;
import com.ws.app.base.activity.CommonActivity;
import com.ws.app.base.config.Global;
import com.ws.app.http.DefaultCallBack;
import com.ws.app.http.Httpbackdata;
import com.ws.app.http.ThreadPoolUtils;
import com.ws.app.utils.dialog.DialogUtil;

import epii.camer.CamerManger;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;

/**
 * 身份证、人脸识别
 */
public class FaceActivity extends CommonActivity {
    private static final int TAKE_PICTURE = 1;

    private Button bt_next;
    private ImageView img_face;
    private FileInputStream is;
    private String token;
    private String mFilePath;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_idcard_face);
        Encryption.verifyStoragePermissions(this);
        img_face = (ImageView) findViewById(R.id.img_face);
        bt_next = (Button) findViewById(R.id.bt_next);
    }


    /**
     * Public and taking a View, so it can serve as a layout click handler. It only shows the
     * prompt; the camera opens only when the positive button is pressed.
     */
    public void start(View v) {
        new AlertDialog.Builder(this).setMessage("请用前置摄像头拍摄头部照片")
                .setPositiveButton("去拍摄", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        takePhoto();
                    }
                }).show();

    }

    //拍照
    private void takePhoto() {
        // Inside the callback, compressQuality runs before the scaling step, so zoomImg receives
        // the re-decoded JPEG bitmap rather than the raw capture.
        CamerManger.takePicture(this, new CamerManger.PictureCallback() {
            @Override
            public void onFinish(Bitmap bitmap) {
                //压缩质量
                Bitmap bt = compressQuality(bitmap);
                subFileToServer(CamerManger.zoomImg(bt, 400));
            }
        });
    }

    /**
     * 压缩质量
     *
     * @param bitmap
     * @return
     */
    private Bitmap compressQuality(Bitmap bitmap) {
        // Builds the result by encoding to JPEG in memory at quality 40 (out of 100) and decoding
        // those bytes back. The returned Bitmap is a new object with the same dimensions that
        // carries the JPEG loss; the input bitmap itself is not changed.
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 40, bos);
        byte[] bytes = bos.toByteArray();
        return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
    }

    //上传到服务器
    public void subFileToServer(Bitmap bt) {
        Log.e("rlr", "onActivityResult:22222 ");
        // The loading dialog stays up until DialogUtil.stopDialog runs in loadSuccess.
        DialogUtil.showLoadingDialogNoDismiss(this);
        // keys and vals pair by index, so both arrays must keep the same length and order. t is
        // "3" here, while IdcardActivity sends "1" or "2" for the card sides. cut is "-1" in both
        // activities.
        String[] keys = new String[]{"mod", "action", "u_token", "base64info", "t", "cut"};
        String[] vals = new String[]{"new_renzheng", "savebase64img", Global.getUtoken(), Tools.bitmapToBase64(bt), "3", "-1"};
        // mhandler is not declared in this class; it comes from CommonActivity and is handed to
        // ThreadPoolUtils along with the callback.
        ThreadPoolUtils.getStrFromServer("https://api.example/api.php?_v=1", keys, vals, mhandler, new DefaultCallBack() {
            @Override
            public void loadSuccess(Httpbackdata data) {
                // Stops the loading dialog first, then shows a modal result dialog. Its only
                // button calls finish().
                DialogUtil.stopDialog();
                new AlertDialog.Builder(FaceActivity.this).setMessage("认证成功")
                        .setPositiveButton("知道了", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                finish();
                            }
                        }).show();

            }

            @Override
            public void loadError(String error) {
                // The server's error text is appended to the failure message. Pressing retry calls
                // takePhoto again, which leads to a fresh upload through this same method.
                new AlertDialog.Builder(FaceActivity.this).setMessage("认证失败，" + error)
                        .setPositiveButton("重试", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                takePhoto();
                            }
                        }).show();

            }
        });
    }
}
