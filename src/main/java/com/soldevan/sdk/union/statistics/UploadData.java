/*
 * Sends statistics events to one fixed endpoint. Login, role-update and start events turn the
 * device and user maps into JSON, sign them with MD5 and send them with RetryRequest.retryGet.
 * Online time works as a small state machine: initStartTime fixes a session id once and restarts
 * the clock, and uploadOnlineTime sends the time elapsed since then as a DUR event. A failed live
 * DUR upload is saved in the "onlineTimeInfo" preferences under its send time. retryOnlineTime
 * resends every saved record and deletes each one the server accepts.
 */
package com.soldevan.sdk.union.statistics;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.soldevan.sdk.union.SDKManager;
import com.soldevan.sdk.union.UnionSDK;
import com.soldevan.sdk.union.account.UserManager;
import com.soldevan.sdk.union.common.Log;
import com.soldevan.sdk.union.common.TimeUtil;
import com.soldevan.sdk.union.network.AsyncHttpClientInstance;
import com.soldevan.sdk.union.network.RetryRequest;
import com.soldevan.sdk.union.util.Cryptography;
import com.soldevan.sdk.union.util.HttpParam;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import org.apache.http.Header;
import org.json.JSONObject;

public class UploadData {
	
	public final static String URL = "https://stats.example/webapp/";		
	/**
	 * Starts at -1 and is set by the first initStartTime only. It is then sent as lifeid, so every
	 * DUR event in this process shares it.
	 */
	public static long initTimeID = -1;	
	/**
	 * Restarted after every live DUR attempt, so each reported duration covers only the time since
	 * the previous attempt.
	 */
	public static long startTime = -1;	
	
	public static void uploadLoginInfo(String appid,HashMap<String, Object> device_info_map,HashMap<String, Object> user_info_map,TextHttpResponseHandler myListener)
	{
		Log.d("uploadLoginInfo Start");
		
		String event = "GAME";
		String os = "android";
		
		// Changes the caller's map in place by adding the current user's uid before it is
		// serialized.
		user_info_map.put("uid", UserManager.getInstance().getUserInfo().getUid());
				
		String device_info = HttpParam.map2JsonString(device_info_map);
		Log.d("device_info:\n" + device_info);
		String user_info = HttpParam.map2JsonString(user_info_map);
		Log.d("user_info:\n" + user_info);
		String time = TimeUtil.unixTimeString();
		
		// The fields are concatenated in alphabetical key order with the constant suffix attached
		// directly to the end. The params below must carry exactly these strings, or the sign will
		// not match them.
		String signstr = "appid="+appid+"&"+"device_info="+device_info+"&"+"event="+event+"&"+"os="+os+"&"+"time="+time+"&"+"user_info="+user_info+"LOGIN_SIGN_KEY";
		String sign = Cryptography.md5(signstr);
		
		Log.d("sign:"+sign);
        
		RequestParams params = new RequestParams();
		params.put("appid", appid);
		params.put("device_info", device_info);
		params.put("event", event);
		params.put("os", os);
		params.put("time", time);
		params.put("user_info", user_info);
		params.put("sign", sign);
		
		Log.d("Request body:" + "\n" + params.toString());

		RetryRequest.retryGet(URL, params, 1, myListener);
	}
	
	public static void uploadRoleInfo(String appid,HashMap<String, Object> device_info_map,HashMap<String, Object> user_info_map,TextHttpResponseHandler myListener)
	{
		Log.d("uploadRoleInfo Start");
		
		// Same signing and request as uploadLoginInfo, except for the event name and the suffix
		// constant.
		String event = "ROLEUPDATE";
		String os = "android";
		
		user_info_map.put("uid", UserManager.getInstance().getUserInfo().getUid());
		
		String device_info = HttpParam.map2JsonString(device_info_map);
		Log.d("device_info:\n" + device_info);
		String user_info = HttpParam.map2JsonString(user_info_map);
		Log.d("user_info:\n" + user_info);
		String time = TimeUtil.unixTimeString();
		
		String signstr = "appid="+appid+"&"+"device_info="+device_info+"&"+"event="+event+"&"+"os="+os+"&"+"time="+time+"&"+"user_info="+user_info+"SIGN_KEY";
		String sign = Cryptography.md5(signstr);
		
		Log.d("sign:"+sign);
        
		RequestParams params = new RequestParams();
		params.put("appid", appid);
		params.put("device_info", device_info);
		params.put("event", event);
		params.put("os", os);
		params.put("time", time);
		params.put("user_info", user_info);
		params.put("sign", sign);
		
		Log.d("Request body:" + "\n" + params.toString());

		RetryRequest.retryGet(URL, params, 1, myListener);
	}
	
	public static void uploadStartGame(String appid,HashMap<String, Object> device_info_map,TextHttpResponseHandler myListener)
	{
		Log.d("uploadStartGame");
		
		String event = "START";
		String os = "android";
				
		String device_info = HttpParam.map2JsonString(device_info_map);
		Log.d("device_info:\n" + device_info);
		String time = TimeUtil.unixTimeString();
		
		// There is no user_info here, so the signed string ends at time before the suffix.
		String signstr = "appid="+appid+"&"+"device_info="+device_info+"&"+"event="+event+"&"+"os="+os+"&"+"time="+time+"SIGN_KEY";
		String sign = Cryptography.md5(signstr);
		
		Log.d("sign:"+sign);
        
		RequestParams params = new RequestParams();
		params.put("appid", appid);
		params.put("device_info", device_info);
		params.put("event", event);
		params.put("os", os);
		params.put("time", time);
		params.put("sign", sign);
		
		Log.d("Request body:" + "\n" + params.toString());
		
		RetryRequest.retryGet(URL, params, 1, myListener);
	}
	
	/**
	 * Only the first call sets the session id; every call restarts the clock.
	 */
	public static void initStartTime() {
		if (initTimeID < 0) {
			initTimeID = TimeUtil.unixTime();
		}
		startTime = TimeUtil.unixTime();
	}
	
	public static void uploadOnlineTime()
	{
		HashMap<String, Object> device_info_map = new HashMap<String, Object>();
		device_info_map.put("channel", SDKManager.getInstance().getChannelId());
		device_info_map.put("deviceid", SDKManager.getInstance().getDeviceId());
		device_info_map.put("device_name", SDKManager.getInstance().getDeviceName());
		device_info_map.put("os_version", SDKManager.getInstance().getAndroidVersion());
		device_info_map.put("sdk_version", SDKManager.getInstance().getMySDKVersion());
		device_info_map.put("imsi", SDKManager.getInstance().getIMEI());
		
		String device_info = HttpParam.map2JsonString(device_info_map);
		// Example: startTime 1000 and now 1300 give gTime 300.
		long gTime = TimeUtil.unixTime() - startTime;
		Log.i("Current : " + TimeUtil.unixTime() + " - " + startTime + " = " + gTime);
		Log.d("Online Time : " + gTime);
		String appKey = SDKManager.getInstance().getAppKey();
		String uid = UserManager.getInstance().getUserInfo().getUid();
		
		// If either value is still unset, this only starts the clock and sends nothing. The first
		// call without a prior initStartTime therefore just begins timing.
		if (initTimeID > 0 && startTime > 0) {
			startOnlineTime(1, initTimeID, device_info, gTime, appKey, uid, TimeUtil.unixTime());
		} else {
			initStartTime();
			Log.i("onUploadOnlineTime Fail , Time or ID Error , ID : " + initTimeID + " , StartTime : " + startTime);
		}
	}
	
	// type 1: live upload, type 2: resend of a saved record
	private static void startOnlineTime(final int type , final long id , final String device_info ,final long gTime , final String appKey , final String uid,final long cTime) {
		
		Log.d("uploadOnlineTime");

		RequestParams params = new RequestParams();
		params.put("event", "DUR");
		params.put("os", "android");
		params.put("appid", appKey);
		params.put("device_info", device_info);
		params.put("uid", uid);
		params.put("lifeid", id);
		params.put("dur", gTime);
		// st is the live send time. For a resend it is the saved original time, which is also the
		// record's preferences key.
		params.put("st", cTime);
		
		
		TextHttpResponseHandler callback = new TextHttpResponseHandler() {
			
			@Override
			public void onSuccess(int statusCode, Header[] headers, String responseString) {
				// A live success restarts the clock; a resend success deletes its saved record.
				if (type == 1) {
					initStartTime();
				} else if (type == 2) {
					delOnlineTimeInfo(cTime);
				}
				Log.i("Upload OnlineTime Success");
			}
			
			@Override
			public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
				// A live failure still restarts the clock, so the saved duration is not counted
				// again in the next live upload. A failed resend keeps its record for a later
				// retry.
				if (type == 1) {
					initStartTime();
					saveOnlineTimeInfo(id, device_info, gTime, appKey, uid,cTime);
				}
				Log.i("Upload OnlineTime Fail , Need To Save The Data");
			}
		};
		
		// Unlike the event uploads, this is a single plain get with no retry.
		AsyncHttpClientInstance.get(URL, params, callback);
		
	}
	
	public static void retryOnlineTime(Activity mActivity) {
		if (mActivity == null) {
			return;
		}
		SharedPreferences shared = mActivity.getSharedPreferences("onlineTimeInfo", Context.MODE_PRIVATE);
		Map<String, ?> map = shared.getAll();
		if (map.size() > 0) {
			Set<String> key =  map.keySet();
			// Each record is sent on its own. One that cannot be read or parsed is skipped and
			// stays saved.
			for (Object s : key) {
				try {
					String info = shared.getString(s.toString(), "");
					if (!TextUtils.isEmpty(info)) {
						JSONObject json = new JSONObject(info);
						// optLong gives 0 for a missing field, and that 0 would be sent as is.
						long id = json.optLong("id");
						String device_info = json.optString("device_info");
						long gTime = json.optLong("gTime");
						String appKey = json.optString("appKey");
						String uid = json.optString("uid");
						long cTime = json.optLong("cTime");
						startOnlineTime(2, id, device_info, gTime, appKey, uid,cTime);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}
	
	private static void saveOnlineTimeInfo(long id,String device_info,long gTime , String appKey , String uid,long cTime) {
		try {
			// Uses the SDK's init activity, not the one passed to retryOnlineTime. If that
			// activity is null, the record is dropped without being saved.
			Activity mActivity = UnionSDK.getInstance().getInitContext();
			if (mActivity == null) {
				return;
			}
			SharedPreferences shared = mActivity.getSharedPreferences("onlineTimeInfo", Context.MODE_PRIVATE);
			SharedPreferences.Editor editor = shared.edit();
			
			JSONObject json = new JSONObject();
			json.put("id", id);
			json.put("device_info", device_info);
			json.put("gTime", gTime);
			json.put("appKey", appKey);
			json.put("uid", uid);
			json.put("cTime", cTime);
			
			// Keyed by send time, so a second record with the same cTime overwrites the first.
			editor.putString(String.valueOf(cTime), json.toString());
			// commit writes synchronously, so the record is stored before this method returns.
			editor.commit();
			
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	private static void delOnlineTimeInfo(long cTime) {
		Activity mActivity = UnionSDK.getInstance().getInitContext();
		if (mActivity == null) {
			return;
		}
		SharedPreferences shared = mActivity.getSharedPreferences("onlineTimeInfo", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = shared.edit();
		// Removes by the same cTime key that saveOnlineTimeInfo used.
		editor.remove(String.valueOf(cTime));
		editor.commit();
	}
	
	

}
