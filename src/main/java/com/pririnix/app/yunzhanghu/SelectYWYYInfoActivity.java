/*
 * Shows a paged list fetched from the server with mod "ywyun" and action "myYueYlist", under a
 * header view filled from each response map, where a tap on a row's tip area can open a message
 * dialog. onCreate, onReLoadContent and onRefresh request page 0, which replaces the adapter rows;
 * onLoadMore advances the page field and appends. All of these go through initdatas. Its callback
 * sets the title on every success and adds the header only on the first response that is not an
 * empty page 0, using isFirst. When a later page fails, the callback rolls the page field back.
 */
package com.pririnix.app.yunzhanghu;

import android.app.AlertDialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pririnix.app.R;
import com.cylezo.view.WsViewTools;
import com.cylezo.view.activity.WsReFreshAndLoadMoreActivity;
import com.cylezo.view.adapter.WsViewAdapter;
import com.ws.app.base.config.Global;
import com.ws.app.http.GetHtmlRunnable;
import com.ws.app.http.Httpbackdata;
import com.ws.app.http.ThreadPoolUtils;

import java.util.ArrayList;
import java.util.HashMap;

public class SelectYWYYInfoActivity extends WsReFreshAndLoadMoreActivity {
    /**
     * Inflated once in onCreate. It is added as a list header a single time and then re-rendered
     * from every non-empty response.
     */
    private View mHead;
    /**
     * Holds the page last asked for by refresh or load-more. The initdatas parameter of the same
     * name shadows it, so the callback writes back through SelectYWYYInfoActivity.this.page.
     */
    private int page=0;
    /**
     * Each tap that opens a dialog overwrites this shared static reference. Each dialog's confirm
     * button dismisses whatever dlgbd holds at the moment it is clicked.
     */
    public static   AlertDialog dlgbd;
    private HashMap<String,String> mapsfz;
    private String ywid;
    /**
     * Guards addHeader so the header is added only once. It is cleared by the first response that
     * is not an empty page 0.
     */
    private boolean isFirst = true;
    @Override
    protected void onCreate ( Bundle savedInstanceState ) {
        super.onCreate(savedInstanceState);
        mHead = getLayoutInflater().inflate( R.layout.selectywyyinfo_head,null );
        // Falls back to "" when the intent lacks the extra, so ywid is never null.
        if(getIntent().hasExtra("ywid")){
            ywid=getIntent().getStringExtra("ywid");
        }else{
            ywid="";
        }
        initdatas( 0 );
    }

    @Override
    public void onReLoadContent () {
        initdatas(0);
    }
    /**
     * Sends the four keys with the page as decimal text in "n" (page 2 gives n="2"). The reply
     * comes back through the CallBack as either loadSuccess with the parsed data or loadError with
     * a code.
     */
    public void initdatas( final int page ) {
        String[] keys = new String[]{"mod", "action", "u_token", "n"};
        String[] vals = new String[]{"ywyun", "myYueYlist", Global.getUtoken(),page + ""};

        ThreadPoolUtils.getStrFromServer("https://api.example/api.php?_v=1", keys, vals, handler, new GetHtmlRunnable.CallBack() {
            @Override
            public void loadSuccess(Httpbackdata data) {
                // The header title is set on every success, including an empty first page.
                getWsWiewDelegate().setHeadercenter( data.getDataMapValueByKey( "title" )  );

                // An empty first page shows the empty view; an empty later page is appended, which
                // tells the list there is no more.
                if (data.getDataListNum() == 0 && page == 0) {
                    getWsWiewDelegate().renderEmptyyewu();
                } else {
                    // First non-empty response: the header is added, then renderView gets the
                    // whole map, then WsViewTools fills mHead. Later responses only refill mHead.
                    if(isFirst) {
                        isFirst = false;
                        addHeader(mHead);
                        renderView(data.getDataMap());
                        WsViewTools.renderView(SelectYWYYInfoActivity.this, mHead, data.getDataMap());
                    }else{
                        WsViewTools.renderView(SelectYWYYInfoActivity.this, mHead, data.getDataMap());
                    }
                    // Page 0 replaces the rows, using row layout item_selectywyyinfo. Any other
                    // page goes to addAdapterData below, which appends.
                    if (page == 0) {

                        initAdapterData( data.getDataListArray(), R.layout.item_selectywyyinfo, new WsViewAdapter.IWsViewRetView() {
                            @Override
                            public View resetView(int position, View convertView, final HashMap<String, String> data, ViewGroup parent) {
                                View line = convertView.findViewById(R.id.view_2_2);
                                // view_2_2 is hidden only on row 0. INVISIBLE keeps its space in
                                // the layout.
                                if(position == 0){
                                    line.setVisibility(View.INVISIBLE);
                                }else{
                                    line.setVisibility(View.VISIBLE);
                                }
                                LinearLayout tishi = (LinearLayout) convertView.findViewById(R.id.selectyyibfo_tc);
                                // A new listener is set on every bind, replacing the one left by
                                // the row this recycled convertView showed before. A tap therefore
                                // reads the data map of the row now shown.
                                tishi.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        // The "is_alert" value is compared with "1"; a row
                                        // without that key shows nothing.
                                        if("1".equals(data.get( "is_alert" ))){

                                            // The dialog is built fresh on each tap, titled from
                                            // "msg_title" and with "msg" as its body.
                                            dlgbd = new AlertDialog.Builder( SelectYWYYInfoActivity.this ).create();
                                            View view1= LayoutInflater.from( SelectYWYYInfoActivity.this ).inflate( R.layout.dialog_detailssff,null );
                                            TextView queding=(TextView)view1.findViewById( R.id.tv_determineff );
                                            TextView content=(TextView)view1.findViewById( R.id.dialog_agree_or_noff );
                                            TextView tanchuantou=(TextView) view1.findViewById( R.id.tanchuantouff );
                                            tanchuantou.setText( data.get("msg_title"));
                                            content.setText( data.get("msg") );
                                            queding.setOnClickListener( new View.OnClickListener() {
                                                @Override
                                                public void onClick ( View view ) {
                                                    dlgbd.dismiss();
                                                }
                                            } );

                                            // The custom view is attached before show so the
                                            // dialog opens with it.
                                            dlgbd.setView( view1 );

                                            dlgbd.show();
                                        }
                                    }
                                });
                                return convertView;
                            }
                        } );
                    }else {
                        // This listener then serves every row, so it also sets view_2_2.
                        addAdapterData(data.getDataListArray(), new WsViewAdapter.IWsViewRetView() {
                            @Override
                            public View resetView(int position, View convertView, final HashMap<String, String> data, ViewGroup parent) {
                                convertView.findViewById(R.id.view_2_2).setVisibility(position == 0 ? View.INVISIBLE : View.VISIBLE);
                                LinearLayout tishi = (LinearLayout) convertView.findViewById(R.id.selectyyibfo_tc);
                                tishi.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        if ("1".equals(data.get("is_alert"))) {

                                            dlgbd = new AlertDialog.Builder(SelectYWYYInfoActivity.this).create();
                                            View view1 = LayoutInflater.from(SelectYWYYInfoActivity.this).inflate(R.layout.dialog_detailssff, null);
                                            TextView queding = (TextView) view1.findViewById(R.id.tv_determineff);
                                            TextView content = (TextView) view1.findViewById(R.id.dialog_agree_or_noff);
                                            TextView tanchuantou = (TextView) view1.findViewById(R.id.tanchuantouff);
                                            tanchuantou.setText(data.get("msg_title"));
                                            content.setText(data.get("msg"));
                                            queding.setOnClickListener(new View.OnClickListener() {
                                                @Override
                                                public void onClick(View view) {
                                                    dlgbd.dismiss();
                                                }
                                            });

                                            dlgbd.setView(view1);

                                            dlgbd.show();
                                        }
                                    }
                                });

                                return convertView;
                            }
                        });
                    }
                }

            }

            @Override
            public void loadError(String code) {
                // A failed first page shows the error view and leaves the current rows as they
                // are.
                if(page==0) {
                    getWsWiewDelegate().renderErrorView();
                } else {
                    // A failed load-more ends the loading and gives its page back.
                    SelectYWYYInfoActivity.this.page = page - 1;
                    addAdapterData( new ArrayList<HashMap<String,String>>() );
                }
            }
        } );
    }
    /**
     * Only defers to the base Handler and is passed to getStrFromServer as its handler. The
     * no-argument constructor binds it to the Looper of the thread that constructs the activity.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
        }
    };

    @Override
    public void onRefresh () {
        // Resetting to 0 makes the next load-more ask for page 1.
        page=0;
        initdatas( page );
    }

    @Override
    public void onLoadMore () {
        // The page counter advances before the request; a failure rolls it back.
        page++;
        initdatas( page );
    }

}
