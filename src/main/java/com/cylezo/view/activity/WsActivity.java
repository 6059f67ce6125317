/*
 * An activity base that lets the content layout be set only once: the first setContentView goes to
 * the delegate, and later calls are ignored.
 */
package com.cylezo.view.activity;

import android.content.Context;
import android.os.Bundle;

import java.util.HashMap;

/**
 * @Description:activity父类
 **/
public abstract class WsActivity extends WsBaseActivity {


    private Context mContext;
    /**
     * Never reset, so a later renderView with another layout id keeps the first layout and only
     * renders data.
     */
    private boolean isNoticeSueper=false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
    }
    public void renderView(HashMap<String, String> data,int layoutid) {
        setContentView(layoutid);
        super.renderView(data);
    }
    @Override
    public void setContentView(int layoutid) {
        if(isNoticeSueper)
        {
            return;
        }
        getWsWiewDelegate().setContentView(layoutid);
        isNoticeSueper=true;
    }
}
