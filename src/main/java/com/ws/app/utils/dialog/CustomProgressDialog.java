/*
 * A dialog that shows a spinning progress bar next to a single message line, built in code without
 * a layout resource. The two factory methods differ only in whether the user can cancel it, and
 * setMessage changes the text once the dialog is made.
 */
package com.ws.app.utils.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/** 加载中对话框 */
public class CustomProgressDialog extends Dialog {

    private final TextView message;

    /**
     * The constructor is private, so callers go through createDialog (not cancelable) or
     * createDialogNew (cancelable).
     */
    private CustomProgressDialog(Context context, boolean cancelable) {
        super(context);
        LinearLayout box = new LinearLayout(context);
        box.setGravity(Gravity.CENTER);
        // Padding is given in raw pixels, so it looks smaller on denser screens.
        box.setPadding(40, 40, 40, 40);
        box.addView(new ProgressBar(context));
        message = new TextView(context);
        box.addView(message);
        setContentView(box);
        setCancelable(cancelable);
    }

    /** 不能取消 */
    public static CustomProgressDialog createDialog(Context context) {
        return new CustomProgressDialog(context, false);
    }

    public static CustomProgressDialog createDialogNew(Context context) {
        return new CustomProgressDialog(context, true);
    }

    public void setMessage(String msg) {
        message.setText(msg);
    }
}
