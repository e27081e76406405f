package com.soldevan.sdk.union.iapi;

import org.json.JSONObject;

/**
 * The answer of every SDK call: a result code (see Constants) and its data, which may be null.
 */
public interface ICallback {
	/**
	 * UserAction answers each of its requests exactly once through this.
	 */
	public void onFinished(int retCode, JSONObject data);
}
