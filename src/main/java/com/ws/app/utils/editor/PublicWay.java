/*
 * Holds process-wide static state: a shared list of activities and the image cap, 9 by default,
 * that the editor falls back to.
 */
package com.ws.app.utils.editor;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

public class PublicWay {

	public static List<Activity> activityList = new ArrayList<Activity>();

	private static int num = 9;

	public static int getNum() {
		return num;
	}

	public static void setNum(int num) {
		PublicWay.num = num;
	}
}
