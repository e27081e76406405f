package com.alipay.sdk.app;

import android.app.Activity;

/**
 * Stand-in for the payment app's SDK (a billing service that can't be had here). It completes no
 * payment: every pay() answers 6001, the user did not complete it, unless a test's own call to
 * setNextResult gave another status for the next payment.
 */
public class PayTask {
	private static String nextStatus;

	public PayTask(Activity activity) {
	}

	/**
	 * For tests only: the status (e.g. "9000") that the next pay() answers.
	 */
	public static void setNextResult(String status) {
		nextStatus = status;
	}

	public String getVersion() {
		return "stand-in";
	}

	public String pay(String orderInfo, boolean showLoading) {
		String status = nextStatus == null ? "6001" : nextStatus;
		nextStatus = null;
		return "resultStatus={" + status + "};memo={" + ("6001".equals(status) ? "用户取消" : "")
				+ "};result={" + ("9000".equals(status) ? orderInfo : "") + "}";
	}
}
