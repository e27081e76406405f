/*
 * Checks user-entered strings (login names, passwords, email addresses, phone numbers, SMS codes)
 * against fixed formats and masks phone numbers for display. validatUserNameType runs the phone,
 * email, custom-name and one-click checks in that order and returns the int code of the first that
 * passes, or INVALID_NAME. The class holds no instance state; its patterns are compiled once into
 * static fields.
 */
package com.soldevan.sdk.union.util;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.text.TextUtils;

import com.soldevan.sdk.union.common.Log;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class Validator {
	private static final String TAG = "SOLDEVAN";
	public static final int PHONE_NUMBER = 1;
	public static final int EMAIL = 2;
	public static final int CUSTOM_NAME = 3;
	public static final int ONE_CLICK = 4;
	public static final int INVALID_NAME = -1;
	private static final Pattern phoneNumPattern = Pattern
			.compile("^((13[0-9])|(15[^4, 0-9])|(18[0,5-9]))[0-9]{8}$");
	private static final  String emailRegex = "^[a-zA-Z0-9]*([-_\\.][a-zA-Z0-9]+)*@[a-z0-9-]+(\\.[a-z0-9-]+)*(\\.[a-z]{2,4})$";
	private static final Pattern emailPattern = Pattern.compile(emailRegex);
	private static final String regexCustomName = "^(?!\\d+$)(?![a-zA-Z]+$)[0-9A-Za-z]{6,12}$";
	private static final Pattern customPattern = Pattern.compile(regexCustomName);

	/**
	 * Order decides the code: "1234567890" fails phone (not 11 chars), email (no @) and custom
	 * (starts with a digit) and ends as ONE_CLICK, while "abc123" stops at CUSTOM_NAME.
	 */
	public static int validatUserNameType(String userName){
		int type = INVALID_NAME;
		if (validatePhoneNum(userName)){
			type = PHONE_NUMBER;
		} else if (validateEmail(userName)){
			type = EMAIL;
		} else if (validateCustomUserName(userName)){
			type = CUSTOM_NAME;
		} else if (validateOneClickName(userName)){
			type = ONE_CLICK;
		}
		return type;
	}
	
	public static boolean validateOneClickName(String userName){
		// Accepts exactly ten characters that Long.parseLong can read; the parsed value itself is
		// not kept.
		if (userName.length() != 10){
			return false;
		}
		try {
			long name = Long.parseLong(userName);
		} catch (Exception e) {
			e.printStackTrace();
			Log.d("validateOneClickName: " + userName+ ", is not a valid one_click_user name");
			return false;
		}
		return  true;
	}

	/**
	 * 字母(大小写)数字  6到16位
	 * 
	 * @param userName
	 *            用户名
	 * @param hasPoint
	 *            是否带点的验证
	 */
	public static boolean validateUserName(String userName, boolean hasPoint) {
		String typestr;
		if (hasPoint) {
			typestr = "[0-9a-zA-Z.]{6,16}";
		} else {
			typestr = "[0-9a-zA-Z]{6,16}";
		}
		// Pattern.matches needs the whole string to match, so "abc_def" fails on the underscore.
		return Pattern.matches(typestr, userName);
	}

	/**
	 * 密码的验证：不含空格、中文汉字和中文标点
	 */
	public static boolean validatePassword(String password) {

		if (password == null)
			return false;

		if (password.contains(" "))
			return false;

		int i = 0;
		// Checks each UTF-16 char on its own and returns false at the first CJK ideograph or
		// punctuation char; e.g. "abc，123" fails on the full-width comma.
		while (i < password.length()) {
			if (isChineseByBlock(password.charAt(i)))
				return false;
			if (isChinesePunctuation(password.charAt(i)))
				return false;
			i++;
		}

		return true;
	}

	/**
	 * 根据Unicode编码判断中文汉字
	 */
	@SuppressLint("NewApi")
	public static boolean isChineseByBlock(char c) {
		try {
			Character.UnicodeBlock ub = Character.UnicodeBlock.of(c);
			if (ub == Character.UnicodeBlock.CJK_UNIFIED_IDEOGRAPHS
					|| ub == Character.UnicodeBlock.CJK_UNIFIED_IDEOGRAPHS_EXTENSION_A
					|| ub == Character.UnicodeBlock.CJK_UNIFIED_IDEOGRAPHS_EXTENSION_B
					|| ub == Character.UnicodeBlock.CJK_COMPATIBILITY_IDEOGRAPHS
					|| ub == Character.UnicodeBlock.CJK_COMPATIBILITY_IDEOGRAPHS_SUPPLEMENT) {
				return true;
			}
			return false;
		} catch (Exception e) {
			e.printStackTrace();
			// A failed block lookup counts as Chinese, so validatePassword rejects the char.
			return true;
		}
	}

	/**
	 * 根据UnicodeBlock方法判断中文标点符号
	 */
	@SuppressLint("NewApi")
	public static boolean isChinesePunctuation(char c) {
		Character.UnicodeBlock ub = Character.UnicodeBlock.of(c);
		// These blocks also hold non-Chinese chars, such as curly quotes and full-width Latin
		// letters, and those count too.
		if (ub == Character.UnicodeBlock.GENERAL_PUNCTUATION
				|| ub == Character.UnicodeBlock.CJK_SYMBOLS_AND_PUNCTUATION
				|| ub == Character.UnicodeBlock.HALFWIDTH_AND_FULLWIDTH_FORMS
				|| ub == Character.UnicodeBlock.CJK_COMPATIBILITY_FORMS) {
			return true;
		}
		return false;
	}

	/**
	 * 验证邮箱
	 */
	public static boolean validateEmail(String email) {
		if (email == null) return false;
		// Quick reject for input with no "@" before the full pattern runs.
		if (!Pattern.matches(".*@.*", email)) {
			return false;
		}

		  Matcher m = emailPattern.matcher(email);
		  boolean result = m.matches();
		  Log.d("validateEmail: "+ email+", is " + result);
		  return result;
	}

	/**
	 * 验证手机号码
	 */
	public static boolean validatePhoneNum(String phoneNum) {
		if (phoneNum == null)
			return false;
		// Requires 11 characters, a first character of 1 and a string Long.parseLong accepts, so
		// "13800000000" passes.
		if (phoneNum.length() != 11) {
			return false;
		}
		try {
			int begin =Integer.valueOf(phoneNum.substring(0, 1)) ;
			Log.d("begin: "+ begin);
			if (begin != 1){
				return false;
			}
			long name = Long.parseLong(phoneNum);
		} catch (Exception e) {
			e.printStackTrace();
			Log.d("validatePhoneNum: " + phoneNum+ ", is not number");
			return false;
		}
		
		return true;
	}

	/**
	 * 自定义用户名验证，首字母必须为字母,有字母和数字组成，最少6位，最多12
	 */
	public static boolean validateCustomUserName(String customName) {
		if (customName == null)
			return false;
		
		int l = customName.length();
		// Length 6 to 12 and a leading letter are checked first; customPattern then also rejects
		// all-letter names, so "abcdef" fails while "abc123" passes.
		if ((l < 6) || (l > 12)){
			return false;
		}
		
		String charBegin = "[a-zA-Z]";
		if (!Pattern.matches(charBegin, customName.substring(0, 1))){
			return false;
		}

		return customPattern.matcher(customName).matches();
	}
	
	public static boolean isNotContainSpace(String input) {
		// Needs at least one char and no whitespace anywhere, so an empty string returns false.
		Pattern tempPattern = Pattern.compile("^[^\\s]+$");
		return tempPattern.matcher(input).matches();
	}

	/**
	 * 验证短信验证码
	 */
	@TargetApi(9)
	@SuppressLint("NewApi")
	public static boolean validateSMSCode(String smsCode){
		// The trim check rejects blank input; the pattern then wants exactly six ASCII digits,
		// e.g. "012345".
		if (smsCode == null || smsCode.isEmpty() || smsCode.trim().isEmpty()){
			return false;
		}
		final String onlyNum = "^([0-9]{6})$";
		return Pattern.compile(onlyNum).matcher(smsCode).matches();
	}

	public static String ellipsesTel(String tel){
		String newTel = "";
		// Keeps the first 3 and last 4 chars around four stars whatever the length: "13812345678"
		// becomes "138****5678"; null, empty or up to 7 chars give "".
		if (!TextUtils.isEmpty(tel) && tel.length()>7){
			newTel = tel.substring(0, 3)+"****"+tel.substring(tel.length()-4, tel.length());
		}
		return newTel;
	}
}
