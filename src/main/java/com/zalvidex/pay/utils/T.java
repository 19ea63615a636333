/*
 * Thin wrappers over Toast: ss shows short toasts, sl long ones, and showCustomeOk a centred toast
 * with an inflated custom view. Toasts need a thread with a Looper, normally the main thread.
 */
package com.zalvidex.pay.utils;

import android.app.Activity;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.zalvidex.pay.R;
import com.zalvidex.pay.golbal.MApplication;

/**
 * Toasts. Without a context given, the application is used.
 */
public class T {

	public static void ss(String msg) {
		ss(MApplication.getInstance(), msg);
	}

	public static void ss(int resId) {
		Toast.makeText(MApplication.getInstance(), resId, Toast.LENGTH_SHORT).show();
	}

	public static void ss(Context context, String msg) {
		Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
	}

	public static void sl(String msg) {
		Toast.makeText(MApplication.getInstance(), msg, Toast.LENGTH_LONG).show();
	}

	/**
	 * A success toast in the middle of the screen with the layout toast_success.
	 */
	public static void showCustomeOk(Activity activity, String msg) {
		Toast toast = Toast.makeText(activity, msg, Toast.LENGTH_SHORT);
		// Inflated without a parent; the message goes both to the toast and to the layout's
		// toast_txt view, which replaces the default view.
		View view = activity.getLayoutInflater().inflate(R.layout.toast_success, null);
		((TextView) view.findViewById(R.id.toast_txt)).setText(msg);
		toast.setView(view);
		toast.setGravity(Gravity.CENTER, 0, 0);
		toast.show();
	}
}
