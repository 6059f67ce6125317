/*
 * Holds fixed strings for sharing content: a local image path, a site link and site name, and a
 * default URL, title, name and image link.
 */
package com.ws.app.base.config;

public class ShareUtils {
    /**
     * demo 本地图片地址，正式版本请上传到企业服务器
     */
    public static final String IMAGE_PATH = "/sdcard/test.jpg";
    public static final String SITE_URL = "http://sharesdk.cn";
    public static final String WEB_SITE = "ShareSDK";

    /**
     * 商品默认网址
     */
    public static final String DEFAULT_URL = "www.app-site.example";
    /**
     * 商品默认标题
     */
    public static final String DEFAULT_TITLE = "示例应用";
    /**
     * 商品默认内容二维码扫描下载吧!
     */
    public static final String DEFAULT_NAME = "示例应用";
    /**
     * 商品默认图片
     */
    public static final String DEFAULT_IMG = "http://www.app-img.example/Public/qyzx/zxbaogao/fenxiang.png";
}
