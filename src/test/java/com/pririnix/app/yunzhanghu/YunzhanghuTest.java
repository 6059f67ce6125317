/*
 * Drives two paged list screens against the test backend, the appointments list and the seal
 * service list, and checks what their rows show. Each test signs in, opens a screen and waits for
 * the first page of 10 rows. It then pages on with onLoadMore to 12 rows, goes past the end, and
 * returns with onRefresh. The failure test swaps the stored credential for a stale one between
 * calls so that a page fails. It then restores the credential to check that the same page number
 * is asked for again, and that a failed first page offers the reload view.
 */
package com.pririnix.app.yunzhanghu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.graphics.Color;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.pririnix.app.AppTestBase;
import com.pririnix.app.R;
import com.pririnix.app.multicard.MulticardTest;
import com.ws.app.base.config.Global;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

public class YunzhanghuTest extends AppTestBase {

    /** Rows of the list, without its header and footer. */
    static int rows(ListView lv) {
        // Returns -1 while the list or its adapter is missing, so a wait on an exact count keeps
        // waiting instead of failing. For example, an adapter count of 12 with one header and one
        // footer gives 10.
        return lv == null || lv.getAdapter() == null ? -1
                : lv.getAdapter().getCount() - lv.getHeaderViewsCount() - lv.getFooterViewsCount();
    }

    static View row(ListView lv, int i) {
        // Shifts the index past the header views, so 0 is the first data row. No recycled view is
        // offered, so the adapter has to build the row anew.
        return lv.getAdapter().getView(i + lv.getHeaderViewsCount(), null, lv);
    }

    static boolean shows(View v, int id) {
        // Throws a NullPointerException if the view has no child with this id, so callers must
        // pass only ids that the row layout holds.
        return v.findViewById(id).getVisibility() == View.VISIBLE;
    }

    @Test
    public void appointmentsPageAndAlertRowShowsItsMessage() throws Exception {
        signIn("13800000001");
        SelectYWYYInfoActivity a = (SelectYWYYInfoActivity) MulticardTest.follow(homeItem("我的预约"));
        idleUntil(() -> rows(a.getListView()) == 10);
        // The first page is requested with n set to 0.
        assertEquals("0", lastRequest("ywyun", "myYueYlist").p("n"));
        assertEquals("我的预约", ((TextView) a.findViewById(R.id.ws_header_center)).getText().toString());
        View first = row(a.getListView(), 0);
        assertEquals("营业执照领取", ((TextView) first.findViewWithTag("title")).getText().toString());
        // The first row's view_2_2 is hidden, while the 12th row shows it after paging.
        assertFalse(shows(first, R.id.view_2_2));
        first.findViewById(R.id.selectyyibfo_tc).performClick();
        Dialog d = ShadowDialog.getLatestDialog();
        assertEquals("请携带法定代表人身份证原件到一号窗口领取",
                ((TextView) d.findViewById(R.id.dialog_agree_or_noff)).getText().toString());
        d.findViewById(R.id.tv_determineff).performClick();
        assertFalse(d.isShowing());
        // a row without an alert opens nothing
        row(a.getListView(), 2).findViewById(R.id.selectyyibfo_tc).performClick();
        // The latest dialog is still the first one, which shows that the tap on row 2 created no
        // dialog.
        assertEquals(d, ShadowDialog.getLatestDialog());

        a.onLoadMore();
        // The second page adds two rows, taking the list from 10 to 12.
        idleUntil(() -> rows(a.getListView()) == 12);
        assertFalse(shows(row(a.getListView(), 0), R.id.view_2_2));
        assertTrue(shows(row(a.getListView(), 11), R.id.view_2_2));
        // past the end: nothing added, the rows stay on screen
        a.onLoadMore();
        // The end is detected by the footer's hint text, because the row count does not change
        // there.
        idleUntil(() -> atEnd(a.getListView()));
        assertEquals(12, rows(a.getListView()));
        assertTrue(a.getListView().isShown());
        a.onRefresh();
        // Refresh leaves the list at the first page's 10 rows again.
        idleUntil(() -> rows(a.getListView()) == 10);
    }

    @Test
    public void sealRowsTakeTheirColourAndPage() throws Exception {
        signIn("13800000001");
        YinHangKeActivity a = (YinHangKeActivity) MulticardTest.follow(homeItem("刻章服务"));
        idleUntil(() -> rows(a.getListView()) == 10);
        TextView status = (TextView) row(a.getListView(), 2).findViewById(R.id.isKezhang);
        assertEquals("刻制中", status.getText().toString());
        // The status colour is compared as a parsed ARGB int, so alpha is full: 0xFFFF3C06.
        assertEquals(Color.parseColor("#FF3C06"), status.getCurrentTextColor());
        a.onLoadMore();
        idleUntil(() -> rows(a.getListView()) == 12);
        // The seal list's second page is requested with n set to 1.
        assertEquals("1", lastRequest("ywyun", "getlists").p("n"));
    }

    @Test
    public void failedPagesKeepTheRowsAndRetryTheSamePage() {
        String token = signIn("13800000001");
        SelectYWYYInfoActivity a = Robolectric.buildActivity(SelectYWYYInfoActivity.class).setup().get();
        idleUntil(() -> rows(a.getListView()) == 10);
        // A stale credential makes the next page request fail while the rows already loaded stay.
        Global.getSpUserUtil().setCredAc("stale");
        a.onLoadMore();
        idleUntil(() -> atEnd(a.getListView()));
        assertEquals(10, rows(a.getListView()));
        assertTrue(a.getListView().isShown());
        Global.getSpUserUtil().setCredAc(token);
        a.onLoadMore();
        idleUntil(() -> rows(a.getListView()) == 12);
        // n is 1 again, so the failed attempt did not advance the page counter.
        assertEquals("1", lastRequest("ywyun", "myYueYlist").p("n"));

        // a first page that fails shows the error view (no append to a list that is not there)
        Global.getSpUserUtil().setCredAc("stale");
        SelectYWYYInfoActivity s = Robolectric.buildActivity(SelectYWYYInfoActivity.class).setup().get();
        // The method reference looks up ws_reload once, right here, so the view must already
        // exist; only its visibility is polled.
        idleUntil(s.findViewById(R.id.ws_reload)::isShown);
        YinHangKeActivity k = Robolectric.buildActivity(YinHangKeActivity.class).setup().get();
        View reload = k.findViewById(R.id.ws_reload);
        idleUntil(reload::isShown);
        Global.getSpUserUtil().setCredAc(token);
        // With the credential restored, the reload tap fetches the first page again.
        reload.performClick();
        idleUntil(() -> rows(k.getListView()) == 10);
    }

    static boolean atEnd(ListView lv) {
        // Casts without a null check, so the list must already carry a footer holding
        // footer_hint_textview.
        return "只有这么多啦".equals(((TextView) lv.findViewById(R.id.footer_hint_textview)).getText().toString());
    }
}
