/*
 * Posts the runnable so the view runs it on its next animation frame.
 */
package com.ws.app.utils.editor;

import android.view.View;

public class Compat {

	public static void postOnAnimation(View view, Runnable runnable) {
		view.postOnAnimation(runnable);
	}
}
