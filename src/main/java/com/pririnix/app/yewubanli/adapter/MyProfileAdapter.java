/*
 * Lists profile entries from string maps. A type of "0" inflates a layout with no bound text, and
 * "1" inflates a row showing the tx value as a label, the name value as text, and an arrow image
 * for some rows. getView inflates a new view on every call and does not reuse the recycled one;
 * the holders are local helpers and are never stored in tags.
 */
package com.pririnix.app.yewubanli.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.pririnix.app.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 我的资料 界面信息
 */
public class MyProfileAdapter extends BaseAdapter {

    public Context context ;
    public LayoutInflater inflater;
    /**
     * The constructor always replaces this empty list with the caller's list, kept by reference.
     */
    public List<HashMap<String, String>> list = new ArrayList<>();

    public MyProfileAdapter(Context context, List<HashMap<String, String>> list) {
        super();
        this.context = context;
        this.list = list;
        this.inflater = LayoutInflater.from(context);
    }


    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int i) {
        return list.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int item, View view, ViewGroup viewGroup) {

        ViewHolder mHolder = new ViewHolder();
        ViewHolderLine mHolderline = new ViewHolderLine();
        // A type other than "0" or "1", or no type, leaves view as the convertView passed in,
        // which may be null or a view from another item.
        if("0".equals(list.get(item).get("type"))){
            view= inflater.inflate(R.layout.item_view_hui, viewGroup, false);
            mHolderline.v_2 = view.findViewById(R.id.v_2);

        }else if("1".equals(list.get(item).get("type"))){
            view= inflater.inflate(R.layout.item_my_profile, viewGroup, false);
            mHolder.tv_tx = (TextView)view.findViewById(R.id.tv_tx);
            mHolder.tv_address = (TextView)view.findViewById(R.id.tv_address);
            mHolder.iv_righy = (ImageView) view.findViewById(R.id.iv_righy);
            mHolder.tv_tx.setText(list.get(item).get("tx"));
            mHolder.tv_address.setText(list.get(item).get("name"));

            // equals is called on tx itself, so a type "1" row without tx throws
            // NullPointerException. The arrow becomes visible when tx is "邮箱" or status is "1";
            // otherwise it keeps the layout's own visibility.
            if(list.get(item).get("tx").equals("邮箱")){
                mHolder.iv_righy.setVisibility(View.VISIBLE);
            }
            if("1".equals(list.get(item).get("status"))){
                mHolder.iv_righy.setVisibility(View.VISIBLE);
            }
        }

        return view;
    }


    class ViewHolder{
        TextView tv_tx;
        TextView tv_address;
        ImageView iv_righy;
    }
    class ViewHolderLine{
        View v_2;
    }
}
