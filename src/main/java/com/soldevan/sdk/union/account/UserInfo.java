package com.soldevan.sdk.union.account;

import com.soldevan.sdk.union.common.Constants.User;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The account that logs in: its name, password (md5), status (Constants.User.STATUS_*) and, after
 * the game's login check, its uid and token.
 */
public class UserInfo {
	private String userName;
	private String password;
	private String pass;
	private int status;
	private String uid;
	private String accessToken;

	/**
	 * The login answer that the game's callback gets: uid, user_name and authorize_code.
	 */
	public static JSONObject makeLoginResponse(String uid, String userName, String code) {
		// put with a null value removes the key, so a null uid, name or code leaves that key out.
		JSONObject json = new JSONObject();
		try {
			json.put(User.UID, uid);
			json.put(User.USER_NAME, userName);
			json.put(User.AUTHORIZE_CODE, code);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return json;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public void setPass(String pass) {
		this.pass = pass;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public String getUid() {
		return uid;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

	public String getAccessToken() {
		return accessToken;
	}

	public void setAccessToken(String accessToken) {
		this.accessToken = accessToken;
	}
}
