package com.pririnix.app.moreservice.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RatingBar;
import android.widget.TextView;

import com.pririnix.app.R;
import com.cylezo.view.activity.WsActivity;
import com.ws.app.base.DdleCommonTopBar;
import com.ws.app.base.config.Global;
import com.ws.app.http.GetHtmlRunnable;
import com.ws.app.http.Httpbackdata;
import com.ws.app.http.ThreadPoolUtils;
import com.zhy.view.flowlayout.FlowLayout;
import com.zhy.view.flowlayout.TagAdapter;
import com.zhy.view.flowlayout.TagFlowLayout;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Shows one record fetched by the "id" extra, refreshed on every resume. The reply's data map
 * renders activity_lawyerdetail. Its "title" goes into the top bar's centre text, and its "expert"
 * list fills a TagFlowLayout with one tag per entry "name". follow is a shared static helper that
 * toggles following for map's "id". It reports back through its callback only and writes the
 * server's "guanzhu" text onto the view that was clicked. DaiBanRenDetailActivity reuses follow.
 */
public class LawyerDetailActivity extends WsActivity {
    private DdleCommonTopBar top_barinfo;
    private LayoutInflater mInflater;
    private ArrayList<HashMap<String, String>> maps;
    private TagFlowLayout item_lawyerdetail_TagFlowLayout;
    private RatingBar item_lawyerdetail_ratinbar;
    /**
     * Falls back to "" when the intent has no "id" extra, so the request array never holds null
     * for it.
     */
    private String id;
    private TextView rv_text;
    private TextView center_text;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mInflater = LayoutInflater.from(this);
        // The built-in header is hidden because the rendered layout brings its own top bar, which
        // gets the title after loading.
        getWsWiewDelegate().setHeaderVisible(false);
        if (getIntent().hasExtra("id")) {
            id = getIntent().getStringExtra("id");
        } else {
            id = "";
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
        initData();
    }

    private void initData() {
        final String[] keys = new String[]{"mod", "action", "u_token","id"};
        final String[] vals = new String[]{"lawyer", "lawyer_info", Global.getSpUserUtil().getCredAc(),id};
        ThreadPoolUtils.getStrFromServer("https://api.example/api.php?_v=1", keys, vals, handler, new GetHtmlRunnable.CallBack() {

            @Override
            public void loadSuccess(Httpbackdata data) {
                // renderView must run first, because the top bar and tag layout looked up below
                // exist only after this layout is inflated.
                renderView(data.getDataMap(), R.layout.activity_lawyerdetail);//接口 layout
                // The title text view is looked up inside the top bar, not across the whole root,
                // so it is the bar's centre label that changes.
                top_barinfo = (DdleCommonTopBar) getWsWiewDelegate().getRoot().findViewById(R.id.top_barxxxxxx);
                center_text = (TextView) top_barinfo.findViewById(R.id.tv_center);
                center_text.setText(data.getDataMapValueByKey("title"));
                // The tag adapter reads maps at draw time, so it always uses the list from the
                // latest successful load.
                maps = Httpbackdata.StringToListArray(data.getDataMapValueByKey("expert"));
                item_lawyerdetail_TagFlowLayout = (TagFlowLayout) getWsWiewDelegate().getRoot().findViewById(R.id.item_lawyerdetail_TagFlowLayout);
                item_lawyerdetail_TagFlowLayout.setAdapter(new TagAdapter(maps) {

                    @Override
                    public View getView(FlowLayout parent, int position, Object o) {
                        TextView tv = (TextView) mInflater.inflate(R.layout.item_lawyer_shanchang, item_lawyerdetail_TagFlowLayout, false);
                        tv.setText(maps.get(position).get("name"));
                        return tv;
                    }
                });
            }

            @Override
            public void loadError(String error) {
                getWsWiewDelegate().renderEmptyView();
                showLong(error);

            }
        });
    }

    private Handler handler= new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Messages with what at most zero that carry a non-empty string turn the screen into
            // the error view. Other messages are ignored.
            if (msg.what <= 0 && msg.obj != null && msg.obj instanceof String && !TextUtils.isEmpty(msg.obj.toString())) {
                getWsWiewDelegate().renderErrorView();
            }
        }
    };
    @Override
    public void onReLoadContent() {
        // Retrying simply repeats the request with the same id.
        initData();
    }

    public void dianhualianxi(View view, HashMap<String, String> map) {
        // The map's "phone" value is handed as is to Global.takePhone.
        Global.takePhone(this, map.get("phone"));

    }

    public void zaixianlianxi(View view, HashMap<String, String> map) {

        // The map's "chat_url" value is opened through Global.parseUrlShow.
        Global.parseUrlShow(map.get("chat_url"), this);
    }

    public void guanzhuta(final View view, HashMap<String, String> map) {
        follow(this, view, map);
    }

    /** 关注或取消关注, 代办人详情页也用它 */
    static void follow(final WsActivity activity, final View view, HashMap<String, String> map) {
        // The id sent comes from the clicked item's map, not from this screen's id field, so
        // callers on other screens can pass their own map.
        final String[] keys = new String[]{"mod", "action", "u_token", "id"};
        final String[] vals = new String[]{"lawyer", "follow", Global.getSpUserUtil().getCredAc(), map.get("id")};
        // No handler is passed, so results arrive only through the callback below. The caller's
        // activity is used for messages.
        ThreadPoolUtils.getStrFromServer("https://api.example/api.php?_v=1", keys, vals, null, new GetHtmlRunnable.CallBack() {

            @Override
            public void loadSuccess(Httpbackdata data) {
                ((TextView) view).setText(data.getDataMapValueByKey("guanzhu"));
                activity.showLong(data.getDataMapValueByKey("msg"));
            }

            @Override
            public void loadError(String error) {
                activity.showLong(error);
            }
        });

    }
}
