/*
 * Collects device identifiers and network details through system services, using a single shared
 * instance. Every getInstance call replaces the static Context that all methods use, so
 * getInstance must be called before any other method. The advertising ID is fetched on a
 * background thread by fetchADID and stays "" in getADID until that thread finishes without error.
 */
package com.soldevan.sdk.union.common;

import android.annotation.SuppressLint;
import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import java.util.UUID;

public class DeviceInfo {
	/**
	 * Overwritten on every getInstance call; each method uses whichever Context was passed last.
	 */
	private static Context context;
	private static DeviceInfo instance = new DeviceInfo();
	/**
	 * Starts as "" and is written only by the thread started in fetchADID, so reads made before
	 * that thread finishes return "".
	 */
	private static String advertisingId = "";

	public static DeviceInfo getInstance(Context _context) {
		context = _context;
		return instance;
	}

	private DeviceInfo() {
	}
	@SuppressLint("NewApi")
	public String getDeviceName() {
		String manufacturer = Build.MANUFACTURER;
		String model = Build.MODEL;
		// The test is case-sensitive. With manufacturer "acme", model "acme X1" gives "Acme X1",
		// and model "X1" gives "Acme X1" by prefixing the capitalized manufacturer.
		if (model.startsWith(manufacturer)) {
			return capitalize(model);
		} else {
			return capitalize(manufacturer) + " " + model;
		}
	}
	public String capitalize(String s) {
		// Null or empty input becomes "", so callers never get null back.
		if (s == null || s.length() == 0) {
			return "";
		}
		char first = s.charAt(0);
		if (Character.isUpperCase(first)) {
			return s;
		} else {
			return Character.toUpperCase(first) + s.substring(1);
		}
	}
	@SuppressLint("NewApi") 
	public String getDeviceUUID(){
		final TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		final String tmDevice, tmSerial, androidId;
		// The "" + prefix turns a null result into the text "null", so the hashCode calls below
		// never throw on a missing value.
		tmDevice = "" + tm.getDeviceId();
		tmSerial = "" + tm.getSimSerialNumber();
		androidId = "" + android.provider.Settings.Secure.getString(context.getContentResolver(),android.provider.Settings.Secure.ANDROID_ID);
		// The high 64 bits come from the Android ID hash. The low 64 bits are the device ID hash
		// shifted into the upper half, OR'ed with the SIM serial hash, so the same inputs always
		// give the same UUID.
		UUID deviceUuid = new UUID(androidId.hashCode(), ((long)tmDevice.hashCode() << 32) | tmSerial.hashCode());
		String did = deviceUuid.toString();
		return did;
	}
	@SuppressLint("NewApi") 
	public String getAndroidID(){
		return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
	}

	public String getADID(){
		return advertisingId;
	}

	public void fetchADID(){
		// Runs on a new thread because the advertising-ID lookup can block. Any exception is only
		// printed, which leaves advertisingId unchanged.
		final Thread thread = new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					AdvertisingIdClient.AdInfo adInfo = AdvertisingIdClient.getAdvertisingIdInfo(context);
					advertisingId = adInfo.getId();
					boolean optOutEnabled = adInfo.isLimitAdTrackingEnabled();
					Log.i("advertisingId" + advertisingId);
					Log.i("optOutEnabled" + optOutEnabled);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
		thread.start();
	}

	@SuppressLint("NewApi") 
	public String getIMEI(){
		String imei;
		TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		imei = telephonyManager.getDeviceId();
		// A null or empty device ID is reported as "unknown", so callers always get text.
		if(imei==null||imei.isEmpty()){
			imei = "unknown";
		}
		return imei;
	}
	
	public String getLocalIpAddress() {
		WifiManager wifiManager = (WifiManager)context.getSystemService(Context.WIFI_SERVICE);
		WifiInfo wifiInfo = wifiManager.getConnectionInfo();
		int ipAddress = wifiInfo.getIpAddress();
		return intToIp(ipAddress);
	}

	public String getMACAddress(){
		WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
		WifiInfo wInfo = wifiManager.getConnectionInfo();
		String macAddress = wInfo.getMacAddress();
		return macAddress;
	}
	
	public String intToIp(int i) {
		// WifiInfo.getIpAddress() is little-endian: the lowest byte is the first octet.
		return
		(i & 0xFF)+"."+
		((i >> 8) & 0xFF)+"."+
		((i >> 16) & 0xFF)+"."+
		((i >> 24) & 0xFF);
	}
	
}
