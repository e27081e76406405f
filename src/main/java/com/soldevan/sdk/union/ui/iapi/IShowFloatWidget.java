/*
 * Single callback signalling that the floating widget should now be shown.
 */
package com.soldevan.sdk.union.ui.iapi;

public interface IShowFloatWidget {
	
	public void onShowFloatWidget();
	
}
