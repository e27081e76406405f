package com.soldevan.sdk.union.util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class Time {

	/**
	 * Seconds since the epoch.
	 */
	public static String unixTime() {
		return String.valueOf(System.currentTimeMillis() / 1000);
	}

	/**
	 * A stored account's login time, e.g. "2026-12-12 07:30".
	 */
	public static String formatTime(long millis) {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA).format(new Date(millis));
	}
}
