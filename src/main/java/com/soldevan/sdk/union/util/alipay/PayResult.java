/*
 * Parses the payment app's result string. It splits the string on ";" and, for each part, keeps
 * the text between "key={" and the part's last "}". Fields that are missing stay null.
 */
package com.soldevan.sdk.union.util.alipay;

/**
 * The payment app's answer, "resultStatus={9000};memo={...};result={...}".
 */
public class PayResult {
	private String resultStatus;
	private String result;
	private String memo;

	public PayResult(String rawResult) {
		if (rawResult == null) {
			return;
		}
		for (String part : rawResult.split(";")) {
			// resultStatus must be tested before result, because "resultStatus" also starts with
			// "result".
			if (part.startsWith("resultStatus")) {
				resultStatus = valueOf(part, "resultStatus");
			} else if (part.startsWith("result")) {
				result = valueOf(part, "result");
			} else if (part.startsWith("memo")) {
				memo = valueOf(part, "memo");
			}
		}
	}

	private static String valueOf(String part, String key) {
		String prefix = key + "={";
		// For "memo={ok}" the prefix "memo={" ends at 6 and the last "}" is at 7, giving "ok". A
		// ";" inside a value splits it across parts.
		return part.substring(part.indexOf(prefix) + prefix.length(), part.lastIndexOf("}"));
	}

	@Override
	public String toString() {
		// Null fields print as "null".
		return "resultStatus={" + resultStatus + "};memo={" + memo + "};result={" + result + "}";
	}

	public String getResultStatus() {
		return resultStatus;
	}

	public String getMemo() {
		return memo;
	}

	public String getResult() {
		return result;
	}
}
