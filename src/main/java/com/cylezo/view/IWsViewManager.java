/*
 * Declares operations for rendering views and list items from string maps, and for managing the
 * registered view and item collections.
 */
package com.cylezo.view;

import java.util.ArrayList;
import java.util.HashMap;

public interface IWsViewManager {
    public void renderView(HashMap<String, String> data);
    public void renderItemView(HashMap<String, String> data);
    public ArrayList<IWsView> getListItems();
    public void addView(IWsView IWsView);
    public void addItemView(IWsView IWsView);
    public void clearAllItemView();
}
