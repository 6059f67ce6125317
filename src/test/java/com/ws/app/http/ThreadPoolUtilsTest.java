/*
 * Checks ThreadPoolUtils.getStrFromServer against the test backend. A request must reach the
 * server with its callback run on the main thread, and each kind of failure must reach loadError
 * and the handler. Result records the data or error and the thread it was called on, and handler
 * keeps a copy of every message it is given. The unreachable case points the ws.server system
 * property at a local port and puts the backend URL back in a finally block, so later tests reach
 * the backend.
 */
package com.ws.app.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.pririnix.app.AppTestBase;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

public class ThreadPoolUtilsTest extends AppTestBase {

    private final List<Message> handled = new ArrayList<Message>();
    private final Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            // Message.obtain copies the message, because the looper recycles the original once
            // handleMessage returns.
            handled.add(Message.obtain(msg));
        }
    };

    /**
     * Each field stays null until its callback runs. thread is set by both callbacks, so it marks
     * that an answer came.
     */
    private static class Result extends DefaultCallBack {
        Httpbackdata data;
        String error;
        Thread thread;

        @Override
        public void loadSuccess(Httpbackdata d) {
            data = d;
            thread = Thread.currentThread();
        }

        @Override
        public void loadError(String e) {
            error = e;
            thread = Thread.currentThread();
        }
    }

    @Test
    public void requestReachesServerAndAnswersOnMainThread() {
        String token = signIn("13800000001");
        Result r = new Result();
        ThreadPoolUtils.getStrFromServer("http://shop.app.example/apiv7.php/", new String[]{"mod", "action", "link", "u_token", "title"},
                new String[]{"dong", "sharelink", "http://m.app.example/a.html", token, "标题"}, handler, r);
        idleUntil(() -> r.thread != null);
        // The callback runs on the main looper's thread even though the request goes through the
        // pool.
        assertSame(Looper.getMainLooper().getThread(), r.thread);
        assertEquals("分享成功", r.data.getDataMapValueByKey("msg"));
        // The Chinese title arrives unchanged as a parameter.
        assertEquals("标题", lastRequest("dong", "sharelink").p("title"));
    }

    @Test
    public void failuresReachLoadErrorAndHandler() {
        Result unknownToken = new Result();
        ThreadPoolUtils.getStrFromServer("http://shop.example/apiv7.php/", new String[]{"mod", "action", "u_token", "imgs"},
                new String[]{"dong", "add", "nobody", "a.png"}, handler, unknownToken);
        idleUntil(() -> unknownToken.thread != null && handled.size() == 1);
        assertEquals("登录已失效,请重新登录", unknownToken.error);
        // Besides loadError, the error reaches the handler as what 0 with the error text as obj.
        assertEquals(0, handled.get(0).what);
        assertEquals(unknownToken.error, handled.get(0).obj);

        Result refused = new Result();
        ThreadPoolUtils.getStrFromServer("http://shop.example/apiv7.php/", new String[]{"mod", "action", "u_token", "imgs"},
                new String[]{"dong", "add", signIn("13800000001"), ""}, handler, refused);
        idleUntil(() -> refused.thread != null);
        // A signed-in request with an empty imgs value is refused with the server's own message.
        assertEquals("没有图片", refused.error);

        // The request is sent to port 1 on the local host, so it fails before any reply.
        System.setProperty("ws.server", "http://127.0.0.1:1");
        Result unreachable = new Result();
        try {
            ThreadPoolUtils.getStrFromServer("http://shop.example/apiv7.php/", new String[]{"mod"}, new String[]{"dong"}, handler, unreachable);
            // Each of the three failures sent one message, so the handler holds three.
            idleUntil(() -> unreachable.thread != null && handled.size() == 3);
        } finally {
            System.setProperty("ws.server", backend.url());
        }
        assertNotNull(unreachable.error);
        // A failure leaves data null.
        assertTrue(unreachable.data == null);
    }
}
