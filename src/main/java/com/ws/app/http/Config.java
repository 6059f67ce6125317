package com.ws.app.http;

import com.ws.app.base.config.Global;

import java.net.URI;

public class Config {

    public static boolean IS_TEST_MODE = false;

    /** 网页里的js桥名称 */
    public static final String WEB_JS_MODULE = "credit";

    /** 上传文件的接口 */
    public static final String UPLOAD_URL = "https://api.example/api.php?_v=1";

    public static int getVersionCode() {
        return Global.getVersionCode();
    }

    /** 设置了 ws.server 时, 请求发往该地址, 保留代码里写的路径和参数 */
    public static String toServer(String url) {
        String server = System.getProperty("ws.server");
        if (server == null || server.length() == 0 || url == null || !url.startsWith("http")) {
            return url;
        }
        try {
            URI u = URI.create(url);
            return server + url.substring(url.indexOf(u.getRawAuthority()) + u.getRawAuthority().length());
        } catch (Exception notAUrl) {
            return url;
        }
    }
}
