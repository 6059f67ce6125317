/*
 * Feeds a list view from string maps, picking each row's layout from the map's "type" value. Type
 * "1" gives a plain separator-style row. Type "2" gives a clickable entry with a server-loaded
 * logo, a title and a detail line. For both types, each call inflates a new view and new holders
 * instead of reusing convertView. Clicking an entry sends users with an empty token to
 * LoginActivity; otherwise the row's "list_url" goes to Global.parseUrlShow.
 */
package com.pririnix.app.yewubanli.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pririnix.app.R;
import com.pririnix.app.yewubanli.activity.LoginActivity;
import com.ws.app.base.config.Global;
import com.ws.app.http.ThreadPoolUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class PersonalCenterAdapter extends BaseAdapter {


    public Context context;
    /**
     * The constructor replaces this default with the caller's list reference, so later changes to
     * that list show up once the adapter is refreshed.
     */
    public List<HashMap<String, String>> list = new ArrayList<HashMap<String, String>>();


    public LayoutInflater inflater;

    /**
     * Holds the "list_url" of the type "2" row bound most recently, so after scrolling it reflects
     * whichever row was drawn last, not one the user picked.
     */
    public String url;

    public PersonalCenterAdapter(Context context, List<HashMap<String, String>> list) {
        this.context = context;
        this.list = list;
        inflater = LayoutInflater.from(context);

    }

    @Override
    public int getCount() {

        return this.list.size();
    }

    @Override
    public Object getItem(int position) {

        return this.list.get(position);
    }

    @Override
    public long getItemId(int position) {

        // The row position serves as the id; rows carry no id of their own.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder = new ViewHolder();
        ViewHolderLine holderLine = new ViewHolderLine();

        // For example, a map with type "1" gets the separator layout only, and none of its other
        // keys are read.
        if ("1".equals(list.get(position).get("type"))) {
            convertView = inflater.inflate(R.layout.item_view_hui, parent, false);
            holderLine.v_2 = convertView.findViewById(R.id.v_2);
        } else {
            if("2".equals(list.get(position).get("type"))){
                convertView = inflater.inflate(R.layout.item_personal_center, parent, false);
                url = list.get(position).get("list_url");

                holder.iv_user_comments = (ImageView) convertView.findViewById(R.id.iv_user_comments);
                holder.ll_user_comments = (LinearLayout) convertView.findViewById(R.id.ll_user_center_comments);
                holder.tv_comments_content = (TextView) convertView.findViewById(R.id.tv_comments_content);
                holder.tv_user_comments = (TextView) convertView.findViewById(R.id.tv_user_comments);

                ThreadPoolUtils.getImgFromServer(list.get(position).get("list_logo"), holder.iv_user_comments);
                holder.ll_user_comments.setVisibility(View.VISIBLE);
                // This shows "list_extid" first; a non-empty "num" further down replaces it, so
                // extid "A" with num "3" displays "3".
                holder.tv_comments_content.setText(list.get(position).get("list_extid"));
                holder.tv_user_comments.setText(list.get(position).get("list_title"));
                convertView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The token is checked at click time rather than bind time, so a login
                        // made after the list was drawn takes effect without rebinding.
                        if(Global.getUtoken().isEmpty()){
                            context.startActivity(new Intent(context,LoginActivity.class));
                        }else {
                            // The cast requires that the adapter was built with an Activity as its
                            // context.
                            Global.parseUrlShow(list.get(position).get("list_url"), (Activity) context);

                        }
                    }
                });
                    if(!list.get(position).get("num").isEmpty()){
                        holder.tv_comments_content.setText(list.get(position).get("num"));
                    }
                }


            }

        return convertView;
    }



    class ViewHolder {
        ImageView iv_user_comments;
        TextView tv_user_comments;
        TextView tv_comments_content;
        LinearLayout ll_user_comments;
    }

    class ViewHolderLine {
        View v_2;
    }

    /**
     * Returns the url of the last bound entry row, or null if none has been bound.
     */
    public String list_url() {
        return url;
    }
}
