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

/**
 * Lists proxy business items; reloads on create, restart and pull-to-refresh.
 */
public class AgencyActivity extends WsReFreshAndLoadMoreActivity {
	private int pageIndex = 0;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		getWsWiewDelegate().setHeadercenter("代办业务");
		initData(0);
		
	}
	
	/**
	 * pageno is never added to the request, so every page returns the same data.
	 */
	private void initData(int pageno) {
		String[] key={"mod","action","u_token"};
		String[] val={"rz_yw_list","yw_list",Global.getUtoken()};
		ThreadPoolUtils.getStrFromServer("http://service.example/api.php?_v=1",key,val, mhandler, new DefaultCallBack() {

			@Override
			public void loadSuccess(Httpbackdata data) {
				renderView(data.getDataMap());
				initAdapterData(data.getDataListArray(), R.layout.activity_agency);
				getListView().setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

					}
				});
			}
			@Override
			public void loadError(String str) {
				showLong(str);
				// Null tells the base view there is nothing to show after a failed load.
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
		// pageIndex only grows; refresh does not reset it.
		initData(++pageIndex);
	}

	@Override
	public void onReLoadContent() {

	}
	
}
