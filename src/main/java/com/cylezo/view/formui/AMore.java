/*
 * Builds a repeatable list of form rows from one JSON description: getView inflates init_show_num
 * rows up front, and the more button appends one row per tap until the second numlimit entry is
 * reached. Subclasses decide what a row is through getItemView, and each row is kept in items so
 * checkValue and getJSONObject can walk it after the user edits. checkValue needs at least the
 * first numlimit entry of rows, each valid; getJSONObject writes the rows' output back into data.
 */
package com.cylezo.view.formui;

import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.ws.app.notarization.R;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public abstract class AMore implements IChild {
	protected final JSONObject data;

	public AMore(JSONObject data1) {
		this.data = data1;
	}

	/**
	 * Counts the rows added; it rises with every add to items, so it always equals items.size().
	 */
	private int _cnum = 0;

	private ArrayList<IChild> items = new ArrayList<IChild>();

	@Override
	public View getView() {
		final View root_div = LayoutInflater.from(Manager.getActvity()).inflate(R.layout.formuid_more, null);
		final LinearLayout more_div = (LinearLayout) root_div.findViewById(R.id.more_div);
		for (int i = 0; i < getInitNum(); i++) {
			IChild t = getItemView();
			if (t != null) {
				items.add(t);
				more_div.addView(t.getView());
				_cnum++;
			}
		}
		root_div.findViewById(R.id.more_button).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// With numlimit [1,3] and init_show_num 2, one tap adds a third row and later taps
				// do nothing; a missing numlimit gives a max of 0, so taps never add a row.
				if (getNowNum() < getMaxNum()) {
					IChild t = getItemView();
					if (t != null) {
						items.add(t);
						more_div.addView(t.getView());
						_cnum++;
					}
				}
			}
		});
		Log.e("rlr", "getView: " + items.size());
		return root_div;
	}

	abstract IChild getItemView();

	public int getInitNum() {
		int init = 0;
		try {
			init = data.getInt("init_show_num");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return init;
	}

	public int getMinNum() {
		int min = 0;
		try {
			min = data.getJSONArray("numlimit").getInt(0);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return min;
	}

	public int getMaxNum() {
		int max = 0;
		try {
			max = data.getJSONArray("numlimit").getInt(1);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return max;
	}

	public int getNowNum() {
		return _cnum;
	}

	@Override
	public boolean checkValue() {
		if (getNowNum() < getMinNum()) {
			return false;
		}
		for (int i = 0; i < items.size(); i++) {
			if (!items.get(i).checkValue()) {
				return false;
			}
		}
		return true;
	}

	@Override
	public JSONObject getJSONObject() {
		JSONArray outitems = new JSONArray();
		for (int i = 0; i < items.size(); i++) {
			IChild child = items.get(i);
			outitems.put(child.getJSONObject());
		}
		JSONObject out = null;
		try {
			// Stores the rows under listdata in the shared data object itself and returns that
			// object, not a copy.
			data.put("listdata", outitems);
			out = data;
		} catch (JSONException e) {
			e.printStackTrace();
			Log.e("buyigai", getClass().getName());
		}
		return out;
	}
}
