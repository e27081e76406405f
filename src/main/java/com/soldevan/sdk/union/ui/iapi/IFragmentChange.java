/*
 * Callback to switch to the page numbered which, passing arguments in bundle.
 */
package com.soldevan.sdk.union.ui.iapi;

import android.os.Bundle;

public interface IFragmentChange {
	public void onFragmentChange(int which , Bundle bundle);
}
