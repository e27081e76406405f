/*
 * Keeps the logged-in account on the device: login details go to a local table through
 * PersonService, and a short-lived login token goes to a private SharedPreferences file. The class
 * is a single shared instance, and the most recent UserInfo passed to storeUserInfo sits in a
 * static field that updateUserName and getUserInfo read. storeUserInfo replaces any row with the
 * same user name, and getStoredUSerInfo reads back only the first row returned. The saved token
 * counts as valid for 172800 seconds from when saveLoginToken ran.
 */
package com.soldevan.sdk.union.account;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;

import com.soldevan.sdk.union.common.Constants.User;
import com.soldevan.sdk.union.common.Log;
import com.soldevan.sdk.union.database.PersonService;

import java.util.List;
import java.util.Map;

/**
 * 用户信息管理
 */
public class UserManager {

    private static UserAction userAction = UserAction.getInstance();
    private static UserManager instance = new UserManager();
    /**
     * Shared by every caller and set by storeUserInfo; it stays null until storeUserInfo or
     * getUserInfo has run.
     */
    private static UserInfo userInfo;
    public static boolean isMove = false;
    private UserManager(){}

    public static UserManager getInstance(){
        return instance;
    }
    /**
     * 用户登录成功之后，保存用户信息
     * @param c 建议传应用的Context
     * @param u 用户信息
     */
    public void storeUserInfo(Context c, UserInfo u, String password){
        // Cache the new login first, so later calls to getUserInfo or updateUserName see this
        // user.
        userInfo = u;
        PersonService sql = new PersonService(c);
        List<Map<String, Object>> list;
        // Any existing row with this name is deleted before saving, so each user name keeps one
        // row and a repeat login replaces it with a fresh timestamp.
        list = sql.checkUserInfo("user", "name", u.getUserName());
        if (list.size()>0) {
            sql.delete(u.getUserName());
        }
        String normalPassword ;
        // A null or empty password is stored as "", so the plain-password column never receives
        // null.
        if(TextUtils.isEmpty(password)){
            normalPassword = "";
        }else{
            normalPassword = password;
        }
        // Both u.getPassword() and the plain password argument are written, together with the
        // current time in milliseconds.
        sql.save(u.getUserName(), u.getPassword(), u.getStatus(), System.currentTimeMillis(), normalPassword);
    }
    /**
     * 更新本地保存的用户名
     * @param username
     */
    public void updateUserName(Context c, String username){
        PersonService sql = new PersonService(c);
        List<Map<String, Object>> list;
        // Precondition: userInfo must be set, or this throws NullPointerException. Only the stored
        // row is renamed; the cached userInfo keeps the old name.
        list = sql.checkUserInfo("user", "name", userInfo.getUserName());
        if (list.size()>0) {
            sql.update("name",username,"name",userInfo.getUserName());
        }
    }
    /** 
     * 获取本地保存的用户名和密码
     * @return Bundle  
     */
    public Bundle getStoredUSerInfo(Context c){
        Log.d( "获取保存在本地的账号密码");
        Bundle ud = null;
        PersonService sql = new PersonService(c);
        List<Map<String, Object>> list;
        // Only the first row of this result is used below, so the row chosen depends on the order
        // PersonService returns.
        list = sql.checkUserInfo("user", null, null);
        //第一次登录，没有用户信息 直接返回null

        if(list.size() > 0 ) {

            // Each column is read with toString(), so a missing or null column makes this throw
            // instead of returning a partial Bundle.
            String id = list.get(0).get("id").toString();
            String name = list.get(0).get("name").toString();
            String pass = list.get(0).get("pass").toString();
            String normalPass = list.get(0).get("normalPass").toString();
            int status = Integer.valueOf(list.get(0).get("status").toString());
            list.get(0).get("time").toString();
            Log.d( "--id:"+id+"--name:"+name+"--status:"+status);

            // An empty stored password goes into the Bundle as null, so callers test for null
            // rather than for "".
            if(TextUtils.isEmpty(pass)){
                pass = null;
            }
            // Only 0 is remapped, to STATUS_LOGOUT (17); any other stored value, such as 16, is
            // passed through unchanged.
            if(status == 0) {// 状态为0时按已登出处理
                status = User.STATUS_LOGOUT;
            }
            ud = new Bundle();
            ud.putString(User.USER_NAME, name);
            ud.putString(User.PASSWORD, pass);
            ud.putString("normalPass", normalPass);
            ud.putInt(User.STATUS, status);
            Log.d( "获取本地用户信息成功:" + name);
        }else{
            Log.d( "第一次登录，没有用户信息");
        }

        // Null when the table has no rows, as on a first login; otherwise a Bundle keyed by the
        // User constants plus "normalPass".
        return ud;
    }

    /**
     *查询本地是否保存该用户
     * @param c
     * @param username
     * @return
     */
    public List<Map<String,Object>> checkUserInfo(Context c,String username){
        // Returns the matching rows as-is; an empty list means no account with that name is stored
        // locally.
        PersonService sql = new PersonService(c);
        List<Map<String, Object>> list;
        list = sql.checkUserInfo("user", "name", username);
        return list;
    }
    public void clearPassword(Activity c){

    }
    /**
     * 删除指定用户名用户
     * @param c
     * @param username
     */
    public void deleteUserInfo(Activity c,String username){
        PersonService sql = new PersonService(c);
        sql.delete(username);
    }
    /**
     * 保存Token
     * @param mActivity
     * @param username
     * @param token
     */
    public void saveLoginToken(Activity mActivity,String username, String token){
        // The token, its user name and the save time in seconds go to the private "loginToken"
        // file, and commit() writes them before this method returns.
        SharedPreferences sp = mActivity.getSharedPreferences("loginToken",Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString("name",username);
        editor.putString("token",token);
        editor.putLong("time",System.currentTimeMillis()/1000);
        editor.commit();
        Log.d("保存token:name" + username);
    }

    /**
     * 获取Toke，超过172800秒则返回空串
     * @param mActivity
     * @param key
     * @return
     */
    public String getLoginToken(Activity mActivity,String key){
        // Key is one of the string entries written by saveLoginToken ("name" or "token").
        SharedPreferences sp = mActivity.getSharedPreferences("loginToken",Context.MODE_PRIVATE);
        long time = sp.getLong("time",0);
        long c_time = System.currentTimeMillis()/1000;
        // 172800 s is 48 hours: a token saved at 1000 s reads back until 173799 s and returns ""
        // from 173800 s. With nothing saved, time defaults to 0, so this also returns "".
        if(c_time >= (time + 172800)){
            return "";
        }
        return sp.getString(key, "");
    }

    /**
     * Never returns null; if nothing has been stored yet it returns, and keeps, an empty UserInfo.
     */
    public UserInfo getUserInfo(){
    	if(userInfo == null){
    		userInfo = new UserInfo();
    	}
    	return userInfo;
    }

	
}
