/*
 * Replaces the list layout with one that wraps a WsLoadMoreListView in a
 * WsSwipeRefreshAndLoadMoreLayout. The activity implements the callback interface, so both views
 * take it as their listener from their Context. After each load through initAdapterData or
 * addAdapterData, whenloaddata sets the footer state from whether the batch was empty. It then
 * stops the refresh spinner and clears the list's loading flag. onRefresh and onLoadMore are left
 * to subclasses.
 */
package com.cylezo.view.activity;

import android.widget.LinearLayout;

import com.cylezo.view.WsLoadMoreListView;
import com.cylezo.view.WsSwipeRefreshAndLoadMoreLayout;
import com.cylezo.view.WsViewTools;
import com.cylezo.view.adapter.WsViewAdapter;
import com.ws.app.http.Logger;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * @Description:支持下拉刷新和上拉加载的activity
 */
public abstract class WsReFreshAndLoadMoreActivity extends WsListViewActivity implements
        WsSwipeRefreshAndLoadMoreLayout.IRefreshAndLoadMoreLisenter {
    private WsLoadMoreListView mLoadMoreListView;
    private WsSwipeRefreshAndLoadMoreLayout mRefreshAndLoadMoreView;
    private WsLoadMoreListView.OnListViewScrollListener onListViewScrollListener;
    private WsSwipeRefreshAndLoadMoreLayout wsSwipeRefreshAndLoadMoreLayout;
    private LinearLayout linearLayout;
    private boolean hassetadapter = false;

    public void setOnListViewScrollListener(WsLoadMoreListView.OnListViewScrollListener onListViewScrollListener) {
        this.onListViewScrollListener = onListViewScrollListener;
    }

    @Override
    protected void initLayOutAndListView() {
        getWsWiewDelegate().setContentView(WsViewTools.getResource(this, "wsview_activity_load_and_refresh", "layout"));
        // The casts require these ids to be a WsLoadMoreListView and a
        // WsSwipeRefreshAndLoadMoreLayout in the loaded layout.
        mLoadMoreListView = (WsLoadMoreListView) findViewById(WsViewTools.getResource(this, "load_more_list", "id"));
        mRefreshAndLoadMoreView = (WsSwipeRefreshAndLoadMoreLayout) findViewById(WsViewTools.getResource(this, "refresh_and_load_more", "id"));
    }

    @Override
    protected void initLayOutAndListView(int head,String type) {
        getWsWiewDelegate().setContentView(WsViewTools.getResource(this, "wsview_activity_load_and_refresh", "layout"),head,type);
        mLoadMoreListView = (WsLoadMoreListView) findViewById(WsViewTools.getResource(this, "load_more_list", "id"));
        mRefreshAndLoadMoreView = (WsSwipeRefreshAndLoadMoreLayout) findViewById(WsViewTools.getResource(this, "refresh_and_load_more", "id"));
    }

    @Override
    public WsLoadMoreListView getListView() {
        return mLoadMoreListView;
    }

    protected void addAdapterData(ArrayList<HashMap<String, String>> items){
        // Appends a later page; an initAdapterData call with a layout must come first so the
        // adapter exists. isinit false makes an empty batch show the end message.
        adapter.addItemMore(items);
        whenloaddata(items,false);
    }

    protected void addAdapterData(ArrayList<HashMap<String, String>> items,WsViewAdapter.IWsViewRetView retView){
        adapter.addItemMore(items);
        adapter.setResetViewListener(retView);
        whenloaddata(items, false);

    }

    @Override
    protected void whenloaddata(ArrayList<HashMap<String, String>> items, boolean isinit) {
        super.whenloaddata(items, isinit);
        //是否有更多数据，数据加载完成之后是否更新更多单元格
        if (items.size() == 0) {
            Logger.e("zhangsan>>>>>>>>>", "zoumkeizou7");
            mLoadMoreListView.setHaveMoreData(false, isinit);
        } else {
            Logger.e("zhangsan>>>>>>>>>", "zoumkeizou7");
            mLoadMoreListView.setHaveMoreData(true,isinit);
        }

        // Runs after every load, so the pull spinner stops and the next load-more can fire.
        mRefreshAndLoadMoreView.setRefreshing(false);
        mLoadMoreListView.onLoadComplete();
    }


}
