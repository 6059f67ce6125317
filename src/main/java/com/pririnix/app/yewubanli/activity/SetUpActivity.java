/*
 * Settings screen that shows the app's cache size, clears the cache on tap, opens ForGetPassWord
 * and a web page, and logs the user out after a confirmation dialog. onCreate inflates the layout
 * and hands off to initView, which finds each row and wires its click listener. Logout goes
 * through exit, whose confirm button wipes the stored user fields, resets cookies and the global
 * login state, then opens the login screen and closes this one.
 */
package com.pririnix.app.yewubanli.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.pririnix.app.R;
import com.ws.app.base.config.Global;
import com.ws.app.base.config.SharePreferenceUserUtil;
import com.ws.app.http.HttpHeaderTool;
import com.ws.app.view.Cache;

/***
 *	设置页面
 *
 */
public class SetUpActivity extends AppCompatActivity {

    private TextView tvLogout;
    /**
     * Shows the total cache size as text; it is set once when the screen is built and read again
     * after each clear.
     */
    private TextView cache;
    private LinearLayout ll_xgmm,ll_gywm,ll_bbh,ll_qchh;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_set_up);
        // initView must run after setContentView, since every findViewById looks up views in the
        // layout just inflated.
        initView();
    }

    private void initView() {
        tvLogout = (TextView) findViewById(R.id.tv_log_out);
        cache = (TextView)findViewById(R.id.cache);

        // If the size lookup throws, the stack trace is printed and the label keeps the text the
        // layout gave it, so the screen still opens.
        try {
            cache.setText(Cache.getTotalCacheSize(this));
        } catch (Exception e) {
            e.printStackTrace();
        }

        ll_xgmm = (LinearLayout)findViewById(R.id.ll_xgmm);
        ll_gywm = (LinearLayout)findViewById(R.id.ll_gywm);
        ll_bbh = (LinearLayout)findViewById(R.id.ll_bbh);
        ll_qchh = (LinearLayout)findViewById(R.id.ll_qchh);

        tvLogout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                exit();
            }
        });
        ll_xgmm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(SetUpActivity.this,ForGetPassWord.class));
            }
        });

        ll_gywm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens a fixed web address through Global.parseUrlShow, with this activity as the
                // context.
                Global.parseUrlShow("http://www.baidu.com",SetUpActivity.this);
            }
        });
        ll_bbh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        ll_qchh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clears first, then reads the size again so the label shows what is left; the
                // toast still appears if that second read throws.
                Cache.clearAllCache(SetUpActivity.this);

                try {
                    cache.setText(Cache.getTotalCacheSize(SetUpActivity.this));
                } catch (Exception e) {
                    e.printStackTrace();
                }

                Toast.makeText(SetUpActivity.this,"清除成功",Toast.LENGTH_SHORT).show();
            }
        });
    }


    /***
     *
     * 退出方法
     *
     */
    private void exit(){
        // Nothing is cleared until the user confirms; the cancel button only dismisses the dialog.
        new AlertDialog.Builder(SetUpActivity.this)
                .setMessage("确定要退出登录吗？ ")
                .setPositiveButton("确认 ", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Each user field held by the shared-preference helper, including the
                        // company flag and the DdleAc and DdleUserId values, is overwritten with
                        // an empty string rather than removed.
                        SharePreferenceUserUtil spu = Global.getSpUserUtil();

                        spu.setCredUserId("");
                        spu.setCredUseName("");
                        spu.setCredUseShowName("");
                        spu.setCredUseMobile("");
                        spu.setCredAc("");
                        spu.setCredUserPassWrod("");
                        spu.setCredUserAvatar("");

                        spu.setIsCompany("");

                        spu.setDdleAc("");
                        spu.setDdleUserId("");

                        // Besides the stored fields, the HTTP cookies and the login state held by
                        // Global are reset, so neither keeps the old user.
                        HttpHeaderTool.clearCookie();
                        Global.setNologinUser();

                        Toast.makeText(SetUpActivity.this,"已经退出登录",Toast.LENGTH_SHORT).show();
                        startActivity(new Intent(SetUpActivity.this, LoginActivity.class));
                        // finish removes this screen, so pressing Back on the login screen does
                        // not return to the settings of a logged-out user.
                        finish();
                    }
                })
                .setNegativeButton("取消 ", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .show();
    }
}
