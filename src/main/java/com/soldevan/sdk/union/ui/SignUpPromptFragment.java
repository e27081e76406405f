/*
 * Shows the credentials handed over through signUpInfo and counts down from 5 on the OK button.
 * Either a tap or the countdown reaching zero finishes the activity, sets isLogin back to true and
 * shows the bulletin. isFinish makes sure that happens only once.
 */
package com.soldevan.sdk.union.ui;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.soldevan.sdk.union.ui.res.UIManager;

/**
 * 快速注册完成后，显示注册信息提示窗口
 */
public class SignUpPromptFragment extends BaseFragment implements View.OnClickListener {

	private Button btn_ok;
	private TextView tv_name;
	private TextView tv_pass;
	/**
	 * Static, filled by signUpInfo before this screen is shown; if it was never set, the text
	 * reads "null".
	 */
	private static String my_name;
	private static String my_pass;
	
	private boolean isFinish = false;  //防止倒计时完成和btn_ok按钮同时执行
	private int number = 5;
	
	/**
	 * False while this prompt is on screen, and true again once it is left.
	 */
	public static boolean isLogin = true;  // 是否登陆界面
	
	@SuppressLint("NewApi")
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(UIManager
				.getLayout(activity, "soldevan_fragment_sign_up_prompt"), container, false);
		isLogin = false;
		btn_ok = (Button) view.findViewById(UIManager.getID(activity, "soldevan_sign_up_btn_ok"));
		btn_ok.setOnClickListener(this);
		tv_name = (TextView) view.findViewById(UIManager.getID(activity, "soldevan_sign_up_tv_name"));
		tv_pass = (TextView) view.findViewById(UIManager.getID(activity, "soldevan_sign_up_tv_pass"));
		
		tv_name.setText("账号："+my_name);
		tv_pass.setText("密码："+my_pass);
		btn_ok.setText("进入游戏 ("+number+")");
		
		//倒计时
		update();
		
		return view;
	}

	@Override
	public void onClick(View view) {
		int id = view.getId();
		if(id==btn_ok.getId()){
			if (!isFinish) {
				isFinish = true;
				activity.finish();
				isLogin = true;
				BulletinFragment.showBulletin(activity);
	        }
		}
	}
	
	/**
	 * 接收账号和密码
	 * @param name
	 * @param pass
	 */
	public static void signUpInfo(String name,String pass){
		my_name = name;
		my_pass = pass;
	}
	
	/**
     * 倒计时
     */
	private void update(){
		// Each tick runs one second later on the creating thread and posts the next. Starting from
		// 5, the label shows 4, 3, 2, 1 and then 0, and the fifth tick finishes the screen after
		// about five seconds.
		new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // 已通过按钮结束时停止倒计时
                if (isFinish) {
                    return;
                }
                number--;
                btn_ok.setText("进入游戏(" + number + ")");

                //倒计时完成
                if (number <= 0 && !isFinish) {
                    isFinish = true;
                    activity.finish();
                    isLogin = true;
                    BulletinFragment.showBulletin(activity);
                } else {
                    update();
                }
            }
        }, 1000);  //每秒触发一次
	}
}
