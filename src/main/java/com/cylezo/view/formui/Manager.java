/*
 * Static entry point for the form: getView stores the activity every element inflates from; check
 * and getJSONObject read the built widgets, so they only reflect input after getView.
 */
package com.cylezo.view.formui;

import android.app.Activity;
import android.view.View;

import org.json.JSONObject;

public class Manager {
	private static Activity _cAt = null;

	public static Activity getActvity() {
		return _cAt;
	}

	public Manager() {

	}

	public static View getView(Activity at, Group group) {
		_cAt = at;
		return group.getView();
	}

	public static Group getGroup(String json) {
		return new Group(json);

	}

	public static boolean check(Group group) {
		return group.checkValue();
	}

	public static JSONObject getJSONObject(Group group) {
		return group.getJSONObject();
	}

}
