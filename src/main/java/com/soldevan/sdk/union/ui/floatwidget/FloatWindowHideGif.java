/*
 * Shows a dialog that teaches the user to hide the floating window, with a short looping frame
 * animation and cancel and hide buttons. The constructor builds the content into this view itself.
 * showDialog wraps it in an AlertDialog and starts the animation, which re-posts itself every 700
 * ms while the static isStart flag is true. Cancel, hide and the back key all go through
 * closeDialog, which stops the loop, and then tell FloatWindowSmallView whether to hide: false for
 * cancel and back, true for hide.
 */
package com.soldevan.sdk.union.ui.floatwidget;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Handler;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.soldevan.sdk.union.ui.res.UIManager;

public class FloatWindowHideGif extends LinearLayout {

	private LinearLayout view;
	private ImageView iv_gif;
	private Context mContext;
	private AlertDialog dialog;
	private int[] image_item;
	/**
	 * Static, so all instances share it; closing any dialog clears it, and every running animation
	 * loop stops on its next tick.
	 */
	public static boolean isStart = false;
	private int frameIndex = 0;
	
	public FloatWindowHideGif(Context context) {
		super(context);
		mContext = context;
		view = this;
		// Four frames in play order, with frame 03 appearing twice; the wrap at 4 in startPlay
		// assumes exactly this length.
		image_item = new int[]{
				UIManager.getDrawable(mContext, "soldevan_float_hide_gif_03"),
				UIManager.getDrawable(mContext, "soldevan_float_hide_gif_02"),
				UIManager.getDrawable(mContext, "soldevan_float_hide_gif_03"),
				UIManager.getDrawable(mContext, "soldevan_float_hide_gif_01")
		};
		initView();
	}
	
	public void initView(){
		/** 提示布局 **/
		LayoutParams layout_params = new LayoutParams(dip2px(mContext, 250), dip2px(mContext, 50));
		LinearLayout layout = new LinearLayout(mContext);
		layout.setLayoutParams(layout_params);
		
		/** logo图片 **/
		LayoutParams image_params = new LayoutParams(dip2px(mContext, 40), dip2px(mContext, 40));
		image_params.rightMargin = dip2px(mContext, 10);
		ImageView iv = new ImageView(mContext);
		iv.setImageResource(UIManager.getDrawable(mContext, "soldevan_title_bar_logo"));
		iv.setLayoutParams(image_params);
		
		/** 标题文本 **/
		TextView tv = new TextView(mContext);
		tv.setTextColor(Color.parseColor("#FFFFFF"));
		tv.setText("翻一翻可以显示/隐藏哦 !");
		tv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20);
		
		/** 总标题**/
		layout.setGravity(Gravity.CENTER);
		layout.addView(tv);
		
		/** 创建手机滚轮布局**/
		LayoutParams iv_params = new LayoutParams(dip2px(mContext, 250), dip2px(mContext, 125));
		iv_gif = new ImageView(mContext);
		iv_gif.setImageResource(UIManager.getDrawable(mContext, "soldevan_float_hide_gif_01"));
		iv_gif.setLayoutParams(iv_params);
		
		
		/** 按钮布局 **/
		LayoutParams btn_layout_params = new LayoutParams(dip2px(mContext, 250), dip2px(mContext, 50));
		// Each button has weight 1 in a row whose weightSum is 2, so each takes half of the 250 dp
		// row less its 5 dp margins; both buttons share this one LayoutParams object.
		LayoutParams btn_params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT,1f);

		LinearLayout btn_layout = new LinearLayout(mContext);
		btn_layout.setWeightSum(2);
		Button btnCancel = new Button(mContext);
		Button btnHide = new Button(mContext);
		btnCancel.setText("取消");
		btnHide.setText("隐藏");
		btnCancel.setTextColor(Color.BLACK);
		btnHide.setTextColor(Color.WHITE);
		
		btnCancel.setBackgroundResource(UIManager.getDrawable(mContext, "soldevan_button_gray"));
		btnHide.setBackgroundResource(UIManager.getDrawable(mContext, "ixunqu_button_blue"));
		
		int margins = dip2px(mContext, 5);
		btn_params.setMargins(margins, margins, margins, margins);
		btnCancel.setLayoutParams(btn_params);
		btnHide.setLayoutParams(btn_params);
		
		btn_layout.setLayoutParams(btn_layout_params);
		btn_layout.addView(btnCancel);
		btn_layout.addView(btnHide);
		
		// The 250 by 225 dp size matches the stacked children: a 50 dp header, a 125 dp image and
		// a 50 dp button row.
		LayoutParams view_params = new LayoutParams(dip2px(mContext, 250), dip2px(mContext, 225));
		view.setLayoutParams(view_params);
		view.setGravity(Gravity.CENTER);
		view.setOrientation(LinearLayout.VERTICAL);
		
		view.addView(layout);
		view.addView(iv_gif);
		view.addView(btn_layout);
		
		view.setBackgroundColor(Color.parseColor("#424242"));
		
		btnCancel.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				closeDialog();
				FloatWindowSmallView.getInstance().hideFloatWindow(false);
			}
		});
		
		btnHide.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				closeDialog();
				FloatWindowSmallView.getInstance().hideFloatWindow(true);
			}
		});
	}
	
	@SuppressLint("NewApi")
	public void showDialog(){
		// view is this, so the dialog hosts this very instance as its content.
		dialog  = new AlertDialog.Builder(mContext,AlertDialog.THEME_DEVICE_DEFAULT_LIGHT).setView(view).create();
		dialog.setOnKeyListener(keylistener);
		dialog.setCanceledOnTouchOutside(false);
		dialog.show();
		// Applied after show, once the dialog window exists, to set the width to 300 dp while
		// keeping wrap-content height.
		dialog.getWindow().setLayout(dip2px(mContext, 300), WindowManager.LayoutParams.WRAP_CONTENT);
		
		isStart = true;
		startPlay();
	}
	
	public void closeDialog(){
		// isStart and frameIndex are reset only when the dialog was actually showing.
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
			isStart = false;
			frameIndex = 0;
		}
	}
	
	public void startPlay(){
		// Each tick checks isStart before scheduling the next one, so a tick already posted when
		// closeDialog runs still swaps the image once and then stops.
		if(isStart){
			new Handler().postDelayed(new Runnable() {
				
				@Override
				public void run() {
					// Starting at 0, the image goes 03, 02, 03, 01; frameIndex then reaches 4,
					// wraps to 0 and the sequence repeats.
					iv_gif.setImageResource(image_item[frameIndex]);
					frameIndex++;
					if (frameIndex >= 4) {
						frameIndex = 0;
					}
					startPlay();
				}
			}, 700);
		}
	}

	DialogInterface.OnKeyListener keylistener = new DialogInterface.OnKeyListener() {

		@Override
		public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
			// Only a back-key event with no repeats is handled, and returning true consumes it;
			// held-key repeats and all other keys return false and get the dialog's default
			// handling.
			if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
				closeDialog();
				FloatWindowSmallView.getInstance().hideFloatWindow(false);
				return true;
			} else {
				return false;
			}
		}
	};
	
	/** 
	 * 根据手机的分辨率从 dp 的单位 转成为 px(像素) 
	 */
	public int dip2px(Context context, float dpValue) {
		final float scale = context.getResources().getDisplayMetrics().density;
		return (int) (dpValue * scale + 0.5f);
	}
}
