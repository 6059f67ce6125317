/*
 * Checks registration and login against the test backend, including the session values each stores
 * in Global. Registration requests an SMS code, which the test reads from the backend's smsCodes,
 * refuses an empty or wrong code, and only with the right code stores the new user's token and
 * phone. Login refuses a wrong password, then stores the token, user id and display name and keeps
 * a saved password value that does not contain the trade password in plain form. The home screen
 * it opens finishes the landing screen and sends the token with its new_index request.
 */
package com.pririnix.app.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.InputType;
import android.widget.EditText;

import com.pririnix.app.AppTestBase;
import com.pririnix.app.HomeAgencyActivity;
import com.pririnix.app.NewNowAgencyHomeActivity;
import com.pririnix.app.R;
import com.pririnix.app.yewubanli.activity.LoginActivity;
import com.pririnix.app.yewubanli.activity.RegisteredActivity;
import com.ws.app.base.config.Global;

import org.junit.Test;
import org.robolectric.Robolectric;

/** Register and log in: the session they store and the screens they open. */
public class SessionTest extends AppTestBase {

    private static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    @Test
    public void registerSendsCodeRefusesWrongCodeAndCreatesAccount() {
        RegisteredActivity a = Robolectric.buildActivity(RegisteredActivity.class).setup().get();
        // The screen sends a register/index request on start, and the test waits for it before
        // typing.
        idleUntil(() -> lastRequest("register", "index") != null);
        type(a, R.id.et_phone, "13900000009");
        a.findViewById(R.id.btn_code).performClick();
        idleUntil(() -> "验证码请求成功".equals(lastToast()));
        // After a successful code request the code button stays disabled.
        assertTrue(!a.findViewById(R.id.btn_code).isEnabled());
        // The code is read from the backend so the test can enter both a wrong value and the right
        // one.
        String code = backend.smsCodes.get("13900000009");

        type(a, R.id.et_pass, "abcdef");
        // Tapping spll_shown turns the password field into visible plain text, checked through its
        // input type flags.
        a.findViewById(R.id.spll_shown).performClick();
        assertEquals(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD, ((EditText) a.findViewById(R.id.et_pass)).getInputType());
        // With no code the submit is refused at once with the empty-code toast, before any
        // request.
        a.findViewById(R.id.btn_registered).performClick();
        assertEquals("验证码不能为空！", lastToast());
        // Chooses a code that can never match: 111111 when the real code is 000000, otherwise
        // 000000.
        type(a, R.id.et_code, code.equals("000000") ? "111111" : "000000");
        a.findViewById(R.id.btn_registered).performClick();
        idleUntil(() -> "验证码错误".equals(lastToast()));
        // A refused code leaves the session token empty.
        assertEquals("", Global.getUtoken());

        type(a, R.id.et_code, code);
        a.findViewById(R.id.btn_registered).performClick();
        // The right code opens the logged-in home, stores the backend's u_token for that phone and
        // the phone itself, and finishes the register screen.
        Intent next = nextStarted(a);
        assertEquals(NewNowAgencyHomeActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("注册成功", lastToast());
        assertEquals(backend.userByPhone("13900000009").get("u_token").getAsString(), Global.getUtoken());
        assertEquals("13900000009", Global.getSpUserUtil().getCredUserMobile());
        assertTrue(a.isFinishing());
    }

    @Test
    public void loginStoresSessionOpensHomeWhichClosesLanding() {
        HomeAgencyActivity landing = Robolectric.buildActivity(HomeAgencyActivity.class).setup().get();
        // The login screen is built from the intent the landing button started, as in the real
        // flow.
        landing.findViewById(R.id.homeagency_login).performClick();
        Intent toLogin = shadowOf(landing).getNextStartedActivity();
        LoginActivity a = Robolectric.buildActivity(LoginActivity.class, toLogin).setup().get();
        type(a, R.id.et_phone, "13800000001");
        type(a, R.id.et_pass, "wrong1");
        a.findViewById(R.id.btn_login).performClick();
        idleUntil(() -> "手机号或密码错误".equals(lastToast()));
        assertEquals("", Global.getUtoken());

        // A trade password is set on the backend user so the test can check that the saved
        // credit_user_password preference does not contain it in plain form.
        backend.userByPhone("13800000001").addProperty("u_trade_password", "778899");
        type(a, R.id.et_pass, "123456");
        a.findViewById(R.id.btn_login).performClick();
        Intent home = nextStarted(a);
        assertEquals(NewNowAgencyHomeActivity.class.getName(), home.getComponent().getClassName());
        String token = Global.getUtoken();
        assertNotEquals("", token);
        assertEquals("1", Global.getSpGlobalUtil().getCurrentUserId());
        assertEquals("张三", Global.getSpUserUtil().getCredUserShowName());
        // The per-user preferences file name ends in the user id 1 stored just above.
        String kept = a.getSharedPreferences("ddle_user_1", Context.MODE_PRIVATE).getString("credit_user_password", "");
        assertTrue(!kept.isEmpty() && !kept.contains("778899"));
        // Saving a password through the user util must not keep it in plain form either.
        Global.getSpUserUtil().setDdleUserPassWord("654321");
        assertTrue(!Global.getSpUserUtil().getDdleUserPassWord().contains("654321"));

        // Building the home screen finishes the landing activity built earlier, and its new_index
        // request carries the stored token.
        Robolectric.buildActivity(NewNowAgencyHomeActivity.class, home).setup();
        idleUntil(landing::isFinishing);
        assertEquals(token, lastRequest("new_index", "index").p("u_token"));
    }
}
