package com.soldevan.sdk.union.iapi;

import android.app.Activity;
import android.content.Intent;

/**
 * The game's calls into the SDK: init and the game Activity's lifecycle.
 */
public interface IAppStatus {
	public void init(Activity context, int orientation, ICallback callback);

	/**
	 * Each lifecycle call mirrors the game Activity's method of the same name and takes that
	 * Activity.
	 */
	public void onActivityResult(Activity context, int requestCode, int resultCode, Intent data);

	public void onPause(Activity context);

	public void onResume(Activity context);

	public void onStop(Activity context);

	public void onDestroy(Activity context);
}
