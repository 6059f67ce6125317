/*
 * Tests the paged business lists and the screens their rows open. Each test first records the
 * backend log size, so requests counts only this test's requests by mod, action and, when given,
 * page n. The pages helper drives a WsListViewActivity as a user would: it scrolls to the footer
 * for each next page, waits until that page was asked for exactly once and the rows reached the
 * expected count, checks that ids are unique and the end hint shows, then pulls down to refresh
 * from page 0 and loads page 1 again. Other tests cover signing a pending row, the reload flag,
 * empty answers, rows that open links, toasts or other lists, and the identity input result.
 */
package com.pririnix.app.yewubanli;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import com.cylezo.view.WsLoadMoreListView;
import com.cylezo.view.WsSwipeRefreshAndLoadMoreLayout;
import com.cylezo.view.activity.WsListViewActivity;
import com.pririnix.app.AppTestBase;
import com.pririnix.app.R;
import com.pririnix.app.yewubanli.activity.MyAuthorizationActivity;
import com.pririnix.app.yewubanli.activity.MyBusinessActivity;
import com.pririnix.app.yewubanli.activity.MyProfileActivity;
import com.pririnix.app.yewubanli.activity.SignatureActivity;
import com.pririnix.app.yewubanli.activity.ToBeAuthorizedActivity;
import com.pririnix.app.yewubanli.agency.AgencyActivity;
import com.pririnix.app.yewubanli.agency.IdentityInputActivity;
import com.pririnix.backend.Backend;
import com.ws.app.base.config.Global;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.time.Duration;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

public class AccountListsTest extends AppTestBase {

    /**
     * Two seeded phones, used to sign in as users whose backend data differs.
     */
    static final String ZHANG = "13800000001", LI = "13800000002";

    /**
     * Log size when the test started; the backend log is static and keeps requests from earlier
     * tests, so counting starts here.
     */
    private int mark;

    @Before
    public void markLog() {
        mark = backend.log.size();
    }

    /** Requests of this test with this mod and action (and page n, when given). */
    private int requests(String mod, String action, String n) {
        int c = 0;
        synchronized (backend.log) {
            // The subList view is read under the log's lock, as it is only valid while the log
            // does not change.
            for (Backend.Req r : backend.log.subList(mark, backend.log.size())) {
                // A null n matches requests for every page.
                if (r.p("mod").equals(mod) && r.p("action").equals(action) && (n == null || r.p("n").equals(n))) c++;
            }
        }
        return c;
    }

    private static int rows(ListView list) {
        // Subtracts header and footer views from the list's count; -1 before an adapter is set
        // keeps waits that compare with a row count from passing early.
        return list.getAdapter() == null ? -1 : list.getCount() - list.getFooterViewsCount() - list.getHeaderViewsCount();
    }

    @SuppressWarnings("unchecked")
    private static HashMap<String, String> row(ListView list, int i) {
        return (HashMap<String, String>) list.getItemAtPosition(i);
    }

    /** Scrolls to the footer and stops there, twice, as a user does: the list asks for the next page. */
    private static void scrollToEnd(WsLoadMoreListView list) {
        // Measures and lays out the list at its current size so visible positions are computed
        // before scrolling.
        list.measure(View.MeasureSpec.makeMeasureSpec(list.getWidth(), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(list.getHeight(), View.MeasureSpec.EXACTLY));
        list.layout(list.getLeft(), list.getTop(), list.getRight(), list.getBottom());
        // Scrolls one list height at a time, at most 20 times, until the last adapter position,
        // the footer, is visible.
        for (int i = 0; i < 20 && list.getLastVisiblePosition() < list.getCount() - 1; i++) list.scrollListBy(list.getHeight());
        list.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        list.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
    }

    private static void pullDown(WsSwipeRefreshAndLoadMoreLayout layout) {
        long t = SystemClock.uptimeMillis();
        // A down at y=10 and an up at y=400 100 ms later make a 390-pixel downward drag, which the
        // layout takes as a pull to refresh.
        layout.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 10, 0));
        layout.onTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 100, 400, 0));
    }

    private static String target(Intent i) {
        // Web pages are told apart by their _url extra, other screens by their activity class
        // name.
        return i.hasExtra("_url") ? i.getStringExtra("_url") : i.getComponent().getClassName();
    }

    /** First page, the next pages each asked for once, the end of the list, refresh from the first page. */
    private void pages(WsListViewActivity a, String mod, String action, int total) {
        WsLoadMoreListView list = (WsLoadMoreListView) a.getListView();
        assertEquals(10, rows(list));
        // Ceiling division, and the loop asks one page past the data: 12 rows give 2, so n=1
        // brings 12 rows and n=2 adds none; 23 rows give 3, so n=1 brings 20, n=2 brings 23 and
        // n=3 adds none.
        int pages = (total + 9) / 10;
        for (int p = 1; p <= pages; p++) {
            // Rows expected after page p arrives, capped by the total.
            final int want = Math.min(total, (p + 1) * 10);
            scrollToEnd(list);
            final String n = String.valueOf(p);
            // Each page must be asked for exactly once, so a second load-more for the same page
            // makes the wait fail.
            idleUntil(() -> requests(mod, action, n) == 1 && rows(list) == want && !list.isLoading());
        }
        Set<String> ids = new HashSet<String>();
        // All row ids must differ, so no page was appended twice.
        for (int i = 0; i < total; i++) ids.add(row(list, i).get("id"));
        assertEquals(total, ids.size());
        TextView hint = (TextView) list.findViewById(R.id.footer_hint_textview);
        assertEquals("只有这么多啦", hint.getText().toString());

        // A pull-down must cause exactly one more n=0 request and bring the rows back to 10;
        // scrolling again makes this test's second n=1 request, with min(total, 20) rows.
        int first = requests(mod, action, "0");
        pullDown((WsSwipeRefreshAndLoadMoreLayout) list.getParent());
        idleUntil(() -> requests(mod, action, "0") == first + 1 && rows(list) == 10);
        scrollToEnd(list);
        idleUntil(() -> requests(mod, action, "1") == 2 && rows(list) == Math.min(total, 20));
    }

    @Test
    public void pendingAuthorizationsPageRefreshAndOpenTheSignature() {
        signIn(ZHANG);
        ToBeAuthorizedActivity a = Robolectric.buildActivity(ToBeAuthorizedActivity.class,
                new Intent().putExtra("type", "1")).setup().get();
        // The type 1 list starts with ten rows of twelve, and its header shows the title for that
        // kind.
        idleUntil(() -> a.getListView() != null && rows(a.getListView()) == 10);
        assertEquals("个体工商户登记待授权", ((TextView) a.findViewById(R.id.ws_header_center)).getText().toString());
        pages(a, "yw_sqlist", "getSqYwlist", 12);
        // the 12th row, of the second page, opens the signature of its application
        String id = row(a.getListView(), 11).get("id");
        // With no header views, position 11 is the twelfth row; it opens SignatureActivity with
        // that row's id as sqlist_id and finishes the list.
        a.getListView().performItemClick(null, 11, 11);
        Intent next = nextStarted(a);
        assertEquals("com.pririnix.app.yewubanli.activity.SignatureActivity", target(next));
        assertEquals(id, next.getStringExtra("sqlist_id"));
        assertTrue(a.isFinishing());
    }

    @Test
    public void aPendingRowSignedLeavesThePendingList() {
        signIn(ZHANG);
        Intent type2 = new Intent().putExtra("type", "2");
        ToBeAuthorizedActivity a = Robolectric.buildActivity(ToBeAuthorizedActivity.class, type2).setup().get();
        // The type 2 list holds a single row.
        idleUntil(() -> a.getListView() != null && rows(a.getListView()) == 1);
        a.getListView().performItemClick(null, 0, 0);
        SignatureActivity sig = Robolectric.buildActivity(SignatureActivity.class, nextStarted(a)).setup().get();
        // Advances the main looper by 300 ms, then waits for the sign button to be enabled with
        // its label.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        TextView btn = sig.findViewById(R.id.btn_signature);
        idleUntil(() -> btn.isEnabled() && "同意并签名".equals(btn.getText().toString()));
        btn.performClick();
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Delivers result code 20 with an image path and the backend url as pre for the intent the
        // signature screen started; the screen then submits the signature.
        shadowOf(sig).receiveResult(nextStarted(sig), 20, new Intent().putExtra("path", "/files/qz.png").putExtra("pre", backend.url()));
        idleUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != confirm);
        // The signature is sent for row 214 in SqlistOfSq, and a new type 2 list then shows the
        // empty placeholder.
        assertEquals("214", lastRequest("mysqlist", "SqlistOfSq").p("id"));
        View empty = Robolectric.buildActivity(ToBeAuthorizedActivity.class, type2).setup().get().findViewById(R.id.ws_placeholder);
        idleUntil(() -> empty.getVisibility() == View.VISIBLE);
    }

    @Test
    public void agencyListPagesRefreshAndOpensARow() {
        signIn(ZHANG);
        AgencyActivity a = Robolectric.buildActivity(AgencyActivity.class).setup().get();
        idleUntil(() -> a.getListView() != null && rows(a.getListView()) == 10);
        // 23 agency rows need three pages; position 12, the thirteenth row, then opens its own
        // page url.
        pages(a, "rz_yw_list", "yw_list", 23);
        a.getListView().performItemClick(null, 12, 12);
        assertEquals("http://m.app.example/yw/agency-13.html", target(nextStarted(a)));
    }

    @Test
    public void aReturnClearsOnlyThisPagesReloadFlag() {
        signIn(ZHANG);
        ActivityController<AgencyActivity> c = Robolectric.buildActivity(AgencyActivity.class).setup();
        // activityname holds comma-separated screen names; resuming AgencyActivity removes only
        // its own entry.
        Global.changeUserUtil().setactivityname("HomeAgencyActivity,AgencyActivity");
        c.pause().resume();
        assertEquals("HomeAgencyActivity", Global.changeUserUtil().getactivityname());
    }

    @Test
    public void emptyAnswersShowTheEmptyView() {
        signIn(ZHANG);
        // The type 3 pending list of the first user and the agency list of the second user both
        // come back empty, and each shows the placeholder with the no-data text.
        ToBeAuthorizedActivity t = Robolectric.buildActivity(ToBeAuthorizedActivity.class,
                new Intent().putExtra("type", "3")).setup().get();
        signIn(LI);
        AgencyActivity a = Robolectric.buildActivity(AgencyActivity.class).setup().get();
        for (Activity act : new Activity[]{t, a}) {
            View empty = act.findViewById(R.id.ws_placeholder);
            idleUntil(() -> empty.getVisibility() == View.VISIBLE);
            assertEquals("暂无数据", ((TextView) act.findViewById(R.id.ws_no_data_text)).getText().toString());
        }
    }

    @Test
    public void myBusinessRowsOpenTheirLinkOrToast() {
        signIn(LI);
        MyBusinessActivity a = Robolectric.buildActivity(MyBusinessActivity.class).setup().get();
        idleUntil(() -> a.getListView() != null && rows(a.getListView()) == 3);
        // Each row carries a nums count; tapping the third row only shows a toast and starts
        // nothing, while the first row opens its list page.
        assertEquals("13", row(a.getListView(), 0).get("nums"));
        a.getListView().performItemClick(null, 2, 2);
        assertEquals("暂无相关业务", lastToast());
        assertNull(shadowOf(a).getNextStartedActivity());
        a.getListView().performItemClick(null, 0, 0);
        assertEquals("http://m.app.example/yw/list-1.html", target(nextStarted(a)));
    }

    @Test
    public void myAuthorizationsOpenThePendingListOfTheirKind() {
        signIn(ZHANG);
        MyAuthorizationActivity a = Robolectric.buildActivity(MyAuthorizationActivity.class).setup().get();
        idleUntil(() -> a.getListView() != null && rows(a.getListView()) == 3);
        assertEquals("12", row(a.getListView(), 0).get("nums"));
        a.getListView().performItemClick(null, 2, 2);
        assertEquals("暂无相关授权", lastToast());
        // The first row opens the pending list with type 1, the extra ToBeAuthorizedActivity reads
        // to choose its kind.
        a.getListView().performItemClick(null, 0, 0);
        Intent next = nextStarted(a);
        assertEquals(ToBeAuthorizedActivity.class.getName(), target(next));
        assertEquals("1", next.getStringExtra("type"));
    }

    @Test
    public void myRightsShowTheUserAndOpenOnlyActiveRows() {
        signIn(LI);
        MyProfileActivity a = Robolectric.buildActivity(MyProfileActivity.class).setup().get();
        ListView list = (ListView) a.findViewById(R.id.lv_my_profile);
        idleUntil(() -> list.getAdapter() != null);
        // Rows 1 and 2 show the user's name and phone; tapping row 1 starts nothing, while row 6
        // opens the password change screen.
        assertEquals("李四", row(list, 1).get("name"));
        assertEquals("13800000002", row(list, 2).get("name"));
        list.performItemClick(null, 1, 1);
        assertNull(shadowOf(a).getNextStartedActivity());
        list.performItemClick(null, 6, 6);
        assertEquals("com.pririnix.app.yewubanli.activity.ForGetPassWord", target(nextStarted(a)));
    }

    @Test
    public void identityInputReturnsNameAndNumber() {
        // The ywid passed in comes back unchanged, with the typed name and number, under result
        // code 3 as the screen finishes.
        ActivityController<IdentityInputActivity> c = Robolectric.buildActivity(IdentityInputActivity.class,
                new Intent().putExtra("ywid", "7")).setup();
        IdentityInputActivity a = c.get();
        ((TextView) a.findViewById(R.id.et_fullname)).setText("张三");
        ((TextView) a.findViewById(R.id.et_number)).setText("130102199001011234");
        a.findViewById(R.id.btn_nextstep).performClick();
        assertTrue(a.isFinishing());
        assertEquals(3, shadowOf(a).getResultCode());
        Intent r = shadowOf(a).getResultIntent();
        assertEquals("张三", r.getStringExtra("mIdName"));
        assertEquals("130102199001011234", r.getStringExtra("mIdNo"));
        assertEquals("7", r.getStringExtra("ywid"));
    }
}
