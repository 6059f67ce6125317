package com.pririnix.app.yewubanli.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.pririnix.app.NewNowAgencyHomeActivity;
import com.pririnix.app.R;
import com.ws.app.base.activity.CommonActivity;
import com.ws.app.base.config.Global;
import com.ws.app.base.config.SharePreferenceUserUtil;
import com.ws.app.http.GetHtmlRunnable;
import com.ws.app.http.Httpbackdata;
import com.ws.app.http.ThreadPoolUtils;
import com.ws.app.utils.dialog.DialogUtil;

/**
 * Describe:登录界面
 */
public class LoginActivity extends CommonActivity {

    private EditText etPhone;
    private EditText etPass;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        etPhone = (EditText) findViewById(R.id.et_phone);
        etPass = (EditText) findViewById(R.id.et_pass);
        // All three views route to onClick below.
        findViewById(R.id.btn_login).setOnClickListener(this);
        findViewById(R.id.tv_to_register).setOnClickListener(this);
        findViewById(R.id.ll_fanhui).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.ll_fanhui) {
            finish();
        } else if (v.getId() == R.id.tv_to_register) {
            startActivity(new Intent(this, RegisteredActivity.class));
        } else if (etPhone.getText().toString().isEmpty()) {
            Toast.makeText(this, "手机号不能为空！", Toast.LENGTH_SHORT).show();
        } else if (etPass.getText().toString().isEmpty()) {
            Toast.makeText(this, "密码不能为空！", Toast.LENGTH_SHORT).show();
        } else {
            login(etPhone.getText().toString(), etPass.getText().toString());
        }
    }

    private void login(String phone, String pass) {
        DialogUtil.showLoadingDialog(this);
        String[] keys = new String[]{"mod", "action", "phone", "pass"};
        String[] vals = new String[]{"login", "login", phone, pass};
        // The full CallBack is used, so both results must be handled here. On failure, mhandler
        // also receives the error with what 0.
        ThreadPoolUtils.getStrFromServer("https://sp.service.example/api.php?_v=1", keys, vals, mhandler, new GetHtmlRunnable.CallBack() {
            @Override
            public void loadSuccess(Httpbackdata data) {
                DialogUtil.stopDialog();
                // A missing key is stored as an empty string, because getDataMapValueByKey never
                // returns null.
                Global.changeLoginUser(data.getDataMapValueByKey("id"));
                SharePreferenceUserUtil spu = Global.getSpUserUtil();
                spu.setCredUserId(data.getDataMapValueByKey("id"));
                spu.setDdleUserId(data.getDataMapValueByKey("uid"));
                spu.setCredUseName(data.getDataMapValueByKey("u_username"));
                spu.setCredUseShowName(data.getDataMapValueByKey("showname"));
                spu.setCredUseMobile(data.getDataMapValueByKey("u_phone"));
                // The same u_token is stored as both CredAc and DdleAc.
                spu.setCredAc(data.getDataMapValueByKey("u_token"));
                spu.setIsNeedReLogin(false);
                spu.setDdleAc(data.getDataMapValueByKey("u_token"));
                spu.setCredUserPassWrod(data.getDataMapValueByKey("u_trade_password"));
                spu.setCredUserAvatar(data.getDataMapValueByKey("u_avatar"));
                spu.setIsCompany(data.getDataMapValueByKey("is_company"));
                Toast.makeText(LoginActivity.this, "登录成功", Toast.LENGTH_SHORT).show();
                // The home page starts before this page finishes, so going back does not return to
                // login.
                startActivity(new Intent(LoginActivity.this, NewNowAgencyHomeActivity.class));
                finish();
            }

            @Override
            public void loadError(String errorInfo) {
                DialogUtil.stopDialog();
                Toast.makeText(LoginActivity.this, errorInfo, Toast.LENGTH_SHORT).show();
            }
        });
    }
}
