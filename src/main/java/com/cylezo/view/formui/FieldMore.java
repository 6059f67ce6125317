package com.cylezo.view.formui;

import org.json.JSONObject;

/**
 * Repeats a single Field built from the same data for each added row.
 */
public class FieldMore extends AMore {

	public FieldMore(JSONObject data) {
		super(data);
	}

	@Override
	IChild getItemView() {
		// Every row reads the same data object, so all rows start from identical values; each row
		// serializes a copy of the field object.
		return new Field(data);
	}

}
