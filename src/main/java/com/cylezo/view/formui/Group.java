/*
 * Holds a titled section of the form: each entry of its items array becomes a Child, and getView,
 * checkValue and getJSONObject each walk those children in order and delegate to the element that
 * Child builds. The string constructor reads items at the top level and leaves itemdata null; the
 * JSONObject constructor reads them under group and keeps itemdata, which getJSONObject uses to
 * wrap its output.
 */
package com.cylezo.view.formui;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ws.app.notarization.R;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Group implements IChild {
	private String group_name;
	private JSONObject root;
	private JSONObject itemdata;

	public Group(String json) {
		try {
			root = new JSONObject(json);
			JSONArray items = root.getJSONArray("items");
			for (int i = 0; i < items.length(); i++) {
				// A bad entry stops the loop, so earlier entries stay and later ones are dropped.
				childs.add(new Child(items.getJSONObject(i)));
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	public Group(JSONObject r) {
		this.itemdata = r;
		try {
			root = itemdata.getJSONObject("group");
			JSONArray items = root.getJSONArray("items");
			for (int i = 0; i < items.length(); i++) {
				childs.add(new Child(items.getJSONObject(i)));
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	public String getGroupName() {
		if (root != null) {
			try {
				return root.getString("group_name");
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return "";
	}

	private ArrayList<Child> childs = new ArrayList<Child>();

	public ArrayList<Child> getChilds() {
		return childs;
	}

	@Override
	public View getView() {
		LinearLayout root_div;
		// A group named root gets a bare container with no title row; any other name is shown as a
		// heading.
		if (!getGroupName().equals("root")) {
			root_div = (LinearLayout) LayoutInflater.from(Manager.getActvity()).inflate(R.layout.formuid_text, null);
			TextView tv_text = (TextView) root_div.findViewById(R.id.tv_text);
			tv_text.setText(getGroupName());

		} else {
			root_div = (LinearLayout) LayoutInflater.from(Manager.getActvity()).inflate(R.layout.formuid_linnerlayout, null);
		}
		for (int i = 0; i < childs.size(); i++) {
			IChild child = childs.get(i).getChild();
			root_div.addView(child.getView());
		}

		return root_div;
	}

	@Override
	public boolean checkValue() {
		for (int i = 0; i < childs.size(); i++) {
			IChild child = childs.get(i).getChild();
			if (!child.checkValue())
				return false;
		}

		return true;
	}

	@Override
	public JSONObject getJSONObject() {
		JSONObject out1 = new JSONObject();
		try {
			out1.put("group_name", getGroupName());
			JSONArray outitems = new JSONArray();
			for (int i = 0; i < childs.size(); i++) {
				IChild child = childs.get(i).getChild();
				outitems.put(child.getJSONObject());
			}
			out1.put("items", outitems);
			// Nested groups produce {item_type, group:{group_name, items}}; the top-level group
			// returns {group_name, items} directly.
			if (itemdata != null) {
				JSONObject out = new JSONObject();
				try {
					// A missing item_type is logged, and the wrapper is still returned without it.
					out.put("item_type", itemdata.getString("item_type"));
				} catch (JSONException e) {
					e.printStackTrace();
				}
				out.put("group", out1);
				return out;
			}else{
				return out1;
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}
		return out1;
	}
}
