/*
 * Opens the hybrid H5 screen through the router and checks its start URL, its event routing and
 * its close event. The host screen routes a credcmd link with _pre=1, which names the activity by
 * its full class name, and passes the startUrl parameter percent-encoded. An Apicloud event
 * carries another encoded router link, which starts a screen with _refer set to root.
 * ApicloudClose finishes the screen.
 */
package com.ws.app.cloud;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.pririnix.app.AppTestBase;
import com.pririnix.app.TongxunluCeshi;
import com.pririnix.backend.Backend;
import com.ws.app.base.config.Global;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.net.URLEncoder;

public class APICloudActivityTest extends AppTestBase {

    @Test
    public void opensWithStartUrlRoutesEventsAndCloses() throws Exception {
        TongxunluCeshi host = Robolectric.buildActivity(TongxunluCeshi.class).setup().get();
        Global.parseUrlShow("credcmd://?_pre=1&_a=com.ws.app.cloud.APICloudActivity&startUrl="
                + URLEncoder.encode("http://h5.example/app/index.html", "UTF-8"), host);
        Intent in = nextStarted(host);
        assertEquals(APICloudActivity.class.getName(), in.getComponent().getClassName());
        APICloudActivity h5 = Robolectric.buildActivity(APICloudActivity.class, in).setup().get();
        // The WebView is found as the first child of the content frame, not by an id of its own.
        WebView page = (WebView) ((ViewGroup) h5.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals("http://h5.example/app/index.html", shadowOf(page).getLastLoadedUrl());

        // The router link is sent percent-encoded as the event value.
        h5.sendEvent("Apicloud", URLEncoder.encode(Backend.screen(TongxunluCeshi.class.getName(), "id", "9"), "UTF-8"));
        Intent next = nextStarted(h5);
        assertEquals(TongxunluCeshi.class.getName(), next.getComponent().getClassName());
        assertEquals("9", next.getStringExtra("id"));
        assertEquals("root", next.getStringExtra("_refer"));

        h5.sendEvent("ApicloudClose", "");
        // Finishing is waited for rather than checked at once.
        idleUntil(h5::isFinishing);
    }
}
