/*
 * Reads the running app's package name, versionName and versionCode from its own PackageManager
 * entry. When the lookup fails it logs and falls back to "" and 0.
 */
package com.soldevan.sdk.union.common;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

/**
 * The game's package name and version, as its package manager knows them.
 */
public class ApkInfo {

	public static String getApkPackageName(Context context) {
		return context.getPackageName();
	}

	public static String getApkVersion(Context context) {
		PackageInfo info = getPackageInfo(context);
		return info == null ? "" : info.versionName;
	}

	public static int getVersionCode(Context context) {
		PackageInfo info = getPackageInfo(context);
		return info == null ? 0 : info.versionCode;
	}

	/**
	 * Looks up the app's own package with no extra flags; NameNotFoundException is logged and null
	 * returned, so callers use their defaults.
	 */
	private static PackageInfo getPackageInfo(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
		} catch (PackageManager.NameNotFoundException e) {
			Log.e("ApkInfo: " + e.getMessage());
			return null;
		}
	}
}
