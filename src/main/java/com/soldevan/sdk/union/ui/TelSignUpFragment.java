/*
 * Runs the phone-number sign-up screen, which uses the same SMS-code flow as the login screen but
 * adds a user-protocol checkbox and links to other screens. Clicks go through onClick: the code
 * button runs sendSMSCode with its 45-second countdown, and OK or Done runs checkSMSCode. After
 * the protocol and empty-code checks and a successful validation, checkSMSCode chains into
 * telNumReg. telNumReg stores the credentials from the server's reply, finishes the activity and
 * reports LOGIN_SUCCESS. The signup and login links swap fragments through fragmentChange. No
 * progress dialog is shown at any step.
 */
package com.soldevan.sdk.union.ui;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.CheckBox;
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

public class TelSignUpFragment extends BaseFragment implements View.OnClickListener {
	private View view;
	private EditText etxTelNum, etxCode;
	private Button btnClose, btnCode, btnOK;
	private CheckBox cb_protocol;
	private TextView btn_tv_protocol;
	private TextView btn_signup, btn_login;
	/**
	 * Static, so one timer is shared by every instance of this class. countDown sets it and
	 * resetGetSMSCode cancels it.
	 */
	private static CountDownTimer countDownTimer;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(
				UIManager.getLayout(activity, "soldevan_fragment_tel_sign_up"),
				container, false);
		initView();
		return view;
	}

	private void initView() {
		etxTelNum = (EditText) view.findViewById(UIManager.getID(activity,
				"soldevan_etx_user_tel"));
		etxCode = (EditText) view.findViewById(UIManager.getID(activity,
				"soldevan_etx_code"));
		btnClose = (Button) view.findViewById(UIManager.getID(activity,
				"soldevan_btn_close"));
		btnCode = (Button) view.findViewById(UIManager.getID(activity,
				"soldevan_btn_code"));
		cb_protocol = (CheckBox) view.findViewById(UIManager.getID(activity,
				"soldevan_checkbox_protocol"));
		btn_tv_protocol = (TextView) view.findViewById(UIManager.getID(activity,
				"soldevan_tv_protocol"));
		btnOK = (Button) view.findViewById(UIManager.getID(activity,
				"soldevan_btn_ok"));
		btn_signup = (TextView) view.findViewById(UIManager.getID(activity,
				"soldevan_btn_signup"));
		btn_login = (TextView) view.findViewById(UIManager.getID(activity,
				"soldevan_btn_user_login"));

		btnClose.setOnClickListener(this);
		btnCode.setOnClickListener(this);
		// The protocol text acts as a button that opens the protocol page.
		btn_tv_protocol.setOnClickListener(this);
		btnOK.setOnClickListener(this);
		btn_signup.setOnClickListener(this);
		btn_login.setOnClickListener(this);

		etxCode.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			public boolean onEditorAction(TextView v, int actionId,
					KeyEvent event) {
				if (actionId == EditorInfo.IME_ACTION_DONE) {
					if (Validator.validatePhoneNum(etxTelNum.getText()
							.toString()))
						checkSMSCode();
					else
						MyCommon.showText(activity, "手机号码有误");
				}
				// Every editor action counts as handled, as on the login screen.
				return true;
			}
		});

		etxTelNum.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// Shows the clear button only while a number is typed.
				if (etxTelNum.getText().length() > 0)
					btnClose.setVisibility(View.VISIBLE);
				else
					btnClose.setVisibility(View.INVISIBLE);
			}

		});
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == btnCode.getId()) {
			if (Validator.validatePhoneNum(etxTelNum.getText().toString()))
				sendSMSCode();
			else
				MyCommon.showText(activity, "手机号码有误");
		}

		if (id == btn_tv_protocol.getId()) {
			// Opens the user protocol.
			ActivityContainer.invokeAction(activity, ActionType.PROTOCOL, null, null);
		}

		if (id == btnClose.getId()) {
			etxTelNum.setText("");
		}

		// Only the number is checked here; the checkbox and the empty code are checked inside
		// checkSMSCode.
		if (id == btnOK.getId()) {
			if (Validator.validatePhoneNum(etxTelNum.getText().toString()))
				checkSMSCode();
			else
				MyCommon.showText(activity, "手机号码有误");
		}

		if (id == btn_signup.getId()) {
			// 切换到用户名注册界面
			fragmentChange.onFragmentChange(FragmentID.SIGN_UP_FRAGMENT, null);
		}

		if (id == btn_login.getId()) {
			// 切换到登录界面
			fragmentChange.onFragmentChange(FragmentID.LOGIN_FRAGMENT, null);
		}
	}

	// 计时
	private void countDown() {
		btnCode.setClickable(false);
		// Same 45-second lock as the login screen: each 1000 ms tick shows whole seconds left, and
		// the button becomes clickable when the timer finishes.
		countDownTimer = new CountDownTimer(45000, 1000) {
			@Override
			public void onTick(long millisUntilFinished) {
				btnCode.setText(millisUntilFinished / 1000 + "秒后重发");
			}

			@Override
			public void onFinish() {
				btnCode.setClickable(true);
				btnCode.setText("重新发送");
			}

		}.start();
	}

	/**
	 * 重置点击验证码按钮的状态
	 */
	private void resetGetSMSCode() {
		// Requires countDown to have run; this is reached only from sendSMSCode's callback, after
		// countDown has started.
		countDownTimer.cancel();
		btnCode.setClickable(true);
		btnCode.setText("重新发送");
	}

	// 获取验证码
	private void sendSMSCode() {
		String telNumber = etxTelNum.getText().toString();
		Log.i(TelSignUpFragment.class.getSimpleName()
				+ ", sendSMSCode telNumber: " + telNumber);

		countDown();
		// "smsreg" is the value sent here, unlike "smslogin" on the login screen.
		UserAction.getInstance().requestSMSCode(telNumber, "smsreg",
				new ICallback() {
					@Override
					public void onFinished(int retCode, JSONObject data) {
						Log.i(ForgetPwdFragment.class.getSimpleName()
								+ ", sendSMSCode retCode: " + retCode
								+ ", data: " + data);
						// Only a sent code keeps the countdown running; a code not listed here leaves the
						// button locked until the timer ends.
						switch (retCode) {
						case User.SEND_SMS_CODE_FAIL:
							resetGetSMSCode();
							MyCommon.showText(activity,
									data.optString("msg", "木有拿到验证码~"));
							break;
						case User.SEND_SMS_CODE_SUCCESS:
							MyCommon.showText(activity, "验证码发送成功");
							break;
						case User.NET_WORK_REQUEST_FAIL:
							resetGetSMSCode();
							MyCommon.showText(activity,
									data.optString("msg", "网络出错啦~"));
							break;
						case Constants.INTERNAL_ERROR:
							resetGetSMSCode();
							MyCommon.showText(activity,
									data.optString("msg", "出错啦~"));
							break;
						}
					}
				});
	}

	// 校验验证码
	private void checkSMSCode() {
		// These values go to validation untrimmed; telNumReg trims the same fields before
		// registering.
		final String telNumber = etxTelNum.getText().toString();
		final String smsCode = etxCode.getText().toString();

		// The checkbox is tested first, so an unchecked box with an empty code shows only the
		// protocol message.
		if(! cb_protocol.isChecked()){
			MyCommon.showText(activity, "请先勾选用户协议");
			return;
		}
		
		if (TextUtils.isEmpty(smsCode)) {
			MyCommon.showText(activity, "验证码不能为空");
			return;
		}

		Log.i(ForgetPwdFragment.class.getSimpleName()
				+ ", checkSMSCode, telNumber: " + telNumber);

		UserAction.getInstance().validateSMSCode(telNumber, smsCode,
				new ICallback() {
					@Override
					public void onFinished(int retCode, JSONObject data) {
						Log.i(ForgetPwdFragment.class.getSimpleName()
								+ ", checkSMSCode retCode: " + retCode
								+ ", data: " + data);
						switch (retCode) {
						case User.VALIDATE_SMS_CODE_FAIL:
							MyCommon.showText(activity,
									data.optString("msg", "验证码不对啊~"));
							break;
						case User.VALIDATE_SMS_CODE_SUCCESS:
							// Registration is only attempted after the server accepts the code.
							telNumReg();
							break;
						case User.NET_WORK_REQUEST_FAIL:
							MyCommon.showText(activity,
									data.optString("msg", "网络出错啦~"));
							break;
						case Constants.INTERNAL_ERROR:
							MyCommon.showText(activity,
									data.optString("msg", "出错啦~"));
							break;
						}
					}
				});
	}

	// 手机号码注册
	private void telNumReg() {
		final String telNumber = etxTelNum.getText().toString().trim();
		final String smsCode = etxCode.getText().toString().trim();

		UserAction.getInstance().telNumReg(telNumber, smsCode,
				new ICallback() {
					@Override
					public void onFinished(int retCode, JSONObject data) {
						// the response carries the generated password, so it is not logged
						Log.i(TelSignUpFragment.class.getSimpleName()
								+ ", resetPassword retCode: " + retCode);
						switch (retCode) {
						case User.TEL_SIGN_UP_SUCCESS:

							// The user name comes from the response, not the typed number;
							// optString gives an empty string for any missing field.
							String userName = data.optString("user_name");
							String pass = data.optString("password");
							String code = data.optString("code");

							UserInfo userInfo = new UserInfo();
							userInfo.setUserName(userName);
							// The stored password is the generatePassword result, while the raw
							// password goes separately to storeUserInfo.
							userInfo.setPassword(UserAction.getInstance()
									.generatePassword(pass));
							// Marked STATUS_LOGINED, unlike the STATUS_TEL_LOGIN used after a
							// phone login.
							userInfo.setStatus(User.STATUS_LOGINED);
							UserManager.getInstance().storeUserInfo(activity,
									userInfo, pass);
							activity.finish();
							MyCommon.showText(activity, "手机号注册登录成功");

							// 登录窗口，切换到游戏中的窗口页面
							ActivityContainer.getLoginFragment()
									.getUserFragment().loginSuccessWindow();

							// 回调
							ActivityContainer.getLoginCallback().onFinished(
									User.LOGIN_SUCCESS,
									UserInfo.makeLoginResponse(null, userName,
											code));
							break;
						// Any other code gives the user no feedback.
						case User.TEL_SIGN_UP_FAIL:
							// Shows the server's "msg" when present, otherwise a fixed failure
							// text.
							MyCommon.showText(activity,
									data.optString("msg", "手机号注册失败啦~"));
							break;
						}
					}
				});
	}
}
