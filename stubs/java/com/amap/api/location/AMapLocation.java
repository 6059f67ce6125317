// Stand-in for the AMap location SDK (com.amap.api.location): a fix with its city and district, or an error code.
package com.amap.api.location;

import android.location.Location;

public class AMapLocation extends Location {

    /** 缺少定位权限 */
    public static final int ERROR_CODE_FAILURE_LOCATION_PERMISSION = 12;
    /** 没有可用的定位结果 */
    public static final int ERROR_CODE_FAILURE_NOENOUGHSATELLITES = 13;

    private int errorCode;
    private String city = "";
    private String district = "";

    AMapLocation(Location fix, String city, String district) {
        super(fix);
        this.city = city;
        this.district = district;
    }

    AMapLocation(int errorCode) {
        super("amap");
        this.errorCode = errorCode;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getCity() {
        return city;
    }

    public String getDistrict() {
        return district;
    }
}
