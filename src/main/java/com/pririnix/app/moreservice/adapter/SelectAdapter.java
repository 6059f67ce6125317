/*
 * Adapter for a dropdown over string maps that shows each map's name value in an
 * item_select_spinner row. It holds the caller's list by reference, so the caller's changes appear
 * after notifyDataSetChanged.
 */
package com.pririnix.app.moreservice.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.pririnix.app.R;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 省市区下拉框: 每一项显示 name
 */
public class SelectAdapter extends BaseAdapter {
    private Context context;
    /**
     * Must not be null, because getCount calls size on it.
     */
    private ArrayList<HashMap<String, String>> list;

    public SelectAdapter(Context context, ArrayList<HashMap<String, String>> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public HashMap<String, String> getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // An old row is reused when given. The layout's root must be a TextView for the cast
        // below, and a map with no name shows empty text.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_select_spinner, parent, false);
        }
        ((TextView) convertView).setText(list.get(position).get("name"));
        return convertView;
    }
}
