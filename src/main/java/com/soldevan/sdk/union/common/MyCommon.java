/*
 * Small shared helpers: a short toast, a {"msg": …} object built by SDKManager, and a foreground
 * check.
 */
package com.soldevan.sdk.union.common;

import android.app.ActivityManager;
import android.content.Context;
import android.widget.Toast;

import com.soldevan.sdk.union.SDKManager;

import org.json.JSONObject;

import java.util.List;

public class MyCommon {

	public static void showText(Context context, String text) {
		Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
	}

	/**
	 * Builds {"msg": msg}.
	 */
	public static JSONObject jsonMsg(String msg) {
		return SDKManager.jsonMsg(msg);
	}

	/**
	 * Whether this app's process is the one in the foreground.
	 */
	public static boolean isAppOnForeground(Context context) {
		// Scans the running processes for one named exactly after the package and marked
		// IMPORTANCE_FOREGROUND. Processes with a suffixed name such as ":remote" do not match.
		ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningAppProcessInfo> processes = am.getRunningAppProcesses();
		// A null process list is reported as not in the foreground.
		if (processes == null) {
			return false;
		}
		for (ActivityManager.RunningAppProcessInfo process : processes) {
			if (process.processName.equals(context.getPackageName())
					&& process.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
				return true;
			}
		}
		return false;
	}
}
