package com.ws.app.utils.editor;

import android.view.View;

public class Compat {

	/**
	 * The body is empty, so the runnable is never posted or run.
	 */
	public static void postOnAnimation(View view, Runnable runnable) {
	}
}
