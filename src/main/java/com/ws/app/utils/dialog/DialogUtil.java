/*
 * Manages one static progress dialog that every caller shares. The show methods reuse it when it
 * was created for the same context; otherwise they dismiss it and build a new one. The stop
 * methods dismiss it and clear the field. Below API 23, the show paths first check the running
 * task and skip showing unless the given activity's class is on top in its own task. The class
 * also builds a two-button confirm dialog kept in dlgbd, toggles views with a short fade-in, and
 * reads the screen size in pixels.
 */
package com.ws.app.utils.dialog;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.content.Context;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.widget.TextView;

import com.pririnix.app.R;
import com.ws.app.base.config.Global;
import com.ws.app.http.Logger;

import java.util.List;

public class DialogUtil {

    /**
     * Whichever show method ran last owns this dialog; its context decides whether the next call
     * reuses it.
     */
    private static CustomProgressDialog progressDialog = null;
    /**
     * The button listeners read this field when clicked, so they dismiss whatever dialog it holds
     * at that moment.
     */
    public static AlertDialog dlgbd;

    /**
     * 初始化并显示loading界面
     *
     * @param context 对应Activity
     */
    public static void showLoadingDialog(Activity context) {
        startProgressDialog(context, "");
    }

    /**
     * 判断当前view是否显示
     *
     * @param view
     * @param isVisibility
     */
    public static void isVisibilityView(View view, boolean isVisibility) {
        // Showing fades the view in from alpha 0 to 1 over 100 ms; hiding uses INVISIBLE, so the
        // view keeps its layout space.
        if (isVisibility) {
            view.setVisibility(View.VISIBLE);
            AlphaAnimation alphaAnimation = new AlphaAnimation(0f, 1.0f);
            alphaAnimation.setDuration(100);
            view.startAnimation(alphaAnimation);
        } else {
            view.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Works in reverse of the loading dialog: showing the view closes the dialog, and hiding the
     * view opens one. The context must be an Activity because of the cast.
     */
    public static void isVisibilityShowDialog(Context context, View view, boolean isVisibility) {
        if (isVisibility) {
            stopDialog();
            view.setVisibility(View.VISIBLE);
            AlphaAnimation alphaAnimation = new AlphaAnimation(0f, 1.0f);
            alphaAnimation.setDuration(100);
            view.startAnimation(alphaAnimation);
        } else {
            view.setVisibility(View.INVISIBLE);
            showLoadingDialog((Activity) context);
        }
    }

    /**
     * 初始化并显示loading界面无法取消
     *
     * @param context 对应Activity
     */
    public static void showLoadingDialogNoDismiss(Activity context) {
        // Goes through the path that builds the dialog with createDialog; that path does not
        // change the cancelable setting itself.
        startProgressDialogNoDisMiss(context, "");
    }

    /**
     * 无法点击屏幕取消的dialog
     *
     * @param context
     * @param message
     */
    private static void startProgressDialogNoDisMiss(Context context, String message) {
        if (context != null) {
            if (context instanceof Activity) {
                // The check runs only below API 23. getRunningTasks(1) gives the front task, and
                // the method returns without showing when that task's top activity has another
                // class name, or has the same class name but a task id other than this activity's.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                    ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
                    List<ActivityManager.RunningTaskInfo> rti = am.getRunningTasks(1);
                    if (rti.size() > 0) {
                        Logger.e("n", rti.get(0).topActivity.getClassName());
                        Logger.e("n", context.getClass().getName());
                        if (!(context.getClass().getName().equals(rti.get(0).topActivity.getClassName()))) {
                            return;
                        } else if (context.getClass().getName().equals(rti.get(0).topActivity.getClassName()) && rti.get(0).id != ((Activity) context).getTaskId()) {
                            return;
                        }
                    }
                }
            }
            // A dialog created for another context is closed and replaced rather than shown on the
            // wrong window.
            if (progressDialog == null || !progressDialog.getContext().equals(context)) {
                if (progressDialog != null) progressDialog.dismiss();
                progressDialog = CustomProgressDialog.createDialog(context);
                progressDialog.setMessage(message);
                progressDialog.show();
            } else {
                progressDialog.show();
            }

        }
    }

    /**
     * The confirm button passes url and the context, cast to Activity, to Global.parseUrlShow and
     * then dismisses; the cancel button only dismisses.
     */
    public static void tiaozhuandialog(final Context context, final String url, String contentmsg, String titlte) {
        dlgbd = new AlertDialog.Builder(context).create();
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_detail, null);
        TextView queding = (TextView) view.findViewById(R.id.tv_determine);
        TextView quxiao = (TextView) view.findViewById(R.id.tv_cancel);
        TextView content = (TextView) view.findViewById(R.id.dialog_agree_or_no);
        TextView tanchuantou = (TextView) view.findViewById(R.id.tanchuantou);
        tanchuantou.setText(titlte);
        content.setText(contentmsg);
        queding.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Global.parseUrlShow(url, (Activity) context);
                dlgbd.dismiss();
            }
        });
        quxiao.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dlgbd.dismiss();
            }
        });
        dlgbd.setView(view);
        dlgbd.show();
    }

    /**
     * 查看顶层Activity，设置dialog
     *
     * @param context 任意Context
     */
    public static void showLoadingDialogOnActivity(Activity context) {
        if (context != null) {
            // Follows getParent up to the outermost activity, so the dialog is created for that
            // window; for example, a child whose parent has no parent resolves to that parent.
            while (context.getParent() != null) {
                context = context.getParent();
            }
            startProgressDialog(context, "");
        }
    }

    /**
     * 关闭dialog
     */
    public static void stopDialog() {
        // Only a dialog that is showing is dismissed and cleared; a dialog that was created but is
        // hidden stays in the field and can be reused.
        stopProgressDialog();
    }

    public static void stopDialog2() {
        // Dismisses and clears the dialog whether or not it is showing.
        stopProgressDialog2();
    }

    /**
     * 可设置文字的loading对话框
     *
     * @param context 对应Activity
     */
    public static void showLoadingDialog(Activity context, String message) {
        startProgressDialog(context, message);
    }

    /**
     * 获得屏幕宽高
     *
     * @param context
     * @return
     */
    public static int getScreenWidth(Activity context) {

        DisplayMetrics dm = new DisplayMetrics();
        // Reads the default display's metrics into dm; the width and height are in pixels.
        context.getWindowManager().getDefaultDisplay().getMetrics(dm);

        return dm.widthPixels;
    }

    public static int getScreenHeight(Activity context) {

        DisplayMetrics dm = new DisplayMetrics();
        context.getWindowManager().getDefaultDisplay().getMetrics(dm);

        return dm.heightPixels;
    }

    /**
     * 开始对话框
     *
     * @param context
     * @param message
     */
    private static void startProgressDialog(Context context, String message) {
        if (context != null) {
            if (context instanceof Activity) {
                // Same top-task check as the non-dismissable path.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                    ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
                    List<ActivityManager.RunningTaskInfo> rti = am.getRunningTasks(1);
                    if (rti.size() > 0) {
                        Logger.e("n", rti.get(0).topActivity.getClassName());
                        Logger.e("n", context.getClass().getName());
                        if (!(context.getClass().getName().equals(rti.get(0).topActivity.getClassName()))) {
                            return;
                        } else if (context.getClass().getName().equals(rti.get(0).topActivity.getClassName()) && rti.get(0).id != ((Activity) context).getTaskId()) {
                            return;
                        }
                    }
                }
            }

            if (progressDialog == null || !progressDialog.getContext().equals(context)) {
                // This path builds the dialog with createDialogNew, while the non-dismissable path
                // uses createDialog. A dialog still showing is closed before it is replaced.
                if (progressDialog != null) progressDialog.dismiss();
                progressDialog = CustomProgressDialog.createDialogNew(context);
                progressDialog.setMessage(message);
                progressDialog.show();
            } else {
                progressDialog.show();
            }
        }
    }

    /**
     * 关闭- 对话框
     */
    private static void stopProgressDialog() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
            progressDialog = null;
        }
    }

    private static void stopProgressDialog2() {
        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }
    }

    /**
     * 不点击屏幕返回键不取消的Dialog
     *
     * @param context
     */
    public static void showUnCancelDialog(Activity context) {
        // Unlike the other show paths, this one has no null context check and no top-task check.
        // Cancelable is set to false on a reused dialog too, and that setting stays on the shared
        // dialog when later show calls reuse it for the same context.
        if (progressDialog == null || !progressDialog.getContext().equals(context)) {
            if (progressDialog != null) progressDialog.dismiss();
            progressDialog = CustomProgressDialog.createDialog(context);
            progressDialog.setCancelable(false);
            progressDialog.show();
        } else {
            progressDialog.setCancelable(false);
            progressDialog.show();
        }
    }


}
