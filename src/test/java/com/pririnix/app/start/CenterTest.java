/*
 * Robolectric tests that open the personal centre and the more-services hub, compare their rows
 * with the entry arrays in the back end's data, and click the first row to see what it starts. The
 * personal centre test also changes the user on the back end to see a pause and resume redraw it.
 * It then logs out and checks the cleared credentials and the screens that close.
 */
package com.pririnix.app.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.pririnix.app.AppTestBase;
import com.pririnix.app.HomeAgencyActivity;
import com.pririnix.app.NewNowAgencyHomeActivity;
import com.pririnix.app.PersonalCenterActivity;
import com.pririnix.app.moreservice.activity.MoreServiceActivity;
import com.ws.app.base.config.Global;
import com.ws.app.base.web.WebActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

/** The personal centre with its logout, and the more-services hub: rows that other areas own. */
public class CenterTest extends AppTestBase {

    /** The area's entry rows, from the back end's data. */
    private static JsonArray entries(String section, String key) {
        return backend.data.getAsJsonObject(section).getAsJsonArray(key);
    }

    private static String text(Activity a, String tag) {
        return ((TextView) a.getWindow().getDecorView().findViewWithTag(tag)).getText().toString();
    }

    /** Clicks the first row and checks what it opened. */
    private static void opensARow(Activity a, ListView lv, JsonArray rows) {
        String url = rows.get(0).getAsJsonObject().get("url").getAsString();
        // A credcmd url names its screen in the _a query parameter, which the regex extracts; e.g.
        // credcmd:open?_a=Foo&b=1 gives Foo, and a url without _a= is left whole. Any other url
        // expects WebActivity with the url in _url.
        String target = url.startsWith("credcmd") ? url.replaceAll(".*[?&]_a=([^&]*).*", "$1") : WebActivity.class.getName();
        // Position getHeaderViewsCount is the first entry row, whether or not the list has
        // headers.
        lv.getAdapter().getView(lv.getHeaderViewsCount(), null, lv).performClick();
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(target, next.getComponent().getClassName());
        if (!url.startsWith("credcmd")) assertEquals(url, next.getStringExtra("_url"));
    }

    @Test
    public void personalCentreShowsUserRefreshesAndLogsOut() {
        JsonArray rows = entries("account", "center");
        signIn("13800000001");
        // The home activity is created first so the logout can be seen finishing it too.
        NewNowAgencyHomeActivity home = Robolectric.buildActivity(NewNowAgencyHomeActivity.class).setup().get();
        ActivityController<PersonalCenterActivity> c = Robolectric.buildActivity(PersonalCenterActivity.class).setup();
        PersonalCenterActivity a = c.get();
        idleUntil(() -> a.getListView() != null && a.getListView().getAdapter() != null);
        assertEquals("张三", text(a, "showname"));
        assertEquals("13800000001", text(a, "u_phone"));
        // The centre's adapter holds two items beyond the back end's entries.
        assertEquals(rows.size(), a.getListView().getAdapter().getCount() - 2);

        JsonObject user = backend.userByPhone("13800000001");
        user.addProperty("showname", "张三丰");
        // Pausing and resuming reloads the user, so the name changed on the back end appears; it
        // is then set back for the checks that follow.
        c.pause().resume();
        idleUntil(() -> "张三丰".equals(text(a, "showname")));
        user.addProperty("showname", "张三");
        opensARow(a, a.getListView(), rows);

        a.getWindow().getDecorView().findViewWithTag(";exit").performClick();
        // Confirming the logout dialog finishes the centre, starts the agency home and empties the
        // token and the stored account value.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idleUntil(a::isFinishing);
        assertEquals(HomeAgencyActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        assertEquals("", Global.getUtoken());
        assertEquals("", Global.getSpUserUtil().getDdleAc());
        assertTrue(home.isFinishing());
    }

    @Test
    public void moreServicesShowsEntriesAndOneOpensItsScreen() {
        JsonArray rows = entries("more", "services");
        signIn("13800000002");
        MoreServiceActivity a = Robolectric.buildActivity(MoreServiceActivity.class).setup().get();
        idleUntil(() -> a.getListView() != null && a.getListView().getAdapter() != null);
        // Unlike the centre, the hub's adapter count equals the entries, with no extra items.
        assertEquals(rows.size(), a.getListView().getAdapter().getCount());
        View first = a.getListView().getAdapter().getView(0, null, a.getListView());
        assertEquals(rows.get(0).getAsJsonObject().get("title").getAsString(), ((TextView) first.findViewWithTag("title")).getText().toString());
        opensARow(a, a.getListView(), rows);
    }
}
