/*
 * Sends each account-server call as a form POST and turns the answer into exactly one
 * ICallback.onFinished call. Every public method builds its parameters from params(), which
 * carries the app key, or from telParams(), which adds a phone number and SMS code. It then passes
 * a path and a success/fail code pair to request(). request() posts to COMMON_URL.API_ROOT plus
 * the path and picks the code from the server's return code. The singleton holds no state of its
 * own, so calls are independent and may overlap.
 */
package com.soldevan.sdk.union.account;

import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.soldevan.sdk.union.common.Constants;
import com.soldevan.sdk.union.common.Constants.User;
import com.soldevan.sdk.union.common.Log;
import com.soldevan.sdk.union.common.MyCommon;
import com.soldevan.sdk.union.common.SdkInfo;
import com.soldevan.sdk.union.iapi.ICallback;
import com.soldevan.sdk.union.network.AsyncHttpClientInstance;
import com.soldevan.sdk.union.network.COMMON_URL;
import com.soldevan.sdk.union.util.Cryptography;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The account server's calls. Each sends one request and answers with its success code and the
 * server's content, or its failure code and the server's message; a request that fails answers
 * 170 ("网络异常~"), an answer that is not JSON 240.
 */
public class UserAction {
	/**
	 * Eager singleton; the private constructor leaves getInstance as the only way to reach it.
	 */
	private static final UserAction instance = new UserAction();

	private UserAction() {
	}

	public static UserAction getInstance() {
		return instance;
	}

	/**
	 * Passwords travel and are stored as the md5 of their text.
	 */
	public String generatePassword(String password) {
		return Cryptography.md5(password);
	}

	/**
	 * The password is sent exactly as passed; no hashing happens here, so whether the server sees
	 * plain text or generatePassword's md5 is the caller's choice.
	 */
	public void login(String userName, String password, ICallback callback) {
		RequestParams params = params();
		params.put(User.USER_NAME, userName);
		params.put(User.PASSWORD, password);
		// tokenLogin answers with the same two codes, so a callback cannot tell the two login
		// kinds apart by code alone.
		request("user/login", params, User.LOGIN_SUCCESS, User.LOGIN_FAIL, callback);
	}

	public void tokenLogin(String userName, String token, ICallback callback) {
		RequestParams params = params();
		params.put(User.USER_NAME, userName);
		params.put(User.ACCESS_TOKEN, token);
		request("user/tokenLogin", params, User.LOGIN_SUCCESS, User.LOGIN_FAIL, callback);
	}

	public void getQuickSignUpInfo(ICallback callback) {
		// Shares signUp's result codes, so a handler waiting on both must know which call it made.
		request("user/quickInfo", params(), User.SIGN_UP_SUCCESS, User.SIGN_UP_FAIL, callback);
	}

	public void signUp(String userName, String password, boolean isQuick, ICallback callback) {
		RequestParams params = params();
		params.put(User.USER_NAME, userName);
		params.put(User.PASSWORD, password);
		// The registration-type field is only added for quick sign-up; an ordinary sign-up omits
		// it rather than sending another value.
		if (isQuick) {
			params.put(Constants.Server.REG_TYPE, Constants.Server.REG_TYPE_QUICK);
		}
		request("user/register", params, User.SIGN_UP_SUCCESS, User.SIGN_UP_FAIL, callback);
	}

	/**
	 * type: smslogin, smsreg, reset, bind or unbind.
	 */
	public void requestSMSCode(String telNumber, String type, ICallback callback) {
		RequestParams params = params();
		params.put(User.TEL_NUM, telNumber);
		params.put("type", type);
		request("sms/send", params, User.SEND_SMS_CODE_SUCCESS, User.SEND_SMS_CODE_FAIL, callback);
	}

	public void validateSMSCode(String telNumber, String smsCode, ICallback callback) {
		request("sms/check", telParams(telNumber, smsCode), User.VALIDATE_SMS_CODE_SUCCESS,
				User.VALIDATE_SMS_CODE_FAIL, callback);
	}

	public void telNumLogin(String telNumber, String smsCode, ICallback callback) {
		request("user/telLogin", telParams(telNumber, smsCode), User.TEL_LOGIN_SUCCESS, User.TEL_LOGIN_FAIL,
				callback);
	}

	public void telNumReg(String telNumber, String smsCode, ICallback callback) {
		request("user/telRegister", telParams(telNumber, smsCode), User.TEL_SIGN_UP_SUCCESS,
				User.TEL_SIGN_UP_FAIL, callback);
	}

	public void resetPassword(String telNumber, String smsCode, String password, ICallback callback) {
		// Builds on telParams, so the request carries the app key, phone, SMS code and the new
		// password together.
		RequestParams params = telParams(telNumber, smsCode);
		params.put(User.PASSWORD, password);
		request("user/resetPassword", params, User.RESET_PASSWORD_SUCCESS, User.RESET_PASSWORD_FAIL, callback);
	}

	/**
	 * Old and new passwords go in one request under different keys; the answer reuses the
	 * reset-password codes.
	 */
	public void unionResetPassword(String userName, String password, String newPassword, ICallback callback) {
		RequestParams params = params();
		params.put(User.USER_NAME, userName);
		params.put(User.PASSWORD, password);
		params.put("new_password", newPassword);
		request("user/changePassword", params, User.RESET_PASSWORD_SUCCESS, User.RESET_PASSWORD_FAIL, callback);
	}

	public void checkBoundPhone(String userName, ICallback callback) {
		RequestParams params = params();
		params.put(User.USER_NAME, userName);
		// The success code here means "bound" and the fail code means "not bound". Any answer
		// whose return code is not OK therefore also reads as NO_BIND_TEL.
		request("user/boundTel", params, User.BINDED_TEL, User.NO_BIND_TEL, callback);
	}

	public void bindTel(String userName, String telNumber, String smsCode, ICallback callback) {
		RequestParams params = telParams(telNumber, smsCode);
		params.put(User.USER_NAME, userName);
		request("user/bindTel", params, User.BIND_TEL_SUCCESS, User.BIND_TEL_FAIL, callback);
	}

	public void unBindTel(String telNumber, String smsCode, ICallback callback) {
		request("user/unbindTel", telParams(telNumber, smsCode), User.UNBIND_TEL_SUCCESS, User.UNBIND_TEL_FAIL,
				callback);
	}

	public void checkRealName(String userName, ICallback callback) {
		RequestParams params = params();
		params.put(User.USER_NAME, userName);
		// As with checkBoundPhone, any non-OK server answer arrives as NO_REAL_NAME.
		request("user/realNameInfo", params, User.REAL_NAME, User.NO_REAL_NAME, callback);
	}

	public void realName(String userName, String name, String idNumber, String password, ICallback callback) {
		RequestParams params = params();
		params.put(User.USER_NAME, userName);
		params.put("name", name);
		params.put("id_card", idNumber);
		params.put(User.PASSWORD, password);
		request("user/realName", params, User.REAL_NAME_SUCCESS, User.REAL_NAME_FAIL, callback);
	}

	/**
	 * Every request starts here, so the app key travels with each one. It is read from SdkInfo at
	 * call time, so SdkInfo must already hold it.
	 */
	private RequestParams params() {
		RequestParams params = new RequestParams();
		params.put(Constants.Sdk.APP_ID, SdkInfo.getInstance().getAppKey());
		return params;
	}

	private RequestParams telParams(String telNumber, String smsCode) {
		RequestParams params = params();
		params.put(User.TEL_NUM, telNumber);
		params.put(User.SMS_CODE, smsCode);
		return params;
	}

	/**
	 * successCode and failCode are chosen by the caller; this method only decides between them, or
	 * falls back to the internal or network error codes.
	 */
	private void request(final String path, RequestParams params, final int successCode, final int failCode,
			final ICallback callback) {
		AsyncHttpClientInstance.post(COMMON_URL.API_ROOT + path, params, new TextHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, String response) {
				JSONObject json;
				// A 2xx body that is not JSON ends the call with Constants.INTERNAL_ERROR; the
				// path and raw body are logged first.
				try {
					json = new JSONObject(response);
				} catch (JSONException e) {
					Log.e("UserAction " + path + ", bad answer: " + response);
					callback.onFinished(Constants.INTERNAL_ERROR, MyCommon.jsonMsg("出错啦~"));
					return;
				}
				// A missing message becomes "", so the fail callback always gets a msg field.
				String msg = json.optString(Constants.Server.MSG, "");
				// A JSON answer without a return code counts as CODE_FAIL, so only an explicit OK
				// code reaches the success branch.
				if (json.optInt(Constants.Server.RET_CODE, Constants.Server.CODE_FAIL) != Constants.Server.CODE_OK) {
					callback.onFinished(failCode, MyCommon.jsonMsg(msg));
					return;
				}
				// optJSONObject returns null when content is absent or is not an object, for
				// example a string or an array.
				JSONObject content = json.optJSONObject(Constants.Server.CONTENT);
				// On success the callback therefore never gets null data: without an object
				// content it gets {"msg": msg} instead.
				if (content == null) {
					content = MyCommon.jsonMsg(msg);
				}
				callback.onFinished(successCode, content);
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, String response, Throwable throwable) {
				// loopj routes both connection errors and non-success HTTP statuses here. All of
				// them get one code, and the status and body are dropped.
				Log.e("UserAction " + path + " failed: " + throwable);
				callback.onFinished(User.NET_WORK_REQUEST_FAIL, MyCommon.jsonMsg("网络异常~"));
			}
		});
	}
}
