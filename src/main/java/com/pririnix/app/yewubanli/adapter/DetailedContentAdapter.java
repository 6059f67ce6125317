/*
 * Binds progress-detail rows through SuperAdapter. Each map gives a title and a status_str shown
 * in two text views, and its status value decides which of the two is visible.
 */
package com.pririnix.app.yewubanli.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.pririnix.app.R;
import com.ws.app.base.adapter.SuperAdapter;

import java.util.HashMap;
import java.util.List;

/**
 * 进度详情Adapter
 */

public class DetailedContentAdapter extends SuperAdapter<HashMap<String,String>> {

    public DetailedContentAdapter(Context context, List<HashMap<String,String>> list, int item) {
        super(context, list, item);
    }

    @Override
    public void bindData(ViewHolder viewHolder, int position, HashMap<String, String> data) {
        viewHolder.setText(R.id.tv_title, data.get("title"));
        viewHolder.setText(R.id.tv_status_str1, data.get("status_str"));
        // Both status views get the same text; only the visibility set below decides which one is
        // seen.
        viewHolder.setText(R.id.tv_status_str2, data.get("status_str"));
        TextView status_str1 = (TextView) viewHolder.findView(R.id.tv_status_str1);
        TextView status_str2 = (TextView) viewHolder.findView(R.id.tv_status_str2);

        // "0" shows the second view and "1" the first. Any other value, or no status key, sets no
        // visibility, so both views keep the state they already had.
        String status = data.get("status");
        if("0".equals(status)){
            status_str1.setVisibility(View.GONE);
            status_str2.setVisibility(View.VISIBLE);
        }else if ("1".equals(status)){
            status_str1.setVisibility(View.VISIBLE);
            status_str2.setVisibility(View.GONE);
        }
    }
}
