/*
 * Paged list of items fetched from the server for the type passed in the launching intent; tapping
 * a row opens that row's url and closes the list. Refresh, resume and restart reload page 0, which
 * resets paging and replaces the adapter data. Load-more asks for the next page and appends its
 * rows. pageIndex is the only state these calls share.
 */
package com.pririnix.app.yewubanli.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.pririnix.app.R;
import com.cylezo.view.activity.WsReFreshAndLoadMoreActivity;
import com.ws.app.base.config.Global;
import com.ws.app.http.DefaultCallBack;
import com.ws.app.http.Httpbackdata;
import com.ws.app.http.ThreadPoolUtils;

import java.util.HashMap;

public class ToBeAuthorizedActivity extends WsReFreshAndLoadMoreActivity{

    /**
     * Last page requested by load-more; it is reset to 0 whenever page 0 is loaded.
     */
    private int pageIndex = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        String aa = getIntent().getStringExtra("aa");

        // When the extra aa equals "1", the activity closes right away instead of showing the
        // list.
        if ("1".equals(aa)){
            finish();
        }
    }

    private void initData(final int page){
        // reloading the first page restarts paging
        if (page == 0) {
            pageIndex = 0;
        }

        String type = getIntent().getStringExtra("type");

        String[] keys = {"mod", "action","type", "u_token","n"};
        // The page number is sent as n in string form; for example, page 2 goes out as "2".
        String[] vals = {"yw_sqlist", "getSqYwlist",type, Global.getUtoken(),page + ""};

        ThreadPoolUtils.getStrFromServer("https://api.example/api.php?_v=1", keys, vals, mhandler, new DefaultCallBack() {
            @Override
            public void loadSuccess(final Httpbackdata data) {

                // An empty first page shows the empty view; an empty later page falls through to
                // addAdapterData with no rows.
                if (data.getDataListNum()==0 && page == 0) {
                    getWsWiewDelegate().renderEmptyView();
                } else {
                    // Page 0 replaces the header map and the adapter data; later pages only append
                    // rows.
                    if(page == 0) {
                        renderView(data.getDataMap());
                        initAdapterData(data.getDataListArray(), R.layout.activity_to_be_authorized);
                    } else {
                        addAdapterData(data.getDataListArray());
                    }

                    getWsWiewDelegate().setHeadercenter(data.getDataMapValueByKey("title"));

                    // The click listener is set again on every non-empty response; each row is
                    // read as a HashMap, and its url value is opened.
                    getListView().setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                            Global.parseUrlShow((String) ((HashMap) parent.getItemAtPosition(position)).get("url"),ToBeAuthorizedActivity.this);

                            finish();
                        }
                    });

                }
            }

            @Override
            public void loadError(String msg) {
                showLong(msg);

                // An error also shows the empty view, even when earlier pages were already on
                // screen.
                getWsWiewDelegate().renderEmptyView();
            }
        });
    }




    @Override
    protected void onRestart() {
        super.onRestart();

        initData(0);
    }

    @Override
    public void onRefresh() {
        initData(0);
    }

    @Override
    public void onLoadMore() {
        // Pre-increment: with pageIndex at 0, the request goes out for page 1, and pageIndex stays
        // at 1 even if that request fails.
        initData(++pageIndex);
    }

    @Override
    public void onReLoadContent() {

    }

    @Override
    protected void onResume() {
        super.onResume();

        initData(0);
    }
}
