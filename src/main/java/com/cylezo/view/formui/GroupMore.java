/*
 * Repeatable list whose every row is a Group parsed from the same data.
 */
package com.cylezo.view.formui;

import org.json.JSONObject;

public class GroupMore extends AMore {

	public GroupMore(JSONObject data) {
		super(data);
	}

	@Override
	IChild getItemView() {
		return new Group(data);
	}

}
