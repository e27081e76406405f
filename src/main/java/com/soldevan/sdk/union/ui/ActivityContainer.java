/*
 * Hosts the SDK's dialog-style screens as fragments inside one activity. invokeAction stores the
 * login or quit callback in a static field and starts the activity with an action code. onCreate
 * maps that code to a first fragment, and fragments later move between screens by calling
 * onFragmentChange through IFragmentChange. Each switch sets the header in showView, then replaces
 * the main frame and adds a back-stack entry.
 */
package com.soldevan.sdk.union.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.soldevan.sdk.union.SDKManager;
import com.soldevan.sdk.union.account.UserManager;
import com.soldevan.sdk.union.common.Constants.User;
import com.soldevan.sdk.union.common.Log;
import com.soldevan.sdk.union.common.SdkInfo;
import com.soldevan.sdk.union.iapi.ICallback;
import com.soldevan.sdk.union.ui.iapi.IBackPress;
import com.soldevan.sdk.union.ui.iapi.IFragmentChange;
import com.soldevan.sdk.union.ui.iapi.IShowFloatWidget;
import com.soldevan.sdk.union.ui.res.UIManager;

public class ActivityContainer extends FragmentActivity implements IFragmentChange, IBackPress,IShowFloatWidget {
	private FragmentManager fragmentManager;
	private FragmentTransaction fragmentTransaction;

	/**
	 * These fields are static, so each keeps the last fragment of its kind even after the activity
	 * that showed it is gone. onBackPressed and onDestroy test them for null and visibility, and
	 * getLoginFragment exposes the login one.
	 */
	private static LoginFragment loginFragment;
	private static ForgetPwdFragment forgetFragment;
	private static SignUpFragment signUpFragment;
	private static TelSignUpFragment telSignUpFragment;
	private static AutoLoginFragment autoLoginFragment;
	private static BindPhoneFragment bindPhoneFragment;
	private static SignUpPromptFragment screenShotsFragment;
	private static ProtocolFragment protocolFragment;
	private static BulletinFragment bulletinFragment;
	private static QuitFragment quitFragment;
	private Activity mActivity;
	/**
	 * invokeAction sets these before the activity starts, because the system creates the activity
	 * and cannot pass a callback in. onFragmentChange later hands them to LoginFragment and
	 * QuitFragment.
	 */
	private static ICallback loginCallback;
	private static ICallback quitCallback;

	/**
	 * Returns the login fragment made by the last LOGIN_FRAGMENT switch, or null if none has been
	 * made yet.
	 */
	public static LoginFragment getLoginFragment() {
		return loginFragment;
	}

	private final static String ACTION_PARAMS = "ACTION_PARAMS";

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		// 跟随SDK横竖屏方向
		mActivity = this;
		setContentView(UIManager.getLayout(mActivity, "soldevan_activity_container"));
		setRequestedOrientation(SdkInfo.getInstance().getOrientation());

		Window window = getWindow();
		window.setGravity(Gravity.CENTER);
		Bundle extra = getIntent().getExtras();

		// Without extras there is no action code, so the activity stays open with an empty
		// container.
		if (null == extra) {
			return;
		}

		// A missing TYPE falls back to INVALID_TYPE. Like SIGN_UP, PAY and the user-center codes,
		// it reaches the default branch. For example TYPE=0x25 (PAY) leaves the frame empty.
		int type = extra.getInt(ActionType.TYPE, ActionType.INVALID_TYPE);

		switch (type) {
		case ActionType.LOGIN:
			onFragmentChange(FragmentID.LOGIN_FRAGMENT, getLoginExtra());
			break;
		case ActionType.BIND_PHONE:
			onFragmentChange(FragmentID.BIND_PHONE_FRAGMENT, null);
			break;
		case ActionType.SCREEN_SHOTS:
			onFragmentChange(FragmentID.SCREEN_SHOTS_FRAGMENT, null);
			break;
		case ActionType.BULLETIN:
			onFragmentChange(FragmentID.BULLETIN_FRAGMENT, null);
			break;
		case ActionType.QUIT:
			onFragmentChange(FragmentID.QUIT_FRAGMENT, null);
			break;
		case ActionType.PROTOCOL:
			onFragmentChange(FragmentID.PROTOCOL_FRAGMENT, null);
			break;
		default:
			break;
		}
	}

	private Bundle getLoginExtra() {

		return UserManager.getInstance().getStoredUSerInfo(this);

	}

	/**
	 * 容器初始化动作
	 * 
	 * @param action
	 *            初始化内部的碎片界面
	 * @param callback
	 *            回调接口
	 */
	public static void invokeAction(Activity context, int action, Bundle extras, ICallback callback) {
		// The callback must be stored before startActivity, since the new instance reads it when
		// it builds the first fragment. For any action other than LOGIN or QUIT the callback is
		// dropped, and earlier stored callbacks stay.
		switch (action) {
		case ActionType.LOGIN:
			loginCallback = callback;
			break;
		case ActionType.QUIT:
			quitCallback = callback;

		default:
			break;
		}
		Intent intent = new Intent();
		intent.setClass(context, ActivityContainer.class);
		intent.putExtra(ActionType.TYPE, action);
		intent.putExtra(ACTION_PARAMS, extras);
		context.startActivity(intent);
	}

	@SuppressLint("NewApi")
	@Override
	public void onFragmentChange(int change, Bundle extras) {

		fragmentManager = getSupportFragmentManager();
		fragmentTransaction = fragmentManager.beginTransaction();

		// The header is set before the replace, so it already matches the screen that is about to
		// appear.
		showView(change);

		int layout = UIManager.getID(this, "soldevan_container_layout_main_frame");

		switch (change) {
		case FragmentID.LOGIN_FRAGMENT:
			Log.d("change to LoginFragment");
			loginFragment = new LoginFragment();

			LoginFragment.setCallback(loginCallback);

			fragmentTransaction.replace(layout, loginFragment);
			fragmentTransaction.addToBackStack(null);
			fragmentTransaction.commit();
			break;
		case FragmentID.SIGN_UP_FRAGMENT:
			Log.d("change to SignUpFragment");
			signUpFragment = new SignUpFragment();
			fragmentTransaction.replace(layout, signUpFragment);
			fragmentTransaction.addToBackStack("sign_up");
			fragmentTransaction.commit();
			break;
		case FragmentID.TEL_SIGN_UP_FRAGMENT:
			Log.d("change to SignUpFragment");
			telSignUpFragment = new TelSignUpFragment();
			fragmentTransaction.replace(layout, telSignUpFragment);
			fragmentTransaction.addToBackStack("tel_sign_up");
			fragmentTransaction.commit();
			break;
		case FragmentID.FORGET_PWD_FRAGMENT:
			Log.d("change to ForgetPwdFragment");
			forgetFragment = new ForgetPwdFragment();
			fragmentTransaction.replace(layout, forgetFragment);
			fragmentTransaction.addToBackStack("forget");
			fragmentTransaction.commit();
			break;
		case FragmentID.QUIT_FRAGMENT:
			Log.d("change to QuitFragment");
			quitFragment = new QuitFragment();

			QuitFragment.setCallback(quitCallback);

			fragmentTransaction.replace(layout, quitFragment);
			fragmentTransaction.addToBackStack("quit");
			fragmentTransaction.commit();
			break;
		case FragmentID.PROTOCOL_FRAGMENT:
			Log.d("change to ProtocolFragment");
			protocolFragment = new ProtocolFragment();
			fragmentTransaction.replace(layout, protocolFragment);
			fragmentTransaction.addToBackStack(null);
			fragmentTransaction.commit();
			break;
		case FragmentID.BIND_PHONE_FRAGMENT:
			Log.d("change to BindPhoneFragment");
			bindPhoneFragment = new BindPhoneFragment();
			fragmentTransaction.replace(layout, bindPhoneFragment);
			fragmentTransaction.addToBackStack(null);
			fragmentTransaction.commit();
			break;
		case FragmentID.AUTOLOGIN_FRAGMENT:
			Log.d("change to AutoLoginFragment");
			autoLoginFragment = new AutoLoginFragment();
			fragmentTransaction.replace(layout, autoLoginFragment);
			fragmentTransaction.addToBackStack(null);
			fragmentTransaction.commit();
			break;
		case FragmentID.SCREEN_SHOTS_FRAGMENT:
			Log.d("change to ScreenShotsFragment");
			screenShotsFragment = new SignUpPromptFragment();
			fragmentTransaction.replace(layout, screenShotsFragment);
			fragmentTransaction.addToBackStack(null);
			fragmentTransaction.commit();
			break;
		case FragmentID.BULLETIN_FRAGMENT:
			Log.d("change to BindPhoneFragment");
			bulletinFragment = new BulletinFragment();
			fragmentTransaction.replace(layout, bulletinFragment);
			fragmentTransaction.addToBackStack(null);
			fragmentTransaction.commit();
			break;
		default:
			break;
		}

	}

	/**
	 * Only the bulletin shows the close button and the title with the logo hidden; every other
	 * screen hides both and shows the logo.
	 */
	private void showView(int change) {
		Button btnClose = (Button) findViewById(UIManager.getID(mActivity, "soldevan_btn_container_close"));
		TextView tvTitle = (TextView) findViewById(UIManager.getID(mActivity, "soldevan_tv_container_title"));
		ImageView ivLogo = (ImageView) findViewById(UIManager.getID(mActivity, "soldevan_iv_container_logo"));

		switch (change) {
		case FragmentID.BULLETIN_FRAGMENT:
			btnClose.setVisibility(View.VISIBLE);
			tvTitle.setVisibility(View.VISIBLE);
			ivLogo.setVisibility(View.GONE);
			tvTitle.setText("公告");
			break;
		default:
			btnClose.setVisibility(View.GONE);
			tvTitle.setVisibility(View.GONE);
			ivLogo.setVisibility(View.VISIBLE);
			break;
		}

		// SDK type 2 hides the logo after the switch above, whatever screen is shown.
		if(SDKManager.getMySdkType() == 2){//游戏自行集成，不显示图片
			ivLogo.setVisibility(View.GONE);
		}

		// The listener is set again on every switch, and it finishes the whole activity, not just
		// the top fragment.
		btnClose.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();

			}
		});

	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// 窗口外的触摸事件直接消费掉
		int w = getWindow().getDecorView().getWidth();
		int h = getWindow().getDecorView().getHeight();

		int x = (int) event.getX();
		int y = (int) event.getY();

		// Coordinates are relative to the window. On a 600-pixel-wide window a touch at x=650
		// falls outside and is consumed. A point exactly at 0 on the left or top edge also counts
		// as outside.
		if (x > 0 && y > 0 && x < w && y < h) {

			return super.onTouchEvent(event);

		}

		return true;
	}

	@Override
	public void onBackPressed() {
		// While auto login is on screen the back key does nothing at all, not even closing the
		// activity.
		if(autoLoginFragment!=null&&autoLoginFragment.isVisible()){
			return;
		}
		// For the protocol, quit and bulletin screens, back only closes the activity, and the
		// bind-phone screen also opens the bulletin. Any other screen reports LOGIN_CANCEL to the
		// login callback and clears the sign-up and account-switching flags.
		if(protocolFragment!=null&&protocolFragment.isVisible()){

		}else if (quitFragment!=null&&quitFragment.isVisible()|| (bulletinFragment != null && bulletinFragment.isVisible())) {

		} else if (bindPhoneFragment != null && bindPhoneFragment.isVisible()) {

			BulletinFragment.showBulletin(mActivity);

		} else {
			if (loginCallback != null) {
				UserLoginFragment.isShowSignUp = false;
				loginCallback.onFinished(User.LOGIN_CANCEL, null);

			}
			BaseFragment.setSwitchingAccounts(false);
		}

		finish();
	}

	public static ICallback getLoginCallback() {
		return loginCallback;

	}

	@Override
	protected void onDestroy() {

		super.onDestroy();

		// If a protocol fragment is recorded, destroying the activity only drops that reference
		// and keeps the account-switching flag; otherwise the flag is reset.
		if (null == protocolFragment) {

			BaseFragment.setSwitchingAccounts(false);

		} else {

			protocolFragment = null;
		}
	}

	/**
	 * Lets fragments send their own back buttons through the same handling as the system back key.
	 */
	@Override
	public void onBackPress() {

		onBackPressed();
	}

	@Override
	public void onShowFloatWidget() {

	}

}
