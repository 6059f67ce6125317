/*
 * Shows a paged list from the server's "ywyun"/"getlists" action under a fixed header title,
 * colouring each row's isKezhang text from that row's "color" value. onCreate, onRefresh and
 * reload (which calls onRefresh) fetch page 0, which replaces the adapter rows; onLoadMore
 * advances the page field and appends. The callback chooses between replacing and appending from
 * its own page argument, not from the field.
 */
package com.pririnix.app.yunzhanghu;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.pririnix.app.R;
import com.cylezo.view.activity.WsReFreshAndLoadMoreActivity;
import com.cylezo.view.adapter.WsViewAdapter;
import com.ws.app.base.config.Global;
import com.ws.app.http.GetHtmlRunnable;
import com.ws.app.http.Httpbackdata;
import com.ws.app.http.ThreadPoolUtils;

import java.util.ArrayList;
import java.util.HashMap;

public class YinHangKeActivity extends WsReFreshAndLoadMoreActivity {
    /**
     * The page last requested. The callback's parameter shadows it, so a failed load-more writes
     * back through YinHangKeActivity.this.page.
     */
    private int page=0;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWsWiewDelegate().setHeadercenter("刻章服务");
            initData(0);

    }

    /**
     * Posts the four keys with the page as text in "n" (page 1 gives n="1"). On every success
     * renderView gets the response map before the rows are set.
     */
    public void initData(final int page){
        String[] keys = new String[]{"mod", "action", "u_token", "n"};
        String[] vals = new String[]{"ywyun", "getlists", Global.getUtoken(),page+""};

        ThreadPoolUtils.getStrFromServer("https://api.example/api.php?_v=1", keys, vals, handler, new GetHtmlRunnable.CallBack() {
            @Override
            public void loadSuccess(Httpbackdata data) {
                renderView(data.getDataMap());
                // Page 0 replaces all rows, using row layout activity_yin_hang_ke. Later pages are
                // appended with the same colouring.
                if (page == 0) {
                    initAdapterData(data.getDataListArray(), R.layout.activity_yin_hang_ke, new WsViewAdapter.IWsViewRetView() {
                        @Override
                        public View resetView(int position, View convertView, HashMap<String, String> data, ViewGroup parent) {
                            TextView textView = (TextView) convertView.findViewById(R.id.isKezhang);
                            // Color.parseColor accepts strings such as "#FF0000" and throws
                            // IllegalArgumentException for one it cannot parse, so each row's
                            // "color" must be in such a form.
                            textView.setTextColor(Color.parseColor(data.get("color")));
                            return convertView;
                        }
                    });

                }else {
                    addAdapterData(data.getDataListArray(), new WsViewAdapter.IWsViewRetView() {
                        @Override
                        public View resetView(int position, View convertView, HashMap<String, String> data, ViewGroup parent) {
                            TextView textView = (TextView) convertView.findViewById(R.id.isKezhang);
                            textView.setTextColor(Color.parseColor(data.get("color")));
                            return convertView;
                        }
                    });
                }
            }

            @Override
            public void loadError(String code) {
                // An error on the first page shows the error view and clears the list; a failed
                // load-more keeps the rows, appends nothing and gives its page back.
                if (page==0){
                    getWsWiewDelegate().renderErrorView();
                    initAdapterData(new ArrayList<HashMap<String, String>>());
                }else {
                    YinHangKeActivity.this.page = page - 1;
                    addAdapterData(new ArrayList<HashMap<String, String>>());
                }

            }
        });
    }
    /**
     * Only defers to the base Handler; it is handed to getStrFromServer as its handler argument.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
        }
    };

    @Override
    public void onRefresh() {
        // Resetting to 0 makes the next load-more request page 1.
        page=0;
        initData(page);
    }

    @Override
    public void onLoadMore() {
        // Advances before the request; loadError gives the page back if it fails, e.g. 2 goes back
        // to 1.
        page++;
        initData(page);
    }

    /**
     * Reload (after the first page failed) asks for the first page again.
     */
    @Override
    public void onReLoadContent() {
        onRefresh();
    }
}
