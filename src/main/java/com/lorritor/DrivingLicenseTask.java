/*
 * Runs driving-licence OCR for a SuperActivity. The captured bitmaps are saved on the activity; a
 * background thread uploads them as JPEG, sends the returned filenames in a signed OCR request
 * through ApiClient, merges the reply into the shared result and resultJson, and reports it with
 * sendMessage from OcrResultParser. Each request stamps requestTime and compares its own copy with
 * the field before it reports, so a newer request or cancelRequest makes older threads drop their
 * output. deliverResult later hands the accumulated resultJson to the AuthBuilder listeners and
 * finishes the activity.
 */
package com.lorritor;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import com.lorritor.api.AuthBuilder;
import com.lorritor.module.BaseResponse;
import com.lorritor.module.OCRDriveBean;
import com.lorritor.module.OCRDriveResponse;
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

public class DrivingLicenseTask extends OcrResultParser {

	private static final String logTag = DrivingLicenseTask.class.getSimpleName();

	private ResultListener callback;
	private SuperActivity activity;
	private String orderId;
	private OCRDriveResponse result;
	/**
	 * Written on the caller's thread and read by the workers; volatile makes a new stamp, or the
	 * -1 from cancelRequest, visible to a running thread without locking.
	 */
	private volatile long requestTime;
	/**
	 * Only the thread from recognizeDriving is kept here; the back-side thread is not tracked, so
	 * cancelWorker cannot stop it.
	 */
	private Thread worker;
	/**
	 * Both sides are parsed into this same object across calls, so it accumulates fields until
	 * deliverResult sends it.
	 */
	private JSONObject resultJson;


	public DrivingLicenseTask(ResultListener callback, SuperActivity activity, String orderId) {
		this.callback = callback;
		this.activity = activity;
		this.orderId = orderId;
		this.result = new OCRDriveResponse();
		this.resultJson = new JSONObject();
	}

	/**
	 * Uploads the first image, uploads the second only if the first succeeded, and then requests
	 * side 0 OCR with both filenames; a failed upload is passed to sendMessage with 99999 and ends
	 * the thread.
	 */
	public void recognizeDriving(final Bitmap frontBitmap, final Bitmap backBitmap) {
		// The matching onStateChanged(false) calls are in the overrides at the end of the class.
		callback.onStateChanged(true);
		activity.saveImage(frontBitmap, "sdk_driving_front_photo");
		activity.saveImage(backBitmap, "sdk_driving_portrait_photo");

		try {
			// Results are only delivered if no newer request has started meanwhile, nor cancelRequest
			final long requestTime = System.currentTimeMillis();
			// The stamp is set before cancelWorker, so an old thread that keeps running no longer
			// matches: with a request at 1000 and a newer one at 1500, the first compares 1000
			// with 1500 and discards its results.
			this.requestTime = requestTime;
			cancelWorker();
			worker = new Thread(new Runnable() {
				@Override
				public void run() {
					BaseResponse response = uploadImage(frontBitmap);
					if (!response.isSuccess()) {
						if (requestTime == DrivingLicenseTask.this.requestTime) {
							sendMessage(99999, response);
						}
						return;
					}
					Gson gson = new Gson();
					// The upload reply is read again through its JSON form as SendFileResponse,
					// only to get the stored filename.
					SendFileResponse sendResponse = gson.fromJson(response.toJson(), SendFileResponse.class);
					String driving_licence_photo = sendResponse.filename;

					BaseResponse backUpload = uploadImage(backBitmap);
					if (!backUpload.isSuccess()) {
						if (requestTime == DrivingLicenseTask.this.requestTime) {
							sendMessage(99999, backUpload);
						}
						return;
					}
					SendFileResponse backSendResponse = gson.fromJson(backUpload.toJson(), SendFileResponse.class);
					String driving_photo_get = backSendResponse.filename;

					OCRDriveBean bean = new OCRDriveBean();
					bean.header.sign_time = AuthBuilder.SIGN_TIME;
					bean.header.sign = AuthBuilder.SIGN;
					bean.body.side = 0;
					bean.body.driving_licence_photo = driving_licence_photo;
					bean.body.driving_photo_get = driving_photo_get;
					String json = gson.toJson(bean);
					BaseResponse ocrResponse;
                    ocrResponse = ApiClient.INSTANCE.requestDrivingLicenceOcr(activity, json);
					// Checked before parsing, so a superseded request leaves result and resultJson
					// untouched.
					if (requestTime != DrivingLicenseTask.this.requestTime) {
						return;
					}

                    try {
						JSONObject object = new JSONObject(ocrResponse.toJson());
                        // Merges this reply into resultJson as the front side; recognizeBack
                        // passes false into the same object.
                        parseOcrResultWithSide(ocrResponse.toJson(), resultJson, true);

                        // A nested "result" decides the status:
                        // {"success":false,"errorcode":"E1","message":"m"} gives ret_code "E1" and
                        // ret_msg "m", and success true gives "000000". Without it, the status is
                        // copied from the BaseResponse.
                        if (object.has("result")) {
							JSONObject resultObject = object.optJSONObject("result");
							String message = resultObject.optString("message");
							String errorCode = resultObject.optString("errorcode");
							boolean success = resultObject.optBoolean("success");
							result.ret_code = success ? "000000" : errorCode;
							result.ret_msg = message;
						} else {
							result.ret_code = ocrResponse.ret_code;
							result.ret_msg = ocrResponse.ret_msg;
						}

                        // Fields are taken only on success: fontResponse from Gson's mapping of
                        // data, partner_order_id read directly from the JSON.
                        if (result.isSuccess() && object.has("data")) {
                            JSONObject data = object.optJSONObject("data");
                            String dataStr = data.toString();
                            JSONObject dataObject = new JSONObject(dataStr);
                            OCRDriveResponse dataResponse = new Gson().fromJson(dataStr, OCRDriveResponse.class);
                            Log.i(logTag, "run: fontResponse " + dataResponse.toString());
                            result.fontResponse = dataResponse.fontResponse;
                            result.partner_order_id = dataObject.optString("partner_order_id");
                        }
						// Checked again, because a newer request may have started while this reply
						// was parsed.
						if (requestTime == DrivingLicenseTask.this.requestTime) {
							// The raw ocrResponse is passed here; the merged result is what
							// onFrontResult and onBackResult hand to the listener.
							sendMessage(90001, ocrResponse);
						}
					} catch (JSONException e) {
						// A malformed reply is only printed, and no message is sent for this
						// request.
						e.printStackTrace();
					}
				}
			});
			worker.start();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Interrupts and then stops the tracked thread. Any exception from this is swallowed, and
	 * finally clears the reference either way, so a later call starts with none.
	 */
	public void cancelWorker() {
		try {
			if (worker != null) {
				worker.interrupt();
				//noinspection deprecation
				worker.stop();
				worker = null;
			}
		} catch (Exception e) {
		} finally {
			worker = null;
		}
	}

	/**
	 * Any value other than a running request's own stamp makes that request discard its results,
	 * just as cancelRequest does with -1.
	 */
	public void setRequestTime(long requestTime) {
		this.requestTime = requestTime;
	}

	/**
	 * Recognises the back side alone: one upload, side 1, and the filename sent in
	 * driving_licence_photo, the field the front call also uses. It skips cancelWorker, but its
	 * stamp still supersedes any earlier request.
	 */
	public void recognizeBack(final Bitmap backBitmap) {
		callback.onStateChanged(true);
		activity.saveImage(backBitmap, "sdk_driving_back_photo");

		final long requestTime = System.currentTimeMillis();
		this.requestTime = requestTime;
		new Thread(new Runnable() {
			@Override
			public void run() {
				BaseResponse response = uploadImage(backBitmap);
				if (!response.isSuccess()) {
					if (requestTime == DrivingLicenseTask.this.requestTime) {
						sendMessage(99999, response);
					}
					return;
				}
				Gson gson = new Gson();
				SendFileResponse sendResponse = gson.fromJson(response.toJson(), SendFileResponse.class);
				String driving_licence_backside = sendResponse.filename;

				OCRDriveBean bean = new OCRDriveBean();
				bean.header.sign_time = AuthBuilder.SIGN_TIME;
				bean.header.sign = AuthBuilder.SIGN;
				bean.body.side = 1;
				bean.body.driving_licence_photo = driving_licence_backside;
				String json = gson.toJson(bean);
				BaseResponse ocrResponse =
						ApiClient.INSTANCE.requestDrivingLicenceOcr(activity, json);
				if (requestTime != DrivingLicenseTask.this.requestTime) {
					return;
				}

				ULog.i(logTag, "response " + ocrResponse.toJson());

				try {
					JSONObject object = new JSONObject(ocrResponse.toJson());
                    parseOcrResultWithSide(ocrResponse.toJson(), resultJson, false);

					if (object.has("result")) {
						JSONObject resultObject = object.optJSONObject("result");
						String message = resultObject.optString("message");
						String errorCode = resultObject.optString("errorcode");
						boolean success = resultObject.optBoolean("success");
						result.ret_code = success ? "000000" : errorCode;
						result.ret_msg = message;
					} else {
						result.ret_code = ocrResponse.ret_code;
						result.ret_msg = ocrResponse.ret_msg;
					}
					if (result.isSuccess() && object.has("data")) {
						JSONObject data = object.optJSONObject("data");
						String dataStr = data.toString();
						JSONObject dataObject = new JSONObject(dataStr);
						OCRDriveResponse dataResponse = new Gson().fromJson(dataStr, OCRDriveResponse.class);
						// Only backResponse is replaced, so a fontResponse from an earlier front
						// call stays in result.
						result.backResponse = dataResponse.backResponse;
						result.partner_order_id = dataObject.optString("partner_order_id");
					}
					if (requestTime == DrivingLicenseTask.this.requestTime) {
						sendMessage(90002, ocrResponse);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}).start();

	}

	/**
	 * When both listeners are set both are called, and the activity is finished after each. The
	 * string for mCallListener is taken before the photos are added, so only the JSONObject
	 * carries the decoded Bitmaps under the saveImage keys; missing or empty photos are skipped.
	 */
	public void deliverResult() {
		try {
			if (AuthBuilder.mResultListener != null) {
				ULog.i(logTag, "OCRDriveResponse " + this.resultJson.toString(1));
				AuthBuilder.mResultListener.onResult(this.resultJson.toString());
				activity.finish();
			}
			if (AuthBuilder.mCallListener != null) {
				String resultJsonStr = this.resultJson.toString();
				byte[] frontBytes = activity.photoBytes.get("sdk_driving_front_photo");
				if (frontBytes != null && frontBytes.length > 0) {
					this.resultJson.put("sdk_driving_front_photo", BitmapFactory.decodeByteArray(frontBytes, 0, frontBytes.length));
				}
				byte[] backBytes = activity.photoBytes.get("sdk_driving_back_photo");
				if (backBytes != null && backBytes.length > 0) {
					this.resultJson.put("sdk_driving_back_photo", BitmapFactory.decodeByteArray(backBytes, 0, backBytes.length));
				}
				byte[] portraitBytes = activity.photoBytes.get("sdk_driving_portrait_photo");
				if (portraitBytes != null && portraitBytes.length > 0) {
					this.resultJson.put("sdk_driving_portrait_photo", BitmapFactory.decodeByteArray(portraitBytes, 0, portraitBytes.length));
				}
				AuthBuilder.mCallListener.onResultCall(resultJsonStr, this.resultJson);
				activity.finish();
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}


	/**
	 * Encodes the bitmap as JPEG at quality 80 and uploads it with AuthBuilder's order number and
	 * the device parameters. Any exception becomes a BaseResponse with ret_code 900002, so callers
	 * test isSuccess instead of catching.
	 */
	private BaseResponse uploadImage(Bitmap bitmap) {
		BaseResponse response;
		try {
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			bitmap.compress(Bitmap.CompressFormat.JPEG, 80, baos);
			Map<String, String> params = new HashMap<>();
			params.put("no_order", AuthBuilder.OUT_ORDER_ID);
			DeviceUtil.INSTANCE.putParams(params, activity);
			response = ApiClient.INSTANCE.uploadPhoto(baos.toByteArray(), params);
		} catch (Exception e) {
			e.printStackTrace();
			response = new BaseResponse("{\"ret_code\":\"900002\",\"ret_msg\":\"\u7f51\u7edc\u5f02\u5e38\uff0c\u8fde\u63a5\u670d\u52a1\u5668\u5931\u8d25\"}");
		}
		return response;
	}

	@Override
	void onImageUploadFailed(BaseResponse response) {
		callback.onStateChanged(false);
		callback.onResult(response);
	}

	@Override
	void onFrontResult(BaseResponse response) {
		callback.onStateChanged(false);
		callback.onFrontResult(result);
	}

	@Override
	void onBackResult(BaseResponse response) {
		callback.onStateChanged(false);
		callback.onBackResult(result);
	}

	/**
	 * -1 never equals a currentTimeMillis stamp, so every request in flight drops its results,
	 * although its threads keep running.
	 */
	public void cancelRequest() {
		requestTime = -1;
	}
}
