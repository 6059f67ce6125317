/*
 * Declares the contract for views that are bound from a string-keyed data map and expose click
 * entries.
 */
package com.cylezo.view;

import java.util.HashMap;

public interface IWsView {


    public void bindData(HashMap<String, String> data);
    public String [] getClick();

    void bindData(HashMap<String, String> data, WsVIewClickListener ws_form_show);

    String getClassName();
}
