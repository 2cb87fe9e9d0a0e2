package com.seltenix.frame.ui;

import android.app.Activity;
import android.content.Context;

import java.util.Stack;

/**
 * The app's open activities, newest on top.
 */
public class ActivityManager {
	private static final ActivityManager instance = new ActivityManager();
	private final Stack<Activity> activities = new Stack<Activity>();

	private ActivityManager() {
	}

	public static ActivityManager getInstance() {
		return instance;
	}

	public synchronized void addActivity(Activity activity) {
		activities.push(activity);
	}

	public synchronized void removeActivity(Activity activity) {
		// Removes the given activity wherever it sits in the stack, not only at the top; one not
		// held is ignored.
		activities.remove(activity);
	}

	/**
	 * The newest activity, or null when none is held.
	 */
	public synchronized Activity topActivity() {
		return activities.isEmpty() ? null : activities.peek();
	}

	public synchronized int count() {
		return activities.size();
	}

	/**
	 * Finishes every activity held, newest first.
	 */
	public synchronized void AppExit(Context context) {
		while (!activities.isEmpty()) {
			// Popped before finish, so the activity is already off the stack when it finishes.
			activities.pop().finish();
		}
	}
}
