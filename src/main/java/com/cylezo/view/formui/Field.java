/*
 * Renders one form field from its field object and reads the entered value back. The constructor
 * copies type, _value, title and title_s. getView picks a layout by type (text, textarea, date,
 * number, img, select, or an empty layout for anything else), fills the label and either the
 * stored value or the hint, and keeps the widgets in fields. getValue later reads those widgets,
 * so getJSONObject returns the user's input only after getView has run.
 */
package com.cylezo.view.formui;

import android.app.DatePickerDialog;
import android.text.format.DateFormat;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.ws.app.http.ThreadPoolUtils;
import com.ws.app.notarization.R;
import com.ws.app.utils.StringUtils;

import java.util.Arrays;
import java.util.Calendar;

import org.json.JSONException;
import org.json.JSONObject;

public class Field implements IChild {
	private JSONObject itemdata;
	private JSONObject data;
	private String type = "";
	private String _value = "";
	/**
	 * title_s is the hint shown while the value is empty.
	 */
	private String title;
	private String title_s;

	public Field(JSONObject data1) {
		this.itemdata = data1;
		// The keys are read in order inside one try, so the first missing key leaves every later
		// one at its default; for example, without title, title_s also stays null.
		try {
			data = itemdata.getJSONObject("field");
			type = data.getString("type");
			_value = data.getString("_value");
			title = data.getString("title");
			title_s = data.getString("title_s");
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	public View getView() {
		// text and textarea share one layout; an empty _value shows title_s as a grey hint instead
		// of text.
		if (type.equals("text") || type.equals("textarea")) {
			root_div = (LinearLayout) LayoutInflater.from(Manager.getActvity()).inflate(R.layout.formuid_input, null);
			TextView tv_input = (TextView) root_div.findViewById(R.id.tv_input);
			filed_input_value = (EditText) root_div.findViewById(R.id.filed_input_value);
			if (StringUtils.isEmpty(_value)) {
				filed_input_value.setHint(title_s);
				filed_input_value.setHintTextColor(Manager.getActvity().getResources().getColor(R.color.holo_gray_light1));
			} else {
				filed_input_value.setText(_value);
			}
			tv_input.setText(title);
		} else if (type.equals("date")) {
			root_div = (LinearLayout) LayoutInflater.from(Manager.getActvity()).inflate(R.layout.formuid_data, null);
			TextView tv_input = (TextView) root_div.findViewById(R.id.tv_input);
			tv_filed_input_value = (TextView) root_div.findViewById(R.id.tv_filed_input_value);
			if (StringUtils.isEmpty(_value)) {
				tv_filed_input_value.setHint(title_s);
				tv_filed_input_value.setHintTextColor(Manager.getActvity().getResources().getColor(R.color.holo_gray_light1));
			} else {
				tv_filed_input_value.setText(_value);
			}
			// The calendar starts at today and keeps each picked date, so reopening the dialog
			// shows the last choice.
			final Calendar c = Calendar.getInstance();
			tv_filed_input_value.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					DatePickerDialog dialog = new DatePickerDialog(Manager.getActvity(), new DatePickerDialog.OnDateSetListener() {
						@Override
						public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
							// DatePicker months start at 0, matching Calendar, so monthOfYear goes
							// in unchanged.
							c.set(year, monthOfYear, dayOfMonth);
							tv_filed_input_value.setText(DateFormat.format("yyy-MM-dd", c));
						}
					}, c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
					dialog.show();
				}
			});
			tv_input.setText(title);
		} else if (type.equals("number")) {
			root_div = (LinearLayout) LayoutInflater.from(Manager.getActvity()).inflate(R.layout.formuid_number, null);
			TextView tv_input = (TextView) root_div.findViewById(R.id.tv_input);
			filed_input_value = (EditText) root_div.findViewById(R.id.filed_input_value);
			if (StringUtils.isEmpty(_value)) {
				filed_input_value.setHint(title_s);
			} else {
				filed_input_value.setText(_value);
			}
			tv_input.setText(title);
		} else if (type.equals("img")) {
			root_div = (LinearLayout) LayoutInflater.from(Manager.getActvity()).inflate(R.layout.formuid_img, null);
			ImageView iv_img = (ImageView) root_div.findViewById(R.id.iv_img);
			TextView tv_img = (TextView) root_div.findViewById(R.id.tv_img);
			tv_img.setText(title);
			// An empty _value loads a fixed default image; tapping the image only logs the value,
			// which getValue returns unchanged.
			ThreadPoolUtils.getImgFromServer(StringUtils.isEmpty(_value) ? "http://images.example/Public/frontend/downimg/down_03.jpg" : _value, iv_img);
			iv_img.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Log.e("zxb", _value);
				}
			});
		} else if (type.equals("select")) {
			root_div = (LinearLayout) LayoutInflater.from(Manager.getActvity()).inflate(R.layout.formuid_select, null);
			select_spinner = (Spinner) root_div.findViewById(R.id.select_spinner);
			tv_spinner = (TextView) root_div.findViewById(R.id.tv_spinner);

			select_spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
				@Override
				public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
					// Position 0 is the placeholder, so picking it clears the text and lets the
					// hint show again.
					tv_spinner.setText(position == 0 ? "" : select_spinner.getSelectedItem().toString());
				}

				@Override
				public void onNothingSelected(AdapterView<?> parent) {

				}
			});

			TextView tv_input = (TextView) root_div.findViewById(R.id.tv_input);
			tv_input.setText(title);
			// The placeholder string itself counts as no value, so the hint shows.
			if (StringUtils.isEmpty(_value) || _value.equals("请选择")) {
				tv_spinner.setHint(title_s);
				tv_spinner.setHintTextColor(Manager.getActvity().getResources().getColor(R.color.holo_gray_light1));
			} else {
				tv_spinner.setText(_value);
			}
			try {
				// con lists the choices separated by semicolons; with con "A;B" the array is
				// placeholder, A, B, and position 1 is A.
				String s = "请选择" + ";" + data.getString("con");
				minzuStrings = s.split(";");
			} catch (JSONException e) {
				e.printStackTrace();
			}
			tv_spinner.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The adapter is only attached when tv_spinner is tapped, so the spinner has
					// no choices before that first tap; performClick then opens its dropdown.
					ArrayAdapter<String> adapter = new ArrayAdapter<String>(Manager.getActvity(), android.R.layout.simple_spinner_item, minzuStrings);
					adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
					select_spinner.setAdapter(adapter);
					// The new adapter starts at the placeholder, so the shown choice is selected again.
					select_spinner.setSelection(Math.max(0, Arrays.asList(minzuStrings).indexOf(tv_spinner.getText().toString())));
					select_spinner.performClick();
				}
			});
		} else {
			// Unknown types get an empty layout, and getValue returns "" for them.
			root_div = (LinearLayout) LayoutInflater.from(Manager.getActvity()).inflate(R.layout.formuid_null, null);
		}
		return root_div;
	}

	/**
	 * Set by getView; getValue treats null as no widgets built yet and returns "".
	 */
	private LinearLayout root_div;
	private EditText filed_input_value;
	private TextView tv_filed_input_value;
	private TextView tv_img;
	private Spinner select_spinner;
	private TextView tv_spinner;
	/**
	 * Choices for select, rebuilt from con every time getView runs.
	 */
	private String[] minzuStrings;
	private boolean spinn = false;

	/**
	 * Returns "" until getView has built the widgets, and for unknown types; img keeps the value it
	 * was given.
	 */
	public String getValue() {
		if (root_div != null) {
			if (type.equals("text") || type.equals("textarea")) {
				// text, textarea and number all return the EditText content; date returns the
				// picked or stored text.
				return filed_input_value.getText().toString();
			} else if (type.equals("date")) {
				return tv_filed_input_value.getText().toString();
			} else if (type.equals("number")) {
				return filed_input_value.getText().toString();
			} else if (type.equals("img")) {
				return _value;
			} else if (type.equals("select")) {
				return tv_spinner.getText().toString();
			}

		}
		return "";
	}

	@Override
	public boolean checkValue() {
		// Every field passes, so checking the whole form can only fail on a repeatable list having
		// fewer rows than its minimum.
		return true;
	}

	/**
	 * Overwrites _value in the shared field object and nests a copy of it, so repeated rows keep
	 * their own values; returns null if field or item_type is missing.
	 */
	@Override
	public JSONObject getJSONObject() {
		if (data == null) {
			return null;
		}
		JSONObject out = new JSONObject();
		try {
			data.put("_value", getValue());
			out.put("item_type", itemdata.getString("item_type"));
			out.put("field", new JSONObject(data.toString()));

		} catch (JSONException e) {
			e.printStackTrace();
			out = null;
		}
		return out;
	}
}
