/*
 * Singleton enum client that posts requests over HttpURLConnection and turns each reply into a
 * BaseResponse. uploadPhoto sends a multipart body of text fields plus one photo, while
 * postRequest sends a JSON body, encrypted by RequestEncryptor by default. Both install a TLS
 * socket factory as the process-wide HttpsURLConnection default, set 15-second timeouts and hand
 * the connection to readConnectionResponse, which reads the body only on HTTP 200 and passes it to
 * readResponse. The public request methods each fix a code and api name and go through request,
 * which builds RequestParams with DeviceUtil. Most failures come back as a BaseResponse carrying
 * ret_code 900002 instead of an exception.
 */
package com.lorritor;

import android.content.Context;

import com.lorritor.module.BaseResponse;
import com.lorritor.util.Constants;
import com.lorritor.util.DeviceUtil;
import com.lorritor.util.ULog;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;
import java.util.Iterator;
import java.util.Map;
import java.util.UUID;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 该类请求api 获取身份信息
 */
public enum ApiClient {
    INSTANCE;

    private static final String TAG = ApiClient.class.getSimpleName();

    //默认连接超时时间(15s)
    private final int timeoutMillis = 15 * 1000;

    /**
     * Posts photo and params as one multipart/form-data request to the photoup URL from Constants:
     * each param as a text part, then the photo as a binary part named buf_photo, then the closing
     * boundary. Null RequestParams are passed on, so no payload decryption happens. Any exception,
     * including a null photo or params, yields a BaseResponse built from the 900002 JSON, and a
     * non-200 status yields an empty one.
     */
    public BaseResponse uploadPhoto(byte[] photo, Map<String, String> params) {
        HttpURLConnection httpConn = null;
        OutputStream outputStream;
        DataOutputStream dataOutputStream;
        // A fresh random UUID per call separates the parts; the same value must appear in the
        // Content-Type header and in every part delimiter.
        String boundary = UUID.randomUUID().toString();
        String CHARSET = "utf-8";
        String prefix = "--";
        String LINE_END = "\r\n";
        String CONTENT_TYPE = "multipart/form-data";
        String PHOTO_CONTENT_TYPE = "application/octet-stream";
        BaseResponse baseResponse;
        try {
            URL url = new URL(Constants.getRequestUrl("photoup"));
            ULog.i(TAG, "url:" + url);

            // init with nulls uses the platform's default key managers, trust managers and random
            // source; the wrapped factory becomes the default for every HttpsURLConnection opened
            // afterwards in the process, so this must run before openConnection.
            SSLContext sslContext = SSLContext.getInstance("TLS");
            sslContext.init(null, null, null);
            SSLSocketFactory factory = sslContext.getSocketFactory();
            HttpsURLConnection.setDefaultSSLSocketFactory(new TlsSocketFactory(factory));

            httpConn = (HttpURLConnection) url.openConnection();
            // Chunked streaming sends the body in 64 KB chunks as it is written, so the photo size
            // need not be known in advance.
            httpConn.setChunkedStreamingMode(1024 * 64);
            httpConn.setReadTimeout(timeoutMillis);
            httpConn.setConnectTimeout(timeoutMillis);
            httpConn.setDoInput(true);
            httpConn.setDoOutput(true);
            httpConn.setUseCaches(false);
            httpConn.setRequestMethod("POST");
            httpConn.setRequestProperty("Charset", CHARSET);
            httpConn.setRequestProperty("connection", "keep-alive");
            httpConn.setRequestProperty("Content-Type", CONTENT_TYPE + ";" + "boundary=" + boundary);
            StringBuilder stringBuilder = new StringBuilder();
            // Each entry becomes one part; for params {no_order=A} the text is --<uuid>, the
            // Content-Disposition line with name "no_order", the text/plain and 8bit headers, a
            // blank line, then A and CRLF. An empty map gives no text parts.
            Iterator<Map.Entry<String, String>> iterator = params.entrySet().iterator();
            while (iterator.hasNext()) {
                Map.Entry<String, String> entry = iterator.next();
                stringBuilder.append(prefix)
                        .append(boundary).append(LINE_END);
                stringBuilder.append("Content-Disposition: form-data; name=\"")
                        .append(entry.getKey()).append("\"").append(LINE_END);
                stringBuilder.append("Content-Type: text/plain; charset=")
                        .append(CHARSET).append(LINE_END);
                stringBuilder.append("Content-Transfer-Encoding: 8bit").append(LINE_END);
                stringBuilder.append(LINE_END);
                stringBuilder.append(entry.getValue()).append(LINE_END);
            }
            dataOutputStream = new DataOutputStream(httpConn.getOutputStream());
            // getBytes uses the platform default charset. DataOutputStream adds no buffer, so
            // these bytes reach the connection before the photo part.
            dataOutputStream.write(stringBuilder.toString().getBytes());
            byte[] bsFileHeader;
            outputStream = httpConn.getOutputStream();
            dataOutputStream = new DataOutputStream(outputStream);
            StringBuilder portSb = new StringBuilder();
            portSb.append(prefix).append(boundary).append(LINE_END);
            portSb.append("Content-Disposition: form-data; name=\"buf_photo\"; filename=\"buf_photo\"")
                    .append(LINE_END);

            portSb.append("Content-Type: " + PHOTO_CONTENT_TYPE + "; charset=" + CHARSET).append(LINE_END);
            portSb.append(LINE_END);
            bsFileHeader = portSb.toString().getBytes();
            dataOutputStream.write(bsFileHeader);
            dataOutputStream.write(photo, 0, photo.length);
            dataOutputStream.write(LINE_END.getBytes());
            // The boundary with -- on both sides ends the multipart body.
            byte[] endData = (prefix + boundary + prefix + LINE_END).getBytes();
            dataOutputStream.write(endData);
            dataOutputStream.flush();

            baseResponse = readConnectionResponse(httpConn, null);
        } catch (IOException e) {
            e.printStackTrace();
            ULog.e(TAG, "IOException " + e.toString());
            baseResponse = new BaseResponse("{\"ret_code\":\"900002\",\"ret_msg\":\"网络异常，连接服务器失败\"}");
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
            ULog.e(TAG, "NoSuchAlgorithmException " + e.toString());
            baseResponse = new BaseResponse("{\"ret_code\":\"900002\",\"ret_msg\":\"网络异常，连接服务器失败\"}");
        } catch (KeyManagementException e) {
            e.printStackTrace();
            ULog.e(TAG, "KeyManagementException " + e.toString());
            baseResponse = new BaseResponse("{\"ret_code\":\"900002\",\"ret_msg\":\"网络异常，连接服务器失败\"}");
        } catch (Exception e) {
            e.printStackTrace();
            ULog.e(TAG, "Exception " + e.toString());
            baseResponse = new BaseResponse("{\"ret_code\":\"900002\",\"ret_msg\":\"网络异常，连接服务器失败\"}");
        }
        return baseResponse;
    }

    /**
     * Only HTTP 200 has its body read; any other status is logged with its message and gives a
     * BaseResponse built from an empty string. An IOException here, such as a read timeout, goes
     * to the caller's catch blocks.
     */
    private BaseResponse readConnectionResponse(HttpURLConnection httpConn, RequestParams requestParams) throws IOException {
        BaseResponse baseResponse;
        int respCode = httpConn.getResponseCode();
        if (respCode == HttpURLConnection.HTTP_OK) {
            baseResponse = readResponse(httpConn.getInputStream(), requestParams);
        } else {
            baseResponse = new BaseResponse("");
            ULog.i(TAG, "http_code : " + respCode + " -- " + httpConn.getResponseMessage());
        }
        return baseResponse;
    }

    /**
     * Sends the body as a JSON POST to requestParams.url. With encrypt true the body becomes
     * RequestEncryptor.encrypt(requestParams); if that throws, the exception is printed and the
     * plain body is sent. A malformed URL escapes as an IOException because it is parsed before
     * the try; other failures become a createResponse of the 900002 JSON with the exception
     * message.
     */
    public BaseResponse postRequest(RequestParams requestParams, boolean encrypt) throws IOException {
        HttpURLConnection postCon = null;
        String reqBody = requestParams.body;
        ULog.i(TAG, "reqBody:" + requestParams.body);
        if (encrypt) {
            try {
                reqBody = RequestEncryptor.encrypt(requestParams);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        ULog.i(TAG, "url:" + requestParams.url);
        ULog.i(TAG, "reqBody encrypt:" + reqBody);
        URL url = new URL(requestParams.url);
        BaseResponse baseResponse;
        try {
            SSLContext sslContext = SSLContext.getInstance("TLS");
            sslContext.init(null, null, null);
            SSLSocketFactory factory = sslContext.getSocketFactory();
            TlsSocketFactory tlsSocketFactory = new TlsSocketFactory(factory);

            HttpsURLConnection.setDefaultSSLSocketFactory(tlsSocketFactory);
            postCon = (HttpURLConnection) url.openConnection();
            postCon.setReadTimeout(timeoutMillis);
            postCon.setConnectTimeout(timeoutMillis);
            postCon.setDoInput(true);
            postCon.setDoOutput(true);
            postCon.setRequestMethod("POST");
            postCon.setUseCaches(false);
            // setRequestProperty replaces an earlier value for the same key, so the header finally
            // sent is plain application/json.
            postCon.setRequestProperty("Content-Type", "application/json;boundary=" + UUID.randomUUID().toString());
            postCon.setRequestProperty("Content-Type", "application/json");
            byte[] bodyBytes = reqBody.getBytes();
            // Content-Length comes from the byte count, so exactly bodyBytes.length bytes must be
            // written; a body "{}" gives 2.
            postCon.setFixedLengthStreamingMode(bodyBytes.length);

            OutputStream os = postCon.getOutputStream();
            os.write(bodyBytes);
            os.flush();

            // The params go along so readResponse can decrypt a payload field with their key, iv
            // and mac.
            baseResponse = readConnectionResponse(postCon, requestParams);
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
            ULog.e(TAG, "NoSuchAlgorithmException " + e.toString());
            baseResponse = BaseResponse.createResponse("{\"ret_code\":\"900002\",\"ret_msg\":\"网络异常，连接服务器失败\"}", e.getMessage());
        } catch (KeyManagementException e) {
            e.printStackTrace();
            ULog.e(TAG, "KeyManagementException " + e.toString());
            baseResponse = BaseResponse.createResponse("{\"ret_code\":\"900002\",\"ret_msg\":\"网络异常，连接服务器失败\"}", e.getMessage());
        } catch (SocketTimeoutException e) {
            ULog.e(TAG, "SocketTimeoutException " + e.toString());
            e.printStackTrace();
            baseResponse = BaseResponse.createResponse("{\"ret_code\":\"900002\",\"ret_msg\":\"网络异常，连接服务器失败\"}", e.getMessage());
        } catch (Exception e) {
            e.printStackTrace();
            ULog.e(TAG, "Exception " + e.toString());
            baseResponse = BaseResponse.createResponse("{\"ret_code\":\"900002\",\"ret_msg\":\"网络异常，连接服务器失败\"}", e.getMessage());
        }
        return baseResponse;
    }

    public BaseResponse postRequest(RequestParams requestParams) throws IOException {
        return postRequest(requestParams, true);
    }

    /**
     * Reads the whole stream through a 1 KB buffer; a read error stops the loop and keeps the
     * bytes already collected. With null requestParams the text is wrapped as is. Otherwise a JSON
     * object with a payload field has that field passed to SignedAesDecryptor.decryptVerified,
     * whose result replaces the text; JSON without payload is kept, and text that is not a JSON
     * object becomes empty.
     */
    public BaseResponse readResponse(InputStream inputStream, RequestParams requestParams) {
        BaseResponse baseResponse;
        ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
        byte[] buffer = new byte[1024];
        int len;
        try {
            while ((len = inputStream.read(buffer)) != -1) {
                outputStream.write(buffer, 0, len);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        String result = new String(outputStream.toByteArray());
        if (requestParams == null) {
            baseResponse = new BaseResponse(result);
        } else {
            try {
                //解密payload
                JSONObject jsonObject = new JSONObject(result);
                if (jsonObject.has("payload")) {
                    result = SignedAesDecryptor.decryptVerified(jsonObject.optString("payload"), requestParams.key, requestParams.iv, requestParams.mac);
                    ULog.i(TAG, result);
                }
            } catch (JSONException e) {
                e.printStackTrace();
                result = "";
            }
            baseResponse = new BaseResponse(result, requestParams);
        }
        return baseResponse;
    }

    /**
     * Codes F20181010, F20181022 and F20181023 get createOCRRequest, all others createRequest, and
     * the request is always posted encrypted. An IOException becomes a 900002 response with its
     * message, or with the fixed timeout text for SocketTimeoutException; a JSONException becomes
     * a 900006 response with its message.
     */
    private BaseResponse request(Context context, String id, String code, String apiName) {
        try {
            RequestParams requestParams;
            if ("F20181010".equals(code) || "F20181022".equals(code) || "F20181023".equals(code)) {
                requestParams = DeviceUtil.INSTANCE.createOCRRequest(context, id, code, apiName);
            } else {
                requestParams = DeviceUtil.INSTANCE.createRequest(context, id, code, apiName);
            }
            return INSTANCE.postRequest(requestParams);
        } catch (IOException e) {
            e.printStackTrace();
            String error = e.getMessage();
            ULog.e(TAG, "error : " + error);
            if (e instanceof SocketTimeoutException) {
                error = "读取响应超时";
            }
            return
                    BaseResponse.createResponse("{\"ret_code\":\"900002\",\"ret_msg\":\"网络异常，连接服务器失败\"}", error);
        } catch (JSONException e) {
            e.printStackTrace();
            String error = e.getMessage();
            ULog.e(TAG, "error : " + error);
            return BaseResponse.createResponse("{\"ret_code\":\"900006\",\"ret_msg\":\"商户请求参数校验错误[%s]\"}", error);
        }
    }

    /**
     * 证件识别，进行质量检测
     */
    public BaseResponse requestIdCardPre(Context context, String id, String code) {
        // The caller's code also decides whether createOCRRequest or createRequest builds the
        // request.
        return request(context, id, code, "idcardinfopre");
    }

    /**
     * 证件识别，上传图片到服务端进行ocr识别
     */
    public BaseResponse requestIdCardOcr(Context context, String id, String code) {
        return request(context, id, code, "idcardinfoOcr");
    }


    /**
     * 超级刷脸授权
     */
    public BaseResponse requestSuperRealAuth(Context context, String id) {
        return request(context, id, "1008", "superrealauth");
    }


    /**
     * 单源刷脸授权
     */
    public BaseResponse requestSingleCompareAuth(Context context, String id) {
        return request(context, id, "1007", "singlecomparerealauth");
    }

    /***
     * 简易超级刷脸
     */
    public BaseResponse requestSimpleSuperRealAuth(Context context, String id) {
        return request(context, id, "1012", "simplesuperrealauth");
    }

    /***
     * 认证结果查询
     */
    public BaseResponse requestIdentityAuthQuery(Context context, String id) {
        return request(context, id, "1016", "identityauthquery");
    }

    /**
     * 分段收费超级刷脸
     */
    public BaseResponse requestSectionalChargeSimpleAuth(Context context, String id) {
        // Shares code 1012 with requestSimpleSuperRealAuth; only the api name differs.
        return request(context, id, "1012", "sectionalchargesimpleauth");
    }

    /**
     * 活体检测刷脸
     */
    public BaseResponse requestLivingFaceAuth(Context context, String id) {
        return request(context, id, "1011", "livingfacerealauth");
    }

    /**
     * 比对刷脸
     */
    public BaseResponse requestSimpleFaceCompare(Context context, String id) {
        return request(context, id, "1018", "simplefacecompare");
    }

    // -------------------------OCR接口--------------------------------
    public BaseResponse requestIdCardSingleOcr(Context context, String id) {
        // Code 1021 is outside request's OCR list, so createRequest builds it.
        return request(context, id, "1021", "idcardsingleocr");
    }

    public BaseResponse requestConfig(Context context, String id) {
        return request(context, id, "1001", "queryconfig");
    }

    public BaseResponse requestDrivingLicenceOcr(Context context, String id) {
        // This code and those of the next two methods are the ones request routes to
        // createOCRRequest.
        return request(context, id, "F20181010", "driving_licence_ocr");
    }

    public BaseResponse requestVehicleLicenceOcr(Context context, String id) {
        return request(context, id, "F20181022", "vehicle_licence_ocr");
    }

    public BaseResponse requestBankCardOcr(Context context, String id) {
        return request(context, id, "F20181023", "bank_card_ocr");
    }

    public BaseResponse requestModelConfig(Context context, String id) {
        // Code 20181203 is not in the OCR list, so createRequest builds it.
        return request(context, id, "20181203", "model_config");
    }

    public BaseResponse requestIdCardQuality(Context context, String id) {
        // F20190121 is also outside the OCR list despite its prefix.
        return request(context, id, "F20190121", "idcard_quality");
    }

}
