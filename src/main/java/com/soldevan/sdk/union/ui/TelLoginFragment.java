/*
 * Runs the phone-number login screen, where the user enters a number, asks for an SMS code and
 * then submits it. The OK button and the keyboard Done action both check the number with Validator
 * and then call checkSMSCode. The code button calls sendSMSCode, which locks itself behind a
 * countdown while the request runs. checkSMSCode opens a progress dialog and asks UserAction to
 * validate the code; on success it chains into telNumLogin, which stores the user, finishes the
 * activity and reports LOGIN_SUCCESS to the callback held by ActivityContainer. The countdown
 * timer is a static field, so every instance of this class shares it.
 */
package com.soldevan.sdk.union.ui;

import android.app.ProgressDialog;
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

public class TelLoginFragment extends BaseFragment implements View.OnClickListener {
	private View view;
	private EditText etxTelNum, etxCode;
	private Button btnClose, btnCode, btnOK;
	private static CountDownTimer countDownTimer;
	/**
	 * Opened by checkSMSCode and dismissed by closeDialog; it is held in a field because
	 * closeDialog may run from either of two chained request callbacks.
	 */
	private ProgressDialog dialog;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(
				UIManager.getLayout(activity, "soldevan_fragment_tel_login"),
				container, false);
		// initView looks up children inside view, so view must be assigned first.
		initView();
		return view;
	}

	/**
	 * Widgets are found by resource name through UIManager rather than by compiled ids; every
	 * listener below depends on these lookups succeeding.
	 */
	private void initView() {
		etxTelNum = (EditText) view.findViewById(UIManager.getID(activity,
				"soldevan_etx_user_tel"));
		etxCode = (EditText) view.findViewById(UIManager.getID(activity,
				"soldevan_etx_code"));
		btnClose = (Button) view.findViewById(UIManager.getID(activity,
				"soldevan_btn_close"));
		btnCode = (Button) view.findViewById(UIManager.getID(activity,
				"soldevan_btn_code"));
		btnOK = (Button) view.findViewById(UIManager.getID(activity,
				"soldevan_btn_ok"));

		btnClose.setOnClickListener(this);
		btnCode.setOnClickListener(this);
		btnOK.setOnClickListener(this);

		// Done on the code field does the same as the OK button: the number is validated, then
		// checkSMSCode runs.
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
				// Returning true for every action, not only Done, marks each editor action as
				// handled.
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
				// The clear button shows only while the number field has text; INVISIBLE keeps its
				// layout space.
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

		if (id == btnOK.getId()) {
			if (Validator.validatePhoneNum(etxTelNum.getText().toString()))
				checkSMSCode();
			else
				MyCommon.showText(activity, "手机号码有误");
		}

		if (id == btnClose.getId()) {
			// Setting empty text fires afterTextChanged, which hides this same button again.
			etxTelNum.setText("");
		}
	}

	// 计时
	private void countDown() {
		btnCode.setClickable(false);
		// Runs for 45000 ms with one tick per 1000 ms; integer division gives whole seconds, e.g.
		// 44999 ms left shows 44.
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
		// Assumes countDown has already created the timer, which holds because this is only
		// reached from sendSMSCode's callback, after countDown.
		countDownTimer.cancel();
		btnCode.setClickable(true);
		btnCode.setText("重新发送");
	}

	// 获取验证码
	private void sendSMSCode() {
		String telNumber = etxTelNum.getText().toString();
		Log.i(TelLoginFragment.class.getSimpleName()
				+ ", sendSMSCode telNumber: " + telNumber);

		// The button is locked before the request goes out; the failure branches below unlock it
		// through resetGetSMSCode.
		countDown();
		// Passes "smslogin" here, while the sign-up screen passes "smsreg".
		UserAction.getInstance().requestSMSCode(telNumber, "smslogin",
				new ICallback() {
					@Override
					public void onFinished(int retCode, JSONObject data) {
						Log.i(ForgetPwdFragment.class.getSimpleName()
								+ ", sendSMSCode retCode: " + retCode
								+ ", data: " + data);
						// Only success leaves the countdown running. A code not listed keeps the
						// button locked until the timer ends.
						switch (retCode) {
						case User.SEND_SMS_CODE_FAIL:
							resetGetSMSCode();
							// optString returns the fallback text when the response has no "msg".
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
		// Both fields are trimmed here, while onClick validated the number untrimmed.
		final String telNumber = etxTelNum.getText().toString().trim();
		final String smsCode = etxCode.getText().toString().trim();

		// An empty code returns before the dialog is shown, so nothing needs closing.
		if (TextUtils.isEmpty(smsCode)) {
			MyCommon.showText(activity, "验证码不能为空");
			return;
		}

		Log.i(ForgetPwdFragment.class.getSimpleName()
				+ ", checkSMSCode, telNumber: " + telNumber);

		// Non-cancelable, so only closeDialog removes it; every branch below and in telNumLogin
		// must reach closeDialog, and a code not listed here leaves it open.
		dialog = ProgressDialog.show(activity, null, "正在登录中，请稍候……", true, false);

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
							closeDialog();
							break;
						case User.VALIDATE_SMS_CODE_SUCCESS:
							// The dialog is left open on success; telNumLogin closes it when its
							// own request answers.
							telNumLogin();
							break;
						case User.NET_WORK_REQUEST_FAIL:
							MyCommon.showText(activity,
									data.optString("msg", "网络出错啦~"));
							closeDialog();
							break;
						case Constants.INTERNAL_ERROR:
							MyCommon.showText(activity,
									data.optString("msg", "出错啦~"));
							closeDialog();
							break;
						}
					}
				});
	}

	// 关闭对话框
	private void closeDialog() {
		// Does nothing when no dialog was shown or it is already dismissed, so any branch may call
		// it.
		if (dialog != null && dialog.isShowing())
			dialog.dismiss();
	}

	// 手机号码登录
	private void telNumLogin() {
		// Values are trimmed here as in checkSMSCode, so the checked code is the one used.
		final String telNumber = etxTelNum.getText().toString().trim();
		final String smsCode = etxCode.getText().toString().trim();

		UserAction.getInstance().telNumLogin(telNumber, smsCode,
				new ICallback() {
					@Override
					public void onFinished(int retCode, JSONObject data) {
						Log.i(TelLoginFragment.class.getSimpleName()
								+ ", resetPassword retCode: " + retCode
								+ ", data: " + data);
						// Runs before the switch, so the dialog closes whatever code comes back.
						closeDialog();
						switch (retCode) {
						case User.TEL_LOGIN_SUCCESS:
							String code = data.optString("code");
							// Updates the current in-memory user as well as storing the new record
							// below.
							UserManager.getInstance()
									.getUserInfo().setUserName(telNumber);
							UserInfo userInfo = new UserInfo();
							userInfo.setUserName(telNumber);
							// The phone-login record keeps an empty password and STATUS_TEL_LOGIN,
							// and storeUserInfo gets null where sign-up passes the raw password.
							userInfo.setPassword("");
							userInfo.setStatus(User.STATUS_TEL_LOGIN);
							UserManager.getInstance().storeUserInfo(activity,
									userInfo, null);
							activity.finish();
							MyCommon.showText(activity, "登录成功");

							// 登录窗口，切换到游戏中的窗口页面
							ActivityContainer.getLoginFragment()
									.getUserFragment().loginSuccessWindow();

							// 回调
							ActivityContainer.getLoginCallback().onFinished(
									User.LOGIN_SUCCESS,
									UserInfo.makeLoginResponse(null, telNumber,
											code));
							break;
						case User.TEL_LOGIN_FAIL:
							MyCommon.showText(activity,
									data.optString("msg", "登录失败"));
							break;
						}
					}
				});
	}

	/**
	 * Fills the number field from outside; etxTelNum is only set after onCreateView has run.
	 */
	public void setTelText(String tel) {
		etxTelNum.setText(tel);
	}
}
