/*
 * Binds identity-verification rows through SuperAdapter. Each map supplies an icon url, a title
 * and a status, and the status chooses which of two status images is visible.
 */
package com.pririnix.app.yewubanli.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.pririnix.app.R;
import com.ws.app.base.adapter.SuperAdapter;
import com.ws.app.http.ThreadPoolUtils;

import java.util.HashMap;
import java.util.List;

/**
 * 身份认证适配器
 */

public class IdentityAuthenticationAdapter extends SuperAdapter<HashMap<String,String>> {

    public IdentityAuthenticationAdapter(Context context, List<HashMap<String,String>> list, int item) {
        super(context, list, item);
    }

    @Override
    public void bindData(ViewHolder viewHolder, int position, HashMap<String, String> data) {
        ImageView is_through = (ImageView) viewHolder.findView(R.id.iv_is_through);
        ImageView is_through2 = (ImageView) viewHolder.findView(R.id.iv_is_through2);
        ImageView iv_h_icon = (ImageView) viewHolder.findView(R.id.iv_is_icon);
        //认证小图标
        ThreadPoolUtils.getImgFromServer(data.get("img"), iv_h_icon);

        viewHolder.setText(R.id.tv_options, data.get("title"));

        // Only "1" shows iv_is_through; any other value, including null, shows iv_is_through2.
        // Both views are set on every bind, so a reused row never keeps the previous item's state.
        String status = data.get("status");
        if("1".equals(status)){
            is_through.setVisibility(View.VISIBLE);
            is_through2.setVisibility(View.GONE);
        }else{
            is_through.setVisibility(View.GONE);
            is_through2.setVisibility(View.VISIBLE);
        }
    }
}
