/*
 * Exercises the individual-business screens: the paged list of a user's items, the shop-name form,
 * the two document detail screens with authorisation, and GVActivity, which shows, deletes or
 * replaces an attachment image. Static helpers read list rows past any header or footer adapter,
 * click a row through the view its adapter binds, and join the visible texts of a view tree, so
 * assertions can match what the screen shows. GetiAreaTest reuses rows, count and clickRow.
 * doc(ywid, type) opens a fresh detail screen to read a document's current state, which lets tests
 * confirm that a change reached the backend.
 */
package com.pririnix.app.getigongshang;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.cylezo.view.WsLoadMoreListView;
import com.pririnix.app.AppTestBase;
import com.pririnix.app.R;
import com.pririnix.app.getigongshang.photograph.activity.GVActivity;
import com.pririnix.backend.Backend;
import com.ws.app.base.config.Global;
import com.ws.app.base.web.WebActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.HashMap;

public class GetiTest extends AppTestBase {

    /** The rows of a list, without its headers and footers. */
    static ListAdapter rows(ListView list) {
        // A list with headers or footers wraps its adapter in HeaderViewListAdapter. Unwrapping it
        // makes position 0 the first row and leaves the extra views out of getCount().
        ListAdapter a = list.getAdapter();
        return a instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) a).getWrappedAdapter() : a;
    }

    static int count(ListView list) {
        // A list not built yet, or one without an adapter, counts 0, so idleUntil conditions can
        // be checked from the moment a screen opens.
        ListAdapter a = list == null ? null : rows(list);
        return a == null ? 0 : a.getCount();
    }

    /** Clicks row i of a list as the app binds it. */
    static void clickRow(ListView list, int i) {
        // Building the row with getView and clicking it runs only the listener the adapter sets on
        // the row view; a ListView OnItemClickListener is not called this way.
        rows(list).getView(i, null, list).performClick();
    }

    /** The texts of the visible views under v, each followed by '|'. */
    static String texts(View v) {
        StringBuilder sb = new StringBuilder();
        // An invisible or gone view adds nothing, and neither do its children, so hidden texts
        // never match.
        if (v.getVisibility() != View.VISIBLE) return "";
        // Each TextView, buttons and edit fields included, adds its text before its children's, in
        // depth-first order. For example, a title reading 我的个体业务 adds 我的个体业务|.
        if (v instanceof TextView) sb.append(((TextView) v).getText()).append('|');
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) sb.append(texts(((ViewGroup) v).getChildAt(i)));
        return sb.toString();
    }

    static String screen(Activity a) {
        return texts(a.getWindow().getDecorView());
    }

    static ListView list(Activity a) {
        // PerSonYeWuInfoActivity keeps its list in load_more_list; every other screen here uses
        // ws_listview.
        return (ListView) a.findViewById(a instanceof PerSonYeWuInfoActivity ? R.id.load_more_list : R.id.ws_listview);
    }

    // a tall screen shows the whole first page, as after scrolling to its end
    @Test
    @Config(qualifiers = "h1600dp")
    public void myItemsComeInPagesAndAnEmptyListShowsTheEmptyView() {
        signIn("13800000001");
        PerSonYeWuInfoActivity a = Robolectric.buildActivity(PerSonYeWuInfoActivity.class, homeItem("我的个体业务")).setup().get();
        idleUntil(() -> count(list(a)) == 10);
        assertTrue(screen(a).contains("我的个体业务|"));
        assertTrue(screen(a).contains("共11项业务"));
        assertEquals("长安区张三茶叶店", ((HashMap<?, ?>) rows(list(a)).getItem(0)).get("com_name"));
        // The first page holds 10 of 11 items. Scrolling is simulated by calling
        // onScrollStateChanged with SCROLL_STATE_IDLE directly, which loads the 11th row with n =
        // 1 in the request.
        WsLoadMoreListView l = (WsLoadMoreListView) list(a);
        shadowOf(a.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
        l.onScrollStateChanged(l, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        idleUntil(() -> count(list(a)) == 11);
        assertEquals("1", lastRequest("gt_list", "doList").p("n"));
        // the empty page after the last shows the list's end
        shadowOf(a.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
        l.onScrollStateChanged(l, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        idleUntil(() -> screen(a).contains("只有这么多啦"));
        // Row 10 is the 11th item, which came with the second page; it opens
        // PerSonDetailInfoActivity with ywid 1.
        clickRow(list(a), 10);
        Intent next = nextStarted(a);
        assertEquals(PerSonDetailInfoActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("1", next.getStringExtra("ywid"));

        // The second account has no items of this kind, so the list shows 暂无数据, and the title
        // follows the home item.
        signIn("13800000002");
        PerSonYeWuInfoActivity empty = Robolectric.buildActivity(PerSonYeWuInfoActivity.class, homeItem("个体户变更注销")).setup().get();
        idleUntil(() -> screen(empty).contains("暂无数据"));
        assertTrue(screen(empty).contains("变更注销业务|"));
    }

    @Test
    public void shopNamesShowTheTipsRefuseAnEmptyNameAndOpenTheNewItemsDocuments() {
        signIn("13800000002");
        // With every name empty, submitting shows a dialog with the format hint. Confirming it
        // gives the empty-name toast and sends no add_data request.
        AddShanghuNameActivity a = open(AddShanghuNameActivity.class, "jgid", "103", "name_id", "3", "jg_sub", "1031");
        idleUntil(() -> screen(a).contains("请填写三个商户名称"));
        a.findViewById(R.id.tijiao_personsh).performClick();
        View dialog = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        assertTrue(texts(dialog).contains("名称格式应为XX区+XXX"));
        dialog.findViewById(R.id.tv_determine).performClick();
        assertEquals("商户名称不能为空！", lastToast());
        assertNull(lastRequest("gt_add", "add_data"));

        ((EditText) a.findViewById(R.id.et_personshname)).setText("新华区李四小吃店");
        ((EditText) a.findViewById(R.id.et_personshname1)).setText("新华区李四餐饮店");
        ((EditText) a.findViewById(R.id.et_personshname2)).setText("新华区李四经销处");
        a.findViewById(R.id.tijiao_personsh).performClick();
        // This time the confirm button is found through the latest dialog itself. com_name1 and
        // com_name2 carry the second and third names, next to jgid, name_id and jg_sub from the
        // opening extras.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_determine).performClick();
        Intent next = nextStarted(a);
        Backend.Req r = lastRequest("gt_add", "add_data");
        assertEquals("新华区李四餐饮店|新华区李四经销处|103|3|1031", r.p("com_name1") + "|" + r.p("com_name2") + "|" + r.p("jgid") + "|" + r.p("name_id") + "|" + r.p("jg_sub"));
        assertEquals(PerSonDetailInfoActivity.class.getName(), next.getComponent().getClassName());
        // Submitting opens the documents screen for the new item and finishes the form.
        assertTrue(a.isFinishing());

        // the new item shows in my items and opens its documents
        PerSonYeWuInfoActivity items = open(PerSonYeWuInfoActivity.class, "t", "1");
        // The list for t = 1 now holds two items, with the new one first.
        idleUntil(() -> count(list(items)) == 2);
        assertEquals("新华区李四小吃店", ((HashMap<?, ?>) rows(list(items)).getItem(0)).get("com_name"));
        // The documents screen is built from the very intent the form started. It has four rows,
        // the new item is 待授权, and document type 1 already reads 已上传.
        PerSonDetailInfoActivity docs = Robolectric.buildActivity(PerSonDetailInfoActivity.class, next).setup().get();
        idleUntil(() -> count(list(docs)) == 4);
        assertTrue(screen(docs).contains("新华区李四小吃店|待授权|"));
        assertEquals("已上传", doc(docs, "1").get("status_name"));
    }

    // the first detail screen
    @Test
    public void documentsShowWithTheObjectionAndAuthoriseOpensTheReturnedUrl() {
        signIn("13800000001");
        PerSonDetailInfoActivity a = open(PerSonDetailInfoActivity.class, "ywid", "1");
        idleUntil(() -> count(list(a)) == 4);
        String s = screen(a);
        assertTrue(s, s.contains("掌上个体工商户|") && s.contains("长安区张三小吃店|待授权|"));
        // head_persondetailinfo_listview lists two objections, and the first one's row view
        // contains the objection text.
        ListView yiyi = (ListView) a.findViewById(R.id.head_persondetailinfo_listview);
        assertEquals(2, count(yiyi));
        assertTrue(texts(rows(yiyi).getView(0, null, yiyi)).contains("经营范围写法不规范"));
        assertEquals("已上传|未上传", doc(a, "1").get("status_name") + "|" + doc(a, "fujian").get("status_name"));
        // The view tagged yiyi_link;xiugaiyiyi opens the objection page for ywid 1 through the
        // _url extra.
        a.getWindow().getDecorView().findViewWithTag("yiyi_link;xiugaiyiyi").performClick();
        assertEquals("http://m.app.example/geti/yiyi.html?ywid=1", nextStarted(a).getStringExtra("_url"));

        // Authorising opens WebActivity on the authorisation page for ywid 1 and finishes this
        // screen.
        a.findViewById(R.id.shouquan_btn).performClick();
        Intent web = nextStarted(a);
        assertEquals(WebActivity.class.getName(), web.getComponent().getClassName());
        assertEquals("http://m.app.example/geti/shouquan.html?ywid=1", web.getStringExtra("_url"));
        assertTrue(a.isFinishing());

        // authorised: the button is off
        PerSonDetailInfoActivity again = open(PerSonDetailInfoActivity.class, "ywid", "1");
        // A fresh screen reads the backend again: after authorisation the button is disabled and
        // the status reads 已授权.
        idleUntil(() -> count(list(again)) == 4);
        assertTrue(!again.findViewById(R.id.shouquan_btn).isEnabled() && screen(again).contains("已授权|"));
    }

    // the second detail screen: a refusal
    @Test
    public void aRefusedAuthorisationShowsTheFailure() {
        signIn("13800000001");
        // The second detail screen, for ywid 14, has two document rows. Authorising there fails
        // with a toast, starts nothing, and the shouquan request still names ywid 14.
        BGheZXPerSonDetailInfoActivity a = open(BGheZXPerSonDetailInfoActivity.class, "ywid", "14");
        idleUntil(() -> count(list(a)) == 2);
        assertEquals("未上传", doc(a, "3").get("status_name"));
        a.findViewById(R.id.shouquan_btn).performClick();
        idleUntil(() -> "提交失败".equals(lastToast()));
        assertNull(shadowOf(a).getNextStartedActivity());
        assertEquals("14", lastRequest("gt_add", "shouquan").p("ywid"));
    }

    /**
     * Builds GVActivity from one image map holding img, with position passed as the string "0",
     * plus the image id, document type and ywid. edit goes into but_tjshow: "1" shows the change
     * buttons and "0" hides them, as aFixedAttachmentOffersOnlyBack checks.
     */
    static GVActivity gv(String ywid, String docType, String imgid, String img, String edit) {
        ArrayList<HashMap<String, String>> imgs = new ArrayList<HashMap<String, String>>();
        HashMap<String, String> m = new HashMap<String, String>();
        m.put("img", img);
        imgs.add(m);
        Intent i = new Intent().putExtra("arrayList", imgs).putExtra("position", "0").putExtra("but_tjshow", edit)
                .putExtra("id", imgid).putExtra("doc_type", docType).putExtra("ywid", ywid);
        return Robolectric.buildActivity(GVActivity.class, i).setup().get();
    }

    @SuppressWarnings("unchecked")
    static HashMap<String, String> doc(Activity d, String docType) {
        // Scans the screen's rows in order and returns the first whose doc_type equals docType, or
        // null when none does.
        for (int i = 0; i < count(list(d)); i++) {
            HashMap<String, String> row = (HashMap<String, String>) rows(list(d)).getItem(i);
            if (row.get("doc_type").equals(docType)) return row;
        }
        return null;
    }

    /** A document row as the documents screen shows it now. */
    static HashMap<String, String> doc(String ywid, String docType) {
        // Opens a new detail screen on each call, so the row reflects what the backend holds now
        // rather than what an earlier screen loaded. It waits only for at least one row.
        PerSonDetailInfoActivity d = open(PerSonDetailInfoActivity.class, "ywid", ywid);
        idleUntil(() -> count(list(d)) > 0);
        return doc(d, docType);
    }

    @Test
    public void anAttachmentImageIsDeletedOrReplacedAtTheServer() throws Exception {
        signIn("13800000001");
        // Deleting the first type-2 image of item 3 finishes the viewer, and a fresh read then
        // shows an empty img and 已删除.
        HashMap<String, String> first = doc("3", "2");
        GVActivity a = gv("3", "2", first.get("imgid"), first.get("img"), "1");
        a.findViewById(R.id.gv_del).performClick();
        idleUntil(a::isFinishing);
        assertEquals("删除成功", lastToast());
        assertEquals("|已删除", doc("3", "2").get("img") + "|" + doc("3", "2").get("status_name"));

        // An empty fujian attachment that may be edited shows gv_back. Item 1 of its chooser
        // starts the camera with an EXTRA_OUTPUT file Uri.
        GVActivity b = gv("3", "fujian", "", "", "1");
        assertEquals(View.VISIBLE, b.findViewById(R.id.gv_back).getVisibility());
        b.findViewById(R.id.gv_back).performClick();
        AlertDialog chooser = (AlertDialog) ShadowDialog.getLatestDialog();
        shadowOf(chooser).clickOnItem(1);
        Intent camera = shadowOf(b).getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        // Nothing writes a photo there, so the test creates the folder and saves a 40 by 30 PNG at
        // that Uri's path before returning RESULT_OK with no data intent. The screen must find the
        // photo through the output Uri alone.
        File photo = new File(((android.net.Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
        photo.getParentFile().mkdirs();
        FileOutputStream out = new FileOutputStream(photo);
        Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        shadowOf(b).receiveResult(camera, Activity.RESULT_OK, null);
        idleUntil(b::isFinishing);
        assertEquals("附件已更换", lastToast());
        // The upload carries type fujian, ywid 3 and the file under the field picture. The value
        // that fjsubmit then submits becomes the row's img, and the part of img after the
        // backend's url names a stored, non-empty file.
        Backend.Req up = lastRequest("upload", "index");
        assertEquals("fujian|3|picture", up.p("t") + "|" + up.p("ywid") + "|" + up.fileField);
        HashMap<String, String> fj = doc("3", "fujian");
        assertEquals(lastRequest("gtupload", "fjsubmit").p("val") + "|已更换", fj.get("img") + "|" + fj.get("status_name"));
        assertTrue(backend.file(fj.get("img").substring(backend.url().length())).length > 0);
    }

    // the camera gives back no file: nothing is uploaded and the screen stays
    @Test
    public void aPhotoThatWasNotTakenIsNotUploaded() {
        // The same steps as the replacement above, but no photo is written before RESULT_OK. The
        // viewer must stay open, with the chooser still the latest dialog.
        GVActivity b = gv("3", "fujian", "", "", "1");
        b.findViewById(R.id.gv_back).performClick();
        shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(1);
        shadowOf(b).receiveResult(shadowOf(b).getNextStartedActivityForResult().intent, Activity.RESULT_OK, null);
        assertTrue(!b.isFinishing() && ShadowDialog.getLatestDialog() instanceof AlertDialog);
    }

    // a failed first page shows the error view; coming back reloads the first page instead of adding it again
    @Test
    @Config(qualifiers = "h1600dp")
    public void myItemsFailOnAnUnknownTokenAndDoNotRepeatOnReturn() {
        // An unknown credential makes the first page fail, which shows 加载失败.
        Global.getSpUserUtil().setCredAc("gone");
        PerSonYeWuInfoActivity failed = open(PerSonYeWuInfoActivity.class, "t", "1");
        idleUntil(() -> screen(failed).contains("加载失败"));

        signIn("13800000001");
        // The controller keeps the screen so its lifecycle can be driven. After the second page
        // brings 11 rows, stopping and restarting must reload the first page with n = 0 and leave
        // 10 rows, not 10 added to the 11.
        ActivityController<PerSonYeWuInfoActivity> c = Robolectric.buildActivity(PerSonYeWuInfoActivity.class, new Intent().putExtra("t", "1")).setup();
        idleUntil(() -> count(list(c.get())) == 10);
        WsLoadMoreListView l = (WsLoadMoreListView) list(c.get());
        shadowOf(c.get().getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
        l.onScrollStateChanged(l, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        idleUntil(() -> count(l) == 11);
        c.pause().stop().restart().start().resume();
        idleUntil(() -> lastRequest("gt_list", "doList").p("n").equals("0") && count(l) == 10);
    }

    // an attachment that may not be changed shows neither 修改 nor 删除
    @Test
    public void aFixedAttachmentOffersOnlyBack() {
        signIn("13800000001");
        // With but_tjshow "0" and an image already set, gv_back and gv_del are gone, and gv_button
        // only closes the viewer.
        GVActivity a = gv("4", "fujian", "", "http://img.example/img/geti_4_1.png", "0");
        assertEquals(View.GONE, a.findViewById(R.id.gv_back).getVisibility());
        assertEquals(View.GONE, a.findViewById(R.id.gv_del).getVisibility());
        a.findViewById(R.id.gv_button).performClick();
        assertTrue(a.isFinishing());
    }
}
