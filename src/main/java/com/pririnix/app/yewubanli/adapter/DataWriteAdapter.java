/*
 * Fills a list of form rows from string maps, one row per map: each map's type picks one of two
 * row layouts, and its title and val fill a label and an editable field. getItemViewType and
 * getViewTypeCount let the list keep recycled rows apart by layout. getView stores each row's
 * looked-up views in a holder set as the view's tag, so reused rows are only rebound. The map list
 * is the caller's own object and is read by position on every call.
 */
package com.pririnix.app.yewubanli.adapter;

import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.TextView;

import com.pririnix.app.R;
import com.pririnix.app.yewubanli.activity.DataWriteActivity;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 数据资料的填写适配器
 *
 */
public class DataWriteAdapter extends BaseAdapter {

    private DataWriteActivity mActivity;
    private LayoutInflater inflater;
    /**
     * Kept by reference, not copied, so getCount and getView always read the caller's current
     * list; it must not be null, because getCount calls size() on it.
     */
    private final ArrayList<HashMap<String, String>> mListArray;

    final int TYPE_EDITOR_MORE = 1; //可输入多行
    final int TYPE_EDITOR_LESS = 2; //输入少量数据

    public DataWriteAdapter(DataWriteActivity activity,
                            ArrayList<HashMap<String, String>> listArray) {
        mActivity = activity;
        mListArray = listArray;
        // Taken once from the activity and reused to inflate every new row.
        inflater = LayoutInflater.from(mActivity);
    }

    @Override
    public int getCount() {
        return mListArray.size();
    }

    // 依据String type 改变视图类型
    public int getItemViewType(int position) {
        String type = mListArray.get(position).get("type");
        // Only the exact string "1" selects the multi-line row. Null, "2" or any other value falls
        // to TYPE_EDITOR_LESS, so every row gets one of the two layouts and the default branches
        // below are never reached.
        if ("1".equals(type)) {
            return TYPE_EDITOR_MORE;
        } else {
            return TYPE_EDITOR_LESS;
        }
    }

    // 视图类型数量，类型取值为1和2，须大于最大类型值
    public int getViewTypeCount() {
        return 3;
    }

    @Override
    public Object getItem(int arg0) {
        return mListArray.get(arg0);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Only the holder matching this row's type is set; the other stays null and is not read
        // below.
        ViewHolder1 holder1 = null;
        ViewHolder2 holder2 = null;

        HashMap<String, String> data = mListArray.get(position);
        int type = this.getItemViewType(position);
        // With no recycled view, the layout for this type is inflated and its two views are looked
        // up once and kept in the tag.
        if (convertView == null) {
            switch (type) {
                case TYPE_EDITOR_MORE:
                    holder1 = new ViewHolder1();
                    // Passing parent with attachToRoot false applies the parent's layout params
                    // without adding the view; the list adds it itself.
                    convertView = inflater.inflate(R.layout.item_data_write1, parent, false);
                    holder1.tv_title = (TextView) convertView.findViewById(R.id.tv_title);
                    holder1.et_title = (EditText) convertView.findViewById(R.id.et_title);
                    convertView.setTag(holder1);
                    break;
                case TYPE_EDITOR_LESS:
                    convertView = inflater.inflate(R.layout.item_data_write2, parent, false);
                    holder2 = new ViewHolder2();
                    holder2.tv_title = (TextView) convertView.findViewById(R.id.tv_title);
                    holder2.et_title = (EditText) convertView.findViewById(R.id.et_title);
                    convertView.setTag(holder2);
                    break;
                default:
                    break;
            }

        } else {
            // Because of the separate view types, a reused view comes from a row of the same type,
            // so its tag holds the holder class cast here.
            switch (type) {
                case TYPE_EDITOR_MORE:
                    holder1 = (ViewHolder1) convertView.getTag();
                    Log.e("TAG ", "1111");
                    break;
                case TYPE_EDITOR_LESS:
                    holder2 = (ViewHolder2) convertView.getTag();
                    Log.e("TAG ", "2222");
                    break;
                default:
                    break;
            }
        }
        // Binding runs for fresh and reused rows alike, so each row overwrites the text left from
        // the item the view showed before.
        switch (type) {
            case TYPE_EDITOR_MORE:
                holder1.tv_title.setText(data.get("title"));
                // The editable field is reset to the map's val on every bind, replacing whatever
                // text the reused view held.
                holder1.et_title.setText(data.get("val"));

                break;
            case TYPE_EDITOR_LESS:
                holder2.tv_title.setText(data.get("title"));
                holder2.et_title.setText(data.get("val"));
                break;
            default:
                break;
        }
        return convertView;

    }

    /**
     * Same fields as ViewHolder1 but a separate class, one per layout type.
     */
    class ViewHolder2 {
        TextView tv_title;
        EditText et_title;
    }

    class ViewHolder1 {
        TextView tv_title;
        EditText et_title;
    }

}
