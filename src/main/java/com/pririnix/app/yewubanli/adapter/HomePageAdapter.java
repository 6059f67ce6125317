/*
 * Builds the home page list from string maps whose type value picks one of four row layouts: a
 * ViewFlipper of notice pages, a layout with nothing bound, a block of eight titled pictures, and
 * a nested ListView. For the flipper and nested-list rows the row's str value is turned into a
 * list of maps by Httpbackdata.StringToListArray, while the picture block reads its keys straight
 * from the row map. Every click handler passes a url and the activity to Global.parseUrlShow.
 * Holders kept in view tags let recycled rows skip view lookups and only be rebound.
 */
package com.pririnix.app.yewubanli.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.pririnix.app.R;
import com.ws.app.base.config.Global;
import com.ws.app.http.Httpbackdata;
import com.ws.app.http.ThreadPoolUtils;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 首页列表适配器，按type显示四种布局
 *
 */
public class HomePageAdapter extends BaseAdapter {

    /**
     * Used both to inflate rows and as the activity handed to Global.parseUrlShow on clicks.
     */
    private final Activity mActivity;
    private final ArrayList<HashMap<String, String>> mList;
    private LayoutInflater inflater;
    /**
     * View type ids must run from 0 to getViewTypeCount() - 1, so the map's type values are
     * shifted down by one onto these constants.
     */
    final int TYPE_1 = 0;
    final int TYPE_2 = 1;
    final int TYPE_3 = 2;
    final int TYPE_4 = 3;

    public HomePageAdapter(Activity activity,
                           ArrayList<HashMap<String, String>> list) {
        mActivity = activity;
        mList = list;
        inflater = LayoutInflater.from(mActivity);
    }

    // 依据HashMap类型type 改变视图类型
    public int getItemViewType(int position) {
        // Integer.parseInt throws NumberFormatException when type is missing or not a number, so
        // every row map needs a numeric type. Example: "3" returns TYPE_3, which is 2; "7" or "0"
        // falls to TYPE_4, which is 3.
        int type = Integer.parseInt(mList.get(position).get("type"));
        switch (type) {
            case 1:
                return TYPE_1;
            case 2:
                return TYPE_2;
            case 3:
                return TYPE_3;
            default:
                return TYPE_4;
        }
    }

    // 视图类型数量
    public int getViewTypeCount() {
        return 4;
    }

    @Override
    public int getCount() {
        // Unlike getItem and getView, this accepts a null list and reports zero rows.
        return mList == null ? 0 : mList.size();
    }

    public Object getItem(int position) {
        // Both branches give the element at position, so a null entry simply returns null.
        return mList.get(position) == null ? null : mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Only the holder for this row's type gets set; the others stay null.
        ViewHolder1 holder1 = null;
        ViewHolder2 holder2 = null;
        ViewHolder3 holder3 = null;
        ViewHolder4 holder4 = null;

        int type = this.getItemViewType(position);
        // New rows: inflate this type's layout, look up its views once and keep them in the tag.
        if (convertView == null) {
            switch (type) {
                case TYPE_1:
                    convertView = inflater.inflate(R.layout.item_home_page1, parent, false);
                    holder1 = new ViewHolder1();
                    holder1.homepage_notice_vf = (ViewFlipper) convertView .findViewById(R.id.viewFlipper);
                    convertView.setTag(holder1);
                    break;
                case TYPE_2:
                    // This layout binds no data, so its holder has no fields and the binding
                    // switch below has no case for it.
                    convertView = inflater.inflate(R.layout.item_view_hui2, parent, false);
                    holder2 = new ViewHolder2();
                    convertView.setTag(holder2);
                    break;
                case TYPE_3:
                    convertView = inflater.inflate(R.layout.item_home_page3, parent, false);
                    holder3 = new ViewHolder3();
                    // tv_picture
                    holder3.tv_picture1 = (TextView) convertView.findViewById(R.id.tv_picture1);
                    holder3.tv_picture2 = (TextView) convertView.findViewById(R.id.tv_picture2);
                    holder3.tv_picture3 = (TextView) convertView.findViewById(R.id.tv_picture3);
                    holder3.tv_picture4 = (TextView) convertView.findViewById(R.id.tv_picture4);
                    holder3.tv_picture5 = (TextView) convertView.findViewById(R.id.tv_picture5);
                    holder3.tv_picture6 = (TextView) convertView.findViewById(R.id.tv_picture6);
                    holder3.tv_picture7 = (TextView) convertView.findViewById(R.id.tv_picture7);
                    holder3.tv_picture8 = (TextView) convertView.findViewById(R.id.tv_picture8);
                    // iv_picture
                    holder3.iv_picture1 = (ImageView) convertView.findViewById(R.id.iv_picture1);
                    holder3.iv_picture2 = (ImageView) convertView.findViewById(R.id.iv_picture2);
                    holder3.iv_picture3 = (ImageView) convertView.findViewById(R.id.iv_picture3);
                    holder3.iv_picture4 = (ImageView) convertView.findViewById(R.id.iv_picture4);
                    holder3.iv_picture5 = (ImageView) convertView.findViewById(R.id.iv_picture5);
                    holder3.iv_picture6 = (ImageView) convertView.findViewById(R.id.iv_picture6);
                    holder3.iv_picture7 = (ImageView) convertView.findViewById(R.id.iv_picture7);
                    holder3.iv_picture8 = (ImageView) convertView.findViewById(R.id.iv_picture8);
                    // ll_picture
                    holder3.ll_picture1 = (LinearLayout) convertView.findViewById(R.id.ll_picture1);
                    holder3.ll_picture2 = (LinearLayout) convertView.findViewById(R.id.ll_picture2);
                    holder3.ll_picture3 = (LinearLayout) convertView.findViewById(R.id.ll_picture3);
                    holder3.ll_picture4 = (LinearLayout) convertView.findViewById(R.id.ll_picture4);
                    holder3.ll_picture5 = (LinearLayout) convertView.findViewById(R.id.ll_picture5);
                    holder3.ll_picture6 = (LinearLayout) convertView.findViewById(R.id.ll_picture6);
                    holder3.ll_picture7 = (LinearLayout) convertView.findViewById(R.id.ll_picture7);
                    holder3.ll_picture8 = (LinearLayout) convertView.findViewById(R.id.ll_picture8);
                    convertView.setTag(holder3);
                    break;
                case TYPE_4:
                    convertView = inflater.inflate(R.layout.item_home_page4, parent, false);
                    holder4 = new ViewHolder4();
                    holder4.lv_page4 = (ListView) convertView .findViewById(R.id.lv_page4);
                    convertView.setTag(holder4);
                    // Scroll bar and fast scroll are turned off once at creation; a reused row
                    // keeps these settings.
                    holder4.lv_page4.setVerticalScrollBarEnabled(false);
                    holder4.lv_page4.setFastScrollEnabled(false);
                    break;
                default:
                    break;
            }

        } else {
            // With a recycle pool per view type, a reused view carries the holder class that
            // matches this type.
            switch (type) {
                case TYPE_1:
                    holder1 = (ViewHolder1) convertView.getTag();
                    break;
                case TYPE_2:
                    holder2 = (ViewHolder2) convertView.getTag();
                    break;
                case TYPE_3:
                    holder3 = (ViewHolder3) convertView.getTag();
                    break;
                case TYPE_4:
                    holder4 = (ViewHolder4) convertView.getTag();
                    break;
                default:
                    break;
            }
        }
        // Runs for fresh and reused rows alike; TYPE_2 has nothing to bind.
        switch (type) {
            case TYPE_1:
                // 销售，服务广告栏
                ArrayList<HashMap<String, String>> str = Httpbackdata.StringToListArray(mList.get(position).get("str"));
                setView(holder1, str);
                break;
            case TYPE_3:
                setOptions(holder3, mList.get(position));
                break;
            case TYPE_4: //列表
                // A new Home4Adapter replaces the nested list's adapter on each bind, so a reused
                // row shows only this row's entries.
                Home4Adapter adapter = new Home4Adapter(mActivity, Httpbackdata.StringToListArray(mList.get(position).get("str")));
                holder4.lv_page4.setAdapter(adapter);
                // str is converted a second time into a separate list that the click listener
                // reads; it is final so the anonymous listener can capture it.
                final ArrayList<HashMap<String, String>> str1 = Httpbackdata.StringToListArray(mList.get(position).get("str"));
                holder4.lv_page4.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        // This position shadows getView's: it is the clicked row of the nested
                        // list, so tapping the third nested entry opens the url of str1.get(2).
                        Global.parseUrlShow(str1.get(position).get("url"), mActivity);
                    }
                });
                break;
            default:
                break;
        }
        return convertView;
    }

    /**
     * 首页，商品8个布局数据适配设置
     * @param holder
     */
    private void setOptions(ViewHolder3 holder, final HashMap<String, String> map) {
        // 文字标题设置
        holder.tv_picture1.setText(map.get("title1"));
        // Slots 1 to 8 read the keys titleN, imgN and urlN with the same N; a missing key passes
        // null to setText or to the image call.
        holder.tv_picture2.setText(map.get("title2"));
        holder.tv_picture3.setText(map.get("title3"));
        holder.tv_picture4.setText(map.get("title4"));
        holder.tv_picture5.setText(map.get("title5"));
        holder.tv_picture6.setText(map.get("title6"));
        holder.tv_picture7.setText(map.get("title7"));
        holder.tv_picture8.setText(map.get("title8"));

        // 商品图片设置
        ThreadPoolUtils.getImgFromServer(map.get("img1"), holder.iv_picture1);
        // Each slot's img value and its ImageView are passed to ThreadPoolUtils.getImgFromServer.
        ThreadPoolUtils.getImgFromServer(map.get("img2"), holder.iv_picture2);
        ThreadPoolUtils.getImgFromServer(map.get("img3"), holder.iv_picture3);
        ThreadPoolUtils.getImgFromServer(map.get("img4"), holder.iv_picture4);
        ThreadPoolUtils.getImgFromServer(map.get("img5"), holder.iv_picture5);
        ThreadPoolUtils.getImgFromServer(map.get("img6"), holder.iv_picture6);
        ThreadPoolUtils.getImgFromServer(map.get("img7"), holder.iv_picture7);
        ThreadPoolUtils.getImgFromServer(map.get("img8"), holder.iv_picture8);

        // 添加商品点击效果
        holder.ll_picture1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Global.parseUrlShow(map.get("url1"), mActivity);
            }
        });
        holder.ll_picture2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Global.parseUrlShow(map.get("url2"), mActivity);
            }
        });
        holder.ll_picture3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Global.parseUrlShow(map.get("url3"), mActivity);
            }
        });
        holder.ll_picture4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Global.parseUrlShow(map.get("url4"), mActivity);
            }
        });
        holder.ll_picture5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Global.parseUrlShow(map.get("url5"), mActivity);
            }
        });
        holder.ll_picture6.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Global.parseUrlShow(map.get("url6"), mActivity);
            }
        });
        holder.ll_picture7.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Global.parseUrlShow(map.get("url7"), mActivity);
            }
        });
        holder.ll_picture8.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Global.parseUrlShow(map.get("url8"), mActivity);
            }
        });
    }

    class ViewHolder4 {
        ListView lv_page4;
    }

    class ViewHolder3 { // 商品8个选项
        LinearLayout ll_picture1, ll_picture2, ll_picture3, ll_picture4, ll_picture5, ll_picture6, ll_picture7,
                ll_picture8; //按钮
        ImageView iv_picture1, iv_picture2, iv_picture3, iv_picture4, iv_picture5, iv_picture6, iv_picture7,
                iv_picture8; //图标
        TextView tv_picture1, tv_picture2, tv_picture3, tv_picture4, tv_picture5, tv_picture6, tv_picture7,
                tv_picture8; //文字标题
    }

    /**
     * Empty because the type 2 layout binds nothing; it serves only as the row's tag.
     */
    class ViewHolder2 { // 广告栏
    }

    class ViewHolder1 { // 首页销售、服务广告
        ViewFlipper homepage_notice_vf;
    }

    // 给Vf设置值
    private void setView(ViewHolder1 mHolder, final ArrayList<HashMap<String, String>> mList) {
        // The loop steps by 2, so only entries at even indexes get a page. For example, 5 entries
        // give pages for indexes 0, 2 and 4, which is three pages. A recycled row's old pages are
        // removed first.
        mHolder.homepage_notice_vf.removeAllViews();
        // The parameter mList shadows the adapter's field of the same name; here it is the notice
        // list converted from str, not the home rows.
        for (int i = 0; i < mList.size(); i+=2) {
            // Inflated with a null parent, so layout params on the page's root in the XML are not
            // applied; the flipper gives each added page default params.
            LinearLayout mMoreView = (LinearLayout) LayoutInflater.from(mActivity).inflate(R.layout.item_home_page1_item, null);
            TextView tv_neirong = (TextView) mMoreView.findViewById(R.id.tv_neirong);
            tv_neirong.setText(mList.get(i).get("title"));
            // 跳转至相应页面
            final String url = mList.get(i).get("url");
            mMoreView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Each page opens the link of the entry whose title it shows.
                    Global.parseUrlShow(url, mActivity);
                }
            });
            mHolder.homepage_notice_vf.addView(mMoreView);
        }
    }
}
