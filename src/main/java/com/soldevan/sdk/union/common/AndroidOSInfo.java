/*
 * Reads platform facts from android.os.Build: the SDK level, the release string, two vendor checks
 * and a multi-line text dump of Build fields. The first vendor check compares the manufacturer and
 * brand with a fixed name, then falls back to looking up three system property keys through
 * BuildProperties. The second compares only the manufacturer.
 */
package com.soldevan.sdk.union.common;

import android.annotation.SuppressLint;
import android.os.Build;

import java.io.IOException;

public class AndroidOSInfo {
	/**
	 * System property keys; isMIUI only checks whether any of them is present, never their values.
	 */
	private static final String KEY_MIUI_VERSION_CODE = "ro.miui.ui.version.code";
	private static final String KEY_MIUI_VERSION_NAME = "ro.miui.ui.version.name";
	private static final String KEY_MIUI_INTERNAL_STORAGE = "ro.miui.internal.storage";
	@SuppressLint("NewApi")
	public static int getAndroidSDKInt(){
		return Build.VERSION.SDK_INT;
	}

	public static String getAndroidVersion(){
		return Build.VERSION.RELEASE;
	}
	@SuppressLint("NewApi")
	public static boolean isMIUI() {

		final String manufacturer = Build.MANUFACTURER;
		final String brand = Build.BRAND;
		// The comparisons are exact and case-sensitive, so a differently cased name falls through
		// to the property lookup.
		if (manufacturer.equals("Xiaomi") || brand.equals("Xiaomi")) {
			return true;
		}
		try {
			BuildProperties prop = BuildProperties.newInstance();
			// True if at least one of the three keys returns a non-null value.
			return prop.getProperty(KEY_MIUI_VERSION_CODE, null) != null
					|| prop.getProperty(KEY_MIUI_VERSION_NAME, null) != null
					|| prop.getProperty(KEY_MIUI_INTERNAL_STORAGE, null) != null;
		} catch (final IOException e) {
			// If BuildProperties fails with an IOException, the device is reported as not matching
			// rather than the error being passed on.
			return false;
		}
	}

	public static boolean isFlyme(){
		final String manufacturer = Build.MANUFACTURER;
		if ("Meizu".equals(manufacturer)) {
			return true;
		} else {
			return false;
		}
	}

	@SuppressLint("NewApi") public static String getDeviceInfo(){
		// Each field is written on its own line with a Chinese label; the result is only meant for
		// display or logging.
		StringBuffer sb = new StringBuffer();
		sb.append("主板：" + android.os.Build.BOARD);
		sb.append("\n系统启动程序版本号：" + android.os.Build.BOOTLOADER);
		sb.append("\n系统定制商：" + android.os.Build.BRAND);
		sb.append("\ncpu指令集：" + android.os.Build.CPU_ABI);
		sb.append("\ncpu指令集2：" + android.os.Build.CPU_ABI2);
		sb.append("\n设置参数：" + android.os.Build.DEVICE);
		sb.append("\n显示屏参数：" + android.os.Build.DISPLAY);
		sb.append("\n无线电固件版本：" + android.os.Build.getRadioVersion());
		sb.append("\n硬件识别码：" + android.os.Build.FINGERPRINT);
		sb.append("\n硬件名称：" + android.os.Build.HARDWARE);
		sb.append("\nHOST：" + android.os.Build.HOST);
		sb.append("\n修订版本列表：" + android.os.Build.ID);
		sb.append("\n硬件制造商：" + android.os.Build.MANUFACTURER);
		sb.append("\n版本：" + android.os.Build.MODEL);
		sb.append("\n硬件序列号：" + android.os.Build.SERIAL);
		sb.append("\n手机制造商：" + android.os.Build.PRODUCT);
		sb.append("\n描述Build的标签：" + android.os.Build.TAGS);
		sb.append("\nTIME：" + android.os.Build.TIME);
		sb.append("\nbuilder类型：" + android.os.Build.TYPE);
		sb.append("\nUSER：" + android.os.Build.USER);
		return sb.toString();
	}
}
