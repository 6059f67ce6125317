/*
 * Shows the detail page of one record, chosen by the ywid extra, as a list with a header and
 * footer, and sends its authorization. onCreate inflates header and footer once; each onResume
 * binds the footer button and reloads doc_list. The response decides whether the header shows a
 * nested list built from yiyitext and whether the footer button is enabled, before the shared
 * header, footer and list data are rendered. submitt disables the button, shows a loading dialog
 * and posts the shouquan action.
 */
package com.pririnix.app.getigongshang;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.pririnix.app.R;
import com.pririnix.app.utils.ListViewForScrollView;
import com.ws.app.utils.dialog.DialogUtil;
import com.cylezo.view.WsViewTools;
import com.cylezo.view.activity.WsListViewActivity;
import com.cylezo.view.adapter.WsViewAdapter;
import com.ws.app.base.config.Global;
import com.ws.app.http.DefaultCallBack;
import com.ws.app.http.GetHtmlRunnable;
import com.ws.app.http.Httpbackdata;
import com.ws.app.http.ThreadPoolUtils;

import java.util.ArrayList;
import java.util.HashMap;

public class BGheZXPerSonDetailInfoActivity extends WsListViewActivity
{

	private TextView shouquan_btn;
	/**
	 * Set only when review_show is 1; xiugaiyiyi opens it, so until then it stays null.
	 */
	private String yiyiurl;
	private ListViewForScrollView listView;
	private ArrayList<HashMap<String, String>> maps;
	private WsViewAdapter adapter;
	private String ywids;
	private View mhead;
	private View mFoot;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		this.getWsWiewDelegate().setHeadercenter("掌上个体工商户");

		if (getIntent().hasExtra("ywid")) {
			ywids = getIntent().getStringExtra("ywid");
		}

		mhead = getLayoutInflater().inflate(R.layout.head_persondetailinfo, null);
		mFoot = LayoutInflater.from(this).inflate(R.layout.activity_persondetailinfo_foot, null);
	}

	@Override
	protected void onResume() {
		super.onResume();

		initviews();
		initdata();
	}

	@Override
	public void onReLoadContent() {

	}

	public void initviews() {
		shouquan_btn = (TextView) mFoot.findViewById(R.id.shouquan_btn);
	}

	public void initdata() {
		String[] keys = new String[] { "mod", "action", "u_token", "ywid" };
		String[] values = new String[] { "gt_add", "doc_list", Global.getUtoken(), ywids };

		String url = "https://server.example/api.php?_v=1";

		// 设置回调
		GetHtmlRunnable.CallBack callback = new GetHtmlRunnable.CallBack() {
			@Override
			public void loadSuccess(Httpbackdata back) {
				// Only the value "1" builds the nested list; for any other value the header keeps
				// its inflated layout.
				if (back.getDataMapValueByKey("review_show").equals("1")) {
					yiyiurl = back.getDataMapValueByKey("yiyiurl");
					listView = (ListViewForScrollView) mhead.findViewById(R.id.head_persondetailinfo_listview);
					// yiyitext arrives as one string holding a list and is converted into row maps
					// for the header's inner ListViewForScrollView.
					maps = Httpbackdata.StringToListArray(back.getDataMapValueByKey("yiyitext"));
					adapter = new WsViewAdapter(BGheZXPerSonDetailInfoActivity.this, R.layout.item_head_persondetailinfo, maps);
					listView.setAdapter(adapter);
					adapter.setResetViewListener(new WsViewAdapter.IWsViewRetView() {
						@Override
						public View resetView(int pos, View v, HashMap<String, String> map, ViewGroup parent) {

							View line = v.findViewById(R.id.huangxian);
							// Only row 0 shows the huangxian divider; both states are set so a row
							// view never keeps an earlier visibility.
							if (pos == 0) {
								line.setVisibility(View.VISIBLE);
							} else {
								line.setVisibility(View.GONE);
							}
							return v;
						}

					});
				}

				// btn_status 1 greys the button out with white text and disables it, 0 enables it
				// with the login-style background, and any other value leaves whatever state it
				// had before.
				if (back.getDataMapValueByKey("btn_status").equals("1")) {
					shouquan_btn.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_sign_agreement1));
					shouquan_btn.setEnabled(false);
					shouquan_btn.setTextColor(Color.parseColor("#ffffff"));
				} else if (back.getDataMapValueByKey("btn_status").equals("0")) {
					shouquan_btn.setBackgroundDrawable(getResources().getDrawable(R.drawable.shape_login_btn));
					shouquan_btn.setEnabled(true);
				}

				// 带两个HeaderView和FooterView的ListView
				addHeader(mhead);
				addFoot(mFoot);
				WsViewTools.renderView(BGheZXPerSonDetailInfoActivity.this, mhead, back.getDataMap());
				WsViewTools.renderView(BGheZXPerSonDetailInfoActivity.this, mFoot, back.getDataMap());
				renderView(back.getDataMap());
				// 设置总的数据源
				initAdapterData(back.getDataListArray(), R.layout.item_persondetailinfo);
			}

			@Override
			public void loadError(String error) {
				getWsWiewDelegate().renderEmptyView();
			}
		};

		// 执行请求操作
		ThreadPoolUtils.getStrFromServer(url, keys, values, handler, callback);

	}

	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
		}
	};

	public void xiugaiyiyi(View v, HashMap<String, String> map) {
		Global.parseUrlShow(yiyiurl, this);
	}

	/**
	 * Disables the button before sending so repeated taps cannot resend; after a loadError it
	 * stays disabled unless a later load returns btn_status 0.
	 */
	public void submitt(View v, HashMap<String, String> map) {
		shouquan_btn.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_sign_agreement1));
		shouquan_btn.setEnabled(false);
		shouquan_btn.setTextColor(Color.parseColor("#ffffff"));
		DialogUtil.showLoadingDialog(this, "请耐心等待...");
		String[] keys = new String[] { "mod", "action", "u_token", "ywid" };
		String[] values = new String[] { "gt_add", "shouquan", Global.getUtoken(), ywids };

		String url = "https://server.example/api.php?_v=1";

		// 设置回调
		DefaultCallBack callback = new DefaultCallBack() {
			@Override
			public void loadSuccess(Httpbackdata back) {
				DialogUtil.stopDialog();
				if (back.getDataMapValueByKey("status").equals("1")) {
					Global.parseUrlShow(back.getDataMapValueByKey("url"), BGheZXPerSonDetailInfoActivity.this);
				} else {
					showLong("提交失败");
				}
				// Finishes after any server reply, whether or not status was 1; only the error
				// path keeps the page open.
				finish();
			}

			@Override
			public void loadError(String error) {
				DialogUtil.stopDialog();
				showLong(error);
			}
		};

		// 执行请求操作
		ThreadPoolUtils.getStrFromServer(url, keys, values, mhandler, callback);
	}

}
