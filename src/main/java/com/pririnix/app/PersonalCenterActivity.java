/*
 * Shows the user's personal center as a list screen whose header and footer are filled from one
 * server response, and handles sign-out. On each resume the header and footer are inflated if
 * still missing, then initData requests the user-center data; the callback renders header, footer
 * and page from the response map and feeds the response list to the inherited adapter. exit
 * confirms sign-out, wipes stored credentials and cookies, resets push tags, opens
 * HomeAgencyActivity and closes this screen. The static context lets guanbi finish the most
 * recently created instance.
 */
package com.pririnix.app;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;

import com.pririnix.app.wsapplication.WsApplication;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.common.inter.ITagManager;
import com.umeng.message.tag.TagManager;
import com.cylezo.view.WsViewTools;
import com.cylezo.view.activity.WsListViewActivity;
import com.ws.app.base.config.Global;
import com.ws.app.base.config.SharePreferenceUserUtil;
import com.ws.app.http.GetHtmlRunnable;
import com.ws.app.http.HttpHeaderTool;
import com.ws.app.http.Httpbackdata;
import com.ws.app.http.Logger;
import com.ws.app.http.ThreadPoolUtils;

import java.util.HashMap;

public class PersonalCenterActivity extends WsListViewActivity {

	private View v;
	private View v_foot;
	/**
	 * Assigned in onCreate, so a later instance overwrites an earlier one; guanbi finishes
	 * whichever instance this holds.
	 */
	private static Context context;
	private String sharetitile;
	private String sharetext;
	private String shareimg;
	private String shareurl;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = this;
		this.getWsWiewDelegate().setHeadercenter("个人中心");
	}

	@Override
	protected void onResume() {
		super.onResume();
		// initviews returns early once v exists, so only the request repeats on each resume and
		// the data refreshes whenever the screen returns to the front.
		this.initviews();
		this.initData();
		MobclickAgent.onResume(this);
		MobclickAgent.onPageStart("个人中心页面");
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
		MobclickAgent.onPageEnd("个人中心页面");
	}

	@Override
	public void onReLoadContent() {
		initData();
	}

	private void initData() {
		String[] keys = new String[] { "mod", "action", "u_token" };
		// Values line up with keys by index, so the token travels as u_token; reordering either
		// array breaks the pairs.
		String[] values = new String[] { "sp_usercenter", "index", Global.getUtoken() };
		String url = "https://server.example/api.php?_v=1";

		// 设置回调
		GetHtmlRunnable.CallBack callback = new GetHtmlRunnable.CallBack() {
			@Override
			public void loadSuccess(Httpbackdata back) {
				sharetitile = back.getDataMapValueByKey("");
				sharetext = back.getDataMapValueByKey("");
				shareimg = back.getDataMapValueByKey("");
				shareurl = back.getDataMapValueByKey("");

				// 带两个HeaderView和FooterView的ListView
				addHeader(v);
				addFoot(v_foot);
				WsViewTools.renderView(PersonalCenterActivity.this, v, back.getDataMap());
				WsViewTools.renderView(PersonalCenterActivity.this, v_foot, back.getDataMap());
				renderView(back.getDataMap());
				// 设置总的数据源
				initAdapterData(back.getDataListArray(), R.layout.item_personalcentent);
			}

			@Override
			public void loadError(String error) {
				getWsWiewDelegate().renderEmptyView();
				showLong(error);
			}
		};
		ThreadPoolUtils.getStrFromServer(url, keys, values, handler, callback);

	}

	private void initviews() {
		if (v != null) {
			return;
		}
		v = LayoutInflater.from(this).inflate(R.layout.activity_personalcentent_head, null);
		v_foot = LayoutInflater.from(this).inflate(R.layout.activity_personalcentent_foot, null);

	}

	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Only a message whose what is zero or negative and whose obj is a non-empty String
			// swaps in the error view; every other message is ignored.
			if (msg.what <= 0) {
				if (null != msg.obj && msg.obj instanceof String) {
					String info = msg.obj.toString();
					if (!TextUtils.isEmpty(info)) {

						getWsWiewDelegate().renderErrorView();
					}
				}

			}

		}

	};

	public void exit(View v, HashMap<String, String> arg) {
		new AlertDialog.Builder(this).setMessage("确定要退出登录吗？ ").setPositiveButton("确认 ", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				MobclickAgent.onEvent(PersonalCenterActivity.this, "tv_pop");

				// Each stored account field is blanked, then HTTP cookies are cleared and Global
				// switches to the no-login user, all before navigation starts.
				SharePreferenceUserUtil spu = Global.getSpUserUtil();
				spu.setCredUserId("");
				spu.setCredUseName("");
				spu.setCredUseShowName("");
				spu.setCredUseMobile("");
				spu.setCredAc("");
				spu.setCredUserPassWrod("");
				spu.setCredUserAvatar("");
				spu.setIsCompany("");
				spu.setDdleAc("");
				spu.setDdleUserId("");
				HttpHeaderTool.clearCookie();
				
				Global.setNologinUser();

				///退出登录，登录统计及部分值的清空
				MobclickAgent.onProfileSignOff();
				deletetag();
				
				Intent intent = new Intent(PersonalCenterActivity.this, HomeAgencyActivity.class);
				startActivity(intent);

				NewNowAgencyHomeActivity.guanbi();
				finish();
			}
		}).setNegativeButton("取消 ", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		}).show();

	}

	/**
	 * Does nothing until some instance has run onCreate, since a null context fails the instanceof
	 * test.
	 */
	public static void guanbi() {
		if (context instanceof Activity) {
			((Activity) context).finish();
		}

	}

	/**
	 * Returns the measured height when isheight is true, otherwise the width, and 0 for a null
	 * view. The other axis passes a plain 0, which as a measure spec is also size 0 with mode
	 * UNSPECIFIED, so both axes measure unconstrained.
	 */
	public static int getViewHeight(View view, boolean isheight) {
		int h = 0;
		int w = 0;
		if (view == null) {
			return 0;
		}
		if (isheight) {
			w = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
			view.measure(w, 0);
			h = view.getMeasuredHeight();
			return h;
		}
		h = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
		view.measure(0, h);
		w = view.getMeasuredWidth();
		return w;

	}

	/**
	 * 删除标签
	 */
	public void deletetag() {
		// Resets the tags of the shared push agent; the callback logs the same message whether or
		// not isSuccess is true.
		WsApplication.mPushAgent.getTagManager().reset(new TagManager.TCallBack() {

			@Override
			public void onMessage(boolean isSuccess, ITagManager.Result result) {
				Logger.e("lllllllll","删除成功");
			}
		});

	}

}
