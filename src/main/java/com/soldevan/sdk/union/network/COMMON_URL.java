package com.soldevan.sdk.union.network;

/**
 * The SDK server's URLs, on the API root that the config request uses.
 */
public class COMMON_URL {
	public static final String API_ROOT = "https://pay-host.example/api/";

	/**
	 * "PAY_URL": the order URL, to which the pay type is appended; "CHECKING_ORDER_URL": an order's
	 * status.
	 */
	public static String getPayUrl(String name) {
		if ("PAY_URL".equals(name)) {
			// Ends in a slash, so the appended pay type becomes the last path segment.
			return API_ROOT + "pay/order/";
		} else if ("CHECKING_ORDER_URL".equals(name)) {
			return API_ROOT + "pay/check";
		}
		// Any other name gives null.
		return null;
	}
}
