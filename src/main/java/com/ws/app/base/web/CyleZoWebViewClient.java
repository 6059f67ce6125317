/*
 * A WebViewClient that links page loading to the owning WebBaseActivity. It sends URL navigation
 * to Global.parseUrl and tells the activity when a page starts, gets a title, finishes or fails to
 * connect. When a page finishes, it runs script that makes large images open an in-app viewer. On
 * one particular host it also calls the page's ready hook and passes in the stored user values.
 */
package com.ws.app.base.web;

import android.content.Context;
import android.graphics.Bitmap;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.ws.app.base.config.Global;
import com.ws.app.http.Logger;
import com.ws.app.utils.StringUtils;
import com.ws.app.utils.dialog.DialogUtil;

import org.json.JSONObject;

import java.lang.ref.WeakReference;
import java.net.MalformedURLException;
import java.net.URL;

public class CyleZoWebViewClient extends WebViewClient {
    private static final String TAG = "TalkWebViewClient";
    private URL cUrl;
    /**
     * A weak reference, so the client does not keep a finished activity alive; every use reads it
     * through get().
     */
    private final WeakReference<WebBaseActivity> mActivity;
    /**
     * ac, uid and username keep their values across page loads and are refreshed only when a user
     * id is present.
     */
    private String ac = "";
    private String uid = "0";
    private String username = "";

    /**
     * The Context must be a WebBaseActivity, or the cast throws ClassCastException.
     */
    public CyleZoWebViewClient(Context activity) {

        mActivity = new WeakReference<WebBaseActivity>(
                (WebBaseActivity) activity);
    }

    public boolean shouldOverrideUrlLoading(final WebView view, String url) {
        return Global.parseUrl(url, view, mActivity.get());

    }

    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        Logger.d(TAG, "action:onPageStarted - " + url);
        if (mActivity != null && mActivity.get() != null) {
            mActivity.get().onPageStarted();
        }
        super.onPageStarted(view, url, favicon);
    }

    public void onPageFinished(WebView view, String url) {
        Logger.d(TAG, "onPageFinished - url:" + url);
        // Closes any loading dialog the app shows, whether the page loaded or not.
        DialogUtil.stopDialog();
        String title = view.getTitle();
        if (mActivity.get() != null && !StringUtils.isEmpty(title)) {
            mActivity.get().setTitle(title);
        }


        view.loadUrl("javascript:(function(){var objs = document.getElementsByTagName(\"img\"); var t =  new Array(); var s='';for(var i=0;i<objs.length;i++)  {  if(  objs[i].width<80 || objs[i].height<80) {continue;}    if(objs[i].src.indexOf('?')>0 && !(objs[i].src.indexOf('ata:')>0)  ){    t.push(encodeURI(objs[i].src.substr(0,objs[i].src.indexOf('?') )));  }else if( !(objs[i].src.indexOf('ata:')>0)){   t.push(encodeURI(objs[i].src));    }} s=t.join('-_-'); for(var j=0;j<objs.length;j++)  {            if(objs[j].src.indexOf('ata:')>0 || objs[j].width<80 || objs[j].height<80) {continue;}  \t   objs[j].pos=j;  var hasonclick=false;   if(objs[j].onclick !=null) { hasonclick=true;  } var tmp = objs[j].parentNode;  while (tmp!=null && tmp.nodeName!='body'  && tmp.nodeName!='BODY' && hasonclick ==false){ if(tmp.nodeName=='a' || tmp.nodeName=='A'   ){hasonclick=true;break;} tmp = tmp.parentNode;   }               if(hasonclick == false){  objs[j].onclick=function()      {          \twindow.location.href='credCmd://?_a=view.ViewImgsActivity&all='+s+'@@'+this.pos+'&title='+encodeURIComponent(document.title);      } } }})()");

        try {
            // An unparseable URL leaves cUrl null, which skips the host-specific block below.
            cUrl = new URL(url);
        } catch (MalformedURLException e) {
            cUrl = null;
            e.printStackTrace();
        }

        // The host is compared without regard to case; pages from any other host get only the
        // image script.
        if (cUrl != null && cUrl.getHost().equalsIgnoreCase("shop.store.example")) {

            view.loadUrl("javascript:OnNavtiveReady(1)");
            // With no current user id, the values from an earlier page, or the empty defaults, are
            // used instead.
            if (!Global.getSpGlobalUtil().getCurrentUserId().equals("")) {
                ac = Global.getSpUserUtil().getDdleAc();
                uid = Global.getSpUserUtil().getDdleUserId();
                username = Global.getSpUserUtil().getDdleUserName();
            }
            // An empty ac means no login data, so SetUserInfo is not called at all.
            if (!ac.equals("")) {
                // Values are quoted as JS string literals so they cannot break out of the call
                view.loadUrl("javascript:SetUserInfo(" + JSONObject.quote(ac) + "," + JSONObject.quote(uid) + "," + JSONObject.quote(username) + ")");
            }
        }
        mActivity.get().onPageFinished(url);
        super.onPageFinished(view, url);

    }

    public void onReceivedError(WebView view, int errorCode,
                                String description, String failingUrl) {
        // Only connection and I/O failures reach the activity through onWebError; every other
        // error code is just logged.
        switch (errorCode) {
            case ERROR_BAD_URL:
                // 非法url
                Logger.d(TAG, "Malformed URL - " + description);
                break;
            case ERROR_CONNECT:
                // 连接失败
                Logger.d(TAG, "Failed to connect to the server - " + description);
                showErrorDialog(description);
                break;
            case ERROR_HOST_LOOKUP:
                // 服务器或者代理主机名查找失败
                Logger.d(TAG,
                        "Server or proxy hostname lookup failed - "
                                + description);
                break;
            case ERROR_IO:
                // 从服务读取或服务器读取失败
                Logger.d(TAG, "Cannot connect server - " + description);
                showErrorDialog(description);
                break;
            case ERROR_REDIRECT_LOOP:
                // 太多的重定向
                Logger.w(TAG, "Too many redirects - " + description);
                break;
            case ERROR_TIMEOUT:
                // 连接超时
                Logger.d(TAG, "Connection timed out - " + description);
                break;
            default:
                Logger.d(TAG, "Unhandled errorCode - " + errorCode + ", "
                        + description);
        }
        super.onReceivedError(view, errorCode, description, failingUrl);
    }

    /**
     * Does nothing once the activity has been collected.
     */
    private void showErrorDialog(String errorMsg) {
        if (mActivity != null && mActivity.get() != null) {
            mActivity.get().onWebError(errorMsg);
        }

    }

    public void onLoadResource(WebView view, String url) {

        super.onLoadResource(view, url);
    }
}
