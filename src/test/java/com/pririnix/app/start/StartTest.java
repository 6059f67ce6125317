/*
 * Covers the splash screen's routing and the logged-in home screen. The splash helper builds the
 * splash, waits for a device id to be stored, moves the main looper past the splash delay and
 * returns the class of the activity it started. The splash tests call it with and without a
 * session, after a stored version change and after the cred value is cleared, checking which ids
 * and versions persist. The home tests check the grid size against the home arrays in the backend
 * data, the news flipper and the start alert across pause and resume, the message for an unknown
 * token, and the update dialog that opens the download url.
 */
package com.pririnix.app.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.GridView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.pririnix.app.AppTestBase;
import com.pririnix.app.HomeAgencyActivity;
import com.pririnix.app.JournalismActivity;
import com.pririnix.app.NewNowAgencyHomeActivity;
import com.pririnix.app.R;
import com.pririnix.app.yewubanli.splash.StartUpActivtiy;
import com.ws.app.base.config.Global;
import com.ws.app.base.web.WebActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.Map;

/** The splash's route and the logged-in home. */
public class StartTest extends AppTestBase {

    /** Starts the splash, lets its delay pass and returns the screen it opened. */
    private static String splash() {
        StartUpActivtiy a = Robolectric.buildActivity(StartUpActivtiy.class).setup().get();
        // Waiting for a non-empty d_id lets the splash's background work finish before the clock
        // is moved.
        idleUntil(() -> !Global.getSpGlobalUtil().getD_id().isEmpty());
        // Advances the main looper by one second so the delayed route runs; after that the splash
        // must be finishing.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        assertTrue(a.isFinishing());
        return shadowOf(a).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void splashRoutesBySessionAndStoresVersionAndDeviceId() {
        // Without a session the splash opens the landing screen and records the current version as
        // the last one.
        assertEquals(HomeAgencyActivity.class.getName(), splash());
        assertEquals(Global.getVersion(), Global.getSpGlobalUtil().getLastVersion());
        // The stored encryption value is the only_id sent with spConfig/config.
        String onlyId = Global.getSpGlobalUtil().getEncryption();
        assertEquals(onlyId, lastRequest("spConfig", "config").p("only_id"));
        String did = Global.getSpGlobalUtil().getD_id();

        // With a session a second splash opens home and keeps the same only_id and device id
        // instead of making new ones.
        signIn("13800000001");
        assertEquals(NewNowAgencyHomeActivity.class.getName(), splash());
        assertEquals(onlyId, Global.getSpGlobalUtil().getEncryption());
        assertEquals(did, Global.getSpGlobalUtil().getD_id());
    }

    @Test
    public void splashAfterUpdateOrWithoutSessionGoesToLanding() {
        signIn("13800000002");
        // A stored version of "0" differs from the current one, so even a signed-in user goes to
        // landing, and the stored version is updated.
        Global.getSpGlobalUtil().setLastVersion("0");
        assertEquals(HomeAgencyActivity.class.getName(), splash());
        assertEquals(Global.getVersion(), Global.getSpGlobalUtil().getLastVersion());
        // An empty setCredAc value on its own also sends the splash to landing.
        Global.getSpUserUtil().setCredAc("");
        assertEquals(HomeAgencyActivity.class.getName(), splash());
    }

    @Test
    public void homeShowsGridAndNewsOpensLinksAlertOnce() {
        signIn("13800000001");
        ActivityController<NewNowAgencyHomeActivity> c = Robolectric.buildActivity(NewNowAgencyHomeActivity.class).setup();
        NewNowAgencyHomeActivity a = c.get();
        idleUntil(() -> a.findViewById(R.id.newaghome_gridview) != null);
        GridView grid = a.findViewById(R.id.newaghome_gridview);
        // The expected grid size adds up every home array found in any top-level object of the
        // backend data, so it follows the seeded data.
        int homeRows = 0;
        for (Map.Entry<String, JsonElement> e : backend.data.entrySet()) {
            if (e.getValue().isJsonObject() && e.getValue().getAsJsonObject().has("home")) {
                homeRows += e.getValue().getAsJsonObject().getAsJsonArray("home").size();
            }
        }
        assertEquals(homeRows, grid.getAdapter().getCount());
        // The first grid cell, checked by its title, opens the news list later in this test.
        assertEquals("新闻公告", ((TextView) grid.getAdapter().getView(0, null, grid).findViewWithTag("title")).getText());
        ViewFlipper flipper = a.findViewById(R.id.newaghome_news_viewflipper);
        // On first start the flipper holds three news items and exactly one dialog has been shown.
        assertEquals(3, flipper.getChildCount());
        assertEquals(1, ShadowDialog.getShownDialogs().size());

        // back on the page: the news are asked again and not piled up, the alert does not come again
        JsonObject fresh = new JsonObject();
        fresh.addProperty("type", "4");
        fresh.addProperty("title", "最新通知");
        fresh.addProperty("comfrom", "业务办理");
        fresh.addProperty("url", "http://news.app.example/news-new.html");
        // Replaces the first start news entry and keeps the old one, which is put back at the end
        // so later tests see the seeded data.
        JsonElement first = backend.data.getAsJsonObject("start").getAsJsonArray("news").set(0, fresh);
        // After resume the first flipper item shows the new title, while the child count stays at
        // three and no second dialog appears.
        c.pause().resume();
        idleUntil(() -> "最新通知".equals(((TextView) flipper.getChildAt(0).findViewById(R.id.moreservice_news_text1)).getText().toString()));
        assertEquals(3, flipper.getChildCount());
        assertEquals(1, ShadowDialog.getShownDialogs().size());

        // A flipper item opens WebActivity with the entry's url in _url, and the first grid cell
        // opens the news list activity.
        flipper.getChildAt(0).performClick();
        Intent web = shadowOf(a).getNextStartedActivity();
        assertEquals(WebActivity.class.getName(), web.getComponent().getClassName());
        assertEquals("http://news.app.example/news-new.html", web.getStringExtra("_url"));
        grid.getAdapter().getView(0, null, grid).performClick();
        assertEquals(JournalismActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        backend.data.getAsJsonObject("start").getAsJsonArray("news").set(0, first);
    }

    @Test
    public void homeWithUnknownTokenShowsServerMessage() {
        signIn("13800000001");
        // A token the backend does not know makes home show the server's message and never build
        // the grid.
        Global.getSpUserUtil().setCredAc("stale");
        NewNowAgencyHomeActivity a = Robolectric.buildActivity(NewNowAgencyHomeActivity.class).setup().get();
        idleUntil(() -> "登录已失效,请重新登录".equals(lastToast()));
        assertNull(a.findViewById(R.id.newaghome_gridview));
    }

    @Test
    public void homeOffersANewerVersionForDownload() {
        signIn("13800000002");
        JsonObject update = backend.data.getAsJsonObject("start").getAsJsonObject("update");
        // A version one above the app's version code makes home offer an update; the wait needs
        // two shown dialogs, the start alert and the update dialog.
        update.addProperty("version", String.valueOf(Global.getVersionCode() + 1));
        NewNowAgencyHomeActivity a = Robolectric.buildActivity(NewNowAgencyHomeActivity.class).setup().get();
        idleUntil(() -> lastRequest("update", "index") != null && ShadowDialog.getShownDialogs().size() == 2);
        // The version is reset as soon as the dialog appears so the shared backend data offers no
        // update to other tests.
        update.addProperty("version", Global.getVersion());
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("发现新版本", shadowOf(d).getTitle().toString());
        // The positive button starts an ACTION_VIEW intent whose data is the update url.
        d.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idleUntil(() -> Intent.ACTION_VIEW.equals(shadowOf(a).peekNextStartedActivity().getAction()));
        assertEquals(update.get("url").getAsString(), shadowOf(a).getNextStartedActivity().getDataString());
    }
}
