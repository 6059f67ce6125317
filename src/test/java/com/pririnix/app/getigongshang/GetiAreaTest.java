/*
 * Checks how PerSonShenPiInfoActivity picks an area. It first lists the rows for 石家庄市; once
 * location permission is granted, it reads the last known GPS location, turns it into a city and
 * district through Geocoder, and reloads with that place. PlaceGeocoder replaces Geocoder and
 * answers every lookup with the static city and district that fixAt stores together with the
 * location, so fixAt must run before areas(). The row helpers come from GetiTest.
 */
package com.pririnix.app.getigongshang;

import static com.pririnix.app.getigongshang.GetiTest.clickRow;
import static com.pririnix.app.getigongshang.GetiTest.count;
import static com.pririnix.app.getigongshang.GetiTest.rows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.widget.ListView;

import com.pririnix.app.AppTestBase;
import com.pririnix.app.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

/** Choosing the area: the given city first, then the located one (a fix in LocationManager, its address from Geocoder). */
@Config(shadows = GetiAreaTest.PlaceGeocoder.class)
public class GetiAreaTest extends AppTestBase {

    /** The address Geocoder gives for any fix. */
    @Implements(Geocoder.class)
    public static class PlaceGeocoder {
        /**
         * These are static because Robolectric makes a shadow for each Geocoder the app builds, so
         * the values have to be in place before any of them exist.
         */
        static String city;
        static String district;

        /**
         * Makes Geocoder.isPresent() report true, so the screen treats address lookup as
         * available.
         */
        @Implementation
        protected static boolean isPresent() {
            return true;
        }

        /**
         * Ignores the coordinates and max, and returns one Address in the China locale with
         * locality city and sub-locality district. Both are null until fixAt sets them.
         */
        @Implementation
        protected List<Address> getFromLocation(double lat, double lon, int max) {
            Address a = new Address(Locale.CHINA);
            a.setLocality(city);
            a.setSubLocality(district);
            return Collections.singletonList(a);
        }
    }

    static void fixAt(String city, String district) {
        PlaceGeocoder.city = city;
        PlaceGeocoder.district = district;
        // The coordinates only need to exist, since PlaceGeocoder ignores them; the place that
        // counts is in the statics set above.
        Location l = new Location(LocationManager.GPS_PROVIDER);
        l.setLatitude(38.04);
        l.setLongitude(114.51);
        l.setTime(System.currentTimeMillis());
        shadowOf(RuntimeEnvironment.getApplication().getSystemService(LocationManager.class)).setLastKnownLocation(LocationManager.GPS_PROVIDER, l);
    }

    /** Opens the area screen for the given city's list, then the user allows the location. */
    static PerSonShenPiInfoActivity areas() {
        // The screen opens from the home item. It must reach four rows from a first request that
        // asks only for 石家庄市, before any location is used.
        PerSonShenPiInfoActivity a = Robolectric.buildActivity(PerSonShenPiInfoActivity.class, homeItem("个体户设立")).setup().get();
        idleUntil(() -> a.findViewById(R.id.ws_listview) != null && count((ListView) a.findViewById(R.id.ws_listview)) == 4);
        assertEquals("石家庄市", lastRequest("gs_getDiqu", "index").p("cityname"));
        // When no permission request was made, as can happen once the permission was already
        // granted earlier in the same test, the screen is returned as is.
        ShadowActivity.PermissionsRequest asked = shadowOf(a).getLastRequestedPermission();
        if (asked == null) return a;
        Application app = RuntimeEnvironment.getApplication();
        // The permissions are granted to the application first, so later permission checks pass.
        // Then the result is delivered to the screen as if the user allowed every requested
        // permission.
        shadowOf(app).grantPermissions(asked.requestedPermissions);
        int[] granted = new int[asked.requestedPermissions.length];
        java.util.Arrays.fill(granted, PackageManager.PERMISSION_GRANTED);
        a.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, granted);
        return a;
    }

    /**
     * Reads one key of row i's HashMap as text, from the unwrapped adapter.
     */
    static String row(ListView list, int i, String key) {
        return ((HashMap<?, ?>) rows(list).getItem(i)).get(key).toString();
    }

    @Test
    public void theLocatedAreaLeadsToItsInstitutionsAndTheShopNameForm() {
        signIn("13800000001");
        fixAt("石家庄市", "长安区");
        PerSonShenPiInfoActivity a = areas();
        ListView list = (ListView) a.findViewById(R.id.ws_listview);
        // A located district with service brings six rows and a request for 石家庄市长安区. Row 0's title
        // shows the located place, and rows 1 to 4 carry types 4, 3, 1 and 2.
        idleUntil(() -> count(list) == 6);
        assertEquals("石家庄市长安区", lastRequest("gs_getDiqu", "index").p("cityname"));
        assertEquals("当前定位: 石家庄市长安区|4|3|1|2", row(list, 0, "title") + "|" + row(list, 1, "type") + "|"
                + row(list, 2, "type") + "|" + row(list, 3, "type") + "|" + row(list, 4, "type"));
        // Row 1 (type 4) leads to GtJiGouXuanZeActivity with jgid 101 and t 1. The institution
        // list there has two rows, and row 1 opens AddShanghuNameActivity with name_id 1 and
        // jg_sub 1012 next to the same jgid.
        clickRow(list, 1);
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(GtJiGouXuanZeActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("101|1", next.getStringExtra("jgid") + "|" + next.getStringExtra("t"));

        GtJiGouXuanZeActivity jg = Robolectric.buildActivity(GtJiGouXuanZeActivity.class, next).setup().get();
        idleUntil(() -> jg.findViewById(R.id.ws_listview) != null && count((ListView) jg.findViewById(R.id.ws_listview)) == 2);
        ListView jgs = (ListView) jg.findViewById(R.id.ws_listview);
        assertEquals("建北市场监督管理所", row(jgs, 1, "title"));
        clickRow(jgs, 1);
        Intent form = nextStarted(jg);
        assertEquals(AddShanghuNameActivity.class.getName(), form.getComponent().getClassName());
        assertEquals("101|1|1012", form.getStringExtra("jgid") + "|" + form.getStringExtra("name_id") + "|" + form.getStringExtra("jg_sub"));
    }

    // no fix: the city's list stays; a located city without the service: its message
    @Test
    public void withoutAFixOrWithoutServiceTheCitysListStays() {
        signIn("13800000001");
        // 保定市 is located but has no service there: the toast names city and district, and the four
        // rows for 石家庄市 remain.
        fixAt("保定市", "莲池区");
        PerSonShenPiInfoActivity a = areas();
        idleUntil(() -> "保定市莲池区暂未开通个体工商户业务".equals(lastToast()));
        assertEquals(4, count((ListView) a.findViewById(R.id.ws_listview)));

        // A null last known location leaves nothing to locate.
        shadowOf(RuntimeEnvironment.getApplication().getSystemService(LocationManager.class)).setLastKnownLocation(LocationManager.GPS_PROVIDER, null);
        PerSonShenPiInfoActivity b = areas();
        // Twenty 50 ms steps let one second of posted work run. There is no condition to wait for,
        // so the checks below confirm that the request stayed on 石家庄市 and the list on four rows.
        for (int i = 0; i < 20; i++) shadowOf(b.getMainLooper()).idleFor(java.time.Duration.ofMillis(50));
        assertEquals("石家庄市", lastRequest("gs_getDiqu", "index").p("cityname"));
        assertTrue(count((ListView) b.findViewById(R.id.ws_listview)) == 4);
    }
}
