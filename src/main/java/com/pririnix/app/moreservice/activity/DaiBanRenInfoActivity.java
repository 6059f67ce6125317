package com.pririnix.app.moreservice.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.pririnix.app.R;
import com.cylezo.view.activity.WsListViewActivity;
import com.cylezo.view.adapter.WsViewAdapter;
import com.ws.app.base.config.Global;
import com.ws.app.http.GetHtmlRunnable;
import com.ws.app.http.Httpbackdata;
import com.ws.app.http.Logger;
import com.ws.app.http.ThreadPoolUtils;
import com.zhy.view.flowlayout.FlowLayout;
import com.zhy.view.flowlayout.TagAdapter;
import com.zhy.view.flowlayout.TagFlowLayout;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Loads the list of records on every resume and renders the server's data map into a header layout
 * under the "head" key. Each row comes from item_daibanreninfo_activity. When a row is bound, its
 * own "expert" string is parsed into a list that fills the row's TagFlowLayout, one tag per entry
 * "name". A load failure shows the empty view. The handler switches to the error view when a
 * message with what zero or below carries a non-empty string. lianxita dials the row map's
 * "phone".
 */
public class DaiBanRenInfoActivity extends WsListViewActivity {
    private LayoutInflater mInflater;
    private ArrayList<HashMap<String, String>> maps;
    private TagFlowLayout item_lawyerinfo_TagFlowLayout;
    private View v;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWsWiewDelegate().setHeaderVisible(false);
        // Set before any load, because every row's tag adapter inflates its tags with it.
        mInflater = LayoutInflater.from(this);
        v = LayoutInflater.from(this).inflate(R.layout.lawyer_activity_head, null);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, so the header and the list are rebuilt each time the screen comes
        // back.
        initData();
    }
    private void initData() {
        final String[] keys = new String[]{"mod", "action", "u_token"};
        final String[] vals = new String[]{"lawyer", "lawyer_list", Global.getSpUserUtil().getCredAc()};
        ThreadPoolUtils.getStrFromServer("https://api.example/api.php?_v=1", keys, vals, handler, new GetHtmlRunnable.CallBack() {

            @Override
            public void loadSuccess(Httpbackdata data) {
                // The header is rendered from the top-level data map, and the rows come from the
                // data list array.
                renderView(data.getDataMap(),R.layout.lawyer_activity_head,"head");
                initAdapterData(data.getDataListArray(), R.layout.item_daibanreninfo_activity, new WsViewAdapter.IWsViewRetView() {
                    @Override
                    public View resetView(int position, View convertView, HashMap<String, String> map, ViewGroup parent) {
                        // Each row keeps its own final copy of the parsed list, so a tag always
                        // reads from the list of the row it belongs to.
                        final ArrayList<HashMap<String, String>> maps = Httpbackdata.StringToListArray(map.get("expert"));
                        Logger.e("lllsxssx","" + String.valueOf(maps));
                        // This field is overwritten for every row that is bound, so after binding
                        // it points at the row bound most recently.
                        item_lawyerinfo_TagFlowLayout = (TagFlowLayout) convertView.findViewById(R.id.item_lawyerinfo_TagFlowLayout);
                        item_lawyerinfo_TagFlowLayout.setAdapter(new TagAdapter(maps) {
                            @Override
                            public View getView(FlowLayout parent, int position, Object o) {
                                TextView tv = (TextView) mInflater.inflate(R.layout.item_lawyer_shanchang, item_lawyerinfo_TagFlowLayout, false);
                                tv.setText(maps.get(position).get("name"));
                                return tv;
                            }
                        });

                        return convertView;
                    }
                });
            }

            @Override
            public void loadError(String error) {
                // A failed load replaces the content with the empty view and shows the error text.
                getWsWiewDelegate().renderEmptyView();
                showLong(error);

            }
        });
    }

    private Handler handler= new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Same rule as the detail screens: only a non-empty string message with what at most
            // zero shows the error view.
            if (msg.what <= 0 && msg.obj != null && msg.obj instanceof String && !TextUtils.isEmpty(msg.obj.toString())) {
                getWsWiewDelegate().renderErrorView();
            }
        }
    };

    @Override
    public void onReLoadContent() {
        // A retry requests the whole list again.
        initData();
    }

    public void lianxita(View view, HashMap<String, String> map) {
        // The row's "phone" value is passed unchanged to Global.takePhone.
        Global.takePhone(this, map.get("phone"));

    }
}
