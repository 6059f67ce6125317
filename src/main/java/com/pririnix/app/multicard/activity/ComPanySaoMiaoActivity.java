/*
 * List screen that requests the user's companies, filtered by the jgid, types and status extras,
 * and shows them in item_companysaomiao rows. Loading runs in onResume, so the list refreshes each
 * time the screen returns to the front. The server's title replaces the header, and an empty or
 * failed load switches to the matching placeholder.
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
 * 多证合一--选择企业: 所选审批机构(jgid)下本人的业务, 点一行按它的 url 接着办理
 */
public class ComPanySaoMiaoActivity extends WsListViewActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A fixed title until the server's title arrives.
        getWsWiewDelegate().setHeadercenter("选择企业");
    }

    @Override
    protected void onResume() {
        super.onResume();
        initData();
    }

    private void initData() {
        String[] keys = new String[]{"mod", "action", "u_token", "jgid", "types", "status"};
        // Missing extras are sent as empty strings through extra().
        String[] vals = new String[]{"mto_company", "index", Global.getUtoken(), extra("jgid"), extra("types"), extra("status")};
        ThreadPoolUtils.getStrFromServer("https://api.example/api.php?_v=1", keys, vals, mhandler, new DefaultCallBack() {
            @Override
            public void loadSuccess(Httpbackdata data) {
                getWsWiewDelegate().setHeadercenter(data.getDataMapValueByKey("title"));
                renderView(data.getDataMap());
                // Rows are set before the empty check, so an empty result also clears old rows.
                initAdapterData(data.getDataListArray(), R.layout.item_companysaomiao);
                if (data.getDataListNum() == 0) {
                    getWsWiewDelegate().renderEmptyView();
                }
            }

            @Override
            public void loadError(String error) {
                getWsWiewDelegate().renderErrorView();
                showLong(error);
            }
        });
    }

    private String extra(String key) {
        // Gives an empty string rather than null when the Intent lacks the key.
        return getIntent().hasExtra(key) ? getIntent().getStringExtra(key) : "";
    }

    @Override
    public void onReLoadContent() {
        initData();
    }
}
