/*
 * Password reset screen where the user enters a phone number, an SMS code and a new password. The
 * code button requests an SMS code; on success it disables itself and a Handler counts down 60
 * seconds, updating the label each second and re-enabling the button at zero. The submit button
 * checks that all three fields are filled, then sends them with a loading dialog and closes on
 * success. onDestroy removes any pending countdown tick.
 */
package com.pririnix.app.yewubanli.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.pririnix.app.R;
import com.ws.app.base.activity.CommonActivity;
import com.ws.app.http.DefaultCallBack;
import com.ws.app.http.Httpbackdata;
import com.ws.app.http.ThreadPoolUtils;
import com.ws.app.utils.dialog.DialogUtil;

/**
 * Describe:修改密码 (手机号, 短信验证码, 新密码)
 */
public class ForGetPassWord extends CommonActivity {

    private EditText etPhone;
    private EditText etCode;
    private EditText etPass;
    private Button btnCode;
    private Button btnForget;
    private LinearLayout llFanhui;
    /**
     * Message what for one countdown tick.
     */
    private static final int THE_COUNTDOWN = 1;
    /**
     * Seconds left. It is reset to 60 when the countdown ends, so the next request starts again
     * from 60.
     */
    private int countdown = 60;

    /**
     * Created on the main thread's looper during construction, so ticks run on the UI thread.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Each tick decrements first, so the first label shows 59. Example: 60 becomes 59 and
            // shows "重新获取59秒"; after 59 more ticks the count reaches 0, the button is restored and
            // the count resets.
            if (msg.what == THE_COUNTDOWN) {
                countdown--;
                if (countdown != 0) {
                    btnCode.setText("重新获取" + countdown + "秒");
                    // Schedules the next tick one second later. The chain ends only at zero or
                    // when onDestroy removes the message.
                    handler.sendEmptyMessageDelayed(THE_COUNTDOWN, 1000);
                } else {
                    btnCode.setText("获取验证码");
                    btnCode.setEnabled(true);
                    countdown = 60;
                }
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_for_get_pass_word);
        etPhone = (EditText) findViewById(R.id.et_phone);
        etCode = (EditText) findViewById(R.id.et_code);
        etPass = (EditText) findViewById(R.id.et_pass);
        btnCode = (Button) findViewById(R.id.btn_code);
        btnForget = (Button) findViewById(R.id.btn_forget);
        llFanhui = (LinearLayout) findViewById(R.id.ll_fanhui);

        llFanhui.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        btnCode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                verificationCode();
            }
        });
        btnForget.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Fields are checked in order, and only the first empty one is reported; their
                // format is not checked.
                if (etPhone.getText().toString().isEmpty()) {
                    Toast.makeText(ForGetPassWord.this, "手机号不能为空！", Toast.LENGTH_SHORT).show();
                } else if (etCode.getText().toString().isEmpty()) {
                    Toast.makeText(ForGetPassWord.this, "验证码不能为空！", Toast.LENGTH_SHORT).show();
                } else if (etPass.getText().toString().isEmpty()) {
                    Toast.makeText(ForGetPassWord.this, "密码不能为空！", Toast.LENGTH_SHORT).show();
                } else {
                    forgetRequest();
                }
            }
        });
    }

    private void verificationCode() {
        String[] keys = new String[]{"mod", "action", "phone"};
        // The phone field is sent as typed, with no check here.
        String[] vals = new String[]{"register", "code", etPhone.getText().toString()};
        ThreadPoolUtils.getStrFromServer("https://sp.service.example/api.php?_v=1", keys, vals, mhandler, new DefaultCallBack() {
            @Override
            public void loadSuccess(Httpbackdata data) {
                Toast.makeText(ForGetPassWord.this, "验证码请求成功", Toast.LENGTH_SHORT).show();
                // Disabled before the first tick so it cannot be pressed again during the
                // countdown.
                btnCode.setEnabled(false);
                // Sent without delay, so the label changes at once.
                handler.sendEmptyMessage(THE_COUNTDOWN);
            }

            @Override
            public void loadError(String errorInfo) {
                Toast.makeText(ForGetPassWord.this, errorInfo, Toast.LENGTH_SHORT).show();
            }
        });
    }

    private void forgetRequest() {
        // The loading dialog is stopped in both callbacks.
        DialogUtil.showLoadingDialog(this);
        String[] keys = new String[]{"mod", "action", "phone", "pass", "tgcode"};
        // Order matches keys: phone, then new password as pass, then the SMS code as tgcode.
        String[] vals = new String[]{"register", "forget", etPhone.getText().toString(),
                etPass.getText().toString(), etCode.getText().toString()};
        ThreadPoolUtils.getStrFromServer("https://sp.service.example/api.php?_v=1", keys, vals, mhandler, new DefaultCallBack() {
            @Override
            public void loadSuccess(Httpbackdata data) {
                DialogUtil.stopDialog();
                Toast.makeText(ForGetPassWord.this, "密码修改成功", Toast.LENGTH_SHORT).show();
                // Closes the screen after success, returning to the previous one.
                finish();
            }

            @Override
            public void loadError(String errorInfo) {
                DialogUtil.stopDialog();
                Toast.makeText(ForGetPassWord.this, errorInfo, Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    protected void onDestroy() {
        // Drops any pending tick so the handler no longer touches the button once the activity is
        // gone.
        handler.removeMessages(THE_COUNTDOWN);
        super.onDestroy();
    }
}
