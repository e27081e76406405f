/*
 * Base for the container's fragments. onAttach caches the host activity and casts it to the
 * navigation, back-press and float-widget interfaces, so a host missing any of the three fails
 * with a ClassCastException. The static callback, extra bundle and account-switching flag are
 * shared by every subclass and outlive any single fragment.
 */
package com.soldevan.sdk.union.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.soldevan.sdk.union.iapi.ICallback;
import com.soldevan.sdk.union.ui.iapi.IBackPress;
import com.soldevan.sdk.union.ui.iapi.IFragmentChange;
import com.soldevan.sdk.union.ui.iapi.IShowFloatWidget;

@SuppressLint("NewApi")
public class BaseFragment extends Fragment {

	protected static final String TAG = "SOLDEVAN";

	protected Activity activity;
	protected IFragmentChange fragmentChange;
	protected IBackPress backPress;
	protected String packageName;
	protected static ICallback callback;
	private static Bundle extra;
	protected IShowFloatWidget floatWidget;
	/**
	 * Set true when the user switches accounts from auto login, and reset by ActivityContainer on
	 * back or on destroy.
	 */
	protected static boolean isSwitchingAccounts = false;

	@SuppressLint("NewApi")
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);

		try {
			this.activity = activity;
			fragmentChange = (IFragmentChange) activity;
			backPress = (IBackPress) activity;
			packageName = activity.getPackageName();
			floatWidget = (IShowFloatWidget) activity;

		} catch (ClassCastException e) {
			throw new ClassCastException(activity.toString() + " must implement IFragmentChange and IBackPress");
		}
	}

	public static void setCallback(ICallback callback) {
		BaseFragment.callback = callback;
	}


	public static Bundle getExtra() {
		return extra;
	}

	public static void setExtra(Bundle extra) {
		BaseFragment.extra = extra;
	}



	/**
	 * 设置是否是切换账号
	 */
	public static void setSwitchingAccounts(boolean isSwitchingAccounts) {

		BaseFragment.isSwitchingAccounts = isSwitchingAccounts;
	}
}
