/*
 * Checks the in-app browser screen: the page load and title, the injected image-tap script and the
 * credCmd link it produces, the JavaScript bridge registered as credit, the share menu, and the
 * file picker's answer on cancel or Back. open builds the screen for a fixed news page, optionally
 * with a src extra that changes what is shared. menu and sharedText drive the popup and read the
 * chooser it starts. Page overrides every hook of WebBaseActivity with an empty body, so only the
 * base's own Back and file-pick logic runs.
 */
package com.ws.app.base.web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.KeyEvent;
import android.webkit.WebView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.pririnix.app.AppTestBase;
import com.pririnix.app.R;
import com.ws.app.view.ViewImgsActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

public class WebActivityTest extends AppTestBase {

    /** A web page with nothing of its own, so the base's Back and file pick run. */
    public static class Page extends WebBaseActivity {
        public void onPageStarted() {}
        public void onCmdFromJs(String fromJs) {}
        public void onPageFinished(String url) {}
        public void onWebError(String description) {}
        public void setTitle(String title) {}
        public void setBackButtonName(String buttonName) {}
    }

    private static final String PAGE = "http://m.app.example/news/a.html";

    private WebActivity open(String src) {
        // PAGE is always the start URL; src is added only when given.
        Intent in = new Intent(RuntimeEnvironment.getApplication(), WebActivity.class).putExtra("_url", PAGE);
        if (src != null) in.putExtra("src", src);
        return Robolectric.buildActivity(WebActivity.class, in).setup().get();
    }

    private static void menu(WebActivity web, int item) {
        web.findViewById(R.id.web_more).performClick();
        // The menu is a PopupWindow, so the newest one on the application is the one just opened.
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        popup.getContentView().findViewById(item).performClick();
    }

    /** The share chooser the screen opens, and the text it hands on. */
    private static String sharedText(WebActivity web) {
        Intent chooser = nextStarted(web);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The shared text is the EXTRA_TEXT of the intent wrapped inside the chooser.
        return ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT);
    }

    @Test
    public void loadsShowsTitleAndRoutesTheImageTap() {
        WebActivity web = open(null);
        WebView view = web.findViewById(R.id.webview);
        assertEquals(PAGE, shadowOf(view).getLastLoadedUrl());

        // The title is read before onPageFinished runs, and the header label must show that same
        // text afterwards.
        String title = view.getTitle();
        shadowOf(view).getWebViewClient().onPageFinished(view, PAGE);
        assertEquals(title, ((TextView) web.findViewById(R.id.wangy_guangb_name)).getText().toString());
        // the script that makes the page's images open the viewer, and the link it builds
        assertTrue(shadowOf(view).getLastLoadedUrl().contains("credCmd://?_a=view.ViewImgsActivity&all="));
        // The override returns true for a credCmd link and starts the image viewer instead of
        // loading it.
        assertTrue(shadowOf(view).getWebViewClient().shouldOverrideUrlLoading(view,
                "credCmd://?_a=view.ViewImgsActivity&all=http://img.example/img/a.png-_-http://img.example/img/b.png@@1&title=%E6%96%B0%E9%97%BB"));
        Intent imgs = nextStarted(web);
        assertEquals(ViewImgsActivity.class.getName(), imgs.getComponent().getClassName());
        // The title extra is passed on still percent-encoded.
        assertEquals("%E6%96%B0%E9%97%BB", imgs.getStringExtra("title"));
    }

    @Test
    public void jsBridgeOpensImagesAndClosesThePages() {
        WebActivity web = open(null);
        WebView view = web.findViewById(R.id.webview);
        // The bridge object is the one registered on the WebView under the name credit.
        CreditWebViewCallback bridge = (CreditWebViewCallback) shadowOf(view).getJavascriptInterface("credit");

        // -_- separates the image URLs and @@1 gives the index of the image to show first, here
        // b.png.
        bridge.openImage("http://img.example/img/a.png-_-http://img.example/img/b.png@@1");
        Intent imgs = nextStarted(web);
        assertEquals(ViewImgsActivity.class.getName(), imgs.getComponent().getClassName());
        assertEquals("http://img.example/img/b.png", imgs.getStringArrayExtra("urls")[1]);
        assertEquals(1, imgs.getIntExtra("index", -1));
        bridge.toast("已收藏");
        assertEquals("已收藏", lastToast());

        bridge.close();
        assertTrue(web.isFinishing());

        // Calling setBackResult on the second page finishes both open pages, not just the one that
        // called it.
        WebActivity first = open(null), second = open(null);
        ((CreditWebViewCallback) shadowOf((WebView) second.findViewById(R.id.webview)).getJavascriptInterface("credit"))
                .setBackResult("a.html", "1");
        assertTrue(first.isFinishing() && second.isFinishing());
    }

    @Test
    public void shareMenuSendsItsRequestsAndTellsTheUser() {
        WebActivity web = open(null);
        menu(web, R.id.neiye_wy_xuanx_fasonggpy);
        // Without a session the share request is refused, and the only result is a toast.
        idleUntil(() -> lastToast() != null);
        assertEquals("登录已失效,请重新登录", lastToast());

        signIn("13800000001");
        menu(web, R.id.neiye_wy_xuanx_fasonggpy);
        assertEquals("来自业务办理的网页 " + PAGE, sharedText(web));
        // The chooser text is a fixed prefix plus the page URL. Two requests are logged: dong
        // sharelink with the link, and share with t set to web.
        assertEquals("分享成功", lastToast());
        assertEquals(PAGE, lastRequest("dong", "sharelink").p("link"));
        assertEquals("web", lastRequest("share", "").p("t"));

        WebActivity hmd = open("hmd");
        menu(hmd, R.id.neiye_wy_xuanx_fasonggpy);
        // With src set to hmd, both the text and the URL shared differ from the page's own.
        assertEquals("业务办理黑名单 http://m.app.example/hmd.html", sharedText(hmd));
    }

    @Test
    public void aFilePickIsAnsweredOnceWhenCancelledOrBackedOut() {
        Page page = Robolectric.buildActivity(Page.class).setup().get();
        java.util.List<Uri> answers = new java.util.ArrayList<Uri>();
        page.onSelectFile(answers::add);
        // Cancelling the picker answers the callback once, with null.
        shadowOf(page).receiveResult(shadowOf(page).getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
        assertEquals(1, answers.size());
        assertNull(answers.get(0));

        page.onSelectFile(answers::add);
        KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        // Two Back presses while a pick is pending add exactly one more answer and finish the
        // page.
        page.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        page.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        assertEquals(2, answers.size());
        assertTrue(page.isFinishing());
    }
}
