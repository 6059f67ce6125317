/*
 * Exercises the shared screen base and its HTTP helpers: image upload through the thread pool, the
 * loading dialog, a reply that is not JSON, and the flattening done by Httpbackdata.parse. The
 * Screen subclass records every success and error callback as a pair of payload and request code.
 * Each test fires a request, waits until that list is non-empty and inspects the first entry. The
 * upload check uses the backend's request log and stored file to compare byte for byte with what
 * was sent.
 */
package com.ws.app.base.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.pririnix.app.AppTestBase;
import com.pririnix.backend.Backend;
import com.ws.app.http.Httpbackdata;
import com.ws.app.http.ThreadPoolUtils;
import com.ws.app.utils.dialog.DialogUtil;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CommonActivityTest extends AppTestBase {

    /** A screen that keeps what reaches onLoadStrSuccess and onLoadStrError. */
    public static class Screen extends CommonActivity {
        /**
         * Entries are [Httpbackdata, what] on success and [error text, what] on error, in arrival
         * order.
         */
        final List<Object[]> got = new ArrayList<Object[]>();

        @Override
        protected void onLoadStrSuccess(Httpbackdata backdata, int what) {
            got.add(new Object[]{backdata, what});
        }

        @Override
        protected void onLoadStrError(String error, int what) {
            got.add(new Object[]{error, what});
        }
    }

    /**
     * JUnit builds a new test instance for each test method, so each test gets its own set-up
     * screen and an empty list.
     */
    private final Screen screen = Robolectric.buildActivity(Screen.class).setup().get();

    @Test
    public void uploadPathsComeBackThroughTheHandler() throws Exception {
        // The bytes include a zero, a CR LF pair and a byte above 0x7F; the byte-for-byte
        // comparison below fails if any of them is altered in transit.
        byte[] bytes = {(byte) 0x89, 'P', 'N', 'G', 0, 1, 2, '\r', '\n', 3};
        File file = File.createTempFile("photo", ".png");
        Files.write(file.toPath(), bytes);
        Map<String, String> params = new HashMap<String, String>();
        params.put("u_token", signIn("13800000001"));
        ThreadPoolUtils.uploadImg(file, 7, screen.mhandler, params, "picture");
        idleUntil(() -> !screen.got.isEmpty());

        // The request code 7 passed to uploadImg comes back as the second element.
        assertEquals(7, screen.got.get(0)[1]);
        String paths = ((Httpbackdata) screen.got.get(0)[0]).getDataMapValueByKey("paths");
        assertTrue(paths.startsWith(backend.url()));
        // The part after the backend URL is the key under which the backend stored the upload.
        assertArrayEquals(bytes, backend.file(paths.substring(backend.url().length())));
        Backend.Req req = backend.log.get(backend.log.size() - 1);
        // The last logged request is the upload itself: the file is sent under the given field
        // name and the token as an ordinary parameter.
        assertEquals("picture", req.fileField);
        assertEquals(params.get("u_token"), req.p("u_token"));
    }

    @Test
    public void aSecondLoadingDialogClosesTheFirst() {
        DialogUtil.showLoadingDialog(screen);
        android.app.Dialog first = ShadowDialog.getLatestDialog();
        DialogUtil.showLoadingDialog(screen);
        // Only one stop is issued, yet the first dialog is closed, so the second show must have
        // closed it.
        DialogUtil.stopDialog();
        assertFalse(first.isShowing());
    }

    @Test
    public void aReplyThatIsNoJsonIsAnErrorOnTheHandler() {
        backend.on("test", "broken", req -> {
            throw new IllegalStateException("no reply");
        });
        screen.getHtmlFromServer("http://api.example/api.php?_v=1", new String[]{"mod", "action"},
                new String[]{"test", "broken"}, 3);
        idleUntil(() -> !screen.got.isEmpty());
        // The error arrives with request code 0, not the 3 that was passed in.
        assertArrayEquals(new Object[]{"数据格式错误", 0}, screen.got.get(0));
    }

    @Test
    public void repliesFlattenAndMissingKeysReadEmpty() throws Exception {
        // Scalars come back as strings, and null values and absent keys as empty strings. Objects
        // and arrays come back as their JSON text, while list is taken out of the map into the row
        // array.
        Httpbackdata back = Httpbackdata.parse("{\"code\":\"0\",\"n\":3,\"ok\":true,\"nil\":null,\"user\":{\"id\":1},"
                + "\"tags\":[\"a\",\"b\"],\"list\":[{\"id\":5,\"expert\":[{\"name\":\"王\"}]},{\"id\":6}]}");
        assertEquals("3", back.getDataMapValueByKey("n"));
        assertEquals("true", back.getDataMapValueByKey("ok"));
        assertEquals("", back.getDataMapValueByKey("nil"));
        assertEquals("", back.getDataMapValueByKey("title"));
        assertEquals("{\"id\":1}", back.getDataMapValueByKey("user"));
        assertEquals("[\"a\",\"b\"]", back.getDataMapValueByKey("tags"));
        assertTrue(!back.getDataMap().containsKey("list"));
        assertEquals(2, back.getDataListNum());
        assertEquals("5", back.getDataListArray().get(0).get("id"));
        String expert = back.getDataListArray().get(0).get("expert");
        // Nested arrays inside a row stay as JSON text and are turned into rows by
        // StringToListArray.
        assertEquals("王", Httpbackdata.StringToListArray(expert).get(0).get("name"));

        Httpbackdata bare = Httpbackdata.parse("{\"code\":\"0\"}");
        // Without list the row count is 0, and an empty string parses to no rows.
        assertEquals(0, bare.getDataListNum());
        assertEquals(0, Httpbackdata.StringToListArray("").size());
    }
}
