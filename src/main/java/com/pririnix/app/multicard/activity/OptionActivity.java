/*
 * List screen that requests the options for the yw_id extra and shows them in item_option rows,
 * with the server's title as the header. A failed load shows the error placeholder, whose reload
 * button calls initData again. An empty list shows no placeholder.
 */
package com.pririnix.app.multicard.activity;

import android.os.Bundle;

import com.pririnix.app.R;
import com.cylezo.view.activity.WsListViewActivity;
import com.ws.app.base.config.Global;
import com.ws.app.http.DefaultCallBack;
import com.ws.app.http.Httpbackdata;
import com.ws.app.http.ThreadPoolUtils;

/**
 * 多证合一--选择办理事项: 本业务(yw_id)可办的证照组合, 点一行按它的 url 去填写表单
 */
public class OptionActivity extends WsListViewActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWsWiewDelegate().setHeadercenter("选择办理事项");
        initData();
    }

    private void initData() {
        String[] keys = new String[]{"mod", "action", "u_token", "yw_id"};
        // getStringExtra gives null when yw_id is missing, and that null goes into the values as
        // it is.
        String[] vals = new String[]{"mto_option", "index", Global.getUtoken(), getIntent().getStringExtra("yw_id")};
        ThreadPoolUtils.getStrFromServer("https://api.example/api.php?_v=1", keys, vals, mhandler, new DefaultCallBack() {
            @Override
            public void loadSuccess(Httpbackdata data) {
                getWsWiewDelegate().setHeadercenter(data.getDataMapValueByKey("title"));
                renderView(data.getDataMap());
                initAdapterData(data.getDataListArray(), R.layout.item_option);
            }

            @Override
            public void loadError(String error) {
                getWsWiewDelegate().renderErrorView();
                showLong(error);
            }
        });
    }

    @Override
    public void onReLoadContent() {
        initData();
    }
}
