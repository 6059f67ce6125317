/*
 * Tests the personal centre, settings, password change and logout screens against the test
 * backend. Small helpers read and set TextView text by id and find a list row by its list_title.
 * With a session the centre shows the user's phone, address and a business count, and its rows and
 * header open activities; without one both header and rows lead to login; with a token the server
 * refuses, the user id stays empty. Settings report and clear a cache file and open about and
 * password change, the password change needs the SMS code, and logout clears the session.
 */
package com.pririnix.app.yewubanli;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.pririnix.app.AppTestBase;
import com.pririnix.app.NewNowAgencyHomeActivity;
import com.pririnix.app.R;
import com.pririnix.app.yewubanli.activity.ForGetPassWord;
import com.pririnix.app.yewubanli.activity.LoginActivity;
import com.pririnix.app.yewubanli.activity.MyBusinessActivity;
import com.pririnix.app.yewubanli.activity.MyProfileActivity;
import com.pririnix.app.yewubanli.activity.PersonalCenterActivity;
import com.pririnix.app.yewubanli.activity.SetUpActivity;
import com.ws.app.base.config.Global;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.util.HashMap;

public class AccountCentreTest extends AppTestBase {

    private static String text(android.app.Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static void type(android.app.Activity a, int id, String s) {
        ((TextView) a.findViewById(id)).setText(s);
    }

    /** Clicks the row of the list whose title is this. */
    @SuppressWarnings("unchecked")
    private static View row(ListView list, String title) {
        // Scans the adapter items, each a HashMap, for a matching list_title and builds that row's
        // view with no recycled view; the test fails if no item matches.
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (title.equals(((HashMap<String, String>) list.getAdapter().getItem(i)).get("list_title"))) {
                return list.getAdapter().getView(i, null, list);
            }
        }
        throw new AssertionError("no row " + title);
    }

    @Test
    public void personalCentreShowsTheUserAndOpensRows() {
        signIn("13800000001");
        PersonalCenterActivity a = Robolectric.buildActivity(PersonalCenterActivity.class).setup().get();
        ListView list = (ListView) a.findViewById(R.id.lv_content);
        idleUntil(() -> list.getAdapter() != null);
        assertEquals("13800000001", text(a, R.id.tv_user_id));
        assertEquals("河北省石家庄市", text(a, R.id.tv_user_address));
        View business = row(list, "我的业务");
        // For this user the business row's count view shows 3.
        assertEquals("3", ((TextView) business.findViewById(R.id.tv_comments_content)).getText().toString());
        business.performClick();
        assertEquals(MyBusinessActivity.class.getName(), nextStarted(a).getComponent().getClassName());
        // Tapping the user header opens the profile screen.
        a.findViewById(R.id.ll_personal_center).performClick();
        assertEquals(MyProfileActivity.class.getName(), nextStarted(a).getComponent().getClassName());
    }

    @Test
    public void personalCentreWithoutSessionLeadsToLogin() {
        PersonalCenterActivity a = Robolectric.buildActivity(PersonalCenterActivity.class).setup().get();
        ListView list = (ListView) a.findViewById(R.id.lv_content);
        idleUntil(() -> list.getAdapter() != null);
        // Without a session the not-logged-in header is shown in place of the user header, and
        // both it and the business row open login.
        assertEquals(View.VISIBLE, a.findViewById(R.id.ll_personal_center_not).getVisibility());
        assertEquals(View.GONE, a.findViewById(R.id.ll_personal_center).getVisibility());
        a.findViewById(R.id.ll_personal_center_not).performClick();
        assertEquals(LoginActivity.class.getName(), nextStarted(a).getComponent().getClassName());
        row(list, "我的业务").performClick();
        assertEquals(LoginActivity.class.getName(), nextStarted(a).getComponent().getClassName());
    }

    @Test
    public void settingsShowAndClearTheCacheAndOpenAbout() throws Exception {
        // Writes a 3 × 1024 = 3072 byte file under the cache's img folder before the settings
        // screen is built, so the size reads 3.00KB; clearing removes the file and the size then
        // reads 0K.
        File f = new File(org.robolectric.RuntimeEnvironment.getApplication().getCacheDir(), "img/cached.bin");
        f.getParentFile().mkdirs();
        FileOutputStream out = new FileOutputStream(f);
        out.write(new byte[3 * 1024]);
        out.close();
        SetUpActivity a = Robolectric.buildActivity(SetUpActivity.class).setup().get();
        assertEquals("3.00KB", text(a, R.id.cache));
        a.findViewById(R.id.ll_qchh).performClick();
        assertEquals("0K", text(a, R.id.cache));
        assertEquals("清除成功", lastToast());
        assertTrue(!f.exists());
        a.findViewById(R.id.ll_gywm).performClick();
        // The about row opens a page given through its _url extra.
        assertEquals("http://www.baidu.com", nextStarted(a).getStringExtra("_url"));
        a.findViewById(R.id.ll_xgmm).performClick();
        assertEquals(ForGetPassWord.class.getName(), nextStarted(a).getComponent().getClassName());
    }

    @Test
    public void changePasswordNeedsTheRightCode() {
        String phone = "13800000002";
        ForGetPassWord f = Robolectric.buildActivity(ForGetPassWord.class).setup().get();
        type(f, R.id.et_phone, phone);
        f.findViewById(R.id.btn_code).performClick();
        idleUntil(() -> "验证码请求成功".equals(lastToast()));
        assertTrue(!f.findViewById(R.id.btn_code).isEnabled());
        String code = backend.smsCodes.get(phone);
        type(f, R.id.et_pass, "newpass1");
        // Uses the same choice as registration: a code that can never equal the real one.
        type(f, R.id.et_code, code.equals("000000") ? "111111" : "000000");
        f.findViewById(R.id.btn_forget).performClick();
        idleUntil(() -> "验证码错误".equals(lastToast()));
        type(f, R.id.et_code, code);
        f.findViewById(R.id.btn_forget).performClick();
        idleUntil(() -> "密码修改成功".equals(lastToast()));
        assertTrue(f.isFinishing());
        // The new password travels as pass in the register/forget request.
        assertEquals("newpass1", lastRequest("register", "forget").p("pass"));

        // A fresh login with the new password reaches home and stores a token, so the change
        // reached the backend.
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        type(login, R.id.et_phone, phone);
        type(login, R.id.et_pass, "newpass1");
        login.findViewById(R.id.btn_login).performClick();
        assertEquals(NewNowAgencyHomeActivity.class.getName(), nextStarted(login).getComponent().getClassName());
        assertNotEquals("", Global.getUtoken());
    }

    @Test
    public void logoutClearsTheSessionAndOpensLogin() {
        signIn("13800000001");
        SetUpActivity a = Robolectric.buildActivity(SetUpActivity.class).setup().get();
        a.findViewById(R.id.tv_log_out).performClick();
        // Logout first asks for confirmation; the positive button clears the token and user id,
        // shows the logout toast and opens login while the screen finishes.
        AlertDialog d = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idleUntil(a::isFinishing);
        assertEquals("已经退出登录", lastToast());
        assertEquals("", Global.getUtoken());
        assertEquals("", Global.getSpGlobalUtil().getCurrentUserId());
        assertEquals(LoginActivity.class.getName(), nextStarted(a).getComponent().getClassName());
    }

    /** A session the server no longer knows is refused, and the screen says so. */
    @Test
    public void personalCentreWithAStaleSessionShowsTheRefusal() {
        signIn("13800000001");
        // A token the backend does not know makes the centre show the refusal toast and leave the
        // user id text empty.
        Global.getSpUserUtil().setCredAc("stale");
        PersonalCenterActivity a = Robolectric.buildActivity(PersonalCenterActivity.class).setup().get();
        idleUntil(() -> "登录已失效,请重新登录".equals(lastToast()));
        assertEquals("", text(a, R.id.tv_user_id));
    }
}
