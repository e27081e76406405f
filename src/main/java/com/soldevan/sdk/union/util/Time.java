package com.soldevan.sdk.union.util;

import com.soldevan.sdk.union.common.TimeUtil;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class Time {

	/**
	 * Seconds since the epoch.
	 */
	public static String unixTime() {
		return TimeUtil.unixTimeString();
	}

	/**
	 * A stored account's login time, e.g. "2026-12-12 07:30".
	 */
	public static String formatTime(long millis) {
		// A new formatter each call, as SimpleDateFormat is not thread-safe; the device's time
		// zone applies.
		return new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA).format(new Date(millis));
	}
}
