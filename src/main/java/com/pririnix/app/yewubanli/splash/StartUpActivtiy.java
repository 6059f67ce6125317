/*
 * Shows the splash screen full screen, makes sure a generated value is stored in the shared
 * preferences, and starts two background requests through ThreadPoolUtils. One request stores a
 * d_did value from the server config, and the other swaps the local splash image for one loaded
 * from a server image URL. A one-second delayed message then opens NewNowAgencyHomeActivity when
 * the user token is non-empty and the stored last version matches the current one. Otherwise it
 * opens HomeAgencyActivity and records the current version. Both requests share mHandler, and
 * their callbacks run independently of the delayed route choice.
 */
package com.pririnix.app.yewubanli.splash;

import android.app.Activity;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.pririnix.app.HomeAgencyActivity;
import com.pririnix.app.NewNowAgencyHomeActivity;
import com.pririnix.app.R;
import com.pririnix.app.yewubanli.utils.Encryption;
import com.ws.app.base.activity.CommonActivity;
import com.ws.app.base.config.Global;
import com.ws.app.http.DefaultCallBack;
import com.ws.app.http.GetHtmlRunnable;
import com.ws.app.http.Httpbackdata;
import com.ws.app.http.Logger;
import com.ws.app.http.ThreadPoolUtils;
import com.ws.app.utils.StringUtils;
import com.ws.app.utils.imgutil.ImageUtil;

/**
 * 启动页面
 */
public class StartUpActivtiy extends CommonActivity {
    private ImageView iv_spia;
    /**
     * Passed to both server requests; its handleMessage only calls super, so it handles no
     * messages of its own.
     */
    private Handler mHandler = new Handler() {

        /*
         * (non-Javadoc)
         *
         * @see android.os.Handler#handleMessage(android.os.Message)
         */
        @Override
        public void handleMessage(final Message msg) {
            super.handleMessage(msg);

        }
    };

    /*
     * (non-Javadoc)
     *
     * @see
     * com.ws.app.base.activity.CommonActivity#onCreate(android.os.Bundle)
     */
    @SuppressWarnings("deprecation")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The translucent status flag is added before the no-title and fullscreen flags, so all
        // three are in place before the layout is set below.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        // 去掉标题栏
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        this.setContentView(R.layout.activity_spia);
        // The value is generated only when none is stored, and it must be in place before initData
        // runs, because initData sends it as only_id.
        if (StringUtils.isEmpty(Global.getSpGlobalUtil().getEncryption())) {
            Global.getSpGlobalUtil().setEncryption(Encryption.encryption());
        }
        initData();
        iv_spia = (ImageView) findViewById(R.id.iv_spia);
        // The bundled drawable is shown first, so the screen has an image while the server image
        // is being fetched.
        iv_spia.setImageBitmap(ImageUtil.readBitMap(this, R.drawable.sple));
        // Must follow the findViewById above, because inind writes to iv_spia in both of its
        // branches.
        inind();
        // The launch route is chosen after a fixed 1000 ms delay, whether or not the server calls
        // have finished, unless the splash was closed first.
        Handler handler = new Handler(new Handler.Callback() {

            @Override
            public boolean handleMessage(Message arg0) {
                // The user left with back before the delay ended: no home screen is opened.
                if (isFinishing()) {
                    return false;
                }
                String version = Global.getVersion();
                String lastVersion = Global.getSpGlobalUtil().getLastVersion();
                // 已登录且版本未变时直接进入主页
                if (!Global.getUtoken().equals("") && version.equals(lastVersion)) {
                    StartUpActivtiy.this.startActivity(new Intent(StartUpActivtiy.this.getApplicationContext(), NewNowAgencyHomeActivity.class));
                    StartUpActivtiy.this.finish();
                } else {
                    StartUpActivtiy.this.startActivity(new Intent(StartUpActivtiy.this.getApplicationContext(), HomeAgencyActivity.class));
                    // The version is recorded only on this branch, so the next launch with a
                    // non-empty token and an unchanged version takes the first route.
                    Global.getSpGlobalUtil().setLastVersion(version);
                    StartUpActivtiy.this.finish();
                }
                return false;
            }
        });
        // The message what value 0 is never read by the callback; only the delay matters.
        handler.sendEmptyMessageDelayed(0, 1000);
    }

    private void inind() {

        ConnectivityManager con = (ConnectivityManager) getSystemService(Activity.CONNECTIVITY_SERVICE);

        NetworkInfo networkinfo = con.getActiveNetworkInfo();
        String[] titles = new String[]{"mod", "action"};
        String[] values = new String[]{"shanping", "index"};

        // Without an active, available network no request is sent; the local image is set again
        // and a long toast asks the user to connect.
        if (networkinfo == null || !networkinfo.isAvailable()) {
            iv_spia.setImageBitmap(ImageUtil.readBitMap(this, R.drawable.sple));
            showLong("请连接网络！");
        } else {
            // Sends mod=shanping and action=index; on success the imgurl entry of the data map is
            // loaded into iv_spia, and on error the local image stays.
            ThreadPoolUtils.getStrFromServer("https://server.example/api.php?_v=1", titles, values, mHandler, new DefaultCallBack() {
                @Override
                public void loadSuccess(Httpbackdata result) {

                    ImageLoader.getInstance().displayImage(result.getDataMapValueByKey("imgurl"), iv_spia);

                }

                @Override
                public void loadError(String errStr) {
                    //没有步骤
                }
            });

        }
    }

    /*
     * (non-Javadoc)
     *
     * @see android.app.Activity#onBackPressed()
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Calling finish makes isFinishing return true, which the delayed route check reads.
        this.finish();
    }


    /**
     * 从服务器获取数据，保存到SharedPreferences里边，这里放可变参数数据
     */
    private void initData() {
        String[] param_names = new String[]{"mod", "action", "only_id"};
        String[] param_values = new String[]{"spConfig", "config", Global.getSpGlobalUtil().getEncryption()};
        // Sends mod=spConfig, action=config and the stored value as only_id; on success d_did from
        // the data map is stored with setD_id and logged, and on error the stored value is left as
        // it was.
        ThreadPoolUtils.getStrFromServer("https://server.example/api.php?_v=1", param_names, param_values, this.mHandler, new GetHtmlRunnable.CallBack() {
            @Override
            public void loadSuccess(Httpbackdata result) {
                Global.getSpGlobalUtil().setD_id(result.getDataMapValueByKey("d_did"));
                Logger.e("StartUp", result.getDataMapValueByKey("d_did"));
            }

            @Override
            public void loadError(String errStr) {
                //没有步骤
            }
        });

    }
}
