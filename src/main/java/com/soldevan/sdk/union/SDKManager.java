/*
 * Holds the SDK's process-wide state in static fields behind one eagerly created instance: the
 * activity from the first init, the SdkInfo and DeviceInfo singletons, and values that other code
 * sets here (H5 URL, config array, contact string, pay-activity flag). init does its setup only
 * while the stored activity is null, so any later call just logs. Most getters forward to SdkInfo,
 * DeviceInfo, ApkInfo or AndroidOSInfo. The device getters read deviceInfo, which stays null until
 * init has run, so they need init first.
 */
package com.soldevan.sdk.union;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.soldevan.sdk.union.common.AndroidOSInfo;
import com.soldevan.sdk.union.common.ApkInfo;
import com.soldevan.sdk.union.common.DeviceInfo;
import com.soldevan.sdk.union.common.Log;
import com.soldevan.sdk.union.common.SdkInfo;
import com.soldevan.sdk.union.database.DBOpenHelper;
import com.soldevan.sdk.union.iapi.ICallback;
import com.soldevan.sdk.union.iapi.ISDKManager;
import com.soldevan.sdk.union.iapi.IUnionSDK;
import com.soldevan.sdk.union.statistics.UploadData;
import com.soldevan.sdk.union.ui.BulletinFragment;
import com.soldevan.sdk.union.ui.QuitFragment;

import org.json.JSONObject;

public class SDKManager implements ISDKManager,IUnionSDK
{
    /**
     * Created when the class loads, and the constructor is private, so getInstance always returns
     * this same object.
     */
    private static SDKManager instance = new SDKManager();
    /**
     * Set by the first init and never cleared; its being non-null is what makes later init calls
     * skip setup, and ApkInfo reads it for package name and version.
     */
    private static Activity context;
    private static DeviceInfo deviceInfo;
    private static SdkInfo sdkInfo;
    private static String channelId;

    private static String TAG = "SOLDEVAN";
    private static final String SDK_VERSION = "1.0.2.0";
    /**
     * Logged at init and sent as "sdk_version" in UnionSDK's uploads; SDK_VERSION is the value
     * getSdkVersion returns.
     */
    private static final String MY_SDK_VERSION = "1.3.4";
    /**
     * UnionSDK's login callback tests this for 3; with 1 that authorize_code branch is not taken.
     */
    private static final int MY_SDK_TYPE = 1;

    public static int getMySdkType() {
        return MY_SDK_TYPE;
    }

    private static  String h5_url;

    private SDKManager()
    {

    }

    public static SDKManager getInstance()
    {
        return instance;
    }

    @Override
    public void init(Activity context, ICallback callback) {
        if(SDKManager.context == null){
            Log.i("union sdk init");
            Log.i("SDK Version: "+MY_SDK_VERSION);
            SDKManager.context = context;

            // initSdk runs on the singleton before it is cached, so sdkInfo is only stored once it
            // has been set up with this activity.
            SdkInfo.getInstance().initSdk(context);
            sdkInfo = SdkInfo.getInstance();
            deviceInfo = DeviceInfo.getInstance(context);
            // Starts the ad-id lookup once, so that later getADID() calls read its result.
            deviceInfo.fetchADID();
            // The database is opened for writing once and then closed, so any setup the helper
            // does on open happens during init rather than at first use.
            DBOpenHelper dbOpenHelper = new DBOpenHelper(context);
            dbOpenHelper.getWritableDatabase();
            dbOpenHelper.close();
            // A null callback skips the start time and both URL requests, yet context is still
            // set, so a later init with a callback will not run them either.
            if(callback != null){
                //init data
                UploadData.initStartTime();
                QuitFragment.getImageUrl(null);
                BulletinFragment.getBulletinUrl(context,callback);
            }

        }else{
            Log.d("SDKManager init 不重复初始化");

        }

    }

    @Override
    public String getAppKey() {
        return SdkInfo.getInstance().getAppKey();
    }

    @Override
    public String getPaySign() {
        return SdkInfo.getInstance().getPaySign();
    }

    @Override
    public String getChannelId() {
        return SdkInfo.getInstance().getChannelId();
    }

    public String getDeviceId() {
        return deviceInfo.getDeviceUUID();
    }

    public String getADID() {
        return deviceInfo.getADID();
    }

    public String getAndroidID() {
        return deviceInfo.getAndroidID();
    }

    public String getIMEI() {
        return deviceInfo.getIMEI();
    }

    public String getApkPackageName() {
        return ApkInfo.getApkPackageName(context);
    }

    public String getApkVersion() {
        return ApkInfo.getApkVersion(context);
    }

    public String getDeviceName() {

        return deviceInfo.getDeviceName();
    }

    public String getLocalIpAddress() {
        return deviceInfo.getLocalIpAddress();
    }

    public String getMACAddress() {
        return deviceInfo.getMACAddress();
    }

    public String getAndroidVersion() {
        return AndroidOSInfo.getAndroidVersion();
    }

    public String getAndroidSDKLevel() {
        return AndroidOSInfo.getAndroidSDKInt()+"";
    }

    public String getSdkVersion() {
        return SDK_VERSION;
    }

    public static boolean isDebugEnble(Context context) {
        return SdkInfo.isDebugEnable(context);
    }

    public String getMySDKVersion(){ return MY_SDK_VERSION; }

    /**
     * Never returns null: an unset or empty URL gives "".
     */
    public String getH5Url() {
        if(TextUtils.isEmpty(h5_url)){
            return "";
        }else {
            return h5_url;
        }
    }

    public void setH5Url(String h5_url) {
        SDKManager.h5_url = h5_url;
    }


    private static  String [] aConf;
    /**
     * The array is stored and returned as the same reference, so changes the caller makes to it
     * later show up in getAconf.
     */
    public void setAconf(String [] aConf){
        SDKManager.aConf = aConf;
    }

    public String [] getAconf(){
        return aConf;
    }

    /**
     * Static flag written through UnionSDK.setPayActivity.
     */
    private static boolean isPayActivity = false;
    public static boolean getIsPayActivity() {
        return isPayActivity;
    }
    public static void setIsPayActivity(boolean isPay) {
        isPayActivity = isPay;
    }

    public String getChannelXml(Context context, String name){
        String result = SdkInfo.getInstance().getChannelXml(context,name);
        Log.i("Get Channel XML , Config Info : " + name + " ===> " + result);
        return result;
    }

    private static String qq_number;

    public void setQQCustomerService(String qq_number) {
        SDKManager.qq_number = qq_number;
    }

    /**
     * Returns the two comma-separated parts or null. Examples: "111,222" gives ["111","222"];
     * "111" or "1,2,3" gives null; "111," also gives null, because split drops the trailing empty
     * part and leaves one element; null or empty gives null.
     */
    public String [] getQQCustomerService(){
        if(TextUtils.isEmpty(qq_number)){
            return null;
        }else {
            String qq_list [] = qq_number.split(",");
            if(qq_list.length == 2){
                return  qq_list;
            }else {
                return null;
            }
        }
    }

    /**
     * Wraps msg as {"msg": msg}. The exception is caught, so a JSONObject is always returned, and
     * the callbacks in UnionSDK use it as their error payload.
     */
    public static JSONObject jsonMsg(String msg){
        JSONObject json = new JSONObject();
        try {
            json.put("msg",msg);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return json;
    }


}
