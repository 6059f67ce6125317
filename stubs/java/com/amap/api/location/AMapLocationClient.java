// Stand-in for the AMap location SDK (com.amap.api.location): answers from the fixes Android's LocationManager
// holds (the newest last known one, GPS first when asked), city and district through android.location.Geocoder,
// and an error code when there is no fix or no permission. The answer comes on the main thread.
package com.amap.api.location;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

import java.util.List;
import java.util.Locale;

public class AMapLocationClient {

    private final Context context;
    private AMapLocationListener listener;
    private AMapLocationClientOption option = new AMapLocationClientOption();

    public AMapLocationClient(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public void setLocationListener(AMapLocationListener listener) {
        this.listener = listener;
    }

    public void setLocationOption(AMapLocationClientOption option) {
        this.option = option;
    }

    /**
     * This stub locates once per call from the last known fixes and reads only gpsFirst and
     * needAddress from the option. The AMap SDK keeps locating at its interval unless onceLocation
     * is set, and it uses the mode, sensor and wifi options.
     */
    public void startLocation() {
        final AMapLocationClientOption opt = option;
        new Thread(new Runnable() {
            @Override
            public void run() {
                final AMapLocation answer = locate(opt);
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        if (listener != null) listener.onLocationChanged(answer);
                    }
                });
            }
        }).start();
    }

    private AMapLocation locate(AMapLocationClientOption opt) {
        LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        Location best = null;
        try {
            for (String provider : lm.getAllProviders()) {
                Location l = lm.getLastKnownLocation(provider);
                if (l == null) continue;
                if (opt.gpsFirst && LocationManager.GPS_PROVIDER.equals(provider)) {
                    best = l;
                    break;
                }
                if (best == null || l.getTime() > best.getTime()) best = l;
            }
        } catch (SecurityException e) {
            return new AMapLocation(AMapLocation.ERROR_CODE_FAILURE_LOCATION_PERMISSION);
        }
        if (best == null) return new AMapLocation(AMapLocation.ERROR_CODE_FAILURE_NOENOUGHSATELLITES);
        String city = "";
        String district = "";
        if (opt.needAddress && Geocoder.isPresent()) {
            try {
                List<Address> found = new Geocoder(context, Locale.CHINA).getFromLocation(best.getLatitude(), best.getLongitude(), 1);
                if (found != null && !found.isEmpty()) {
                    Address a = found.get(0);
                    city = a.getLocality() != null ? a.getLocality() : "";
                    district = a.getSubLocality() != null ? a.getSubLocality() : "";
                }
            } catch (Exception e) {
                // no address: the fix alone
            }
        }
        return new AMapLocation(best, city, district);
    }
}
