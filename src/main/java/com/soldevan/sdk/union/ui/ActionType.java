package com.soldevan.sdk.union.ui;

/**
 * 动作定义类
 */
public class ActionType {

	/** 动作类型Key值 */
	public static final String TYPE = "TYPE";

	/** 执行登录动作 **/
	public static final int LOGIN = 0x21;

	/** 执行注册动作 **/
	public static final int SIGN_UP = 0x22;

	/** 执行游戏退出动作 **/
	public static final int QUIT = 0x23;

	/** 执行销毁Activity **/
	public static final int DESTROY = 0x24;

	/** 执行充值动作 **/
	public static final int PAY = 0x25;

	/** 执行绑定手机号 **/
	public static final int BIND_PHONE = 0x26;

	/** 执行截图 **/
	public static final int SCREEN_SHOTS = 0x27;

	/** 执行公告 **/
	public static final int BULLETIN = 0x28;

	/** 顯示best協議 **/
	public static final int PROTOCOL = 0x29;

	/** 无效的值 **/
	public static final int INVALID_TYPE = 0x30;

	/** 用户中心 **/
	public static final int USER_CENTER = 0x41;

	/** 用户中心的绑定手机，用于与普通绑定手机区分 **/
	public static final int BIND_TEL = 0x42;

	/* 活动中心 **/
	public static final int ACTIVITY_CENTER = 0x43;

	/** 首页 **/
	public static final int HOME_PAGE = 0x44;

	/** 礼包码 **/
	public static final int GIFT = 0x45;
}
