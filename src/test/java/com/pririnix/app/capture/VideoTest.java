/*
 * Drives three video-recording screens through Robolectric: the one opened by
 * VideoUtils.goToVideo, the one opened by goToVideo1, and the notarization VideoActivity, started
 * directly or from a home-screen link. Before each test, cameras() registers a front camera as id
 * 0 and a back camera as id 1, gives id 1 a 480p profile, and resets ClickUtils' stored click
 * time. Recording goes through the screen's buttons: start, wait until the timer reads 00:01, put
 * bytes into the newest video_ file in the public Downloads folder, stop, view, then use. Results
 * reach callback, which stores them in returned; uploads are checked against the recorded requests
 * and stored files.
 */
package com.pririnix.app.capture;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.hardware.Camera;
import android.media.CamcorderProfile;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.pririnix.app.AppTestBase;
import com.pririnix.app.R;
import com.pririnix.app.yewubanli.agency.AgencyActivity;
import com.pririnix.app.yewubanli.utils.VideoBean;
import com.pririnix.app.yewubanli.utils.VideoUtils;
import com.pririnix.backend.Backend;
import com.ws.app.base.config.Global;
import com.ws.app.utils.ClickUtils;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowCamcorderProfile;
import org.robolectric.shadows.ShadowCamera;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.time.Duration;

public class VideoTest extends AppTestBase {

    /**
     * Index 0 holds the last videoSuccess message and index 1 the last videoFailure error. JUnit 4
     * makes a new instance for each test, so both start as null in every test.
     * uploadErrorIsReportedAndOpensTheBusinessList relies on that for assertNull(returned[0]).
     */
    private final String[] returned = new String[2];
    /**
     * The same callback is handed to both goToVideo and goToVideo1 in open(). It only stores what
     * it receives.
     */
    private final VideoUtils.VideoCallback callback = new VideoUtils.VideoCallback() {
        @Override
        public void videoSuccess(String msg) {
            returned[0] = msg;
        }

        @Override
        public void videoFailure(String error) {
            returned[1] = error;
        }
    };

    /** The phone: a front and a back camera, and the back camera's 480p profile. */
    @Before
    public void cameras() throws Exception {
        // ClickUtils keeps the last click time across tests, while each test's clock starts again
        Field last = ClickUtils.class.getDeclaredField("lastClick");
        // setAccessible lets the reflective write go through whatever the field's access is, and
        // set(null, …) works because the field is static.
        last.setAccessible(true);
        // -1000 is earlier than any time of the restarted clock, so a value left by an earlier
        // test cannot lie in this test's future.
        last.set(null, -1000L);
        // i = 0 becomes the front camera and i = 1 the back camera, so the back camera has id 1,
        // the id the profile below is added under.
        for (int i = 0; i < 2; i++) {
            Camera.CameraInfo info = new Camera.CameraInfo();
            info.facing = i == 0 ? Camera.CameraInfo.CAMERA_FACING_FRONT : Camera.CameraInfo.CAMERA_FACING_BACK;
            ShadowCamera.addCameraInfo(i, info);
        }
        // Only camera 1 gets a profile: 480p quality, 720 by 480 at 30 frames per second, a
        // 2000000 video bit rate and 44100 Hz single-channel audio.
        // recorderThatCannotStartIsReportedAndReset removes it again with reset().
        ShadowCamcorderProfile.addProfile(1, CamcorderProfile.QUALITY_480P, ShadowCamcorderProfile.createProfile(
                0, CamcorderProfile.QUALITY_480P, 2, 2, 2000000, 30, 720, 480, 3, 96000, 44100, 1));
    }

    private static void later() {
        // Runs the main looper forward two seconds of its clock, executing every task posted or
        // delayed within that window. It is called before each button press so work from the
        // previous step has run and time has moved on.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
    }

    /**
     * Records through the screen's buttons; the test writes the recording's bytes into the file
     * the recorder opened (Robolectric's MediaRecorder writes nothing), then presses "使用".
     */
    private static void recordAndUse(Activity act, byte[] video) throws Exception {
        later();
        // A screen that already has a take shows btn_video_restart. Pressing it instead of
        // start/stop lets notarizationVideoFromTheHomeLinkIsHandedIn record a second time on the
        // same screen.
        boolean again = act.findViewById(R.id.btn_video_restart).getVisibility() == View.VISIBLE;
        act.findViewById(again ? R.id.btn_video_restart : R.id.btn_video_start_stop).performClick();
        TextView time = act.findViewById(R.id.tv_video_time);
        // A timer reading 00:01 means recording is under way, so the recorder has opened its
        // output file before the search below.
        idleUntil(() -> "00:01".equals(time.getText().toString()));
        File newest = null;
        // Picks the latest-modified file whose name starts with video_. Because of >=, a later
        // entry with the same time replaces an earlier one, so one of the newest is taken even
        // when several takes share a timestamp.
        for (File f : Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).listFiles()) {
            if (f.getName().startsWith("video_") && (newest == null || f.lastModified() >= newest.lastModified())) newest = f;
        }
        // The bytes replace whatever the file holds, so an empty array gives an empty take, which
        // the upload tests expect to be refused.
        FileOutputStream out = new FileOutputStream(newest);
        out.write(video);
        out.close();
        later();
        // The second press stops recording, and the same button then reads 查看.
        act.findViewById(R.id.btn_video_start_stop).performClick();
        assertEquals("查看", ((TextView) act.findViewById(R.id.btn_video_start_stop)).getText().toString());
        later();
        // The third press opens the take for viewing, and the started intent must point at the
        // very file written above.
        act.findViewById(R.id.btn_video_start_stop).performClick();
        assertEquals(Uri.fromFile(newest), nextStarted(act).getData());
        // btn_video_use must be enabled once the take has been viewed; pressing it hands the
        // recording on.
        assertTrue(act.findViewById(R.id.btn_video_use).isEnabled());
        act.findViewById(R.id.btn_video_use).performClick();
    }

    /**
     * Opens the screen the way the app does: a plain host activity calls goToVideo or goToVideo1
     * with a bean, and the intent the host started builds the chosen VideoActivity. The bean's msg
     * carries <b> markup, which agencyVideoIsUploadedAndReturned expects to be shown without tags.
     * ywid 801 and id 5 come back in the upload request.
     */
    private Activity open(boolean multicard) {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        VideoBean bean = new VideoBean();
        bean.setMaxTime("30");
        bean.setYwid("801");
        bean.setId("5");
        bean.setMsg("请朗读：<b>本人自愿办理</b>");
        bean.setNotice("请在光线充足处录制");
        if (multicard) {
            VideoUtils.goToVideo1(host, bean, callback);
        } else {
            VideoUtils.goToVideo(host, bean, callback);
        }
        Class<? extends Activity> screen = multicard ? com.pririnix.app.multicard.activity.VideoActivity.class
                : com.pririnix.app.yewubanli.agency.VideoActivity.class;
        return Robolectric.buildActivity(screen, nextStarted(host)).setup().get();
    }

    /**
     * Returns, in this order, the agency screen, the multicard screen, and the notarization screen
     * opened with sqlist_id 2 and an empty msg. The loop tests run the same steps on each.
     */
    private Activity[] allThree() {
        return new Activity[]{open(false), open(true), Robolectric.buildActivity(com.ws.app.notarization.VideoActivity.class,
                new Intent().putExtra("sqlist_id", "2").putExtra("msg", "")).setup().get()};
    }

    /**
     * Presses start/stop after letting the looper run, and returns the same button so callers can
     * read its label afterwards.
     */
    private static TextView startStop(Activity act) {
        later();
        act.findViewById(R.id.btn_video_start_stop).performClick();
        return act.findViewById(R.id.btn_video_start_stop);
    }

    @Test
    public void leavingWhileRecordingEndsTheTakeAsStopDoes() {
        for (Activity act : allThree()) {
            TextView button = startStop(act), time = act.findViewById(R.id.tv_video_time);
            // Once the timer reaches 00:01, calling surfaceDestroyed must end the take the way the
            // stop press does: two seconds later the timer still reads 00:01 and the button reads
            // 查看. The cast relies on each of the three screens implementing
            // SurfaceHolder.Callback.
            idleUntil(() -> "00:01".equals(time.getText().toString()));
            ((SurfaceHolder.Callback) act).surfaceDestroyed(((SurfaceView) act.findViewById(R.id.videoView)).getHolder());
            later();
            assertEquals("00:01", time.getText().toString());
            assertEquals("查看", button.getText().toString());
        }
    }

    @Test
    public void recorderThatCannotStartIsReportedAndReset() {
        // reset() clears the profile that cameras() added, so no 480p profile exists. Each screen
        // must then show the failure toast and put the button back to 开始.
        ShadowCamcorderProfile.reset();
        for (Activity act : allThree()) {
            TextView button = startStop(act);
            idleUntil(() -> "开始".equals(button.getText().toString()));
            assertEquals("视频录制失败，请重新录制", lastToast());
        }
    }

    @Test
    public void agencyVideoIsUploadedAndReturned() throws Exception {
        signIn("13800000001");
        Activity act = open(false);
        // The shown message is the bean's msg with its <b> tags gone and their text kept.
        assertEquals("请朗读：本人自愿办理", ((TextView) act.findViewById(R.id.tv_video_msg)).getText().toString());
        byte[] video = "mp4-bytes-of-the-test".getBytes("UTF-8");
        recordAndUse(act, video);
        idleUntil(act::isFinishing);
        assertEquals("视频上传成功，该业务已有1段视频", returned[0]);
        // The request to rz_shipin savemp4 carries the bean's ywid and id and the exact bytes
        // written into the take.
        Backend.Req req = lastRequest("rz_shipin", "savemp4");
        assertEquals("801", req.p("ywid"));
        assertEquals("5", req.p("id"));
        assertArrayEquals(video, req.file);
    }

    @Test
    public void multicardVideoIsUploadedAndReturned() throws Exception {
        signIn("13800000002");
        Activity act = open(true);
        recordAndUse(act, new byte[2048]);
        idleUntil(act::isFinishing);
        assertEquals("视频上传成功，该业务已有1段视频", returned[0]);
        // The multicard screen uploads to mto_rz_shipin instead of rz_shipin, with the same ywid
        // from the bean.
        assertEquals("801", lastRequest("mto_rz_shipin", "savemp4").p("ywid"));
    }

    @Test
    public void uploadErrorIsReportedAndOpensTheBusinessList() throws Exception {
        signIn("13800000001");
        Activity act = open(false);
        // An empty take is refused: the error goes to videoFailure and also shows as a toast,
        // videoSuccess is never called, and the screen starts AgencyActivity.
        recordAndUse(act, new byte[0]);
        idleUntil(() -> returned[1] != null);
        assertEquals("视频文件为空，请重新录制", returned[1]);
        assertEquals("视频文件为空，请重新录制", lastToast());
        assertNull(returned[0]);
        assertEquals(AgencyActivity.class.getName(), nextStarted(act).getComponent().getClassName());
    }

    @Test
    public void notarizationVideoFromTheHomeLinkIsHandedIn() throws Exception {
        signIn("13800000001");
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        // The third row of the home list in the backend's capture data holds a link.
        // Global.parseUrlShow opens it from the host, and the intent the host started builds the
        // notarization screen.
        JsonObject row = backend.data.getAsJsonObject("capture").getAsJsonArray("home").get(2).getAsJsonObject();
        Global.parseUrlShow(row.get("url").getAsString(), host);
        Activity act = Robolectric.buildActivity(com.ws.app.notarization.VideoActivity.class, nextStarted(host)).setup().get();

        // The first take is empty: the toast appears and the screen stays open, so the next take
        // is recorded on the same screen.
        recordAndUse(act, new byte[0]);
        idleUntil(() -> "视频文件为空，请重新录制".equals(lastToast()));
        assertFalse(act.isFinishing());

        recordAndUse(act, new byte[4096]);
        idleUntil(act::isFinishing);
        // Success ends the screen with result code 5 and a msgs extra. The handed-in request names
        // sqlist 2 and a path whose part after the backend's url is the stored file, 4096 bytes
        // long.
        assertEquals(5, shadowOf(act).getResultCode());
        assertEquals("视频已提交", shadowOf(act).getResultIntent().getStringExtra("msgs"));
        Backend.Req handed = lastRequest("mysqlist", "SqlistOfSq");
        assertEquals("2", handed.p("id"));
        assertEquals(4096, backend.file(handed.p("path").substring(backend.url().length())).length);
    }

    @Test
    public void phoneWithoutCameraIsToldSoFromTheRecorderThread() {
        // With no camera registered, pressing start must end in the no-camera toast. The test
        // waits for it instead of checking right after the click.
        ShadowCamera.clearCameraInfo();
        Activity act = Robolectric.buildActivity(com.ws.app.notarization.VideoActivity.class,
                new Intent().putExtra("sqlist_id", "2").putExtra("msg", "")).setup().get();
        later();
        act.findViewById(R.id.btn_video_start_stop).performClick();
        idleUntil(() -> "您的手机不支持摄像头".equals(lastToast()));
    }
}
