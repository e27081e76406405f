/*
 * Shows the real-name verification form for the current account inside a fragment. The view is
 * inflated once, and the name and ID-card fields are prefilled from the hosting activity's intent
 * extras. Long-pressing two labels copies text to the clipboard. send checks the fields locally,
 * using isIDCard for the format, then passes the user name, real name, ID number and stored
 * password to UserAction.realName. On success it hands the entered values to AccountActivity and
 * closes the activity. onCreate must run first because every later step uses mActivity.
 */
package com.soldevan.sdk.union.ui.floatbutton;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Fragment;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.soldevan.sdk.union.account.UserAction;
import com.soldevan.sdk.union.account.UserManager;
import com.soldevan.sdk.union.common.Constants.User;
import com.soldevan.sdk.union.iapi.ICallback;
import com.soldevan.sdk.union.ui.res.UIManager;

import java.util.regex.Pattern;

import org.json.JSONObject;

/**
 * 实名认证
 */
@SuppressLint("NewApi")
public class RnCertificationFragment extends Fragment {
	/**
	 * Inflated layout, kept so that repeated onCreateView calls reuse it instead of inflating and
	 * wiring it again.
	 */
	private View view;
	private Activity mActivity;
	private EditText etx_name,etx_number;
	private TextView tv_name,tv_id_card,tv_user_name;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mActivity = this.getActivity();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,  
			Bundle savedInstanceState) {
		// Only the first call inflates and runs the three init steps, and initView must come first
		// because the other two use the views it looks up.
		if (view == null) {
			// Inflated with a null parent, so the layout params of the container are not applied
			// and the view is not attached here.
			view = inflater.inflate(UIManager.getLayout(mActivity, "soldevan_activity_account_real_name"), null);
			initView();
			initData();
			initOnClick();
		}
		return view;
	}

	public void initView(){
		tv_user_name = (TextView) view.findViewById(UIManager.getID(mActivity, "soldevan_float_btn_account_reset_pass_user_name"));
		tv_name = (TextView) view.findViewById(UIManager.getID(mActivity, "soldevan_real_name_name"));
		tv_id_card = (TextView) view.findViewById(UIManager.getID(mActivity, "soldevan_real_name_id_card"));
		etx_name = (EditText) view.findViewById(UIManager.getID(mActivity, "soldevan_float_btn_account_real_name_name"));
		etx_number = (EditText) view.findViewById(UIManager.getID(mActivity, "soldevan_float_btn_account_real_name_number"));
	}

	/**
	 * Default to empty strings, so the fields end up blank when the extras are missing or lack a
	 * key.
	 */
	private String name = "",id_card = "";
	public void initData(){
		// 显示 账号
		tv_user_name.setText("您的账号："+UserManager.getInstance().getUserInfo().getUserName());
		Bundle bundle = mActivity.getIntent().getExtras();
		if (bundle != null) { 
			// bundle.get returns null for an absent key, so toString throws and the exception is
			// caught. Because name is read first, a missing name also leaves id_card unread.
			try{
				name = bundle.get("name").toString();
				id_card = bundle.get("id_card").toString();
			}catch (Exception e){
				e.printStackTrace();
			}
		}
		if (!TextUtils.isEmpty("name") && !TextUtils.isEmpty("id_card")) {
			etx_name.setText(name); etx_number.setText(id_card);
		}
	}
	
	public void initOnClick(){
		// Fetched once and captured by both long-click listeners.
		final ClipboardManager clipboard = (ClipboardManager) mActivity.getSystemService(Context.CLIPBOARD_SERVICE);
		tv_name.setOnLongClickListener(new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
				clipboard.setText("张三");
				Toast.makeText(mActivity, "已复制 姓名", Toast.LENGTH_SHORT).show();
				// Returning false leaves the long press unconsumed, so the view's normal click
				// handling may still run after it.
				return false;
			}
		});
		tv_id_card.setOnLongClickListener(new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
				clipboard.setText("440106198101010155");
				Toast.makeText(mActivity, "已复制 身份证", Toast.LENGTH_SHORT).show();
				return false;
			}
		});
	}
	

	public void send(){
		// Checks run in the order empty name, empty ID number, then ID format, and the first
		// failure shows its toast and returns, so no request is sent.
		if (TextUtils.isEmpty(etx_name.getText().toString())) {
			Toast.makeText(mActivity, "姓名不能为 空", Toast.LENGTH_SHORT).show();
			return;
		} else if (TextUtils.isEmpty(etx_number.getText().toString())) {
			Toast.makeText(mActivity, "身份证不能为 空", Toast.LENGTH_SHORT).show();
			return;
		} else if (!isIDCard(etx_number.getText().toString())) {
			Toast.makeText(mActivity, "身份证格式不正确", Toast.LENGTH_SHORT).show();
			return;
		}

		// The account name and password come from the current UserManager user info, not from the
		// form.
		UserAction.getInstance().realName(UserManager.getInstance().getUserInfo().getUserName(),
				etx_name.getText().toString(),
				etx_number.getText().toString(),
				UserManager.getInstance().getUserInfo().getPassword(), new ICallback() {
					@Override
					public void onFinished(int retCode, JSONObject data) {
						// Only REAL_NAME_SUCCESS counts as success. Any other code shows a failure toast
						// with the server's msg appended.
						if (retCode == User.REAL_NAME_SUCCESS) {// 身份证信息保存成功
							Toast.makeText(mActivity, "认证成功", Toast.LENGTH_SHORT).show();
							AccountActivity.setRealNameData(etx_name.getText().toString(),
									etx_number.getText().toString());
							mActivity.finish();
						} else {
							String msg = "";
							// data may be null on failure; optString would then throw, the catch
							// swallows it, and the toast shows only the bare failure text.
							try {
								msg = data.optString("msg", "");
							} catch (Exception e) {
							}
							Toast.makeText(mActivity, "认证失败" + msg, Toast.LENGTH_SHORT).show();
						}
					}
				});
	}
	
	/* 身份证格式有两种：
            １５位：数字组成，不能出现字母
            １８位：前１７位是数字，最后一位可能为数字或者字符串Ｘ
    */    
    public final static String REGEX_ID_CARD = "(^\\d{15}$)|(^\\d{17}([0-9]|X)$)";
    /**  
	 * 判断字符串是否为身份证格式
	 * @param idCard 要匹配的字符串  
	 * @return 是否匹配  
	 */    
    public static boolean isIDCard(String idCard){
        // Pattern.matches needs the whole string to match, so 15 digits passes and 17 digits plus
        // X passes, but a lowercase x or 16 digits fails.
        return Pattern.matches(REGEX_ID_CARD, idCard);
    }
}
