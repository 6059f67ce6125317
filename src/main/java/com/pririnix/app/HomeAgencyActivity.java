/*
 * Start screen for users who are not logged in. Its two buttons open the login and registration
 * screens, and the activity handles both clicks itself. It also keeps itself in a static field so
 * that guanbi can finish it from elsewhere.
 */
package com.pririnix.app;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.pririnix.app.yewubanli.activity.LoginActivity;
import com.pririnix.app.yewubanli.activity.RegisteredActivity;
import com.ws.app.base.activity.CommonActivity;

/**
 * 未登录时的首页: 登录, 注册
 */
public class HomeAgencyActivity extends CommonActivity {
	/**
	 * Each onCreate overwrites this with the newest instance, so guanbi finishes whichever
	 * instance set it last.
	 */
	private static Context context;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = this;
		setContentView(R.layout.activity_homeagency);
		findViewById(R.id.homeagency_login).setOnClickListener(this);
		findViewById(R.id.homeagency_register).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.homeagency_login) {
			startActivity(new Intent(this, LoginActivity.class));
		} else if (v.getId() == R.id.homeagency_register) {
			startActivity(new Intent(this, RegisteredActivity.class));
		}
	}

	public static void guanbi() {
		// The instanceof check also covers null, so calling guanbi before any onCreate does
		// nothing.
		if (context instanceof Activity) {
			((Activity) context).finish();
		}
	}
}
