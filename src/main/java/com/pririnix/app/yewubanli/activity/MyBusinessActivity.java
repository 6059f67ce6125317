/*
 * Shows the user's business entries from the server in an inherited list and opens a row's link on
 * tap. It loads once in onCreate and again in onRestart when the user comes back to the stopped
 * activity. Each load rebuilds the adapter and replaces the click listener, so clicks index into
 * the newest row list. Errors only show a toast, and any list already shown stays in place.
 */
package com.pririnix.app.yewubanli.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

import com.pririnix.app.R;
import com.cylezo.view.activity.WsListViewActivity;
import com.ws.app.base.config.Global;
import com.ws.app.http.DefaultCallBack;
import com.ws.app.http.Httpbackdata;
import com.ws.app.http.ThreadPoolUtils;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 我的业务
 */

public class MyBusinessActivity extends WsListViewActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWsWiewDelegate().setHeadercenter("我的业务");
        indata();
    }

    private void indata() {
        String[] keys = new String[]{"mod", "action", "u_token"};
        // Same module as the authorization list; only the action value differs between the two
        // requests.
        String[] vals = new String[]{"yw_sqlist", "dlsq", Global.getUtoken()};

        ThreadPoolUtils.getStrFromServer("https://sp.service.example/api.php?_v=1", keys, vals, mhandler, new DefaultCallBack() {
            @Override
            public void loadSuccess(final Httpbackdata data) {
                final ArrayList<HashMap<String, String>> array = data.getDataListArray();
                renderView(data.getDataMap());
                initAdapterData(array, R.layout.activity_my_business);

                getListView().setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        String nums = array.get(position).get("nums");
                        // A "nums" of "0" shows a toast; any other value, null included, opens the
                        // row's "url" key rather than "list_url".
                        if (!"0".equals(nums)) {
                            Global.parseUrlShow(array.get(position).get("url"), MyBusinessActivity.this);
                        } else {
                            Toast.makeText(MyBusinessActivity.this, "暂无相关业务", Toast.LENGTH_SHORT).show();
                        }
                    }
                });
            }

            @Override
            public void loadError(String errorInfo) {
                Toast.makeText(MyBusinessActivity.this, errorInfo, Toast.LENGTH_SHORT).show();
            }
        });

    }


    @Override
    public void onReLoadContent() {
    }


    @Override
    protected void onRestart() {
        super.onRestart();
        indata();
    }

}
