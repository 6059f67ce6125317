/*
 * Shows the personal center in a signed-in or signed-out state, with summary text and a list of
 * entries from the server. On each resume it reads the stored credential and shows one of two
 * panels. It then calls initData, which requests the summary with that token, fills the phone and
 * text views and the list from the response, and binds the panels' clicks to the profile or login
 * screen. The loading dialog opened before the request is closed in both callbacks.
 */
package com.pririnix.app.yewubanli.activity;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.pririnix.app.R;
import com.pririnix.app.yewubanli.adapter.PersonalCenterAdapter;
import com.ws.app.base.activity.CommonActivity;
import com.ws.app.base.config.Global;
import com.ws.app.http.DefaultCallBack;
import com.ws.app.http.Httpbackdata;
import com.ws.app.http.ThreadPoolUtils;
import com.ws.app.utils.dialog.DialogUtil;
import com.ws.app.view.CircleImageView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Describe:个人中心
 */
public class PersonalCenterActivity extends CommonActivity {

    /**
     * Shown only when the stored token is non-empty; tapping it opens MyProfileActivity.
     */
    private LinearLayout ll_personal_center;
    /**
     * Shown only when the stored token is empty; tapping it opens LoginActivity.
     */
    private LinearLayout ll_personal_center_not;
    private TextView tv_user_id;
    private TextView tv_user_data;
    private TextView tv_user_address;
    private ListView lv_content;
    private PersonalCenterAdapter adapter;
    /**
     * Read from the stored credentials in onCreate and on each resume, and sent as "u_token"; an
     * empty string means not signed in.
     */
    private String u_token;
    /**
     * Rows from the latest response; each load wraps them in a new adapter.
     */
    private ArrayList<HashMap<String, String>> listArray;
    private String url;

    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
        }
    };
    private CircleImageView iv_portrait;

    /**
     * Returns true when packageName matches an installed package's name. It copies every name from
     * getInstalledPackages(0), which returns basic info only, into a list and checks contains. A
     * null package list gives false.
     */
    private boolean isAvilible(Context context, String packageName) {
        final PackageManager packageManager = context.getPackageManager();//获取packagemanager
        List<PackageInfo> pinfo = packageManager.getInstalledPackages(0);//获取所有已安装程序的包信息
        List<String> pName = new ArrayList<String>();//用于存储所有已安装程序的包名
        //从pinfo中将包名字逐一取出，压入pName list中
        if (pinfo != null) {
            for (int i = 0; i < pinfo.size(); i++) {
                String pn = pinfo.get(i).packageName;
                pName.add(pn);
            }
        }
        return pName.contains(packageName);//判断pName中是否有目标程序的包名，有TRUE，没有FALSE
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_personal_center);

        // 判断用户是否登录，未登录提醒登录
        u_token = Global.getSpUserUtil().getCredAc();
        if (u_token.isEmpty()) {
            ll_personal_center_not.setVisibility(View.VISIBLE);
            ll_personal_center.setVisibility(View.GONE);
        } else {
            ll_personal_center_not.setVisibility(View.GONE);
            ll_personal_center.setVisibility(View.VISIBLE);
        }

    }

    @Override
    protected void initView() {
        super.initView();
        tv_user_id = (TextView) findViewById(R.id.tv_user_id);
        tv_user_address = (TextView) findViewById(R.id.tv_user_address);
        lv_content = (ListView) findViewById(R.id.lv_content);
        ll_personal_center = (LinearLayout) findViewById(R.id.ll_personal_center);
        ll_personal_center_not = (LinearLayout) findViewById(R.id.ll_personal_center_not);
    }

    private void initData() {

        DialogUtil.showLoadingDialog(this);

        String[] keys = new String[]{"mod", "action", "u_token"};
        String[] valse = new String[]{"user_center", "index", u_token};
        ThreadPoolUtils.getStrFromServer("https://sp.service.example/api.php?_v=1", keys, valse, mHandler, new DefaultCallBack() {
            @Override
            public void loadSuccess(Httpbackdata data) {
                DialogUtil.stopDialog();
                // The "phone" value fills the id view and "text" fills the address view.
                tv_user_id.setText(data.getDataMapValueByKey("phone"));
                tv_user_address.setText(data.getDataMapValueByKey("text"));
                listArray = data.getDataListArray();
                adapter = new PersonalCenterAdapter(PersonalCenterActivity.this, listArray);
                lv_content.setAdapter(adapter);

            }

            @Override
            public void loadError(String errorInfo) {
                DialogUtil.stopDialog();
                Toast.makeText(PersonalCenterActivity.this, errorInfo, Toast.LENGTH_SHORT).show();
            }
        });

        // These listeners are set again on each load; setOnClickListener replaces the previous
        // one, so each panel keeps one listener.
        ll_personal_center.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(PersonalCenterActivity.this, MyProfileActivity.class));
            }
        });

        ll_personal_center_not.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(PersonalCenterActivity.this, LoginActivity.class));
            }
        });

    }


    @Override
    protected void onResume() {
        super.onResume();

        // Read again on every resume so that signing in or out on another screen changes the panel
        // on return.
        u_token = Global.getSpUserUtil().getCredAc();
        if (u_token.isEmpty()) {
            ll_personal_center_not.setVisibility(View.VISIBLE);
            ll_personal_center.setVisibility(View.GONE);
        } else {
            ll_personal_center_not.setVisibility(View.GONE);
            ll_personal_center.setVisibility(View.VISIBLE);
        }
        // Called after the token is refreshed, so the request carries the current value.
        initData();
    }
}
