/*
 * List screen that requests the service list for the current user token and shows it in
 * item_more_service rows, with top-level fields bound to the page. An empty list shows the empty
 * placeholder. Reload from the error placeholder calls initData again.
 */
package com.pririnix.app.moreservice.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.cylezo.view.activity.WsListViewActivity;
import com.pririnix.app.R;
import com.ws.app.base.config.Global;
import com.ws.app.http.GetHtmlRunnable;
import com.ws.app.http.Httpbackdata;
import com.ws.app.http.ThreadPoolUtils;

/**
 * 更多服务: 服务器给出的服务列表, 点一行按它的url打开
 */
public class MoreServiceActivity extends WsListViewActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWsWiewDelegate().setHeadercenter("更多服务");
		initData();
	}

	@Override
	public void onReLoadContent() {
		initData();
	}

	/**
	 * A message with what ≤ 0 and a non-empty String object switches to the error placeholder; any
	 * other message is ignored.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what <= 0 && msg.obj instanceof String && !TextUtils.isEmpty(msg.obj.toString())) {
				getWsWiewDelegate().renderErrorView();
			}
		}
	};

	private void initData() {
		String[] keys = {"mod", "action", "u_token"};
		String[] vals = {"more_service", "index", Global.getUtoken()};
		ThreadPoolUtils.getStrFromServer("https://app.example/api.php?_v=1", keys, vals, handler, new GetHtmlRunnable.CallBack() {
			@Override
			public void loadSuccess(Httpbackdata data) {
				renderView(data.getDataMap());
				// 每行的布局用 tag ";url" 把点击交给 Global.parseUrlShow
				initAdapterData(data.getDataListArray(), R.layout.item_more_service);
				// The adapter is set before this check, so an empty result still clears old rows
				// before the placeholder shows.
				if (data.getDataListNum() == 0) {
					getWsWiewDelegate().renderEmptyView();
				}
			}

			@Override
			public void loadError(String error) {
				// Only a toast here; the error placeholder is switched by the handler above.
				showLong(error);
			}
		});
	}
}
