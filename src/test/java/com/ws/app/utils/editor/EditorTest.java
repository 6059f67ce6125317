/*
 * Drives the editor screen end to end under Robolectric: a DdleEditor on a bare host activity
 * starts PhotoMainActivity, which each test then builds from the intent the host started. The
 * tests type text, answer the image chooser with a temp file and submit. The listener copies its
 * three arguments into the back array, so assertions read the outcome from there once idleUntil
 * sees it filled. Every test unregisters the editor's broadcast receiver at its end.
 */
package com.ws.app.utils.editor;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.widget.EditText;
import android.widget.TextView;

import com.pririnix.app.AppTestBase;
import com.pririnix.app.R;
import com.ws.app.base.config.Global;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.io.File;
import java.nio.file.Files;

public class EditorTest extends AppTestBase {

    /**
     * Slot 0 gets the first StartOnExtra argument ("note"), slot 1 the text and slot 2 the
     * uploaded file's URL. JUnit makes a new instance for each test, so the array starts null, and
     * a null slot 0 means the listener never fired.
     */
    private final String[] back = new String[3];
    private Activity host;
    private DdleEditor editor;

    /**
     * The limits go to StartOnExtra as strings in the order image minimum, image maximum, text
     * minimum, text maximum, so open("1","1","5","8") asks for exactly one image and 5 to 8
     * characters. The screen is built from the intent StartOnExtra just started from host, so that
     * call has to come first.
     */
    private PhotoMainActivity open(String uimageminl, String uimagemaxl, String utxtminl, String utxtmaxl) {
        host = Robolectric.buildActivity(Activity.class).setup().get();
        editor = new DdleEditor(host);
        editor.setDdleEditorLisenter((t, editxt, res) -> {
            back[0] = t;
            back[1] = editxt;
            back[2] = res;
        });
        editor.StartOnExtra("note", "0", "img", uimageminl, uimagemaxl, utxtminl, utxtmaxl);
        return Robolectric.buildActivity(PhotoMainActivity.class, nextStarted(host)).setup().get();
    }

    /** Picks an image file through the chooser the screen starts. */
    private static byte[] pick(PhotoMainActivity a) throws Exception {
        a.findViewById(R.id.editor_add_img).performClick();
        Intent chooser = shadowOf(a).getNextStartedActivityForResult().intent;
        // The chooser is answered with a file Uri to a five-byte temp file, and the bytes are
        // returned so a test can compare them with what the backend stored.
        File f = File.createTempFile("pick", ".jpg");
        byte[] bytes = {1, 2, 3, 4, 5};
        Files.write(f.toPath(), bytes);
        shadowOf(a).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(f)));
        return bytes;
    }

    private static String imgNum(PhotoMainActivity a) {
        return ((TextView) a.findViewById(R.id.editor_img_num)).getText().toString();
    }

    @Test
    public void textAndOneImageComeBackToTheListener() throws Exception {
        signIn("13800000001");
        PhotoMainActivity a = open("1", "1", "2", "20");
        ((EditText) a.findViewById(R.id.editor_text)).setText("办事很顺利");
        byte[] bytes = pick(a);
        // The counter reads 已选N/M张 and rises only once an upload succeeds (the refused-upload test
        // keeps it at 0), so waiting for 1/1 waits for the upload.
        idleUntil(() -> imgNum(a).equals("已选1/1张"));
        a.findViewById(R.id.editor_submit).performClick();
        idleUntil(() -> back[0] != null);
        assertEquals("note", back[0]);
        assertEquals("办事很顺利", back[1]);
        // The listener's result is a URL under the backend's /files/, and cutting off
        // backend.url() leaves the path whose stored content must equal the picked bytes.
        assertTrue(back[2].startsWith(backend.url() + "/files/"));
        assertArrayEquals(bytes, backend.file(back[2].substring(backend.url().length())));
        assertEquals("img", lastRequest("editor", "upload").p("t"));
        // the receiver is registered not exported: the broadcast must name this app's package
        java.util.List<Intent> sent = shadowOf(a.getApplication()).getBroadcastIntents();
        assertEquals(a.getPackageName(), sent.get(sent.size() - 1).getPackage());
        assertTrue(a.isFinishing());
        editor.unregisterBoradcastReceiver();
    }

    @Test
    public void limitsRefuseTextAndImagesOutsideThem() throws Exception {
        signIn("13800000001");
        PhotoMainActivity a = open("1", "1", "5", "8");
        EditText text = (EditText) a.findViewById(R.id.editor_text);
        // "太短" has 2 characters, under the minimum of 5. The 10-character text below is over 8 and
        // the 6-character one fits, so the third submit fails on the image minimum, which shows
        // that text is checked before images.
        text.setText("太短");
        a.findViewById(R.id.editor_submit).performClick();
        assertEquals("内容不能少于5个字", lastToast());
        text.setText("这段内容超过了八个字");
        a.findViewById(R.id.editor_submit).performClick();
        assertEquals("内容不能超过8个字", lastToast());
        text.setText("内容正好合适");
        a.findViewById(R.id.editor_submit).performClick();
        assertEquals("请至少选择1张图片", lastToast());
        pick(a);
        idleUntil(() -> imgNum(a).equals("已选1/1张"));
        // With one of one image chosen, the add button only shows a toast, so the next started
        // activity must be absent or anything but a GET_CONTENT chooser.
        a.findViewById(R.id.editor_add_img).performClick();
        assertEquals("最多选择1张图片", lastToast());
        org.robolectric.shadows.ShadowActivity.IntentForResult next = shadowOf(a).getNextStartedActivityForResult();
        assertTrue(next == null || !Intent.ACTION_GET_CONTENT.equals(next.intent.getAction()));
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertNull(back[0]);
        assertFalse(a.isFinishing());
        editor.unregisterBoradcastReceiver();
    }

    @Test
    public void refusedUploadShowsTheServersMessageAndCountsNoImage() throws Exception {
        signIn("13800000001");
        // Swapping the stored credential after signIn makes the backend refuse the upload: the
        // toast shows its login-expired message and the counter stays at 0 of 2.
        Global.getSpUserUtil().setCredAc("unknown");
        PhotoMainActivity a = open("0", "2", "0", "0");
        pick(a);
        idleUntil(() -> "登录已失效,请重新登录".equals(lastToast()));
        assertEquals("已选0/2张", imgNum(a));
        editor.unregisterBoradcastReceiver();
    }

    @Test
    public void editorTypesShowOnlyTheirPart() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        DdleEditor e = new DdleEditor(host);
        // In an image-only editor with a title the text field is hidden, and submit still demands
        // one image although no minimum was passed.
        e.StartOnImgExtra("avatar", "img", "上传头像");
        PhotoMainActivity img = Robolectric.buildActivity(PhotoMainActivity.class, nextStarted(host)).setup().get();
        assertEquals("上传头像", ((TextView) img.findViewById(R.id.editor_title)).getText().toString());
        assertEquals(android.view.View.GONE, img.findViewById(R.id.editor_text).getVisibility());
        img.findViewById(R.id.editor_submit).performClick();
        assertEquals("请至少选择1张图片", lastToast());
        e.startTextEditor("sign", "签名");
        PhotoMainActivity txt = Robolectric.buildActivity(PhotoMainActivity.class, nextStarted(host)).setup().get();
        assertEquals(android.view.View.GONE, txt.findViewById(R.id.editor_img_box).getVisibility());
        assertEquals(android.view.View.VISIBLE, txt.findViewById(R.id.editor_text).getVisibility());
        e.unregisterBoradcastReceiver();
    }
}
