/*
 * Builds the agency home screen from one server response: a grid of buttons, a flipper of news
 * items, bottom navigation and a one-time notice dialog. initData runs on each resume and on
 * reload; its success callback renders the layout, binds the views, then fills and wires them in
 * that order. It also uses the same response to register push tags and sign the user in to
 * analytics, and it starts an update check on a pool thread. A static context field lets guanbi
 * finish the activity from outside. Camera permission is asked for at creation, and the library
 * sends the result to the request-code-100 handlers.
 */
package com.pririnix.app;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.pririnix.app.moreservice.activity.MoreServiceActivity;
import com.pririnix.app.register.GridViewForScrollView;
import com.pririnix.app.wsapplication.WsApplication;
import com.pririnix.app.yewubanli.utils.UpdateManager;
import com.ws.app.utils.dialog.DialogUtil;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.common.inter.ITagManager;
import com.umeng.message.tag.TagManager;
import com.cylezo.view.activity.WsActivity;
import com.cylezo.view.adapter.WsViewAdapter;
import com.ws.app.base.config.Global;
import com.ws.app.http.GetHtmlRunnable;
import com.ws.app.http.Httpbackdata;
import com.ws.app.http.Logger;
import com.ws.app.http.ThreadPoolUtils;
import com.yanzhenjie.permission.AndPermission;
import com.yanzhenjie.permission.PermissionNo;
import com.yanzhenjie.permission.PermissionYes;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class NewNowAgencyHomeActivity extends WsActivity {
	// 开户代办首页
	private ViewFlipper newaghome_news_viewflipper;// 信息滚动框架布局
	private GridViewForScrollView newaghome_gridview;// 点击按钮框架布局
	private View news_view;
	private TextView moreservice_news_text1;
	private TextView moreservice_news_text2;
	private LinearLayout moreservice_news_ll;
	private WsViewAdapter adapter;
	private ArrayList<HashMap<String, String>> maps;
	private String news_link;
	public static AlertDialog dlgbd;
	private RelativeLayout rl_dh_percent, rl_dh_news, rl_dh_more, rl_dh_yw;
	private HashMap<String, String> mapsfz;
	private LinearLayout ll_tuichu;
	private String plush_tag;
	private String Utoken;
	/**
	 * Static so that the static guanbi can reach the activity; it holds whichever instance ran
	 * onCreate last.
	 */
	private static Context context;
	/**
	 * The credential is read once, when the activity object is constructed, so every later
	 * initData sends that same value.
	 */
	public NewNowAgencyHomeActivity() {
		Utoken = Global.getSpUserUtil().getCredAc();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = this;
		getWsWiewDelegate().setHeaderVisible(false);// 设置隐藏头部
		findPermission();// 请求摄像头权限
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
		MobclickAgent.onPageStart("主页面");
		initData();
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
		MobclickAgent.onPageEnd("主页面");
	}

	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Shows the error view only for a result with what <= 0 that carries a non-empty
			// String.
			if (msg.what <= 0 && msg.obj != null && msg.obj instanceof String && !TextUtils.isEmpty(msg.obj.toString())) {
				getWsWiewDelegate().renderErrorView();
			}

		}
	};

	private void initData() {
		String[] keys={"mod","action","u_token","mto","phone_token"};
		// Sends the stored credential, a fixed "mto" of "2" and the push registration id as
		// "phone_token".
		String[] vals={"new_index","index",Utoken,"2", WsApplication.mPushAgent.getRegistrationId()};
		ThreadPoolUtils.getStrFromServer("https://app.example/api.php?_v=1", keys, vals, handler, new GetHtmlRunnable.CallBack() {

			@Override
			public void loadSuccess(Httpbackdata data) {
				// The whole data map is kept so tishisfz can later read id_title, id_content and
				// id_url from it.
				mapsfz=data.getDataMap();
				MobclickAgent.onProfileSignIn(data.getDataMapValueByKey("user_phone"));
				addtag(data.getDataMapValueByKey("plush_tag"));//添加标签
				HomeAgencyActivity.guanbi();
				renderView(data.getDataMap(), R.layout.activity_newagencyhome);
				// renderView must come first: inintviews looks the widgets up in the newly
				// rendered root, and the grid, flipper and nav lines below use them.
				inintviews();//初始化控件
				 adapter = new WsViewAdapter(NewNowAgencyHomeActivity.this,
						R.layout.item_newagencyhome_gridview, data.getDataListArray());// 主页面按钮
				  newaghome_gridview.setAdapter(adapter);
				 // focus_msg is a string holding a list; each entry adds one flipper page showing
				 // its "title" and "comfrom".
				 maps = Httpbackdata.StringToListArray(data.getDataMapValueByKey("focus_msg"));//主页滚动新闻
				// The flipper is cleared before the loop, because this callback runs again on
				// every resume.
				newaghome_news_viewflipper.removeAllViews();
				for (int i = 0; i < maps.size(); i++) {//动态加载滚动新闻

					news_view = LayoutInflater.from(NewNowAgencyHomeActivity.this).inflate(R.layout.home_news_text, null);
					moreservice_news_text1 = (TextView) news_view.findViewById(R.id.moreservice_news_text1);
					moreservice_news_text2 = (TextView) news_view.findViewById(R.id.moreservice_news_text2);
					moreservice_news_ll = (LinearLayout) news_view.findViewById(R.id.moreservice_news_ll);
					moreservice_news_text1.setText(maps.get(i).get("title"));
					moreservice_news_text2.setText(maps.get(i).get("comfrom"));
					// Each click listener captures its own final link, so every news page opens
					// its own item.
					final String link = maps.get(i).get("news_link");
					news_link = link;
					newaghome_news_viewflipper.addView(news_view);
					moreservice_news_ll.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							Global.parseUrlShow(link, NewNowAgencyHomeActivity.this);
						}
					});

				}
				// The notice dialog is considered once per activity instance, and only when
				// alert_status is exactly "1"; the flag is set even when no dialog is shown.
				if(!istanchuang){
					if (data.getDataMapValueByKey("alert_status").equals("1")){
						//弹出tanchuang
						DialogUtil.tiaozhuandialog(NewNowAgencyHomeActivity.this,data.getDataMapValueByKey("alert_url"),data.getDataMapValueByKey("alert_content"),data.getDataMapValueByKey("alert_title"));
					}
					istanchuang=true;
				}

				upapp();//自动检查更新
				// The nav listeners are attached again on every successful load, to the views that
				// the latest render created.
				rl_dh_yw.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
					}
				});
				rl_dh_news.setOnClickListener(new View.OnClickListener() {//底部新闻按钮
							@Override
							public void onClick(View v) {
								startActivity(new Intent(NewNowAgencyHomeActivity.this,JournalismActivity.class));
						}
					});
				rl_dh_percent.setOnClickListener(new View.OnClickListener() {//个人中心按钮
							@Override
							public void onClick(View v) {
								startActivity(new Intent(NewNowAgencyHomeActivity.this,PersonalCenterActivity.class));
						}
				});
				rl_dh_more.setOnClickListener(new View.OnClickListener() {//更多服务按钮
					@Override
					public void onClick(View v) {
						startActivity(new Intent(NewNowAgencyHomeActivity.this,MoreServiceActivity.class));
					}
				});
			}
			@Override
			public void loadError(String error) {
				getWsWiewDelegate().renderEmptyView();
				showLong(error);
			}
		});
	}



	// 初始化控件
	public void inintviews() {
		// Every lookup searches the delegate's current root, so this is only valid after
		// renderView has run.
		newaghome_news_viewflipper = (ViewFlipper) getWsWiewDelegate().getRoot().findViewById(R.id.newaghome_news_viewflipper);

		newaghome_gridview = (GridViewForScrollView) getWsWiewDelegate().getRoot().findViewById(R.id.newaghome_gridview);
		rl_dh_yw = (RelativeLayout) getWsWiewDelegate().getRoot().findViewById(R.id.rl_dh_yw);
		rl_dh_news = (RelativeLayout) getWsWiewDelegate().getRoot().findViewById(R.id.rl_dh_news);
		rl_dh_more = (RelativeLayout) getWsWiewDelegate().getRoot().findViewById(R.id.rl_dh_more);
		rl_dh_percent = (RelativeLayout) getWsWiewDelegate().getRoot().findViewById(R.id.rl_dh_percent);
	}

	@Override
	public void onReLoadContent() {//页面重新刷新
		initData();
	}
	public void findPermission() {

		// The request code 100 ties this request to the @PermissionYes(100) and @PermissionNo(100)
		// methods below.
		AndPermission.with(this)
				.requestCode(100)
				.permission("android.permission.CAMERA")//摄像头权限
				.send();
	}
	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		// The result is passed on to the permission library, which calls the annotated handler
		// that matches the code.
		AndPermission.onRequestPermissionsResult(this, requestCode, permissions, grantResults);
	}

	@PermissionYes(100)
	private void getYes(List<String> grantedPermissions) {

	}

	@PermissionNo(100)
	private void getNo(List<String> deniedPermissions) {
		// The settings dialog appears only when the user has blocked the prompt from being shown
		// again; a plain denial does nothing here.
		if (AndPermission.hasAlwaysDeniedPermission(this, deniedPermissions)) {
			showLong("请设置权限");
			AndPermission.defaultSettingDialog(NewNowAgencyHomeActivity.this, 1).show();
		}
	}

	/**
	 * Turns a comma-separated tag string into push tags; an empty string only logs.
	 */
	public void addtag(String plushs_tag) {
		Logger.e("devtagg",plushs_tag);
		if (plushs_tag.equals("")) {
			Logger.e("devtag", "没有打标签");
		} else {

			// For example, "a,b" splits into two tags and makes two add calls.
			String[] tagary = plushs_tag.split(",");
			for (int i = 0; i <=tagary.length - 1; i++) {
				plush_tag=tagary[i];
				Logger.e("dabiaoqian", plush_tag);
				WsApplication.mPushAgent.getTagManager().add(new TagManager.TCallBack() {
					@Override
					public void onMessage(boolean isSuccess, ITagManager.Result result) {
						if (isSuccess) {
							Logger.e("dabiaoqian","标记成功");
							Logger.e("dabiaoqian",plush_tag);
						}
					}
				}, plush_tag);

			}
		}
	};
	/**
	 * Makes the notice dialog show only on the first successful load of this activity instance.
	 */
	private boolean istanchuang=false;

	private void upapp() {//自动更新筐架
		// The update check runs on a pool thread, not on the UI thread of the load callback.
		ThreadPoolUtils.execute(new Runnable() {
			@Override
			public void run() {
				new UpdateManager(NewNowAgencyHomeActivity.this).checkUpdate();
			}
		});
	}


	/**
	 * Finishes the activity stored in the static context, if one has been set.
	 */
	public static void guanbi() {
		if (context instanceof Activity) {
			((Activity) context).finish();
		}
	}

	/**
	 * Builds and shows a confirm/cancel dialog whose title, text and link come from mapsfz, so a
	 * load must have succeeded first; confirm opens id_url, and both buttons dismiss the dialog.
	 */
	public void tishisfz(HashMap<String, String> map) {

		dlgbd = new AlertDialog.Builder(this).create();
		View view = LayoutInflater.from(this).inflate(R.layout.dialog_detail, null);
		TextView queding;
		TextView quxiao;
		TextView content;
		TextView tanchuantou;
		queding = (TextView) view.findViewById(R.id.tv_determine);
		quxiao = (TextView) view.findViewById(R.id.tv_cancel);
		content = (TextView) view.findViewById(R.id.dialog_agree_or_no);
		tanchuantou=(TextView) view.findViewById(R.id.tanchuantou);
		tanchuantou.setText(mapsfz.get("id_title"));
		content.setText(mapsfz.get("id_content"));
		queding.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Global.parseUrlShow(mapsfz.get("id_url"),NewNowAgencyHomeActivity.this);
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
