/*
 * Wraps a base layout holding a header bar, a LinearLayout content area and a placeholder, finding
 * each child by resource name at runtime. setContentView inflates a page into the content area.
 * The render methods hide the content and show the placeholder with a message, and only the error
 * case shows the reload button. Reload shows the content again, then calls onReLoadContent if the
 * host Activity implements IReLoadContent.
 */
package com.cylezo.view.delegate;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cylezo.view.WsViewTools;

/** 页面的外框: 标题栏, 内容区, 空数据和出错时的占位 */
public class WsWiewDelegate {

    /**
     * Implemented by host activities that can fetch their data again; the placeholder's reload
     * button calls it.
     */
    public interface IReLoadContent {
        void onReLoadContent();
    }

    private final Activity host;
    private final View baseRoot;
    private final LinearLayout content;
    private final View placeholder;

    /**
     * baseRoot must contain neirong (a LinearLayout), ws_placeholder with ws_reload and
     * ws_no_data_text inside it, ws_header_left and ws_header. A missing view fails here or when
     * it is first used.
     */
    public WsWiewDelegate(Activity host, View baseRoot) {
        this.host = host;
        this.baseRoot = baseRoot;
        content = (LinearLayout) find("neirong");
        placeholder = find("ws_placeholder");
        // Default back behaviour: the left header button finishes the host, and setHeaderLeft can
        // replace it.
        find("ws_header_left").setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                WsWiewDelegate.this.host.finish();
            }
        });
        placeholder.findViewById(WsViewTools.getResource(host, "ws_reload", "id")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Content is shown before the callback, so a reload that fails again can switch
                // back to the placeholder.
                showContent();
                if (WsWiewDelegate.this.host instanceof IReLoadContent) {
                    ((IReLoadContent) WsWiewDelegate.this.host).onReLoadContent();
                }
            }
        });
    }

    /**
     * The id is resolved by name through getIdentifier, so an unknown name gives id 0 and
     * findViewById then finds nothing.
     */
    private View find(String id) {
        return baseRoot.findViewById(WsViewTools.getResource(host, id, "id"));
    }

    public void setContentView(int layoutResID) {
        // Any earlier page is removed first, and the new one is inflated and attached straight
        // into content.
        showContent();
        content.removeAllViews();
        LayoutInflater.from(host).inflate(layoutResID, content, true);
    }

    /** type 为 "head" 时, headLayout 放在内容上方 */
    public void setContentView(int layoutResID, int headLayout, String type) {
        setContentView(layoutResID);
        if ("head".equals(type)) {
            // Inserted at index 0, above the page just inflated. Any other type value ignores
            // headLayout.
            content.addView(LayoutInflater.from(host).inflate(headLayout, content, false), 0);
        }
    }

    /**
     * Returns the content area, not baseRoot.
     */
    public View getRoot() {
        return content;
    }

    public void setHeadercenter(String title) {
        ((TextView) find("ws_header_center")).setText(title);
    }

    public void setHeaderVisible(boolean visible) {
        find("ws_header").setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public void setHeaderLeft(int drawable, String text, View.OnClickListener listener) {
        TextView left = (TextView) find("ws_header_left");
        left.setText(text);
        left.setCompoundDrawablesWithIntrinsicBounds(drawable, 0, 0, 0);
        // A null listener keeps the current one, which by default finishes the host.
        if (listener != null) left.setOnClickListener(listener);
    }

    public void renderEmptyView() {
        showPlaceholder("暂无数据", false);
    }

    public void renderEmptyyewu() {
        showPlaceholder("暂无业务", false);
    }

    public void renderErrorView() {
        showPlaceholder("加载失败", true);
    }

    /**
     * Only renderErrorView passes reload true, so the empty-data screens offer no retry button.
     */
    private void showPlaceholder(String text, boolean reload) {
        ((TextView) placeholder.findViewById(WsViewTools.getResource(host, "ws_no_data_text", "id"))).setText(text);
        placeholder.findViewById(WsViewTools.getResource(host, "ws_reload", "id")).setVisibility(reload ? View.VISIBLE : View.GONE);
        content.setVisibility(View.GONE);
        placeholder.setVisibility(View.VISIBLE);
    }

    private void showContent() {
        content.setVisibility(View.VISIBLE);
        placeholder.setVisibility(View.GONE);
    }
}
