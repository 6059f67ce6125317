/*
 * Recognizes a bank card photo on a worker thread in two network steps. It first uploads the
 * JPEG-compressed bitmap, then sends the returned filename with the AuthBuilder sign fields to the
 * bank card OCR call. The OCR reply is flattened into the shared resultJson through
 * parseOcrResult. It is also copied field by field into bankResponse, which is what the listener
 * receives as the front result. requestId holds the start time of the newest request, and a worker
 * posts its outcome only while its own stamp still matches. setRequestId and release change it to
 * drop pending results. returnResult hands resultJson to whichever AuthBuilder listeners are set
 * and finishes the activity.
 */
package com.lorritor;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import com.lorritor.api.AuthBuilder;
import com.lorritor.module.BaseResponse;
import com.lorritor.module.OCRBankResponse;
import com.lorritor.module.OCRDriveBean;
import com.lorritor.module.SendFileResponse;
import com.lorritor.ui.SuperActivity;
import com.lorritor.util.DeviceUtil;
import com.lorritor.util.ULog;
import com.google.gson.Gson;

import java.io.ByteArrayOutputStream;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class BankCardRecognizer extends OcrResultParser {
    private static final String TAG = BankCardRecognizer.class.getSimpleName();
    private Thread recognizeThread;
    private ResultListener callback;
    private SuperActivity activity;
    /**
     * Start time of the newest request. It is volatile because the worker thread reads it while
     * the caller's thread may overwrite it.
     */
    private volatile long requestId;
    /**
     * Accumulates the flattened OCR output across calls, since keys are only added or overwritten
     * and never removed. returnResult sends it.
     */
    private JSONObject resultJson;
    /**
     * Built from the OCR reply and handed to the listener in place of the raw response.
     */
    private OCRBankResponse bankResponse;
    private String authType;
    private int retryCount = 0;


    public BankCardRecognizer(ResultListener listener, SuperActivity activity, String authorType) {
        this.callback = listener;
        this.activity = activity;
        authType = authorType;
        // Both result holders exist from construction, so the worker can write into them without
        // null checks.
        bankResponse = new OCRBankResponse();
        resultJson = new JSONObject();
    }


    /**
     * 上传识别银行卡
     *
     * @param bankcardBitmap
     */
    public void recognizeBankCard(final Bitmap bankcardBitmap) {
        callback.setLoading(true);
        ULog.i(TAG, " reset bitmap ");
        // This key matches the one returnResult reads back from activity.imageCache to attach the
        // photo.
        activity.saveBitmap(bankcardBitmap, "sdk_bank_card_photo");
        try {
            // Stamps this request as the newest before it starts, then stops the previous
            // recognition thread so that only the latest image is being processed.
            final long currentStart = System.currentTimeMillis();
            requestId = currentStart;
            cancelBankUpload();
            recognizeThread = new Thread(new Runnable() {
                @Override
                public void run() {
                    BaseResponse bankcardUpload = uploadBankImage(bankcardBitmap);
                    if (bankcardUpload.isSuccess()) {
                        String bankCardPhoto = new Gson().fromJson(bankcardUpload.toJson(), SendFileResponse.class).filename;
                        OCRDriveBean ocrDriveBean = new OCRDriveBean();
                        ocrDriveBean.header.sign_time = AuthBuilder.SIGN_TIME;
                        ocrDriveBean.header.sign = AuthBuilder.SIGN;
                        ocrDriveBean.body.bank_card_photo = bankCardPhoto;
                        BaseResponse baseResponse = ApiClient.INSTANCE.requestBankCardOcr(activity, new Gson().toJson(ocrDriveBean));
                        try {
                            // The same reply is read twice: once into resultJson by parseOcrResult
                            // and once here for ret_code and the card fields.
                            JSONObject jsonObject = new JSONObject(baseResponse.toJson());
                            parseOcrResult(baseResponse.toJson(), resultJson);
                            // Without a "result" object, bankResponse takes this response's own code.
                            if (jsonObject.has("result")) {
                                JSONObject result = jsonObject.optJSONObject("result");
                                String message = result.optString("message");
                                String erroorCode = result.optString("errorcode");
                                boolean success = result.optBoolean("success");
                                // Worked example: result
                                // {"success":false,"errorcode":"E1","message":"m"} gives ret_code
                                // "E1" and ret_msg "m". With success true, ret_code is "000000"
                                // whatever errorcode holds.
                                bankResponse.ret_code = success ? "000000" : erroorCode;
                                bankResponse.ret_msg = message;
                            } else {
                                bankResponse.ret_code = baseResponse.ret_code;
                                bankResponse.ret_msg = baseResponse.ret_msg;
                            }
                            // Card fields are copied only when bankResponse.isSuccess() holds for
                            // the code just set and a data object exists. Otherwise bankResponse
                            // keeps the card fields of any earlier call.
                            if (bankResponse.isSuccess() && jsonObject.has("data")) {
                                JSONObject data = jsonObject.optJSONObject("data");
                                String dataJson = data.toString();
                                JSONObject fontJson = new JSONObject(dataJson);
                                OCRBankResponse fontResponse = new Gson().fromJson(dataJson, OCRBankResponse.class);
                                Log.i(TAG, "run: fontResponse " + fontResponse.toString());
                                bankResponse.bank_card_photo = fontResponse.bank_card_photo;
                                bankResponse.bank_card_no = fontResponse.bank_card_no;
                                bankResponse.bank_name = fontResponse.bank_name;
                                bankResponse.card_type = fontResponse.card_type;
                                bankResponse.org_code = fontResponse.org_code;
                                // partner_order_id is read from the raw data object rather than
                                // from the Gson mapping.
                                bankResponse.partner_order_id = fontJson.optString("partner_order_id");
                            }
                            if (currentStart == requestId) {
                                if (!"700002".equals(baseResponse.ret_code)) {//返回700002时不计入提交次数
                                    retryCount++;
                                }
                                // The raw response travels in the message, but onFrontResult
                                // ignores it and passes bankResponse on.
                                sendMessage(90001, baseResponse);
                            }

                        } catch (JSONException e) {
                            // A malformed reply is only logged; no message is sent for it.
                            e.printStackTrace();
                        }

                    } else {
                        if (currentStart == requestId) {
                            // On upload failure the OCR call is skipped and the upload response
                            // itself is reported.
                            sendMessage(99999, bankcardUpload);
                        }
                    }

                }
            });
            recognizeThread.start();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void cancelBankUpload() {
        try {
            if (recognizeThread != null) {
                recognizeThread.interrupt();
                recognizeThread.stop();
                recognizeThread = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Clearing the field in finally drops the reference even when interrupt or stop
            // throws.
            recognizeThread = null;
        }
    }


    public void setRequestId(long bankRequestId) {
        // Any value other than a running request's start time makes that request's result be
        // discarded.
        requestId = bankRequestId;
    }

    /**
     * 识别结束，返回结果
     */
    public void returnResult() {
        try {
            if (AuthBuilder.mResultListener != null) {
                // toString(1) indents by one space per level, for the log only.
                ULog.i(TAG, "OCRBankResponse " + resultJson.toString(1));
                // Both listeners may be set. Each branch finishes the activity on its own.
                AuthBuilder.mResultListener.onResult(resultJson.toString());
                activity.finish();
            }
            if (AuthBuilder.mCallListener != null) {
                // The string is taken before the bitmap is put. So onResultCall receives a JSON
                // string without the photo and a JSONObject holding the decoded Bitmap under
                // "sdk_bank_card_photo".
                String jsonString = resultJson.toString();
                ULog.i(TAG, "bitmap call ");
                byte[] baseByte = activity.imageCache.get("sdk_bank_card_photo");
                // Missing or empty cached bytes leave the photo out.
                if (baseByte != null && baseByte.length > 0) {
                    Bitmap bitmap = BitmapFactory.decodeByteArray(baseByte, 0, baseByte.length);
                    resultJson.put("sdk_bank_card_photo", bitmap);
                }
                AuthBuilder.mCallListener.onResultCall(jsonString, resultJson);
                activity.finish();
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    private BaseResponse uploadBankImage(Bitmap bitmap) {
        BaseResponse responseResult;
        try {
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            // JPEG at quality 80 on the 0 to 100 scale.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 80, baos);
            Map<String, String> map = new HashMap<>();
            // DeviceUtil adds its device fields to the same map that carries no_order.
            map.put("no_order", AuthBuilder.OUT_ORDER_ID);
            DeviceUtil.INSTANCE.putParams(map, activity);
            responseResult = ApiClient.INSTANCE.uploadPhoto(baos.toByteArray(), map);
        } catch (Exception e) {
            e.printStackTrace();
            // Any exception while compressing or uploading becomes a fixed reply with ret_code
            // 900002. The worker therefore gets a response object instead of an exception.
            responseResult = new BaseResponse("{\"ret_code\":\"900002\",\"ret_msg\":\"网络异常，连接服务器失败\"}");
        }
        return responseResult;
    }


    @Override
    void onImageUploadFailed(BaseResponse imageResponse) {
        callback.setLoading(false);
        callback.onImageUploadFailed(imageResponse);
    }

    @Override
    void onFrontResult(BaseResponse frontResponse) {
        callback.setLoading(false);
        // The argument is unused; the listener receives the bankResponse assembled by the worker.
        callback.onFrontResult(bankResponse);
    }

    /**
     * Nothing to do for a back result in this recognizer.
     */
    @Override
    void onBackResult(BaseResponse backResponse) {
    }

    public void release() {
        // currentTimeMillis stamps are positive, so -1 matches no running request and every
        // pending result is dropped.
        requestId = -1;
    }

}
