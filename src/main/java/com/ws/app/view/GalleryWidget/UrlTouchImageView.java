/*
 * An image view that loads an image from a server address through the shared image loader. It
 * keeps the loaded bitmap in a public field for other code to read.
 */
package com.ws.app.view.GalleryWidget;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.ws.app.http.Config;

/** 一页图片, 载入后的图保存在 bitmapimg */
public class UrlTouchImageView extends ImageView {

    public Bitmap bitmapimg;

    public UrlTouchImageView(Context context) {
        super(context);
        setScaleType(ScaleType.FIT_CENTER);
    }

    public void setUrl(String url) {
        // bitmapimg stays null until the first load completes. It is not cleared when a later load
        // fails or is cancelled, so it can still hold the previous image.
        ImageLoader.getInstance().displayImage(Config.toServer(url), this, new SimpleImageLoadingListener() {
            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                bitmapimg = loadedImage;
            }
        });
    }
}
