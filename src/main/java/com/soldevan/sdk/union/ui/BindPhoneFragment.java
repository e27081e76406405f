/*
 * Offers to bind a phone number. Both buttons close the host activity and then open the bulletin.
 * The confirm button also opens ResetPassActivity in bind mode. The back button records a mark of
 * 1 for the current user name in the BindPhone preferences, which readBindPhone reads back.
 */
package com.soldevan.sdk.union.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.soldevan.sdk.union.account.UserManager;
import com.soldevan.sdk.union.ui.floatbutton.ResetPassActivity;
import com.soldevan.sdk.union.ui.res.UIManager;

public class BindPhoneFragment extends BaseFragment implements View.OnClickListener {

	private Button mBtnOk, mBtnBack;

	private static Activity mActivity;

	@SuppressLint("NewApi")
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		mActivity = activity;

		View root = inflater.inflate(UIManager.getLayout(activity, "soldevan_fragment_bind_phone"), container, false);

		mBtnOk = (Button) root.findViewById(UIManager.getID(activity, "soldevan_bind_phone_btn_ok"));
		mBtnBack = (Button) root.findViewById(UIManager.getID(activity, "soldevan_bind_phone_btn_back"));

		mBtnOk.setOnClickListener(this);
		mBtnBack.setOnClickListener(this);

		return root;
	}

	@Override
	public void onClick(View v) {

		int id = v.getId();

		if (id == mBtnBack.getId()) {

			// finish only schedules the close, so the finishing activity can still act as the
			// context for starting the next screens.
			activity.finish();

			BulletinFragment.showBulletin(activity);
			BindPhoneFragment.saveBindPhone(1,activity);

		} else if (id == mBtnOk.getId()) {

			activity.finish();
			BulletinFragment.showBulletin(activity);

			Intent intent = new Intent(activity, ResetPassActivity.class);
			Bundle bundle = new Bundle();
			bundle.putString("type", "绑定手机");// 这里是绑定界面

			intent.putExtras(bundle);
			activity.startActivity(intent);
		}
	}

	/**
	 * Each user name is its own key, so marks for different accounts stay separate, and commit
	 * writes synchronously.
	 */
	public static void saveBindPhone(int mark, Activity activity) {
		SharedPreferences share = activity.getSharedPreferences("BindPhone", Context.MODE_PRIVATE);
		SharedPreferences.Editor edit = share.edit();
		edit.putInt(UserManager.getInstance().getUserInfo().getUserName(), mark);
		edit.commit();
	}

	public static int readBindPhone(Activity activity) {
		SharedPreferences share = activity.getSharedPreferences("BindPhone", Context.MODE_PRIVATE);
		// Returns 0 for a user with no saved mark, so 1 appears only after that user pressed the
		// back button.
		int mark = share.getInt(UserManager.getInstance().getUserInfo().getUserName(), 0);
		return mark;
	}

}
