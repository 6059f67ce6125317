/*
 * An activity base on the embedding framework that answers named HTML5 events sent by its pages.
 * Two events turn the event data into a URL for Global.parseUrlShow, one closes the activity and
 * one handles runtime permissions. The permission flow replies to the page with a
 * "permissions_result" event. That reply comes at once if everything is already granted, or after
 * the system dialog returns through EasyPermissions.
 */
package com.ws.app.cloud;

import android.annotation.TargetApi;
import android.os.Bundle;
import android.support.annotation.NonNull;

import com.uzmap.pkg.openapi.ExternalActivity;
import com.uzmap.pkg.openapi.Html5EventListener;
import com.uzmap.pkg.openapi.WebViewProvider;
import com.ws.app.base.config.Global;
import com.ws.app.http.Logger;
import com.ws.app.utils.StringUtils;

import java.net.URLDecoder;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import pub.devrel.easypermissions.EasyPermissions;

/**
 * apicloud项目化继承的基类
 */
public class APICloudActivity extends ExternalActivity implements
        EasyPermissions.PermissionCallbacks {


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addHtml5EventListener(new Html5EventListener("Apicloud") {
            @Override
            public void onReceive(WebViewProvider sender, Object data) {
                // Both URL events are handled the same way. The data is URL-decoded with the
                // platform default charset and the sender window name is appended as _refer.
                // Example: "a%3D1" from window "main" becomes "a=1&_refer=main".
                Logger.e("weburl",URLDecoder.decode(data.toString())+"&_refer="+sender.getWinName());
                Global.parseUrlShow(
                        URLDecoder.decode(data.toString())+"&_refer="+sender.getWinName(), APICloudActivity.this);
            }
        });
        addHtml5EventListener(new Html5EventListener("GlobalParseUrl") {
            @Override
            public void onReceive(WebViewProvider sender, Object data) {
                Logger.e("weburl",URLDecoder.decode(data.toString())+"&_refer="+sender.getWinName());
                Global.parseUrlShow(
                        URLDecoder.decode(data.toString())+"&_refer="+sender.getWinName(), APICloudActivity.this);
            }
        });

        addHtml5EventListener(new Html5EventListener("ApicloudClose") {
            @Override
            public void onReceive(WebViewProvider sender, Object data) {
                finish();
            }
        });


        addHtml5EventListener(new Html5EventListener("ApicloudShare") {
            @Override
            public void onReceive(WebViewProvider sender, Object data) {
                JSONObject jdata = (JSONObject) data;
                Logger.e("demouser","sdasdassdasdasdsadas");


            }
        });
        addHtml5EventListener(new Html5EventListener("Permissions") {
            @Override
            public void onReceive(WebViewProvider sender, Object data) {
                // The data must be a JSONObject with "permissions" (comma-separated), "msg" and
                // "tag" keys; a missing key throws JSONException, which is caught below, and the
                // page then gets no reply.
                JSONObject jdata = (JSONObject) data;
                try {
                    Logger.e("permissions",jdata.getString("permissions"));
                    String[] perms = jdata.getString("permissions").split(",");
                    if (!EasyPermissions.hasPermissions(APICloudActivity.this, perms)) {
                        // CheckPermission always returns true, so the request is made whenever any
                        // permission is missing. The tag becomes the request code, and the result
                        // comes back through the callbacks below.
                        if(CheckPermission())

                            EasyPermissions.requestPermissions(APICloudActivity.this, jdata.getString("msg"), jdata.getInt("tag"), perms);
                    } else {

                        Logger.e("moren",jdata.getString("permissions"));
                        // Example: permissions "android.permission.CAMERA" with tag 3, already
                        // held, sends {"perms":"android.permission.CAMERA","ok":"1","tag":3} right
                        // away.
                        sendPermissions(jdata.getInt("tag"),perms,"1");
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        });

    }


    /**
     * ok is "1" for granted and "0" for denied, and tag echoes the page's request code, so the
     * page can match the reply to its request.
     */
    private void sendPermissions(int tag,String[] permissions,String ok)
    {
        JSONObject data = new JSONObject();
        try {
            data.put("perms", StringUtils.stringFromArrayJoin(permissions,","));
            data.put("ok", ok);
            data.put("tag", tag);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        sendEventToHtml5("permissions_result", data);
    }


    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {
        // EasyPermissions reports granted and denied permissions in separate callbacks, so one
        // mixed request can produce two events with the same tag.
        sendPermissions(requestCode,perms.toArray(new String[perms.size()]),"1");
    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {

       sendPermissions(requestCode,perms.toArray(new String[perms.size()]),"0");
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Passing the result to EasyPermissions is what calls onPermissionsGranted or
        // onPermissionsDenied; without it the page would never get a reply after the dialog.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }
    /**
     * The annotation only marks the method for API 23 lint checks; it has no effect at run time.
     */
    @TargetApi(23)
    private  boolean CheckPermission(){
        return true;
    }

}
