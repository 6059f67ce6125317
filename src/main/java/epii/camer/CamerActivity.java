/*
 * A screen with no layout that opens the system camera as soon as it is created and asks for the
 * front camera through an extra. It passes the small thumbnail bitmap that the camera returns to
 * the callback stored in CamerManger. It finishes on any result, whether a photo, a cancel or an
 * unrelated request.
 */
package epii.camer;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.hardware.Camera;
import android.os.Bundle;
import android.provider.MediaStore;

/**
 * 拍照: 交给系统相机, 照片经 CamerManger 的回调返回
 */
public class CamerActivity extends Activity {

    private static final int TAKE_PICTURE = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra("android.intent.extras.CAMERA_FACING", Camera.CameraInfo.CAMERA_FACING_FRONT);//前置摄像头
        startActivityForResult(intent, TAKE_PICTURE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The callback runs only after a successful capture that came back with extras, and it is
        // skipped when no callback is set.
        if (requestCode == TAKE_PICTURE && resultCode == RESULT_OK && data != null
                && data.getExtras() != null && CamerManger._pictureCallback != null) {
            CamerManger._pictureCallback.onFinish((Bitmap) data.getExtras().get("data"));
        }
        finish();
    }
}
