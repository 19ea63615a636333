/*
 * Keeps every open activity on one static stack so the app can count them or close them all at
 * once. Only BaseActivity's lifecycle calls add and remove entries.
 */
package com.zalvidex.pay.utils;

import android.app.Activity;
import android.content.Context;

import java.util.ArrayList;
import java.util.Stack;

/**
 * The stack of open activities; BaseActivity adds each one in onCreate and removes it in onDestroy.
 */
public class AppManager {

	/**
	 * Static, so the stack is shared whichever reference is used; the singleton only gives access
	 * to it.
	 */
	private static Stack<Activity> activityStack = new Stack<Activity>();
	private static AppManager instance;

	private AppManager() {
	}

	public static AppManager getAppManager() {
		if (instance == null) {
			instance = new AppManager();
		}
		return instance;
	}

	public void addActivity(Activity activity) {
		activityStack.add(activity);
	}

	public void removeActivity(Activity activity) {
		// Removes the first matching entry; removing an activity that is not on the stack does
		// nothing.
		activityStack.remove(activity);
	}

	/** 当前打开的界面数 */
	public static int getActivityNum() {
		return activityStack.size();
	}

	/**
	 * 退出应用：finishes every open activity.
	 */
	public void AppExit(Context context) {
		// Iterates over a copy so the stack can change through removeActivity without disturbing
		// the loop.
		for (Activity activity : new ArrayList<Activity>(activityStack)) {
			if (!activity.isFinishing()) {
				activity.finish();
			}
		}
		// Cleared at once, so getActivityNum reads 0 even before the finished activities reach
		// onDestroy.
		activityStack.clear();
	}
}
