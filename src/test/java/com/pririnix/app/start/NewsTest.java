/*
 * Drives the news list screen against the test backend and checks what it shows and what it sends.
 * The three helpers read state: rows counts only the data rows behind the list's header wrapper,
 * requests counts logged backend requests for one mod, and news reads one field of the i-th seeded
 * start/news entry, so the expected values follow the backend data instead of fixed text. The
 * tests cover the first page and its row layouts, the carousel, load-more and refresh paging with
 * the page index sent as n, a row opening the share page and both of its share paths, and a failed
 * load-more that leaves the list usable.
 */
package com.pririnix.app.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.pririnix.app.AppTestBase;
import com.pririnix.app.JournalismActivity;
import com.pririnix.app.R;
import com.pririnix.app.utils.Web_shareActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/** The news list, its paging and carousel, and the share page a row opens. */
public class NewsTest extends AppTestBase {


    /**
     * The cast relies on the list having header or footer views, which makes ListView wrap its
     * adapter; the wrapped adapter's count leaves those views out.
     */
    private static int rows(ListView lv) {
        return ((HeaderViewListAdapter) lv.getAdapter()).getWrappedAdapter().getCount();
    }

    private static int requests(String mod) {
        // Counts while holding the log's monitor, the same lock the other test helpers take, so
        // the stream does not see the log change mid-count.
        synchronized (backend.log) {
            return (int) backend.log.stream().filter(r -> r.p("mod").equals(mod)).count();
        }
    }

    private static String news(int i, String key) {
        // Walks start, then news, then index i, then key in the backend JSON; an index past the
        // array or a missing key throws instead of yielding null.
        return backend.data.getAsJsonObject("start").getAsJsonArray("news").get(i).getAsJsonObject().get(key).getAsString();
    }

    @Test
    public void newsKindsPagingCarouselRowOpensSharePageWhichShares() {
        signIn("13800000001");
        JournalismActivity a = Robolectric.buildActivity(JournalismActivity.class).setup().get();
        // The list and its adapter exist only once the first page has arrived, so both are waited
        // for before any row is read.
        idleUntil(() -> a.getListView() != null && a.getListView().getAdapter() != null);
        ListView lv = a.getListView();
        assertEquals(10, rows(lv));
        // Adapter positions on the list include the headers, so data row k sits at position h + k.
        int h = lv.getHeaderViewsCount();
        // The first four data rows use different layouts: the first shows its entry's title and
        // has no img1 view, the second has an img3 view, the third is a horizontal LinearLayout
        // and the fourth a vertical one without img3.
        View four = lv.getAdapter().getView(h, null, lv), three = lv.getAdapter().getView(h + 1, null, lv);
        View two = lv.getAdapter().getView(h + 2, null, lv), one = lv.getAdapter().getView(h + 3, null, lv);
        assertEquals(news(0, "title"), ((TextView) four.findViewWithTag("title")).getText().toString());
        assertNull(four.findViewWithTag("img1"));
        assertNotNull(three.findViewWithTag("img3"));
        assertEquals(LinearLayout.HORIZONTAL, ((LinearLayout) two).getOrientation());
        assertEquals(LinearLayout.VERTICAL, ((LinearLayout) one).getOrientation());
        assertNull(one.findViewWithTag("img3"));

        // The carousel pager must hold two pages and show the expected description text.
        ViewPager vp = a.findViewById(R.id.vp_viewpage);
        assertEquals(2, vp.getAdapter().getCount());
        assertEquals("开户代办 一次办好", ((TextView) a.findViewById(R.id.tv_viewpage_desc)).getText().toString());

        // Load-more asks for the second page, sent as n=1 because pages count from 0, and the rows
        // grow from 10 to 13.
        a.onLoadMore();
        idleUntil(() -> rows(lv) == 13);
        assertEquals("1", lastRequest("sp_news", "index").p("n"));
        // Position h + 11 is the twelfth data row, which came from the second page; it opens the
        // share page with that entry's url in _url.
        lv.performItemClick(null, h + 11, 0);
        Intent page = shadowOf(a).getNextStartedActivity();
        assertEquals(Web_shareActivity.class.getName(), page.getComponent().getClassName());
        assertEquals(news(11, "url"), page.getStringExtra("_url"));

        // The captured intent is passed back in, so the share page gets the same _url extra.
        Web_shareActivity web = Robolectric.buildActivity(Web_shareActivity.class, page).setup().get();
        // The menu is opened with web_more first, then onClickMenu is given a plain View that
        // carries the menu item's id.
        web.findViewById(R.id.web_more).performClick();
        View other = new View(web);
        other.setId(R.id.neiye_wy_xuanx_qch);
        web.onClickMenu(other);
        // This item logs an sp_share request with t=spnews and starts a chooser; its wrapped send
        // intent carries the entry's title as subject and text that contains comfrom and ends with
        // the url.
        Intent chooser = nextStarted(web);
        assertEquals("spnews", lastRequest("sp_share", "index").p("t"));
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(news(11, "title"), send.getStringExtra(Intent.EXTRA_SUBJECT));
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).contains(news(11, "comfrom")));
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).endsWith(news(11, "url")));

        // The second item shares through the backend instead: once a share request is logged,
        // dong/sharelink must carry the url as link, and the success toast must show.
        web.findViewById(R.id.web_more).performClick();
        View ppy = new View(web);
        ppy.setId(R.id.neiye_wy_xuanx_fasonggpy);
        web.onClickMenu(ppy);
        idleUntil(() -> lastRequest("share", "") != null);
        assertEquals(news(11, "url"), lastRequest("dong", "sharelink").p("link"));
        assertEquals("分享成功", lastToast());
    }

    @Test
    public void refreshAndResumeStartAgainFromTheFirstPage() {
        // The controller is kept so the same activity can be paused and resumed later.
        ActivityController<JournalismActivity> c = Robolectric.buildActivity(JournalismActivity.class).setup();
        JournalismActivity a = c.get();
        idleUntil(() -> a.getListView() != null && a.getListView().getAdapter() != null);
        a.onLoadMore();
        idleUntil(() -> rows(a.getListView()) == 13);
        // Refresh drops the extra page: the rows go back to 10 and the request asks for n=0.
        a.onRefresh();
        idleUntil(() -> rows(a.getListView()) == 10);
        assertEquals("0", lastRequest("sp_news", "index").p("n"));
        a.onLoadMore();
        idleUntil(() -> rows(a.getListView()) == 13);
        // The count is taken before pausing, so the wait needs exactly one new sp_news request
        // from resume along with the list back at ten rows.
        int before = requests("sp_news");
        c.pause().resume();
        idleUntil(() -> requests("sp_news") == before + 1 && rows(a.getListView()) == 10);
        // After the reload, position h + 9 still maps to the tenth news entry's url.
        a.getListView().performItemClick(null, a.getListView().getHeaderViewsCount() + 9, 0);
        assertEquals(news(9, "url"), shadowOf(a).getNextStartedActivity().getStringExtra("_url"));
    }

    @Test
    public void failedLoadMoreKeepsTheRowsAndItsPage() {
        JournalismActivity a = Robolectric.buildActivity(JournalismActivity.class).setup().get();
        idleUntil(() -> a.getListView() != null && a.getListView().getAdapter() != null);
        // Points the server property at an unreachable local address so this load-more fails; the
        // property is restored right after the wait so later requests reach the backend again.
        System.setProperty("ws.server", "http://127.0.0.1:1");
        a.onLoadMore();
        TextView footer = a.findViewById(R.id.footer_hint_textview);
        // The wait ends either when the list is hidden or when the footer shows its end text; the
        // next assertion rules out the first case.
        idleUntil(() -> !a.getListView().isShown() || "只有这么多啦".contentEquals(footer.getText()));
        System.setProperty("ws.server", backend.url());
        assertTrue(a.getListView().isShown());
        // The retry still asks for page 1, so the failed attempt did not advance the page index,
        // and it brings the rows to 13.
        a.onLoadMore();
        idleUntil(() -> rows(a.getListView()) == 13);
        assertEquals("1", lastRequest("sp_news", "index").p("n"));
    }
}
