/*
 * Callback for a component that handles a back-button press itself.
 */
package com.soldevan.sdk.union.ui.iapi;

public interface IBackPress {
	public void onBackPress();
}
