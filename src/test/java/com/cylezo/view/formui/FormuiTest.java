/*
 * Robolectric tests for the form builder. Manager parses a JSON form description into a Group,
 * renders it as views, validates it with check and writes the entered values back to JSON. One
 * test drives repeatable fields and groups through their add buttons and row limits. The other
 * checks that number, select, image and date fields each report their value, and that the select's
 * placeholder counts as empty.
 */
package com.cylezo.view.formui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.pririnix.app.AppTestBase;
import com.ws.app.notarization.R;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.List;

import static com.pririnix.app.multicard.MulticardTest.all;

public class FormuiTest extends AppTestBase {

    /**
     * One plain activity per test instance hosts the rendered form.
     */
    private final Activity at = Robolectric.buildActivity(Activity.class).setup().get();

    private static String field(String type, String value, String title) {
        // title_s becomes the select's hint and con lists its choices separated by semicolons, as
        // the second test reads them.
        return "{\"type\":\"" + type + "\",\"_value\":\"" + value + "\",\"title\":\"" + title + "\",\"title_s\":\"请填写\",\"con\":\"甲;乙\"}";
    }

    private View draw(Group g) {
        View v = Manager.getView(at, g);
        at.setContentView(v);
        // Idling the main looper lets posted layout and adapter work run before the test inspects
        // any views.
        shadowOf(Looper.getMainLooper()).idle();
        return v;
    }

    @Test
    public void repeatedRowsKeepTheirCountsAndOwnValues() throws Exception {
        // The form has a repeatable text field shown once and limited to 2–3 rows, then a
        // repeatable group shown twice and limited to 1–2 copies.
        Group g = Manager.getGroup("{\"group_name\":\"root\",\"items\":["
                + "{\"item_type\":\"item_more\",\"init_show_num\":1,\"numlimit\":[2,3],\"field\":" + field("text", "", "经营范围") + "},"
                + "{\"item_type\":\"group_more\",\"init_show_num\":2,\"numlimit\":[1,2],\"group\":{\"group_name\":\"股东\",\"items\":["
                + "{\"item_type\":\"item\",\"field\":" + field("text", "", "姓名") + "}]}}]}");
        View v = draw(g);
        List<View> more = all(v, R.id.more_button);
        List<View> inputs = all(v, R.id.filed_input_value);
        // One field row plus two group copies gives three inputs, in that order.
        assertEquals(3, inputs.size());
        for (int i = 0; i < 3; i++) ((EditText) inputs.get(i)).setText("值" + i);
        // one row of a field that asks for at least two
        assertFalse(Manager.check(g));
        // up to the most each allows
        for (int i = 0; i < 3; i++) more.get(0).performClick();
        // Three taps on the field's add button stop at its limit of three rows. One tap on the
        // group's button would add a third copy beyond its limit of two, so the count is 3 + 2 =
        // 5.
        more.get(1).performClick();
        inputs = all(v, R.id.filed_input_value);
        // New field rows take positions 1 and 2, straight after the first, which pushes the group
        // inputs to 3 and 4.
        assertEquals(5, inputs.size());
        ((EditText) inputs.get(1)).setText("值1b");
        ((EditText) inputs.get(2)).setText("值2b");
        assertTrue(Manager.check(g));

        // Each repeatable item writes its rows under listdata: a field row wraps a field object
        // and a group copy wraps a group object.
        JSONArray items = Manager.getJSONObject(g).getJSONArray("items");
        JSONArray fields = items.getJSONObject(0).getJSONArray("listdata");
        assertEquals("值0", fields.getJSONObject(0).getJSONObject("field").getString("_value"));
        assertEquals("值1b", fields.getJSONObject(1).getJSONObject("field").getString("_value"));
        assertEquals("值2b", fields.getJSONObject(2).getJSONObject("field").getString("_value"));
        JSONArray groups = items.getJSONObject(1).getJSONArray("listdata");
        assertEquals(2, groups.length());
        // The group copies still hold the values typed before the field rows were added, so
        // inserting rows leaves the other rows' values in place.
        assertEquals("值1", groups.getJSONObject(0).getJSONObject("group").getJSONArray("items").getJSONObject(0)
                .getJSONObject("field").getString("_value"));
        assertEquals("值2", groups.getJSONObject(1).getJSONObject("group").getJSONArray("items").getJSONObject(0)
                .getJSONObject("field").getString("_value"));
    }

    @Test
    public void eachTypeGivesItsValue() throws Exception {
        // Four single fields; the select starts with its placeholder text as its value.
        Group g = Manager.getGroup("{\"group_name\":\"企业\",\"items\":["
                + "{\"item_type\":\"item\",\"field\":" + field("number", "", "注册资本") + "},"
                + "{\"item_type\":\"item\",\"field\":" + field("select", "请选择", "类型") + "},"
                + "{\"item_type\":\"item\",\"field\":" + field("img", "http://img.example/img/a.png", "照片") + "},"
                + "{\"item_type\":\"item\",\"field\":" + field("date", "2026-01-05", "日期") + "}]}");
        View v = draw(g);
        assertEquals("企业", ((TextView) v.findViewById(R.id.tv_text)).getText().toString());
        TextView select = (TextView) v.findViewById(R.id.tv_spinner);
        // The placeholder value shows as empty text, which leaves the hint visible.
        assertEquals("", select.getText().toString());
        assertEquals("请填写", select.getHint().toString());
        ((EditText) v.findViewById(R.id.filed_input_value)).setText("12.5");
        // Opening the list while the placeholder is chosen still leaves the text empty.
        select.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // the placeholder, first of the choices, is no value
        assertEquals("", select.getText().toString());
        ((Spinner) v.findViewById(R.id.select_spinner)).setSelection(2);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("乙", select.getText().toString());
        // opening the list again keeps the choice
        select.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("乙", select.getText().toString());
        // Values come back in item order: the typed number, the chosen text, and the image address
        // and date unchanged.
        JSONArray items = Manager.getJSONObject(g).getJSONArray("items");
        assertEquals("12.5", items.getJSONObject(0).getJSONObject("field").getString("_value"));
        assertEquals("乙", items.getJSONObject(1).getJSONObject("field").getString("_value"));
        assertEquals("http://img.example/img/a.png", items.getJSONObject(2).getJSONObject("field").getString("_value"));
        assertEquals("2026-01-05", items.getJSONObject(3).getJSONObject("field").getString("_value"));
        // an item without its field object gives no output
        assertNull(new Field(new JSONObject("{\"item_type\":\"item\"}")).getJSONObject());
    }
}
