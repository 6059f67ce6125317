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
import com.pririnix.backend.Backend;
import com.ws.app.base.config.Global;
import com.ws.app.base.web.WebActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

/** The personal centre with its logout, and the more-services hub: rows that other areas own. */
public class CenterTest extends AppTestBase {

    /** The area's entry rows; two of ours when the area has written none yet. */
    private static JsonArray entries(String section, String key) {
        JsonObject s = backend.data.getAsJsonObject(section);
        if (!s.has(key) || s.getAsJsonArray(key).size() == 0) {
            JsonArray rows = new JsonArray();
            for (String[] r : new String[][]{{"帮助", "http://m.app.example/help.html"},
                    {"新闻公告", Backend.screen("com.pririnix.app.JournalismActivity")}}) {
                JsonObject row = new JsonObject();
                row.addProperty("title", r[0]);
                row.addProperty("img", "http://img.example/img/" + key + ".png");
                row.addProperty("url", r[1]);
                rows.add(row);
            }
            s.add(key, rows);
        }
        return s.getAsJsonArray(key);
    }

    private static String text(Activity a, String tag) {
        return ((TextView) a.getWindow().getDecorView().findViewWithTag(tag)).getText().toString();
    }

    /** Clicks the first row whose link opens something in this build and checks what it opened. */
    private static void opensARow(Activity a, ListView lv, JsonArray rows) {
        for (int i = 0; i < rows.size(); i++) {
            String url = rows.get(i).getAsJsonObject().get("url").getAsString();
            String target = url.startsWith("credcmd") ? url.replaceAll(".*[?&]_a=([^&]*).*", "$1") : WebActivity.class.getName();
            try {
                Class.forName(target);
            } catch (ClassNotFoundException e) {
                continue;
            }
            lv.getAdapter().getView(lv.getHeaderViewsCount() + i, null, lv).performClick();
            Intent next = shadowOf(a).getNextStartedActivity();
            assertEquals(target, next.getComponent().getClassName());
            if (!url.startsWith("credcmd")) assertEquals(url, next.getStringExtra("_url"));
            return;
        }
        throw new AssertionError("no row opens a screen of this build");
    }

    @Test
    public void personalCentreShowsUserRefreshesAndLogsOut() {
        JsonArray rows = entries("account", "center");
        signIn("13800000001");
        NewNowAgencyHomeActivity home = Robolectric.buildActivity(NewNowAgencyHomeActivity.class).setup().get();
        ActivityController<PersonalCenterActivity> c = Robolectric.buildActivity(PersonalCenterActivity.class).setup();
        PersonalCenterActivity a = c.get();
        idleUntil(() -> a.getListView() != null && a.getListView().getAdapter() != null);
        assertEquals("张三", text(a, "showname"));
        assertEquals("13800000001", text(a, "u_phone"));
        assertEquals(rows.size(), a.getListView().getAdapter().getCount() - 2);

        JsonObject user = backend.userByPhone("13800000001");
        user.addProperty("showname", "张三丰");
        c.pause().resume();
        idleUntil(() -> "张三丰".equals(text(a, "showname")));
        user.addProperty("showname", "张三");
        opensARow(a, a.getListView(), rows);

        a.getWindow().getDecorView().findViewWithTag(";exit").performClick();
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
        assertEquals(rows.size(), a.getListView().getAdapter().getCount());
        View first = a.getListView().getAdapter().getView(0, null, a.getListView());
        assertEquals(rows.get(0).getAsJsonObject().get("title").getAsString(), ((TextView) first.findViewWithTag("title")).getText().toString());
        opensARow(a, a.getListView(), rows);
    }
}
