/*
 * Opens one of two VideoActivity screens with a VideoBean placed in the intent bundle under the
 * key videoBean, and keeps the caller's callback in a static field. onReturn later forwards a
 * message to that callback, choosing the method by status code.
 */
package com.pririnix.app.yewubanli.utils;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.pririnix.app.yewubanli.agency.VideoActivity;

public class VideoUtils {
    /**
     * 视频录制回调接口
     */
    public interface VideoCallback {
        void videoSuccess(String oringinPath);
        void videoFailure(String error_msg);
    }
    public static void goToVideo1(Activity activity, VideoBean videoBean, VideoUtils.VideoCallback Callback){
        // The callback is stored before the activity starts, so it is in place when a result is
        // reported.
        videoCallback = Callback;
        startIntent1(activity, videoBean);
    }
    public static void goToVideo(Activity activity, VideoBean videoBean, VideoUtils.VideoCallback Callback){
        videoCallback = Callback;
        startIntent(activity, videoBean);
    }
    /**
     * Holds only the latest callback; each goToVideo or goToVideo1 call replaces the previous one.
     */
    public static VideoCallback videoCallback = null;
    private static void startIntent(Activity activity, VideoBean videoBean) {
        Intent intent = new Intent();
        intent.setClass(activity, VideoActivity.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable("videoBean", videoBean);
        intent.putExtras(bundle);
        activity.startActivity(intent);
    }
    private static void startIntent1(Activity activity, VideoBean videoBean) {
        Intent intent = new Intent();
        intent.setClass(activity, com.pririnix.app.multicard.activity.VideoActivity.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable("videoBean", videoBean);
        intent.putExtras(bundle);
        activity.startActivity(intent);
    }
    VideoBean videoBean = new VideoBean();

    //返回的status=1是指成功，=2是指失败，
    public static void onReturn(int VIDEOMENT_STATUS, String msg) {
        switch (VIDEOMENT_STATUS) {
            case VIDEO_SUCCESS://返回成功处理

                videoCallback.videoSuccess(msg);
                break;
            case VIDEO_FAILURE://返回失败处理
                videoCallback.videoFailure(msg);
                break;
            default:

                break;
        }
    }

    private static final int VIDEO_SUCCESS = 1;//返回成功处理
    private static final int VIDEO_FAILURE = 2;//返回失败处理
}
