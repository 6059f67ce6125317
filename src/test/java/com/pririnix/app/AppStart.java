/*
 * Smoke run of the app's start. It starts the back end on a free port and points the app at it
 * through the ws.server property, then takes the launcher activity from the manifest. It follows a
 * chain of up to five screens, each one started by the screen before it. For each screen it waits
 * about 1.5 seconds and prints its class and texts, then renders the last screen at 480 by 800
 * into a PNG. The back end and the property are removed even when a step fails.
 */
package com.pririnix.app;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.pririnix.backend.Backend;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;
import java.time.Duration;

/**
 * The start (README: mvn -q test -Dtest=AppStart): the back end on a free port, the manifest's launcher
 * under Robolectric, each screen it reaches with its visible texts, a screenshot in target/start.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

    @Test
    public void start() throws Exception {
        // Passing 0 asks for a free port, so runs never clash over a fixed one.
        Backend backend = new Backend().start(0);
        System.setProperty("ws.server", backend.url());
        try {
            Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage("com.pririnix.app");
            // The first activity in this package that answers MAIN with LAUNCHER is the one
            // started.
            String launcher = org.robolectric.RuntimeEnvironment.getApplication().getPackageManager()
                    .queryIntentActivities(launch, 0).get(0).activityInfo.name;
            Intent next = new Intent().setClassName("com.pririnix.app", launcher);
            Activity shown = null;
            // At most five screens are visited, and the chain ends early when a screen starts
            // nothing else.
            for (int i = 0; next != null && i < 5; i++) {
                Activity a = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
                // the splash's delay and the server's answers
                for (int t = 0; t < 15; t++) {
                    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
                    Thread.sleep(100);
                }
                System.out.println("screen: " + a.getClass().getName());
                print(a.getWindow().getDecorView());
                shown = a;
                // getNextStartedActivity returns null when the screen started nothing, and that
                // ends the loop.
                next = shadowOf(a).getNextStartedActivity();
            }
            // shown is never null here, because the loop always runs at least once with the
            // launcher intent.
            View v = shown.getWindow().getDecorView();
            // Measuring and laying out by hand gives the decor view a fixed 480 by 800 size before
            // it is drawn into the bitmap of the same size.
            v.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
            v.layout(0, 0, 480, 800);
            Bitmap b = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
            v.draw(new Canvas(b));
            try (FileOutputStream o = new FileOutputStream("target/start.png")) {
                b.compress(Bitmap.CompressFormat.PNG, 100, o);
            }
            System.out.println("screenshot: target/start.png");
        } finally {
            // Clearing the property keeps later tests in the same JVM from reaching a stopped
            // server.
            backend.stop();
            System.clearProperty("ws.server");
        }
    }

    private static void print(View v) {
        // Hidden views are skipped together with all their children. Every shown TextView with
        // text is printed, buttons and edit fields included, and groups are walked depth-first.
        if (!v.isShown()) return;
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
            System.out.println("  " + ((TextView) v).getText());
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) print(((ViewGroup) v).getChildAt(i));
        }
    }
}
