package com.ws.app.base.activity;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.cylezo.view.WsViewTools;
import com.ws.app.http.DefaultCallBack;
import com.ws.app.http.Httpbackdata;
import com.ws.app.http.ThreadPoolUtils;
import com.ws.app.utils.dialog.DialogUtil;

import java.util.HashMap;

public class CommonActivity extends Activity implements View.OnClickListener {

    /**
     * Every message closes the loading dialog, including failures that GetHtmlRunnable sends with
     * what 0.
     */
    protected Handler mhandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            DialogUtil.stopDialog();
            // Only a positive what reaches onLoadStrSuccess, so codes given to getHtmlFromServer
            // must be greater than 0. An error whose text is empty is dropped.
            if (msg.what > 0) {
                onLoadStrSuccess((Httpbackdata) msg.obj, msg.what);
            } else if (msg.obj instanceof String && !TextUtils.isEmpty(msg.obj.toString())) {
                onLoadStrError(msg.obj.toString(), msg.what);
            }
        }
    };

    @Override
    protected void onResume() {
        super.onResume();
        ActivityManager.getInstance().setActivity(this);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // initView runs after every setContentView, so subclasses can look up their views there.
        initView();
    }

    protected void initView() {
    }

    protected void onLoadStrSuccess(Httpbackdata backdata, int what) {
    }

    protected void onLoadStrError(String error, int what) {
    }

    /** 请求结果经 mhandler 交给 onLoadStrSuccess / onLoadStrError */
    protected void getHtmlFromServer(String url, String[] keys, String[] vals, final int what) {
        ThreadPoolUtils.getStrFromServer(url, keys, vals, mhandler, new DefaultCallBack() {
            @Override
            public void loadSuccess(Httpbackdata data) {
                // Errors reach mhandler straight from GetHtmlRunnable. Only success is forwarded
                // here, under the caller's what.
                mhandler.sendMessage(mhandler.obtainMessage(what, data));
            }
        });
    }

    public void showLong(String msg) {
        Toast.makeText(this, msg, Toast.LENGTH_LONG).show();
    }

    /** 按布局里的 tag 把数据绑定到当前页面 */
    public void renderView(HashMap<String, String> data) {
        if (data != null) {
            // This binds to the root of the layout set by setContentView. Null data does nothing.
            WsViewTools.renderView(this, ((ViewGroup) findViewById(android.R.id.content)).getChildAt(0), data);
        }
    }

    @Override
    public void onClick(View v) {
    }
}
