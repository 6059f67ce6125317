/*
 * After the base setup, initialises the image loader with default settings and keeps the push
 * agent in a static field.
 */
package com.pririnix.app.wsapplication;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.umeng.message.PushAgent;
import com.ws.app.base.application.BaseApplication;

public class WsApplication extends BaseApplication {

    public static PushAgent mPushAgent;

    @Override
    public void onCreate() {
        super.onCreate();
        // Must run before any displayImage call, such as the carousel's.
        ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
        mPushAgent = PushAgent.getInstance(this);
    }
}
