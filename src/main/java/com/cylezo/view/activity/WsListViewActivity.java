/*
 * Builds a list screen on the first render. It puts a list layout into the delegate, attaches
 * queued headers and footers, then passes the data on to the base renderView. Inflated layout ids
 * are added before ready-made views, for headers and for footers. The initAdapterData overloads
 * create a WsViewAdapter once, fill it, and call whenloaddata. whenloaddata sets the adapter on
 * its first call and only notifies it afterwards. Subclasses can override initLayOutAndListView
 * and getListView to use another layout and list.
 */
package com.cylezo.view.activity;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.cylezo.view.WsViewTools;
import com.cylezo.view.adapter.WsViewAdapter;
import com.ws.app.http.Logger;
import com.ws.app.notarization.R;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * @Description:ListViewactivity父类
 **/
public abstract class WsListViewActivity extends WsBaseActivity {

    private ListView wslistview;
    /**
     * Set once the adapter is attached, so every later load calls notifyDataSetChanged instead.
     */
    private boolean hassetadapter = false;
    private Context mContext;
    /**
     * Queued header and footer ids and views, applied only during the first render; entries added
     * afterwards are not shown.
     */
    ArrayList<Integer> header_ids=new ArrayList<Integer>();
    ArrayList<Integer> footer_ids=new ArrayList<Integer>();
    ArrayList<View> header_views=new ArrayList<View>();
    ArrayList<View> footer_views=new ArrayList<View>();
    /**
     * Shared by all three render variants, so only the first one called sets the layout and
     * headers; later calls only forward data.
     */
    private boolean renderView_ok=false;
    /**
     * Created by the first overload that gets a layout id or a layout-id callback; once it exists,
     * later id or callback arguments have no effect.
     */
    protected WsViewAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
    }
    @Override
    public void renderView(HashMap<String, String> data) {
        if(!renderView_ok){
            // The layout must be set first, because getListView is looked up inside it.
            initLayOutAndListView();
            // Header ids go in before header views, so the inflated layouts appear above the
            // ready-made views.
            for (Integer id:header_ids) {
               getListView().addHeaderView(getLayoutInflater().inflate(id,null));
            }
            for (Integer footid:footer_ids) {
                getListView().addFooterView(getLayoutInflater().inflate(footid,null));
            }
            for (View view:header_views) {
                getListView().addHeaderView(view);
            }
            for (View view:footer_views) {
                getListView().addFooterView(view);
            }
            renderView_ok=true;
        }
        super.renderView(data);
    }
    public void renderView(HashMap<String, String> data,int head,String type) {
        if(!renderView_ok){
            // Unlike the plain renderView, this variant also installs the empty view after the
            // headers.
            initLayOutAndListView(head,type);
            for (Integer id:header_ids) {
                getListView().addHeaderView(getLayoutInflater().inflate(id,null));
            }

            for (Integer footid:footer_ids) {
                getListView().addFooterView(getLayoutInflater().inflate(footid,null));
            }

            for (View view:header_views) {
                getListView().addHeaderView(view);
            }
            for (View view:footer_views) {
                getListView().addFooterView(view);
            }
            renderView_ok=true;
            setWSEmptyView();
        }
        super.renderView(data);
    }

    protected void setWSEmptyView() {
        ViewGroup emptyView = (ViewGroup) View.inflate(mContext, R.layout.wsview_base_no_data, null);
        emptyView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // Starts hidden; the list shows it in place of itself when the adapter is empty.
        emptyView.setVisibility(View.GONE);
        ((ViewGroup)getListView().getParent()).addView(emptyView);
        // The view is added to the list's parent, so that parent must be a ViewGroup that can take
        // an extra child.
        getListView().setEmptyView(emptyView);
    }

    public void renderView_nodata(HashMap<String, String> data,int head,String type) {
        if(!renderView_ok){
            // Same as the typed renderView, but without the empty view.
            Logger.e("cecwe",""+renderView_ok);
            initLayOutAndListView(head,type);
            for (Integer id:header_ids) {
                getListView().addHeaderView(getLayoutInflater().inflate(id,null));
            }
            for (Integer footid:footer_ids) {
                getListView().addFooterView(getLayoutInflater().inflate(footid,null));
            }
            for (View view:header_views) {
                getListView().addHeaderView(view);
            }
            for (View view:footer_views) {
                getListView().addFooterView(view);
            }
            renderView_ok=true;
        }
        super.renderView(data);
    }

    protected void initLayOutAndListView() {
        // The layout and list id are resolved by name through WsViewTools.
        getWsWiewDelegate().setContentView(WsViewTools.getResource(this, "wsview_activity_pub_wslistview", "layout"));
        wslistview = (ListView) findViewById(WsViewTools.getResource(this, "ws_listview", "id"));
    }

    protected void initLayOutAndListView(int head,String type) {
        getWsWiewDelegate().setContentView(WsViewTools.getResource(this, "wsview_activity_pub_wslistview", "layout"),head,type);
        wslistview = (ListView) findViewById(WsViewTools.getResource(this, "ws_listview", "id"));
    }

    public ListView getListView() {
        return wslistview;
    }

    protected void initAdapterData(ArrayList<HashMap<String, String>> items, int id) {
        // An existing adapter is reused, and only its data is replaced.
        if (adapter == null) {
            adapter = new WsViewAdapter(mContext,id,null);
        }
        adapter.initData(items);
        // isinit true marks a first-page load; the load-more subclass uses it to decide the footer
        // state.
        whenloaddata(items,true);
    }
    protected void initAdapterData(ArrayList<HashMap<String, String>> items, int id, WsViewAdapter.IWsViewRetView retView) {
        if (adapter == null) {
            adapter = new WsViewAdapter(mContext, id,null);
        }
        adapter.initData(items);
        adapter.setResetViewListener(retView);
        whenloaddata(items,true);
    }
    protected void initAdapterData(ArrayList<HashMap<String, String>> items) {
        // Does nothing until an adapter exists, so an overload that takes a layout must run first.
        if (adapter != null) {
            adapter.initData(items);
            whenloaddata(items,true);
        }
    }
    protected void initAdapterData(ArrayList<HashMap<String, String>> items, WsViewAdapter.IWsViewGetLayoutId getLayoutId) {
        if (adapter == null) {
            adapter = new WsViewAdapter(mContext,null,getLayoutId);
        }
        adapter.initData(items);
        whenloaddata(items,true);
    }
    protected void initAdapterData(ArrayList<HashMap<String, String>> items, WsViewAdapter.IWsViewGetLayoutId getLayoutId, WsViewAdapter.IWsViewRetView retView) {
        if (adapter == null) {
            adapter = new WsViewAdapter(mContext, null,getLayoutId);
        }
        adapter.initData(items);
        adapter.setResetViewListener(retView);
        whenloaddata(items,true);
    }

    protected void whenloaddata(ArrayList<HashMap<String, String>> items, boolean isinit) {
        // The list must already exist from renderView; the first load attaches the adapter, and
        // later loads only notify it.
        if (!hassetadapter) {
            getListView().setAdapter(adapter);
            hassetadapter = true;
        } else {
            adapter.notifyDataSetChanged();
        }
    }

    protected void addHeader(int id){
        // Takes effect only if called before the first renderView.
        header_ids.add(id);
    }
    protected void addHeader(View view){
        header_views.add(view);
    }

    protected void addFoot(int footid){footer_ids.add(footid);}
    protected void addFoot(View view){footer_views.add(view);}
}
