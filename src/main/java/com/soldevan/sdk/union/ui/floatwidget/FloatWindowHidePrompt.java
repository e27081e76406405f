/*
 * Builds a screen-wide bar whose bottom-centred inner block holds an icon and a drag-here-to-hide
 * label, and reports that block's size and position. The block is measured during construction, so
 * getViewWidth and getViewHeight work before the bar is attached. updateView switches between a
 * normal and a highlighted look. The label and icon are static, so updateView changes the most
 * recently built instance.
 */
package com.soldevan.sdk.union.ui.floatwidget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.os.Vibrator;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.soldevan.sdk.union.ui.res.UIManager;

public class FloatWindowHidePrompt extends LinearLayout {

	private static Context mContext;
	private LinearLayout layout;
	/**
	 * Static, so each new instance replaces them and updateView always acts on the latest one.
	 */
	private static TextView tv;
	private static ImageView iv;
	private int[] location;
	private Vibrator vibrator;
	private static boolean touch = false;

	public FloatWindowHidePrompt(Context context) {
		super(context);
		mContext = context;
		location = new int[2];
		initView();
	}

	@SuppressLint("NewApi")
	public void initView() {
		/** 总体view **/
		LayoutParams view_params = new LayoutParams(ScreenUtils.getScreenWidth(mContext), LayoutParams.WRAP_CONTENT);
		LinearLayout view = new LinearLayout(mContext);
		view.setBackgroundResource(UIManager.getDrawable(mContext, "soldevan_float_hide_prompt_bg"));
		view.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
		view.setLayoutParams(view_params);

		/** 主Layout view布局 **/
		LayoutParams params_layout = new LayoutParams(dip2px(mContext, 130), dip2px(mContext, 80));
		layout = new LinearLayout(mContext);
		layout.setOrientation(LinearLayout.VERTICAL);
		layout.setLayoutParams(params_layout);
		layout.setGravity(Gravity.CENTER);

		/** 控件 **/
		LayoutParams tv_params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		LayoutParams iv_params = new LayoutParams(dip2px(mContext, 50), dip2px(mContext, 50));

		/** 控件属性**/
		iv = new ImageView(mContext);
		iv.setImageResource(UIManager.getDrawable(mContext, "soldevan_float_hide_prompt_01"));
		iv.setLayoutParams(iv_params);

		tv = new TextView(mContext);
		tv.setText("拖到此处隐藏");
		tv.setGravity(Gravity.CENTER);
		tv.setLayoutParams(tv_params);

		/** 添加控件 **/
		layout.addView(iv);
		layout.addView(tv);
		view.addView(layout);

		addView(view);
		
		int w = 0;
		int h = 0;

		w = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
		h = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
		// Calling measure with UNSPECIFIED on the block itself ignores its own 130 by 80 dp params
		// and yields the natural size of its icon and label.
		layout.measure(w, h);
		
		vibrator = (Vibrator) mContext.getSystemService(Context.VIBRATOR_SERVICE);
	}

	/**
	 * 获取Layout View的宽度
	 */
	public int getViewWidth() {
		return layout.getMeasuredWidth();
	}

	/**
	 * 获取Layout View的高度
	 */
	public int getViewHeight() {
		return layout.getMeasuredHeight();
	}

	/**
	 * 获取Layout 在屏幕的x坐标
	 */
	@SuppressLint("NewApi") 
	public float getViewX() {
		// Gives only the x coordinate, and the value is meaningful only after the block has been
		// laid out on screen.
		layout.getLocationOnScreen(location);
		return location[0] ;
	}

	/**
	 * 以屏幕高度作为Layout 的y坐标
	 */
	@SuppressLint("NewApi") 
	public float getViewY() {
		// Returns the screen height, the bottom edge, rather than the block's own y position.
		return ScreenUtils.getScreenHeight(mContext);
	}

	/**
	 * 切换 TextView 的文字颜色与 ImageView 的图标
	 */
	public void updateView(boolean isUpdate) {
		// false restores white text and the first icon; true switches to orange text and the
		// second icon.
		if(!isUpdate){
			tv.setTextColor(Color.parseColor("#FFFFFF"));
			iv.setImageResource(UIManager.getDrawable(mContext, "soldevan_float_hide_prompt_01"));
		}else{
			tv.setTextColor(Color.parseColor("#FD8700"));
			iv.setImageResource(UIManager.getDrawable(mContext, "soldevan_float_hide_prompt_02"));
		}

	}

	/** 
	 * 根据手机的分辨率从 dp 的单位 转成为 px(像素) 
	 */
	public int dip2px(Context context, float dpValue) {
		final float scale = context.getResources().getDisplayMetrics().density;
		return (int) (dpValue * scale + 0.5f);
	}

}
