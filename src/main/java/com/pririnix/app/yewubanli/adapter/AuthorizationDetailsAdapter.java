/*
 * Shows one image per row, loading the address stored under the row's "img" key into iv_details
 * through ThreadPoolUtils.getImgFromServer.
 */
package com.pririnix.app.yewubanli.adapter;

import android.content.Context;
import android.widget.ImageView;

import com.pririnix.app.R;
import com.ws.app.base.adapter.SuperAdapter;
import com.ws.app.http.ThreadPoolUtils;

import java.util.HashMap;
import java.util.List;

public class AuthorizationDetailsAdapter extends SuperAdapter<HashMap<String, String>> {


    public AuthorizationDetailsAdapter(Context context, List<HashMap<String, String>> list) {
        super(context, list, R.layout.item_authorization_details);
    }

    @Override
    public void bindData(ViewHolder holder, int position, HashMap<String, String> item) {

        // Each bind starts a new load for the row's image into the view of the holder being bound.
        ImageView iv_all_not = holder.findView(R.id.iv_details);
        String img = item.get("img");
        ThreadPoolUtils.getImgFromServer(img, iv_all_not);

    }
}
