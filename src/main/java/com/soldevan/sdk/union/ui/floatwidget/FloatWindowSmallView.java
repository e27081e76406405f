/*
 * Shows a draggable floating icon in its own window and keeps one shared instance in static
 * fields. showFloatWindow builds it and adds it to the window manager, and the static lifecycle
 * methods show, hide or remove that same instance. Touch handling tells a tap from a drag. A tap
 * toggles a popup of buttons beside the icon. A drag moves the window and shows a bottom drop
 * zone, and releasing over that zone hides the icon. A 500 ms timer chain counts idle time and, at
 * 2000 ms, slides the icon to the nearer edge and narrows it, while an accelerometer shake toggles
 * its visibility.
 */
package com.soldevan.sdk.union.ui.floatwidget;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.PixelFormat;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Handler;
import android.os.Looper;
import android.os.Vibrator;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.soldevan.sdk.union.SDKManager;
import com.soldevan.sdk.union.common.AndroidOSInfo;
import com.soldevan.sdk.union.common.Log;
import com.soldevan.sdk.union.ui.res.UIManager;

public class FloatWindowSmallView extends LinearLayout {
	/**
	 * 靠边隐藏的计时（毫秒）
	 */
	private int      time = 0;
	/**
	 * 存放浮标在屏幕上的坐标
	 */
	private int[] location;

	/**
	 * Gate for the idle timer chain: startTime reschedules itself only while this is true, so
	 * setting it false stops the countdown at its next tick.
	 */
	private static Boolean is_start_time = true;

	/**
	 * True while the icon may be dragged and clicked; startTime clears it when the edge snap
	 * begins, and startAnimation sets it again 500 ms after the edge image appears.
	 */
	private boolean is_float_mobile = true;
	/**
	 * Set once stopFloat lands on an edge; it ends stopFloat's 10 ms repost loop and lets
	 * startAnimation run.
	 */
	private boolean animStart       = false;
	/**
	 * A tap toggles the popup only when this is true; it is cleared on that tap and set again 300
	 * ms after the toggle, or from outside through hideFloatButton.
	 */
	private static boolean isClick         = false;
	/**
	 * True while the button popup is not shown; togglePopupWindow opens the popup only in that
	 * state.
	 */
	private static boolean ishide          = true;
	private static boolean isMobileFloat   = false; // 判断手指弹起，是否移动BUTTON

	/**
	 * 记录系统状态栏的高度
	 */
	private int statusBarHeight;

	/**
	 * 记录当手指按下时在小悬浮窗的View上的横坐标的值
	 */
	private float xInView;
	/**
	 * 记录当手指按下时在小悬浮窗的View上的纵坐标的值
	 */
	private float yInView;
	/**
	 * 记录当前手指在屏幕上的横坐标的值
	 */
	private float xInScreen;

	/**
	 * 记录当前手指在屏幕上的纵坐标的值
	 */
	private float yInScreen;

	/**
	 * 记录手指按下时的横坐标
	 */
	private float xDownInScreen;

	/**
	 * 记录手指按下时的纵坐标
	 */
	private float yDownInScreen;
	/**
	 * 点击后弹出的按钮视图
	 */
	private FloatButtonView           floatWindowBtn;
	/**
	 * 记录悬浮按钮的布局宽高
	 */
	private int float_widget_width, float_widget_height;
	/**
	 * 用于添加和更新小悬浮窗的WindowManager
	 */
	private static WindowManager        windowManager;

	/**
	 * 浮标图片的布局参数
	 */
	private LinearLayout.LayoutParams linearParams;
	/**
	 * 按钮窗口和底部隐藏提示窗口
	 */
	private static PopupWindow          popupWindow;
	/**
	 * Popup holding the bottom drop zone during a drag; it is null whenever it is off screen, so
	 * each drag creates it once.
	 */
	private static PopupWindow          hideWindow;
	private static FloatWindowHidePrompt hidePrompt;


	/**
	 * Container whose horizontal scroll shifts the icon inside the window when a drag carries the
	 * window past a screen edge.
	 */
	private static View view; // 滑动隐藏view

	/**
	 * 小悬浮窗显示窗口
	 */
	private static FloatWindowSmallView smallView;
	/**
	 * 提供外部调用的实例
	 */
	public static FloatWindowSmallView getInstance() {
		// Returns null before showFloatWindow runs and after onDestroy.
		return smallView;
	}

	/**
	 * 小悬浮窗的参数
	 */
	private static WindowManager.LayoutParams smallWindowParams;
	/**
	 * 小悬浮窗的图片
	 */
	private ImageView float_widget;

	/**
	 * Static, so each new instance replaces the context and activity that every static method then
	 * uses.
	 */
	private static Context mContext;
	private static Activity  mActivity;
	/**
	 * 按钮监听事件
	 */
	private OnClickListener listener;

	/**
	 * 加速传感器
	 */
	private SensorManager mSensorManager = null;
	private Sensor        mSensor        = null;
	private Vibrator      vibrator;
	private boolean       isSensor       = true;
	private static boolean isPause       = false;
	/**
	 * True while the dragged finger is outside the drop zone; entering flips it to false and
	 * leaving flips it back, with one 60 ms vibration per change, and false at release hides the
	 * icon.
	 */
	private static boolean isPrompt=true;
	private static ShakeListener shake;

	/**
	 * True when the last drag position crossed an edge and scrolled the inner view.
	 */
	private static boolean isScroll =false;
	/**
	 * 小悬浮窗的构造函数
	 */
	public FloatWindowSmallView(final Context context, Activity activity) {
		super(context);
		mActivity = activity;
		mContext = context;

		// On the two systems AndroidOSInfo checks for, the activity's window manager is used,
		// matching the TYPE_APPLICATION type set in floatInit; elsewhere the application-wide
		// service is used, with TYPE_PHONE.
		if (AndroidOSInfo.isMIUI() || AndroidOSInfo.isFlyme()) {
			Log.d("当前为 小米 或 魅族 系统");
			windowManager = mActivity.getWindowManager();
		}else {
			Log.d("当前为正常系统");
			windowManager = (WindowManager) mContext.getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
		}

		floatWindowBtn = new FloatButtonView(context);
		location = new int[2];
		setClipChildren(false);
		floatInit();
	}

	/**
	 * 初始化浮标布局和小悬浮窗的窗口参数，并开始计时。
	 */
	private void floatInit() {
		registerShakeListener();
		vibrator = (Vibrator)mActivity.getSystemService(Context.VIBRATOR_SERVICE);
		LayoutInflater.from(mContext).inflate(UIManager.getLayout(mActivity, "soldevan_float_window"), this);
		view 			= findViewById(UIManager.getID(mActivity, "ixunqu_small_window_layout"));
		float_widget    = (ImageView) findViewById(UIManager.getID(mActivity, "ixunqu_float_widget"));
		// The declared width and height of the icon are stored here, and all later position math
		// treats the width as a pixel length.
		linearParams    = (LinearLayout.LayoutParams) float_widget.getLayoutParams();
		float_widget_width = linearParams.width;
		float_widget_height =linearParams.height;

		FloatButtonView.setFloat_widget_width(float_widget_width); // 将浮标的宽度 传给button

		smallWindowParams = new WindowManager.LayoutParams();

		if(AndroidOSInfo.isMIUI() || AndroidOSInfo.isFlyme()){
			smallWindowParams.type = WindowManager.LayoutParams.TYPE_APPLICATION;
		}else{
			smallWindowParams.type = WindowManager.LayoutParams.TYPE_PHONE;
		}

		/**
		 * FLAG_NOT_FOCUSABLE		悬浮窗不可获得焦点
		 * FLAG_NOT_TOUCH_MODAL		悬浮窗口之外的事件会传递给焦点在自己这个窗口后面的其他可点击窗口
		 * PixelFormat.RGBA_8888    透明
		 */
		smallWindowParams.format = PixelFormat.RGBA_8888;
		smallWindowParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
				| WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
		smallWindowParams.gravity = Gravity.LEFT | Gravity.TOP ;
		// The window size is copied from the declared size of the container, not from the icon.
		smallWindowParams.width = view.getLayoutParams().width;
		smallWindowParams.height = view.getLayoutParams().height;
		smallWindowParams.x = 0;
		// Starts at the left edge, halfway down the screen; yInScreen gets the same value and
		// yInView is still 0, so the first stopFloat keeps this height.
		smallWindowParams.y = ScreenUtils.getScreenHeight(mContext) / 2;

		is_start_time = true;
		yInScreen = smallWindowParams.y;
		// First idle countdown: time starts at 0, so four 500 ms ticks reach 2000 before the icon
		// snaps.
		startTime();
	}

	/**
	 * 当小悬浮窗的ACTION_MOVE时会调用此方法，更新小悬浮窗的位置。
	 */
	@SuppressLint("NewApi")
	private void updateViewPosition() {
		if(is_float_mobile){
			// The window origin is the raw finger position minus the point first touched inside
			// the view, so the icon stays under the same spot of the finger.
			smallWindowParams.x = (int) (xInScreen - xInView);
			smallWindowParams.y = (int) (yInScreen - yInView);
			windowManager.updateViewLayout(this, smallWindowParams);  // 刷新显示
			if(popupWindow != null && popupWindow.isShowing()){
				popupWindow.dismiss();
			}

			int width = -1000000;
			if (smallWindowParams.x <= 0 ) {  // 左边超出屏幕，滚动内部view
				isScroll =true;
				// This reduces to x itself, so at x = -40 the inner view is scrolled by 40.
				width = float_widget_width - (float_widget_width-smallWindowParams.x);
				view.setScrollX(-width);
			} else if (smallWindowParams.x >= ScreenUtils.getScreenWidth(mContext) - float_widget_width){ // 右边超出屏幕
				isScroll =true;
				// This reduces to screenWidth - iconWidth - x, which is zero or negative here;
				// with a 1080 px screen, a 120 px icon and x = 1000, it gives -40 and the view
				// scrolls by -40.
				width = float_widget_width -(float_widget_width-(ScreenUtils.getScreenWidth(mContext)-float_widget_width-smallWindowParams.x));
				view.setScrollX(width);
			}else{
				isScroll =false;
				view.setScrollX(0);
			}
		}
	}

	/**
	 * 拖动停止后，靠边移动
	 */
	private  void stopFloat(){
		// Each call moves the window 30 px toward the edge of the nearer half and reposts itself
		// every 10 ms until x lands on 0 or on the screen width. For x = 100 the calls give 70,
		// 40, 10, then -20, which clamps to 0.
		int width = ScreenUtils.getScreenWidth(mContext);
		// Keeps the height of the finger's last position, using the same formula as
		// updateViewPosition.
		smallWindowParams.y = (int) (yInScreen - yInView);
		if (smallWindowParams.x <= width / 2) {
			smallWindowParams.x = smallWindowParams.x - 30;
			if(smallWindowParams.x<1){
				smallWindowParams.x = 0;
				animStart = true;
				startAnimation();
			}
			windowManager.updateViewLayout(this, smallWindowParams);
		} else if (smallWindowParams.x > width / 2) {
			smallWindowParams.x = smallWindowParams.x + 30;
			if(smallWindowParams.x>width-1){
				smallWindowParams.x = width;
				animStart = true;
				startAnimation();
			}
			windowManager.updateViewLayout(this, smallWindowParams);
		}
		// The repost uses a new Handler bound to the current thread's Looper; startTime reaches
		// this method from the main looper.
		if(!animStart){
			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					stopFloat();
				}
			}, 10);
		}
	}

	/**
	 * 手指抬起时进行判断，当前的属于拖动还是点击事件
	 * 点击事件：创建弹窗
	 * 拖动事件：执行拖动
	 */
	@SuppressLint("NewApi")
	public boolean onTouchEvent(MotionEvent event) {
		statusBarHeight = ScreenUtils.getStatusBarHeight(mContext);
		switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				// Stops the countdown and restores the full-width normal image on every down and
				// move, undoing any edge state.
				initFloatSetting();
				// 手指按下时记录必要数据，纵坐标的值都需要减去状态栏高度
				xInView = event.getX();
				yInView = event.getY();
				xDownInScreen = event.getRawX();
				yDownInScreen = event.getRawY() - statusBarHeight;
				// A tap without moves ends where it began, not where an earlier drag ended.
				xInScreen = xDownInScreen;
				yInScreen = yDownInScreen;

				isPrompt=true;
				break;

			case MotionEvent.ACTION_UP:
				hidePromptWindow(); // 隐藏提示窗口
				float releaseMaxX = Math.max(xDownInScreen, xInScreen);
				float releaseMinX =Math.min(xDownInScreen, xInScreen);
				float releaseDistanceX=releaseMaxX-releaseMinX;
				float releaseMaxY = Math.max(yDownInScreen, yInScreen);
				float releaseMinY =Math.min(yDownInScreen, yInScreen);
				float releaseDistanceY=releaseMaxY-releaseMinY;
				// 未拖动浮标时按点击处理
				if((((releaseDistanceX<=20)&&(releaseDistanceX>=0))||(releaseDistanceY<=20)) && !isMobileFloat){
					if (listener != null && is_float_mobile) {
						listener.click();
						if(isClick){
							isClick =false;
							if(xDownInScreen>ScreenUtils.getScreenWidth(mContext) -30 ){
								new Handler().postDelayed(new Runnable() {
									@Override
									public void run() {
										togglePopupWindow();
									}
								}, 200);
							}else{
								togglePopupWindow();
							}
						}
						// 点击后启动计时
						if(!FloatButtonView.getIsFloatWidgetEnable()){
							is_start_time = true;
						}
					}
				}
				else{
					is_start_time = true;
					// A drop within 250 px of either side starts the count at 1300, so the ticks
					// go 1800, then 2300, and the snap follows about 1000 ms later; elsewhere time
					// is still 0 from initFloatSetting and the snap takes 2000 ms.
					if(smallWindowParams.x<250 ||smallWindowParams.x > ScreenUtils.getScreenWidth(mContext)-250){
						time = 1300;
					}
					// A drop past an edge clears the scroll and sets time to 2000, so startTime
					// snaps at once.
					if(isScroll){
						view.setScrollX(0);
						time = 2000;
					}

					startTime();
				}
				isMobileFloat = false;
				break;

			case MotionEvent.ACTION_MOVE: // 移动
				initFloatSetting();
				xInScreen = event.getRawX();
				yInScreen = event.getRawY() - statusBarHeight;
				// 手指移动的时候更新小悬浮窗的位置
				// 当手指移动小于20时，属于点击事件，不需要拖动悬浮窗。
				float  moveMaxX = Math.max(xDownInScreen, xInScreen);
				float  moveMinX =Math.min(xDownInScreen, xInScreen);
				float  moveDistanceX=moveMaxX-moveMinX;
				float  moveMaxY = Math.max(yDownInScreen, yInScreen);
				float  moveMinY =Math.min(yDownInScreen, yInScreen);
				float  moveDistanceY=moveMaxY-moveMinY;
				// Moves are ignored until the finger first passes 20 px; after that, every move
				// drags the window and keeps the drop zone shown.
				if(!isMobileFloat){ // 是否满足移动
					if((moveDistanceX >= 20) || (moveDistanceY >= 20)){
						isMobileFloat = true;
						updateViewPosition();// 移动
					}
				}
				else{
					updateViewPosition();// 移动
					// 显示隐藏窗口
					showPromptWindow();
					// 判断浮标是否移动到底部隐藏区域
					if (null != hidePrompt && hidePrompt.isShown()) {
						float promptX =  hidePrompt.getViewX();// 获取底部隐藏提示view的x值
						float promptY =   hidePrompt.getViewY();
						int promptWidth = hidePrompt.getViewWidth();
						int promptHeight = hidePrompt.getViewHeight();
						// Drop-zone hit test: x must fall inside the prompt's span widened by half
						// the icon width on each side, and y must lie below the prompt's y minus
						// its height and half the icon width.
						if( (xInScreen > (promptX - float_widget_width/2))
								&&(xInScreen < (promptX + promptWidth + float_widget_width/2))
								&&(yInScreen > (promptY - promptHeight - float_widget_width/2)) ){
							hidePrompt.updateView(true); // 消除悬浮窗
							// isPrompt changes only when the finger crosses the zone boundary, so
							// the phone vibrates once per entry and once per exit.
							if(isPrompt){
								vibrator.vibrate(60);// 震动60毫秒
								isPrompt = false;
							}
						}else{
							hidePrompt.updateView(false); // 跟随悬浮窗状态
							if(!isPrompt){
								vibrator.vibrate(60);// 震动60毫秒
								isPrompt = true;
							}
						}
					}

				}
				break;

			default:
				break;
		}
		// Consumes every event, so this view keeps receiving the moves and the release of the
		// gesture.
		return true;
	}

	/**
	 * Resets the icon to its draggable look: clears the timer flag, zeroes idle time, and restores
	 * the normal logo at full width and full opacity, undoing the narrow edge image that
	 * startAnimation sets.
	 */
	@SuppressLint("NewApi")
	public void initFloatSetting(){
		is_start_time = false;
		time = 0;
		Resources resources = mContext.getResources();
		Drawable drawable = resources.getDrawable(UIManager.getDrawable(mActivity, "soldevan_title_bar_logo"));
		float_widget.setImageDrawable(drawable);
		linearParams.width = float_widget_width;
		float_widget.setLayoutParams(linearParams);
		float_widget.setAlpha(1);
	}

	// 计时结束后靠边隐藏悬浮窗
	@SuppressLint("NewApi")
	public void startTime() {
		if(time >= 2000){
			if(is_start_time){
				if(is_float_mobile){
					is_float_mobile = false;
					stopFloat();
				}
			}
		}else{
			if(is_start_time){
				time += 500;
				new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
					@Override
					public void run() {
						startTime();
					}
				}, 500);
			}
		}
	}

	/**
	 * Runs in three timed steps after stopFloat lands on an edge. First, a 300 ms slide moves the
	 * full image outward. After 300 ms, the edge image is set, slides back in, and shrinks to a
	 * third of its width. After a further 500 ms, dragging and tapping are allowed again.
	 */
	@SuppressLint("NewApi")
	public void startAnimation(){
        if(animStart ){
	        TranslateAnimation animation = null;
	        if(smallWindowParams.x == ScreenUtils.getScreenWidth(mContext)){
				animation = new TranslateAnimation(float_widget.getX(), float_widget.getX()+float_widget_width, float_widget.getY(), float_widget.getY());
			}else if(smallWindowParams.x == 0){
				animation = new TranslateAnimation(float_widget.getX(), float_widget.getX()-float_widget_width, float_widget.getY(), float_widget.getY());
			}
	        if(animation!= null){
		        animation.setDuration(300);
		        float_widget.startAnimation(animation);
	        }

	        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
				@SuppressLint("NewApi")
				@Override
				public void run() {
					Resources resources = mContext.getResources();
					TranslateAnimation animation = null;
					if (smallWindowParams.x == ScreenUtils.getScreenWidth(mContext)) {
						Drawable drawable = resources.getDrawable(UIManager.getDrawable(mActivity, "soldevan_float_logo_right"));
						float_widget.setImageDrawable(drawable);
						animation = new TranslateAnimation(float_widget.getX() + float_widget_width, float_widget.getX(), float_widget.getY(), float_widget.getY());
					} else if (smallWindowParams.x == 0) {
						Drawable drawable = resources.getDrawable(UIManager.getDrawable(mActivity, "soldevan_float_logo_left"));
						float_widget.setImageDrawable(drawable);
						animation = new TranslateAnimation(float_widget.getX() - float_widget_width, float_widget.getX(), float_widget.getY(), float_widget.getY());
					}
					if(animation != null){
						animation.setDuration(300);
						float_widget.startAnimation(animation);
						// A 120 px icon becomes 40 px wide, leaving a small tab at the edge.
						linearParams.width = float_widget_width/3;
						float_widget.setLayoutParams(linearParams);
					}
					new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
						@Override
						public void run() {
							is_float_mobile = true;
							animStart = false;
						}
					}, 500);
				}
			}, 300);
        }
    }

	/**
	 * 点击后弹出或关闭按钮窗口
	 */

	@SuppressLint("NewApi")
	public void togglePopupWindow(){
		// Creates the button popup lazily; both close methods set it back to null, so it is
		// rebuilt on the next open.
		if(popupWindow == null ){
			popupWindow = new PopupWindow(floatWindowBtn,
					LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		}
		ColorDrawable cd  = new ColorDrawable(0x00000000);
		popupWindow.setBackgroundDrawable(cd);
		popupWindow.update();
		popupWindow.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
		popupWindow.setTouchable(true); // 设置popwindow中touchEvent可用

		// The popup opens toward the screen's centre: to the right of an icon in the left half and
		// to the left of one in the right half.
		if(smallWindowParams.x < ScreenUtils.getScreenWidth(mContext)/2){
			// If the popup is already showing or marked shown, this call closes it instead, which
			// also restarts the countdown.
			if(popupWindow == null || (popupWindow != null && popupWindow.isShowing())
					|| !ishide ){
				closePopupWindow();
			}else{
				ishide = false;
				FloatButtonView.updateUI(1);
				float_widget.getLocationOnScreen(location);
				ScaleAnimation animation = new ScaleAnimation(float_widget.getX()+FloatButtonView.getViewWidth()
						, float_widget.getX() , 0, 0);
				floatWindowBtn.startAnimation(animation);
				// SDK types 0 and 1 place the popup just after the icon, overlapping it by 8 dp
				// and lowered by 2 dp; other types use a 10 px offset.
				if ((SDKManager.getMySdkType() == 1)
						||SDKManager.getMySdkType() == 0) {
					popupWindow.showAtLocation(floatWindowBtn, Gravity.NO_GRAVITY, location[0] + float_widget_width-UIManager.dip2px(mContext,8), location[1]+UIManager.dip2px(mContext,2));
				}else {
					popupWindow.showAtLocation(floatWindowBtn, Gravity.NO_GRAVITY,location[0]+10, location[1]);
				}
				FloatButtonView.getViewX(1);
			}

		}else{
			if(popupWindow == null || (popupWindow != null && popupWindow.isShowing())
					|| !ishide ){
				closePopupWindow();
			}else{
				ishide = false;
				FloatButtonView.updateUI(2);
				int width = FloatButtonView.getViewWidth();
				float_widget.getLocationOnScreen(location);
				if ((SDKManager.getMySdkType() == 1)
						||SDKManager.getMySdkType() == 0) {
					// The popup starts its own width to the left of the icon, so its right end
					// overlaps the icon by 8 dp.
					popupWindow.showAtLocation(floatWindowBtn, Gravity.NO_GRAVITY, location[0] - width +UIManager.dip2px(mContext,8),location[1]+UIManager.dip2px(mContext,2));
				}else {
					popupWindow.showAtLocation(floatWindowBtn, Gravity.NO_GRAVITY, location[0] - width+ float_widget_width, location[1]);
				}
				FloatButtonView.getViewX(2);
			}
		}
		// The tap cleared isClick; it is set again after 300 ms, so taps in that gap do not
		// toggle.
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				isClick =true;
			}
		}, 300);
	}

	/**
	 * 关闭按钮窗口并重新开始计时
	 */
	private void closePopupWindow(){
		// Expects popupWindow to be non-null; togglePopupWindow creates it before calling here.
		popupWindow.dismiss();
		popupWindow = null;
		is_start_time = true;
		ishide=true;
		startTime();
	}

	/**
	 * Static close used by the shake handler; it acts only when the popup is showing and does not
	 * call startTime.
	 */
	public static  void onClosePopupWindow(){
		if(popupWindow != null && popupWindow.isShowing() ){
			popupWindow.dismiss();
			popupWindow = null;
			is_start_time = true;
			ishide=true;
		}
	}


	/**
	 * 显示底部隐藏提示窗口
	 */
	@SuppressLint("NewApi")
	public void showPromptWindow() {
		// Called on every drag move but builds and shows the drop zone only once, at the bottom
		// centre of the activity's first content child.
		if (hideWindow == null) {
			hidePrompt = new FloatWindowHidePrompt(mContext);
			hideWindow = new PopupWindow(hidePrompt,
					LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			ColorDrawable cd = new ColorDrawable(0x00000000);
			hideWindow.setBackgroundDrawable(cd);
			hideWindow.update();
			hideWindow.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
			hideWindow.setTouchable(true); // 设置popwindow中touchEvent可用
			// 获取当前Activity的内容视图
			View myView = ((ViewGroup)(mActivity.findViewById(android.R.id.content))).getChildAt(0);
			hideWindow.showAtLocation(myView, Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM, 0, 0);
		}
	}

	public void hidePromptWindow(){
		if(hideWindow != null && hideWindow.isShowing() ){
			hideWindow.dismiss();
			hideWindow = null;
		}
		/**
		 * true 为 关闭窗口
		 */
		if(isPrompt == false){
			// When isPrompt is false at release, the finger let go inside the drop zone, so the
			// icon is hidden and an animation dialog is shown.
			hideFloatWindow(true);
			FloatWindowHideGif gif = new FloatWindowHideGif(mActivity);
			gif.showDialog();
		}
	}
	/**
	 * Stores this class's own listener type; ACTION_UP calls it on a tap.
	 */
	public void setOnClickListener(OnClickListener listener) { // 自己的按钮监听
		this.listener = listener;
	}

	/**
	 * The static lifecycle calls act on smallView and catch any exception, including the one
	 * thrown when smallView is null.
	 */
	public static void onPause() {
		try {
			isPause = true;
			smallView.setVisibility(View.GONE);
			// The accelerometer is released while paused; onResume registers it again.
			smallView.mSensorManager.unregisterListener(shake);
			shake = null;
		} catch (Exception e) {
		}
	}

	/**
	 * Restarts the countdown from the current time and registers a fresh shake listener.
	 */
	public static void onResume() {
		try {
			isPause = false;
			is_start_time = true;
			smallView.setVisibility(View.VISIBLE);
			smallView.startTime();
			smallView.registerShakeListener();
		} catch (Exception e) {
		}
	}
	public static void onDestroy() {
		try {
			if (smallView != null) {
				is_start_time = false;
				smallView.mSensorManager.unregisterListener(shake);
				windowManager.removeView(smallView);
				smallView = null;

			}
		} catch (Exception e) {
		}
	}


	/**
	 * Creates the single instance on the first call, using the activity as both context and
	 * activity, and gives it an empty listener so taps pass the listener check. It then adds the
	 * view with the params built in floatInit; later calls do nothing while an instance exists.
	 */
	public static void showFloatWindow(Activity activity) {
		if (smallView == null) {
			smallView = new FloatWindowSmallView(activity, activity);
			smallView.setOnClickListener(new OnClickListener() {
				@Override
				public void click() {

				}
			});
			windowManager.addView(smallView,smallWindowParams);
		}
	}

	/**
	 * Only sets isClick, which decides whether the next tap toggles the popup.
	 */
	public static void hideFloatButton(Boolean isFloatWidgetEnable){
		isClick =isFloatWidgetEnable;
	}

	/**
	 * 监听按钮的响应事件。
	 *
	 */
	public interface OnClickListener {

		/**
		 * 点击按钮时触发此方法。
		 */
		void click();
	}
	/**
	 * 加载加速传感器
	 */
	@SuppressLint("NewApi")
	public void registerShakeListener() {
		// Replaces the static shake listener and registers it for accelerometer events at game
		// rate; onPause and onDestroy unregister whatever listener the field holds.
		shake = ShakeListener.newInstance(mContext);
		// 初始化传感器管理者 动作侦测
		mSensorManager = (SensorManager) mActivity.getSystemService(Activity.SENSOR_SERVICE);
		// 这里使用的是加速度传感器
		mSensor = mSensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
		// 注册
		mSensorManager.registerListener(shake,
				mSensor,
				SensorManager.SENSOR_DELAY_GAME);
		shake.setOnShakeListener(new ShakeListener.OnShakeListener() {
			@Override
			public void onShake() {
				// Shakes are ignored while FloatWindowHideGif reports its animation running.
				// Otherwise, a shake hides the icon and closes the popup, or shows it again and
				// restarts the countdown, at 1300 near an edge.
				if (smallView != null && shake != null && (FloatWindowHideGif.isStart == false)) {
					if (smallView.getVisibility() == View.VISIBLE) { // 如果显示
						smallView.setVisibility(View.GONE);
						FloatWindowSmallView.onClosePopupWindow();
						is_start_time = false;
					} else {
						smallView.setVisibility(View.VISIBLE);
						initFloatSetting();

						is_start_time = true;
						if (smallWindowParams.x < 250 || smallWindowParams.x > ScreenUtils.getScreenWidth(mContext) - 250) {
							time = 1300;
						}
						startTime();
					}
					vibrator.vibrate(100);// 震动100毫秒
				}
			}

		});
	}

	/**
	 * Hiding clears the timer flag after 200 ms; showing restarts the countdown, starting from
	 * 1300 within 250 px of either side.
	 */
	public void hideFloatWindow(boolean isHide) {
		if (isHide) {
			smallView.setVisibility(View.GONE);
			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					is_start_time =false;
				}
			},200);
		} else {

			smallView.setVisibility(View.VISIBLE);
			is_start_time = true;
			if(smallWindowParams.x<250 ||smallWindowParams.x > ScreenUtils.getScreenWidth(mContext)-250){
				time = 1300;
			}
			startTime();
		}
	}

	/**
	 * Portrait uses x unchanged; landscape adds the button popup width and subtracts the icon
	 * width, so x = 0 with a 300 px popup and a 120 px icon gives 180.
	 */
	public void updateParams(int x,int orientation) {
		if (orientation==Configuration.ORIENTATION_PORTRAIT){
			// 竖屏
			smallWindowParams.x = x;
		}else{
			// 横屏，加上floatBtn的宽度再减去浮标的宽度
			smallWindowParams.x =x+FloatButtonView.getViewWidth()-float_widget_width;
		}
		windowManager.updateViewLayout(smallView, smallWindowParams);
	}
}
