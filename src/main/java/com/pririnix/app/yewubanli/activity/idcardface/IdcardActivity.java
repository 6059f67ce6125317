/*
 * Uploads the front and back photos of an ID card before moving on to face capture. idCardCameraZ
 * and idCardCameraF store the chosen side in IDCARD_ID (1 front, 2 back) and open the idcardcamera
 * CameraActivity. onActivityResult decodes the returned image file and passes it to
 * subFileToServer together with that side. A successful upload shows the image and sets that
 * side's flag. Once both flags are set, bt_next is enabled, and goNext opens FaceActivity and
 * closes this screen. IDCARD_ID is the only link between launching the camera and handling its
 * result.
 */
package com.pririnix.app.yewubanli.activity.idcardface;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Toast;

import com.pririnix.app.R;
import com.pririnix.app.yewubanli.utils.Tools;
import com.wildma.idcardcamera.camera.CameraActivity;
import com.ws.app.base.activity.CommonActivity;
import com.ws.app.base.config.Global;
import com.ws.app.http.DefaultCallBack;
import com.ws.app.http.Httpbackdata;
import com.ws.app.http.ThreadPoolUtils;
import com.ws.app.utils.dialog.DialogUtil;

/**
 * 身份证、人脸识别
 */
public class IdcardActivity extends CommonActivity {
    private Button bt_next;
    private String token;
    /**
     * Holds the side of the last camera launch: 0 before any launch, then 1 or 2. onActivityResult
     * reads the side from this field, not from the result Intent. A result that arrives while the
     * field is 0 is not uploaded.
     */
    private int IDCARD_ID = 0;
    private ImageView img_idcardF;
    private ImageView img_idcardZ;
    /**
     * Each flag is set only in loadSuccess and is never cleared. Once a side has uploaded, it
     * counts as done even if that side is shot again.
     */
    private boolean ok_zhengmian = false;
    private boolean ok_fanmian = false;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_idcard_upload);
        token = "";
        img_idcardF = (ImageView) findViewById(R.id.img_idcardF);
        img_idcardZ = (ImageView) findViewById(R.id.img_idcardZ);
        bt_next = (Button) findViewById(R.id.bt_next);

    }

    /**
     * 身份证正面拍照
     *
     * @param view
     */
    public void idCardCameraZ(View view) {
        // Side 1 is the front. Its image goes to img_idcardZ and sets ok_zhengmian.
        IDCARD_ID = 1;
        CameraActivity.toCameraActivity(IdcardActivity.this, IDCARD_ID);
    }

    /**
     * 身份证反面拍照
     *
     * @param view
     */
    public void idCardCameraF(View view) {
        // Side 2 is the back. Its image goes to img_idcardF and sets ok_fanmian.
        IDCARD_ID = 2;
        CameraActivity.toCameraActivity(IdcardActivity.this, IDCARD_ID);
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Both the request code and the result code must match CameraActivity's constants. A
        // missing or empty path ends handling without an upload.
        if (requestCode == CameraActivity.REQUEST_CODE && resultCode == CameraActivity.RESULT_CODE) {
            String path = CameraActivity.getImagePath(data);
            Log.i("xing", "path-->" + path);
            if (!TextUtils.isEmpty(path)) {
                Bitmap bt = BitmapFactory.decodeFile(path);

                // Both branches make the same call. Only sides 1 and 2 lead to an upload.
                if (IDCARD_ID == 1) {

                    subFileToServer(bt, IDCARD_ID);
                } else if (IDCARD_ID == 2) {
                    subFileToServer(bt, IDCARD_ID);
                }
            }
        }
    }


    //上传到服务器
    public void subFileToServer(final Bitmap bt, final Integer t) {
        DialogUtil.showLoadingDialog(this);
        String[] keys = new String[]{"mod", "action", "u_token", "base64info", "t", "cut"};
        // t + "" turns the side into the string "1" or "2" for the t field.
        String[] vals = new String[]{"new_renzheng", "savebase64img", Global.getUtoken(), Tools.bitmapToBase64(bt), t + "", "-1"};
        ThreadPoolUtils.getStrFromServer("https://api.example/api.php?_v=1", keys, vals, mhandler, new DefaultCallBack() {
            @Override
            public void loadSuccess(Httpbackdata data) {
                DialogUtil.stopDialog();
                // The uploaded bitmap is shown only after the server accepts it, so a failed
                // upload leaves the previous image in place.
                if (t == 1) {
                    img_idcardZ.setImageBitmap(bt);
                    ok_zhengmian = true;
                }
                if (t == 2) {
                    img_idcardF.setImageBitmap(bt);
                    ok_fanmian = true;
                }
                //正反面都传上去了
                if (ok_zhengmian && ok_fanmian) {
                    bt_next.setText("下一步");
                    bt_next.setEnabled(true);
                }
            }

            @Override
            public void loadError(String error) {
                // On error only a toast is shown. The side's flag stays false, so the user has to
                // shoot that side again.
                Toast.makeText(IdcardActivity.this, error, Toast.LENGTH_SHORT).show();
            }
        });
    }


    /**
     * Checks the flags again, so navigation happens only after both uploads have succeeded.
     * finish() keeps this screen out of the back stack after moving on.
     */
    public void goNext(View v) {
        if (ok_zhengmian && ok_fanmian) {
            startActivity(new Intent(this, FaceActivity.class));
            finish();
        } else {
            showLong("请先上传身份证正面和反面");
        }
    }

}
