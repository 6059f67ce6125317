package com.pririnix.app.yewubanli.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import com.ws.app.base.config.Global;
import com.ws.app.http.DdleInteger;
import com.ws.app.http.DefaultCallBack;
import com.ws.app.http.Httpbackdata;
import com.ws.app.http.ThreadPoolUtils;

/**
 * 检查更新: 向服务器要最新版本, 比本机新时弹窗给出下载地址
 */
public class UpdateManager {
    private final Activity activity;

    public UpdateManager(Activity activity) {
        this.activity = activity;
    }

    public void checkUpdate() {
        String[] keys = {"mod", "action", "version"};
        String[] vals = {"update", "index", Global.getVersion()};
        // With no handler, only the callback sees the result. A failed check is dropped without a
        // message, because loadError is not overridden.
        ThreadPoolUtils.getStrFromServer("https://app.example/api.php?_v=1", keys, vals, null, new DefaultCallBack() {
            @Override
            public void loadSuccess(Httpbackdata data) {
                // The server's version is compared as an integer; a missing or non-numeric value
                // parses to 0, so no dialog appears. The dialog is skipped for a finishing
                // activity, where showing it can fail.
                if (DdleInteger.parseInt(data.getDataMapValueByKey("version")) > Global.getVersionCode() && !activity.isFinishing()) {
                    showNotice(data.getDataMapValueByKey("url"), data.getDataMapValueByKey("msg"));
                }
            }
        });
    }

    private void showNotice(final String url, String msg) {
        new AlertDialog.Builder(activity).setTitle("发现新版本").setMessage(msg)
                .setPositiveButton("立即下载", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The download link is opened by whatever app handles ACTION_VIEW for it.
                        activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                    }
                }).setNegativeButton("以后再说", null).show();
    }
}
