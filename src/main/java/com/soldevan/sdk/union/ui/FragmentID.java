/*
 * Integer codes naming each screen, passed to fragmentChange.onFragmentChange to choose which
 * fragment to show. Values run from 16 to 25, each distinct, and their numeric order does not
 * follow the declaration order.
 */
package com.soldevan.sdk.union.ui;

public interface FragmentID
{
	// 主登陆Fragment
	public static final int LOGIN_FRAGMENT = 16;
	
	// 注册Fragment
	public static final int SIGN_UP_FRAGMENT = 17;
	
	// 手机号码注册Fragment
	public static final int TEL_SIGN_UP_FRAGMENT = 25;
	
	// 忘记密码Fragment
	public static final int FORGET_PWD_FRAGMENT = 18;
	
	// 切换账号Fragment
	public static final int QUIT_FRAGMENT = 19;
	
	// 协议Fragment
	public static final int PROTOCOL_FRAGMENT = 20;
	
	// 绑定手机Fragment
	public static final int BIND_PHONE_FRAGMENT = 21;
	
	//自动登录
	public static final int AUTOLOGIN_FRAGMENT = 22;
	//截图
	public static final int SCREEN_SHOTS_FRAGMENT = 23;
	
	//公告
	public static final int BULLETIN_FRAGMENT = 24;
	
}
