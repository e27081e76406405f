/*
 * Drives the password-reset screen. The user enters a phone number, requests an SMS code, then
 * types the code and a new password. The fragment then chains server calls through UserAction:
 * validate the code, reset the password, then log in with it. Each step starts only from the
 * previous callback's success code, so the order is fixed, and the listed failure codes show a
 * toast and end the chain. A 45-second countdown locks the send button after each request and is
 * unlocked early if sending fails. On a successful auto-login the account is stored, the host
 * activity is finished and the shared login callback is told.
 */
package com.soldevan.sdk.union.ui;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.soldevan.sdk.union.account.UserAction;
import com.soldevan.sdk.union.account.UserInfo;
import com.soldevan.sdk.union.account.UserManager;
import com.soldevan.sdk.union.common.Constants;
import com.soldevan.sdk.union.common.Constants.User;
import com.soldevan.sdk.union.common.Log;
import com.soldevan.sdk.union.common.MyCommon;
import com.soldevan.sdk.union.iapi.ICallback;
import com.soldevan.sdk.union.ui.res.UIManager;
import com.soldevan.sdk.union.util.Validator;

import org.json.JSONObject;

public class ForgetPwdFragment extends BaseFragment implements View.OnClickListener
{
	private View view;

	private EditText etxTelNum;
	private EditText etxVerifyCode;
	private EditText etxPassword;

	private Button btnClose;
	private Button btnCode;
	private Button btnOK;
	
	private TextView btn_login;
	private TextView btn_signUp;
	
	/**
	 * Static, so one timer reference is shared by every instance of this fragment. countDown
	 * replaces it on each send, and resetGetSMSCode cancels whichever timer it holds.
	 */
	private static CountDownTimer countDownTimer;

	private boolean isSMSCodeSent = false;

	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState)
	{
		// Layouts and view ids are looked up by resource name through UIManager, and initView
		// needs view to be set first.
		view = inflater.inflate(UIManager.getLayout(activity, "soldevan_fragment_forgetpwd"), container, false);
		initView();

		return view;
	}

	private void initView()
	{
		etxTelNum = (EditText) view.findViewById(UIManager.getID(activity, "soldevan_etx_user_tel"));
		etxVerifyCode = (EditText) view.findViewById(UIManager.getID(activity, "soldevan_etx_code"));
		etxPassword = (EditText) view.findViewById(UIManager.getID(activity, "soldevan_etx_user_pass"));

		btnClose = (Button) view.findViewById(UIManager.getID(activity, "soldevan_btn_close"));
		btnCode = (Button) view.findViewById(UIManager.getID(activity, "soldevan_btn_code"));
		btnOK = (Button) view.findViewById(UIManager.getID(activity, "soldevan_btn_ok"));
		
		btn_login = (TextView) view.findViewById(UIManager.getID(activity, "soldevan_btn_user_login"));
		btn_signUp = (TextView) view.findViewById(UIManager.getID(activity, "soldevan_btn_signup"));

		btnClose.setOnClickListener(this);
		btnCode.setOnClickListener(this);
		btnOK.setOnClickListener(this);
		
		btn_login.setOnClickListener(this);
		btn_signUp.setOnClickListener(this);
		
		// Pressing Done on the password keyboard runs the same validate-then-check path as the OK
		// button.
		etxPassword.setOnEditorActionListener(new TextView.OnEditorActionListener()
		{
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event)
			{
				if (actionId == EditorInfo.IME_ACTION_DONE)
				{
					if (validateInput())
						checkSMSCode();
				}
				// Returns true for every action id, so the action is consumed even when it is not
				// Done.
				return true;
			}
		});

		etxTelNum.addTextChangedListener(new TextWatcher()
		{
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count)
			{
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after)
			{
			}

			@Override
			public void afterTextChanged(Editable s)
			{
				// The clear button shows only while the phone field has text. Typing one digit
				// shows it, and clearing the field through btnClose hides it again.
				if (etxTelNum.getText().length() > 0)
				{
					btnClose.setVisibility(View.VISIBLE);
				}
				else
				{
					btnClose.setVisibility(View.INVISIBLE);
				}
			}
		});
	}

	@Override
	public void onClick(View v)
	{
		// Each button is matched by comparing its id with the clicked view's id in separate if
		// blocks.
		int id = v.getId();
		if (id == btnClose.getId())// close
			etxTelNum.setText("");

		if (id == btnCode.getId()) // send smsCode to telNumber
		{
			String telNumber = etxTelNum.getText().toString();

			// The number is checked before any request is made. An invalid one only shows a toast,
			// and the countdown is not started.
			if (Validator.validatePhoneNum(telNumber))
				sendSMSCode();
			else
				MyCommon.showText(activity, "手机号码有误");
		}

		if (id == btnOK.getId())// validate smsCode
		{
			if (validateInput())
				checkSMSCode();
		}
		
		if (id == btn_login.getId())
		{
			fragmentChange.onFragmentChange(FragmentID.LOGIN_FRAGMENT, null);
		}
		if (id == btn_signUp.getId())
		{
			fragmentChange.onFragmentChange(FragmentID.SIGN_UP_FRAGMENT, null);
		}
	}

	/**
	 * Checks the phone number, then the password length, then the password characters, stopping at
	 * the first failure with a toast. The SMS code field is not checked here and goes to the
	 * server as typed.
	 */
	private boolean validateInput()
	{
		String telNumber = etxTelNum.getText().toString().trim();
		String password = etxPassword.getText().toString().trim();

		if (!Validator.validatePhoneNum(telNumber))
		{
			MyCommon.showText(activity, "手机号码有误");
			return false;
		}
		// Length is counted after trimming, and both bounds are inclusive: passwords of 6 and 20
		// characters pass, while "abc12" (5 characters) fails.
		if (password.length() < 6 || password.length() > 20)
		{
			MyCommon.showText(activity, "密码 必须为6-20位");
			return false;
		}
		if (!Validator.validatePassword(password))
		{
			MyCommon.showText(activity, "密码包含非法字符~");
			return false;
		}
		return true;
	}

	/**
	 * Makes the send button unclickable for 45 s and relabels it once per second.
	 */
	private void countDown()
	{
		btnCode.setClickable(false);
		countDownTimer = new CountDownTimer(45 * 1000, 1000)
		{
			public void onTick(long millisUntilFinished)
			{
				// Shows whole seconds left by integer division, e.g. 30500 ms left shows 30.
				btnCode.setText(String.valueOf(millisUntilFinished / 1000) + "秒后重发");
			}

			public void onFinish()
			{
				// The button becomes clickable again only here, when the timer runs out, or in
				// resetGetSMSCode when the timer is cancelled.
				btnCode.setClickable(true);
				btnCode.setText("重新发送");
			}
		};
		countDownTimer.start();
	}

	private void resetGetSMSCode()
	{
		// Only reached from sendSMSCode's callback, after countDown has assigned the timer, so
		// countDownTimer is set when cancel runs.
		countDownTimer.cancel();
		btnCode.setClickable(true);
		btnCode.setText("重新发送");
	}

	private void sendSMSCode()
	{
		// send smsCode to specified TelNumber
		final String telNumber = etxTelNum.getText().toString();
		Log.i(ForgetPwdFragment.class.getSimpleName() + ", sendSMSCode telNumber: " + telNumber);

		// The countdown starts before the request returns, so the button stays locked while the
		// request is pending.
		countDown();

		// "reset" is passed along with the number to label what the code is requested for.
		UserAction.getInstance().requestSMSCode(telNumber, "reset", new ICallback()
		{
			@Override
			public void onFinished(int retCode, JSONObject data)
			{
				Log.i(ForgetPwdFragment.class.getSimpleName() + ", sendSMSCode retCode: " + retCode
						+ ", data: " + data);
				// Once sent, the countdown runs on. The failures unlock the button and show the server
				// message or a fallback. Any other code is ignored and the countdown keeps running.
				switch (retCode)
				{
				case User.SEND_SMS_CODE_SUCCESS:
					MyCommon.showText(activity, "验证码发送成功");
					break;
				case User.SEND_SMS_CODE_FAIL:
				{
					resetGetSMSCode();
					MyCommon.showText(activity, data.optString("msg", "木有拿到验证码~"));
				}
					break;
				case User.NET_WORK_REQUEST_FAIL:
				{
					resetGetSMSCode();
					MyCommon.showText(activity, data.optString("msg", "网络出错啦~"));
				}
					break;
				case Constants.INTERNAL_ERROR:
				{
					resetGetSMSCode();
					MyCommon.showText(activity, data.optString("msg", "出错啦~"));
				}
					break;
				}
			}

		});
	}

	// 输入验证码之后, 回调通知服务器, 确认符合安全要求
	private void checkSMSCode()
	{
		// Reached only after validateInput has passed, from the OK button or the Done key.
		String telNumber = etxTelNum.getText().toString();
		String smsCode = etxVerifyCode.getText().toString();

		Log.i(ForgetPwdFragment.class.getSimpleName() + ", checkSMSCode, telNumber: " + telNumber
				+ ", smsCode: " + smsCode);
		// The server checks the code here. On success, resetPassword reads the fields again, so
		// whatever they hold when the reply arrives is what gets sent.
		UserAction.getInstance().validateSMSCode(telNumber, smsCode, new ICallback()
		{
			@Override
			public void onFinished(int retCode, JSONObject data)
			{
				Log.i(ForgetPwdFragment.class.getSimpleName() + ", checkSMSCode retCode: " + retCode
						+ ", data: " + data);

				// Only a valid code continues to resetPassword(); other codes show a message and stop.
				// Unlisted codes do nothing.
				switch (retCode)
				{
				case User.VALIDATE_SMS_CODE_SUCCESS:
				{
					resetPassword();
				}
					break;
				case User.VALIDATE_SMS_CODE_FAIL:
				{
					MyCommon.showText(activity, data.optString("msg", "验证码不对啊~"));
				}
					break;
				case User.NET_WORK_REQUEST_FAIL:
				{
					MyCommon.showText(activity, data.optString("msg", "网络出错啦~"));
				}
					break;
				case Constants.INTERNAL_ERROR:
				{
					MyCommon.showText(activity, data.optString("msg", "出错啦~"));
				}
					break;
				}
			}

		});
	}

	// 服务器确认、认可之后, 重设密码
	private void resetPassword()
	{
		final String telNumber = etxTelNum.getText().toString().trim();
		String smsCode = etxVerifyCode.getText().toString().trim();
		final String plainPassword = etxPassword.getText().toString().trim();
		// The typed password goes through generatePassword before sending. This derived value, not
		// the plain text, is also what autoLogin and the stored UserInfo receive.
		final String password = UserAction.getInstance().generatePassword(plainPassword);

		Log.i(ForgetPwdFragment.class.getSimpleName() + ", resetPassword telNumber: " + telNumber);

		// The SMS code is sent again together with the number and the derived password.
		UserAction.getInstance().resetPassword(telNumber, smsCode, password, new ICallback()
		{
			public void onFinished(int retCode, JSONObject data)
			{
				Log.i(ForgetPwdFragment.class.getSimpleName() + ", resetPassword retCode: "
						+ retCode + ", data: " + data);

				// 密码重置成功, 直接自动登陆
				switch (retCode)
				{
				// On success the same telNumber and hashed password are passed straight to login, so no
				// second entry is needed.
				case User.RESET_PASSWORD_SUCCESS:
				{
					MyCommon.showText(activity, "重置密码成功");
					autoLogin(telNumber, password);
				}
					break;
				case User.RESET_PASSWORD_FAIL:
				{
					MyCommon.showText(activity, data.optString("msg", "重置密码粗错啦~"));
				}
					break;
				case User.NET_WORK_REQUEST_FAIL:
				{
					MyCommon.showText(activity, data.optString("msg", "网络出错啦~"));
				}
					break;
				case Constants.INTERNAL_ERROR:
				{
					MyCommon.showText(activity, data.optString("msg", "出错啦~"));
				}
					break;
				}
			}
		});
	}

	private void autoLogin(final String telNumber, final String password)
	{
		Log.i("after resetPassword, autoLogin. telNumber: " + telNumber);

		// Logs in with the same derived password that the reset just set, so both calls send the
		// same form.
		UserAction.getInstance().login(telNumber, password, new ICallback()
		{
			public void onFinished(int retCode, JSONObject data)
			{
				Log.i("after resetPassword, autoLogin. retCode: " + retCode + ", data: " + data);

				switch (retCode)
				{
				case User.LOGIN_SUCCESS:
				{
					MyCommon.showText(activity, "自动登录成功");

					UserInfo info = new UserInfo();
					info.setUserName(telNumber);
					info.setPassword(password);
					// STATUS_LOGINED marks a stored account with password; the raw field text is passed
					// separately to storeUserInfo.
					info.setStatus(User.STATUS_LOGINED);

					// The trimmed plain text from the password field is passed alongside the
					// UserInfo, which holds the derived password.
					UserManager.getInstance().storeUserInfo(activity, info,
							etxPassword.getText().toString().trim());

					// The host activity is finished before the login callback and the success
					// window are invoked.
					activity.finish();
					ActivityContainer.getLoginCallback().onFinished(User.LOGIN_SUCCESS, data);
					
					// Reaches the login screen's user page through ActivityContainer to show its
					// success window.
					ActivityContainer.getLoginFragment().getUserFragment().loginSuccessWindow();
				}
					break;
				case User.LOGIN_FAIL:
				{
					MyCommon.showText(activity, data.optString("msg", "自动登录粗错啦~"));
					
					UserInfo tempUser = new UserInfo();
					tempUser.setUserName(telNumber);
					// On failure only the user name is stored, with STATUS_UNKNOWN and no password.
					tempUser.setStatus(User.STATUS_UNKNOWN);
					UserManager.getInstance().storeUserInfo(activity, tempUser, null);

					// The login callback receives LOGIN_FAIL with the server data, and the
					// activity is left open.
					ActivityContainer.getLoginCallback().onFinished(User.LOGIN_FAIL, data);
				}
					break;
				}
			}
		});
	}
}
