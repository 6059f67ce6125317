/*
 * Shows a paged news list with an auto-scrolling image carousel at its top, both filled from one
 * server request per page. Every load goes through initData: page 0 replaces the rows and the
 * adapter, while higher pages append to both. The carousel header is built only once per activity
 * instance, guarded by isHeader. The page field is shared with the refresh, reload and load-more
 * callbacks, and it is rolled back when a load-more fails.
 */
package com.pririnix.app;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pririnix.app.lunbo.ADBean;
import com.pririnix.app.lunbo.BeanTu;
import com.pririnix.app.utils.Global_share;
import com.cylezo.view.WsLoadMoreListView;
import com.cylezo.view.activity.WsReFreshAndLoadMoreActivity;
import com.cylezo.view.adapter.WsViewAdapter;
import com.ws.app.http.DdleInteger;
import com.ws.app.http.DefaultCallBack;
import com.ws.app.http.Httpbackdata;
import com.ws.app.http.Logger;
import com.ws.app.http.ThreadPoolUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class JournalismActivity extends WsReFreshAndLoadMoreActivity{

	private ViewPager mVpViewPager;
	private LinearLayout mLlDot;

	private TextView tv_viewpage_desc;
	private WsViewAdapter wsViewAdapter;
	private ArrayList<ADBean> listAdBeans;
	private ArrayList<String> list= new ArrayList<String>();//滚动图片url
	private ArrayList<String> listUrl= new ArrayList<String>();
	private List<String> listTitle=new ArrayList<String>();//滚动图标题
	private RelativeLayout rl_top;
	private View v;
	/**
	 * Rows currently in the list, kept in the same order as the adapter so that a clicked position
	 * can be turned back into its row's "url".
	 */
	private ArrayList<HashMap<String, String>> mdata=new ArrayList<HashMap<String,String>>();
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWsWiewDelegate().setHeadercenter("新闻公告");// 设置中间标题文字
	}
	private WsLoadMoreListView listView;
	private void initViews() {
		 v=LayoutInflater.from(this).inflate(R.layout.header_id_journali, null);
		mVpViewPager = (ViewPager) v.findViewById(R.id.vp_viewpage);
		mLlDot = (LinearLayout) v.findViewById(R.id.ll_dot);
		tv_viewpage_desc = (TextView) v.findViewById(R.id.tv_viewpage_desc);
		getListView().addHeaderView(v, null, false);

	}

	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
		}
	};
	/**
	 * Sends mod/action plus the page number as "n" and, on success, either resets the list (page
	 * 0) or appends to it; the carousel step at the end runs only until the header exists.
	 */
	private void initData(final int page){

		String[] keys={"mod","action","n"};
		String[] vals={"sp_news","index",page+""};
		ThreadPoolUtils.getStrFromServer("https://app.example/api.php?_v=1", keys, vals, handler, new DefaultCallBack() {
			@Override
			public void loadSuccess(Httpbackdata data) {
				// Page 0 renders the data map, then replaces mdata and rebuilds the adapter, so a
				// refresh or resume drops every row loaded before.
				if (page==0){
					renderView(data.getDataMap());
					mdata=data.getDataListArray();
					initAdapterData(data.getDataListArray(), new WsViewAdapter.IWsViewGetLayoutId(){

						@Override
						public int getLayoutId(HashMap<String, String> item, int postion) {
							// Picks a row layout from the "type" value: "1" and any other value
							// give the four layout, "2" three, "3" two and "4" one.
							if (item.get("type").equals("1"))
								return R.layout.item_jonrnalism_four;
							else if (item.get("type").equals("2"))
								return R.layout.item_jonrnalism_three;
							else if (item.get("type").equals("3"))
								return R.layout.item_jonrnalism_two;
							else if (item.get("type").equals("4"))
								return R.layout.item_jonrnalism_one;
							return R.layout.item_jonrnalism_four;

						}
					});

					getListView().setOnItemClickListener(new AdapterView.OnItemClickListener() {
						@Override
						public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
							// The header view takes list positions, so they are subtracted; with
							// one header, a tap at position 1 opens mdata row 0.
							Global_share.parseUrlShow(mdata.get(i - getListView().getHeaderViewsCount()).get("url"),JournalismActivity.this);
						}
					});
				}else{
					// Appending to mdata as well as to the adapter keeps click positions pointing
					// at the right rows.
					mdata.addAll(data.getDataListArray());
					JournalismActivity.this.addAdapterData(data.getDataListArray());
				}

				// The header is added only once, because every refresh runs this success callback
				// again.
				if (!isHeader){
					// "img" holds the slide count; for example "2" reads img1, title1 and img1url,
					// then img2, title2 and img2url, so the three lists stay the same length.
					for(int i=1;i<=DdleInteger.parseInt(data.getDataMapValueByKey("img"));i++){
						list.add(data.getDataMapValueByKey("img"+i));
						listTitle.add(data.getDataMapValueByKey("title"+i));
						listUrl.add(data.getDataMapValueByKey("img"+i+"url"));
					}

					listAdBeans=new ArrayList<ADBean>();
					for (int i=0;i<list.size();i++){
						ADBean bean=new ADBean();
						bean.setImgUrl(list.get(i));
						bean.setAdName(listTitle.get(i));
						bean.setLink(listUrl.get(i));
						listAdBeans.add(bean);
					}
					// initViews must run before BeanTu is built, because it fills the pager,
					// description and dot fields that BeanTu receives; the carousel then advances
					// every 3000 ms.
					initViews();
					BeanTu beanTu=new BeanTu(mVpViewPager, tv_viewpage_desc, mLlDot, JournalismActivity.this, listAdBeans);
					beanTu.startViewPager(3000);
					isHeader=true;
				}
			}

			@Override
			public void loadError(String error) {

				Logger.e("devtag",error);
				if (page==0){
					getWsWiewDelegate().renderEmptyView();
				}else{
					// A failed load-more keeps the rows shown, ends the loading and gives its page back.
					JournalismActivity.this.page = page - 1;
					JournalismActivity.this.addAdapterData(new ArrayList<HashMap<String, String>>());
				}
			}
		});
	}
	/**
	 * Set after the first successful load and never cleared, so later loads skip the carousel
	 * block.
	 */
	private boolean isHeader=false;
	@Override
	public void onReLoadContent() {
		page=0;
		initData(page);
	}
	private int page=0;
	@Override
	public void onRefresh() {
		page=0;
		initData(page);
		Log.e("ceshi","onRefresh: 1");

	}

	@Override
	public void onLoadMore() {
		// The page is advanced before the request; loadError steps it back if this page fails.
		page++;
		initData(page);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		handler.removeCallbacksAndMessages(null);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Every return to the activity reloads from page 0, so the list resets to its first page.
		page=0;
		initData(page);
	}




}
