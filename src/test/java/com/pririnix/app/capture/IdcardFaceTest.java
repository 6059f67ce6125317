/*
 * Robolectric tests of identity-card and face capture. The card screen uploads each side after the
 * card camera returns a photo file, and it moves on to the face screen only when both sides are
 * in; a cancelled camera uploads nothing. The face screen goes through a confirm dialog and
 * CamerActivity, then uploads the returned bitmap. It then either confirms and closes, or reports
 * a refusal and opens the camera again. Uploads are checked in the back end's request log, where
 * the t parameter marks the side or the face.
 */
package com.pririnix.app.capture;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.provider.MediaStore;
import android.widget.ImageView;

import com.pririnix.app.AppTestBase;
import com.pririnix.app.R;
import com.pririnix.app.yewubanli.activity.idcardface.FaceActivity;
import com.pririnix.app.yewubanli.activity.idcardface.IdcardActivity;
import com.wildma.idcardcamera.camera.CameraActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.io.FileOutputStream;

import epii.camer.CamerActivity;

@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class IdcardFaceTest extends AppTestBase {

    /**
     * A solid 120 by 80 bitmap in one colour, which the screens can decode and upload.
     */
    private static Bitmap photo(int color) {
        Bitmap bm = Bitmap.createBitmap(120, 80, Bitmap.Config.ARGB_8888);
        bm.eraseColor(color);
        return bm;
    }

    /** Taps one side, then the card camera hands back a picture the test made. */
    private static void takeSide(IdcardActivity act, int viewId, int t) throws Exception {
        // Taking the log size first lets the wait below notice the new upload request.
        int before = backend.log.size();
        act.findViewById(viewId).performClick();
        Intent camera = nextStarted(act);
        assertEquals(CameraActivity.class.getName(), camera.getComponent().getClassName());
        // The card camera's result carries a file path, so the bitmap is written to a temporary
        // PNG first.
        File f = File.createTempFile("card", ".png");
        FileOutputStream out = new FileOutputStream(f);
        photo(t == 1 ? Color.BLUE : Color.RED).compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        // The result is delivered straight to the card screen with the card camera's own result
        // code, without running the camera screen.
        shadowOf(act).receiveResult(camera, CameraActivity.RESULT_CODE,
                new Intent().putExtra(CameraActivity.IMAGE_PATH, f.getAbsolutePath()));
        // Waits for both the upload request and the picture shown on the tapped side; t is 1 for
        // the front and 2 for the back.
        idleUntil(() -> backend.log.size() > before && ((ImageView) act.findViewById(viewId)).getDrawable() != null);
        assertEquals(String.valueOf(t), lastRequest("new_renzheng", "savebase64img").p("t"));
    }

    /** LEGACY: under NATIVE, BitmapFactory.decodeFile needs java.io opened to Robolectric on this JDK. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.LEGACY)
    public void bothSidesAreUploadedBeforeFaceOpens() throws Exception {
        // The phone number picks the back-end user; in the face tests, one number leads to
        // acceptance and the other to refusal.
        signIn("13800000002");
        IdcardActivity act = Robolectric.buildActivity(IdcardActivity.class).setup().get();
        takeSide(act, R.id.img_idcardZ, 1);
        // With only the front uploaded, next must show a toast and start nothing.
        act.findViewById(R.id.bt_next).performClick();
        assertEquals("请先上传身份证正面和反面", lastToast());
        assertNull(shadowOf(act).getNextStartedActivity());

        takeSide(act, R.id.img_idcardF, 2);
        assertEquals("下一步", ((android.widget.Button) act.findViewById(R.id.bt_next)).getText().toString());
        act.findViewById(R.id.bt_next).performClick();
        // Once both sides are in, next opens the face screen and closes the card screen.
        assertEquals(FaceActivity.class.getName(), shadowOf(act).getNextStartedActivity().getComponent().getClassName());
        assertTrue(act.isFinishing());
    }

    @Test
    public void cancelledCameraUploadsNothing() {
        signIn("13800000002");
        IdcardActivity act = Robolectric.buildActivity(IdcardActivity.class).setup().get();
        act.findViewById(R.id.img_idcardZ).performClick();
        Intent camera = nextStarted(act);
        int before = backend.log.size();
        // A cancel with no data must neither send a request nor show a picture.
        shadowOf(act).receiveResult(camera, android.app.Activity.RESULT_CANCELED, null);
        // idleUntil with an always-true condition runs the main looper once and returns.
        idleUntil(() -> true);
        assertEquals(before, backend.log.size());
        assertNull(((ImageView) act.findViewById(R.id.img_idcardZ)).getDrawable());
    }

    /** Start, "去拍摄", and the face camera hands back a picture. */
    private static void shoot(FaceActivity face) {
        face.findViewById(R.id.bt_next).performClick();
        // The positive button of the start dialog is the one that leads to the camera.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Intent toCamera = nextStarted(face);
        assertEquals(CamerActivity.class.getName(), toCamera.getComponent().getClassName());
        // CamerActivity is built by hand from the intent the face screen started, and it must in
        // turn start the system capture action.
        CamerActivity cam = Robolectric.buildActivity(CamerActivity.class, toCamera).setup().get();
        Intent capture = shadowOf(cam).getNextStartedActivity();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.getAction());
        // The bitmap goes under the data extra, where the camera's thumbnail would be, and
        // CamerActivity finishes after passing it on.
        shadowOf(cam).receiveResult(capture, android.app.Activity.RESULT_OK, new Intent().putExtra("data", photo(Color.YELLOW)));
        assertTrue(cam.isFinishing());
    }

    @Test
    public void facePhotoIsUploadedAndConfirmed() {
        signIn("13800000001");
        FaceActivity face = Robolectric.buildActivity(FaceActivity.class).setup().get();
        // Opening the face screen requests a permission first.
        assertNotNull(shadowOf(face).getLastRequestedPermission());
        shoot(face);
        // Waits for both the face upload and the success dialog, whose message appears only after
        // the back end answers.
        idleUntil(() -> lastRequest("new_renzheng", "savebase64img") != null
                && "认证成功".equals(String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage())));
        // t is 3 for the face photo.
        assertEquals("3", lastRequest("new_renzheng", "savebase64img").p("t"));
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Confirming the success dialog closes the face screen, and the test waits for that
        // instead of checking at once.
        idleUntil(face::isFinishing);
    }

    @Test
    public void refusedFaceLetsTheUserTryAgain() {
        signIn("13800000002");
        FaceActivity face = Robolectric.buildActivity(FaceActivity.class).setup().get();
        shoot(face);
        // For this user the back end refuses the face, and the failure message asks for both card
        // sides first.
        idleUntil(() -> String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage()).startsWith("认证失败"));
        AlertDialog failed = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("认证失败，请先上传身份证正反面", shadowOf(failed).getMessage().toString());
        // Confirming the failure opens the camera again and keeps the face screen open for another
        // try.
        failed.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertEquals(CamerActivity.class.getName(), nextStarted(face).getComponent().getClassName());
        assertTrue(!face.isFinishing());
    }
}
