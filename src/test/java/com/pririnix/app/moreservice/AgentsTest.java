/*
 * Robolectric tests for the agent list, the agent detail and the lawyer detail screens, run
 * against the back end the tests sign in to, with requests read back through lastRequest. hubRow
 * opens the more-services hub, clicks the row whose title-tagged view matches, and returns the
 * intent that click started, so screens are launched the way the hub launches them. Rows are
 * checked through their tag flow layouts and tagged views. Clicks on those views are checked by
 * the intents they start: a detail screen, a dialer or a web chat. The follow test opens the
 * detail twice to see that the change is kept by the back end.
 */
package com.pririnix.app.moreservice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.pririnix.app.AppTestBase;
import com.pririnix.app.R;
import com.pririnix.app.moreservice.activity.DaiBanRenDetailActivity;
import com.pririnix.app.moreservice.activity.DaiBanRenInfoActivity;
import com.pririnix.app.moreservice.activity.LawyerDetailActivity;
import com.pririnix.app.moreservice.activity.MoreServiceActivity;
import com.ws.app.base.config.Global;
import com.ws.app.base.web.WebActivity;
import com.zhy.view.flowlayout.TagFlowLayout;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.List;

public class AgentsTest extends AppTestBase {

    /** The intent the more-services hub's row with this title starts. */
    static Intent hubRow(String title) {
        MoreServiceActivity hub = Robolectric.buildActivity(MoreServiceActivity.class).setup().get();
        // The list and its adapter must both exist before the loop reads the count, so the
        // condition checks them in that order.
        idleUntil(() -> hub.getListView() != null && hub.getListView().getAdapter() != null);
        ListView list = hub.getListView();
        // The loop does not stop at a match, so every row with that title is clicked, and a row
        // without a title-tagged view is skipped rather than cast.
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // The adapter builds a new row view for each position, so the click does not depend on
            // which rows the ListView has laid out.
            View row = list.getAdapter().getView(i, null, list);
            if (withTag(row, "title") != null && title.contentEquals(((TextView) withTag(row, "title")).getText())) {
                row.performClick();
            }
        }
        return nextStarted(hub);
    }

    /**
     * Collects the texts of a TagFlowLayout's children in order; every child must be a TextView,
     * and a layout with no children yields an empty list, printed as [] in the assertions.
     */
    static List<String> tags(View root, int id) {
        ViewGroup flow = (TagFlowLayout) root.findViewById(id);
        List<String> out = new ArrayList<String>();
        for (int i = 0; i < flow.getChildCount(); i++) out.add(((TextView) flow.getChildAt(i)).getText().toString());
        return out;
    }

    /**
     * findViewWithTag checks root and its descendants and returns null when none matches, which
     * callers test before casting.
     */
    static View withTag(View root, String tag) {
        return root.findViewWithTag(tag);
    }

    @Test
    public void agentRowsShowTheirOwnTagsAndOpenTheirDetail() {
        signIn("13800000001");
        Intent start = hubRow("找代办人");
        DaiBanRenInfoActivity a = Robolectric.buildActivity(DaiBanRenInfoActivity.class, start).setup().get();
        idleUntil(() -> a.getListView() != null && a.getListView().getAdapter() != null);
        ListView list = a.getListView();
        // The list holds three agents, and the tagged header text states the same count.
        assertEquals(3, list.getAdapter().getCount());
        assertEquals("共3位代办人为您服务", ((TextView) withTag(a.getWindow().getDecorView(), "desc")).getText().toString());
        View[] rows = new View[3];
        for (int i = 0; i < 3; i++) rows[i] = list.getAdapter().getView(i, null, list);
        assertEquals("[公司注册, 工商变更]", tags(rows[0], R.id.item_lawyerinfo_TagFlowLayout).toString());
        assertEquals("[个体户, 税务登记, 银行开户]", tags(rows[1], R.id.item_lawyerinfo_TagFlowLayout).toString());
        // The third agent has no tags, yet its row still carries a contact view, used below.
        assertEquals("[]", tags(rows[2], R.id.item_lawyerinfo_TagFlowLayout).toString());

        // Clicking the second row opens the detail screen with that agent's id as a string extra.
        rows[1].performClick();
        Intent detail = nextStarted(a);
        assertEquals(DaiBanRenDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("102", detail.getStringExtra("id"));

        // The contact view of the third row starts a dial intent with its own number instead of
        // opening the detail.
        withTag(rows[2], ";lianxita").performClick();
        Intent dial = nextStarted(a);
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:13900000103", dial.getDataString());
    }

    @Test
    public void agentDetailShowsTheOneAskedForAndItsContactsAct() {
        signIn("13800000002");
        Intent start = new Intent(Intent.ACTION_VIEW).putExtra("id", "102");
        DaiBanRenDetailActivity a = Robolectric.buildActivity(DaiBanRenDetailActivity.class, start).setup().get();
        View root = a.getWsWiewDelegate().getRoot();
        // The name view is waited for first, so the second wait can cast it and read its text
        // without a null check.
        idleUntil(() -> withTag(root, "name") != null);
        idleUntil(() -> "刘强".contentEquals(((TextView) withTag(root, "name")).getText()));
        // The detail asked the lawyer_info endpoint for the id taken from the intent extra.
        assertEquals("102", lastRequest("lawyer", "lawyer_info").p("id"));
        assertEquals("[个体户, 税务登记, 银行开户]", tags(root, R.id.item_lawyerdetail_TagFlowLayout).toString());

        withTag(root, ";dianhualianxi").performClick();
        assertEquals("tel:13900000102", nextStarted(a).getDataString());
        // Online contact opens WebActivity, with the chat page and the agent id in the _url extra.
        withTag(root, ";zaixianlianxi").performClick();
        Intent chat = nextStarted(a);
        assertEquals(WebActivity.class.getName(), chat.getComponent().getClassName());
        assertEquals("http://m.app.example/chat.html?id=102", chat.getStringExtra("_url"));

        // The follow button's tag joins two values with a semicolon; before the click it shows the
        // not-followed label, and after it the followed label plus a success toast.
        TextView follow = (TextView) withTag(root, "guanzhu;guanzhuta");
        assertEquals("关注他", follow.getText().toString());
        follow.performClick();
        idleUntil(() -> "已关注".contentEquals(follow.getText()));
        assertEquals("关注成功", lastToast());

        // the server keeps it: the detail opened again shows it
        DaiBanRenDetailActivity again = Robolectric.buildActivity(DaiBanRenDetailActivity.class, start).setup().get();
        // A second activity built from the same intent reads the follow state anew, so the
        // followed label can only come from what the server stored.
        View root2 = again.getWsWiewDelegate().getRoot();
        idleUntil(() -> withTag(root2, "guanzhu;guanzhuta") != null);
        idleUntil(() -> "已关注".contentEquals(((TextView) withTag(root2, "guanzhu;guanzhuta")).getText()));
    }

    @Test
    public void lawyerDetailFromTheHubShowsTitleAndTags() {
        signIn("13800000001");
        LawyerDetailActivity a = Robolectric.buildActivity(LawyerDetailActivity.class, hubRow("推荐律师")).setup().get();
        View root = a.getWsWiewDelegate().getRoot();
        // The header title appears after setup, so the view is waited for before its text.
        idleUntil(() -> root.findViewById(R.id.tv_center) != null);
        idleUntil(() -> "律师详情".contentEquals(((TextView) root.findViewById(R.id.tv_center)).getText()));
        assertEquals("赵律师", ((TextView) withTag(root, "name")).getText().toString());
        assertEquals("[合同纠纷, 公司法务]", tags(root, R.id.item_lawyerdetail_TagFlowLayout).toString());
        // The detail reached through the hub's lawyer row requests lawyer_info with id 201.
        assertEquals("201", lastRequest("lawyer", "lawyer_info").p("id"));
    }

    @Test
    public void unknownAgentOrTokenIsRefused() {
        signIn("13800000001");
        LawyerDetailActivity a = Robolectric.buildActivity(LawyerDetailActivity.class,
                new Intent().putExtra("id", "999")).setup().get();
        // An id the back end does not know yields a not-found toast, and the root view is left
        // hidden.
        idleUntil(() -> "没有找到这位代办人".equals(lastToast()));
        assertTrue(a.getWsWiewDelegate().getRoot().getVisibility() != View.VISIBLE);

        // With a credential the back end does not accept, opening the agent list ends in the
        // expired-login toast; the activity itself is not kept.
        Global.getSpUserUtil().setCredAc("unknown");
        Robolectric.buildActivity(DaiBanRenInfoActivity.class).setup();
        idleUntil(() -> "登录已失效,请重新登录".equals(lastToast()));
    }
}
