/*
 * Runs the unbind-phone screen of the account area inside a fragment. onCreateView inflates the
 * layout once and wires the views. initData fills the account label and, when the intent extras
 * carry a number, shows it masked in a non-focusable field. The code button checks the field,
 * starts a 45-second countdown and asks UserAction for an SMS code. send checks login, number and
 * code, then unBindTel calls UserAction.unBindTel. The phone field's focusable flag is shared
 * state: it decides whether tel keeps the passed-in number or is replaced by the typed text before
 * each request.
 */
package com.soldevan.sdk.union.ui.floatbutton;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Fragment;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.soldevan.sdk.union.account.UserAction;
import com.soldevan.sdk.union.account.UserInfo;
import com.soldevan.sdk.union.account.UserManager;
import com.soldevan.sdk.union.common.Constants;
import com.soldevan.sdk.union.common.Constants.User;
import com.soldevan.sdk.union.common.Log;
import com.soldevan.sdk.union.iapi.ICallback;
import com.soldevan.sdk.union.ui.res.UIManager;
import com.soldevan.sdk.union.util.Validator;

import org.json.JSONObject;

@SuppressLint("NewApi")
public class UnBindTelFragment extends Fragment {
	private View view;
	private Activity mActivity;
	private TextView tv_user_name;
	private Button btn_code;
	private EditText etx_phone_number,etx_code;
	/**
	 * user_name comes from the extras or from the current account. tel is either the passed-in
	 * number or, while the phone field is focusable, whatever was typed, and it is re-read before
	 * each request.
	 */
	private String user_name,tel;
	/**
	 * Set by countDown and cancelled by resetGetSMSCode, which therefore relies on countDown
	 * having run first.
	 */
	private CountDownTimer countDownTimer;

	@SuppressLint("NewApi")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mActivity = this.getActivity();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// As in the other account fragments here, only the first call inflates and wires the view,
		// and later calls return the cached one.
		if (view == null) {
			view = inflater.inflate(UIManager.getLayout(mActivity, "soldevan_activity_account_unbind_phone"), null);
			initView();
			initData();
			initOnClick();
		}
		return view;
	}

	public void initView(){
		tv_user_name = (TextView) view.findViewById(UIManager.getID(mActivity, "soldevan_float_btn_account_bind_phone_user_name"));
		btn_code = (Button) view.findViewById(UIManager.getID(mActivity, "soldevan_float_btn_account_bind_phone_get_code"));
		etx_phone_number = (EditText) view.findViewById(UIManager.getID(mActivity, "soldevan_float_btn_account_bind_phone_number"));
		etx_code = (EditText) view.findViewById(UIManager.getID(mActivity, "soldevan_float_btn_account_bind_phone_code"));
	}

	public void initData(){
		// Everything runs inside a try whose catch is empty. With no extras, the account label
		// keeps its inflated text and the phone field stays editable.
		try{
			Bundle bundle = mActivity.getIntent().getExtras();
			if (bundle != null) {
				user_name = bundle.getString("user_name");
				tel = bundle.getString("tel");
				if (TextUtils.isEmpty(user_name)) {
					// Falls back to the logged-in account name when the extras carry none.
					user_name = UserManager.getInstance().getUserInfo().getUserName();
				}
				tv_user_name.setText("您的账号："+user_name);
				// When a number is passed in, the field shows only the masked form and cannot take
				// focus, and send uses tel; else it uses the number typed into the field.
				if (!TextUtils.isEmpty(tel)) {
					etx_phone_number.setText(Validator.ellipsesTel(tel));
					etx_phone_number.setFocusable(false);
				}
			}
		}
		catch(Exception e){
		}
	}

	/**
	 * 发送 解绑手机请求
	 */
	public void send(){
		// 判断 用户是否登录
		if (TextUtils.isEmpty(UserManager.getInstance().getUserInfo().getAccessToken())) {
			Toast.makeText(mActivity, "用户信息异常 , 请重新登陆 再试", Toast.LENGTH_SHORT).show();
			return;
		}

		// A focusable field means no number was passed in, so the typed text is taken as tel.
		if (etx_phone_number.isFocusable()) {
			tel = etx_phone_number.getText().toString();
		}
		// The 11-character length check uses the field text, which may be the masked number.
		if (TextUtils.isEmpty(tel)) {
			Toast.makeText(mActivity, "手机号不能为空", Toast.LENGTH_SHORT).show();
		} else if (etx_phone_number.getText().length() != 11) {
			Toast.makeText(mActivity, "手机号必须为11位", Toast.LENGTH_SHORT).show();
		} else if (TextUtils.isEmpty(etx_code.getText())){
			Toast.makeText(mActivity, "验证码不能为空", Toast.LENGTH_SHORT).show();
		} else {
			// Only reached once tel, the 11-character field text and the code are all present.
			unBindTel(tel, etx_code.getText().toString());
		}
	}

	public void initOnClick(){
		// 获取 手机验证码
		btn_code.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Validates the field text rather than tel, so a masked number passes only if its
				// shown form is 11 characters long.
				if (TextUtils.isEmpty(etx_phone_number.getText())) {
					Toast.makeText(mActivity, "手机号不能为空", Toast.LENGTH_SHORT).show();
				} else if (etx_phone_number.getText().length() != 11) {
					Toast.makeText(mActivity, "手机号必须为11位", Toast.LENGTH_SHORT).show();
				} else {
					sendSMSCode();
				}
			}
		});

	}

	private void sendSMSCode() {
		if (etx_phone_number.isFocusable()) {
			tel = etx_phone_number.getText().toString();
		}
		Log.i(UnBindTelFragment.class.getSimpleName() + ", sendSMSCode telNumber: " + tel);

		// The countdown starts before the request, so the button is disabled at once. Failures
		// reset it; a sent code and any other code leave it running.
		countDown();

		// The code is requested with the purpose string "unbind", and each toast falls back to a
		// fixed text when data has no msg.
		UserAction.getInstance().requestSMSCode(tel, "unbind", new ICallback() {
			@Override
			public void onFinished(int retCode, JSONObject data) {
				Log.i(UnBindTelFragment.class.getSimpleName() + ", sendSMSCode retCode: " + retCode + ", data: " + data);
				switch (retCode) {
					case User.SEND_SMS_CODE_FAIL:
						resetGetSMSCode();
						Toast.makeText(mActivity, data.optString("msg", "木有拿到验证码~"), Toast.LENGTH_SHORT).show();
						break;
					// 发送成功
					case User.SEND_SMS_CODE_SUCCESS:
						Toast.makeText(mActivity, "验证码发送成功", Toast.LENGTH_SHORT).show();
						break;
					case Constants.INTERNAL_ERROR:
						resetGetSMSCode();
						Toast.makeText(mActivity, data.optString("msg", "出错啦~"), Toast.LENGTH_SHORT).show();
						break;
					// 网络出错
					case User.NET_WORK_REQUEST_FAIL:
						resetGetSMSCode();
						Toast.makeText(mActivity, data.optString("msg", "网络出错啦~"), Toast.LENGTH_SHORT).show();
						break;
				}
			}
		});
    }

	@JavascriptInterface
	public void unBindTel(String telNumber, String smsCode) {
		Log.i("bind tel, telNumber: " + telNumber);
		// userInfo is read only for the log line.
		UserInfo userInfo = UserManager.getInstance().getUserInfo();
		Log.i("userInfo: " + userInfo);
		UserAction.getInstance().unBindTel(telNumber, smsCode, new ICallback() {
			@Override
			public void onFinished(int retCode, JSONObject data) {
				Log.i("bindTel, retCode: " + retCode + ", data: " + data);
				// Only UNBIND_TEL_SUCCESS updates the bind data, stores user_name and closes the activity. Codes
				// not listed here show nothing.
				switch (retCode) {
					case User.UNBIND_TEL_SUCCESS:
						Toast.makeText(mActivity, "解绑手机成功", Toast.LENGTH_LONG).show();
						AccountActivity.setBindPhoneData("解绑手机");
						// 更新 存储用户名
						UserManager.getInstance().updateUserName(mActivity, user_name);
						mActivity.finish();
						break;
					case User.UNBIND_TEL_FAIL:
						Toast.makeText(mActivity, data.optString("msg", "解绑手机失败"), Toast.LENGTH_LONG).show();
						break;
					case Constants.INTERNAL_ERROR:
						Toast.makeText(mActivity, data.optString("msg", "粗错啦~"), Toast.LENGTH_LONG).show();
						break;
					case User.NET_WORK_REQUEST_FAIL:
						Toast.makeText(mActivity, data.optString("msg", "网络出错了啊.."), Toast.LENGTH_LONG).show();
						break;
				}
			}
		}
		);
	}
    
    private void countDown() {
		// Clicks are blocked for the whole countdown, so the button cannot start a second timer
		// until onFinish or resetGetSMSCode re-enables it.
		btn_code.setClickable(false);
		// Runs 45000 ms in total, with a tick every 1000 ms.
		countDownTimer = new CountDownTimer(45000, 1000) {

			@Override
			public void onTick(long millisUntilFinished) {
				// Integer division drops the fraction, so 30500 ms remaining shows as "30秒后重发".
				btn_code.setText(millisUntilFinished / 1000 +"秒后重发");
			}

			@Override
			public void onFinish() {
				btn_code.setClickable(true);
				btn_code.setText("重新发送");
			}
		};
		countDownTimer.start();
	}
    /**
	 * 重置获取验证码
	 */
	private void resetGetSMSCode() {
		// Stops pending ticks, so a later onTick cannot overwrite the reset label.
		countDownTimer.cancel();
		btn_code.setClickable(true);
		btn_code.setText("重新发送");
	}
	
}
