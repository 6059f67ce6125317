/*
 * Singleton that matches an Intent's target class name against a static map of name fragments to
 * URL templates. On a match it fills the template from the Intent's string extras and passes the
 * URL, with the current activity, to Global.parseUrlShow. checkIntent stores the Intent in mIntent
 * before getUrl reads its extras, so getUrl relies on that call order. HashMap iteration order is
 * unspecified, so when several keys match, which one wins is not defined.
 */
package com.ws.app.base.interceptor;

import android.content.ComponentName;
import android.content.Intent;
import android.text.TextUtils;

import com.ws.app.base.activity.ActivityManager;
import com.ws.app.base.config.Global;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class IntentInterceptor {
	
	private Intent mIntent;
	
	public static volatile IntentInterceptor instance;
	
	private IntentInterceptor() {
		
	}
	
	public static IntentInterceptor getInstance() {
		if (instance == null) {
			synchronized (IntentInterceptor.class) {
				if (instance == null) {
					instance = new IntentInterceptor();
				}
			}
		}
		return instance;
	}
	
	/**
	 * Returns false for a null Intent or after a match was shown. Returns true when nothing
	 * matched, including when the map is null or the class name is empty.
	 */
	public boolean checkIntent(Intent intent) {
		boolean isResum = true;
		if (intent == null) {
			return false;
		}
		mIntent = intent;
		ComponentName componentName = intent.getComponent();
		if (componentName != null) {
			String name = componentName.getClassName();
			if (!TextUtils.isEmpty(name)) {
				if (sMap != null) {
					Set<Map.Entry<String, String>> set = sMap.entrySet();
					for (Map.Entry<String, String> entry : set) {
						if (name.contains(entry.getKey())) {
							Global.parseUrlShow(getUrl(entry.getValue()), ActivityManager.getInstance().getActivity());
							isResum = false;
							break;
						}
					}
				}
			}
		}
		return isResum;
	}
	
	/**
	 *解析得添加链接
	 *地址：scheme://showwebd.action?url=http://m.app.example?id={id}&type={type}
	 *保存{}内内容作为key，intent里面通过key取值（多个key用逗号分隔，取第一个非空值）
	 */
	private String getUrl(String value) {
		String regex = "(?<=\\{)[^\\}]+";
		Pattern pattern = Pattern.compile(regex);
		Matcher matcher = pattern.matcher(value);
		// Each match is the text between a brace and the next closing brace. For
		// "a?id={id}&t={x,y}" with extras id=5, x empty and y=7, the result is "a?id=5&t=7". A
		// placeholder whose extras are all empty stays as written.
		while (matcher.find()) {
			String key = matcher.group(0);
			String replace = "";
			if (key.contains(",")) {
				String[] split = key.split(",");
				for (String str : split) {
					replace = mIntent.getStringExtra(str);
					if (!TextUtils.isEmpty(replace)) {
						break;
					}
				}
			}else {
				replace = mIntent.getStringExtra(key);
			}
			if (!TextUtils.isEmpty(replace)) {
				value = value.replace("{" + key + "}", replace);
			}
			
		}
		return value;
	}
	
	
	/**
	 * Keys are substrings searched for in target class names; values are URL templates with brace
	 * placeholders.
	 */
	private static HashMap<String, String> sMap;
	
	
    /**
     * Empties the existing map, and does nothing while it is null.
     */
    public void setKeyValueByGetParms(String getParms) {
		if (sMap != null) {
			sMap.clear();
		}
	}
}
