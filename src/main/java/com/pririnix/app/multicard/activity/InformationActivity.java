/*
 * Shows one record's content as a list with a header and footer, then collects a phone and card
 * number and posts them before moving on to OptionActivity. onCreate reads the yw_id, str and jgid
 * extras and inflates the views. Each onResume sends those values with mto_showContent/getContent.
 * The success callback renders the response and stores inData, yw_id, com_name, f_name and
 * is_edit. nextinit opens a dialog prefilled from inData, and its next button sends addUserInfo
 * with the stored fields. A load or submit error shows a dialog that leads to MyBusinessActivity.
 */
package com.pririnix.app.multicard.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.pririnix.app.R;
import com.pririnix.app.yewubanli.activity.MyBusinessActivity;
import com.umeng.analytics.MobclickAgent;
import com.cylezo.view.WsViewTools;
import com.cylezo.view.activity.WsListViewActivity;
import com.ws.app.base.config.Global;
import com.ws.app.http.DefaultCallBack;
import com.ws.app.http.Httpbackdata;
import com.ws.app.http.Logger;
import com.ws.app.http.ThreadPoolUtils;
import com.ws.app.utils.StringUtils;

import java.util.HashMap;

/**
 * 
 * 多证合一--设立登记
 */
public class InformationActivity extends WsListViewActivity {
    private View Header, mFoot;
    private TextView exit_user;
    private AlertDialog dlgbd;
    private String phone, id_card, yw_id, com_name, f_name, jgid;
    private String str;
    private String u_token;
    /**
     * Passed to every request with its callback; handleMessage only defers to the base Handler.
     */
    private Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {

            super.handleMessage(msg);

        }
    };
    /**
     * Each of yw_id_s, str and jgid falls back to "" in onCreate, so a missing extra is sent as an
     * empty value rather than null.
     */
    private String yw_id_s = "";
    private String is_edit;
    /**
     * Response map from the last successful load, null until then; setDialog reads phone and
     * id_card from it.
     */
    private HashMap<String, String> inData = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWsWiewDelegate().setHeadercenter("信息");
        getWsWiewDelegate().setHeaderLeft(R.drawable.left, "", null);
        if (getIntent().hasExtra("yw_id")) {
            yw_id_s = getIntent().getStringExtra("yw_id");
        } else
            yw_id_s = "";
        if (getIntent().hasExtra("str")) {
            str = getIntent().getStringExtra("str");
            Logger.e("liembngejizuishuia1111", str);
        } else
            str = "";
        if (getIntent().hasExtra("jgid")) {
            jgid = getIntent().getStringExtra("jgid");
        } else
            jgid = "";
        initviews();

    }

    /**
     * Inflated once without a parent and attached to the list only when data arrives.
     */
    private void initviews() {
        Header = LayoutInflater.from(this).inflate(R.layout.item_head, null);
        mFoot = LayoutInflater.from(this).inflate(R.layout.item_xiayibu, null);

    }

    /**
     * Reloads on every resume, so the list and stored fields reflect the latest server state.
     */
    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
        MobclickAgent.onPageStart("多证合一设立页");
        initData();

    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
        MobclickAgent.onPageEnd("多证合一设立页");
    }

    /**
     * Keys and values pair by position, so both arrays must keep the same order and length.
     */
    private void initData() {
        String[] keys = new String[]{"mod", "action", "u_token", "yw_id", "jgid", "str"};
        String[] valse = new String[]{"mto_showContent", "getContent",
                Global.getUtoken(), yw_id_s, jgid, str};
        ThreadPoolUtils.getStrFromServer("https://api.example/api.php?_v=1", keys, valse, mHandler,
                new DefaultCallBack() {

                    @Override
                    public void loadSuccess(Httpbackdata data) {
                        MobclickAgent.onEvent(InformationActivity.this,
                                "duozhengheyisheli");
                        Logger.e("liembngejizuishuia111111", jgid);
                        addHeader(Header);
                        addFoot(mFoot);
                        // inData is stored before rendering so the header, footer and the
                        // activity's own views all draw from the same map.
                        inData = data.getDataMap();
                        WsViewTools.renderView(InformationActivity.this, Header, inData);
                        WsViewTools.renderView(InformationActivity.this, mFoot, inData);
                        InformationActivity.this.renderView(inData);
                        f_name = data.getDataMapValueByKey("f_name");
                        initAdapterData(data.getDataListArray(), R.layout.item_setup);
                        // These fields are what initnewnest sends later; yw_id here comes from the
                        // response, not from the yw_id_s extra.
                        yw_id = data.getDataMapValueByKey("yw_id");
                        com_name = data.getDataMapValueByKey("com_name");
                        f_name = data.getDataMapValueByKey("f_name");
                        is_edit = data.getDataMapValueByKey("is_edit");
                    }

                    @Override
                    public void loadError(String error) {
                        InformationActivity.this.getWsWiewDelegate()
                                .renderEmptyView();
                        showdialog(error);
                    }
                });
    }

    @Override
    public void onReLoadContent() {

    }

    /**
     * Builds the entry dialog from dialog_information. editText takes the phone and editTex the
     * card, each prefilled only when inData holds a non-empty value. content is shown after a
     * fixed prefix in tv_content.
     */
    public void setDialog(String content) {
        dlgbd = new AlertDialog.Builder(this).create();
        View view = LayoutInflater.from(this).inflate(
                R.layout.dialog_information, null);
        EditText editText = (EditText) view.findViewById(R.id.editText);
        EditText editTex = (EditText) view.findViewById(R.id.editTex);
        if (!StringUtils.isEmpty(inData.get("phone"))) {
            phone = inData.get("phone");
            editText.setText(phone);
        }
        if (!StringUtils.isEmpty(inData.get("id_card"))) {
            id_card = inData.get("id_card");
            editTex.setText(id_card);
        }

        TextView tv_next = (TextView) view.findViewById(R.id.tv_next);
        TextView tv_content = (TextView) view.findViewById(R.id.tv_content);
        tv_content.setText("法人" + content);
        tv_next.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The fields are read when next is tapped, so anything the user typed replaces the
                // prefilled values.
                String phone = editText.getText().toString();
                String card = editTex.getText().toString();
                initnewnest(phone, card);

            }

        });
        dlgbd.setView(view);
        dlgbd.show();

    }

    /**
     * Sends addUserInfo with the entered card and phone, plus f_name as name, yw_id, com_name as
     * title and is_edit from the last load. Success opens OptionActivity with the same yw_id; an
     * error renders the empty view and calls showdialog.
     */
    private void initnewnest(String phone, String card) {
        String[] keys = new String[]{"mod", "action", "u_token", "card",
                "name", "phone", "yw_id", "title", "is_edit"};
        String[] valse = new String[]{"mto_showContent", "addUserInfo",
                Global.getUtoken(), card, f_name, phone, yw_id, com_name,
                is_edit};

        ThreadPoolUtils.getStrFromServer("https://api.example/api.php?_v=1", keys, valse, mHandler,
                new DefaultCallBack() {

                    @Override
                    public void loadSuccess(Httpbackdata data) {
                        // The dialog is dismissed before the activity finishes so its window does
                        // not outlive it.
                        dlgbd.dismiss();
                        startActivity(new Intent(InformationActivity.this,
                                OptionActivity.class).putExtra("yw_id", yw_id));
                        InformationActivity.this.finish();
                    }

                    @Override
                    public void loadError(String error) {
                        InformationActivity.this.getWsWiewDelegate()
                                .renderEmptyView();
                        showdialog(error);
                    }
                });
    }

    /**
     * setCancelable(false) leaves the button as the only way out, and it always opens
     * MyBusinessActivity and finishes this screen.
     */
    public void showdialog(String msgs) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("提示");
        builder.setMessage(msgs);
        builder.setInverseBackgroundForced(true);
        builder.setNegativeButton("确定",
                new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        startActivity(new Intent(InformationActivity.this,
                                MyBusinessActivity.class));
                        InformationActivity.this.finish();
                        return;
                    }
                });
        builder.setCancelable(false);
        builder.create().show();
    }

    /**
     * Ignores both arguments and opens the entry dialog with f_name from the last load as its
     * content text.
     */
    public void nextinit(View arg, HashMap<String, String> data) {
        setDialog(f_name);
    }

}
