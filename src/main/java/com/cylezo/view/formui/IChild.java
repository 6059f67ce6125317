/*
 * Contract each form element keeps: build its view, validate, and serialize to JSON.
 */
package com.cylezo.view.formui;

import android.view.View;

import org.json.JSONObject;

public interface IChild {
	View getView();
	boolean checkValue();
	JSONObject getJSONObject();
}
