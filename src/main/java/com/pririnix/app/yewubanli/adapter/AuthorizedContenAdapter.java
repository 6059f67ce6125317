/*
 * ExpandableListView adapter built once from a flat list of map rows. getType runs in the
 * constructor and sorts rows by "id1": base1, person1, zl1 and sq1 rows become child buckets, and
 * any other non-null id1 becomes a group header. Group views are picked by the header's "type":
 * "4" gives a spacer, anything else gives a title with an arrow. Child views are picked by the
 * child's "type", "2" through "9", and types 5 to 8 open a value through Global.parseUrlShow when
 * clicked. Every view is inflated fresh, and nothing is rebuilt after construction.
 */
package com.pririnix.app.yewubanli.adapter;

import android.app.Activity;
import android.content.Context;
import android.database.DataSetObserver;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;

import com.pririnix.app.R;
import com.ws.app.base.config.Global;
import com.ws.app.http.Logger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class AuthorizedContenAdapter implements ExpandableListAdapter {
    public Context context;

    /**
     * The caller's row list. getType reads it only once, in the constructor.
     */
    public List<HashMap<String, String>> list = new ArrayList<HashMap<String, String>>();
    public LayoutInflater inflater;
    /**
     * Group header rows, in input order.
     */
    private List<HashMap<String, String>> armTypes = new ArrayList<HashMap<String, String>>();
    /**
     * The non-empty buckets among list1 to list4, in that fixed order. Group n reads its children
     * from arms.get(n).
     */
    private List<List<HashMap<String, String>>> arms = new ArrayList<List<HashMap<String, String>>>();
    /**
     * Rows whose id1 is "base1". list2, list3 and list4 hold "person1", "zl1" and "sq1" rows.
     */
    private List<HashMap<String, String>> list1 = new ArrayList<HashMap<String, String>>();
    private List<HashMap<String, String>> list2 = new ArrayList<HashMap<String, String>>();
    private List<HashMap<String, String>> list3 = new ArrayList<HashMap<String, String>>();
    private List<HashMap<String, String>> list4 = new ArrayList<HashMap<String, String>>();
    /**
     * Overwritten with a new holder on every getGroupView call, so it only ever refers to the most
     * recent group view.
     */
    private ViewHolder1 holder1;
    private final ExpandableListView lvAuthorizedContent;


    public AuthorizedContenAdapter(Context context, List<HashMap<String, String>> list, ExpandableListView lvAuthorizedContent) {
        this.context = context;
        this.list = list;
        this.lvAuthorizedContent = lvAuthorizedContent;
        inflater = LayoutInflater.from(context);
        // Must run after list is assigned. Every lookup below reads the lists that getType fills,
        // so later changes to the caller's list are not reflected.
        this.getType();
    }


    /**
     * ViewHolder2 to ViewHolder8 are created on each getChildView call and only hold the views
     * found in that call; they are never attached to a view as a tag.
     */
    class ViewHolder2 {
        TextView tv_title;
        TextView tv_val;
        View v_4;
    }

    class ViewHolder3 {
        TextView tv_title;
        TextView tv_name;
        View v_7;
    }

    class ViewHolder5 {
        TextView tv_title;
        View v_5;
    }

    class ViewHolder6 {
        TextView tv_title;
    }

    class ViewHolder7 {
        TextView tv_title;
        ImageView iv_name1;
        ImageView iv_name2;
        TextView tv_quluzhi;
    }

    class ViewHolder8 {
        TextView tv_title;
        ImageView sssssss;
        TextView tv_name;
        ImageView iv_name;
    }


    /**
     * Observers are not stored, so the list view is never notified; the data is fixed once
     * constructed.
     */
    @Override
    public void registerDataSetObserver(DataSetObserver observer) {

    }

    @Override
    public void unregisterDataSetObserver(DataSetObserver observer) {

    }

    /**
     * Walks the rows once in input order, so order inside each bucket and among the headers
     * follows the caller's list. For example, rows with id1 of "h1", "base1", "zl1" and "h2" give
     * armTypes [h1, h2] and arms [[base1 row], [zl1 row]].
     */
    private void getType() {
        for (int i = 0; i < list.size(); i++) {
            String id = list.get(i).get("id1");
            // A row with no id1 lands in no list and is never shown.
            if (id != null) {
                if (id.equals("base1")) {
                    list1.add(list.get(i));
                } else if (id.equals("person1")) {
                    list2.add(list.get(i));
                } else if (id.equals("zl1")) {
                    list3.add(list.get(i));
                } else if (id.equals("sq1")) {
                    list4.add(list.get(i));
                } else {
                    armTypes.add(list.get(i));
                }
            }
        }
        // Every empty bucket is skipped, so the n-th group takes the n-th bucket that has rows, in
        // base1, person1, zl1, sq1 order. For example, if person1 and sq1 are both empty, arms is
        // [base1, zl1].
        if (list1.size() > 0) {
            arms.add(list1);
        }
        if (list2.size() > 0) {
            arms.add(list2);
        }
        if (list3.size() > 0) {
            arms.add(list3);
        }
        if (list4.size() > 0) {
            arms.add(list4);
        }
        // Logs the sorted result for debugging; the logging has no effect on the adapter's state.
        Logger.e("TAG", "armTypes===" + armTypes.toString());

        Logger.e("TAG", "arms===" + arms.toString());

        Logger.e("TAG","xxsedreddd"+list4.toString());
    }

    @Override
    public int getGroupCount() {
        // The group count comes from armTypes, but the child lookup indexes arms. The n-th group
        // therefore takes the n-th remaining bucket, and a group at or past arms.size() has no
        // children.
        return armTypes.size();
    }

    @Override
    public int getChildrenCount(int i) {
        // With 3 headers and 2 non-empty buckets, group 2 reports 0 children, so getChild is never
        // asked for it.
        return i < arms.size() ? arms.get(i).size() : 0;
    }

    @Override
    public Object getGroup(int i) {
        return armTypes.get(i);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        // Unlike getChildrenCount, this lookup has no bounds check; it relies on the list view
        // asking only for positions below the reported counts.
        return arms.get(groupPosition).get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        // Ids are simply the positions.
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    /**
     * Each header row needs a "type" value, because a switch on a null String throws
     * NullPointerException. The convertView passed in is never reused.
     */
    @Override
    public View getGroupView(int groupPosition, boolean b, View view, ViewGroup viewGroup) {
        holder1 = new ViewHolder1();
        switch (armTypes.get(groupPosition).get("type")) {
            case "4":
                // A type "4" header becomes a spacer with no title or arrow.
                view = inflater.inflate(R.layout.item_view_hui, viewGroup, false);
                break;
            default:
                view = inflater.inflate(R.layout.item_dealt_details1, viewGroup, false);
                holder1.tv_title = (TextView) view.findViewById(R.id.tv_title);
                holder1.iv_down = (ImageView) view.findViewById(R.id.iv_down);
                holder1.v_3 = view.findViewById(R.id.v_3);
                holder1.tv_title.setText(armTypes.get(groupPosition).get("title"));
                if (groupPosition == 0) {
                    holder1.iv_down.setImageResource(R.drawable.down);
                }
                // The arrow is set to down on every call. In the collapsed state (b is false) it
                // is then replaced by top and v_3 is shown. In the expanded state v_3 is hidden
                // and the arrow stays down.
                holder1.iv_down.setImageResource(R.drawable.down);
                if (b) {
                    holder1.v_3.setVisibility(View.GONE);
                } else {
                    holder1.iv_down.setImageResource(R.drawable.top);
                    holder1.v_3.setVisibility(View.VISIBLE);
                }
                break;
        }
        return view;
    }

    @Override
    public View getChildView(final int groupPosition, int childPosition, boolean b, View view, ViewGroup viewGroup) {
        ViewHolder2 holder2 = new ViewHolder2();
        ViewHolder3 holder3 = new ViewHolder3();
        ViewHolder5 holder5 = new ViewHolder5();
        ViewHolder6 holder6 = new ViewHolder6();
        ViewHolder7 holder7 = new ViewHolder7();
        ViewHolder8 holder8 = new ViewHolder8();
        // Final because the click listeners below read it when tapped.
        final HashMap<String, String> data = arms.get(groupPosition).get(childPosition);
        switch (data.get("type")) {
            case "2":
                view = inflater.inflate(R.layout.item_dealt_details2, viewGroup, false);
                holder2.tv_title = (TextView) view.findViewById(R.id.tv_title);
                holder2.tv_val = (TextView) view.findViewById(R.id.tv_val);
                holder2.v_4 = view.findViewById(R.id.v_4);
                holder2.tv_title.setText(data.get("title"));
                holder2.tv_val.setText(data.get("name"));
                // Only the last child in its group sets v_4 visible; other rows keep whatever the
                // layout sets.
                if (childPosition == arms.get(groupPosition).size() - 1) {
                    holder2.v_4.setVisibility(View.VISIBLE);
                }
                break;
            case "3":
                view = inflater.inflate(R.layout.item_dealt_details3, viewGroup, false);
                holder3.tv_title = (TextView) view.findViewById(R.id.tv_title);
                holder3.tv_name = (TextView) view.findViewById(R.id.tv_name);
                holder3.v_7 = view.findViewById(R.id.v_7);
                holder3.tv_title.setText(data.get("title"));
                holder3.tv_name.setText(data.get("name"));
                // Same last-child rule as type 2, applied to v_7.
                if (childPosition==arms.get(groupPosition).size()-1){
                    holder3.v_7.setVisibility(View.VISIBLE);
                }

                break;
            case "4":
                view = inflater.inflate(R.layout.item_view_hui, viewGroup, false);
                break;
            case "5":
                view = inflater.inflate(R.layout.item_dealt_details5, viewGroup, false);
                holder5.tv_title = (TextView) view.findViewById(R.id.tv_title);
                holder5.v_5 = view.findViewById(R.id.v_5);
                holder5.tv_title.setText(data.get("title"));
                // Type 5 passes the "name" value to parseUrlShow, while types 6 to 8 pass "url".
                // The cast requires context to be an Activity, otherwise tapping the row throws
                // ClassCastException.
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Global.parseUrlShow(data.get("name"), (Activity) context);
                    }
                });
                if (childPosition == arms.get(groupPosition).size() - 1) {
                    holder5.v_5.setVisibility(View.VISIBLE);
                }
                break;
            case "6":
                view = inflater.inflate(R.layout.item_dealt_details6, viewGroup, false);
                holder6.tv_title = (TextView) view.findViewById(R.id.tv_title);
                holder6.tv_title.setText(data.get("title"));

                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Global.parseUrlShow(data.get("url"), (Activity) context);
                    }
                });
                if (childPosition == arms.get(groupPosition).size() - 1) {
                    Log.e("TAG","4444444");
                }
                break;
            case "7":
                view = inflater.inflate(R.layout.item_dealt_details7, viewGroup, false);
                holder7.tv_title = (TextView) view.findViewById(R.id.tv_title);
                holder7.iv_name1 = (ImageView) view.findViewById(R.id.iv_name1);
                holder7.iv_name2 = (ImageView) view.findViewById(R.id.iv_name2);
                holder7.tv_quluzhi = (TextView) view.findViewById(R.id.tv_quluzhi);
                holder7.tv_title.setText(data.get("title"));
                // A status of "1" shows only iv_name1. A status of "0" shows iv_name2 and
                // tv_quluzhi. Any other value leaves the layout's default visibility.
                if ("1".equals(data.get("status"))) {
                    holder7.iv_name1.setVisibility(View.VISIBLE);
                    holder7.iv_name2.setVisibility(View.GONE);
                    holder7.tv_quluzhi.setVisibility(View.GONE);
                } else if ("0".equals(data.get("status"))) {
                    holder7.iv_name1.setVisibility(View.GONE);
                    holder7.iv_name2.setVisibility(View.VISIBLE);
                    holder7.tv_quluzhi.setVisibility(View.VISIBLE);
                }
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Global.parseUrlShow(data.get("url"), (Activity) context);
                    }
                });

                if (childPosition == arms.get(groupPosition).size() - 1) {
                    Log.e("TAG","55555555");

                }

                break;
            case "8":
                view = inflater.inflate(R.layout.item_dealt_details8, viewGroup, false);
                holder8.tv_title = (TextView) view.findViewById(R.id.tv_title);
                holder8.sssssss = (ImageView) view.findViewById(R.id.sssssss);
                holder8.tv_name = (TextView) view.findViewById(R.id.tv_name);
                holder8.iv_name = (ImageView) view.findViewById(R.id.iv_name);
                holder8.tv_title.setText(data.get("title"));
                // Type 8 switches on "name" rather than "status". "1" shows iv_name alone, and "0"
                // shows tv_name together with sssssss.
                if ("1".equals(data.get("name"))) {
                    holder8.tv_name.setVisibility(View.GONE);
                    holder8.iv_name.setVisibility(View.VISIBLE);
                    holder8.sssssss.setVisibility(View.GONE);
                } else if ("0".equals(data.get("name"))) {
                    holder8.tv_name.setVisibility(View.VISIBLE);
                    holder8.iv_name.setVisibility(View.GONE);
                    holder8.sssssss.setVisibility(View.VISIBLE);
                }
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Global.parseUrlShow(data.get("url"),(Activity)context);
                    }
                });
                if (childPosition==arms.get(groupPosition).size()-1){
                    Log.e("TAG","6666666");
                }
                break;
            case "9":

                // Type 9 reuses holder7's tv_title slot for the tv_str_son text in a different
                // layout, and sets no click listener.
                view = inflater.inflate(R.layout.getigsh_item9, viewGroup, false);
                holder7.tv_title = (TextView) view.findViewById(
                        R.id.tv_str_son);
                holder7.tv_title.setText(data.get("title"));

                break;
        }
        return view;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    @Override
    public boolean areAllItemsEnabled() {
        // Returns false here while isChildSelectable returns true for every child.
        return false;
    }

    @Override
    public boolean isEmpty() {
        // Always false, even when there are no headers.
        return false;
    }

    @Override
    public void onGroupExpanded(int groupPosition) {

    }

    @Override
    public void onGroupCollapsed(int groupPosition) {

    }

    @Override
    public long getCombinedChildId(long groupId, long childId) {
        return 0;
    }

    @Override
    public long getCombinedGroupId(long groupId) {
        return 0;
    }

    /**
     * Holds the title, arrow and divider views of a non-spacer group row, filled in getGroupView.
     */
    public class ViewHolder1 {
        public TextView tv_title;
        public ImageView iv_down;
        public View v_3;
    }
}
