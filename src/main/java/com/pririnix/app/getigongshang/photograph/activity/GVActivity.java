/*
 * Shows one image picked from a list passed in the launching intent and lets the user delete it or
 * replace it. Replacing starts in onClick, which opens ChoseSingleImgDialog with a fresh camera
 * file path. The picture comes back in onActivityResult, which shrinks it, writes it as a JPEG to
 * external storage and sends it through uploadImg. The upload reply reaches onLoadStrSuccess,
 * which passes the server's "paths" value to xiugai for submission. On success, xiugai redisplays
 * the new picture and closes the screen. requestCode_s records whether the gallery ("5") or the
 * camera ("6") was the source, so xiugai knows which local file to show.
 */
package com.pririnix.app.getigongshang.photograph.activity;

import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.pririnix.app.R;
import com.pririnix.app.utils.ChoseSingleImgDialog;
import com.ws.app.base.activity.CommonActivity;
import com.ws.app.base.config.Global;
import com.ws.app.http.GetHtmlRunnable;
import com.ws.app.http.Httpbackdata;
import com.ws.app.http.ThreadPoolUtils;
import com.ws.app.utils.dialog.DialogUtil;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 显示图片
 * 点击返回退回到上一界面
 */
public class GVActivity extends CommonActivity {

    private Button gv_button,gv_del,gv_back;
    private ImageView iv_gv;
    /**
     * Replaced in initViews by the "arrayList" extra. Only the entry at position is read, for its
     * "img" URL.
     */
    ArrayList<HashMap<String, String>> dataList = new ArrayList<HashMap<String, String>>();//数据集合
    private String id, doc_type, ywid,picturePath;
    /**
     * Parsed from the "position" string extra, so that extra must hold a decimal index that is
     * valid for dataList.
     */
    int position;
    ChoseSingleImgDialog choseSingleImgdialog;
    /**
     * The camera writes its photo here. onClick builds a new time-stamped name before each
     * replace, so separate captures do not share a file.
     */
    private String mFilePath = Environment.getExternalStorageDirectory().getPath()
            + "/" + String.valueOf(System.currentTimeMillis()) + "photo.jpg";//调用系统相机 创建图片路径
    private FileInputStream is = null;
    /**
     * Set to "5" for a gallery pick and "6" for a camera shot. Any other value makes xiugai show
     * the camera file mFilePath.
     */
    private String requestCode_s = "";
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gv);
        initViews();
    }

    private void initViews() {
        iv_gv = (ImageView) findViewById(R.id.iv_gv);//获取gv
        // The extras "arrayList", "position" and "but_tjshow" are read without a hasExtra check,
        // so the launching intent must supply all three.
        dataList = (ArrayList<HashMap<String, String>>) getIntent().getSerializableExtra("arrayList");//获取gvarray_list
        position = Integer.parseInt(getIntent().getStringExtra("position"));//获取gvposition
        ThreadPoolUtils.getImgFromServer(dataList.get(position).get("img"),iv_gv);
        gv_button = (Button) findViewById(R.id.gv_button);
        gv_del = (Button) findViewById(R.id.gv_del);
        gv_back = (Button) findViewById(R.id.gv_back);
        gv_button.setOnClickListener(this);//添加点击事件
        gv_del.setOnClickListener(this);
        gv_back.setOnClickListener(this);
        // A "but_tjshow" value of "0" hides the replace and delete buttons, leaving only back. Any
        // other value shows both.
        if (getIntent().getStringExtra("but_tjshow").equals("0")) {
            gv_back.setVisibility(View.GONE);
            gv_del.setVisibility(View.GONE);
        } else {
            gv_back.setVisibility(View.VISIBLE);
            gv_del.setVisibility(View.VISIBLE);
        }
        // The id, doc_type and ywid extras are optional and default to "" when absent, so the
        // request arrays never receive null from a missing extra.
        if (getIntent().hasExtra("id")) {
            id = getIntent().getStringExtra("id");//获取图片id
        } else {
            id = "";
        }
        if (getIntent().hasExtra("doc_type")) {
            doc_type = getIntent().getStringExtra("doc_type");//获取类别
        } else {
            doc_type = "";
        }
        if (getIntent().hasExtra("ywid")) {
            ywid = getIntent().getStringExtra("ywid");//获取ywid
        } else {
            ywid = "";
        }
    }
    /**
     * 删除附件
     */
    private void delfujian() {
        // The loading dialog opens before the request and is stopped in both callbacks. The screen
        // closes only when the server reports success.
        DialogUtil.showLoadingDialog(this);
        String[] keys = new String[]{"mod", "action", "u_token", "ywid", "doc_type", "imgid"};
        String[] vals = new String[]{"gtupload", "delimg", Global.getUtoken(), ywid, doc_type, id};
        ThreadPoolUtils.getStrFromServer("https://api.example/api.php?_v=1", keys, vals, mhandler, new GetHtmlRunnable.CallBack() {
            @Override
            public void loadSuccess(Httpbackdata data) {
                DialogUtil.stopDialog();
                GVActivity.this.showLong(data.getDataMapValueByKey("msg"));
                finish();
            }

            @Override
            public void loadError(String error) {
                DialogUtil.stopDialog();
                GVActivity.this.showLong(error);
            }
        });
    }

    /**
     * 修改
     */
    private void xiugai(String val) {
        // val is the server path returned by the upload, and ywid is the record it is attached to.
        // On success the local picture is shown, then the activity finishes.
        DialogUtil.showLoadingDialog(this);
        String[] keys = new String[]{"mod", "action", "u_token", "ywid", "val"};
        String[] vals = new String[]{"gtupload", "fjsubmit", Global.getUtoken(), ywid, val};
        ThreadPoolUtils.getStrFromServer("https://api.example/api.php?_v=1", keys, vals, mhandler, new GetHtmlRunnable.CallBack() {
            @Override
            public void loadSuccess(Httpbackdata data) {
                DialogUtil.stopDialog();
                showLong(data.getDataMapValueByKey("msg"));
                // 加载图片
                if (requestCode_s.equals("5")) {
                    try {
                        iv_gv.setImageBitmap(revitionImageSize(picturePath));
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                } else {
                    try {
                        iv_gv.setImageBitmap(revitionImageSize(mFilePath));
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                finish();
            }

            @Override
            public void loadError(String error) {
                showLong(error);
                DialogUtil.stopDialog();
            }
        });

    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.gv_back://修改
                // The path is rebuilt with the current time and handed to the dialog, so the
                // result handler reads the same file the camera was told to write.
                mFilePath = Environment.getExternalStorageDirectory().getPath()
                        + "/" + String.valueOf(System.currentTimeMillis()) + "photo.jpg";//调用系统相机 创建图片路径
                choseSingleImgdialog = new
                        ChoseSingleImgDialog(this,mFilePath);
                choseSingleImgdialog.show();
                break;
            case R.id.gv_del://删除
                delfujian();
                break;
            case R.id.gv_button://返回
                finish();
                break;
        }
    }

    /**
     * 将图片进行缩放  避免oom
     */
    public static Bitmap revitionImageSize(String path) throws IOException {
        // The first decode sets inJustDecodeBounds and reads only the width and height without
        // allocating pixels. The stream is reopened for the second decode because the first one
        // has consumed it.
        BufferedInputStream in = new BufferedInputStream(
                new FileInputStream(new File(path)));
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeStream(in, null, options);
        in.close();
        int i = 0;
        Bitmap bitmap = null;
        while (true) {
            // The loop finds the smallest i at which both sides shifted right by i are at most
            // 1000. For example, 3000x2000 fails at i=0 (3000) and i=1 (1500), then passes at i=2
            // (750x500), so inSampleSize is 4.
            if ((options.outWidth >> i <= 1000)
                    && (options.outHeight >> i <= 1000)) {
                in = new BufferedInputStream(
                        new FileInputStream(new File(path)));
                // BitmapFactory samples by this power of two, so each side of the decoded bitmap
                // is about outWidth/2^i.
                options.inSampleSize = (int) Math.pow(2.0D, i);
                options.inJustDecodeBounds = false;
                bitmap = BitmapFactory.decodeStream(in, null, options);
                in.close();
                break;
            }
            i += 1;
        }
        return bitmap;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
            // 如果是直接从相册获取
            if (requestCode == ChoseSingleImgDialog.REQUEST_GALLERY && resultCode == RESULT_OK) {
                // The picked Uri is resolved to a file path through the MediaStore DATA column. If
                // the row has no path, nothing is uploaded.
                Uri selectedImage = data.getData();
                String[] filePathColumn = {MediaStore.Images.Media.DATA};

                Cursor cursor = getContentResolver().query(selectedImage,
                        filePathColumn, null, null, null);
                cursor.moveToFirst();

                int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
                picturePath = cursor.getString(columnIndex);
                cursor.close();
                if (picturePath == null) {
                    return;// 没有文件路径的图片不上传
                }

                File file = null;
                try {
                    // The image is downsampled first and then re-saved as a quality-40 JPEG, so
                    // what gets uploaded is the smaller copy and not the original file.
                    file = saveBitmap(revitionImageSize(picturePath));
                } catch (IOException e) {
                    e.printStackTrace();
                }
                uploadImg(file);
                requestCode_s = "5";
            } else if (requestCode == ChoseSingleImgDialog.REQUEST_CAMERA && resultCode == RESULT_OK) {
                requestCode_s = "6";
                try {
                    is = new FileInputStream(mFilePath);

                    Bitmap bm = revitionImageSize(mFilePath);

                    final File file = saveBitmap(bm);

                    uploadImg(file);
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    try {
                        if (is != null) is.close();

                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
    }

    /**
     * The loading dialog is shown after the upload has been queued. It is stopped in
     * onLoadStrSuccess or onLoadStrError, which receive the reply through mhandler.
     */
    public void uploadImg(File file) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("mod", "upload");
        params.put("action", "index");
        params.put("ywid", ywid);
        params.put("u_token", Global.getUtoken());
        params.put("t", "fujian");
        ThreadPoolUtils.uploadImg(file, 1, mhandler, params, "picture");
        DialogUtil.showLoadingDialog(this);
    }

    @Override
    protected void onLoadStrSuccess(Httpbackdata obj, int what) {
        super.onLoadStrSuccess(obj, what);
        DialogUtil.stopDialog2();
        // The "paths" value from the upload reply becomes val in the follow-up submit request.
        xiugai(obj.getDataMapValueByKey("paths"));
    }

    @Override
    protected void onLoadStrError(String s, int what) {
        super.onLoadStrError(s, what);
        DialogUtil.stopDialog2();
        showLong(s);
    }
    /**
     * Writes to a new time-stamped "tmp" JPEG in external storage at quality 40. The File is
     * returned whether or not the write succeeded.
     */
    public File saveBitmap(Bitmap bitmap) {
        String filePath = Environment.getExternalStorageDirectory() + "/tmp"
                + System.currentTimeMillis() + ".jpg";
        FileOutputStream fos = null;
        File file = new File(filePath);
        try {
            fos = new FileOutputStream(file);
            if (bitmap.compress(Bitmap.CompressFormat.JPEG, 40, fos)) {
                fos.flush();
                fos.close();
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return file;
    }
}
