/*
 * Holds Android resource names as string constants, grouped into nested classes for styles, view
 * ids, layouts and drawables, in the shape of an R class. Because the values are names and not
 * integer ids, they have to be looked up against the package's resources before use, under the
 * resource type that matches the nested class. Most values equal their field names, but a few
 * differ: id.scrollView1, id.small_window_layout and id.float_widget hold names with an ixunqu_
 * prefix, and id.soldevan_real_name_number holds the name soldevan_real_name_name.
 */
package com.soldevan.sdk.union.ui.res;

/**
 * Final, with only static nested holder classes, so nothing here is instantiated. Each nested
 * class name (style, id, layout, drawable) gives the resource type to resolve its constants under.
 * Nothing checks these strings at build time, so renaming a resource in XML means changing the
 * matching string here by hand.
 */
public final class UI {
	/*** 样式 */
	public static final class style{
		
		/**
		 * Style name for the login popup window's animation; like every value here, it must match
		 * the XML resource name exactly, including case.
		 */
		public static final String soldevan_login_popwin_anim_style = "soldevan_login_popwin_anim_style";
		
	}
	
	/*** id */
	public static final class id{
		/**
		 * 标题栏布局
		 */
		public static final String soldevan_container_layout_main_frame = "soldevan_container_layout_main_frame";
		/** 
		 * 标题栏图标
		*/
		public static final String soldevan_iv_container_logo = "soldevan_iv_container_logo";
		/**
		 * 标题栏文字
		 */
		public static final String soldevan_tv_container_title = "soldevan_tv_container_title";
		/**
		 * 标题结束按钮
		 */
		public static final String soldevan_btn_container_close = "soldevan_btn_container_close";
		/** 
		 * 游戏内容
		 */
		public static final String soldevan_fragment_viewPager = "soldevan_fragment_viewPager";
		
		
		/**
		 * 登录界面账号登录
		 */
		public static final String soldevan_login_btn_user_text = "soldevan_login_btn_user_text";
		/**
		 * 登录界面手机注册登录
		 */
		public static final String soldevan_login_btn_tel_text = "soldevan_login_btn_tel_text";
		/**
		 * 登录界面账号选择布局
		 */
		public static final String soldevan_login_tab_view = "soldevan_login_tab_view";
		/**
		 * 已经阅读了协议
		 */
		public static final String soldevan_checkbox_protocol = "soldevan_checkbox_protocol";
		/**
		 * 选中账号的下拉布局
		 * 账号密码框旁的下拉框
		 */
		public static final String soldevan_layout_drop_down = "soldevan_layout_drop_down";
		/**
		 * soldevan_fragment_user_login.xml 的账号输入框
		 * soldevan_fragment_sign_up.xml 的账号输入框
		 */
		public static final String soldevan_etx_user_name = "soldevan_etx_user_name";
		/**
		 * soldevan_fragment_user_login.xml 的密码输入框
		 * soldevan_fragment_sign_up.xml 的密码输入框
		 */
		public static final String soldevan_etx_user_pass = "soldevan_etx_user_pass";
		/**
		 * soldevan_fragment_tel_login.xml的手机号输入框
		 * soldevan_fragment_tel_sign_up.xml的手机号输入框
		 */
		public static final String soldevan_etx_user_tel = "soldevan_etx_user_tel";
		/**
		 * soldevan_fragment_tel_login.xml 图片验证码输入框
		 * soldevan_fragment_tel_sign_up.xml 图片验证码
		 */
		public static final String soldevan_etx_code = "soldevan_etx_code";
		/**
		 * 密码框旁边的下拉框
		 */
		public static final String soldevan_btn_drop_down = "soldevan_btn_drop_down";
		
		/**
		 * soldevan_fragment_tel_login.xml按钮刷新验证码图片
		 * soldevan_fragment_forgetpwd.xml按钮刷新验证码图片
		 * soldevan_fragment_tel_sign_up.xml按钮刷新验证码图片
		 */
		public static final String soldevan_btn_refresh = "soldevan_btn_refresh";
		/**
		 * 选择协议完查看协议内容
		 */
		public static final String soldevan_tv_protocol = "soldevan_tv_protocol";
		/**
		 * 获取手机验证码
		 * soldevan_fragment_tel_sign_up.xml 
		 * soldevan_fragment_forgetpwd.xml
		 */
		public static final String soldevan_btn_code = "soldevan_btn_code";
		/**
		 * soldevan_fragment_tel_sign_up.xml 
		 * soldevan_fragment_forgetpwd.xml
		 */
		public static final String soldevan_btn_close = "soldevan_btn_close";
		/**
		 * 确定按钮
		 */
		public static final String soldevan_btn_ok = "soldevan_btn_ok";
		/**
		 * soldevan_fragment_user_login.xml 账号登录
		 */
		public static final String soldevan_btn_user_login = "soldevan_btn_user_login";
		/**
		 * soldevan_fragment_user_login.xml 忘记密码
		 */
		public static final String soldevan_btn_forgetpwd = "soldevan_btn_forgetpwd";
		/**
		 * soldevan_fragment_user_login.xml 的 免费注册按钮
		 * soldevan_fragment_tel_login.xml  的免费注册
		 */
		public static final String soldevan_btn_signup = "soldevan_btn_signup";
		/**
		 * soldevan_fragment_tel_sign_up.xml 的免费注册
		 */
		public static final String soldevan_btn_tel_signup = "soldevan_btn_tel_signup";
		/**
		 * 界面布局 即除去标题栏的布局
		 */
		public static final String soldevan_login_layout_username = "soldevan_login_layout_username";
		
		/**
		 * 下拉框界面
		 */
		public static final String soldevan_login_unfold_user_name = "soldevan_login_unfold_user_name";
		/**
		 * 游戏名称
		 */
		public static final String soldevan_login_game_info = "soldevan_login_game_info";
		/**
		 * 登录的倒计时时间
		 */
		public static final String soldevan_login_unfold_time = "soldevan_login_unfold_time";
		/**
		 * 关闭下拉框
		 */
		public static final String soldevan_login_unfold_clear = "soldevan_login_unfold_clear";
		
		/**
		 * 绑定手机界面
		 */
		public static final String soldevan_bind_phone_btn_ok = "soldevan_bind_phone_btn_ok";
		/**
		 * 绑定手机界面
		 */
		public static final String soldevan_bind_phone_btn_back = "soldevan_bind_phone_btn_back";
		/**
		 * 账号密码注册账号名
		 */
		public static final String soldevan_sign_up_tv_name = "soldevan_sign_up_tv_name";
		/**
		 * 账号密码注册账号密码
		 */
		public static final String soldevan_sign_up_tv_pass = "soldevan_sign_up_tv_pass";
		/**
		 * 账号密码注册注册按钮 
		 */
		public static final String soldevan_sign_up_btn_ok = "soldevan_sign_up_btn_ok";
		/**
		 * 查看协议的返回按钮
		 */
		public static final String soldevan_protocol_btn_back = "soldevan_protocol_btn_back";
		/**
		 * 登录后的自动修改密码的文字输入框
		 */
		public static final String soldevan_auto_login_text = "soldevan_auto_login_text";
		/**
		 * 登录后的自动修改密码的修改按钮
		 */
		public static final String soldevan_auto_login_btn_as = "soldevan_auto_login_btn_as";
		/**
		 * 退出时的继续按钮
		 */
		public static final String soldevan_quit_btn_continue = "soldevan_quit_btn_continue";
		/**
		 * 退出时的退出按钮
		 */
		public static final String soldevan_quit_btn_quit = "soldevan_quit_btn_quit";
		/**
		 * 退出时的提示文字
		 */
		public static final String soldevan_quit_prompt_text = "soldevan_quit_prompt_text";
		/**
		 * 退出时的广告图片
		 */
		public static final String soldevan_quit_ad_image = "soldevan_quit_ad_image";
		/**
		 * 退出支付会话弹出的继续支付按钮
		 */
		public static final String soldevan_dialog_pay_quit_btn_continue = "soldevan_dialog_pay_quit_btn_continue";
		/**
		 * 退出支付会话弹出的关闭
		 */
		public static final String soldevan_dialog_pay_quit_btn_close = "soldevan_dialog_pay_quit_btn_close";
		//float_window
		/**
		 * 用户中心用户界面的下拉列表
		 */
		public static final String soldevan_float_btn_account_listView = "soldevan_float_btn_account_listView";
		/**
		 * 用户中心用户界面的用户名
		 */
		public static final String soldevan_float_btn_account_user_name = "soldevan_float_btn_account_user_name";
		/**
		 * 用户中心用户界面的用户图片
		 */
		public static final String soldevan_float_btn_account_user_image = "soldevan_float_btn_account_user_image";
		/**
		 * 用户中心的返回按钮
		 */
		public static final String soldevan_float_btn_account_back = "soldevan_float_btn_account_back";
		/**
		 * 用户中心的切换按钮
		 */
		public static final String soldevan_float_btn_account_sa = "soldevan_float_btn_account_sa";
		/**
		 * 用户中心界面的滑动布局
		 */
		public static final String scrollView1 = "ixunqu_scrollView1";
		/**
		 * 用户中心界面item_list的用户名
		 */
		public static final String soldevan_float_btn_account_item_name = "soldevan_float_btn_account_item_name";
		/**
		 * 用户中心界面item_list的绑定状态
		 */
		public static final String soldevan_float_btn_account_item_bindPhone = "soldevan_float_btn_account_item_bindPhone";
		/**
		 * 用户中心界面item_list的smallIcon图标
		 */
		public static final String soldevan_float_btn_account_item_icon = "soldevan_float_btn_account_item_icon";
		/**
		 * 用户中心界面item_list的大箭头
		 */
		public static final String soldevan_float_btn_account_item_image = "soldevan_float_btn_account_item_image";
		/**
		 * 用户中心界面item_list的布局
		 */
		public static final String soldevan_float_btn_account_item_layout = "soldevan_float_btn_account_item_layout";
		
		/**
		 * 用户中心的绑定手机的账号输入框
		 */
		public static final String soldevan_float_btn_account_bind_phone_user_name = "soldevan_float_btn_account_bind_phone_user_name";
		/**
		 * 用户中心的绑定手机的绑定按钮
		 */
		public static final String soldevan_float_btn_account_bind_phone_send = "soldevan_float_btn_account_bind_phone_send";
		/**
		 * 用户中心的绑定手机的获取验证码
		 */
		public static final String soldevan_float_btn_account_bind_phone_get_code = "soldevan_float_btn_account_bind_phone_get_code";
		/**
		 * 用户中心的绑定手机的手机号
		 */
		public static final String soldevan_float_btn_account_bind_phone_number = "soldevan_float_btn_account_bind_phone_number";
		/**
		 * 用户中心的绑定手机验证码框
		 */
		public static final String soldevan_float_btn_account_bind_phone_code = "soldevan_float_btn_account_bind_phone_code";
		/**
		 * 用户中心的重置密码用户名
		 */
		public static final String soldevan_float_btn_account_reset_pass_user_name = "soldevan_float_btn_account_reset_pass_user_name";
		/**
		 * 用户中心的重置密码的重置按钮
		 */
		public static final String soldevan_float_btn_account_reset_pass_send = "soldevan_float_btn_account_reset_pass_send";
		/**
		 * 用户中心的重置密码的原始密码
		 */
		public static final String soldevan_float_btn_account_reset_pass_old_pass = "soldevan_float_btn_account_reset_pass_old_pass";
		/**
		 * 用户中心的重置密码的第一次的新密码
		 */
		public static final String soldevan_float_btn_account_reset_pass_new_pass = "soldevan_float_btn_account_reset_pass_new_pass";
		/**
		 * 用户中心的重置密码的第二次的新密码
		 */
		public static final String soldevan_float_btn_account_reset_pass_new_pass_two = "soldevan_float_btn_account_reset_pass_new_pass_two";
		/**
		 *  用户中心的实名验证名字
		 */
		public static final String soldevan_float_btn_account_real_name_name = "soldevan_float_btn_account_real_name_name";
		/**
		 * 用户中心的实名验证身份证号
		 */
		public static final String soldevan_float_btn_account_real_name_number = "soldevan_float_btn_account_real_name_number";
		/**
		 * 用户中心小窗实名验证的姓名
		 */
		public static final String soldevan_real_name_number = "soldevan_real_name_name";
		/**
		 * 用户中心小窗实名验证的身份证号
		 */
		public static final String soldevan_real_name_id_card = "soldevan_real_name_id_card";
		/**
		 * 客服中心小窗界面的容器
		 */
		public static final String soldevan_float_btn_cs_listview = "soldevan_float_btn_cs_listview";
		/**
		 * 版本标识TextView
		 */
		public static final String soldevan_float_btn_tv_version = "soldevan_float_btn_tv_version";
		/**
		 * 客服中心小窗的图标
		 */
		public static final String soldevan_float_btn_cs_item_icon = "soldevan_float_btn_cs_item_icon";
		/**
		 * 客服中心小窗的名字
		 */
		public static final String soldevan_float_btn_cs_item_name = "soldevan_float_btn_cs_item_name";
		/**
		 * 客服中心小窗的号码
		 */
		public static final String soldevan_float_btn_cs_item_number = "soldevan_float_btn_cs_item_number";
		/**
		 * 客服中心小窗的按钮
		 */
		public static final String soldevan_float_btn_cs_item_btn = "soldevan_float_btn_cs_item_btn";
		/**
		 * 客服中心小窗的时间
		 */
		public static final String soldevan_float_btn_cs_item_time = "soldevan_float_btn_cs_item_time";
		
		//float_window
		/**
		 * 悬浮窗界面的item的布局
		 */
		public static final String small_window_layout = "ixunqu_small_window_layout";
		/**
		 * 悬浮窗界面的最外布局
		 */
		public static final String float_widget = "ixunqu_float_widget";
	}
	
	/*** 布局layout */
	public static final class layout{
		/**
		 * 单个标题的容器
		 */
		public static final String soldevan_activity_container = "soldevan_activity_container";
		/**
		 * 包含多个标题的容器
		 */
		public static final String soldevan_fragment_login_activity = "soldevan_fragment_login_activity";
		/**
		 * 账号登录布局
		 */
		public static final String soldevan_fragment_user_login = "soldevan_fragment_user_login";
		/**
		 * 手机登录布局
		 */
		public static final String soldevan_fragment_tel_login = "soldevan_fragment_tel_login";
		/**
		 * 忘记密码布局
		 */
		public static final String soldevan_fragment_forgetpwd = "soldevan_fragment_forgetpwd";
		/**
		 * 账号注册布局
		 */
		public static final String soldevan_fragment_sign_up = "soldevan_fragment_sign_up";
		/**
		 * 手机注册布局
		 */
		public static final String soldevan_fragment_tel_sign_up = "soldevan_fragment_tel_sign_up";
		/**
		 * 显示协议的布局
		 */
		public static final String soldevan_fragment_protocol = "soldevan_fragment_protocol";
		/**
		 * 登录后的自动修改密码的布局
		 */
		public static final String soldevan_fragment_auto_login = "soldevan_fragment_auto_login";
		
		/**
		 * 退出支付弹出的弹话框
		 */
		public static final String soldevan_dialog_pay_quit = "soldevan_dialog_pay_quit";
		/**
		 * 退出界面
		 */
		public static final String soldevan_fragment_quit = "soldevan_fragment_quit";
		/**
		 * 绑定手机界面
		 */
		public static final String soldevan_fragment_bind_phone = "soldevan_fragment_bind_phone";
		/**
		 * 账号密码注册提示界面
		 */
		public static final String soldevan_fragment_sign_up_prompt = "soldevan_fragment_sign_up_prompt";
		/**
		 * 下拉框界面
		 */
		public static final String soldevan_lv_login_unfold = "soldevan_lv_login_unfold";
		
		//float_window
		/**
		 * 用户中心 展开模式的窗口
		 */
		public static final String soldevan_activity_account = "soldevan_activity_account";
		/**
		 * 用户中心 并列模式的窗口
		 */
		public static final String soldevan_activity_account_container = "soldevan_activity_account_container";
		/**
		 * 用户中心 并列模式的列表项
		 */
		public static final String soldevan_lv_account_item = "soldevan_lv_account_item";
		/**
		 * 用户中心 绑定手机的窗口
		 */
		public static final String soldevan_activity_account_bind_phone = "soldevan_activity_account_bind_phone";
		/**
		 * 用户中心的未绑定手机的窗口
		 */
		public static final String soldevan_activity_account_unbind_phone = "soldevan_activity_account_unbind_phone";
		/**
		 * 用户中心的重置密码的窗口
		 */
		public static final String soldevan_activity_account_reset_pass = "soldevan_activity_account_reset_pass";
		/**
		 * 用户中心实名验证的窗口
		 */
		public static final String soldevan_activity_account_real_name = "soldevan_activity_account_real_name";
		/**
		 * 客服中心的布局
		 */
		public static final String soldevan_activity_customer_service = "soldevan_activity_customer_service";
		/**
		 * 客服中心列表项的布局
		 */
		public static final String soldevan_lv_customer_service_item = "soldevan_lv_customer_service_item";
		/**
		 * 悬浮窗布局
		 */
		public static final String soldevan_float_window = "soldevan_float_window";
	}
	
	/*** 资源drawable */
	public static final class drawable{
		/*
		 * 主界面titlebar中的游戏图标
		 */
		public static final String soldevan_title_bar_logo = "soldevan_title_bar_logo";
		/**
		 * 用户中心重置按钮
		 */
		public static final String soldevan_btn_reset_pass = "soldevan_btn_reset_pass";
		/**
		 * 用户中心绑定手机按钮
		 */
		public static final String soldevan_btn_bind_phone = "soldevan_btn_bind_phone";
		/**
		 * 用户中心实名注册
		 */
		public static final String soldevan_btn_real_name = "soldevan_btn_real_name";
		/**
		 * 用户中心的返回按钮
		 */
		public static final String soldevan_back_icon = "soldevan_back_icon";
		/**
		 * 用户中心界面,切换按钮的上半部分
		 */
		public static final String soldevan_account_button_top = "soldevan_account_button_top";
		/**
		 * 用户中心界面,切换按钮的下半部分
		 */
		public static final String soldevan_account_button_bottm = "soldevan_account_button_bottm";
		/**
		 * 用户中心并列界面的item_list的点击状态
		 */
		public static final String soldevan_list_item_click = "soldevan_list_item_click";
		/**
		 * 客服中心的QQ图标
		 */
		public static final String soldevan_float_btn_cs_qq = "soldevan_float_btn_cs_qq";
		/**
		 * 客服中心的手机
		 */
		public static final String soldevan_float_btn_cs_phone = "soldevan_float_btn_cs_phone";
		/**
		 * 客服中心的email
		 */
		public static final String soldevan_float_btn_cs_e_mail = "soldevan_float_btn_cs_e_mail";
		/**
		 * 支付界面的微信支付图标
		 */
		public static final String soldevan_pay_type_weixin_icon = "soldevan_pay_type_weixin_icon";
		/**
		 * 登录界面的下拉框图标
		 */
		public static final String soldevan_icon_drop_down = "soldevan_icon_drop_down";
		/**
		 * 下拉框的每行的背景
		 */
		public static final String soldevan_label_listview_row_bg = "soldevan_label_listview_row_bg";
		/**
		 * 悬浮窗的账户管理图标
		 */
		public static final String soldevan_float_item_account = "soldevan_float_item_account";
		/**
		 * 悬浮窗的个人信息图标
		 */
		public static final String soldevan_float_item_sa = "soldevan_float_item_sa";
		/**
		 * 悬浮窗的礼包图标
		 */
		public static final String soldevan_float_item_gift = "soldevan_float_item_gift";
		/**
		 * 悬浮窗的活动图标
		 */
		public static final String soldevan_float_item_activity = "soldevan_float_item_activity";
		/**
		 * 悬浮窗的客服中心图标
		 */
		public static final String soldevan_float_item_customer_service = "soldevan_float_item_customer_service";
		/**
		 * 悬浮窗的返回首页图标
		 */
		public static final String soldevan_float_item_home = "soldevan_float_item_home";
		/**
		 * 按钮的点击背景
		 */
		public static final String soldevan_button_click = "soldevan_button_click";
		/**
		 * 悬浮窗 右边的logo图标
		 */
		public static final String soldevan_float_logo_right = "soldevan_float_logo_right";
		/**
		 * 悬浮窗 左边的logo图标
		 */
		public static final String soldevan_float_logo_left = "soldevan_float_logo_left";
		/**
		 * 悬浮窗 隐藏logo时提示背景
		 */
		public static final String soldevan_float_hide_prompt_bg = "soldevan_float_hide_prompt_bg";
		/**
		 * 悬浮窗 隐藏logo时提示文字 图片
		 */
		public static final String soldevan_float_hide_prompt_01 = "soldevan_float_hide_prompt_01";
		/**
		 * 悬浮窗 隐藏logo时提示文字 图片
		 */
		public static final String soldevan_float_hide_prompt_02 = "soldevan_float_hide_prompt_02";
		/**
		 * 悬浮窗 隐藏logo时提的gif图
		 */
		public static final String soldevan_float_hide_gif_01 = "soldevan_float_hide_gif_01";
		/**
		 * 悬浮窗 隐藏logo时提的gif图
		 */
		public static final String soldevan_float_hide_gif_02 = "soldevan_float_hide_gif_02";
		/**
		 * 悬浮窗 隐藏logo时提的gif图
		 */
		public static final String soldevan_float_hide_gif_03 = "soldevan_float_hide_gif_03";
		/**
		 * 悬浮窗的背景
		 */
		public static final String soldevan_floatwindow_bg = "soldevan_floatwindow_bg";
		/**
		 * 灰色按钮
		 */
		public static final String soldevan_button_gray = "soldevan_button_gray";
		/**
		 * 蓝色按钮
		 */
		public static final String ixunqu_button_blue = "ixunqu_button_blue";
	}
}
