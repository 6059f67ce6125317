/*
 * Uploads ID card photos and submits them for recognition. It also runs an image quality check and
 * two configuration fetches, each on its own thread. submitFrontCard uploads three images through
 * futures, waits for them on a worker, then posts a request whose body depends on authType. A
 * successful front reply fills idResult, activity.token and several AuthBuilder statics, which
 * submitBackCard and finishAndReturn later read, so the front must succeed first. Workers report
 * through sendMessage codes, and the overridden handlers forward outcomes to IdCardCallback or
 * CaptureCallback. One requestId stamp is shared by the front, back and quality paths, so starting
 * any of them silences a pending result of another, and release silences them all.
 */
package com.lorritor;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Build;
import android.text.TextUtils;

import com.lorritor.api.AuthBuilder;
import com.lorritor.module.BaseResponse;
import com.lorritor.module.IDBean;
import com.lorritor.module.IDResponse;
import com.lorritor.module.IDSingleBean;
import com.lorritor.module.QualityRequestBean;
import com.lorritor.module.QualityResponse;
import com.lorritor.module.SendFileResponse;
import com.lorritor.ui.SuperActivity;
import com.lorritor.util.DeviceUtil;
import com.lorritor.util.ULog;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;

public class IdCardUploader extends BaseRecognizer {
    private static final String TAG = IdCardUploader.class.getSimpleName();
    /**
     * Set only by the second constructor; it drives the card submission flow.
     */
    private IdCardCallback callback;
    /**
     * Set only by the first constructor, and every use checks it for null.
     */
    private CaptureCallback qualityCallback;
    /**
     * Filled by the first successful front reply and extended by the back reply. finishAndReturn
     * reads it.
     */
    private IDResponse idResult;
    private Context context;
    /**
     * Start time of the newest submission or quality check. It is volatile because workers compare
     * it while other threads change it.
     */
    private volatile long requestId;
    private Gson gson;
    private SuperActivity activity;
    private Thread frontThread;
    private Thread qualityThread;
    private String authType;
    private int frontRetryCount = 0;
    private int backRetryCount = 0;


    /**
     * Only context and qualityCallback are set here, which is what checkIdCardQuality and the
     * quality handlers use. callback, activity and authType stay null.
     */
    public IdCardUploader(Context context, CaptureCallback qualityCallback) {
        this.qualityCallback = qualityCallback;
        this.context = context;
        gson = new Gson();
    }


    public IdCardUploader(IdCardCallback callback, SuperActivity activity, String authorType) {
        this.callback = callback;
        this.activity = activity;
        this.authType = authorType;
        // The activity doubles as the Context for quality checks.
        this.context = activity;
        gson = new Gson();
    }

    /**
     * 上传正面
     */
    public void submitFrontCard(final Bitmap lastBitmap, Bitmap frontBitmap, Bitmap avatarBitmap) {
        callback.setLoading(true);
        // The full card and the portrait are cached on the activity under these keys.
        activity.saveBitmap(lastBitmap, "sdk_url_frontcard");
        activity.saveBitmap(avatarBitmap, "sdk_url_photoget");
        // All three uploads are requested before the worker thread exists. The worker then blocks
        // on each get in turn.
        final Future frontFuture = submitImage(activity, lastBitmap, 80);
        // Despite its name, backFuture carries frontBitmap, and its filename becomes
        // idcard_front_original_photo.
        final Future backFuture = submitImage(activity, frontBitmap, 80);
        final Future photoFuture = submitImage(activity, avatarBitmap, 80);
        // Stamping requestId marks this run as the newest; any later submit, setRequestId or
        // release changes it and silences this run's result, errors included.
        final long currentStart = System.currentTimeMillis();
        requestId = currentStart;
        try {
            // Cancelling after the new stamp means an old worker that survives the interrupt
            // already fails the currentStart == requestId check. The uploads it was waiting on are
            // not cancelled.
            cancelFrontUpload();
            frontThread = new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        // A failing upload task surfaces here as an ExecutionException from get.
                        BaseResponse frontResponse = (BaseResponse) frontFuture.get();
                        BaseResponse photoResponse = (BaseResponse) photoFuture.get();
                        BaseResponse backResponse = (BaseResponse) backFuture.get();
                        // All three uploads must succeed. Otherwise each failed one is reported in
                        // its own 99999 message, so up to three messages can be sent.
                        if (frontResponse.isSuccess() && photoResponse.isSuccess() && backResponse.isSuccess()) {
                            String front_card = gson.fromJson(frontResponse.toJson(), SendFileResponse.class).filename;
                            String photo_get = gson.fromJson(photoResponse.toJson(), SendFileResponse.class).filename;
                            String back_card = gson.fromJson(backResponse.toJson(), SendFileResponse.class).filename;
                            ULog.i(TAG, "post client");
                            BaseResponse response;
                            // idcardsingleocr sends a single-side request marked "front". Every
                            // other authType builds the full IDBean for requestIdCardPre.
                            if ("idcardsingleocr".equals(authType)) {
                                IDSingleBean idBean = new IDSingleBean();
                                idBean.photo_get = photo_get;
                                idBean.photo_card = front_card;
                                idBean.side_card = "front";
                                idBean.idcard_front_original_photo = back_card;
                                idBean.no_order = AuthBuilder.OUT_ORDER_ID;
                                idBean.oid_authorder = AuthBuilder.OID_AUTH_ORDER;
                                String json = new Gson().toJson(idBean);
                                response = ApiClient.INSTANCE.requestIdCardSingleOcr(activity, json);
                            } else {
                                IDBean idBean = new IDBean();
                                idBean.user_id = AuthBuilder.USER_ID;
                                idBean.front_card = front_card;//正面图片
                                idBean.photo_get = photo_get;//肖像图片
                                idBean.idcard_front_original_photo = back_card; //用来显示的身份证
                                idBean.url_notify = AuthBuilder.URL_NOTIFY; //回调地址
                                idBean.token = activity.token;
                                idBean.bankcard_no = AuthBuilder.BANKCARD_NO;
                                idBean.info_ext = AuthBuilder.INFO_EXT;
                                idBean.mobile_auth = AuthBuilder.MOBILE_AUTH;
                                idBean.info_order = AuthBuilder.INFO_ORDER;
                                idBean.oid_authorder = AuthBuilder.OID_AUTH_ORDER;
                                idBean.no_order = AuthBuilder.OUT_ORDER_ID;
                                // Only these four authType values set type_order. Any other value
                                // leaves whatever IDBean holds, and that is passed to
                                // requestIdCardPre.
                                if ("auth".equals(authType)) {
                                    idBean.type_order = "1008";
                                } else if ("single_auth".equals(authType)) {
                                    idBean.type_order = "1007";
                                } else if ("auth_simple".equals(authType)) {
                                    idBean.type_order = "1012";
                                } else if ("recognize".equals(authType)) {
                                    idBean.type_order = "1022";
                                }
                                String authjson = gson.toJson(idBean);
                                response = ApiClient.INSTANCE.requestIdCardPre(activity, authjson, idBean.type_order);
                            }

                            //只处理最新一次请求的结果
                            if (currentStart == requestId) {
                                // idResult is filled only once. A later successful front reply
                                // changes nothing here, though its message is still sent.
                                if (response.isSuccess() && idResult == null) {
                                    idResult = gson.fromJson(response.toJson(), IDResponse.class);
                                    // The returned token is kept on the activity, where the back
                                    // submission picks it up.
                                    activity.token = idResult.token;
                                    // For auth_simple, AuthBuilder.OID_AUTH_ORDER keeps its
                                    // previous value.
                                    if (!"auth_simple".equals(authType)) {
                                        AuthBuilder.OID_AUTH_ORDER = idResult.oid_authorder;
                                    }
                                    AuthBuilder.ID_NO = idResult.id_no;
                                    AuthBuilder.ID_NAME = idResult.id_name;
                                }
                                if (!"700002".equals(response.ret_code)) {//返回700002时不计入提交次数
                                    frontRetryCount++;
                                }
                                sendMessage(90001, response);
                            }
                        } else {
                            if (currentStart == requestId) {
                                if (!frontResponse.isSuccess())
                                    sendMessage(99999, frontResponse);

                                if (!photoResponse.isSuccess())
                                    sendMessage(99999, photoResponse);

                                if (!backResponse.isSuccess())
                                    sendMessage(99999, backResponse);
                            }

                        }
                    } catch (Exception e) {
                        // ExecutionException, InterruptedException and the rest end the same way
                        e.printStackTrace();
                        if (currentStart == requestId)
                            sendMessage(99999, new BaseResponse("{\"ret_code\":\"900002\",\"ret_msg\":\"网络异常，连接服务器失败\"}"));
                    }
                }
            });
            frontThread.start();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void cancelFrontUpload() {
        try {
            if (frontThread != null) {
                frontThread.interrupt();
                frontThread.stop();
                frontThread = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Clearing the field in finally drops the reference even when interrupt or stop
            // throws.
            frontThread = null;
        }
    }

    /**
     * 修改请求标识，使正在进行的请求无法再返回结果
     *
     * @param idrequestId
     */
    public void setRequestId(long idrequestId) {
        this.requestId = idrequestId;
    }

    /**
     * 识别反面
     */
    public void submitBackCard(final Bitmap backCardBitmap, Bitmap backBitMap) {
        callback.setLoading(true);
        activity.saveBitmap(backCardBitmap, "sdk_url_backcard");
        // Uses uploadImage rather than submitImage. No earlier back worker is cancelled; only the
        // requestId stamp silences it.
        final Future frontFuture = uploadImage(activity, backCardBitmap);
        final Future photoFuture = uploadImage(activity, backBitMap);
        final long currentStart = System.currentTimeMillis();
        requestId = currentStart;
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    BaseResponse frontResponse = (BaseResponse) frontFuture.get();
                    BaseResponse photoResponse = (BaseResponse) photoFuture.get();
                    // Both uploads must succeed, and each failure gets its own 99999 message.
                    if (frontResponse.isSuccess() && photoResponse.isSuccess()) {
                        String back_card = gson.fromJson(frontResponse.toJson(), SendFileResponse.class).filename;
                        String idcard_back_original_photo = gson.fromJson(photoResponse.toJson(), SendFileResponse.class).filename;
                        BaseResponse response;
                        if ("idcardsingleocr".equals(authType)) {
                            IDSingleBean idBean = new IDSingleBean();
                            idBean.photo_card = back_card;
                            idBean.side_card = "back";
                            idBean.idcard_back_original_photo = idcard_back_original_photo;
                            // Relies on OID_AUTH_ORDER already set by the front reply. Unlike the
                            // front request, no_order is not sent.
                            idBean.oid_authorder = AuthBuilder.OID_AUTH_ORDER;
                            idBean.user_id = AuthBuilder.USER_ID;
                            String json = new Gson().toJson(idBean);
                            response = ApiClient.INSTANCE.requestIdCardSingleOcr(activity, json);
                        } else {
                            IDBean idBean = new IDBean();
                            idBean.user_id = AuthBuilder.USER_ID;
                            idBean.back_card = back_card;
                            idBean.idcard_back_original_photo = idcard_back_original_photo;
                            // The token comes from the front reply stored on the activity.
                            idBean.token = activity.token;
                            idBean.oid_authorder = AuthBuilder.OID_AUTH_ORDER;
                            if ("auth".equals(authType)) {
                                idBean.type_order = "1008";
                            } else if ("single_auth".equals(authType)) {
                                idBean.type_order = "1007";
                            } else if ("auth_simple".equals(authType)) {
                                idBean.type_order = "1012";
                            } else if ("recognize".equals(authType)) {
                                idBean.type_order = "1022";
                            }
                            String authjson = gson.toJson(idBean);
                            // The back uses requestIdCardOcr, while the front used
                            // requestIdCardPre.
                            response = ApiClient.INSTANCE.requestIdCardOcr(activity, authjson, idBean.type_order);
                        }

                        if (currentStart == requestId) {
                            if (response.isSuccess()) {
                                IDResponse backResponse = gson.fromJson(response.toJson(), IDResponse.class);
                                // Only branch_issued, start_card and url_backcard are merged into
                                // the idResult from the front run, so that object must already
                                // exist.
                                idResult.branch_issued = backResponse.branch_issued;
                                idResult.start_card = backResponse.start_card;
                                idResult.url_backcard = backResponse.url_backcard;
                            }
                            if (!"700002".equals(response.ret_code)) {//返回700002时不计入提交次数
                                backRetryCount++;
                            }
                            sendMessage(90002, response);
                        }

                    } else {
                        if (currentStart == requestId) {
                            if (!frontResponse.isSuccess())
                                sendMessage(99999, frontResponse);

                            if (!photoResponse.isSuccess())
                                sendMessage(99999, photoResponse);
                        }


                    }
                } catch (ExecutionException e) {
                    e.printStackTrace();
                    // Unlike submitFrontCard, these error sends skip the requestId check. A
                    // superseded back run can therefore still report 900002.
                    sendMessage(99999, new BaseResponse("{\"ret_code\":\"900002\",\"ret_msg\":\"网络异常，连接服务器失败\"}"));

                } catch (InterruptedException e) {
                    e.printStackTrace();
                    sendMessage(99999, new BaseResponse("{\"ret_code\":\"900002\",\"ret_msg\":\"网络异常，连接服务器失败\"}"));
                } catch (Exception e) {
                    e.printStackTrace();
                    sendMessage(99999, new BaseResponse("{\"ret_code\":\"900002\",\"ret_msg\":\"网络异常，连接服务器失败\"}"));
                }
            }
        }).start();
    }

    /**
     * 从服务器获取配置
     */
    public void fetchDeviceConfig() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                BaseResponse baseResponse;
                Map<String, String> header = new HashMap<>();
                // The map is serialized as the JSON body, with the device model under config_key.
                header.put("config_key", Build.MODEL);
                header.put("auth_key", AuthBuilder.AUTH_KEY);
                DeviceUtil.INSTANCE.putParams(header, activity);
                String jsonString = new Gson().toJson(header);
                baseResponse = ApiClient.INSTANCE.requestConfig(activity, jsonString);
                // No requestId check here: the reply is posted whenever the call returns.
                sendMessage(90005, baseResponse);
            }
        }).start();
    }

    public void fetchQualityParams() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                BaseResponse baseResponse;
                Map<String, String> header = new HashMap<>();
                header.put("model", Build.MODEL);
                header.put("auth_key", AuthBuilder.AUTH_KEY);
                // OCR_LEVEL is sent as a decimal string, for example 2 becomes "2".
                header.put("level", String.valueOf(AuthBuilder.OCR_LEVEL));
                DeviceUtil.INSTANCE.putParams(header, activity);
                String jsonString = new Gson().toJson(header);
                baseResponse = ApiClient.INSTANCE.requestModelConfig(activity, jsonString);
                sendMessage(90006, baseResponse);
            }
        }).start();
    }

    @Override
    void onBrightnessThresholdResult(BaseResponse baseResponse) {
        super.onBrightnessThresholdResult(baseResponse);
        // Base handling runs first, then IdCardCallback hears a quality failure.
        callback.onQualityFail(baseResponse);
    }

    @Override
    void onOcrConfigResult(BaseResponse baseResponse) {
        super.onOcrConfigResult(baseResponse);
        // Base handling runs first, then IdCardCallback hears a quality pass.
        callback.onQualityPass(baseResponse);
    }

    public void checkIdCardQuality(Bitmap bitmap) {
        cancelQualityCheck();
        if (qualityCallback != null) {
            qualityCallback.setLoading(true);
        }
        // Passes 100 where the card submissions pass 80.
        final Future idcardUploadFuture = submitImage(context, bitmap, 100);
        qualityThread = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // The stamp is taken inside the worker, so it dates from when this thread
                    // runs. It also silences any pending front or back submission.
                    long currentStart = System.currentTimeMillis();
                    requestId = currentStart;
                    // An interrupt from cancelQualityCheck during this wait makes get throw
                    // InterruptedException, which is only logged.
                    BaseResponse uploadResponse = (BaseResponse) idcardUploadFuture.get();
                    if (uploadResponse.isSuccess()) {
                        // Upload success is posted before the quality call and without the
                        // requestId check.
                        sendMessage(90004, uploadResponse);

                        SendFileResponse idcardResponse = gson.fromJson(uploadResponse.toJson(), SendFileResponse.class);
                        QualityRequestBean qualityRequestBean = new QualityRequestBean();
                        qualityRequestBean.idcard_photo = idcardResponse.filename;
                        // The quality call refers to the uploaded image only by its filename.
                        BaseResponse qualityResponse = ApiClient.INSTANCE.requestIdCardQuality(context, gson.toJson(qualityRequestBean));
                        ULog.i(qualityResponse.toJson());
                        if (requestId == currentStart) {
                            sendMessage(90003, qualityResponse);
                        }
                    } else {
                        if (requestId == currentStart) {
                            // Upload failures on this path use 99998 rather than the 99999 used by
                            // card submission.
                            sendMessage(99998, uploadResponse);
                        }
                    }
                } catch (ExecutionException e) {
                    // Exceptions here only print a stack trace; no message is posted.
                    e.printStackTrace();
                } catch (InterruptedException e) {
                    e.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        qualityThread.start();
    }

    @Override
    void onQualityTimeout() {
        super.onQualityTimeout();
        if (qualityCallback != null) {
            // On timeout, control returns to the capture callback through onStart.
            qualityCallback.onStart();
        }
    }

    @Override
    void onPhotoUploadFailed(BaseResponse uploadResult) {
        super.onPhotoUploadFailed(uploadResult);
        if (qualityCallback != null) {
            // The error is reported first, then loading is turned off.
            qualityCallback.onError(uploadResult);
            qualityCallback.setLoading(false);
        }
    }

    @Override
    void onQualityResult(BaseResponse qualityResult) {
        super.onQualityResult(qualityResult);
        if (qualityResult.isSuccess()) {
            // Success replies are mapped to QualityResponse. Failures go to onResponse unparsed.
            QualityResponse qualityResponse = gson.fromJson(qualityResult.toJson(), QualityResponse.class);
            if (qualityCallback != null) {
                qualityCallback.onQualityResult(qualityResponse);
            }
        } else {
            if (qualityCallback != null) {
                qualityCallback.onResponse(qualityResult);
            }
        }
    }


    public void cancelQualityCheck() {
        try {
            if (qualityThread != null) {
                // Interrupting wakes a worker blocked in get with InterruptedException.
                qualityThread.interrupt();
                qualityThread.stop();
                qualityThread = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    public void finishAndReturn() {
        ULog.i(TAG, "AuthBuilder.SHOW_CONFIRM  " + AuthBuilder.SHOW_CONFIRM);

        // Reads idResult, which a successful front reply must have filled for auth, single_auth,
        // recognize and idcardsingleocr. auth_simple and any other type do nothing here.
        if ("auth".equals(authType)) {
            // With SHOW_CONFIRM set, the parsed identity goes to the confirm screen. Otherwise
            // name and number are copied to AuthBuilder and the auth step starts at once.
            if (AuthBuilder.SHOW_CONFIRM) {
                activity.showConfirm(idResult);
            } else {
                AuthBuilder.ID_NAME = idResult.id_name;
                AuthBuilder.ID_NO = idResult.id_no;
                activity.startNextStep("auth");
            }
        } else if ("single_auth".equals(authType)) {
            // single_auth skips confirmation only when an ID number is already known and
            // SHOW_CONFIRM is off. Otherwise the confirm screen opens with mode single_auth.
            if (!TextUtils.isEmpty(AuthBuilder.ID_NO) && !AuthBuilder.SHOW_CONFIRM) {
                AuthBuilder.ID_NAME = idResult.id_name;
                AuthBuilder.ID_NO = idResult.id_no;
                activity.startNextStep("single_auth");
            } else {
                idResult.mode = "single_auth";
                activity.showConfirm(idResult);
            }
        } else if ("recognize".equals(authType) || "idcardsingleocr".equals(authType)) {
            activity.finishWithResult(new GsonBuilder().disableHtmlEscaping().create().toJson(idResult));
        }
    }

    @Override
    void onImageUploadFailed(BaseResponse imageResponse) {
        // Each handler result turns loading off before handing the reply to IdCardCallback.
        callback.setLoading(false);
        callback.onUploadFailed(imageResponse);
    }

    @Override
    void onFrontResult(BaseResponse frontResponse) {
        callback.setLoading(false);
        callback.onFrontResult(frontResponse);
    }

    @Override
    void onBackResult(BaseResponse backResponse) {
        callback.setLoading(false);
        callback.onBackResult(backResponse);
    }

    public int getBackRetryCount() {
        // Back submissions counted by the newest runs; the front counter has no getter here.
        return backRetryCount;
    }


    public void release() {
        // -1 matches no time stamp, so every running worker drops its result. Clearing the handler
        // also discards messages already queued.
        requestId = -1;
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
        ULog.i(" release handler ");
    }


    /**
     * Receives front, back, upload-failure and quality outcomes from the overrides above. Those
     * overrides call setLoading(false) first, except for the quality pair.
     */
    public interface IdCardCallback {
        void onUploadFailed(BaseResponse response);

        void setLoading(boolean visible);

        void onFrontResult(BaseResponse response);

        void onBackResult(BaseResponse response);

        void onQualityPass(BaseResponse pass);

        void onQualityFail(BaseResponse fail);
    }
}
