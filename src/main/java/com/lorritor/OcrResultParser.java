/*
 * Flattens a raw OCR reply into a caller's JSONObject. When result.success is true, every key of
 * data is copied and ret_code becomes "000000". Otherwise ret_code takes result.errorcode, and
 * ret_msg takes result.message either way. The side-aware variant drops the "back" key when
 * parsing for the front and the "front" key otherwise. Keys are only put and never removed, so one
 * resultJson accumulates values across calls.
 */
package com.lorritor;

import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

abstract class OcrResultParser extends BaseRecognizer {
    /**
     * 解析返回的json为标准的结果
     *
     * @param ocrResult 接口返回的原始结果
     * @param resultJson 保存到json
     */
    void parseOcrResultWithSide(String ocrResult, JSONObject resultJson, boolean isForFront) {
        try {
            JSONObject jsonObject = new JSONObject(ocrResult);
            JSONObject result = jsonObject.optJSONObject("result");
            // These defaults make a reply without a result object count as a failure.
            boolean success = false;
            String errorcode = "";
            String message = "";
            if (result != null) {
                success = result.optBoolean("success");
                errorcode = result.optString("errorcode");
                message = result.optString("message");
            }
            if (success) {
                JSONObject data = jsonObject.optJSONObject("data");
                Iterator<String> keys = data.keys();
                while (keys.hasNext()) {
                    String key = keys.next();
                    Object value = data.opt(key);
                    // Example: data {"front":{...},"back":{...},"no":"1"} with isForFront true
                    // copies front and no and drops back.
                    if (isForFront) {
                        if (!"back".equals(key)) {
                            resultJson.put(key, value);
                        }
                    } else {
                        if (!"front".equals(key)) {
                            resultJson.put(key, value);
                        }
                    }
                }
                resultJson.put("ret_code", "000000");
            } else {
                resultJson.put("ret_code", errorcode);
            }
            // Written in both branches, so ret_msg is replaced on every successfully parsed call.
            resultJson.put("ret_msg", message);

        } catch (JSONException e) {
            // An unparsable reply fails on the first line, before any put, so resultJson is left
            // as it was.
            e.printStackTrace();
        }
    }

    /**
     * Same flattening as parseOcrResultWithSide but with no side filter: every data key is copied.
     */
    void parseOcrResult(String ocrResult, JSONObject resultJson) {
        try {
            JSONObject jsonObject = new JSONObject(ocrResult);
            JSONObject result = jsonObject.optJSONObject("result");
            boolean success = false;
            String errorcode = "";
            String message = "";
            if (result != null) {
                success = result.optBoolean("success");
                errorcode = result.optString("errorcode");
                message = result.optString("message");
            }
            if (success) {
                JSONObject data = jsonObject.optJSONObject("data");
                Iterator<String> keys = data.keys();
                while (keys.hasNext()) {
                    String key = keys.next();
                    Object value = data.opt(key);
                    // Existing keys are overwritten; a second reply's bank_card_no, for example,
                    // replaces the first one's.
                    resultJson.put(key, value);
                }
                resultJson.put("ret_code", "000000");
            } else {
                resultJson.put("ret_code", errorcode);
            }
            resultJson.put("ret_msg", message);

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
