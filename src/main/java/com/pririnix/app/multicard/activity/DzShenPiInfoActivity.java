/*
 * Loads a list of items with the mto_getDiqu request and shows them in a grid. Tapping one opens
 * ComPanySaoMiaoActivity with that item's id as jgid and closes this screen. The status extra
 * decides which second extra goes along: "1" forwards status, and any other value forwards yw_type
 * under types.
 */
package com.pririnix.app.multicard.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.GridView;
import android.widget.ScrollView;

import com.pririnix.app.R;
import com.cylezo.view.adapter.WsViewAdapter;
import com.ws.app.base.activity.CommonActivity;
import com.ws.app.base.config.Global;
import com.ws.app.http.GetHtmlRunnable;
import com.ws.app.http.Httpbackdata;
import com.ws.app.http.Logger;
import com.ws.app.http.ThreadPoolUtils;
import com.ws.app.utils.dialog.DialogUtil;

import java.util.HashMap;

public class DzShenPiInfoActivity extends CommonActivity {
	private GridView gv_view;
	private String status;
	private String yw_type;
	private WsViewAdapter adapter;
	private String jgid;
	private ScrollView sc;
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {

			super.handleMessage(msg);

		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_dzshenpiinfo);
		if (getIntent().hasExtra("types")) {
			yw_type = getIntent().getStringExtra("types");
		}
		// status falls back to "" so impront's equals check never hits null; yw_type has no
		// fallback and stays null when types is absent.
		if (getIntent().hasExtra("status")) {
			status = getIntent().getStringExtra("status");
		} else
			status = "";
		Logger.e("limebgjiesdsa", status);
		initviews();
		initdata();
	}

	private void initdata() {
		// The loading dialog is stopped in both the success and the error callback.
		DialogUtil.showLoadingDialog(this);
		String[] keys = new String[] { "mod", "action", "u_token" };
		String[] vals = new String[] { "mto_getDiqu", "index",
				Global.getUtoken() };
		ThreadPoolUtils.getStrFromServer("https://api.example/api.php?_v=1", keys, vals, mHandler,
				new GetHtmlRunnable.CallBack() {

					@Override
					public void loadSuccess(Httpbackdata data) {
						DialogUtil.stopDialog();
						DzShenPiInfoActivity.this.renderView(data.getDataMap());
						// A new adapter is built from each response's list rows with the
						// item_dzshenpiinfo layout.
						adapter = new WsViewAdapter(DzShenPiInfoActivity.this,
								R.layout.item_dzshenpiinfo,
								data.getDataListArray());
						gv_view.setAdapter(adapter);

					}

					@Override
					public void loadError(String error) {
						DialogUtil.stopDialog();
						showLong(error);

					}
				});
	}

	public void initviews() {
		this.gv_view = (GridView) this.findViewById(R.id.dz_gv_view);
		this.sc = (ScrollView) this.findViewById(R.id.dz_sc_shenpiscroller);
		// 直接退到顶部
		sc.smoothScrollTo(0, 0);

	}

	/**
	 * data is the tapped row, and its id becomes jgid. Example: status "1" sends status="1" plus
	 * jgid, while status "" sends types=yw_type plus jgid.
	 */
	public void impront(View arg, HashMap<String, String> data) {
		if (status.equals("1")) {
			jgid = data.get("id");
			startActivity(new Intent(this, ComPanySaoMiaoActivity.class)
					.putExtra("status", status).putExtra("jgid", jgid));
			finish();
		} else {
			jgid = data.get("id");
			startActivity(new Intent(this, ComPanySaoMiaoActivity.class)
					.putExtra("types", yw_type).putExtra("jgid", jgid));
			finish();
		}
	}

}
