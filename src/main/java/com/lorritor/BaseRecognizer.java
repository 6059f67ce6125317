/*
 * Base for recognizers that upload a bitmap as JPEG on a shared thread pool and deliver outcomes
 * to subclass callbacks on the handler's thread. submitImage queues a RecognizeTask whose upload
 * response comes back through the Future; results reach the subclass when code posts them with
 * sendMessage, and UiHandler maps each what code to one callback. Subclasses must implement the
 * front, back and upload-failure callbacks; the other hooks do nothing unless overridden.
 */
package com.lorritor;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.util.SparseArray;

import com.lorritor.api.AuthBuilder;
import com.lorritor.module.BaseResponse;
import com.lorritor.util.DeviceUtil;
import com.lorritor.util.ULog;

import java.io.ByteArrayOutputStream;
import java.lang.ref.WeakReference;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

abstract class BaseRecognizer {

    private final static String TAG = BaseRecognizer.class.getSimpleName();

    /**
     * Static, so all instances share it; used only for UiHandler's log line.
     */
    static SparseArray<String> resultDescriptions = new SparseArray<>();

    /**
     * Ten threads shared by all recognizers; further uploads wait in the pool's queue.
     */
    private static ExecutorService executor = Executors.newFixedThreadPool(10);

    protected UiHandler handler = null;

    BaseRecognizer() {
        // The no-argument Handler binds to the constructing thread's Looper, so a recognizer must
        // be created on a thread with one, and callbacks run there.
        handler = new UiHandler(BaseRecognizer.this);
        //识别过程中可能出现的结果
        resultDescriptions.append(99999, "图片上传失败");
        // append falls back to put for keys not above the largest, so each new recognizer
        // overwrites these entries rather than duplicating them.
        resultDescriptions.append(99998, "拍照上传失败");
        resultDescriptions.append(90001, "正面识别结果");
        resultDescriptions.append(90002, "背面识别结果");
        resultDescriptions.append(90003, "质量检测结果");
        resultDescriptions.append(90004, "质量检测超时");
        resultDescriptions.append(90005, "OCR 配置查询");
        resultDescriptions.append(90006, "清晰度阈值查询");
        ULog.i(TAG, " init handler ");
    }

    /*在主线程分发识别结果*/
    public static class UiHandler extends Handler {
        /**
         * Weak so queued messages do not keep a discarded recognizer alive; after collection
         * messages are only logged.
         */
        WeakReference<BaseRecognizer> owner;

        UiHandler(BaseRecognizer baseRecognizer) {
            owner = new WeakReference<>(baseRecognizer);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            BaseRecognizer baseRecognize = null;
            if (owner != null) {
                baseRecognize = owner.get();
            }
            ULog.i(TAG, "send message to UI main thread" + " what: " + msg.what + " desc:" + resultDescriptions.get(msg.what));
            // The cast runs for every message, so obj must be a BaseResponse or null.
            BaseResponse response = (BaseResponse) msg.obj;
            if (baseRecognize != null) {
                switch (msg.what) {
                    case 90001:
                        baseRecognize.onFrontResult(response);
                        break;
                    case 90002:
                        baseRecognize.onBackResult(response);
                        break;
                    case 99999:
                        baseRecognize.onImageUploadFailed(response);
                        break;
                    case 90003:
                        baseRecognize.onQualityResult(response);
                        break;
                    case 90004:
                        baseRecognize.onQualityTimeout();
                        break;
                    case 99998:
                        baseRecognize.onPhotoUploadFailed(response);
                        break;
                    case 90005:
                        baseRecognize.onOcrConfigResult(response);
                        break;
                    case 90006:
                        baseRecognize.onBrightnessThresholdResult(response);
                        break;
                    // Unknown codes are dropped.
                    default:
                        break;
                }
            }
        }
    }

    /*发送结果到主线程*/
    void sendMessage(int what, BaseResponse response) {
        // Passing the handler makes it the target, so sendToTarget delivers to UiHandler on its
        // Looper thread.
        Message message = Message.obtain(handler);
        if (message != null) {
            message.what = what;
            message.obj = response;
            message.sendToTarget();
        }
    }

    /*上传到服务器*/
    BaseResponse uploadImage(Context context, Bitmap photo, int quality) {
        // Blocks the calling thread for the whole upload; quality is the Bitmap.compress JPEG
        // quality, 0 to 100.
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        photo.compress(Bitmap.CompressFormat.JPEG, quality, baos);
        Map<String, String> map = new HashMap<>();
        // no_order is read from AuthBuilder.OUT_ORDER_ID at call time, then DeviceUtil adds its
        // fields to the same map.
        map.put("no_order", AuthBuilder.OUT_ORDER_ID);
        DeviceUtil.INSTANCE.putParams(map, context);
        return ApiClient.INSTANCE.uploadPhoto(baos.toByteArray(), map);
    }


    /*使用线程池 提交任务*/
    Future<BaseResponse> submitImage(Context context, Bitmap frontPhoto) {
        // Default JPEG quality is 80; the Future's get blocks until uploadPhoto returns.
        return this.executor.submit(new RecognizeTask(context, frontPhoto, 80));
    }

    Future<BaseResponse> submitImage(Context context, Bitmap frontPhoto, int quality) {
        return this.executor.submit(new RecognizeTask(context, frontPhoto, quality));
    }

    void onQualityResult(BaseResponse response) {

    }

    void onQualityTimeout() {

    }

    void onPhotoUploadFailed(BaseResponse response) {
    }

    void onOcrConfigResult(BaseResponse response) {
    }

    void onBrightnessThresholdResult(BaseResponse response) {
    }

    abstract void onImageUploadFailed(BaseResponse response);

    abstract void onFrontResult(BaseResponse response);

    abstract void onBackResult(BaseResponse response);

    class RecognizeTask implements Callable {

        private Context context;

        RecognizeTask(Context context, Bitmap bitmap, int quality) {
            this.context = context;
            this.bitmap = bitmap;
            this.quality = quality;
        }

        private Bitmap bitmap;
        private int quality;

        @Override
        public Object call() throws Exception {
            return recognize();
        }

        public BaseResponse recognize() throws Exception {
            //上传图片到服务器
            BaseResponse response = uploadImage(context, bitmap, quality);
            ULog.i(TAG, " -----------------------------------\n   ");
            // Logs a local-time stamp and the response JSON for tracing.
            ULog.i(TAG, " time " + new SimpleDateFormat("yyyyMMdd HH:mm:ss", Locale.getDefault()).format(new Date()));
            ULog.i(TAG, response.toJson());
            ULog.i(TAG, " -----------------------------------\n   ");
            return response;
        }
    }

}
