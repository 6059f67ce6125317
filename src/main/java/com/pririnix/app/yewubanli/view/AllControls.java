/*
 * Keeps an activity, a type string and a LayoutInflater built from that activity, all set once in
 * the constructor.
 */
package com.pririnix.app.yewubanli.view;

import android.app.Activity;
import android.view.LayoutInflater;

public class AllControls {
    private Activity mActivity;
    private final LayoutInflater mLayoutInflater;
    private String mType;

    public AllControls(Activity activity, String type) {
        mActivity = activity;
        mType = type;
        mLayoutInflater = LayoutInflater.from(activity);
    }
}
