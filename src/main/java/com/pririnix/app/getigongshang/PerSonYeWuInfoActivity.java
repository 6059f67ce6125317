/*
 * Shows a paged pull-to-refresh list of records for the t value from the intent, with a header
 * filled from the first non-empty response. The page counter goes back to 0 on resume and on
 * refresh and moves up on load-more. initdata sends it as n and either replaces or appends the
 * rows, and each response also sets the screen title.
 */
package com.pririnix.app.getigongshang;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.pririnix.app.R;
import com.cylezo.view.WsSwipeRefreshAndLoadMoreLayout;
import com.cylezo.view.WsViewTools;
import com.cylezo.view.activity.WsReFreshAndLoadMoreActivity;
import com.ws.app.base.config.Global;
import com.ws.app.http.GetHtmlRunnable;
import com.ws.app.http.Httpbackdata;
import com.ws.app.http.ThreadPoolUtils;

import java.util.ArrayList;
import java.util.HashMap;

public class PerSonYeWuInfoActivity extends WsReFreshAndLoadMoreActivity {
    /**
     * Index of the last requested page; it is moved back by one when a later page fails.
     */
    private int page = 0;
    private View mHead;
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
        }
    };
    private String t;
    /**
     * Keeps mHead from being added a second time; it is never reset, so later loads and resumes
     * reuse the header already attached.
     */
    private boolean isFirst = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getIntent().hasExtra("t")){
            t=getIntent().getStringExtra("t");
        }

        mHead = getLayoutInflater().inflate(R.layout.personyewuinfo_head, null);
    }

    /**
     * The parameter shadows the field, so the callbacks see the page this request was sent for
     * even if the field has changed since.
     */
    public void initdata(final int page) {
        String[] key = new String[]{"mod", "action", "u_token", "n","t"};
        String[] value = new String[]{"gt_list", "doList", Global.getUtoken(), page + "",t};
        ThreadPoolUtils.getStrFromServer("https://api.example/api.php?_v=1", key, value, handler, new GetHtmlRunnable.CallBack() {
            @Override
            public void loadSuccess(Httpbackdata httpbackdata) {
                getWsWiewDelegate().setHeadercenter(httpbackdata.getDataMapValueByKey("biaoti"));
                // An empty page stops the refresh spinner; for any page after 0 an empty list is
                // also appended, the same call the error path makes.
                if (httpbackdata.getDataListNum() == 0) {
                    renderView(httpbackdata.getDataMap(), R.layout.personyewuinfo_head, "head");
                    WsSwipeRefreshAndLoadMoreLayout s = (WsSwipeRefreshAndLoadMoreLayout) getWsWiewDelegate().getRoot().findViewById(R.id.refresh_and_load_more);
                    s.setRefreshing(false);
                    if (page > 0) addAdapterData(new ArrayList<HashMap<String, String>>());
                } else {
                    if (isFirst) {
                        isFirst = false;
                        addHeader(mHead);
                        renderView(httpbackdata.getDataMap());
                        WsViewTools.renderView(PerSonYeWuInfoActivity.this, mHead, httpbackdata.getDataMap());
                    }
                    if (page == 0) {
                        // Page 0 replaces all rows, and later pages append to them.
                        initAdapterData(httpbackdata.getDataListArray(), R.layout.activity_personywinfo);
                    } else {
                        addAdapterData(httpbackdata.getDataListArray());
                    }
                }
            }

            @Override
            public void loadError(String error) {
                if (page == 0) {
                    getWsWiewDelegate().renderErrorView();
                } else {
                    // For example, if load-more for page 3 fails, the field goes back to 2, so the
                    // next onLoadMore asks for page 3 again.
                    PerSonYeWuInfoActivity.this.page = page - 1;
                    addAdapterData(new ArrayList<HashMap<String, String>>());
                }
            }
        });
    }

    @Override
    public void onReLoadContent() {
        initdata(0);
    }

    @Override
    public void onRefresh() {
        page = 0;
        initdata(page);
    }

    @Override
    public void onLoadMore() {
        // The pre-increment moves the field forward before sending, so after page 0 the first
        // load-more requests page 1.
        initdata(++page);

    }

    @Override
    protected void onResume() {
        super.onResume();
        page = 0;
        initdata(page);
    }
}
