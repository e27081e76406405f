package com.soldevan.sdk.union.iapi;

import android.app.Activity;

/**
 * Sets the SDK up once per process.
 */
public interface ISDKManager {
	/**
	 * Takes the game's Activity; the outcome arrives through the callback.
	 */
	public void init(Activity context, ICallback callback);
}
