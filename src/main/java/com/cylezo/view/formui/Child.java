/*
 * Wraps one entry of a group's items array and, by its item_type, builds the matching form
 * element: Field, Group, FieldMore or GroupMore.
 */
package com.cylezo.view.formui;

import org.json.JSONException;
import org.json.JSONObject;

public class Child {
	private final JSONObject data;

	public Child(JSONObject data1) {
		this.data = data1;
		try {
			// The field initializer for type runs before this body, so the parsed value stays; a
			// missing key leaves it empty.
			type = data.getString("item_type");
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	private String type = "";

	public boolean isItem() {
		return type.equals("item");
	}

	public boolean isGroup() {
		return type.equals("group");
	}

	public boolean isItemMore() {
		return type.equals("item_more");
	}

	public boolean isGroupMore() {
		return type.equals("group_more");
	}

	private Field getItem() {
		return new Field(data);
	}

	private Group getGroup() {
		return new Group(data);
	}

	private FieldMore getItemMore() {
		return new FieldMore(data);
	}

	private GroupMore getGroupMore() {
		return new GroupMore(data);
	}

	private IChild child;

	public IChild getChild() {
		// Built once and cached, so later calls return the same element whose widgets getView
		// filled; an unknown type yields null.
		if (child == null) {
			if (isItem()) {
				child = getItem();
			} else if (isGroup()) {
				child = getGroup();
			} else if (isItemMore()) {
				child = getItemMore();
			} else if (isGroupMore()) {
				child = getGroupMore();
			}
		}

		return child;
	}

}
