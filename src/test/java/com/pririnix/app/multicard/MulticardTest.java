/*
 * Robolectric tests that walk the multicard business flow against the test back end. An office
 * grid leads to a company list, then the information screen, the option list and the filling form,
 * whose submission returns home; the detail screen agrees, refuses, signs and records video for a
 * business. Started intents are checked by component and extras and then opened with follow, so
 * each step gets the extras the previous screen gave it. List rows are read through helpers that
 * skip header and footer views. Results are checked both in the views and in the back end's
 * multicard items, whose status and phone fields change as the screens act.
 */
package com.pririnix.app.multicard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.pririnix.app.AppTestBase;
import com.pririnix.app.NewNowAgencyHomeActivity;
import com.pririnix.app.R;
import com.pririnix.app.yewubanli.activity.MyBusinessActivity;
import com.pririnix.app.yewubanli.activity.SignatureActivity;
import com.pririnix.backend.Backend;
import com.pririnix.app.multicard.activity.ComPanySaoMiaoActivity;
import com.pririnix.app.multicard.activity.DetailActivity;
import com.pririnix.app.multicard.activity.InformationActivity;
import com.pririnix.app.multicard.activity.DzShenPiInfoActivity;
import com.pririnix.app.multicard.activity.FillingActivity;
import com.pririnix.app.multicard.activity.OptionActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

public class MulticardTest extends AppTestBase {

    /** Opens the screen a started intent names, with its extras. */
    public static Activity follow(Intent next) throws Exception {
        // Loads the class named by the intent's component by reflection; a class that is not an
        // Activity fails asSubclass with ClassCastException, and the intent itself, with its
        // extras, is handed to the controller.
        return Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
    }

    static int rows(ListView lv) {
        // Returns -1 while the list or its adapter is missing, so idleUntil compares a number
        // instead of throwing; otherwise headers and footers are left out, e.g. 7 adapter items
        // with one header and one footer count as 5.
        return lv == null || lv.getAdapter() == null ? -1
                : lv.getAdapter().getCount() - lv.getHeaderViewsCount() - lv.getFooterViewsCount();
    }

    static View row(ListView lv, int i) {
        // i counts data rows only: with one header, row 0 is adapter position 1.
        return lv.getAdapter().getView(i + lv.getHeaderViewsCount(), null, lv);
    }

    static String text(View v) {
        return ((TextView) v).getText().toString();
    }

    /** Every view with this id under root, in tree order. */
    public static List<View> all(View root, int id) {
        List<View> out = new ArrayList<View>();
        // Preorder: root is checked before its children, so the list follows tree order, whereas
        // findViewById would return only the first match.
        if (root.getId() == id) out.add(root);
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) out.addAll(all(((ViewGroup) root).getChildAt(i), id));
        }
        return out;
    }

    /** The back end's multicard business with this id. */
    static JsonObject item(String id) {
        // A linear search over the back end's multicard items, returning null when no item has
        // this id; reading it after an action shows what the back end stored.
        for (com.google.gson.JsonElement e : backend.data.getAsJsonObject("multicard").getAsJsonArray("items")) {
            if (e.getAsJsonObject().get("id").getAsString().equals(id)) return e.getAsJsonObject();
        }
        return null;
    }

    @Test
    public void officeGridChoosesAnOfficeAndGoesOn() throws Exception {
        signIn("13800000001");
        DzShenPiInfoActivity a = (DzShenPiInfoActivity) follow(homeItem("多证合一"));
        GridView grid = (GridView) a.findViewById(R.id.dz_gv_view);
        idleUntil(() -> grid.getAdapter() != null);
        // Four offices, each cell built fresh by the adapter and clicked directly.
        assertEquals(4, grid.getAdapter().getCount());
        assertEquals("选择审批机构", text(a.getWindow().getDecorView().findViewWithTag("title")));
        View office = grid.getAdapter().getView(0, null, grid);
        assertEquals("石家庄市行政审批局", text(office.findViewWithTag("name")));
        office.performClick();
        Intent next = nextStarted(a);
        assertEquals(ComPanySaoMiaoActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("1", next.getStringExtra("jgid"));
        assertEquals("1", next.getStringExtra("types"));
        // Choosing an office passes jgid and types to the company list and finishes the grid.
        assertTrue(a.isFinishing());

        ComPanySaoMiaoActivity c = (ComPanySaoMiaoActivity) follow(next);
        idleUntil(() -> rows(c.getListView()) == 1);
        // The company list header joins the office name and the business type.
        assertEquals("石家庄市行政审批局 · 设立登记", text(c.findViewById(R.id.ws_header_center)));
        View company = row(c.getListView(), 0);
        assertEquals("石家庄恒信商贸有限公司", text(company.findViewWithTag("com_name")));
        company.performClick();
        next = nextStarted(c);
        assertEquals(InformationActivity.class.getName(), next.getComponent().getClassName());
        // The company's row starts the information screen with its business id as yw_id.
        assertEquals("101", next.getStringExtra("yw_id"));
    }

    @Test
    public void formIsDrawnCheckedAndSentThenHome() throws Exception {
        signIn("13800000001");
        OptionActivity o = open(OptionActivity.class, "yw_id", "104");
        // The option list for business 104 has two rows, and the first opens the filling form.
        idleUntil(() -> rows(o.getListView()) == 2);
        row(o.getListView(), 0).performClick();
        FillingActivity f = (FillingActivity) follow(nextStarted(o));
        View body = f.findViewById(R.id.body);
        idleUntil(() -> ((ViewGroup) body).getChildCount() == 1);
        // The form is requested with bm_ids 1,2,3 and drawn as a single group view in body.
        assertEquals("1,2,3", lastRequest("mto_showlabel", "index").p("bm_ids"));
        // text, number, date, select and image of the first group; a repeated group and a repeated field
        List<View> inputs = all(body, R.id.filed_input_value);
        // Five inputs, one date text, two spinner texts and one image make up the first group; all
        // is used because the ids repeat across views.
        assertEquals(5, inputs.size());
        assertEquals("请输入企业名称", ((EditText) inputs.get(0)).getHint().toString());
        assertEquals(1, all(body, R.id.tv_filed_input_value).size());
        assertEquals(2, all(body, R.id.tv_spinner).size());
        assertEquals(1, all(body, R.id.iv_img).size());
        // one shareholder of the two the form asks for: nothing is sent
        f.findViewById(R.id.tijiao).performClick();
        // With one shareholder where two are required, submission shows a toast and makes no
        // labelAdd request.
        assertEquals("请检查填写的内容", lastToast());
        assertNull(lastRequest("mto_showlabel", "labelAdd"));
        List<View> more = all(body, R.id.more_button);
        // The more button repeats the shareholder group, which adds two inputs for 7 in all.
        more.get(0).performClick();
        inputs = all(body, R.id.filed_input_value);
        assertEquals(7, inputs.size());

        String[] values = {"石家庄恒信商贸有限公司", "100", "王五", "30", "赵六", "40", "日用百货销售"};
        // Inputs are filled in tree order, so the values pair with the repeated group's fields by
        // position.
        for (int i = 0; i < values.length; i++) ((EditText) inputs.get(i)).setText(values[i]);
        all(body, R.id.tv_filed_input_value).get(0).performClick();
        DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePicker months are zero-based, so month 0 appears as 01 in the formatted value
        // checked below.
        date.updateDate(2026, 0, 5);
        date.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        List<View> spinners = all(body, R.id.select_spinner);
        // After the repeat there are three spinners; each text is tapped before selecting, with
        // place 1 for the first two and place 2 for the third.
        for (int i = 0; i < 3; i++) {
            all(body, R.id.tv_spinner).get(i).performClick();
            ((Spinner) spinners.get(i)).setSelection(i == 2 ? 2 : 1);
        }
        // Idling the main looper runs the spinners' selection callbacks before submitting.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        f.findViewById(R.id.tijiao).performClick();
        // DatePickerDialog is itself an AlertDialog, so it is excluded, and the wait ends at the
        // confirmation dialog shown after the send.
        idleUntil(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing()
                && !(ShadowDialog.getLatestDialog() instanceof DatePickerDialog));
        // The form arrives as JSON in the _value parameter, rooted at a group named root; values
        // are matched as substrings, so their nesting is not tested.
        JsonObject sent = JsonParser.parseString(lastRequest("mto_showlabel", "labelAdd").p("_value")).getAsJsonObject();
        assertEquals("root", sent.get("group_name").getAsString());
        String json = sent.toString();
        assertTrue(json, json.contains("\"_value\":\"2026-01-05\"") && json.contains("\"_value\":\"有限责任公司\"")
                && json.contains("\"_value\":\"王五\"") && json.contains("\"_value\":\"赵六\"") && json.contains("\"_value\":\"实物\""));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        // The confirmation's negative button goes to the agency home, and the back end marks
        // business 104 with status 2.
        assertEquals(NewNowAgencyHomeActivity.class.getName(), nextStarted(f).getComponent().getClassName());
        assertEquals("2", item("104").get("status").getAsString());
        DetailActivity detail = open(DetailActivity.class, "ywid", "104", "yw_type", "1");
        // The detail of the sent business lists 12 rows, and data row 8 holds the second
        // shareholder's name.
        idleUntil(() -> rows(detail.getListView()) == 12);
        assertEquals("赵六", text(row(detail.getListView(), 8).findViewWithTag("value")));
    }

    static View foot(ListView lv) {
        // Takes the adapter's last position, footers included, so it returns the footer when the
        // list has one.
        return lv.getAdapter().getView(lv.getAdapter().getCount() - 1, null, lv);
    }

    @Test
    public void informationShowsTheBusinessAndItsDialogSendsTheFilledFields() throws Exception {
        signIn("13800000001");
        InformationActivity a = open(InformationActivity.class, "yw_id", "101", "jgid", "1");
        idleUntil(() -> rows(a.getListView()) == 5);
        // Position 0 is read straight from the adapter because the company head is a header that
        // row skips.
        View head = a.getListView().getAdapter().getView(0, null, a.getListView());
        assertEquals("石家庄恒信商贸有限公司", text(head.findViewWithTag("com_name")));
        assertEquals("张三", text(row(a.getListView(), 1).findViewWithTag("value")));
        // The footer's next button opens a dialog showing the legal person, with editText for the
        // phone and editTex for the id number.
        foot(a.getListView()).findViewWithTag(";nextinit").performClick();
        Dialog d = ShadowDialog.getLatestDialog();
        assertEquals("法人张三", text(d.findViewById(R.id.tv_content)));
        ((EditText) d.findViewById(R.id.editText)).setText("13900000009");
        ((EditText) d.findViewById(R.id.editTex)).setText("130102199001011234");
        d.findViewById(R.id.tv_next).performClick();
        Intent next = nextStarted(a);
        assertEquals(OptionActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("101", next.getStringExtra("yw_id"));
        // The dialog's confirm sends addUserInfo with the legal person's name and the company
        // title, and stores the phone on the item.
        Backend.Req sent = lastRequest("mto_showContent", "addUserInfo");
        assertEquals("张三", sent.p("name"));
        assertEquals("石家庄恒信商贸有限公司", sent.p("title"));
        assertEquals("13900000009", item("101").get("phone").getAsString());
        assertTrue(a.isFinishing());
    }

    @Test
    public void informationRefusalsEndInMyBusiness() throws Exception {
        signIn("13800000002");
        InformationActivity a = open(InformationActivity.class, "yw_id", "103", "jgid", "2");
        idleUntil(() -> rows(a.getListView()) == 5);
        foot(a.getListView()).findViewWithTag(";nextinit").performClick();
        Dialog d = ShadowDialog.getLatestDialog();
        ((EditText) d.findViewById(R.id.editTex)).setText("130102199001011234");
        d.findViewById(R.id.tv_next).performClick();
        // Comparing against the first dialog makes the wait end only when a new dialog is shown.
        idleUntil(() -> ShadowDialog.getLatestDialog() != d);
        AlertDialog refused = (AlertDialog) ShadowDialog.getLatestDialog();
        // Without a phone the refusal comes as an alert, and the item's phone stays empty.
        assertEquals("请填写手机号", shadowOf(refused).getMessage().toString());
        assertEquals("", item("103").get("phone").getAsString());
        refused.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        assertEquals(MyBusinessActivity.class.getName(), nextStarted(a).getComponent().getClassName());
        // another user's business is not found
        InformationActivity other = open(InformationActivity.class, "yw_id", "101");
        // The wait passes the earlier alert, and the new one carries the not-found message.
        idleUntil(() -> ShadowDialog.getLatestDialog() != refused);
        assertEquals("没有找到该业务", shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getMessage().toString());
    }

    @Test
    public void detailAgreesOrRefusesAtTheServerAndSignsThisBusiness() throws Exception {
        signIn("13800000001");
        DetailActivity a = open(DetailActivity.class, "ywid", "102", "yw_type", "2");
        idleUntil(() -> rows(a.getListView()) == 2);
        View head = a.getListView().getAdapter().getView(0, null, a.getListView());
        // For yw_type 2 the head shows the change title and the section head, and rows show old
        // values.
        assertEquals("营业执照变更信息", text(head.findViewById(R.id.tv_nextstep)));
        assertTrue(head.findViewById(R.id.ll_item_head).getVisibility() == View.VISIBLE);
        assertEquals("50", text(row(a.getListView(), 0).findViewWithTag("value_old")));
        View foot = foot(a.getListView());
        // The same footer view serves all three clicks; the first two only start activities, so
        // the detail stays open.
        foot.findViewWithTag(";quqianzi").performClick();
        Intent sign = nextStarted(a);
        assertEquals(SignatureActivity.class.getName(), sign.getComponent().getClassName());
        assertEquals("102", sign.getStringExtra("sqlist_id"));
        SignatureActivity terms = (SignatureActivity) follow(sign);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        idleUntil(() -> "同意并签名".equals(text(terms.findViewById(R.id.btn_signature))));
        foot.findViewWithTag(";quluzhi").performClick();
        Intent video = nextStarted(a);
        assertEquals("com.ws.app.notarization.VideoActivity", video.getComponent().getClassName());
        assertEquals("102", video.getStringExtra("sqlist_id"));
        foot.findViewWithTag(";tongyi").performClick();
        Dialog d = ShadowDialog.getLatestDialog();
        // The agree dialog shows the is_agree text held in the back end's multicard data.
        assertEquals(backend.data.getAsJsonObject("multicard").get("is_agree").getAsString(), text(d.findViewById(R.id.dialog_agree_or_no)));
        d.findViewById(R.id.tv_determine).performClick();
        idleUntil(a::isFinishing);
        assertEquals("已同意", lastToast());
        // Agreeing finishes the detail and sets the item's status to 3.
        assertEquals("3", item("102").get("status").getAsString());

        // the detail shows it, and a decided business takes no second answer
        DetailActivity again = open(DetailActivity.class, "ywid", "102", "yw_type", "2");
        idleUntil(() -> rows(again.getListView()) == 2);
        assertEquals("已同意", text(again.getListView().getAdapter().getView(0, null, again.getListView()).findViewWithTag("status_text")));
        foot(again.getListView()).findViewWithTag(";jujue").performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_determine).performClick();
        // The refusal dialog is confirmed, yet the toast turns it down and the status stays 3.
        idleUntil(() -> "该业务已同意, 不能再操作".equals(lastToast()));
        assertEquals("3", item("102").get("status").getAsString());

        // Without yw_type, the detail of business 105 has one row; refusing it finishes the screen
        // and sets status 4.
        DetailActivity other = open(DetailActivity.class, "ywid", "105");
        idleUntil(() -> rows(other.getListView()) == 1);
        foot(other.getListView()).findViewWithTag(";jujue").performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_determine).performClick();
        idleUntil(other::isFinishing);
        assertEquals("4", item("105").get("status").getAsString());
    }
}
