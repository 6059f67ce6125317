/*
 * A ListView that appends a footer row and asks a listener to load more when scrolling stops with
 * the last row on screen. The listener comes from the Context when it implements the interface, or
 * from setRefreshAndLoadMoreLisenter. The parent swipe layout is found on first attach or in
 * bindData, and load-more starts only while that layout is not refreshing. isLoading blocks
 * repeated requests until onLoadComplete clears it. setHaveMoreData decides whether further
 * requests are made and what the footer shows. Scroll events are forwarded to
 * onListViewScrollListener when it is non-null.
 */
package com.cylezo.view;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.ws.app.http.Logger;

import java.util.HashMap;

public class WsLoadMoreListView extends ListView implements AbsListView.OnScrollListener,IWsView {


    /**
     * Footer row inflated in the constructor; it holds the progress bar, the hint text and the
     * ll_jiazai container that setHaveMoreData shows or hides.
     */
    private View rooterView;
    private ProgressBar progressBar;
    private TextView tipContext;
    private LinearLayout ll_jiazai;

    /**
     * Receives onLoadMore; a null value disables load-more entirely.
     */
    private WsSwipeRefreshAndLoadMoreLayout.IRefreshAndLoadMoreLisenter refreshAndLoadMoreLisenter;

    /**
     * While false, reaching the end of the list no longer triggers onLoadMore.
     */
    private boolean isHaveMoreData = true;
    /**
     * Set when onLoadMore fires and cleared only by onLoadComplete, so one idle scroll at the
     * bottom yields a single request until the caller reports completion.
     */
    private boolean isLoading = false;
    private OnListViewScrollListener onListViewScrollListener = null;
    /**
     * Parent swipe layout, resolved lazily; it stays null if the parent is another type, and
     * load-more never fires in that case.
     */
    private WsSwipeRefreshAndLoadMoreLayout mRefreshAndLoadMoreView;
    private String[] clicks;

    public WsLoadMoreListView (Context context, AttributeSet attrs) {
        super(context, attrs);
        // Layout and ids are looked up by name at run time through WsViewTools, so resources with
        // these exact names must exist.
        rooterView = LayoutInflater.from(context).inflate(WsViewTools.getResource(getContext(), "wsview_pull_to_load_footer", "layout"), null);
        progressBar = (ProgressBar) rooterView.findViewById(WsViewTools.getResource(getContext(), "footer_progressbar", "id"));
        tipContext = (TextView) rooterView.findViewById(WsViewTools.getResource(getContext(), "footer_hint_textview", "id"));
        ll_jiazai= (LinearLayout) rooterView.findViewById(WsViewTools.getResource(getContext(), "ll_jiazai", "id"));
        //添加底部加载单元格
        addFooterView(rooterView, null, false);

        // AbsListView holds a single scroll listener, so another setOnScrollListener call would
        // replace this one and stop the load-more check.
        setOnScrollListener(this);
        // When the hosting Context implements the callback interface, it becomes the default
        // listener.
        if(context instanceof WsSwipeRefreshAndLoadMoreLayout.IRefreshAndLoadMoreLisenter){
            refreshAndLoadMoreLisenter= (WsSwipeRefreshAndLoadMoreLayout.IRefreshAndLoadMoreLisenter) context;
        }
        // The styled attributes are read with WsViewTools' attribute ids and turned into the click
        // entries; bindData with a listener may later recompute them from data.
        TypedArray typedArray=getContext().obtainStyledAttributes(attrs,WsViewTools.getWsAttrsIds(context));
        clicks=WsViewTools.initAttrs(this,context,typedArray);
    }
    /**
     * Guards the one-time setup, since a view can be attached to a window more than once.
     */
    private Boolean isCreate=false;
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if(!isCreate){
            WsViewTools.whenParentInit(this, getContext());
            isCreate=true;
            // The parent is taken only if nothing has been set yet and it is the swipe layout
            // type.
            if(this.mRefreshAndLoadMoreView==null&&getParent() instanceof WsSwipeRefreshAndLoadMoreLayout){
                this.mRefreshAndLoadMoreView=((WsSwipeRefreshAndLoadMoreLayout)getParent());
            }
        }
    }
    /**
     * 设置是否还有更多数据，并更新底部加载单元格
     *
     * @param b isHaveMoreData false 无更多数据
     */
    public void setHaveMoreData(boolean b,boolean isinit) {
        this.isHaveMoreData = b;
        // With no more data and isinit false, the footer shows the end message and hides the
        // spinner; with isinit true only the flag changes and the footer is left as it was.
        if (!b) {
            if(!isinit){
                tipContext.setText("只有这么多啦");
                progressBar.setVisibility(View.GONE);
            }
        } else {
            // On a first-page load the whole footer is hidden, so a fresh list shows no loading
            // row; on later pages it is made visible with the spinner.
            if(isinit){
                Logger.e("zhangsan>>>>>>>>>",isinit+"");
                ll_jiazai.setVisibility(View.GONE);
                tipContext.setVisibility(View.GONE);
                tipContext.setText("正在加载");
                progressBar.setVisibility(View.GONE);
            }else{
                Logger.e("zhangsan>>>>>>>>>",isinit+"sadsadas");
                ll_jiazai.setVisibility(View.VISIBLE);
                tipContext.setVisibility(View.VISIBLE);
                tipContext.setText("正在加载");
                progressBar.setVisibility(View.VISIBLE);
            }
        }


    }

    /**
     * Description:数据加载完成，重置加载状态
     */
    public void onLoadComplete() {
        // Must follow every onLoadMore; otherwise isLoading stays true, no further load-more
        // fires, and the parent swipe layout keeps refusing touches.
        this.isLoading = false;
    }

    /**
     * Description:返回值为是否正在加载
     */
    public boolean isLoading() {
        return isLoading;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        /** 滚动停止且到达底部时加载更多 */
        if (scrollState == SCROLL_STATE_IDLE ) {
            Logger.e("lpccc","aaaaaaaaaaaaaaaaaaaaaaaaaa");
            Logger.e("lpccc","view.getCount()"+view.getCount());
            Logger.e("lpccc","view.getLastVisiblePosition()"+view.getLastVisiblePosition());
            Logger.e("lpccc","refreshAndLoadMoreLisenter"+refreshAndLoadMoreLisenter);
            Logger.e("lpccc","mRefreshAndLoadMoreView"+mRefreshAndLoadMoreView);
            Logger.e("lpccc","isHaveMoreData"+isHaveMoreData);
            // getCount includes the footer, so the bottom test holds only when the footer itself
            // is visible. Example: 20 items plus the footer give a count of 21, and loading fires
            // when position 20 is the last visible row.
            if(view.getLastVisiblePosition() == view.getCount() - 1&& mRefreshAndLoadMoreView != null  && !mRefreshAndLoadMoreView.isRefreshing() && !isLoading && refreshAndLoadMoreLisenter!=null&&isHaveMoreData){
                // The flag is set before the callback, so an onLoadComplete called synchronously
                // inside onLoadMore is not overwritten.
                isLoading = true;
                Logger.e("lpccc","888888888888888888888888");
                this.refreshAndLoadMoreLisenter.onLoadMore();
            }
        }
        // The external listener receives every state change, not only those that trigger loading.
        if(onListViewScrollListener != null){
            this.onListViewScrollListener.onScrollStateChanged(view, scrollState);
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        if(onListViewScrollListener != null){
            this.onListViewScrollListener.onScroll(view,firstVisibleItem,visibleItemCount,totalItemCount);
        }
    }

    /**
     * Lets other code observe scroll events, because this list installs itself as its own
     * OnScrollListener.
     */
    public interface OnListViewScrollListener{

        void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount);

        void onScrollStateChanged(AbsListView view, int scrollState);
    }


    @Override
    public void bindData(HashMap<String, String> data) {
        // The data map is not read; this only resolves the parent if attach has not already done
        // so.
        if(this.mRefreshAndLoadMoreView==null&&getParent() instanceof WsSwipeRefreshAndLoadMoreLayout){
            this.mRefreshAndLoadMoreView=((WsSwipeRefreshAndLoadMoreLayout)getParent());
        }
    }

    @Override
    public String[] getClick() {
        // Returns a new empty array, not the clicks field.
        return new String[0];
    }

    @Override
    public void bindData(HashMap<String, String> data, WsVIewClickListener ws_form_show) {
        bindData(data);
        // Casting the Context to Activity means this overload requires an Activity host; the click
        // entries are rebuilt from data and the current ones.
        clicks= WsViewTools.initAttrsByData((Activity)getContext(), data, clicks);

    }

    @Override
    public String getClassName() {
        return null;
    }

    public void setRefreshAndLoadMoreLisenter(WsSwipeRefreshAndLoadMoreLayout.IRefreshAndLoadMoreLisenter l) {
        // Replaces any listener taken from the Context in the constructor.
        this.refreshAndLoadMoreLisenter=l;
    }
}
