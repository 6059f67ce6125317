/*
 * A SwipeRefreshLayout that forwards pull-to-refresh to an IRefreshAndLoadMoreLisenter and works
 * with a WsLoadMoreListView child. The listener comes from the Context when it implements the
 * interface, or from the setter. bindData finds the first child list and installs the refresh
 * callback. Touches are refused while that list is loading more. Clearly horizontal drags pass
 * through to the children instead of starting a refresh. It also declares the callback interface
 * that WsLoadMoreListView uses.
 */
package com.cylezo.view;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

import com.ws.app.http.Logger;

import java.util.HashMap;

public class WsSwipeRefreshAndLoadMoreLayout extends SwipeRefreshLayout implements IWsView {

    /**
     * Set only in bindData, and only when child 0 is a WsLoadMoreListView; onTouchEvent reads it.
     */
    private WsLoadMoreListView mLoadMoreListView;
    private final Context context;
    private IRefreshAndLoadMoreLisenter refreshAndLoadMoreLisenter;
    /**
     * Coordinates of the last ACTION_DOWN, which serve as the origin for the drag direction test.
     */
    private float startY;
    private float startX;

    /**
     * X方向的冲动距离，为了判断左右的滑动事件的偏移
     */
    private int mTouchSlop;
    /**
     * 记录当前是否是headView或者viewpage在拖动
     */
    private boolean mIsVpDragger;
    private TypedArray typedArray;
    /**
     * Click entries from the XML attributes, which may be replaced from data by bindData with a
     * listener.
     */
    private String[] clicks;

    @Override
    public void bindData(HashMap<String, String> data) {
        // Only child index 0 is checked, so the list must be the first child.
        if(this.mLoadMoreListView==null&&getChildAt(0) instanceof WsLoadMoreListView){
            this.mLoadMoreListView=((WsLoadMoreListView)getChildAt(0));
        }
        // The refresh callback is installed only if a listener is known at this moment; a listener
        // set later takes effect only after bindData runs again. The anonymous class reads the
        // field on each refresh, so replacing the listener afterwards is still honoured.
        if(refreshAndLoadMoreLisenter!=null){
            setOnRefreshListener(new OnRefreshListener() {
                @Override
                public void onRefresh() {
                    Logger.e("zs111","dtat21>>>>>>"+ refreshAndLoadMoreLisenter);
                    refreshAndLoadMoreLisenter.onRefresh();
                }
            });
        }
    }

    public WsSwipeRefreshAndLoadMoreLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context=context;
        // Minimum horizontal travel, in pixels, before a drag counts as sideways.
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        getResources();
        // The refresh spinner cycles through these four platform colours.
        setColorSchemeResources(android.R.color.holo_blue_light,
                android.R.color.holo_red_light,
                android.R.color.holo_orange_light,
                android.R.color.holo_green_light);
        // A Context that implements the interface becomes the default listener.
        if(context instanceof IRefreshAndLoadMoreLisenter){
            refreshAndLoadMoreLisenter= (IRefreshAndLoadMoreLisenter) context;
        }
        // The TypedArray is kept in a field; WsViewTools.initAttrs recycles it.
        typedArray=getContext().obtainStyledAttributes(attrs, WsViewTools.getWsAttrsIds(context));
        clicks= WsViewTools.initAttrs(this, context, typedArray);
    }
    /**
     * Ensures whenParentInit runs only on the first attach.
     */
    private Boolean isCreate=false;
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if(!isCreate){
            WsViewTools.whenParentInit(this, getContext());
            isCreate=true;
        }
    }

    @Override
    public String[] getClick() {
        return new String[0];
    }

    @Override
    public void bindData(HashMap<String, String> data, WsVIewClickListener ws_form_show) {
        bindData(data);
        // The Context is cast to Activity, so this overload needs an Activity host.
        clicks= WsViewTools.initAttrsByData((Activity)getContext(), data, clicks);

    }

    @Override
    public String getClassName() {
        return null;
    }

    /**
     * @Description:不需要的时候写false
     * @param ev
     * @return
     */
    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // While the list is loading more, the event is left unconsumed, so a pull-to-refresh
        // cannot start in the middle of a load.
        if(mLoadMoreListView!=null&&mLoadMoreListView.isLoading()){
            return false;
        }
        return super.onTouchEvent(ev);
    }

    /**
     * Callbacks from the host: onRefresh for the pull gesture, and onLoadMore from
     * WsLoadMoreListView when it is scrolled to the end.
     */
    public interface IRefreshAndLoadMoreLisenter{
        public void onRefresh();
        void onLoadMore();
    }

    public void setRefreshAndLoadMoreLisenter(IRefreshAndLoadMoreLisenter l) {
        this.refreshAndLoadMoreLisenter=l;
    }

    /**
     * 处理swiperefreshLayout与viewpager的冲突
     * @param ev
     * @return
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // A horizontal move counts as sideways once it passes the system touch slop and is larger
        // than the vertical one.
        boolean intercepted = false;
        switch (ev.getAction()){
            case MotionEvent.ACTION_DOWN:
                //记录Y轴起始值
                startY = ev.getY();
                startX = ev.getX();
                //默认为非viewpage拖动事件
                mIsVpDragger = false;
                break;
            case MotionEvent.ACTION_MOVE:

                //如果已经是左右拖动事件，就不进行事件分发
                if(mIsVpDragger){
                    // Once a gesture has been judged horizontal, every later move is left to the
                    // children until DOWN, UP or CANCEL resets the flag.
                    return false;
                }
                //当前移动坐标
                float endY = ev.getY();
                float endX = ev.getX();
                //X轴滑动距离
                float distanceX = Math.abs(endX - startX);
                //Y轴滑动距离
                float distanceY = Math.abs(endY - startY);
                //如果X轴大于mTouchSlop，且大于Y轴滑动距离就拦截事件，不处理下拉刷新
                if (distanceX > mTouchSlop && distanceX > distanceY) {
                    // Example: with a slop of 16 px, a move of 30 px sideways and 10 px down marks
                    // the gesture as horizontal; 30 px down and 20 px sideways does not.
                    mIsVpDragger = true;
                    return false;
                }
                break;

            // CANCEL falls through to UP, so both reset the flag.
            case MotionEvent.ACTION_CANCEL:
                //关闭事件拦截
            case MotionEvent.ACTION_UP:
                mIsVpDragger = false;
                break;
        }
        // DOWN, UP, CANCEL and moves not judged horizontal still reach SwipeRefreshLayout, which
        // decides whether a refresh drag starts.
        intercepted = super.onInterceptTouchEvent(ev);
        return intercepted;

    }
}
