/*
 * Runs vehicle-licence OCR. Each side's bitmap is saved on the activity and uploaded as JPEG on a
 * background thread. Its filename is sent in a signed OCR request, and the reply is merged into
 * result and resultJson and reported through sendMessage. Each worker takes its requestTime stamp
 * when it starts running, and only the final report depends on that stamp. deliverResult passes
 * the collected resultJson and the two saved photos to the AuthBuilder listeners.
 */
package com.lorritor;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import com.lorritor.api.AuthBuilder;
import com.lorritor.module.BaseResponse;
import com.lorritor.module.OCRDriveBean;
import com.lorritor.module.OCRVehicleResponse;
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

public class VehicleLicenseTask extends OcrResultParser {

	private static final String logTag = VehicleLicenseTask.class.getSimpleName();

	private ResultListener callback;
	private SuperActivity activity;
	private String orderId;
	private OCRVehicleResponse result;
	/**
	 * Set and compared inside the worker threads; cancelRequest and setRequestTime write it from
	 * outside.
	 */
	private long requestTime;
	private Thread worker;
	private int frontCount = 0;
	private int backCount = 0;
	private JSONObject resultJson;

	public VehicleLicenseTask(ResultListener callback, SuperActivity activity, String orderId) {
		this.callback = callback;
		this.activity = activity;
		this.orderId = orderId;
		this.result = new OCRVehicleResponse();
		this.resultJson = new JSONObject();
	}

	/**
	 * Uploads one front image and requests side 0 OCR with its filename in vehicle_licence_photo;
	 * cancelWorker first stops any earlier tracked front thread.
	 */
	public void recognizeFront(final Bitmap bitmap) {
		callback.onStateChanged(true);
		activity.saveImage(bitmap, "sdk_vehicle_front_photo");


		try {
			cancelWorker();
			worker = new Thread(new Runnable() {
				@Override
				public void run() {
					// Results are only delivered if no newer request has started meanwhile
					Long requestTime = System.currentTimeMillis();
					// The stamp is taken when the thread runs, not when recognizeFront is called,
					// so it exists only after the thread starts.
					VehicleLicenseTask.this.requestTime = requestTime;

					BaseResponse response = uploadImage(bitmap);
					if (!response.isSuccess()) {
						if (requestTime == VehicleLicenseTask.this.requestTime) {
							sendMessage(99999, response);
						}
						return;
					}
					Gson gson = new Gson();
					SendFileResponse sendResponse = gson.fromJson(response.toJson(), SendFileResponse.class);
					String vehicle_licence_photo = sendResponse.filename;

					OCRDriveBean bean = new OCRDriveBean();
					bean.header.sign_time = AuthBuilder.SIGN_TIME;
					bean.header.sign = AuthBuilder.SIGN;
					bean.body.side = 0;
					bean.body.vehicle_licence_photo = vehicle_licence_photo;
					String json = gson.toJson(bean);
					BaseResponse ocrResponse;
					ocrResponse = ApiClient.INSTANCE.requestVehicleLicenceOcr(activity, json);

					try {
						JSONObject object = new JSONObject(ocrResponse.toJson());
                        // The reply is merged before any staleness check, so even a superseded
                        // reply updates resultJson.
                        parseOcrResultWithSide(ocrResponse.toJson(), resultJson, true);
						// A nested success flag maps to "000000" and otherwise to its errorcode;
						// without a "result" object, ret_code and ret_msg keep whatever an earlier
						// reply left in result.
						if (object.has("result")) {
							JSONObject resultObject = object.optJSONObject("result");
							String message = resultObject.optString("message");
							String errorCode = resultObject.optString("errorcode");
							boolean success = resultObject.optBoolean("success");
							result.ret_code = success ? "000000" : errorCode;
							result.ret_msg = message;
						}
						// Fields are taken only on success: fontResponse from Gson's mapping of
						// data, partner_order_id read directly.
						if (result.isSuccess() && object.has("data")) {
							JSONObject data = object.optJSONObject("data");
							OCRVehicleResponse dataResponse = new Gson().fromJson(data.toString(), OCRVehicleResponse.class);
							Log.i(logTag, "run: fontResponse " + dataResponse.toString());
							result.fontResponse = dataResponse.fontResponse;
							result.partner_order_id = data.optString("partner_order_id");
						}
						if (requestTime == VehicleLicenseTask.this.requestTime) {
							// frontCount rises for each current reply whose ret_code is not
							// "700002", before the message is sent.
							if (!"700002".equals(ocrResponse.ret_code)) {
								frontCount++;
							}
							sendMessage(90001, ocrResponse);
						}
					} catch (JSONException e) {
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
	 * Stops only the thread from recognizeFront; any exception is printed, and finally clears the
	 * reference.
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
			e.printStackTrace();
		} finally {
			worker = null;
		}
	}
	public void setRequestTime(long requestTime) {
		this.requestTime = requestTime;
	}

	/**
	 * Back side: one upload, side 1, and the filename in vehicle_licence_photo. This thread is not
	 * tracked, so cancelWorker leaves it running.
	 */
	public void recognizeBack(final Bitmap bitmap) {
		callback.onStateChanged(true);
		activity.saveImage(bitmap, "sdk_vehicle_back_photo");

		new Thread(new Runnable() {
			@Override
			public void run() {
				Long requestTime = System.currentTimeMillis();
				VehicleLicenseTask.this.requestTime = requestTime;

				BaseResponse response = uploadImage(bitmap);
				if (!response.isSuccess()) {
					if (requestTime == VehicleLicenseTask.this.requestTime) {
						sendMessage(99999, response);
					}
					return;
				}
				Gson gson = new Gson();
				SendFileResponse sendResponse = gson.fromJson(response.toJson(), SendFileResponse.class);
				String vehicle_licence_photo = sendResponse.filename;

				OCRDriveBean bean = new OCRDriveBean();
				bean.header.sign_time = AuthBuilder.SIGN_TIME;
				bean.header.sign = AuthBuilder.SIGN;
				bean.body.side = 1;
				bean.body.vehicle_licence_photo = vehicle_licence_photo;
				String json = gson.toJson(bean);
				BaseResponse ocrResponse = ApiClient.INSTANCE.requestVehicleLicenceOcr(activity, json);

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
					}
					if (result.isSuccess() && object.has("data")) {
						JSONObject data = object.optJSONObject("data");
						OCRVehicleResponse dataResponse = new Gson().fromJson(data.toString(), OCRVehicleResponse.class);
						// Only backResponse is replaced, so a front result from an earlier call
						// stays in result.
						result.backResponse = dataResponse.backResponse;
						result.partner_order_id = data.optString("partner_order_id");
					}
					if (requestTime == VehicleLicenseTask.this.requestTime) {
						// backCount rises for each current reply whose getRet_msg() is not
						// "700002".
						if (!"700002".equals(ocrResponse.getRet_msg())) {
							backCount++;
						}
						sendMessage(90002, ocrResponse);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}).start();
	}

	/**
	 * When both listeners are set both are called, each followed by finish. The string for
	 * mCallListener is taken before the saved photos are decoded into the JSONObject, so only the
	 * object carries the Bitmaps. Any exception is printed and skips the remaining steps.
	 */
	public void deliverResult() {
		try {
			if (AuthBuilder.mResultListener != null) {
				ULog.i(logTag, "OCRDriveResponse " + this.resultJson.toString(1));
				AuthBuilder.mResultListener.onResult(this.resultJson.toString());
				activity.finish();
			}
			if (AuthBuilder.mCallListener != null) {
				ULog.i(logTag, "OCRDriveResponse " + this.resultJson.toString(1));
				String resultJsonStr = this.resultJson.toString();
				byte[] frontBytes = activity.photoBytes.get("sdk_vehicle_front_photo");
				if (frontBytes != null && frontBytes.length > 0) {
					this.resultJson.put("sdk_vehicle_front_photo", BitmapFactory.decodeByteArray(frontBytes, 0, frontBytes.length));
				}
				byte[] backBytes = activity.photoBytes.get("sdk_vehicle_back_photo");
				if (backBytes != null && backBytes.length > 0) {
					this.resultJson.put("sdk_vehicle_back_photo", BitmapFactory.decodeByteArray(backBytes, 0, backBytes.length));
				}

				AuthBuilder.mCallListener.onResultCall(resultJsonStr, this.resultJson);
				activity.finish();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * JPEG at quality 80 with the order number and device parameters; a 900002 response takes the
	 * place of any exception.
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
	 * -1 never matches a stamp from currentTimeMillis, so replies that arrive later are not
	 * reported.
	 */
	public void cancelRequest() {
		requestTime = -1;
	}
}
