/*
 * Robolectric tests of the signing flow. The terms screen loads the application's terms page, and
 * once the server reports it unsigned it offers a button that opens the drawing pad after a
 * confirm dialog. The pad uploads a drawn PNG and returns its path, and the terms screen sends
 * that path with the application id. The tests also check that an empty or cleared pad sends
 * nothing, and that an unknown application or an expired token each get a toast.
 */
package com.pririnix.app.capture;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.pririnix.app.AppTestBase;
import com.pririnix.app.R;
import com.pririnix.app.yewubanli.activity.SignatureActivity;
import com.pririnix.backend.Backend;
import com.ws.app.base.config.Global;
import com.ws.app.notarization.PaintViewActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;

import java.time.Duration;

@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SignatureTest extends AppTestBase {

    /**
     * The terms screen takes the application id as sqlist_id, and moving the clock 300 ms runs
     * main-thread work posted within that time.
     */
    private static SignatureActivity openTerms(String id) {
        SignatureActivity act = Robolectric.buildActivity(SignatureActivity.class,
                new Intent().putExtra("sqlist_id", id)).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        return act;
    }

    /** A finger stroke across the pad. */
    private static void draw(View pad) {
        // One stroke: down, move and up at three points with 10 ms between events, all sharing one
        // down time as a single gesture.
        long t = SystemClock.uptimeMillis();
        pad.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 20, 20, 0));
        pad.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, 80, 60, 0));
        pad.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, 140, 30, 0));
    }

    @Test
    public void signatureIsDrawnUploadedAndSent() {
        signIn("13800000001");
        SignatureActivity act = openTerms("1");
        TextView btn = act.findViewById(R.id.btn_signature);
        // The button text changes only after the server's status answer arrives on another thread,
        // so the test waits for it.
        idleUntil(() -> "同意并签名".equals(btn.getText().toString()));
        // The page address is built from the application id: id 1 loads sqxy_1.html.
        assertEquals("http://img.example/html/sqxy_1.html",
                shadowOf((WebView) act.findViewById(R.id.wb_xiangqing)).getLastLoadedUrl());
        assertTrue(btn.isEnabled());

        btn.performClick();
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("签名即表示您已阅读并同意以上内容，确认签名吗？", shadowOf(confirm).getMessage().toString());
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Intent toPad = nextStarted(act);
        assertEquals(PaintViewActivity.class.getName(), toPad.getComponent().getClassName());

        PaintViewActivity pad = Robolectric.buildActivity(PaintViewActivity.class, toPad).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        // The drawing view is the first child of the fl_paint frame.
        draw(((ViewGroup) pad.findViewById(R.id.fl_paint)).getChildAt(0));
        pad.findViewById(R.id.btn_paint_save).performClick();
        idleUntil(pad::isFinishing);
        // Result code 20 carries the uploaded path and the server prefix back to the terms screen.
        assertEquals(20, shadowOf(pad).getResultCode());
        Intent result = shadowOf(pad).getResultIntent();
        byte[] png = backend.file(result.getStringExtra("path"));
        // The first two bytes, 0x89 and 'P', show that the stored file is a PNG.
        assertEquals((byte) 0x89, png[0]);
        assertEquals('P', png[1]);
        assertEquals(backend.url(), result.getStringExtra("pre"));

        // The pad's result is handed to the terms screen by hand, with the same code 20.
        shadowOf(act).receiveResult(toPad, 20, result);
        // A new dialog takes the place of the confirm dialog once the send request is answered.
        idleUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != confirm);
        AlertDialog done = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("上传成功", shadowOf(done).getMessage().toString());
        // The send request carries the application id and the exact uploaded path.
        Backend.Req sent = lastRequest("mysqlist", "SqlistOfSq");
        assertEquals("1", sent.p("id"));
        assertEquals(result.getStringExtra("path"), sent.p("path"));
        // The negative button of the success dialog closes the terms screen.
        done.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idleUntil(act::isFinishing);

        // signed: the terms now say so and the button is off
        SignatureActivity again = openTerms("1");
        TextView btn2 = again.findViewById(R.id.btn_signature);
        // Reopening the same application shows it as signed with the button disabled, which proves
        // the back end kept the signature.
        idleUntil(() -> "已签名".equals(btn2.getText().toString()));
        assertFalse(btn2.isEnabled());
    }

    @Test
    public void emptyPadIsNotSentAndClearEmptiesIt() {
        signIn("13800000002");
        PaintViewActivity pad = Robolectric.buildActivity(PaintViewActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        int before = backend.log.size();
        // Saving an empty pad gives a toast and sends no request.
        pad.findViewById(R.id.btn_paint_save).performClick();
        assertEquals("请先签名", lastToast());

        draw(((ViewGroup) pad.findViewById(R.id.fl_paint)).getChildAt(0));
        // Clearing after a stroke empties the pad again, so the second save neither sends nor
        // closes the screen.
        pad.findViewById(R.id.btn_paint_clear).performClick();
        pad.findViewById(R.id.btn_paint_save).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(before, backend.log.size());
        assertFalse(pad.isFinishing());
    }

    @Test
    public void unknownApplicationOrTokenIsRefused() {
        signIn("13800000002");
        // The back end knows no application with id 99.
        openTerms("99");
        idleUntil(() -> "申请不存在".equals(lastToast()));
        // Replacing the stored token with one the back end never issued makes the next status
        // request fail as an expired login.
        Global.getSpUserUtil().setCredAc("expired");
        openTerms("1");
        idleUntil(() -> "登录已失效,请重新登录".equals(lastToast()));
    }
}
