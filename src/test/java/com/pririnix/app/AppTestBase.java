package com.pririnix.app;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.GridView;

import com.google.gson.JsonObject;
import com.pririnix.backend.Backend;
import com.ws.app.base.config.Global;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.HashMap;
import java.util.function.BooleanSupplier;

/** Runs each test class against its own back-end stand-in on a free port. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

    protected static Backend backend;

    @BeforeClass
    public static void startBackend() throws Exception {
        // Each test class gets its own back end, on a port the system picks, and its URL in
        // "ws.server" before any test builds a screen.
        backend = new Backend().start(0);
        System.setProperty("ws.server", backend.url());
    }

    @AfterClass
    public static void stopBackend() {
        backend.stop();
        System.clearProperty("ws.server");
    }

    /** Global keeps the preferences of the previous test's application. */
    @Before
    public void forgetPreferences() throws Exception {
        // Nulls both static fields so that Global builds them again for the current test's
        // application.
        for (String f : new String[]{"mSpGlobalUtil", "mSpUtil"}) {
            java.lang.reflect.Field field = Global.class.getDeclaredField(f);
            field.setAccessible(true);
            field.set(null, null);
        }
    }

    /** Runs the main looper until the condition holds; the answers come from other threads. */
    protected static void idleUntil(BooleanSupplier condition) {
        // A 20 s limit overall; past it the test fails instead of hanging.
        long end = System.currentTimeMillis() + 20000;
        while (true) {
            // idle runs only what is already due on the main looper. The sleep lets other threads
            // post their answers before the next round.
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) return;
            if (System.currentTimeMillis() > end) fail("timed out waiting");
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }

    /** The session the app keeps after a login: the user's id and token in its preferences. */
    protected static String signIn(String phone) {
        // The token comes straight from the back end, with no login screen. The same token is
        // stored under both setters.
        JsonObject u = backend.userByPhone(phone);
        String token = backend.issueToken(u);
        Global.changeLoginUser(u.get("id").getAsString());
        Global.getSpUserUtil().setCredAc(token);
        Global.getSpUserUtil().setDdleAc(token);
        return token;
    }

    /** Opens a screen with these String extras (key, value, ...). */
    protected static <T extends Activity> T open(Class<T> cls, String... extras) {
        Intent i = new Intent();
        // Reads the extras as key/value pairs; a trailing key with no value is dropped.
        for (int k = 0; k + 1 < extras.length; k += 2) i.putExtra(extras[k], extras[k + 1]);
        return Robolectric.buildActivity(cls, i).setup().get();
    }

    /** Taps the home's grid item of this title, as a user enters an area; returns what it starts. */
    protected static Intent homeItem(String title) {
        NewNowAgencyHomeActivity home = Robolectric.buildActivity(NewNowAgencyHomeActivity.class).setup().get();
        // The grid's adapter is not there right after setup(), so this waits for it before reading
        // items.
        idleUntil(() -> home.findViewById(R.id.newaghome_gridview) != null && ((GridView) home.findViewById(R.id.newaghome_gridview)).getAdapter() != null);
        GridView grid = (GridView) home.findViewById(R.id.newaghome_gridview);
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            // Items are maps keyed by "title". Every item with a matching title is clicked, each
            // through a fresh row view from getView.
            if (title.equals(((HashMap<?, ?>) grid.getAdapter().getItem(i)).get("title"))) grid.getAdapter().getView(i, null, grid).performClick();
        }
        return nextStarted(home);
    }

    /** Waits for the next screen the activity starts. */
    protected static Intent nextStarted(Activity activity) {
        final Intent[] next = new Intent[1];
        // getNextStartedActivity consumes the intent, so it is kept in the array the first time it
        // is non-null.
        idleUntil(() -> (next[0] = shadowOf(activity).getNextStartedActivity()) != null);
        return next[0];
    }

    protected static String lastToast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /** The last request the back end got with this mod and action. */
    protected static Backend.Req lastRequest(String mod, String action) {
        // Locked because back-end threads append to the log while the test reads it; the search
        // goes newest first.
        synchronized (backend.log) {
            for (int i = backend.log.size() - 1; i >= 0; i--) {
                Backend.Req r = backend.log.get(i);
                if (r.p("mod").equals(mod) && r.p("action").equals(action)) return r;
            }
        }
        // null when no request with this mod and action was logged.
        return null;
    }
}
