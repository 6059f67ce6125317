/*
 * Shows a paged list of agency business items fetched from the server. Page 0 is reloaded on
 * create, on restart and on pull-to-refresh, and load-more appends later pages. pageIndex records
 * the last page requested. Tapping an item opens its "url" through Global.parseUrlShow.
 */
package com.pririnix.app.yewubanli.agency;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.pririnix.app.R;
import com.cylezo.view.activity.WsReFreshAndLoadMoreActivity;
import com.ws.app.base.config.Global;
import com.ws.app.http.DefaultCallBack;
import com.ws.app.http.Httpbackdata;
import com.ws.app.http.ThreadPoolUtils;

import java.util.HashMap;

public class AgencyActivity extends WsReFreshAndLoadMoreActivity {
	private int pageIndex = 0;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		getWsWiewDelegate().setHeadercenter("代办业务");
		initData(0);
		
	}
	
	private void initData(final int pageno) {
		// reloading the first page restarts paging
		if (pageno == 0) {
			pageIndex = 0;
		}
		String[] key={"mod","action","u_token","n"};
		// The key and value arrays pair up by index; "n" carries the page number as a string, such
		// as "2" for the third page.
		String[] val={"rz_yw_list","yw_list",Global.getUtoken(),pageno + ""};
		ThreadPoolUtils.getStrFromServer("https://service.example/api.php?_v=1",key,val, mhandler, new DefaultCallBack() {

			@Override
			public void loadSuccess(Httpbackdata data) {
				// Only an empty first page shows the empty view; an empty later page just appends
				// nothing.
				if (data.getDataListNum() == 0 && pageno == 0) {
					getWsWiewDelegate().renderEmptyView();
					return;
				}
				if (pageno == 0) {
					renderView(data.getDataMap());
					// The first page replaces the adapter contents, while later pages are added
					// after the existing rows.
					initAdapterData(data.getDataListArray(), R.layout.activity_agency);
				} else {
					addAdapterData(data.getDataListArray());
				}
				// The listener is set again after every successful load, replacing the previous
				// one, and reads the item at the tapped position.
				getListView().setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
						Global.parseUrlShow((String) ((HashMap) parent.getItemAtPosition(position)).get("url"), AgencyActivity.this);
					}
				});
			}
			@Override
			public void loadError(String str) {
				showLong(str);
				renderView(null);
			}
		});
	}
	
	@Override
	protected void onRestart() {
		super.onRestart();
		initData(0);
	}

	@Override
	public void onRefresh() {
		initData(0);
	}

	@Override
	public void onLoadMore() {
		// The pre-increment advances the page before the request: after a refresh, pageIndex is 0,
		// so the next calls ask for pages 1, then 2.
		initData(++pageIndex);
	}

	@Override
	public void onReLoadContent() {

	}
	
}
