package com.zenvorio.hulibang;

import android.app.Activity;

import java.util.ArrayList;
import java.util.Stack;

/**
 * Stack of the open activities, used to close screens and whole flows.
 */
public class AppManager {

	/**
	 * Created on the first getAppManager call. The top of activityStack is the most recently added
	 * activity.
	 */
	private static AppManager instance;
	private Stack<Activity> activityStack = new Stack<Activity>();

	private AppManager() {
	}

	public static synchronized AppManager getAppManager() {
		if (instance == null) {
			instance = new AppManager();
		}
		return instance;
	}

	public void addActivity(Activity activity) {
		// Dropping finishing screens here keeps closed activities from piling up between calls.
		prune();
		activityStack.add(activity);
	}

	/** Finishes the most recently added activity that is still alive. */
	public void finishActivity() {
		// Without prune, pop could return a screen that already finished itself, and nothing
		// visible would close.
		prune();
		if (!activityStack.isEmpty()) {
			activityStack.pop().finish();
		}
	}

	/** Finishes every stacked instance of cls. */
	public void finishActivity(Class<?> cls) {
		// Iterates over a copy, because removing from activityStack during iteration would throw
		// ConcurrentModificationException.
		for (Activity activity : new ArrayList<Activity>(activityStack)) {
			// This is an exact class match, so subclasses of cls stay open.
			if (activity.getClass().equals(cls)) {
				activityStack.remove(activity);
				activity.finish();
			}
		}
	}

	public void finishAllActivity() {
		for (Activity activity : activityStack) {
			activity.finish();
		}
		activityStack.clear();
	}

	/** Finishes every activity except MainActivity. */
	public void finishAllActivityNoMain() {
		// Iterates over a copy for the same reason as finishActivity(Class).
		for (Activity activity : new ArrayList<Activity>(activityStack)) {
			if (!(activity instanceof MainActivity)) {
				activityStack.remove(activity);
				activity.finish();
			}
		}
	}

	// Screens that called finish() themselves stay in the stack; drop them.
	private void prune() {
		// Iterates over a copy because entries are removed during the loop.
		for (Activity activity : new ArrayList<Activity>(activityStack)) {
			if (activity.isFinishing()) {
				activityStack.remove(activity);
			}
		}
	}
}
