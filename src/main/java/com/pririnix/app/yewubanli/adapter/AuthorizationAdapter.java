/*
 * List adapter for map rows. The row layout comes from the caller, and each row's "type", "title"
 * and "status_desc" values fill three text views.
 */
package com.pririnix.app.yewubanli.adapter;

import android.content.Context;

import com.pririnix.app.R;
import com.ws.app.base.adapter.SuperAdapter;

import java.util.HashMap;
import java.util.List;

public class AuthorizationAdapter extends SuperAdapter<HashMap<String, String>> {
    /**
     * Unlike the other adapters here, the row layout is a constructor argument, so that layout
     * must contain tv_type, tv_title and tv_status_desc.
     */
    public AuthorizationAdapter(Context context, List<HashMap<String, String>> list, int item_authorization) {
        super(context, list, item_authorization);
    }

    @Override
    public void bindData(ViewHolder holder, int position, HashMap<String, String> item) {
        holder.setText(R.id.tv_type, item.get("type"));
        holder.setText(R.id.tv_title, item.get("title"));
        holder.setText(R.id.tv_status_desc, item.get("status_desc"));

    }
}
