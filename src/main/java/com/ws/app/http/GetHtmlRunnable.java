package com.ws.app.http;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

/** 一次请求: 表单或文件上传, 结果在主线程交给 CallBack, 失败时 Handler 也收到 what 0 */
public class GetHtmlRunnable implements Runnable {

    /**
     * Both methods are always called on the main thread.
     */
    public interface CallBack {
        void loadSuccess(Httpbackdata data);

        void loadError(String error);
    }

    private static final String BOUNDARY = "----wsapp7d4a6d158c9";
    /**
     * Posting through the main looper puts callbacks on the UI thread, whatever thread runs this.
     */
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private final String url;
    private final String[] keys;
    private final String[] vals;
    private final Handler handler;
    private final CallBack callBack;
    private File file;
    private String fileField;
    private int what;

    public GetHtmlRunnable(String url, String[] keys, String[] vals, Handler handler, CallBack callBack) {
        this.url = url;
        this.keys = keys;
        this.vals = vals;
        this.handler = handler;
        this.callBack = callBack;
    }

    /** 上传: 成功时 Handler 收到 what 和 Httpbackdata */
    GetHtmlRunnable(File file, String fileField, int what, Handler handler, Map<String, String> params) {
        // Keys and values come from the same map, so position i pairs up only if the map is not
        // changed in between. Uploads have no callback and report only through the handler.
        this(Config.UPLOAD_URL, params.keySet().toArray(new String[0]), params.values().toArray(new String[0]), handler, null);
        this.file = file;
        this.fileField = fileField;
        this.what = what;
    }

    @Override
    public void run() {
        final Httpbackdata back;
        try {
            String body = post();
            try {
                back = Httpbackdata.parse(body);
            } catch (Exception e) {
                // Unparseable bodies get a fixed message instead of the raw text.
                throw new Exception("数据格式错误");
            }
            // Only the text "0" counts as success; a missing code reads as "" and fails. The error
            // is the server's msg, and it may be empty.
            if (!"0".equals(back.getDataMapValueByKey("code"))) {
                throw new Exception(back.getDataMapValueByKey("msg"));
            }
        } catch (Exception e) {
            // Exceptions with no message use toString, so the error is never null.
            final String error = e.getMessage() == null ? e.toString() : e.getMessage();
            Logger.e("GetHtmlRunnable", url + " " + error);
            MAIN.post(new Runnable() {
                public void run() {
                    if (callBack != null) callBack.loadError(error);
                    // The handler gets what 0 on every failure, even when a callback exists. An
                    // empty error reaches the callback but is ignored by CommonActivity's handler.
                    if (handler != null) handler.sendMessage(Message.obtain(handler, 0, error));
                }
            });
            // Returning here keeps the success post from running.
            return;
        }
        MAIN.post(new Runnable() {
            public void run() {
                if (callBack != null) callBack.loadSuccess(back);
                // For plain requests, success goes only to the callback; only uploads also message
                // the handler.
                if (file != null && handler != null) handler.sendMessage(Message.obtain(handler, what, back));
            }
        });
    }

    private String post() throws Exception {
        // Redirection through Config.toServer happens at send time.
        HttpURLConnection conn = (HttpURLConnection) new URL(Config.toServer(url)).openConnection();
        conn.setConnectTimeout(10000);
        conn.setReadTimeout(30000);
        conn.setDoOutput(true);
        conn.setRequestMethod("POST");
        OutputStream out;
        if (file == null) {
            conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            StringBuilder sb = new StringBuilder();
            // Null keys send an empty body. vals must be at least as long as keys.
            for (int i = 0; keys != null && i < keys.length; i++) {
                if (i > 0) sb.append('&');
                // UTF-8 URL encoding lets values containing "&", "=" or Chinese text pass intact.
                sb.append(URLEncoder.encode(keys[i], "UTF-8")).append('=')
                        .append(URLEncoder.encode(vals[i] == null ? "" : vals[i], "UTF-8"));
            }
            out = conn.getOutputStream();
            out.write(sb.toString().getBytes("UTF-8"));
        } else {
            conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + BOUNDARY);
            out = conn.getOutputStream();
            // Each form field is its own part, opened by "--" plus the boundary; the CRLFs are
            // required by the multipart format.
            for (int i = 0; i < keys.length; i++) {
                out.write(("--" + BOUNDARY + "\r\nContent-Disposition: form-data; name=\"" + keys[i]
                        + "\"\r\n\r\n" + (vals[i] == null ? "" : vals[i]) + "\r\n").getBytes("UTF-8"));
            }
            out.write(("--" + BOUNDARY + "\r\nContent-Disposition: form-data; name=\"" + fileField
                    + "\"; filename=\"" + file.getName() + "\"\r\nContent-Type: application/octet-stream\r\n\r\n").getBytes("UTF-8"));
            InputStream in = new FileInputStream(file);
            copy(in, out);
            in.close();
            // The closing boundary ends with "--" after the file bytes.
            out.write(("\r\n--" + BOUNDARY + "--\r\n").getBytes("UTF-8"));
        }
        out.close();
        // A status of 400 or more reads the error stream, so the server's body is still parsed.
        InputStream in = conn.getResponseCode() < 400 ? conn.getInputStream() : conn.getErrorStream();
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        copy(in, bytes);
        in.close();
        return bytes.toString("UTF-8");
    }

    private static void copy(InputStream in, OutputStream out) throws Exception {
        byte[] buf = new byte[8192];
        int n;
        while ((n = in.read(buf)) > 0) out.write(buf, 0, n);
    }
}
