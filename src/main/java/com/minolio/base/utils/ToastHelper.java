/*
 * Shows a toast in the given context, from either a text or a string resource id, with Android's
 * short or long display length; each call builds a new toast and shows it at once.
 */
package com.minolio.base.utils;

import android.content.Context;
import android.widget.Toast;

public class ToastHelper {

	public static final void showShortToast(Context context,
			String message) {
		Toast.makeText(context, message, Toast.LENGTH_SHORT)
				.show();
	}

	public static final void showShortToast(Context context,
			int resource) {
		Toast.makeText(context, resource, Toast.LENGTH_SHORT)
				.show();
	}
	
	
	public static final void showLongToast(Context context,
			String message) {
		Toast.makeText(context, message, Toast.LENGTH_LONG)
				.show();
	}

	public static final void showLongToast(Context context,
			int resource) {
		Toast.makeText(context, resource, Toast.LENGTH_LONG)
				.show();
	}
	

}
