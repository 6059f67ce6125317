/*
 * Shows one business record, fetched by the ywid extra, as a list with a header and footer, and
 * lets the user send one of two status changes for it. onCreate reads the extras and inflates the
 * header and footer. Each onResume reissues the mto_getYwInfo request. Its success callback
 * attaches those views, renders the response map into them and fills the list. The is_agree,
 * no_agree and link values kept from that response feed the two confirmation dialogs and quluzhi,
 * so those handlers rely on a load having succeeded first.
 */
package com.pririnix.app.multicard.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pririnix.app.R;
import com.pririnix.app.yewubanli.activity.SignatureActivity;
import com.umeng.analytics.MobclickAgent;
import com.cylezo.view.WsViewTools;
import com.cylezo.view.activity.WsListViewActivity;
import com.ws.app.base.config.Global;
import com.ws.app.http.DefaultCallBack;
import com.ws.app.http.Httpbackdata;
import com.ws.app.http.ThreadPoolUtils;

import java.util.HashMap;

public class DetailActivity extends WsListViewActivity {
	private View Header, mFoot;
	private TextView tv_nextstep, exit_user;
	private String phone;
	private String is_agree, no_agree;
	private String link;
	private AlertDialog dlgbd;
	private String id_card;
	private LinearLayout ll_item_head;
	private int width;
	private int height;
	private String u_token;
	private String str;
	private int statusHeight;

	/**
	 * Passed to every request with its callback; handleMessage only defers to the base Handler.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {

			super.handleMessage(msg);

		}
	};
	/**
	 * Empty by default, so a missing extra is sent as an empty yw_id rather than null.
	 */
	private String yw_id_s = "";
	/**
	 * Compared with "2" after each load; the empty default keeps that equals call off null.
	 */
	private String type = "";
	private HashMap<String, String> inData = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWsWiewDelegate().setHeadercenter("信息");
		getWsWiewDelegate().setHeaderLeft(R.drawable.left, "", null);
		if (getIntent().hasExtra("ywid")) {
			yw_id_s = getIntent().getStringExtra("ywid");
		} else
			yw_id_s = "";
		if (getIntent().hasExtra("yw_type")) {
			type = getIntent().getStringExtra("yw_type");
		} else
			type = "";
		initviews();
	}

	/**
	 * Header and footer are inflated once without a parent and attached only in the load callback,
	 * so tv_nextstep and ll_item_head exist before any data arrives; the display size is also
	 * stored in width and height.
	 */
	private void initviews() {
		Header = LayoutInflater.from(this).inflate(R.layout.item_head, null);
		mFoot = LayoutInflater.from(this).inflate(R.layout.item_luzhi, null);
		tv_nextstep = (TextView) Header.findViewById(R.id.tv_nextstep);
		ll_item_head = (LinearLayout) Header.findViewById(R.id.ll_item_head);
		WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
		width = wm.getDefaultDisplay().getWidth();
		height = wm.getDefaultDisplay().getHeight();
	}

	/**
	 * Reloads on every resume, so coming back from the signature screen or the opened link shows
	 * fresh data.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
		MobclickAgent.onPageStart("多证合一信息页面");
		initData();

	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
		MobclickAgent.onPageEnd("多证合一信息页面");
	}

	/**
	 * Keys and values pair by position, so both arrays must keep the same order and length.
	 */
	private void initData() {
		String[] keys = new String[] { "mod", "action", "u_token", "yw_id" };
		String[] valse = new String[] { "mto_getYwInfo", "index",
				Global.getUtoken(), yw_id_s };
		ThreadPoolUtils.getStrFromServer("https://api.example/api.php?_v=1", keys, valse, mHandler,
				new DefaultCallBack() {

					@Override
					public void loadSuccess(Httpbackdata data) {
						// Kept for the dialogs and quluzhi; they stay null until the first
						// successful load.
						is_agree = data.getDataMapValueByKey("is_agree");
						no_agree = data.getDataMapValueByKey("no_agree");
						link = data.getDataMapValueByKey("link");
						// Header and footer are attached before rendering, and all three
						// renderView calls read the same response map.
						addHeader(Header);
						addFoot(mFoot);
						WsViewTools.renderView(DetailActivity.this, Header,
								data.getDataMap());
						WsViewTools.renderView(DetailActivity.this, mFoot,
								data.getDataMap());
						DetailActivity.this.renderView(data.getDataMap());
						// A yw_type of "2" changes the heading text, uses item_setup_chage rows
						// and shows ll_item_head; any other value, including "", uses item_setup
						// and leaves ll_item_head as inflated.
						if (type.equals("2")) {
							tv_nextstep.setText("营业执照变更信息");
							initAdapterData(data.getDataListArray(),
									R.layout.item_setup_chage);
							ll_item_head.setVisibility(View.VISIBLE);
						} else
							initAdapterData(data.getDataListArray(),
									R.layout.item_setup);

					}

					@Override
					public void loadError(String error) {
						DetailActivity.this.getWsWiewDelegate()
								.renderEmptyView();
						showLong(error);
						showdialog(error);
					}
				});
	}

	/**
	 * Builds a dialog from dialog_detail showing no_agree; confirm logs an event and calls
	 * initJujue, cancel only dismisses. dlgbd is reassigned on each call, so cancel dismisses the
	 * latest dialog.
	 */
	public void setDialog() {
		dlgbd = new AlertDialog.Builder(this).create();
		View view = LayoutInflater.from(this).inflate(R.layout.dialog_detail,
				null);
		TextView tv_determine = (TextView) view
				.findViewById(R.id.tv_determine);
		TextView tv_cancel = (TextView) view.findViewById(R.id.tv_cancel);
		TextView dialog_agree_or_no = (TextView) view
				.findViewById(R.id.dialog_agree_or_no);
		dialog_agree_or_no.setText(no_agree);
		tv_determine.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				MobclickAgent.onEvent(DetailActivity.this, "duozhengheyijujue");
				initJujue();

			}

		});
		tv_cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dlgbd.dismiss();

			}
		});
		dlgbd.setView(view);
		dlgbd.show();

	}

	/**
	 * Same as setDialog, but it shows is_agree and its confirm calls initTongyi.
	 */
	public void setDialog1() {
		dlgbd = new AlertDialog.Builder(this).create();
		View view = LayoutInflater.from(this).inflate(R.layout.dialog_detail,
				null);
		TextView tv_determine = (TextView) view
				.findViewById(R.id.tv_determine);
		TextView tv_cancel = (TextView) view.findViewById(R.id.tv_cancel);
		TextView dialog_agree_or_no = (TextView) view
				.findViewById(R.id.dialog_agree_or_no);
		dialog_agree_or_no.setText(is_agree);
		tv_determine.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				MobclickAgent.onEvent(DetailActivity.this, "duozhengheyitongyi");
				initTongyi();

			}

		});
		tv_cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dlgbd.dismiss();

			}

		});
		dlgbd.setView(view);
		dlgbd.show();

	}

	@Override
	public void onReLoadContent() {

	}

	/**
	 * The only button finishes the activity.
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

						DetailActivity.this.finish();
						return;
					}
				});

		builder.create().show();
	}

	/**
	 * Sends action changeStatus for this record. Success shows the server's msg and finishes. An
	 * error only shows a toast, leaving the dialog open for another try.
	 */
	private void initJujue() {
		String[] keys = new String[] { "mod", "action", "u_token", "yw_id" };
		String[] valse = new String[] { "mto_changeIndex", "changeStatus",
				Global.getUtoken(), yw_id_s };
		ThreadPoolUtils.getStrFromServer("https://api.example/api.php?_v=1", keys, valse, mHandler,
				new DefaultCallBack() {

					@Override
					public void loadSuccess(Httpbackdata data) {
						showLong(data.getDataMapValueByKey("msg"));
						finish();

					}

					@Override
					public void loadError(String error) {
						showLong(error);

					}
				});
	}

	/**
	 * Identical to initJujue except for the action changeStatusAgree.
	 */
	private void initTongyi() {
		String[] keys = new String[] { "mod", "action", "u_token", "yw_id" };
		String[] valse = new String[] { "mto_changeIndex",
				"changeStatusAgree", Global.getUtoken(), yw_id_s };
		ThreadPoolUtils.getStrFromServer("https://api.example/api.php?_v=1", keys, valse, mHandler,
				new DefaultCallBack() {

					@Override
					public void loadSuccess(Httpbackdata data) {
						showLong(data.getDataMapValueByKey("msg"));
						finish();

					}

					@Override
					public void loadError(String error) {
						showLong(error);

					}
				});

	}

	/**
	 * Ignores both arguments and opens the setDialog1 confirmation.
	 */
	public void tongyi(View arg, HashMap<String, String> data) {
		setDialog1();
	}

	/**
	 * Ignores both arguments and opens the setDialog confirmation.
	 */
	public void jujue(View arg, HashMap<String, String> data) {
		setDialog();
	}

	/**
	 * Hands the link from the last successful load to Global.parseUrlShow.
	 */
	public void quluzhi(View arg, HashMap<String, String> data) {
		Global.parseUrlShow(link, this);
	}

	/**
	 * Opens SignatureActivity with type "1" and this record's id under sqlist_id.
	 */
	public void quqianzi(View arg, HashMap<String, String> data) {
		startActivity(new Intent(this, SignatureActivity.class).putExtra("type",
				"1").putExtra("sqlist_id", yw_id_s));

	}

}
