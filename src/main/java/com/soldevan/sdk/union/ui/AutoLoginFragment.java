/*
 * Shows a "logging in" panel with the stored user name, and 2000 ms after the view is built starts
 * auto login through the login fragment that ActivityContainer holds. The button, or the static
 * switchingAccounts, goes to the login screen instead and sets the account-switching flag. The
 * static fields let these static calls reach the last created view.
 */
package com.soldevan.sdk.union.ui;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.soldevan.sdk.union.ui.iapi.IFragmentChange;
import com.soldevan.sdk.union.ui.res.UIManager;

public class AutoLoginFragment extends BaseFragment implements View.OnClickListener {
	private static Button mBtnAutoSubmit;

	private TextView mTvText;

	private static String mName;

	private static IFragmentChange mChange;

	@SuppressLint("NewApi")
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		View root = inflater.inflate(UIManager.getLayout(activity, "soldevan_fragment_auto_login"), container, false);

		mBtnAutoSubmit = (Button) root.findViewById(UIManager.getID(activity, "soldevan_auto_login_btn_as"));

		mTvText = (TextView) root.findViewById(UIManager.getID(activity, "soldevan_auto_login_text"));

		mBtnAutoSubmit.setOnClickListener(this);

		// setUserName must run before the view is built, and a null name is appended as the text
		// null.
		mTvText.setText(new StringBuilder("正在登录\n").append(mName).toString());

		mChange = fragmentChange;

		new Handler().postDelayed(new Runnable() {

			@Override
			public void run() {

				// This relies on ActivityContainer having already created a login fragment.
				ActivityContainer.getLoginFragment().getUserFragment().onAutoLogin();

			}
		}, 2000);

		return root;
	}

	@SuppressLint("NewApi")
	@Override
	public void onClick(View v) {
		int id = v.getId();

		if (id == mBtnAutoSubmit.getId()) {
			fragmentChange.onFragmentChange(FragmentID.LOGIN_FRAGMENT, null);
			setSwitchingAccounts(true);
		}

	}

	/** 切换账号 **/
	@SuppressLint("NewApi")
	public static void switchingAccounts() {

		// If no view has been built yet, mChange is null and this throws. The fallback then clicks
		// the button, and any error there is ignored.
		try {

			mChange.onFragmentChange(FragmentID.LOGIN_FRAGMENT, null);
			setSwitchingAccounts(true);

		} catch (Exception e) {

			e.printStackTrace();

			try {
				mBtnAutoSubmit.performClick();

			} catch (Exception ee) {

			}
		}

	}

	/** 设置自动登录用户名名字 **/
	public static void setUserName(String userName) {

		mName = userName;

	}

	/**
	 * With true the button becomes focusable at once; with false the change is applied only after
	 * 1700 ms.
	 */
	public static void isClick(final Boolean isClick) {
		if (isClick) {
			mBtnAutoSubmit.setFocusable(isClick);
		} else {
			new Handler().postDelayed(new Runnable() {

				@Override
				public void run() {
					mBtnAutoSubmit.setFocusable(isClick);
				}
			}, 1700L);
		}
	}
}
