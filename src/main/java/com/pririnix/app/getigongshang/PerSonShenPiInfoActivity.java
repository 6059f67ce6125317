/*
 * Lets the user pick a region entry from a server list and then opens GtJiGouXuanZeActivity for
 * it. The list is first loaded for a fixed default city. Location permission is requested at the
 * same time, and once it is granted a single AMap location fix reloads the list for the detected
 * city plus district. Each row's layout is chosen from its type field. The latest instance is kept
 * in a static field so that guanbi can close it from elsewhere.
 */
package com.pririnix.app.getigongshang;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.pririnix.app.R;
import com.cylezo.view.activity.WsListViewActivity;
import com.cylezo.view.adapter.WsViewAdapter;
import com.ws.app.base.config.Global;
import com.ws.app.http.GetHtmlRunnable;
import com.ws.app.http.Httpbackdata;
import com.ws.app.http.Logger;
import com.ws.app.http.ThreadPoolUtils;
import com.yanzhenjie.permission.AndPermission;
import com.yanzhenjie.permission.PermissionNo;
import com.yanzhenjie.permission.PermissionYes;
import com.zhy.view.flowlayout.TagFlowLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class PerSonShenPiInfoActivity extends WsListViewActivity {


    private TagFlowLayout tagselect_TagFlowLayout;
    private View mHead;
    private Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
        }
    };
    private String jgid;
    public AMapLocationClient mLocationClient = null;
    public AMapLocationClientOption mLocationOption = null;
    private String city;
    /**
     * Read from the intent and passed on unchanged to the next screen as its t extra.
     */
    private String t;
    private LayoutInflater mInflater;
    private ArrayList<HashMap<String, String>> maps;
    private String weizhi;
    private TextView textView;


    private Double s_lat;
    private Double s_lon;
    /**
     * Holds the most recently created instance for guanbi; it is assigned in onCreate.
     */
    private static Context context;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getIntent().hasExtra("t")){
            t=getIntent().getStringExtra("t");
        }

        context =PerSonShenPiInfoActivity.this;
        getWsWiewDelegate().setHeadercenter("选择相关区域");
        // The permission request and the default-city load start together; if a location fix
        // arrives later, its reload replaces the list.
        findPermission();


        initdata("石家庄市");

    }

    private void initdata(String cityname) {
        String[] key = new String[]{"mod", "action", "cityname", "u_token"};
        String[] value = new String[]{"gs_getDiqu", "index", cityname, Global.getUtoken()};
        ThreadPoolUtils.getStrFromServer("https://api.example/api.php?_v=1", key, value, mHandler, new GetHtmlRunnable.CallBack() {
            @Override
            public void loadSuccess(Httpbackdata httpbackdata) {
                renderView(httpbackdata.getDataMap());
                initAdapterData(httpbackdata.getDataListArray(), new WsViewAdapter.IWsViewGetLayoutId() {
                    @Override
                    public int getLayoutId(HashMap<String, String> map, int position) {
                        // Rows of type 1, 2 or 4 get their own layouts; any other value, such as
                        // 3, falls through to item_xian.
                        if (map.get("type").equals("1")) {
                            return R.layout.iitem2_sousuojigou;
                        } else if (map.get("type").equals("2")) {
                            return R.layout.iitem77_sousuojigou;
                        } else if (map.get("type").equals("4")) {
                            return R.layout.iitem6_sousuojigou;
                        }
                        return R.layout.item_xian;
                    }
                });
            }

            @Override
            public void loadError(String error) {
                PerSonShenPiInfoActivity.this.showLong(error);
            }
        });
    }


    @Override
    public void onReLoadContent() {
        // Reloading always uses the default city, not the last located one.
        initdata("石家庄市");
    }


    public void findPermission() {
        // Request code 100 ties this request to getYes and getNo through their annotations, and
        // the override below hands the results to the library.
        AndPermission.with(this)
                .requestCode(100)
                .permission(Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION)
                .send();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        /**
         * 不要忘记添加。
         */
        AndPermission.onRequestPermissionsResult(this, requestCode, permissions, grantResults);
    }

    @PermissionYes(100)
    private void getYes(List<String> grantedPermissions) {
        // Location tracking starts only from here, so without a granted permission the list keeps
        // the default city.
        init();
    }

    @PermissionNo(100)
    private void getNo(List<String> deniedPermissions) {
        // 用户否定了你的权限申请。
        // 你可以用以下api吧用户引导到setting去打开：
        if (AndPermission.hasAlwaysDeniedPermission(this, deniedPermissions)) {
            // The settings dialog appears only when the denial is permanent; a plain denial just
            // leaves the default city list on screen.
            AndPermission.defaultSettingDialog(this, 1).show();
        }

    }

    public AMapLocationListener mLocationListener = new AMapLocationListener() {
        @Override
        public void onLocationChanged(AMapLocation aMapLocation) {
            if (null != aMapLocation) {
                Logger.e("aMapLocation.getErrorCode()", aMapLocation.getErrorCode() + "");

                // An error code of 0 means a usable fix; any other code is only logged, and the
                // list keeps its current city.
                if (aMapLocation.getErrorCode() == 0) {
                    s_lat = aMapLocation.getLatitude();
                    s_lon = aMapLocation.getLongitude();
                    city = aMapLocation.getDistrict();
                    // City and district names are joined without a separator, and the result
                    // becomes the cityname parameter of the reload.
                    weizhi = aMapLocation.getCity() + city;

                    initdata(weizhi);
                }
            }
        }
    };


    public void init() {

        //初始化client
        mLocationClient = new AMapLocationClient(this);
        mLocationOption = getDefaultOption();
        //设置定位监听
        mLocationClient.setLocationListener(mLocationListener);
        //设置定位参数
        mLocationClient.setLocationOption(mLocationOption);
        // 在单次定位情况下，定位无论成功与否，都无需调用stopLocation()方法移除请求，定位sdk内部会移除
        mLocationClient.startLocation();
    }



    /**
     * 默认的定位参数
     */
    private AMapLocationClientOption getDefaultOption() {
        // setNeedAddress(true) is what fills getCity and getDistrict for the listener, and
        // setOnceLocation(true) makes startLocation deliver one fix.
        AMapLocationClientOption mOption = new AMapLocationClientOption();
        mOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);//可选，设置定位模式，可选的模式有高精度、仅设备、仅网络
        mOption.setGpsFirst(false);//可选，设置是否gps优先，只在高精度模式下有效
        mOption.setNeedAddress(true);//可选，设置是否返回逆地理地址信息
        mOption.setOnceLocation(true);//可选，设置是否单次定位
        mOption.setOnceLocationLatest(false);//可选，设置是否等待wifi刷新
        // This is called on the class rather than on mOption, so the protocol is not stored in
        // this option object.
        AMapLocationClientOption.setLocationProtocol(AMapLocationClientOption.AMapLocationProtocol.HTTP);//可选， 设置网络请求的协议。可选HTTP或者HTTPS
        mOption.setSensorEnable(false);//可选，设置是否使用传感器
        mOption.setWifiScan(true); //可选，设置是否开启wifi扫描
        return mOption;
    }

    /**
     * Takes the row's id as jgid and forwards it together with t; the view argument is unused.
     */
    public void sousuojigou(View view, HashMap<String, String> map) {
        jgid = map.get("id");
        startActivity(new Intent(this, GtJiGouXuanZeActivity.class).putExtra("jgid", jgid).putExtra("t",t));
    }

    public static void guanbi() {
        // Does nothing before any instance is created, because a null context is not an Activity.
        if (context instanceof Activity) {
            ((Activity) context).finish();
        }
    }
}
