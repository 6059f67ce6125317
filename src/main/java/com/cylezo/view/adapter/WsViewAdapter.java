/*
 * List adapter over string maps. It inflates a fresh row for each position, binds the row's map
 * with WsViewTools.renderView, then lets an optional hook adjust or replace the row. The layout
 * comes from a fixed id or from a per-item callback. Items live in the adapter's own list:
 * initData replaces them, addItemMore appends, and both notify the list.
 */
package com.cylezo.view.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.cylezo.view.WsViewTools;

import java.util.ArrayList;
import java.util.HashMap;

/** 列表的每一行用布局的 tag 绑定这一行的数据 */
public class WsViewAdapter extends BaseAdapter {

    public interface IWsViewRetView {
        View resetView(int position, View convertView, HashMap<String, String> data, ViewGroup parent);
    }

    public interface IWsViewGetLayoutId {
        int getLayoutId(HashMap<String, String> item, int position);
    }

    /**
     * Must be an Activity, because getView casts it for renderView and click dispatch.
     */
    private final Context context;
    /**
     * Used only when no per-item layout callback is set.
     */
    private Integer layoutId;
    private IWsViewGetLayoutId getLayoutId;
    private IWsViewRetView resetView;
    private final ArrayList<HashMap<String, String>> items = new ArrayList<HashMap<String, String>>();

    public WsViewAdapter(Context context, int layoutId, ArrayList<HashMap<String, String>> items) {
        this.context = context;
        this.layoutId = layoutId;
        // The caller's list is copied into the adapter's own list, so later changes to it are not
        // seen, though the maps themselves are shared. Null gives an empty adapter.
        if (items != null) this.items.addAll(items);
    }

    /**
     * This constructor starts empty; fill it with initData.
     */
    public WsViewAdapter(Context context, Integer layoutId, IWsViewGetLayoutId getLayoutId) {
        this.context = context;
        this.layoutId = layoutId;
        this.getLayoutId = getLayoutId;
    }

    public void initData(ArrayList<HashMap<String, String>> data) {
        items.clear();
        if (data != null) items.addAll(data);
        notifyDataSetChanged();
    }

    public void addItemMore(ArrayList<HashMap<String, String>> data) {
        if (data != null) items.addAll(data);
        notifyDataSetChanged();
    }

    public void setResetViewListener(IWsViewRetView resetView) {
        this.resetView = resetView;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public HashMap<String, String> getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        HashMap<String, String> item = items.get(position);
        int layout = getLayoutId != null ? getLayoutId.getLayoutId(item, position) : layoutId;
        // convertView is never reused, since rows may use different layouts; each call inflates
        // and binds anew.
        View view = LayoutInflater.from(context).inflate(layout, parent, false);
        // Binding runs before the hook, so the hook sees a filled row; whatever the hook returns
        // is what the list shows.
        WsViewTools.renderView((Activity) context, view, item);
        if (resetView != null) {
            view = resetView.resetView(position, view, item, parent);
        }
        return view;
    }
}
