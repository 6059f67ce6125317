/*
 * Holds one shared JavaScript alert handler, returned by the static getter, that shows the alert
 * message in a dialog with a single button which confirms the JsResult.
 */
package com.cylezo.view;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.webkit.JsResult;
import android.webkit.WebView;

public class WsViewInit {

    public interface WsViewLisenter {
        void onjsalert(WebView view, String url, String message, JsResult result);
    }

    /**
     * One static instance is shared by every caller. Because setCancelable(false) blocks back and
     * outside taps, the button is the only way to close the dialog, so result.confirm() always
     * runs and releases the waiting page script.
     */
    private static WsViewLisenter lisenter = new WsViewLisenter() {
        @Override
        public void onjsalert(WebView view, String url, String message, final JsResult result) {
            new AlertDialog.Builder(view.getContext()).setMessage(message).setCancelable(false)
                    .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            result.confirm();
                        }
                    }).show();
        }
    };

    public static WsViewLisenter getWsViewLisenter() {
        return lisenter;
    }
}
