package com.seltenix.frame.utils;

import android.app.ActivityManager;
import android.app.ActivityManager.RunningAppProcessInfo;
import android.content.Context;

import java.util.List;

public class SystemUtils {

	/**
	 * True when no process of this package is in the foreground.
	 */
	public static boolean isBackground(Context context) {
		ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		List<RunningAppProcessInfo> processes = am.getRunningAppProcesses();
		// The list can be null; that case counts as background.
		if (processes != null) {
			for (RunningAppProcessInfo process : processes) {
				// Matches only the process named exactly as the package.
				if (process.processName.equals(context.getPackageName())
						&& process.importance == RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
					return false;
				}
			}
		}
		return true;
	}

	/**
	 * Asks the VM to collect garbage, logging the memory the system has left.
	 */
	public static void gc(Context context) {
		ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
		am.getMemoryInfo(info);
		Log.d("gc, available memory : " + info.availMem + " low : " + info.lowMemory);
		// Only a request; the VM may not collect at once.
		System.gc();
	}
}
