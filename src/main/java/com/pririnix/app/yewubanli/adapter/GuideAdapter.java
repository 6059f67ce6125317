/*
 * Shows a list of titles through SuperAdapter, always with the item_guide layout, passing each
 * map's title value to the tv_title view; no other key is read.
 */
package com.pririnix.app.yewubanli.adapter;

import android.content.Context;

import com.pririnix.app.R;
import com.ws.app.base.adapter.SuperAdapter;

import java.util.HashMap;
import java.util.List;

/**
 * 标题列表适配器
 */
public class GuideAdapter extends SuperAdapter<HashMap<String,String>>{

    public GuideAdapter(Context context, List<HashMap<String,String>> list) {
        super(context, list, R.layout.item_guide);
    }

    @Override
    public void bindData(ViewHolder viewHolder, int position, HashMap<String, String> data) {
        viewHolder.setText(R.id.tv_title, data.get("title"));
    }
}
