/*
 * Opens PhotoMainActivity with different sets of string extras and hears its result through the
 * EDIT_ACRION broadcast. The constructor registers the receiver on the given activity at once, so
 * each instance must be paired with one later call to unregisterBoradcastReceiver. When the
 * broadcast arrives, its t, _editxt and res extras go to the listener if one is set. A result that
 * arrives while no listener is set is dropped.
 */
package com.ws.app.utils.editor;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;

import com.ws.app.http.Logger;

public class DdleEditor {
	public static String EDIT_ACRION = "com.cylezo.ddle.action.edit";

	private Activity activity;

	public DdleEditor(Activity activity) {
		super();
		this.activity = activity;
		registerBoradcastReceiver();
	}

	private DdleEditorLisenter lisenter;

	public void setDdleEditorLisenter(DdleEditorLisenter lisenter) {
		this.lisenter = lisenter;
	}

	private IntentFilter myIntentFilter;

	private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			// The filter admits only EDIT_ACRION, so this check mostly guards against a missing
			// listener.
			if (action.equals(EDIT_ACRION) && lisenter != null) {
				lisenter.onBackData(intent.getStringExtra("t"), intent.getStringExtra("_editxt"), intent.getStringExtra("res"));
			}
		}
	};

	private void registerBoradcastReceiver() {
		myIntentFilter = new IntentFilter();
		myIntentFilter.addAction(EDIT_ACRION);
		// On API 33 and up the receiver is registered as not exported, so only broadcasts sent
		// from inside this app reach it.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			activity.registerReceiver(mBroadcastReceiver, myIntentFilter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			activity.registerReceiver(mBroadcastReceiver, myIntentFilter);
		}
	}

	/**
	 * A second call, or a call for a receiver that is no longer registered, makes the platform
	 * throw IllegalArgumentException.
	 */
	public void unregisterBoradcastReceiver() {
		activity.unregisterReceiver(mBroadcastReceiver);
	}

	/**
	 * All seven values go through as strings, and PhotoMainActivity parses the four limits itself.
	 */
	public void StartOnExtra(String t, String ut, String uimgt, String uimageminl, String uimagemaxl, String utxtminl, String utxtmaxl) {
		Intent in = new Intent(activity, PhotoMainActivity.class);
		in.putExtra("t", t);
		in.putExtra("ut", ut);
		in.putExtra("uimgt", uimgt);
		in.putExtra("uimageminl", uimageminl);
		in.putExtra("uimagemaxl", uimagemaxl);
		in.putExtra("utxtminl", utxtminl);
		in.putExtra("utxtmaxl", utxtmaxl);
		activity.startActivity(in);
	}

	/**
	 * Sends no ut, so the editor shows both the text field and the image box, and it passes the
	 * caller's simple class name.
	 */
	public void StartOnExtra(String t, String uimgt, String title) {
		Intent in = new Intent(activity, PhotoMainActivity.class);
		in.putExtra("t", t);
		in.putExtra("uimgt", uimgt);
		in.putExtra("title", title);
		in.putExtra("activityname", activity.getClass().getSimpleName());
		activity.startActivity(in);
	}

	/**
	 * ut "2" with a minimum and maximum of 1 means no text field and exactly one image before
	 * submit passes.
	 */
	public void StartOnImgExtra(String t, String uimgt, String title) {
		Intent in = new Intent(activity, PhotoMainActivity.class);
		in.putExtra("t", t);
		in.putExtra("ut", "2");
		in.putExtra("uimageminl", "1");
		in.putExtra("uimagemaxl", "1");
		in.putExtra("uimgt", uimgt);
		in.putExtra("title", title);
		in.putExtra("activityname", activity.getClass().getSimpleName());
		Logger.w("activityName", activity.getClass().getSimpleName());
		activity.startActivity(in);
	}

	/**
	 * Images only, with no limits sent, so no minimum is enforced and the maximum falls back to
	 * PublicWay's count.
	 */
	public void StartOnOneImgExtra(String t, String uimgt, String title) {
		Intent in = new Intent(activity, PhotoMainActivity.class);
		in.putExtra("t", t);
		in.putExtra("ut", "2");
		in.putExtra("uimgt", uimgt);
		in.putExtra("title", title);
		activity.startActivity(in);
	}

	/**
	 * Text only, with no length bounds sent.
	 */
	public void startTextEditor(String t, String title) {
		Intent in = new Intent(activity, PhotoMainActivity.class);
		in.putExtra("t", t);
		in.putExtra("ut", "1");
		in.putExtra("title", title);
		activity.startActivity(in);
	}

	/**
	 * editxt is empty in image-only mode, and res is the comma-joined list of server paths of the
	 * uploaded images.
	 */
	public interface DdleEditorLisenter {
		void onBackData(String t, String editxt, String res);
	}
}
