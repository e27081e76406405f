/*
 * Reads configuration from the application's manifest meta-data through PackageManager: the app
 * key, pay sign, channel and debug flag. It also holds a fixed SDK type and a settable screen
 * orientation. All state is static and shared behind one eagerly created singleton. initSdk stores
 * the Context that getAppKey, getPaySign and getChannelFromXML read from, so it has to run before
 * them. Those three getters cache the first value they read in static fields, and every later call
 * returns that value without reading the manifest again.
 */
package com.soldevan.sdk.union.common;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

public class SdkInfo {
	private SdkInfo(){
    }
    /**
     * Created when the class loads, so getInstance never returns null and needs no locking.
     */
    private static SdkInfo instance = new SdkInfo();
    
    /**
     * Set at most once by initSdk, and shared by every instance method that reads meta-data
     * without taking a Context argument.
     */
    private static Context context;
    
    public static SdkInfo getInstance() {
        return instance;
    }
    
    public static final String VERSION = "3.0";
    private static final String XML_XQ_CHANNEL = "XQ_Channel";
    private static final String XML_XQ_DEBUG = "XQ_DEBUG";
    private static final String XML_XQ_APP_KEY = "XQ_APPKEY";
    private static final String XML_XQ_PAY_SIGN = "XQ_PAYSIGN";
    
    public static final String MY_SDK_VERSION = "my_sdk_version";
    public static final String SDK_TYPE = "sdk_type";
    public static final String SDK_VERSION = "sdk_version";
    
    private static String appKey;
    private static String paySign;
    
    private static String xmlChannel; // 读取xml, 仅供第一次调用, 以后有结果都直接用结果

    /**
     * Only the first non-null context is kept. A null argument is logged and ignored, and later
     * calls never replace the stored context.
     */
    public void initSdk(Context context) {
        if (null == context) {
            Log.e(this.getClass().getSimpleName() + ", context is null");
        } else if (null == SdkInfo.context) {
            Log.d(this.getClass().getSimpleName() + ", init common sdk info");
            SdkInfo.context = context;
        } else {
            Log.d("SdkInfo 只初始化一次, 忽略重复调用");
        }
    }
    /**
     * Returns the cached key if there is one, and null when initSdk has not stored a context yet.
     * String.valueOf turns a missing entry into the text "null", and that text is cached like any
     * other value.
     */
    public String getAppKey(){
        try {
            if(appKey!=null){
                return appKey;
            }
            if(context==null){
                Log.e("context is null");
                return null;
            }
            PackageManager pack=context.getPackageManager();
            ApplicationInfo appInfo = pack.getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            appKey = String.valueOf(appInfo.metaData.get(XML_XQ_APP_KEY));
            return appKey;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return null;
        } 
    }
    
    /**
     * Unlike getAppKey, this reads the entry with getString and does not check the context first.
     * A null result is not cached, so the next call reads the manifest again.
     */
    public String getPaySign(){
    	try {
            if (paySign != null) {
				return paySign;
			}
            PackageManager pack=context.getPackageManager();
            ApplicationInfo appInfo = pack.getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            paySign = appInfo.metaData.getString(XML_XQ_PAY_SIGN);
            
            
			return paySign;
			
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		
		return null;
    }
    
    public String getChannelId() {
        return getChannelFromXML();
    }
    
    /**
     * Any exception leads to the fallback, including a missing entry, whose toString call fails.
     * The fallback is "unset_" followed by the current Unix seconds, and it is not cached, so
     * every call retries the read until one succeeds.
     */
    public String getChannelFromXML() {
        try {
            if (xmlChannel != null) {
                return xmlChannel;
            }
            PackageManager pack=context.getPackageManager();
            ApplicationInfo appInfo = pack.getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            xmlChannel = appInfo.metaData.get(XML_XQ_CHANNEL).toString();
            return xmlChannel;
        } catch (Exception e) {
            e.printStackTrace();
            Log.d("new version getChannelFromXML, NameNotFoundException. " + e.getMessage());
            return "unset_" + TimeUtil.unixTimeString(); // 表示没读到, 并没有正确取数据
        }
    }
    
    /**
     * Reads any meta-data key through the given context, with no caching and without the stored
     * context. It returns an empty string on any failure.
     */
    public String getChannelXml(Context context,String xml) {
        try {
            PackageManager pack=context.getPackageManager();
            ApplicationInfo appInfo = pack.getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            return appInfo.metaData.get(xml).toString();
        } catch (Exception e) {
            e.printStackTrace();
            Log.d("new version getChannelFromXML, NameNotFoundException. " + e.getMessage());
            return ""; 
        }
    }

    /**
     * Bundle.getBoolean returns false when the key is absent or not a boolean, so a missing flag
     * means debug is off.
     */
    public static boolean isDebugEnable(Context context){
    	try {
			PackageManager pack=context.getPackageManager();
	        ApplicationInfo appInfo = pack.getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
	        return appInfo.metaData.getBoolean(XML_XQ_DEBUG);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
			return false;
		}
        
    }
    
    public final static int WEB = 0;
    public final static int ACTIVITY = 1;
    /**
     * Always returns ACTIVITY (1). WEB is never returned here.
     */
    public static int getSDKType() {
        return ACTIVITY;
    }
    
    
    public final static int LANDSCAPE = 6;
    public final static int PORTRAIT = 7;
    public final static int SENSOR = 4;
    /**
     * Static, so every holder of the singleton sees the same value. It starts as LANDSCAPE (6).
     */
    private static int SCREEN_ORIENTATION = LANDSCAPE;

    /**
     * Stores any int as given. Nothing checks it against the three constants above.
     */
    public void setOrientation(int orientation)
    {
        SCREEN_ORIENTATION = orientation;
    }

    public int getOrientation()
    {
        return SCREEN_ORIENTATION;
    }
}
