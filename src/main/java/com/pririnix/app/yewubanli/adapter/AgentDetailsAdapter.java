/*
 * Shows a list of map rows in item_agent_details, putting each row's "title" and "status" values
 * into two text views.
 */
package com.pririnix.app.yewubanli.adapter;

import android.content.Context;

import com.pririnix.app.R;
import com.ws.app.base.adapter.SuperAdapter;

import java.util.HashMap;
import java.util.List;

public class AgentDetailsAdapter extends SuperAdapter<HashMap<String, String>> {


    public AgentDetailsAdapter(Context context, List<HashMap<String, String>> list) {
        super(context, list, R.layout.item_agent_details);
    }

    /**
     * Only the keys "title" and "status" are read; any other entries in the map are ignored.
     */
    @Override
    public void bindData(ViewHolder holder, int position, HashMap<String, String> item) {
        holder.setText(R.id.tv_title, item.get("title"));
        holder.setText(R.id.tv_status,item.get("status"));
    }
}
