/*
 * Static hub shared by the app's screens: it lazily opens the global and per-user preference
 * stores, derives login state from the stored user id and token, reads version and meta-data
 * values from the package manager, sizes ListViews to fit their rows, and routes custom URLs. URL
 * routing centres on parseUrlToMap, which splits a URL into a scheme and a query map. It then runs
 * a LocalFunction command, calls a page method by reflection, starts an Activity resolved from a
 * class name, or hands the URL back for a WebView, and the parseUrlShow variants wrap it to open
 * WebActivity. The cached user store must be dropped whenever the current user id changes.
 */
package com.ws.app.base.config;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.content.res.Configuration;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.Toast;

import com.ws.app.base.application.BaseApplication;
import com.ws.app.base.interceptor.IntentInterceptor;
import com.ws.app.base.web.WebActivity;
import com.ws.app.cloud.APICloudActivity;
import com.ws.app.http.DdleInteger;
import com.ws.app.utils.ImageUrl;
import com.ws.app.utils.Randroid;
import com.ws.app.view.ViewImgsActivity;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class Global {

    private final static String TAG = "Global";

    public static boolean DEBUG = true;

    private static Boolean isLogin = null;

    /**
     * Has an empty body, so calling it changes no state.
     */
    public static void init(Context context) {
    }

    /**
     * Returns the locale string of the current configuration, language and country joined by an
     * underscore, e.g. zh_CN.
     */
    public static String getLanguage(Context context) {
        Configuration configuration = context.getResources()
                .getConfiguration();
       return  configuration.locale.toString();
    }


    /**
     * 当前手机程序全局数据
     */
    private static SharePreferenceGlobalUtil mSpGlobalUtil = null;

    /**
     * Lazily creates the one store backed by the "ddle_global" file, which holds the current user
     * id; synchronized so two first calls at the same time cannot create two instances.
     */
    public synchronized static SharePreferenceGlobalUtil getSpUtil() {
        if (mSpGlobalUtil == null) {
            mSpGlobalUtil = new SharePreferenceGlobalUtil(
                    BaseApplication.getAppContext(), "ddle_global");
        }
        return mSpGlobalUtil;
    }

    /**
     * Alias of getSpUtil.
     */
    public synchronized static SharePreferenceGlobalUtil getSpGlobalUtil() {
        return getSpUtil();
    }

    /**
     * 当前登录用户数据
     */
    private static SharePreferenceUserUtil mSpUtil;

    /**
     * Logs out by clearing the stored user id and blanking both tokens in the old user's store,
     * then dropping the cache. Blanking again hits the store getSpUserUtil now rebuilds for an
     * empty id (the "ddle_user" file), so neither file keeps a token.
     */
    public static void setNologinUser() {
        getSpGlobalUtil().setCurrentUserId("");
        getSpUserUtil().setCreditAc("");
        getSpUserUtil().setDdleAc("");
        mSpUtil = null;
        getSpUserUtil().setCreditAc("");
        getSpUserUtil().setDdleAc("");
        isLogin = null;
    }

    /**
     * 取出当前登录用户的信息数据
     */
    public synchronized static SharePreferenceUserUtil getSpUserUtil() {

        // Cached until mSpUtil is nulled; the file is chosen from the current user id at first
        // use, e.g. id 42 gives "ddle_user_42" and an empty id gives "ddle_user", so each user
        // keeps separate tokens.
        if (mSpUtil == null) {

            SharePreferenceGlobalUtil spc = getSpGlobalUtil();

            if (!spc.getCurrentUserId().equals(""))
                mSpUtil = new SharePreferenceUserUtil(
                        BaseApplication.getAppContext(), "ddle_user_"
                        + spc.getCurrentUserId());
            else
                mSpUtil = new SharePreferenceUserUtil(
                        BaseApplication.getAppContext(), "ddle_user");
        }
        return mSpUtil;
    }

    /**
     * Reopens the user store so it follows a current user id that has been changed.
     */
    public static SharePreferenceUserUtil changeUserUtil() {
        mSpUtil = null;
        return getSpUserUtil();
    }

    /**
     * Last Activity passed to parseUrlToMap; a non-Activity context leaves it unchanged, so the
     * command branches act on whichever Activity was stored last.
     */
    private static Activity at;

    /**
     * Loads the URL into the WebView only when parseUrlToMap hands it back, i.e. a scheme URL with
     * no command and no _blank target; the result is true in both branches.
     */
    public static boolean parseUrl(String url, WebView webview, Activity activity) {
        String urlValue = parseUrlToMap(url, activity);
        if (urlValue != null) {
            webview.loadUrl(urlValue);
            return true;
        } else {
            return true;
        }
    }

    /**
     * Opens WebActivity with the routed URL when parseUrlToMap returns it; command URLs have
     * already been acted on inside parseUrlToMap and open nothing here.
     */
    public static void parseUrlShow(String url, Activity activity) {
        String urlValue = parseUrlToMap(url, activity);
        if (urlValue != null) {
            activity.startActivity(new Intent(activity, WebActivity.class).putExtra(
                    "_url", urlValue));
        }
    }

    /**
     * Same as parseUrlShow but for a plain Context; when it is not an Activity, command branches
     * in parseUrlToMap use the Activity stored earlier.
     */
    public static void parseUrlShow_forplush(String url, Context context) {
        String urlValue = parseUrlToMap(url, context);
        if (urlValue != null) {
            context.startActivity(new Intent(context, WebActivity.class).putExtra(
                    "_url", urlValue));
        }
    }

    /**
     * Routes the URL like parseUrlShow and finishes the calling Activity whether or not a page was
     * opened.
     */
    public static void parseUrlShowzz(String url, Activity activity) {
        String urlValue = parseUrlToMap(url, activity);
        if (urlValue != null) {
            activity.startActivity(new Intent(activity, WebActivity.class).putExtra(
                    "_url", urlValue));
            activity.finish();
        }
        activity.finish();
    }

    public static void parseUrlShow2(String url, Context _context) {
        String urlValue = parseUrlToMap(url, _context);
        if (urlValue != null) {
            _context.startActivity(new Intent(_context, WebActivity.class).putExtra(
                    "_url", urlValue));
        }
    }

    /**
     * Variant that also passes a colour string extra to WebActivity.
     */
    public static void parseUrlShow(String url, Activity activity, String color) {
        String urlValue = parseUrlToMap(url, activity);
        if (urlValue != null) {
            activity.startActivity(new Intent(activity, WebActivity.class)
                    .putExtra("_url", urlValue).putExtra("color", color));
        }
    }

    /**
     * Variant that also passes a src extra to WebActivity.
     */
    public static void parseUrlShowSrc(String url, Activity activity,
                                       String src) {
        String urlValue = parseUrlToMap(url, activity);
        if (urlValue != null) {
            activity.startActivity(new Intent(activity, WebActivity.class)
                    .putExtra("_url", urlValue).putExtra("src", src));
        }
    }

    public static void startSuperWebview(Activity context, String webUrl) {
        context.startActivity(new Intent(context, APICloudActivity.class).putExtra("startUrl", webUrl));
    }

    /**
     * pars is filled by parseUrlToMap with the whole raw query string.
     */
    public static void startSuperWebviewPrams(Activity context, String webUrl, String pars) {
        context.startActivity(new Intent(context, APICloudActivity.class).putExtra("startUrl", webUrl).putExtra("pars", pars));
    }

    public static void startSuperWebviewPrams(Activity context, String webUrl, String pars, String topfile) {
        context.startActivity(new Intent(context, APICloudActivity.class).putExtra("startUrl", webUrl)
                .putExtra("pars", pars).putExtra("topfile", topfile));
    }


    /**
     * Returns the URL to load in a WebView only when no branch handled it; every other path
     * returns null. A URL without a scheme before "://" returns null at once.
     */
    public static String parseUrlToMap(String url, Context _context) {
        if (_context instanceof Activity) {
            at = (Activity) _context;
        }
        String xieyi = null;
        String urlValue = url;//检查协议开头
        // posi > 0 means a URL starting with "://" counts as having no scheme.
        int posi = urlValue.indexOf("://");
        if (posi > 0) {
            xieyi = urlValue.substring(0, posi);
        }
        if (xieyi != null) {
            // A credCmd or credcmd scheme, or such a key in the query below, marks the URL as a
            // command instead of a page.
            boolean showurl = true;
            if (xieyi.equals("credCmd") || xieyi.equals("credcmd"))
                showurl = false;

            // Takes everything after the first '?'; with no '?' indexOf gives -1, so the whole URL
            // is parsed as the query.
            String query = urlValue.substring(urlValue.indexOf("?") + 1);
            String[] params = query.split("&");
            Map<String, String> map = new HashMap<String, String>();
            for (int i = 0; i < params.length; i++) {
                // Pairs without a value are dropped, a value holding '=' keeps only the part
                // before its next '=', and a repeated key keeps its last value; values are not
                // URL-decoded. Example: "a=1&b&c=x=y" gives {a=1, c=x}.
                String[] pair = params[i].split("=");
                if (pair.length > 1)
                    map.put(pair[0], pair[1]);
            }
            // wscall URLs go to Randroid with the invokeMethodName entry, but only when the stored
            // Activity is a WebActivity; ddle URLs are swallowed.
            if (xieyi.equals("wscall")) {//Randroid 模块进行跳转
                if (at instanceof WebActivity) {
                    Randroid ra = new Randroid((WebActivity) at, map.get("invokeMethodName"), map);
                    ra.run();
                }
                return null;
            }
            if (xieyi.equals("ddle")) {

                return null;
            }

            if (map.get("credCmd") != null || map.get("credcmd") != null)
                showurl = false;

            if (!showurl) {
                String target = map.get("_a");
                if ("-1".equals(target)) {
                    LocalFunction lf = new LocalFunction(at);
                    lf.changeTo(map);

                } else if ("-2".equals(target)) {//按方法名称反射调用当前页面的方法
                    try {
                        // getMethod finds only public methods, inherited ones included; lookup and
                        // invocation failures are printed and the URL still yields null.
                        Method method = at.getClass().getMethod(map.get("_fname"), HashMap.class);
                        if (method != null) {

                            method.invoke(at, map);
                        }
                    } catch (NoSuchMethodException e) {
                        e.printStackTrace();
                    } catch (InvocationTargetException e) {
                        e.printStackTrace();
                    } catch (IllegalAccessException e) {
                        e.printStackTrace();
                    }

                } else {
                    // A command without _a throws instead of quietly starting nothing.
                    if (target == null) {
                        throw new IllegalArgumentException("目标地址为空");
                    }
                    try {
                        Class<?> gt = null;
                        // With _pre, target is a full class name, except that a target containing
                        // the APICloudActivity simple name starts that screen with the decoded
                        // startUrl, the whole query as pars and topfile when given. Without _pre,
                        // target gets a package prefix chosen by whether it contains "ptop".
                        if (map.get("_pre") != null) {
                            if (target.contains(APICloudActivity.class.getSimpleName())) {
                                String topfile = null;
                                if (map.get("topfile") != null || map.get("topfile") != null)
                                    topfile = map.get("topfile");
                                try {
                                    if (topfile != null)
                                        startSuperWebviewPrams(at, URLDecoder.decode(map.get("startUrl"), "utf-8"), query, topfile);
                                    else
                                        startSuperWebviewPrams(at, URLDecoder.decode(map.get("startUrl"), "utf-8"), query);
                                } catch (UnsupportedEncodingException e) {
                                    e.printStackTrace();
                                }
                                return null;
                            } else {
                                gt = Class.forName(target);
                            }
                        } else if (target.contains("ptop")) {
                            gt = Class.forName("com.cylezo.credit.credit." + target);
                        } else {
                            gt = Class.forName("com.ws.app." + target);
                        }

                        // The Intent carries the raw query as "total" plus every parsed pair as a
                        // string extra, and starts only if IntentInterceptor approves it.
                        Intent gin = new Intent(_context, gt);

                        gin.putExtra("total", query);
                        Iterator<Map.Entry<String, String>> iterator = map.entrySet().iterator();
                        while (iterator.hasNext()) {
                            Map.Entry<String, String> entry = iterator.next();
                            String value = entry.getValue();
                            String key = entry.getKey();
                            gin.putExtra(key, value);
                        }

                        if (IntentInterceptor.getInstance().checkIntent(gin)) {
                            _context.startActivity(gin);
                        }
                        // _exit finishes the stored Activity even when the interceptor blocked the
                        // start.
                        if (map.get("_exit") != null) {
                            at.finish();
                        }
                        // _gotoback asks a WebActivity to go back; a numeric value sets the step
                        // count, anything else keeps -1. Example: _gotoback=2 passes 2.
                        if (map.get("_gotoback") != null) {
                            int step = -1;
                            if (ImageUrl.isNumeric(map.get("_gotoback"))) {

                                step = DdleInteger.parseInt(map.get("_gotoback"));
                            }
                            if (at instanceof WebActivity)
                                ((WebActivity) at).gotoBack(step);
                        }
                    } catch (ClassNotFoundException e) {
                        // A class name that does not resolve is printed and ignored, so the
                        // command does nothing.
                        e.printStackTrace();
                    }
                }
                return null;
            }

            // target=_blank opens the full URL, scheme included, in a new WebActivity;
            // color=_color adds a fixed colour extra.
            if (map.get("target") != null && map.get("target").equals("_blank")) {
                if (map.get("color") != null && map.get("color").equals("_color")) {
                    at.startActivity(new Intent(at, WebActivity.class).putExtra(
                            "_url", urlValue).putExtra("color", "#FF3C06"));
                } else {
                    at.startActivity(new Intent(at, WebActivity.class).putExtra(
                            "_url", urlValue));
                }
                return null;
            }
            // Only a scheme URL that matched no branch above reaches here, unchanged.
            return urlValue;
        }
        return null;
    }

    /**
     * Same split rules as parseUrlToMap: pairs without a value are dropped and later keys win;
     * null input gives an empty map.
     */
    public static HashMap<String, String> StringToMap(String get) {
        HashMap<String, String> map = new HashMap<String, String>();
        if (get != null) {
            String params[] = get.split("&");
            for (int i = 0; i < params.length; i++) {
                String param = params[i];
                String pair[] = param.split("=");
                if (pair.length > 1)
                    map.put(pair[0], pair[1]);
            }
        }
        return map;
    }

    /**
     * 获取扩展名
     *
     * @return basename.bmp --> get bmp
     */
    public static String getExtensionName(String filename) {
        // Returns the text after the last dot, e.g. "basename.bmp" gives "bmp"; a name without a
        // dot or ending in a dot comes back whole, as do null and empty input.
        if ((filename != null) && (filename.length() > 0)) {
            int dot = filename.lastIndexOf('.');
            if ((dot > -1) && (dot < (filename.length() - 1))) {
                return filename.substring(dot + 1);
            }
        }
        return filename;
    }

    /**
     * Returns 0 when the package lookup fails.
     */
    public static int getVersionCode() {
        int versionCode = 0;
        try {
            versionCode = BaseApplication
                    .getAppContext()
                    .getPackageManager()
                    .getPackageInfo(
                            BaseApplication.getAppContext().getPackageName(), 0).versionCode;
        } catch (NameNotFoundException e) {
            e.printStackTrace();
        }
        return versionCode;
    }


    /**
     * Returns "0" when the package lookup fails.
     */
    public static String getVersionName() {
        String versionName = "0";
        try {
            versionName = BaseApplication
                    .getAppContext()
                    .getPackageManager()
                    .getPackageInfo(
                            BaseApplication.getAppContext().getPackageName(), 0).versionName;
        } catch (NameNotFoundException e) {
            e.printStackTrace();
        }
        return versionName;
    }

    /**
     * Reads the integer meta-data entry tguserID and returns it as text; a missing entry reads as
     * 0 through Bundle.getInt, giving "0".
     */
    public static String getTGID() {
        ApplicationInfo appInfo = null;
        try {
            appInfo = BaseApplication
                    .getAppContext()
                    .getPackageManager()
                    .getApplicationInfo(
                            BaseApplication.getAppContext().getPackageName(),
                            PackageManager.GET_META_DATA);
        } catch (NameNotFoundException e) {
            e.printStackTrace();
        }
        return appInfo.metaData.getInt("tguserID") + "";
    }

    /**
     * Opens the image viewer on urls, starting at position index.
     */
    public static void gotoViewImgsActivity(Activity at, String[] urls,
                                            int index) {
        Intent in = new Intent(at, ViewImgsActivity.class);
        in.putExtra("urls", urls);
        in.putExtra("index", index);
        at.startActivity(in);
    }

    /**
     * Also passes a title to the viewer.
     */
    public static void gotoViewImgsActivity(Activity at, String[] urls,
                                            int index, String title) {
        Intent in = new Intent(at, ViewImgsActivity.class);
        in.putExtra("urls", urls);
        in.putExtra("index", index);
        in.putExtra("title", title);
        at.startActivity(in);
    }

    /**
     * Also passes a boolean color flag to the viewer.
     */
    public static void gotoViewImgsActivity(Activity at, String[] urls,
                                            int index, String title, boolean color) {
        Intent in = new Intent(at, ViewImgsActivity.class);
        in.putExtra("urls", urls);
        in.putExtra("index", index);
        in.putExtra("title", title);
        in.putExtra("color", color);
        at.startActivity(in);
    }

    /**
     * Same value as getTGID.
     */
    public static String getPuid() {
        return getTGID();
    }

    /**
     * Version code as decimal text, e.g. 12 gives "12".
     */
    public static String getVersion() {
        return getVersionCode() + "";
    }

    /**
     * 判断当前是否是子渠道
     */
    public static boolean getIsChildStation(Context context) {
        // Any non-zero childStation meta-data value counts as a child channel; a missing entry
        // reads as 0 and gives false.
        ApplicationInfo appInfo = null;
        try {
            appInfo = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(),
                            PackageManager.GET_META_DATA);
        } catch (NameNotFoundException e) {
            e.printStackTrace();
        }
        int childStation = appInfo.metaData.getInt("childStation");
        return childStation == 0 ? false : true;
    }

    /**
     * 返回用户是否完成登录
     */
    public static boolean isUserLogin() {
        // A stored user id counts as logged in only with a non-empty token; an id without a token
        // is cleared here, so this check also resets stale login state.
        boolean back = false;
        if (!Global.getSpGlobalUtil().getCurrentUserId().equals("")) {
            if (Global.getUtoken().equals(""))
                Global.getSpGlobalUtil().setCurrentUserId("");
            else
                back = true;
        }
        return back;
    }


    public static boolean isLogin() {
        // Looks only at the token in the current user store, not at the stored user id.
        if (Global.getUtoken().equals(""))
            return false;
        return true;
    }

    /**
     * Blanks both tokens in the current user's store but keeps the user id, unlike setNologinUser.
     */
    public static void clearToken() {
        Global.getSpUserUtil().setCreditAc("");
        Global.getSpUserUtil().setDdleAc("");
    }

    /**
     * Only shows a short toast when both the Activity and the application context exist; flag is
     * not read and no screen is started.
     */
    public static void gotoLogin(Activity as, int flag) {
        if (as != null && BaseApplication.getAppContext() != null) {
            Toast.makeText(BaseApplication.getAppContext(), "用户需要登录", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * 获取ListView的总高度
     */
    public static int getTotalHight(ListView listView) {
        // Measures each row with unspecified size specs (0, 0) and adds one divider between rows,
        // e.g. three 100 px rows and a 2 px divider give 304.
        ListAdapter listAdapter = listView.getAdapter();
        int height = 0;
        if (listAdapter != null) {
            for (int i = 0; i < listAdapter.getCount(); i++) {
                View listItem = listAdapter.getView(i, null, listView);
                listItem.measure(0, 0);
                height += listItem.getMeasuredHeight();
            }
            height = height + (listView.getDividerHeight() * (listAdapter.getCount() - 1));
        }
        return height;

    }


    /**
     * 让ListView 的总高度 显示
     */
    public static void setListViewHeightBasedOnChildren(ListView listView) {
        // 获取ListView对应的Adapter
        ListAdapter listAdapter = listView.getAdapter();
        // Without an adapter the list keeps its current height.
        if (listAdapter == null) {
            return;
        }

        int totalHeight = 0;
        for (int i = 0, len = listAdapter.getCount(); i < len; i++) { // listAdapter.getCount()返回数据项的数目
            View listItem = listAdapter.getView(i, null, listView);
            listItem.measure(0, 0); // 计算子项View 的宽高
            totalHeight += listItem.getMeasuredHeight(); // 统计所有子项的总高度
        }

        //listView.getDividerHeight()获取子项间分隔符占用的高度
        //params.height最后得到整个ListView完整显示需要的高度
        ViewGroup.LayoutParams params = listView.getLayoutParams();
        // Sets the layout height to all rows plus dividers so every row shows; the view must
        // already have layout params. Example: rows of 40, 60 and 50 px with a 1 px divider give
        // 152.
        params.height = totalHeight
                + (listView.getDividerHeight() * (listAdapter.getCount() - 1));
        listView.setLayoutParams(params);
    }

    /**
     * 按第一个子项的高度计算ListView的总高度
     */
    public static void setListViewHeightBasedOnChildrenHang(ListView listView) {

        ListAdapter listadp = listView.getAdapter();
        // Assumes every row is as tall as the first and measures only that one: five 80 px rows
        // with a 1 px divider give 404; an empty list keeps its height.
        if (listadp == null || listadp.getCount() == 0) {
            return;
        }
        //获取单个item的高度
        View listItem = listadp.getView(0, null, listView);
        listItem.measure(0, 0);
        int firstHeight = listItem.getMeasuredHeight();
        int totalH = firstHeight * listadp.getCount();

        ViewGroup.LayoutParams params = listView.getLayoutParams();
        params.height = totalH
                + (listView.getDividerHeight() * (listadp.getCount() - 1));
        listView.setLayoutParams(params);

    }

    /**
     * ACTION_DIAL opens the dialer with the number filled in and does not place the call.
     */
    public static void takePhone(Context context, String phonenumber) {
        //用intent启动拨打电话
        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phonenumber));
        context.startActivity(intent);
    }

    /**
     * Parses the query like parseUrlToMap but without a scheme check. With _a it targets that
     * class under a fixed package prefix and copies every pair as an extra; otherwise it opens the
     * raw URL in WebActivity. Returns null when the class cannot be found.
     */
    public static Intent parseUrlToIntent(String url, Activity at) {
        String query = url.substring(url.indexOf("?") + 1);
        String[] params = query.split("&");
        Map<String, String> map = new HashMap<String, String>();
        for (int i = 0; i < params.length; i++) {
            String[] pair = params[i].split("=");
            if (pair.length > 1)
                map.put(pair[0], pair[1]);
        }
        Intent gin = null;
        if (map.get("_a") != null) {
            try {

                Class<?> gt = Class.forName("com.cylezo.credit." + map.get("_a"));
                gin = new Intent(at, gt);
                Iterator<Map.Entry<String, String>> iterator = map.entrySet().iterator();
                while (iterator.hasNext()) {
                    Map.Entry<String, String> entry = iterator.next();
                    String v = entry.getValue();
                    String k = entry.getKey();
                    gin.putExtra(k, v);
                }

            } catch (ClassNotFoundException e) {
                e.printStackTrace();
            }
        } else {
            gin = new Intent(at, WebActivity.class);
            gin.putExtra("_url", url);
        }

        return gin;
    }

    /**
     * Stores uid as the current user and drops the cached user store so the next getSpUserUtil
     * opens that user's file.
     */
    public static void changeLoginUser(String uid) {
        getSpGlobalUtil().setCurrentUserId(uid);
        mSpUtil = null;
        isLogin = true;
    }

    /**
     * Integer form of the tguserID meta-data, read through the given context; a missing entry
     * gives 0.
     */
    public static int getPUID(Context context) {
        ApplicationInfo appInfo = null;
        try {
            appInfo = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(),
                            PackageManager.GET_META_DATA);
        } catch (NameNotFoundException e) {
            e.printStackTrace();
        }
        return appInfo.metaData.getInt("tguserID");
    }

    /**
     * Token of the current user, read from the store chosen by the current user id; empty means
     * logged out.
     */
    public static String getUtoken() {
        return Global.getSpUserUtil().getCredAc();
    }


    public static String getplushtag() {
        return Global.getSpUserUtil().getplush_biaoshi();
    }

}
