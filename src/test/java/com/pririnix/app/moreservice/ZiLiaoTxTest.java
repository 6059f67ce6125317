/*
 * Robolectric tests for the profile form screen, whose rows are built into ll_basic after setup,
 * so open waits until the expected number exist: eight for the type-1 form and four for type 2.
 * The helpers drive the row widgets the way a user would. They work the tag picker popup with its
 * confirm button, the cascading province, city and district spinners, and the image row's chooser
 * dialog, with a camera or gallery result fed back through the activity shadow. Each submission is
 * checked through the URL-decoded str parameter of the last add request. The type-1 form is then
 * reopened to see the saved values drawn again.
 */
package com.pririnix.app.moreservice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.Spinner;
import android.widget.TextView;

import com.pririnix.app.AppTestBase;
import com.pririnix.app.R;
import com.pririnix.app.moreservice.activity.ZiLiaoTxActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.BaseCursor;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowBitmapFactory;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.net.URLDecoder;

public class ZiLiaoTxTest extends AppTestBase {

    /**
     * rows is the child count of ll_basic to wait for; reaching it is what shows the form has been
     * drawn.
     */
    private ZiLiaoTxActivity open(Intent intent, int rows) {
        ZiLiaoTxActivity a = Robolectric.buildActivity(ZiLiaoTxActivity.class, intent).setup().get();
        ViewGroup form = a.findViewById(R.id.ll_basic);
        idleUntil(() -> form.getChildCount() == rows);
        return a;
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /** Taps the tags at these places in the picker of the type-1 row, then 确定. */
    private static void pickTags(ZiLiaoTxActivity a, View row, int tagCount, int... places) {
        row.findViewById(R.id.ll_basic_item).performClick();
        // The popup is not part of the activity's window, so it is fetched as the application's
        // latest popup window.
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ViewGroup flow = popup.getContentView().findViewById(R.id.tagselect_TagFlowLayout);
        // Waits for the picker to hold tagCount tags before tapping, since places index into its
        // children.
        idleUntil(() -> flow.getChildCount() == tagCount);
        for (int p : places) flow.getChildAt(p).performClick();
        popup.getContentView().findViewById(R.id.tv_right).performClick();
        // The confirm button must close the popup; the caller then reads the joined names from the
        // row.
        assertFalse(popup.isShowing());
    }

    /** Taps the level's text, waits for its areas and chooses the one at place. */
    private static void chooseArea(View row, int level, int place, String name) {
        Spinner spinner = row.findViewById(R.id.select_spinner);
        TextView tv = row.findViewById(level);
        // The adapter in place before the tap is kept because the spinner can still hold the
        // previous level's list; waiting only for a non-null adapter would pass at once and select
        // from the old list.
        android.widget.SpinnerAdapter before = spinner.getAdapter();
        tv.performClick();
        idleUntil(() -> spinner.getAdapter() != null && spinner.getAdapter() != before);
        // Selecting a place updates the level's text, and the wait on that text confirms the
        // choice was taken.
        spinner.setSelection(place);
        idleUntil(() -> name.contentEquals(tv.getText()));
    }

    private static String sent() throws Exception {
        // The form is sent as one URL-encoded str parameter, decoded here as UTF-8 so the Chinese
        // values can be matched.
        return URLDecoder.decode(lastRequest("suser_info", "add").p("str"), "UTF-8");
    }

    @Test
    public void profileFormIsFilledSentAndShownAgain() throws Exception {
        signIn("13800000001");
        // Reached through the hub row, the type-1 form has eight rows: the phone is prefilled in
        // row 0, the name is in row 1, the tags in row 3, the image in row 5, the introduction in
        // row 6 and the address in row 7.
        ZiLiaoTxActivity a = open(AgentsTest.hubRow("完善个人资料"), 8);
        ViewGroup form = a.findViewById(R.id.ll_basic);
        assertEquals("完善个人资料", text(a.getWindow().getDecorView(), R.id.tv_center));
        assertEquals("13800000001", text(form.getChildAt(0), R.id.tv_basic_type0));
        assertEquals("请输入姓名", ((TextView) form.getChildAt(1).findViewById(R.id.tv)).getHint().toString());

        ((EditText) form.getChildAt(1).findViewById(R.id.et_basic)).setText("王五");
        ((EditText) form.getChildAt(6).findViewById(R.id.et_v4)).setText("做了十年代办");

        // at most three tags: the fourth tap is ignored
        pickTags(a, form.getChildAt(3), 6, 0, 1, 2, 3);
        // Places 0 to 2 are kept and joined with commas; they are sent below as expert ids 11, 12
        // and 13.
        assertEquals("公司注册,工商变更,个体户", text(form.getChildAt(3), R.id.tv_basic_t));

        View address = form.getChildAt(7);
        chooseArea(address, R.id.tv_province, 0, "河北省");
        // Each level's list is requested with its parent's id: the province list with 1, then the
        // chosen province 13 for its cities, then the chosen city 1301 for its districts. District
        // place 1 gives 130104, so area is sent as 13,1301,130104.
        assertEquals("1", lastRequest("suser_info", "area").p("area_id"));
        chooseArea(address, R.id.tv_city, 0, "石家庄市");
        assertEquals("13", lastRequest("suser_info", "area").p("area_id"));
        chooseArea(address, R.id.tv_zone, 1, "桥西区");
        assertEquals("1301", lastRequest("suser_info", "area").p("area_id"));

        // the image: camera into the given path, then the upload
        form.getChildAt(5).findViewById(R.id.ll_basic_item3).performClick();
        // Item 1 of the chooser starts the camera with an EXTRA_OUTPUT uri; the test writes a few
        // bytes into that path because the result itself carries no data.
        AlertDialog chooser = ShadowAlertDialog.getLatestAlertDialog();
        shadowOf(chooser).clickOnItem(1);
        Intent camera = shadowOf(a).getNextStartedActivityForResult().intent;
        File photo = new File(((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
        photo.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(photo)) {
            out.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', 1, 2, 3, 4});
        }
        // The result intent is null, so the activity must read the photo from the path it chose.
        shadowOf(a).receiveResult(camera, Activity.RESULT_OK, null);
        Dialog loading = ShadowDialog.getLatestDialog();
        // The upload runs behind a loading dialog; once that is hidden, the upload request has
        // gone out with t=img and the row offers re-upload.
        idleUntil(() -> !loading.isShowing());
        assertEquals("img", lastRequest("upload", "index").p("t"));
        assertEquals("重新上传", text(form.getChildAt(5), R.id.tv_basic_type3));

        a.findViewById(R.id.btn_basic).performClick();
        idleUntil(a::isFinishing);
        assertEquals("资料提交成功", lastToast());
        // The fields are matched as substrings of the decoded payload, so their order is not
        // tested; the photo value only has to start with the back end's files url.
        String sent = sent();
        for (String field : new String[]{"realname=王五", "company=null", "expert=11,12,13", "intro=做了十年代办",
                "area=13,1301,130104", "photo=" + backend.url() + "/files/"}) {
            assertTrue(sent + " lacks " + field, sent.contains(field));
        }

        // Reopening a type-1 form fills every row from what the back end stored for this user.
        ZiLiaoTxActivity b = open(new Intent().putExtra("type", "1"), 8);
        ViewGroup again = b.findViewById(R.id.ll_basic);
        assertEquals("王五", text(again.getChildAt(1), R.id.et_basic));
        assertEquals("公司注册,工商变更,个体户", text(again.getChildAt(3), R.id.tv_basic_t));
        assertEquals("重新上传", text(again.getChildAt(5), R.id.tv_basic_type3));
        assertEquals("做了十年代办", text(again.getChildAt(6), R.id.et_v4));
        assertEquals("河北省石家庄市桥西区", text(again.getChildAt(7), R.id.tv_province)
                + text(again.getChildAt(7), R.id.tv_city) + text(again.getChildAt(7), R.id.tv_zone));
    }

    @Test
    public void missingRequiredValueIsRefusedAndTheButtonComesBack() throws Exception {
        signIn("13800000002");
        ZiLiaoTxActivity a = open(new Intent().putExtra("type", "1"), 8);
        View button = a.findViewById(R.id.btn_basic);
        button.performClick();
        // The button is disabled as soon as it is tapped and enabled again after the refusal
        // toast, and the screen stays open.
        assertFalse(button.isEnabled());
        idleUntil(() -> "请填写姓名".equals(lastToast()));
        assertTrue(button.isEnabled());
        assertFalse(a.isFinishing());

        // a new province drops the city and district chosen under the old one
        ViewGroup form = a.findViewById(R.id.ll_basic);
        ((EditText) form.getChildAt(1).findViewById(R.id.et_basic)).setText("李四");
        pickTags(a, form.getChildAt(3), 6, 4);
        View address = form.getChildAt(7);
        chooseArea(address, R.id.tv_province, 0, "河北省");
        chooseArea(address, R.id.tv_city, 1, "保定市");
        chooseArea(address, R.id.tv_zone, 0, "竞秀区");
        chooseArea(address, R.id.tv_province, 1, "北京市");
        // Choosing another province empties both lower levels, so their texts join to an empty
        // string.
        assertEquals("", text(address, R.id.tv_city) + text(address, R.id.tv_zone));
        button.performClick();
        idleUntil(() -> "请选择完整的省市区".equals(lastToast()));
        // The refusal follows a sent request whose area holds the new province with two empty
        // levels, not followed by another field.
        assertTrue(sent(), sent().contains("area=11,,") && !sent().contains("area=11,,&"));
        button.performClick();
        idleUntil(() -> lastRequest("suser_info", "add") != null && button.isEnabled());
        // After a second submit the last payload holds area exactly once, so fields do not pile up
        // between submissions; split gives the number of occurrences plus one.
        assertEquals("sent once per submit", 1, sent().split("area=").length - 1);
    }

    @Test
    public void formWithoutTextRowSubmits() throws Exception {
        signIn("13800000002");
        // The type-2 form has four rows and no text row, and its tags sit in row 1.
        ZiLiaoTxActivity a = open(new Intent().putExtra("type", "2"), 4);
        ViewGroup form = a.findViewById(R.id.ll_basic);
        a.findViewById(R.id.btn_basic).performClick();
        idleUntil(() -> "请选择经营范围".equals(lastToast()));

        // Place 2 of the four tags is sent as scope 23, the first field of the payload.
        pickTags(a, form.getChildAt(1), 4, 2);
        a.findViewById(R.id.btn_basic).performClick();
        idleUntil(a::isFinishing);
        assertEquals("资料提交成功", lastToast());
        assertTrue(sent(), sent().startsWith("scope=23&"));
    }

    @Test
    public void aPictureThatCannotBeReadLeavesTheRowAsItWas() {
        signIn("13800000002");
        ZiLiaoTxActivity a = open(new Intent().putExtra("type", "1"), 8);
        View row = ((ViewGroup) a.findViewById(R.id.ll_basic)).getChildAt(5);
        row.findViewById(R.id.ll_basic_item3).performClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        Intent camera = shadowOf(a).getNextStartedActivityForResult().intent;
        // Deleting the camera's output file before the result leaves nothing to read.
        new File(((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath()).delete();
        shadowOf(a).receiveResult(camera, Activity.RESULT_OK, null);
        // the gallery's row has no file path; as on a device, no bitmap comes of it
        ShadowBitmapFactory.setAllowInvalidImageData(false);
        // The stub cursor has one row whose path column reads null, so the gallery uri resolves to
        // no file.
        shadowOf(a.getContentResolver()).setCursor(new BaseCursor() {
            @Override public boolean moveToFirst() { return true; }
            @Override public int getColumnIndex(String column) { return 0; }
            @Override public String getString(int column) { return null; }
            @Override public void close() { }
        });
        row.findViewById(R.id.ll_basic_item3).performClick();
        // Item 0 of the chooser is the gallery, and its result carries a content uri that resolves
        // through the stub cursor.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        shadowOf(a).receiveResult(shadowOf(a).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                new Intent().setData(Uri.parse("content://gallery.example/images/1")));
        // Neither the missing camera file nor the unresolvable gallery pick changes the row's
        // upload label.
        assertEquals("上传图片", text(row, R.id.tv_basic_type3));
    }
}
