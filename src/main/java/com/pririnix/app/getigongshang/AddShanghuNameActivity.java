/*
 * Collects up to three candidate business names and submits them. onCreate reads the optional
 * jgid, name_id and jg_sub extras and binds the inputs; initdata loads a tips title and a prompt
 * text, and wires the submit button. Pressing it opens the tishi dialog, and confirming there
 * sends the names with the saved ids through submit, whose success opens PerSonDetailInfoActivity
 * for the returned ywid and closes this screen.
 */
package com.pririnix.app.getigongshang;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.pririnix.app.R;
import com.ws.app.base.activity.CommonActivity;
import com.ws.app.base.config.Global;
import com.ws.app.http.GetHtmlRunnable;
import com.ws.app.http.Httpbackdata;
import com.ws.app.http.ThreadPoolUtils;

public class AddShanghuNameActivity extends CommonActivity {

	private EditText personshname;
	private TextView tijiao_personsh;
	private String jgid;
	private String name_id;
	private String jg_sub;
	private EditText personshname1;
	private EditText personshname2;
	private String istishi;
	private TextView gettigsh_id_title;
	/**
	 * Public and static; each tishi call replaces it, and both dialog buttons dismiss whichever
	 * instance it holds at that moment.
	 */
	public static AlertDialog dlgbd;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_persongs_write);

		// Each extra is optional; a missing one leaves its field null, and that null is still
		// passed in submit.
		if (getIntent().hasExtra("jgid")) {
			jgid = getIntent().getStringExtra("jgid");
		}
		if (getIntent().hasExtra("name_id")) {
			name_id = getIntent().getStringExtra("name_id");
		}
		if (getIntent().hasExtra("jg_sub")) {
			jg_sub = getIntent().getStringExtra("jg_sub");
		}

		initViews();
		initdata();
	}

	protected void initViews() {
		personshname = ((EditText) findViewById(R.id.et_personshname));
		personshname1 = ((EditText) findViewById(R.id.et_personshname1));
		personshname2 = ((EditText) findViewById(R.id.et_personshname2));
		tijiao_personsh = (TextView) findViewById(R.id.tijiao_personsh);
		gettigsh_id_title = (TextView) findViewById(R.id.gettigsh_id_title);
	}

	public void initdata() {
		String[] keys = new String[] { "mod", "action", "u_token"};
		String[] values = new String[] { "gt_add", "add_pre", Global.getUtoken() };

		String url = "https://server.example/api.php?_v=1";

		// 设置回调
		GetHtmlRunnable.CallBack callback = new GetHtmlRunnable.CallBack() {
			@Override
			public void loadSuccess(Httpbackdata back) {
				gettigsh_id_title.setText(back.getDataMapValueByKey("tips"));
				// Stored rather than shown: the submit click later uses it as the dialog text.
				istishi = back.getDataMapValueByKey("tishi");
			}

			@Override
			public void loadError(String error) {
				showLong(error);
			}
		};

		// 执行请求操作
		ThreadPoolUtils.getStrFromServer(url, keys, values, handler, callback);

		tijiao_personsh.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Covers a click before the response arrives or a response without tishi; the
				// default is written into istishi, so later clicks reuse it.
				if (TextUtils.isEmpty(istishi)) {
					istishi = "您确保您的名称格式正确吗？名称格式应为XX区+XXX+组成形式(例如小吃店、餐饮店、经销处)";
				}
				tishi(istishi);
			}
		});
	}

	/**
	 * Passed to every request here but adds nothing beyond the default Handler handling.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
		}

	};

	public void submit(String comname, String comname1, String comname2) {
		// Keys and values line up by index, so the ids and the three names must keep matching
		// positions.
		String[] keys = new String[] { "mod", "action", "u_token", "jgid", "com_name", "com_name1", "com_name2", "name_id",
				"jg_sub" };
		String[] values = new String[] { "gt_add", "add_data", Global.getUtoken(), jgid, comname, comname1, comname2, name_id,
				jg_sub };

		String url = "https://server.example/api.php?_v=1";

		// 设置回调
		GetHtmlRunnable.CallBack callback = new GetHtmlRunnable.CallBack() {
			@Override
			public void loadSuccess(Httpbackdata back) {
				// The next screen gets the ywid from this response, and finish drops the form from
				// the back stack.
				startActivity(new Intent(AddShanghuNameActivity.this, PerSonDetailInfoActivity.class).putExtra("ywid",
						back.getDataMapValueByKey("ywid")));
				finish();
			}

			@Override
			public void loadError(String error) {
				showLong(error);
			}
		};

		// 执行请求操作
		ThreadPoolUtils.getStrFromServer(url, keys, values, handler, callback);

	}

	public void tishi(String tishi) {

		dlgbd = new AlertDialog.Builder(this).create();
		// 获取dialog布局
		View view = LayoutInflater.from(this).inflate(R.layout.dialog_detailzz, null);
		TextView queding = (TextView) view.findViewById(R.id.tv_determine);
		TextView quxiao = (TextView) view.findViewById(R.id.tv_cancel);
		TextView content = (TextView) view.findViewById(R.id.dialog_agree_or_no);

		TextView tanchuantou = (TextView) view.findViewById(R.id.tanchuantou);
		tanchuantou.setText("提示");
		content.setText(tishi);

		queding.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Only the first name is required; the other two may be empty. The dialog closes
				// either way, so after the empty-name warning the user reopens it from the submit
				// button.
				if (personshname.getText().toString().equals("")) {
					showLong("商户名称不能为空！");
				} else {
					submit(personshname.getText().toString(), personshname1.getText().toString(), personshname2.getText().toString());
				}
				dlgbd.dismiss();
			}
		});

		quxiao.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dlgbd.dismiss();
			}
		});
		dlgbd.setView(view);
		dlgbd.show();
	}
}
