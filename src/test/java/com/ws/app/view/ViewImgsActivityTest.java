/*
 * Tests the image viewer opened straight from an intent. The "all" extra lists image URLs joined
 * by "-_-", with an optional start index after "@@", and the title shows position/count followed
 * by the title extra. Save and share are reached through the more button's popup menu.
 */
package com.ws.app.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.pririnix.app.AppTestBase;
import com.pririnix.app.R;
import com.ws.app.view.GalleryWidget.GalleryViewPager;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

public class ViewImgsActivityTest extends AppTestBase {

    private static final String A = "http://img.example/img/a.png", B = "http://img.example/img/b.png";

    private static ViewImgsActivity open(String all) {
        Intent in = new Intent(RuntimeEnvironment.getApplication(), ViewImgsActivity.class)
                .putExtra("all", all).putExtra("title", "%E6%96%B0%E9%97%BB");
        return Robolectric.buildActivity(ViewImgsActivity.class, in).setup().get();
    }

    private static void menu(ViewImgsActivity a, int item) {
        a.findViewById(R.id.wangy_guangb_gengduogn).performClick();
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        popup.getContentView().findViewById(item).performClick();
    }

    @Test
    public void pagesSavesAndSharesTheShownImage() {
        signIn("13800000001");
        // "@@1" opens on the second of two images, so the title first reads 2/2.
        ViewImgsActivity a = open(A + "-_-" + B + "@@1");
        TextView title = a.findViewById(R.id.wangy_guangb_name);
        idleUntil(() -> "2/2新闻".equals(title.getText().toString()));
        GalleryViewPager pager = a.findViewById(R.id.viewer);
        pager.setCurrentItem(0, false);
        idleUntil(() -> "1/2新闻".equals(title.getText().toString()));

        // Saving needs the current page's bitmap loaded, and its toast carries the written file's
        // path after 成功保存到.
        idleUntil(() -> pager.mCurrentView.bitmapimg != null);
        menu(a, R.id.neiye_wy_xuanx_sc);
        assertTrue(lastToast().startsWith("成功保存到"));
        assertTrue(new File(lastToast().substring("成功保存到".length())).length() > 0);

        // Sharing sends the shown image in the dong/add request, which is A after paging back to
        // index 0, and then shows the toast 分享.
        menu(a, R.id.neiye_wy_xuanx_fasonggpy);
        idleUntil(() -> "分享".equals(lastToast()));
        assertEquals(A, lastRequest("dong", "add").p("imgs"));

        a.findViewById(R.id.wangy_guangb_btn).performClick();
        assertTrue(a.isFinishing());
        // A single image at index 0, or a list with no "@@" index, still opens without finishing.
        assertFalse(open(A + "@@0").isFinishing());
        assertFalse(open(A + "-_-" + B).isFinishing());
    }

    @Test
    public void xMarkMadeInCodeDraws() {
        // Built in code without XML attributes, the view only has to lay out and draw onto a
        // 100x50 bitmap without throwing.
        XMarkView x = new XMarkView(RuntimeEnvironment.getApplication());
        x.layout(0, 0, 100, 50);
        x.draw(new Canvas(Bitmap.createBitmap(100, 50, Bitmap.Config.ARGB_8888)));
    }
}
