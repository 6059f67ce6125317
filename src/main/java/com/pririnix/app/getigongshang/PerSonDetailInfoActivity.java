/*
 * Shows the details of one record, picked by the ywid intent extra, as a list with an inflated
 * header and footer, and lets the user submit it or open a linked page. onResume first rebinds
 * shouquan_btn from the footer and then reloads, so the load callback can style that button. The
 * response fills the header, the footer, the activity's own views and the list rows. submitt sends
 * a second request for the same ywid, then either opens the returned url or shows a failure
 * message, and closes the screen in both cases.
 */
package com.pririnix.app.getigongshang;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.pririnix.app.R;
import com.pririnix.app.utils.ListViewForScrollView;
import com.ws.app.utils.dialog.DialogUtil;
import com.cylezo.view.WsViewTools;
import com.cylezo.view.activity.WsListViewActivity;
import com.cylezo.view.adapter.WsViewAdapter;
import com.ws.app.base.config.Global;
import com.ws.app.http.DefaultCallBack;
import com.ws.app.http.GetHtmlRunnable;
import com.ws.app.http.Httpbackdata;
import com.ws.app.http.ThreadPoolUtils;

import java.util.ArrayList;
import java.util.HashMap;

public class PerSonDetailInfoActivity extends WsListViewActivity {


    private View mhead;
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
        }
    };
    /**
     * Stays null when the intent carries no ywid extra; both requests send it as the ywid
     * parameter.
     */
    private String ywids;
    private View mFoot;
    private TextView shouquan_btn;
    private ListViewForScrollView listView;
    private WsViewAdapter adapter;
    private ArrayList<HashMap<String, String>> maps;
    /**
     * Set only when a loaded response has review_show equal to 1, so xiugaiyiyi passes null until
     * such a response arrives.
     */
    private String yiyiurl;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWsWiewDelegate().setHeadercenter("掌上个体工商户");
        if (getIntent().hasExtra("ywid")) {
            ywids = getIntent().getStringExtra("ywid");
        }
        // Header and footer are only inflated here; they are attached to the list inside the load
        // callback, after the response arrives.
        mhead = getLayoutInflater().inflate(R.layout.head_persondetailinfo, null);
        mFoot = LayoutInflater.from(this).inflate(R.layout.activity_persondetailinfo_foot, null);

    }

    /**
     * Must run before initdata, because both the load callback and submitt reach the footer's
     * button through this field.
     */
    public void initviews() {
        shouquan_btn = mFoot.findViewById(R.id.shouquan_btn);



    }

    @Override
    public void onReLoadContent() {

    }

    public void initdata() {
        String[] key = new String[]{"mod", "action", "u_token", "ywid"};
        String[] value = new String[]{"gt_add", "doc_list", Global.getUtoken(), ywids};
        ThreadPoolUtils.getStrFromServer("https://api.example/api.php?_v=1", key, value, handler, new GetHtmlRunnable.CallBack() {
            @Override
            public void loadSuccess(Httpbackdata httpbackdata) {
                // The header's inner list and its rows are built only when review_show is 1; for
                // any other value that inner list is left as it was.
                if (httpbackdata.getDataMapValueByKey("review_show").equals("1")) {
                    yiyiurl = httpbackdata.getDataMapValueByKey("yiyiurl");
                    listView = mhead.findViewById(R.id.head_persondetailinfo_listview);
                    maps = Httpbackdata.StringToListArray(httpbackdata.getDataMapValueByKey("yiyitext"));
                    adapter = new WsViewAdapter(PerSonDetailInfoActivity.this, R.layout.item_head_persondetailinfo, maps);
                    listView.setAdapter(adapter);
                    adapter.setResetViewListener(new WsViewAdapter.IWsViewRetView() {
                        @Override
                        public View resetView(int position, View convertView, HashMap<String, String> map, ViewGroup parent) {
                            // Only the first row shows its huangxian view: with three rows,
                            // position 0 gets VISIBLE and positions 1 and 2 get GONE.
                            View view = convertView.findViewById(R.id.huangxian);
                            if (position == 0) {
                                view.setVisibility(View.VISIBLE);
                            } else {
                                view.setVisibility(View.GONE);
                            }
                            return convertView;
                        }
                    });

                }
                // A btn_status of 1 shows the button disabled with white text and 0 enables it;
                // any other value leaves its look and enabled state unchanged.
                if (httpbackdata.getDataMapValueByKey("btn_status").equals("1")) {
                    shouquan_btn.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_sign_agreement1));
                    shouquan_btn.setEnabled(false);
                    shouquan_btn.setTextColor(Color.parseColor("#ffffff"));
                } else if (httpbackdata.getDataMapValueByKey("btn_status").equals("0")) {

                    shouquan_btn.setBackgroundDrawable(getResources().getDrawable(R.drawable.shape_login_btn));
                    shouquan_btn.setEnabled(true);
                }
                // Runs on every successful load, and onResume starts a load each time the screen
                // comes back.
                PerSonDetailInfoActivity.this.addHeader(mhead);
                PerSonDetailInfoActivity.this.addFoot(mFoot);


                // The same data map is bound to the header, the footer and the activity views, and
                // then the row list goes to the main adapter.
                WsViewTools.renderView(PerSonDetailInfoActivity.this,mhead,httpbackdata.getDataMap());
                WsViewTools.renderView(PerSonDetailInfoActivity.this,mFoot,httpbackdata.getDataMap());
                PerSonDetailInfoActivity.this.renderView(httpbackdata.getDataMap());

                initAdapterData(httpbackdata.getDataListArray(), R.layout.item_persondetailinfo);
            }


            @Override
            public void loadError(String error) {
                // On failure the shared empty view replaces the content, and the button styling is
                // left alone.
                getWsWiewDelegate().renderEmptyView();
            }
        });

    }

    /**
     * Disables and restyles the button before sending, so a second tap cannot start another
     * request while this one runs. The view and map arguments are not used.
     */
    public void submitt(View view, HashMap<String, String> map) {
        shouquan_btn.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_sign_agreement1));
        shouquan_btn.setEnabled(false);
        shouquan_btn.setTextColor(Color.parseColor("#ffffff"));
        DialogUtil.showLoadingDialog(this, "请耐心等待...");
        String[] key = new String[]{"mod", "action", "u_token", "ywid"};
        String[] value = new String[]{"gt_add", "shouquan", Global.getUtoken(), ywids};
        ThreadPoolUtils.getStrFromServer("https://api.example/api.php?_v=1", key, value, mhandler, new DefaultCallBack() {
            @Override
            public void loadSuccess(Httpbackdata httpbackdata) {
                DialogUtil.stopDialog();
                if (httpbackdata.getDataMapValueByKey("status").equals("1")) {
                    Global.parseUrlShow(httpbackdata.getDataMapValueByKey("url"), PerSonDetailInfoActivity.this);
                } else {
                    PerSonDetailInfoActivity.this.showLong("提交失败");
                }
                // Runs whether or not status was 1, so after the url is opened or the failure
                // message is shown, this screen closes.
                finish();
            }

            @Override
            public void loadError(String error) {
                // On a request error the activity stays open and the button stays disabled until
                // the next resume reloads and a btn_status of 0 enables it again.
                DialogUtil.stopDialog();
                PerSonDetailInfoActivity.this.showLong(error);
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Rebinding comes first so that the load callback started below sees the footer's button.
        initviews();
        initdata();
    }

    /**
     * Opens the address saved from the last response whose review_show was 1; both arguments are
     * ignored.
     */
    public void xiugaiyiyi(View view,HashMap<String,String>map){
        Global.parseUrlShow(yiyiurl,PerSonDetailInfoActivity.this);
    }
}
