/*
 * Checks how the global link router turns a link string into an action on the calling activity. A
 * credcmd link starts a named screen; with _a set to -1 it runs a local function chosen by _fname,
 * and with -2 it calls a method on the page. An http link opens the web screen. route and dialog
 * hand the link to Global.parseUrlShow and read back the started intent or the newest alert
 * dialog, so every test works on a fresh Page built before it. The last test also covers the
 * router inside a web page, where parseUrl returns whether it handled a link.
 */
package com.ws.app.base.config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.webkit.WebView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.pririnix.app.AppTestBase;
import com.pririnix.app.R;
import com.pririnix.app.TongxunluCeshi;
import com.pririnix.app.utils.Global_share;
import com.pririnix.backend.Backend;
import com.ws.app.base.activity.CommonActivity;
import com.ws.app.base.web.WebActivity;
import com.ws.app.view.ViewImgsActivity;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.HashMap;

public class GlobalRouterTest extends AppTestBase {

    /** A native page with a method that `_a=-2` links call. */
    public static class Page extends CommonActivity {
        /**
         * Holds the query map from the last mark call, and is null until one arrives.
         */
        HashMap<String, String> marked;

        public void mark(HashMap<String, String> data) {
            marked = data;
        }
    }

    private Page page;

    @Before
    public void openPage() {
        page = Robolectric.buildActivity(Page.class).setup().get();
    }

    private Intent route(String url) {
        Global.parseUrlShow(url, page);
        // Returns null when the link started no activity, which the unknown-class and wscall
        // checks rely on.
        return shadowOf(page).getNextStartedActivity();
    }

    private AlertDialog dialog(String url) {
        Global.parseUrlShow(url, page);
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    @Test
    public void routesScreensLocalFunctionsPageMethodsAndWebLinks() {
        // Backend.screen builds a link that names the class and its extras; id=7 arrives as an
        // intent extra.
        Intent screen = route(Backend.screen(TongxunluCeshi.class.getName(), "id", "7"));
        assertEquals(TongxunluCeshi.class.getName(), screen.getComponent().getClassName());
        assertEquals("7", screen.getStringExtra("id"));

        route("credcmd://?_a=-1&_fname=toast&_msg=已提交");
        assertEquals("已提交", lastToast());

        // _url is percent-encoded in the link; the intent started by the positive button carries
        // it decoded.
        AlertDialog tip = dialog("credcmd://?_a=-1&_fname=tip&_msg=看看&_url=http%3A%2F%2Fm.app.example%2Fb.html%3Fx%3D1");
        assertEquals("知道了", tip.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
        tip.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertEquals("http://m.app.example/b.html?x=1", nextStarted(page).getStringExtra("_url"));

        AlertDialog confirm = dialog("credcmd://?_a=-1&_fname=confirm&_msg=确定吗&_url=http%3A%2F%2Fm.app.example%2Fc.html");
        assertEquals("确认", confirm.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
        assertEquals("取消", confirm.getButton(DialogInterface.BUTTON_NEGATIVE).getText().toString());
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertEquals("http://m.app.example/c.html", nextStarted(page).getStringExtra("_url"));

        // phone opens the dialler with a tel: URI rather than placing a call.
        Intent dial = route("credcmd://?_a=-1&_fname=phone&_phone=4000001234");
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:4000001234", dial.getDataString());

        // _parse is split on ## into key and value pairs, and each value is decoded:
        // %E5%BC%A0%20%E4%B8%89 becomes 张 三.
        Intent other = route("credcmd://?_a=-1&_fname=intent&_uri=com.example.OPEN&_parse=id##12##name##%E5%BC%A0%20%E4%B8%89");
        assertEquals("com.example.OPEN", other.getAction());
        assertEquals("12", other.getStringExtra("id"));
        assertEquals("张 三", other.getStringExtra("name"));
        // With the VIEW action, _parse becomes the intent's data instead of extras; without
        // _parse, no data is set.
        Intent view = route("credcmd://?_a=-1&_fname=intent&_uri=android.intent.action.VIEW&_parse=http%3A%2F%2Fm.app.example%2Fd.html");
        assertEquals("http://m.app.example/d.html", view.getDataString());
        Intent plain = route("credcmd://?_a=-1&_fname=intent&_uri=com.example.OPEN");
        assertEquals("com.example.OPEN", plain.getAction());
        assertNull(plain.getData());

        // Every query parameter, here k=v, reaches the page method inside the map.
        route("credcmd://?_a=-2&_fname=mark&k=v");
        assertEquals("v", page.marked.get("k"));

        Intent web = route("http://m.app.example/a.html?id=3");
        assertEquals(WebActivity.class.getName(), web.getComponent().getClassName());
        assertEquals("http://m.app.example/a.html?id=3", web.getStringExtra("_url"));
    }

    @Test
    public void helpersTakeEmptyValuesAndEmptyLists() {
        // A key with an empty value and a key with no equals sign both read as an empty string.
        HashMap<String, String> kv = Global.getSpGlobalUtil().getKeyValueByGetParms("a=1&b=&c");
        assertEquals("1", kv.get("a"));
        assertEquals("", kv.get("b"));
        assertEquals("", kv.get("c"));
        ListView list = new ListView(page);
        list.setAdapter(new ArrayAdapter<String>(page, android.R.layout.simple_list_item_1));
        // An empty adapter must not throw; there is nothing else to check.
        Global.setListViewHeightBasedOnChildrenHang(list);
    }

    @Test
    public void branchesWithoutPreOrTargetAndInTheBrowser() {
        try {
            route("credcmd://?_fname=toast");
            fail("a command without _a is refused");
        } catch (IllegalArgumentException expected) {
            assertEquals("目标地址为空", expected.getMessage());
        }
        // without _pre the class is named inside com.ws.app, as the page's image tap does
        Intent imgs = route("credCmd://?_a=view.ViewImgsActivity&all=a.png-_-b.png@@1");
        assertEquals(ViewImgsActivity.class.getName(), imgs.getComponent().getClassName());
        // the news rows' router names the class in the same package
        Global_share.parseUrlShow("credCmd://?_a=view.ViewImgsActivity&all=a.png@@0", page);
        assertEquals(ViewImgsActivity.class.getName(), nextStarted(page).getComponent().getClassName());
        // An unknown class and the wscall scheme start nothing and throw nothing.
        assertNull(route("credcmd://?_a=view.NoSuchActivity"));
        assertNull(route("wscall://?invokeMethodName=mark"));

        // target=_blank with color=_color opens the web screen with a coloured top bar,
        // 0xFFFF3C06.
        Intent coloured = route("http://m.app.example/e.html?target=_blank&color=_color");
        WebActivity web = Robolectric.buildActivity(WebActivity.class, coloured).setup().get();
        int bar = ((ColorDrawable) web.findViewById(R.id.topBar).getBackground()).getColor();
        assertEquals(0xFFFF3C06, bar);
        Global_share.parseUrlShow("http://m.app.example/e.html?target=_blank&color=_color", page);
        // Global_share forwards the same color extra as Global does.
        assertEquals(coloured.getStringExtra("color"), nextStarted(page).getStringExtra("color"));

        // in a page the router loads a plain link itself, once, and answers that it handled it
        WebView view = web.findViewById(R.id.webview);
        // Given a WebView, the router loads a plain http link into it and returns true.
        assertTrue(Global.parseUrl("http://m.app.example/f.html", view, web));
        assertEquals("http://m.app.example/f.html", shadowOf(view).getLastLoadedUrl());
        assertTrue(Global.parseUrl("credcmd://?_a=-1&_fname=toast&_msg=好", view, web));
        // A command also returns true but loads nothing, so the last loaded URL is unchanged.
        assertEquals("http://m.app.example/f.html", shadowOf(view).getLastLoadedUrl());
        assertFalse(web.isFinishing());
        // _exit=1 on a screen link finishes the calling activity.
        Global.parseUrlShow(Backend.screen(TongxunluCeshi.class.getName(), "_exit", "1"), web);
        assertTrue(web.isFinishing());
    }
}
