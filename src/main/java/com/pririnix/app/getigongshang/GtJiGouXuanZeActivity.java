/*
 * List screen that requests agency records for the jgid and t extras and shows them in
 * item_gtjigouxuanze rows. The server's biaoti value becomes the title. An empty list shows the
 * empty placeholder, and a failed load shows the error placeholder, whose reload button calls
 * initdata again.
 */
package com.pririnix.app.getigongshang;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.pririnix.app.R;
import com.cylezo.view.activity.WsListViewActivity;
import com.ws.app.base.config.Global;
import com.ws.app.http.GetHtmlRunnable;
import com.ws.app.http.Httpbackdata;
import com.ws.app.http.ThreadPoolUtils;

/**
 * 选择登记机关: 所选区域(jgid)下的机构, 点一行进入填写商户名称
 */
public class GtJiGouXuanZeActivity extends WsListViewActivity {

    /**
     * Stays null when the Intent lacks the extra, and is sent as it is.
     */
    private String jgid;
    private String t;
    /**
     * handleMessage adds nothing to the base Handler; results are handled in the callback below.
     */
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWsWiewDelegate().setHeadercenter("选择登记机关");
        if (getIntent().hasExtra("jgid")) {
            jgid = getIntent().getStringExtra("jgid");
        }
        if (getIntent().hasExtra("t")) {
            t = getIntent().getStringExtra("t");
        }
        initdata();
    }

    public void initdata() {
        // Parallel arrays: keys[i] pairs with value[i].
        String[] key = new String[]{"mod", "action", "u_token", "jgid", "t"};
        String[] value = new String[]{"gt_jigou", "index", Global.getUtoken(), jgid, t};
        ThreadPoolUtils.getStrFromServer("https://api.example/api.php?_v=1", key, value, handler, new GetHtmlRunnable.CallBack() {
            @Override
            public void loadSuccess(Httpbackdata httpbackdata) {
                // The title is set before the empty check, so it shows even when there are no
                // rows.
                getWsWiewDelegate().setHeadercenter(httpbackdata.getDataMapValueByKey("biaoti"));
                if (httpbackdata.getDataListNum() == 0) {
                    getWsWiewDelegate().renderEmptyView();
                    return;
                }
                // Top-level fields are bound to the page first, then the rows go to the list.
                renderView(httpbackdata.getDataMap());
                initAdapterData(httpbackdata.getDataListArray(), R.layout.item_gtjigouxuanze);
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
        initdata();
    }
}
