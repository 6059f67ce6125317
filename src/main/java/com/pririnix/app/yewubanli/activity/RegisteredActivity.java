/*
 * Registers a new account by phone number, SMS code and password. onCreate binds the views, then
 * initData asks the server whether to show the agreement link and wires the buttons. The code
 * button requests a code and, on success, disables itself and starts a one-second countdown driven
 * by the handler. The register button checks for empty fields in a fixed order before sending the
 * registration. On success, the returned account fields are stored in the shared user preferences,
 * login is marked as not needed, and the home screen opens as this one closes.
 */
package com.pririnix.app.yewubanli.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.InputType;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.pririnix.app.NewNowAgencyHomeActivity;
import com.pririnix.app.R;
import com.ws.app.base.activity.CommonActivity;
import com.ws.app.base.config.Global;
import com.ws.app.base.config.SharePreferenceUserUtil;
import com.ws.app.http.DefaultCallBack;
import com.ws.app.http.GetHtmlRunnable;
import com.ws.app.http.Httpbackdata;
import com.ws.app.http.ThreadPoolUtils;
import com.ws.app.utils.dialog.DialogUtil;

/**
 * Describe:注册界面
 */
public class RegisteredActivity extends CommonActivity {

    private EditText etPhone;
    private EditText etCode;
    private EditText etPass;
    private Button btnCode;
    private LinearLayout spll;
    private ImageView spiv_shown;
    private Button btnRegistered;
    /**
     * Password visibility state; it starts hidden and flips on each tap of spll.
     */
    private Boolean isShowPassword = false;
    private String mPass;
    private String phone;
    private String mCode;
    private LinearLayout llFanhui;
    /**
     * Message code the handler uses for countdown ticks.
     */
    private static final int THE_COUNTDOWN = 1;
    /**
     * Seconds left before a new code can be requested; reset to 60 when it reaches 0.
     */
    private int countdown = 60;
    private LinearLayout xieyi_ll_url;
    private TextView tv_xieyi;

    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case THE_COUNTDOWN:
                    // Each tick decrements first. The first message, sent right away, shows 59,
                    // and each later tick comes 1000 ms after the one before. After 59 seconds the
                    // count reaches 0, and the button is enabled again without scheduling another
                    // tick.
                    countdown--;
                    if (countdown != 0) {
                        btnCode.setText("重新获取" + countdown + "秒");
                        handler.sendEmptyMessageDelayed(THE_COUNTDOWN, 1000);
                    } else {
                        btnCode.setText("获取验证码");
                        btnCode.setBackgroundResource(R.drawable.shape_but_yzm);
                        btnCode.setEnabled(true);
                        btnCode.setTextColor(Color.parseColor("#36a1ff"));
                        // Restored so the next code request counts down from 60 again.
                        countdown = 60;
                    }

                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // ADJUST_PAN pans the window instead of resizing it, which keeps the focused field visible
        // above the soft keyboard.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        setContentView(R.layout.activity_registered);
        initViews();
        initData();
    }

    /**
     * Not an override of initView; onCreate calls it directly before initData, which needs
     * btnCode, btnRegistered, spll and xieyi_ll_url already found.
     */
    protected void initViews() {
        tv_xieyi = (TextView) findViewById(R.id.tv_xieyi);
        etPhone = (EditText) findViewById(R.id.et_phone);
        etCode = (EditText) findViewById(R.id.et_code);
        etPass = (EditText) findViewById(R.id.et_pass);
        btnCode = (Button) findViewById(R.id.btn_code);
        spll = (LinearLayout) findViewById(R.id.spll_shown);
        spiv_shown = (ImageView) findViewById(R.id.spiv_shown);
        btnRegistered = (Button) findViewById(R.id.btn_registered);
        llFanhui = (LinearLayout) findViewById(R.id.ll_fanhui);
        xieyi_ll_url = (LinearLayout) findViewById(R.id.xieyi_ll_url);

        llFanhui.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                RegisteredActivity.this.finish();
            }
        });
    }

    private void initData() {
        DialogUtil.showLoadingDialog(this);
        String[] keys = new String[]{"mod", "action"};
        String[] vals = new String[]{"register", "index"};
        ThreadPoolUtils.getStrFromServer("https://sp.service.example/api.php?_v=1", keys, vals, mhandler, new DefaultCallBack() {
            @Override
            public void loadSuccess(Httpbackdata data) {
                DialogUtil.stopDialog();
                // A "status" of "0" hides the agreement link; any other value shows it.
                if (data.getDataMapValueByKey("status").equals("0")){
                    xieyi_ll_url.setVisibility(View.GONE);
                }else {
                    xieyi_ll_url.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void loadError(String errorInfo) {
                DialogUtil.stopDialog();
            showLong(errorInfo);
            }
        });
        // Buttons are wired right after the request starts, not inside its callbacks, so they work
        // whether or not that request succeeds.
        btnCode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                verificationCode();
            }
        });
        btnRegistered.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPass = etPass.getText().toString();
                phone = etPhone.getText().toString();
                mCode = etCode.getText().toString();
                // Fields are checked in the order phone, code, password. Only the first empty one
                // is reported, and no request is sent until all three are filled. isEmpty does not
                // trim, so spaces alone count as filled.
                if (phone.isEmpty()) {
                    Toast.makeText(RegisteredActivity.this, "手机号不能为空！", Toast.LENGTH_SHORT).show();
                } else if (mCode.isEmpty()) {
                    Toast.makeText(RegisteredActivity.this, "验证码不能为空！", Toast.LENGTH_SHORT).show();
                } else if (mPass.isEmpty()) {
                    Toast.makeText(RegisteredActivity.this, "密码不能为空！", Toast.LENGTH_SHORT).show();
                } else {
                    registeredRequest();
                }
            }
        });
        spll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!isShowPassword) {
                    spiv_shown.setImageResource(R.drawable.open_your_eyes);
                    // TYPE_CLASS_TEXT combined with the visible-password variation shows the
                    // characters; the plain password variation masks them again.
                    etPass.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                    isShowPassword = true;
                } else {
                    spiv_shown.setImageResource(R.drawable.close_your_eyes);
                    etPass.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                    isShowPassword = false;
                }
            }
        });

        xieyi_ll_url.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //跳转到URL里面。
                String url = "http://www.service.example/news-193.html";
                Global.parseUrlShow(url, RegisteredActivity.this);
            }
        });

    }

    private void registeredRequest() {

        DialogUtil.showLoadingDialog(this);

        String[] keys = new String[]{"mod", "action", "name", "phone", "pass", "tgcode"};
        // "name" is sent as an empty string, and "tgcode" carries the SMS code the user typed.
        String[] vals = new String[]{"register", "register", "", phone, mPass, mCode};
        ThreadPoolUtils.getStrFromServer("https://sp.service.example/api.php?_v=1", keys, vals, mhandler, new GetHtmlRunnable.CallBack() {
            @Override
            public void loadSuccess(Httpbackdata data) {
                DialogUtil.stopDialog();
                // Called with the returned id before any preference is written.
                Global.changeLoginUser(data.getDataMapValueByKey("id"));
                SharePreferenceUserUtil spu = Global.getSpUserUtil();
                spu.setCredUserId(data.getDataMapValueByKey("id"));
                spu.setDdleUserId(data.getDataMapValueByKey("uid"));
                spu.setCredUseName(data.getDataMapValueByKey("u_username"));
                spu.setCredUseShowName(data.getDataMapValueByKey("showname"));
                spu.setCredUseMobile(data.getDataMapValueByKey("u_phone"));
                // The returned "u_token" is stored through both setCredAc and setDdleAc;
                // PersonalCenterActivity reads getCredAc to decide whether the user is signed in.
                spu.setCredAc(data.getDataMapValueByKey("u_token"));
                spu.setIsNeedReLogin(false);
                spu.setDdleAc(data.getDataMapValueByKey("u_token"));
                spu.setCredUserPassWrod(data.getDataMapValueByKey("u_trade_password"));
                spu.setCredUserAvatar(data.getDataMapValueByKey("u_avatar"));
                spu.setIsCompany(data.getDataMapValueByKey("is_company"));
                Toast.makeText(RegisteredActivity.this, "注册成功", Toast.LENGTH_SHORT).show();
                startActivity(new Intent(RegisteredActivity.this, NewNowAgencyHomeActivity.class));
                // Closing after starting the home screen means pressing back there does not return
                // to registration.
                finish();
            }

            @Override
            public void loadError(String errorInfo) {
                DialogUtil.stopDialog();
                Toast.makeText(RegisteredActivity.this, errorInfo, Toast.LENGTH_SHORT).show();
            }
        });

    }

    /**
     * The phone field is sent as typed; a server rejection arrives through loadError as a toast
     * and leaves the button enabled.
     */
    private void verificationCode() {
        Log.e("TAG", "11111111");
        String phone = etPhone.getText().toString();
        String[] keys = new String[]{"mod", "action", "phone"};
        String[] vals = new String[]{"register", "code", phone};
        ThreadPoolUtils.getStrFromServer("https://sp.service.example/api.php?_v=1", keys, vals, mhandler, new GetHtmlRunnable.CallBack() {
            @Override
            public void loadSuccess(Httpbackdata data) {
                Toast.makeText(RegisteredActivity.this, "验证码请求成功", Toast.LENGTH_SHORT).show();
                // The button is disabled only after the server accepts the request, so a failed
                // request can be retried at once.
                btnCode.setBackgroundResource(R.drawable.shape_but_noyzm);
                btnCode.setEnabled(false);
                btnCode.setTextColor(Color.parseColor("#000000"));
                // sendEmptyMessage delivers the first tick without delay, so the label changes to
                // 59 right away.
                handler.sendEmptyMessage(THE_COUNTDOWN);
            }

            @Override
            public void loadError(String errorInfo) {
                Toast.makeText(RegisteredActivity.this, errorInfo, Toast.LENGTH_SHORT).show();
            }
        });
    }

}
