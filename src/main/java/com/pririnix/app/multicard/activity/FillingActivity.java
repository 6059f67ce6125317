/*
 * Builds a form from a server description and submits what the user enters. initData requests
 * mto_showlabel/index for the group_ids and yw_id extras, turns the response's info field into a
 * Group through Manager, adds its view to the body layout and wires the tijiao button. That button
 * serializes the group to JSON. If Manager.check accepts it, initSubmit posts the JSON as _value
 * with action labelAdd. The server's reply appears in a dialog whose button opens
 * NewNowAgencyHomeActivity and closes this screen.
 */
package com.pririnix.app.multicard.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;

import com.pririnix.app.NewNowAgencyHomeActivity;
import com.pririnix.app.R;
import com.cylezo.view.formui.Group;
import com.cylezo.view.formui.Manager;
import com.ws.app.base.activity.CommonActivity;
import com.ws.app.base.config.Global;
import com.ws.app.http.GetHtmlRunnable;
import com.ws.app.http.Httpbackdata;
import com.ws.app.http.ThreadPoolUtils;
import com.ws.app.utils.dialog.DialogUtil;

public class FillingActivity extends CommonActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.formuid_activity);
		// Keeps the keyboard hidden when the window opens and pans rather than resizes when it
		// appears.
		getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN
						| WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
		initViews();
		initData();
	}

	private void initData() {
		DialogUtil.showLoadingDialog(this);
		// The group_ids and yw_id values are read straight from the intent and are null when an
		// extra is absent.
		String[] keys = new String[] { "mod", "action", "bm_ids", "yw_id",
				"u_token" };
		String[] vals = new String[] { "mto_showlabel", "index",
				getIntent().getStringExtra("group_ids"),
				getIntent().getStringExtra("yw_id"), Global.getUtoken() };
		ThreadPoolUtils.getStrFromServer("https://api.example/api.php?_v=1", keys, vals, mhandler,
				new GetHtmlRunnable.CallBack() {
					@Override
					public void loadSuccess(Httpbackdata data) {
						DialogUtil.stopDialog();
						// group is final so the click listener reads the user's current entries
						// from it at submit time.
						final Group group = Manager.getGroup(data
								.getDataMapValueByKey("info"));
						Log.e("tojson11",
								"" + Manager.getJSONObject(group).toString());
						View v = Manager.getView(FillingActivity.this, group);
						((LinearLayout) FillingActivity.this
								.findViewById(R.id.body)).addView(v);
						// The submit listener is only set after a successful load, so tijiao does
						// nothing until the form exists.
						FillingActivity.this.findViewById(R.id.tijiao)
								.setOnClickListener(new View.OnClickListener() {

									@Override
									public void onClick(View v) {
										// Serialized before the check; it is only sent when
										// Manager.check accepts the group, otherwise a toast asks
										// the user to review the entries.
										String _value = Manager.getJSONObject(
												group).toString();
										Log.e("tojson",
												Manager.getJSONObject(group)
														.toString());
										if (Manager.check(group)) {
											Log.e("tojson2222",
													Manager.getJSONObject(group)
															.toString());
											initSubmit(_value);
										} else {
											showLong("请检查填写的内容");
										}
									}
								});
					}

					@Override
					public void loadError(String error) {
						showLong(error);
						DialogUtil.stopDialog();
					}
				});
	}

	/**
	 * Uses the same keys as initData plus _value, with bm_ids and yw_id again taken from the
	 * intent, so the submission targets the form that was loaded.
	 */
	private void initSubmit(String _value) {
		DialogUtil.showLoadingDialog(this);
		String[] keys = new String[] { "mod", "action", "bm_ids", "yw_id",
				"_value", "u_token" };
		String[] vals = new String[] { "mto_showlabel", "labelAdd",
				getIntent().getStringExtra("group_ids"),
				getIntent().getStringExtra("yw_id"), _value,
				Global.getUtoken() };
		ThreadPoolUtils.getStrFromServer("https://api.example/api.php?_v=1", keys, vals, mhandler,
				new GetHtmlRunnable.CallBack() {
					@Override
					public void loadSuccess(Httpbackdata data) {
						DialogUtil.stopDialog();
						// Success only shows the msg dialog; leaving the screen waits for its
						// button.
						showdialog(data.getDataMapValueByKey("msg"));

					}

					@Override
					public void loadError(String error) {
						showLong(error);
						DialogUtil.stopDialog();
					}
				});

	}

	private void initViews() {

	}

	/**
	 * The negative button is the only one; it opens NewNowAgencyHomeActivity and finishes this
	 * activity.
	 */
	public void showdialog(String msgs) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("提示");
		builder.setMessage(msgs);
		builder.setInverseBackgroundForced(true);
		builder.setNegativeButton("确定",
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						startActivity(new Intent(FillingActivity.this,
								NewNowAgencyHomeActivity.class));
						FillingActivity.this.finish();
					}
				});
		builder.create().show();
	}

}
