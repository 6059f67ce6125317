/*
 * Fetches the user's profile rows from the server and lists them with MyProfileAdapter, opening a
 * row's link when its status allows. initView, an override of the CommonActivity hook, looks up
 * the ListView. onCreate then requests page 1, and onResume requests it again, so each return to
 * the screen builds a fresh adapter and click listener over the newest rows. Failures show the
 * server's error text as a toast.
 */
package com.pririnix.app.yewubanli.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.pririnix.app.R;
import com.pririnix.app.yewubanli.adapter.MyProfileAdapter;
import com.ws.app.base.activity.CommonActivity;
import com.ws.app.base.config.Global;
import com.ws.app.http.DefaultCallBack;
import com.ws.app.http.Httpbackdata;
import com.ws.app.http.ThreadPoolUtils;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Describe:个人中心 ----- >我的权益
 */
public class MyProfileActivity extends CommonActivity {

    /**
     * Set in initView; loadSuccess writes to it, so it must be bound before a response arrives.
     */
    private ListView lvMyProfile;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_profile);

        inData();

    }

    @Override
    protected void initView() {
        super.initView();
        lvMyProfile = (ListView) findViewById(R.id.lv_my_profile);
    }

    private void inData() {
        String[] keys = new String[]{"mod", "action", "u_token", "page"};
        // The "page" value is fixed at "1", so only the first page is requested.
        String[] vals = new String[]{"user_center", "myinfo", Global.getUtoken(), "1"};

        ThreadPoolUtils.getStrFromServer("https://sp.service.example/api.php?_v=1", keys, vals, mhandler, new DefaultCallBack() {
            @Override
            public void loadSuccess(Httpbackdata data) {


                final ArrayList<HashMap<String, String>> dataListArray = data.getDataListArray();

                MyProfileAdapter myProfileAdapter = new MyProfileAdapter(MyProfileActivity.this, dataListArray);
                lvMyProfile.setAdapter(myProfileAdapter);
                lvMyProfile.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        String status = dataListArray.get(position).get("status");
                        // Only rows whose status is exactly "1" react; any other value, or none,
                        // makes the tap do nothing.
                        if ("1".equals(status)) {
                            //获取到url地址并跳转
                            Global.parseUrlShow(dataListArray.get(position).get("url"), MyProfileActivity.this);
                        }
                    }
                });
            }

            @Override
            public void loadError(String errorInfo) {
                Toast.makeText(MyProfileActivity.this, errorInfo, Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        inData();
    }

}
