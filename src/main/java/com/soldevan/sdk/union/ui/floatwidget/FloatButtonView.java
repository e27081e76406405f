/*
 * Builds a horizontal floating toolbar of icon-and-label buttons and sends taps to the account,
 * account-switch and customer-service screens. The constructor builds the bar in init, which adds
 * only the entries whose isShow flag is true. It then applies orientation padding through
 * updateUI, measures the bar with unspecified specs so its width is known before layout, and
 * attaches click handlers. The bar, its context and its screen location live in static fields, so
 * the static helpers updateUI, getViewWidth and getViewX act on the bar of the most recently
 * constructed view. A view must therefore have been built before any of them is called.
 */
package com.soldevan.sdk.union.ui.floatwidget;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.soldevan.sdk.union.SDKManager;
import com.soldevan.sdk.union.UnionSDK;
import com.soldevan.sdk.union.ui.floatbutton.AccountActivity;
import com.soldevan.sdk.union.ui.floatbutton.ResetPassActivity;
import com.soldevan.sdk.union.ui.res.UIManager;

public class FloatButtonView extends LinearLayout{
	
	/**
	 * Static, so each new instance replaces the context used by the static methods and by every
	 * click handler; the account-switch handler casts it to Activity.
	 */
	private static Context mContext;
	
	private static LinearLayout view;
	private static LinearLayout.LayoutParams params_view;
	
	private int[] image_item;
	/**
	 * Labels are indexed 0 to 5; image_item and isShow use the same indices, and entry i becomes
	 * button id i + 1.
	 */
	private String[] text_item = {"个人","切号","礼包","活动","客服","官网"};
	
	private LinearLayout[] btn_view;
	private ImageView[] iv;
	private TextView[] tv;
	
	/**
	 * Set to true by the one-argument constructor and never reset in this class, so it stays true
	 * for the process after the first such construction.
	 */
	private static boolean isFloatWidgetEnable = false;
	/**
	 * Filled asynchronously by getViewX with the bar's on-screen x and y.
	 */
	private static int[] location;
	
	/** 浮窗中功能按钮的执行状态参数：isShow 为true：在浮窗中显示，false 不显示 **/
	private Boolean[] isShow;
	
	private static int float_widget_width;

	//是否是切号操作
	public static boolean isSA = false;
	
	public static void setFloat_widget_width(int float_widget_width) {
		FloatButtonView.float_widget_width = float_widget_width;
	}

	public FloatButtonView(Context context) {
		super(context);
		this.mContext = context;
		location = new int[2];
		isFloatWidgetEnable = true;
		// Only indices 0, 1 and 4 are true, so the bar gets three buttons with ids 1, 2 and 5, and
		// the toast cases 3, 4 and 6 are not reached with these flags.
		isShow = new Boolean[]{true,true,false,false,true,false};
		init();
		FloatWindowSmallView.hideFloatButton(true);
	}
	
	/**
	 * Does not call init, so no bar is built and the static fields keep whatever an earlier
	 * instance set.
	 */
	public FloatButtonView(Context context, AttributeSet attrs){
		super(context,attrs);
	}
	
	@SuppressLint("ResourceAsColor")
	public void init(){
		image_item = new int[]{
				UIManager.getDrawable(mContext, "soldevan_float_item_account"),
				UIManager.getDrawable(mContext, "soldevan_float_item_sa"),
				UIManager.getDrawable(mContext, "soldevan_float_item_gift"),
				UIManager.getDrawable(mContext, "soldevan_float_item_activity"),
				UIManager.getDrawable(mContext, "soldevan_float_item_customer_service"),
				UIManager.getDrawable(mContext, "soldevan_float_item_home")
		};
		/** LinearLayout **/
		view = new LinearLayout(mContext);
		view.setOrientation(LinearLayout.HORIZONTAL);
		view.setGravity(Gravity.CENTER);

		Drawable barBackground = mContext.getResources().getDrawable(UIManager.getDrawable(mContext,	"soldevan_floatwindow_bg"));
		view.setBackgroundDrawable(barBackground);
		
		// SDK types 0 and 1 get a 40 dp tall bar and every other type gets 45 dp; updateUI makes
		// the same split for padding and shift.
		if(SDKManager.getMySdkType() == 1 || SDKManager.getMySdkType() == 0){
			params_view = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, dip2px(mContext, 40));	
		}else{
			params_view = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, dip2px(mContext, 45));
		}
		
		
		view.setLayoutParams(params_view);
		
		int w;
		int h;
		
		// Arrays are sized for all six entries; slots for hidden entries stay null, and
		// initOnClick checks for that before attaching a listener.
		btn_view = new LinearLayout[text_item.length];
		iv = new ImageView[text_item.length];
		tv = new TextView[text_item.length];
		//只创建需要显示的按钮
		for (int i = 0; i < text_item.length; i++) {
			if(isShow[i]){
				btn_view[i] = new LinearLayout(mContext);
				// Ids start at 1 so the ids 1..6 line up with the cases in initOnClick. Image
				// views use 11..16 and text views use 21..26, so the three sets never collide.
				btn_view[i].setId(i + 1);
				iv[i] = new ImageView(mContext);
				iv[i].setId(i + 11);
				tv[i] = new TextView(mContext);
				tv[i].setId(i + 21);
				
				LinearLayout.LayoutParams params_btn_view = new LinearLayout.LayoutParams(dip2px(mContext, 45), dip2px(mContext, 45));
				params_btn_view.topMargin = dip2px(mContext, 1);
				btn_view[i].setLayoutParams(params_btn_view);
				btn_view[i].setGravity(Gravity.CENTER);
				btn_view[i].setOrientation(LinearLayout.VERTICAL);
				btn_view[i].setBackgroundResource(UIManager.getDrawable(mContext, "soldevan_button_click"));
				
				LinearLayout.LayoutParams params_iv = new LinearLayout.LayoutParams(dip2px(mContext, 17), dip2px(mContext, 17));
				Drawable drawable = mContext.getResources().getDrawable(image_item[i]);
				iv[i].setImageDrawable(drawable);
				iv[i].setScaleType(ScaleType.FIT_XY);
				iv[i].setLayoutParams(params_iv);
				
				LinearLayout.LayoutParams params_tv = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, dip2px(mContext, 15));

				tv[i].setText(text_item[i]);
				tv[i].setTextColor(Color.WHITE);
				tv[i].setTextSize(TypedValue.COMPLEX_UNIT_DIP, 10);
				tv[i].setGravity(Gravity.CENTER);
				tv[i].setLayoutParams(params_tv);
				
				btn_view[i].addView(iv[i]);
				btn_view[i].addView(tv[i]);
				view.addView(btn_view[i]);
				
			}
		}

		// Runs after view is assigned, because updateUI dereferences the static bar; the bar has
		// not been laid out yet, so the width it records here is 0.
		updateUI(1);
		addView(view);
		// Measuring with UNSPECIFIED lets the bar report its natural width through
		// getMeasuredWidth before it is attached to a window.
		w = MeasureSpec.makeMeasureSpec(0,  MeasureSpec.UNSPECIFIED);
		h = MeasureSpec.makeMeasureSpec(0,  MeasureSpec.UNSPECIFIED);
		view.measure(w, h);
		initOnClick();
	}
	
	public void initOnClick(){
		for (int i = 0; i < text_item.length; i++) {
			final int buttonIndex = i;
			if(btn_view[i] != null){
				btn_view[buttonIndex].setOnClickListener(new OnClickListener() {
					public void onClick(View v) {
						// Dispatches on the id set in init, i + 1, so case n handles text_item
						// entry n - 1.
						switch (btn_view[buttonIndex].getId()) {
						case 1:
							// 个人中心
							Intent accountIntent = new Intent(mContext, AccountActivity.class);
			            	mContext.startActivity(accountIntent);
							break;
						case 2:
							// 切换账号操作
							isSA = true;
							// The cast throws ClassCastException if the context passed to the
							// constructor is not an Activity.
							UnionSDK.getInstance().switchingAccount((Activity)FloatButtonView.mContext);

							break;
						case 3:
							// 礼包
							Toast.makeText(getContext(), text_item[buttonIndex], Toast.LENGTH_SHORT).show();
							break;
						case 4:
							// 活动
							Toast.makeText(getContext(), text_item[buttonIndex], Toast.LENGTH_SHORT).show();
							break;
						case 5:
							// 客服
							Intent resetPassIntent = new Intent(mContext, ResetPassActivity.class);
							Bundle bundle = new Bundle();
							bundle.putString("type", "客服中心");
							resetPassIntent.putExtras(bundle);
							mContext.startActivity(resetPassIntent);
							break;
						case 6:
							// 官网
							Toast.makeText(getContext(), text_item[buttonIndex], Toast.LENGTH_SHORT).show();
							break;
						case 7:
							// 新游戏
							Toast.makeText(getContext(), "新游戏", Toast.LENGTH_SHORT).show();
							break;
						default:
							break;
						}
					}
				});
			}
		}
	}
	
	/** 
	 * 根据手机的分辨率从 dp 的单位 转成为 px(像素) 
	 */
	public static int dip2px(Context context, float dpValue) {
		final float scale = context.getResources().getDisplayMetrics().density;
		// Adding 0.5 before truncation rounds positive values to the nearest pixel: 17 dp at
		// density 2.75 is 46.75, plus 0.5 gives 47.25, and the method returns 47.
		return (int) (dpValue * scale + 0.5f);
	}
	
	public static boolean getIsFloatWidgetEnable(){
		return isFloatWidgetEnable;
	}

	public static int getViewWidth(){
		// Reads the width measured in init, so a FloatButtonView must have been constructed first.
		return view.getMeasuredWidth();
	}
	
	@SuppressWarnings("deprecation")
	public static void getViewX(int orientation){
		// The Handler binds to the calling thread's looper, so this must run on a thread with a
		// looper; location is written only when the posted runnable runs, not before this method
		// returns.
		Handler handler = new Handler();
		handler.post(new Runnable() {
			@Override
			public void run() {
				view.getLocationOnScreen(location);
			}
		});
	}
	
	private static int width;
	
	@SuppressWarnings("deprecation")
	public static void updateUI(int orientation){
		// For types 0 and 1, orientation 1 shifts the bar 7 dp left with 15 dp left and 13 dp
		// right padding, and any other orientation mirrors both. Other types keep their
		// translation and use a 45/20 dp padding split, also mirrored.
		if(SDKManager.getMySdkType() == 1 || SDKManager.getMySdkType() == 0){
			
			if(orientation == 1){
				view.setTranslationX(UIManager.dip2px(mContext, -7));
				Drawable barBackground = mContext.getResources().getDrawable(UIManager.getDrawable(mContext,	"soldevan_floatwindow_bg"));
				view.setBackgroundDrawable(barBackground);
				view.setPadding(dip2px(mContext, 15),  dip2px(mContext, 2), dip2px(mContext, 13), dip2px(mContext, 2));
			}else{
				view.setTranslationX(UIManager.dip2px(mContext, 7));
				Drawable barBackground = mContext.getResources().getDrawable(UIManager.getDrawable(mContext,	"soldevan_floatwindow_bg"));
				view.setBackgroundDrawable(barBackground);
				view.setPadding(dip2px(mContext, 13),  dip2px(mContext, 2), dip2px(mContext, 15), dip2px(mContext, 2));
			}
		}else{
			if(orientation == 1){
				Drawable barBackground = mContext.getResources().getDrawable(UIManager.getDrawable(mContext,	"soldevan_floatwindow_bg"));
				view.setBackgroundDrawable(barBackground);
				view.setPadding(dip2px(mContext, 45),  dip2px(mContext, 2), dip2px(mContext, 20), dip2px(mContext, 2));
			}else{
				Drawable barBackground = mContext.getResources().getDrawable(UIManager.getDrawable(mContext,	"soldevan_floatwindow_bg"));
				view.setBackgroundDrawable(barBackground);
				view.setPadding(dip2px(mContext, 20),  dip2px(mContext, 2), dip2px(mContext, 45), dip2px(mContext, 2));
			}
		}

		
		
		// Records the laid-out width, which stays 0 until the bar has gone through a layout pass.
		width = view.getWidth();
	}

}
