/*
 * Routes a URL-style command string to a native call, an in-app screen, a new web page, or back to
 * the caller as a link to display. parseUrlToMap takes the scheme before "://" and splits the text
 * after the first "?" into a key/value map. It then picks a branch from the scheme, the credCmd
 * keys and the "_a" key. parseUrlShow opens any returned link in Web_shareActivity. The last
 * Activity passed in is kept in a static field that later branches act on, so a call with a
 * non-Activity context works on whichever Activity an earlier call stored.
 */
package com.pririnix.app.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.ws.app.base.config.Global;
import com.ws.app.base.config.LocalFunction;
import com.ws.app.base.interceptor.IntentInterceptor;
import com.ws.app.base.web.WebActivity;
import com.ws.app.cloud.APICloudActivity;
import com.ws.app.http.DdleInteger;
import com.ws.app.utils.ImageUrl;
import com.ws.app.utils.Randroid;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class Global_share {
	
	/**
	 * Shared by all calls and overwritten only when the given context is an Activity, so it can
	 * still hold an earlier screen.
	 */
	private static Activity currentActivity = null;
	
	/**
	 * url转map
	 * @param str
	 */
	public static void parseUrlShow(String str,Activity act){
		// A non-null result means the string was a plain link to show here; null means it was
		// handled elsewhere or ignored.
		String url = parseUrlToMap(str,act);
		if(url!=null){
			Intent intent =new Intent(act, Web_shareActivity.class).putExtra("_url", url);
			act.startActivity(intent);
		}
	}
	/**
	 * url跳转
	 * @param url
	 */	
	public static String parseUrlToMap(String url,Context context) {
		if(context instanceof Activity){
			currentActivity = (Activity) context;
		}
		String targetUrl = url;
		int posi = targetUrl.indexOf("://");
		
		// A string without "://", or one starting with it (posi 0), skips every branch and returns
		// null.
		if (posi > 0) {
			String xieyi = targetUrl.substring(0, posi);
			boolean showurl = true;
			if(xieyi.equals("credCmd") || xieyi.equals("credcmd")){
				showurl = false;
			}
			String query = targetUrl.substring(targetUrl.indexOf("?") + 1);
			String[] get;
			get = query.split("&");
			Map<String, String> map = new HashMap<String, String>();

			int i = 0;

			for (i = 0; i < get.length; ++i) {

				// Pieces without "=" are dropped. "k=a=b" maps k to "a", a repeated key keeps its
				// last value, and values are stored without URL-decoding.
				String[] get1 = get[i].split("=");
				if (get1.length > 1) {
					map.put(get1[0], get1[1]);
				}
			}
			// wscall runs the native method named by invokeMethodName only when the stored
			// Activity is a WebActivity, and then returns null at the end.
			if(xieyi.equals("wscall")){
				//调原生
				if(currentActivity instanceof WebActivity){
				Randroid rb=new Randroid((WebActivity)currentActivity,map.get("invokeMethodName"),map);
				rb.run();
				}
			}else if (xieyi.equals("ddle")) {
				return null;
			}else{
				// A credCmd key in the query sends any other scheme down the command path instead
				// of showing the link.
				if(map.get("credCmd")!=null || map.get("credcmd")!=null){
					showurl = false;
				}
				if(!showurl){//js跳转
					String target = map.get("_a");
					// "_a" selects the action. "-1" passes the map to LocalFunction, "-2"
					// reflectively calls the public method named by "_fname" that takes a HashMap,
					// and any other value is a class name to launch.
					if("-1".equals(target)){
						LocalFunction lf = new LocalFunction(currentActivity);
						lf.changeTo(map);
					}else if("-2".equals(target)){
						try {
							// getMethod finds only public methods, including inherited ones. If
							// none matches, NoSuchMethodException is printed and nothing else
							// happens.
							Method method = currentActivity.getClass().getMethod(map.get("_fname"),new Class[]{HashMap.class});
							if(method!=null){
								method.invoke(currentActivity, map);
							}
						} catch (NoSuchMethodException e) {
							e.printStackTrace();
						} catch (InvocationTargetException e) {
							e.printStackTrace();
						} catch (IllegalAccessException e) {
							e.printStackTrace();
						}
					}else{
						if (target == null){
							throw new IllegalArgumentException("目标地址为空");
						}
						try {

							Class<?> classtarget;
							// With "_pre", target is a fully qualified class name. A target
							// containing APICloudActivity's simple name opens a super webview at
							// the UTF-8-decoded startUrl and returns.
							if(map.get("_pre")!=null){//包名类名
								if(target.contains(APICloudActivity.class.getSimpleName())){
									String topfile = null;
									if(map.get("topfile")!=null || map.get("topfile")!=null){
										topfile = map.get("topfile");
									}
									try {
										if(topfile != null){
											startSuperWebviewPrams(currentActivity,URLDecoder.decode(map.get("startUrl"), "utf-8"),query,topfile);
										}else{
											startSuperWebviewPrams(currentActivity,URLDecoder.decode(map.get("startUrl"), "utf-8"),query);
										}
									} catch (UnsupportedEncodingException e) {
										e.printStackTrace();
									}
									return null;
								}
								classtarget = Class.forName(target);
							}else if(target.contains("ptop")){
								// Without "_pre", the target is taken as relative to one of two
								// fixed package prefixes, chosen by whether it contains "ptop".
								classtarget = Class.forName("com.cylezo.credit.credit."+target);
							}else{
								classtarget = Class.forName("com.ws.app."+ target);
								
							}
							Intent targetIntent = new Intent(context,classtarget);
							// The raw query goes in "total", and each parsed pair is also added as
							// its own string extra.
							targetIntent.putExtra("total", query);
							Iterator<Map.Entry<String, String>> iterator = map.entrySet().iterator();
							while (iterator.hasNext()) {
								Map.Entry<String, String> entry = iterator.next();
								String value = entry.getValue();
								String key = entry.getKey();
								targetIntent.putExtra(key, value);
							}
							// The launch is skipped if the interceptor rejects the intent, but
							// _exit and _gotoback below still run.
							if(IntentInterceptor.getInstance().checkIntent(targetIntent)){
								context.startActivity(targetIntent);
							}
							if(map.get("_exit")!=null){
								currentActivity.finish();
							}
							if(map.get("_gotoback")!=null){
								int step=-1;
								// A non-numeric _gotoback keeps the default step of -1, meaning
								// one page back.
								if(ImageUrl.isNumeric(map.get("_gotoback"))){
									step = DdleInteger.parseInt(map.get("_gotoback"));
								}
								if(currentActivity instanceof WebActivity){
									((WebActivity)currentActivity).gotoBack(step);
								}
							}
							
						} catch (ClassNotFoundException e) {
							e.printStackTrace();
						}
					}
				}else{
					// With target=_blank, the full original URL opens in a new WebActivity, and
					// color=_color adds a fixed colour extra. Any other link is returned to the
					// caller.
					if(map.get("target")!=null && map.get("target").equals("_blank")){
						if(map.get("color")!=null && map.get("color").equals("_color")){
							currentActivity.startActivity(new Intent(currentActivity, WebActivity.class).putExtra("_url", targetUrl).putExtra("color", "#FF3C06"));
						}else{
							currentActivity.startActivity(new Intent(currentActivity, WebActivity.class).putExtra("_url", targetUrl));
						}
						return null;
					}else{
						return targetUrl;
					}
				}
			}
		}
		return null;
	}
	
	public static void startSuperWebviewPrams(Activity context,String path,String pars) {
		Global.startSuperWebviewPrams(context, path, pars);
	}
	
	public static void startSuperWebview(Activity context,String path) {
		Global.startSuperWebview(context, path);
	}
	
	public static void startSuperWebviewPrams(Activity context,String path,String pars,String topfile) {
		Global.startSuperWebviewPrams(context, path, pars, topfile);
	}
}
