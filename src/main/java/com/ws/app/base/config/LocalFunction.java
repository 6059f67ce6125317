/*
 * Executes in-page commands parsed from command URLs: Global.parseUrlToMap builds it on the
 * current Activity and calls changeTo with the query map, whose _fname entry selects a toast, an
 * alert, a confirm dialog, the dialer or an external intent. Each command reads its arguments from
 * that map, and dialog buttons that carry a URL pass it back to Global.parseUrlShow, so one
 * command can lead to another page or command.
 */
package com.ws.app.base.config;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.widget.PopupWindow;
import android.widget.Toast;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;

public class LocalFunction {
    /**
     * Set by changeTo; it must be set before any public command method runs.
     */
    private Map<String, String> map;
    private Activity currentActivity;
    private LayoutInflater mLayoutInflater;
    private PopupWindow WindowP;

    public LocalFunction(Activity currentActivity){
        this.currentActivity = currentActivity;
        mLayoutInflater = LayoutInflater.from(currentActivity);
    }

    public void changeTo(Map<String, String> map) {
        this.map = map;
        String _fname = map.get("_fname");
        callFunction(_fname);
    }

    private void callFunction(String _fname) {
        // _fname must be present, since switching on a null String throws NullPointerException;
        // unknown names and showcompany do nothing.
        switch (_fname) {
            case "toast":
                toast();
                break;
            case "tip":
                tip();
                break;
            case "confirm":
                confirm();
                break;
            case "phone":
                phone();
                break;
            case "intent":
                intent();
                break;
            case "showcompany":
                break;
        }
    }

    /**
     * Resolves _fname as a declared no-argument method and invokes it on an instance created
     * through reflection; each reflective failure is printed and swallowed.
     */
    private void callFunctionByReflection(String _fname) {
        Class<?> clazz = null;
        try {
            clazz = Class.forName("com.ws.app.base.config.LocalFunction");
            Object obj = clazz.newInstance();
            Method m = clazz.getDeclaredMethod(_fname);
            m.invoke(obj);
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } catch (InstantiationException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        }
    }

    /*
    * 1、toast	系统提示，_msg消息
    * */
    public void toast() {
        String toast_msg = map.get("_msg");
        Toast toast = Toast.makeText(currentActivity, toast_msg, Toast.LENGTH_SHORT);
        // Centres the short toast on screen instead of the default bottom position.
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }

    /*
    *  2、tip	alert提示，_msg消息，_url,_btn_ok
    * */
    public void tip() {
        String _msg = map.get("_msg");
        String _url,_btn_ok;
        // Missing _url and _btn_ok become empty strings so the isEmpty checks below cover absent
        // and empty values alike.
        if (map.containsKey("_url"))
            _url = map.get("_url");
        else
            _url = "";
        if (map.containsKey("_btn_ok"))
            _btn_ok = map.get("_btn_ok");
        else
            _btn_ok = "";

        new AlertDialog.Builder(currentActivity).setMessage(_msg)
                .setPositiveButton(_btn_ok.isEmpty() ? "知道了" : _btn_ok,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Without a URL the button only closes the dialog; otherwise the
                                // URL is decoded and routed, so an encoded command URL runs a
                                // further command.
                                if (_url.isEmpty()) {
                                    dialog.dismiss();
                                } else {
                                    Global.parseUrlShow(URLDecoder.decode(_url), currentActivity);
                                }
                            }
                        }).show();
    }

    /*
    *3、confirm	确认层，
    _msg消息，
    _url,
    _url1,
    _btn_ok
    _btn_cancel
    * */
    public void confirm() {
        String _msg = map.get("_msg");
        // Custom labels are padded with three spaces, leading for OK and trailing for cancel;
        // absent ones fall back to 确认 and 取消.
        final String _btn_ok = map.get("_btn_ok") == null ? "" : "   " + map.get("_btn_ok");
        final String _btn_cancel = map.get("_btn_cancel") == null ? "" : map.get("_btn_cancel") + "   ";
        final String _url = map.get("_url");
        final String _url1 = map.get("_url1");

        Log.e("TAG", "_url === " + _url);
        Log.e("TAG", "_url1 === " + _url1);

            new AlertDialog.Builder(currentActivity).setMessage(_msg)
                    .setPositiveButton(_btn_ok.isEmpty() ? "确认" : _btn_ok,
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog,
                                                    int which) {
                                    // A missing _url, or _url1 for the cancel button, just closes
                                    // the dialog; a present one is URL-decoded and routed through
                                    // Global.parseUrlShow.
                                    if (_url == null) {
                                        dialog.dismiss();
                                    } else {
                                        Global.parseUrlShow(URLDecoder.decode(_url), currentActivity);
                                    }
                                }
                            })
                    .setNegativeButton(_btn_cancel.isEmpty() ? "取消" : _btn_cancel,
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    if (_url1 == null) {
                                        dialog.dismiss();
                                    } else {
                                        Global.parseUrlShow(URLDecoder.decode(_url1), currentActivity);
                                    }
                                }
                            }).show();

    }

    /*
    * 4、phone	打开拨号界面 _phone
    * */
    public void phone() {
        String _phone = map.get("_phone");

        // Opens the dialer with _phone filled in, without placing the call.
        Intent intent = new  Intent(Intent.ACTION_DIAL);
        Uri data = Uri.parse("tel:" + _phone);
        intent.setData(data);
        currentActivity.startActivity(intent);
    }

    /*
    *  5、intent	唤起其它app的跳转 _uri,_parse
    * */
    public void intent() {
        String _uri = map.get("_uri");
        String _args = map.get("_parse");

        Map<String,String> args=new HashMap<>();
        // _parse holds alternating names and values joined by "##"; each value is URL-decoded and
        // a trailing unpaired item is dropped. Example: "a##1##b##x%20y" gives a=1 and b=x y.
        String[] names = _args == null ? new String[0] : _args.split("##");
        for (int i = 0; i + 1 < names.length; i += 2) {
            args.put(names[i], URLDecoder.decode(names[i + 1]));
        }
        // _uri is used as the Intent action.
        Intent intent = new Intent(_uri );
        for (Map.Entry<String, String> arg : args.entrySet()) intent.putExtra(arg.getKey(), arg.getValue());

        // When _parse forms no pair, e.g. a single item with no "##", the whole decoded _parse
        // becomes the Intent's data URI.
        if (args.isEmpty() && _args != null) {
            intent.setData(Uri.parse(URLDecoder.decode(_args)));
        }
        currentActivity.startActivity(intent);
    }

    /**
     * Handler with only the default message handling.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
        }
    };
}
