// Stand-in for hongyang's flowlayout library (com.zhy:flowlayout-lib): a FlowLayout of tags from a TagAdapter;
// a tap selects or unselects a tag (up to the maximum, -1 for no limit) and tells the OnSelectListener.
package com.zhy.view.flowlayout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import java.util.HashSet;
import java.util.Set;
import java.util.TreeSet;

public class TagFlowLayout extends FlowLayout {

    public interface OnSelectListener {
        void onSelected(Set<Integer> selectPosSet);
    }

    private TagAdapter mTagAdapter;
    private int mSelectedMax = -1;
    private final Set<Integer> mSelected = new TreeSet<Integer>();
    private OnSelectListener mOnSelectListener;

    public TagFlowLayout(Context context) {
        super(context);
    }

    public TagFlowLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAdapter(TagAdapter adapter) {
        mTagAdapter = adapter;
        mSelected.clear();
        changeAdapter();
    }

    @SuppressWarnings("unchecked")
    private void changeAdapter() {
        removeAllViews();
        for (int i = 0; i < mTagAdapter.getCount(); i++) {
            View tag = mTagAdapter.getView(this, i, mTagAdapter.getItem(i));
            final int position = i;
            // Selection shows as state_selected on the tag view itself; the library checks a
            // wrapping TagView instead, so state_checked selectors do not react here.
            tag.setSelected(mSelected.contains(i));
            tag.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    toggle(v, position);
                }
            });
            addView(tag);
        }
    }

    private void toggle(View tag, int position) {
        if (mSelected.contains(position)) {
            mSelected.remove(position);
            tag.setSelected(false);
        } else if (mSelectedMax == 1 && mSelected.size() == 1) {
            // one at most: the new tag takes the place of the old one
            int old = mSelected.iterator().next();
            getChildAt(old).setSelected(false);
            mSelected.clear();
            mSelected.add(position);
            tag.setSelected(true);
        } else if (mSelectedMax > 0 && mSelected.size() >= mSelectedMax) {
            return;
        } else {
            mSelected.add(position);
            tag.setSelected(true);
        }
        if (mOnSelectListener != null) mOnSelectListener.onSelected(new HashSet<Integer>(mSelected));
    }

    public void setMaxSelectCount(int count) {
        mSelectedMax = count;
    }

    public void setOnSelectListener(OnSelectListener listener) {
        mOnSelectListener = listener;
    }
}
