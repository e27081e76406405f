/*
 * Account registration screen. The refresh button asks the server for a quick account; its name
 * and password fill the input fields. Submitting checks the agreement box and validates the input.
 * It then registers with the hashed password and, on success, sets a SharedPreferences flag, saves
 * a screenshot and passes the plain credentials to SignUpPromptFragment. It then logs in
 * automatically and reports the result through ActivityContainer's login callback. isPointS tells
 * the server whether the name is an unedited quick account, by comparing the typed name with the
 * last name the server issued.
 */
package com.soldevan.sdk.union.ui;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.soldevan.sdk.union.account.UserAction;
import com.soldevan.sdk.union.account.UserInfo;
import com.soldevan.sdk.union.account.UserManager;
import com.soldevan.sdk.union.common.Constants.User;
import com.soldevan.sdk.union.common.Log;
import com.soldevan.sdk.union.common.MyCommon;
import com.soldevan.sdk.union.database.PersonService;
import com.soldevan.sdk.union.iapi.ICallback;
import com.soldevan.sdk.union.ui.res.UIManager;
import com.soldevan.sdk.union.util.Validator;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * 注册
 * 
 */
public class SignUpFragment extends BaseFragment implements View.OnClickListener,
		TextWatcher {

	private View view;
	private TextView  btn_login, btn_tel_signUp;
	/**
	 * These view fields are static, so they refer to the views of the most recently created
	 * instance.
	 */
	private static CheckBox cbxProtocol; 					// 签署用户协议
	private static TextView txvProtocol;
	private static EditText etxUserName, etxPassword; 		// 账号、密码输入框
	private static Button btn_refresh, btn_close, btnOk; 	// 账号刷新、密码清除、注册按钮
	
	/**
	 * Set from the result of saveScreenShot after a successful sign-up; screenShots reads it once
	 * the automatic login succeeds.
	 */
	private boolean isScreenShots = false;	//是否保存
	/**
	 * The last server-issued name; it stays null until a quick fetch succeeds, and in that case
	 * isPointS returns false.
	 */
	private String quickUserName;						//快速注册获取的账号
	private String userName; 						// 输入的用户名
	private String password;						// 输入的密码
	private String md5Password;						// 加密后的密码
	/**
	 * Blocks overlapping quick-info requests; the callback clears it on both success and failure.
	 */
	private boolean isGetSignUpInfo = false;		// 是否正在获取注册信息
	private ProgressDialog dialog; 					// 提交注册请求时等待对话框
	/**
	 * A static copy of the host activity, used to read and write the "already registered" flag.
	 */
	private static Activity mActivity; 				// 用于读写注册信息拉取标志
	
	public SignUpFragment() {
		
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Assigned before initData, because initData reads the flag through mActivity.
		mActivity = activity; 
		view = inflater.inflate(UIManager.getLayout(activity, "soldevan_fragment_sign_up"), container, false);
		initView();
		initData();
		return view;
	}
	
	
	private void initView(){
		
		etxUserName = (EditText) view.findViewById(UIManager.getID(activity, "soldevan_etx_user_name"));
		etxPassword = (EditText) view.findViewById(UIManager.getID(activity, "soldevan_etx_user_pass"));
		btn_refresh = (Button)   view.findViewById(UIManager.getID(activity, "soldevan_btn_refresh"));
		btn_close   = (Button)   view.findViewById(UIManager.getID(activity, "soldevan_btn_close"));
		btnOk       = (Button)   view.findViewById(UIManager.getID(activity, "soldevan_btn_ok"));
		cbxProtocol = (CheckBox) view.findViewById(UIManager.getID(activity, "soldevan_checkbox_protocol"));
		txvProtocol = (TextView) view.findViewById(UIManager.getID(activity, "soldevan_tv_protocol"));
		btn_login 	= (TextView)  view.findViewById(UIManager.getID(activity, "soldevan_btn_user_login"));
		btn_tel_signUp = (TextView)  view.findViewById(UIManager.getID(activity, "soldevan_btn_tel_signup"));
		
		btn_refresh.setOnClickListener(this);
		btn_close.setOnClickListener(this);
		btnOk.setOnClickListener(this);
		txvProtocol.setOnClickListener(this);
		btn_login.setOnClickListener(this);
		btn_tel_signUp.setOnClickListener(this);
		
		etxUserName.addTextChangedListener(this);
		etxPassword.addTextChangedListener(this);
	}
	
	private void initData(){
		PersonService personService = new PersonService(activity);
		List<Map<String, Object>> user_list = personService.checkUserInfo("user",null,null);
		
		// The fetch starts automatically only when no local user records exist and the flag is
		// still 0. saveSignUpInfo writes 1 only after a successful registration.
		if(user_list.size()<=0 && SignUpFragment.readSignUpInfo(mActivity)==0){
			// performClick goes through onClick, so the isGetSignUpInfo guard also applies to this
			// automatic fetch.
			btn_refresh.performClick();
		}
	}
	
	/**
	 * 按钮点击事件
	 */
	@Override
	public void onClick(View v) {
		int id = v.getId();
		if(id==btn_refresh.getId()){				//获取账号和密码
			getQuickSignUpInfo();
		}
		if(id==btnOk.getId()){							//完成注册并自动登录
			if(cbxProtocol.isChecked()){
				if(validateInput() && Validator.validateUserName(etxUserName.getText().toString(),isPointS()) && Validator.validatePassword(etxPassword.getText().toString())){
					signUp();
				}
			}else{
				MyCommon.showText(activity, "请先勾选用户协议");
			}
		}
		
		if(id==btn_close.getId()){
			etxPassword.setText("");
		}
		
		if(id==txvProtocol.getId()){				//打开用户协议
			ActivityContainer.invokeAction(activity, ActionType.PROTOCOL, null, null);
		}
		
		if(id==btn_login.getId()){					//转到用户登录界面
			fragmentChange.onFragmentChange(FragmentID.LOGIN_FRAGMENT, null);
		}
				
		if(id==btn_tel_signUp.getId()){					//转到手机注册界面
			fragmentChange.onFragmentChange(FragmentID.TEL_SIGN_UP_FRAGMENT, null);
		}
		
	}
	
	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {

	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {

	}

	@Override
	public void afterTextChanged(Editable s) {
		// A change in either field refreshes both cached values. userName feeds isPointS and the
		// screenshot file name. The clear button shows only while the password is non-empty.
		userName = etxUserName.getText().toString();
		password = etxPassword.getText().toString();
		
		if (TextUtils.isEmpty(password)) {
			btn_close.setVisibility(View.INVISIBLE);
		} else {
			btn_close.setVisibility(View.VISIBLE);
		}
	}
	
	/**
	 * 获取快速注册信息
	 */
	private void getQuickSignUpInfo() {
		if (isGetSignUpInfo) {
			return;
		}
		isGetSignUpInfo = true;
		// The refresh icon spins around its centre, one turn per 1.5 s and repeating without end
		// (-1), until the callback cancels it.
		final RotateAnimation rotate = new RotateAnimation(0, 360,
				Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF,
				0.5f);
		LinearInterpolator lin = new LinearInterpolator();
		rotate.setInterpolator(lin);
		rotate.setDuration(1500);// 设置动画持续周期
		rotate.setRepeatCount(-1);// 设置重复次数
		rotate.setFillAfter(true);// 动画执行完后是否停留在执行完的状态
		rotate.setStartOffset(10);// 执行前的等待时间
		btn_refresh.setAnimation(rotate);

		UserAction.getInstance().getQuickSignUpInfo(new ICallback() {
			@Override
			public void onFinished(int retCode, JSONObject data) {
				Log.i("retCode=" + retCode + ", json=" + data);
				if (retCode == User.SIGN_UP_SUCCESS) {
					Log.i("get sign up user name, password success");
					// optString yields "" for a missing key, so a success reply without these keys
					// empties the fields. setText fires afterTextChanged, which copies the new
					// name into userName for isPointS.
					String name = data.optString("user_name");
					String pass = data.optString("password");
					
					quickUserName = name;

					etxUserName.setText(name);
					etxPassword.setText(pass);
				} else {
					Log.i("get sign up user name, password fail");
					String info = "~注册异常~";
					// The fallback message is kept when data is null or has no "msg" key.
					if (data != null) {
						info = data.optString("msg", info);
					}
					MyCommon.showText(activity, info);
				}
				isGetSignUpInfo = false;
				rotate.cancel();
			}
		});
	}
	
	/**
	 * 输入验证
	 * @return
	 */
	private boolean validateInput() {
		// The checks run in order, and the first failure shows its message and returns false. They
		// are: empty name, empty password, name length 6 to 14, password length 6 to 20, then the
		// character rules. Lengths are measured on the untrimmed text, so "abcde" (5) is rejected.
		Log.i("validateInput");
		String userName = etxUserName.getText().toString();
		String password = etxPassword.getText().toString();
		if (userName == null || userName.trim().isEmpty()) {
			MyCommon.showText(activity, "用户名是空滴~");
			return false;
		}

		if (password == null || password.trim().isEmpty()) {
			MyCommon.showText(activity, "密码还木有填~");
			return false;
		}
		if (userName.length() < 6 || userName.length() > 14) {
			MyCommon.showText(activity, "账号长度 必须 6~14位");
			return false;
		}

		if (password.length() < 6 || password.length() > 20) {
			MyCommon.showText(activity, "密码长度 必须6~20位");
			return false;
		}

		if (!Validator.validateUserName(userName,isPointS())) {
			MyCommon.showText(activity, "用户名包含特殊字符~");
			return false;
		}    

		if (!Validator.validatePassword(password)) {
			MyCommon.showText(activity, "密码包含非法字符~");
			return false;
		}

		return true;
	}

	/**
	 * 注册
	 */
	private void signUp() {
		// The dialog cannot be cancelled by the user, and the button stays unclickable until
		// closeDialog runs.
		dialog = ProgressDialog.show(activity, null, "正在注册中，请稍候……", true, false);
		btnOk.setClickable(false);
		userName = etxUserName.getText().toString().trim();
		password = etxPassword.getText().toString().trim();
		// Only the hash is sent to the server; the trimmed plain password is kept so the prompt
		// screen can display it.
		md5Password = UserAction.getInstance().generatePassword(password);
		
		UserAction.getInstance().signUp(userName, md5Password, isPointS(),
				new ICallback() {
					@Override
					public void onFinished(int retCode, JSONObject json) {
						Log.i("sign up onFinished, retCode: " + retCode
								+ ", json: " + json);
						if (retCode == User.SIGN_UP_SUCCESS) {
							// Writing 1 stops initData from fetching a quick account when this
							// screen opens again.
							saveSignUpInfo(1, mActivity);
							
							// Captured while this screen is still shown, before autoLogin finishes
							// the activity; the outcome decides whether screenShots later acts.
							isScreenShots = saveScreenShot();
							//保存账号和密码，显示
							SignUpPromptFragment.signUpInfo(userName, password);
							autoLogin(userName, md5Password);
						} else {
							String msg = null;
							if(json!=null && json.has("msg")){
								msg = json.optString("msg");
							}
							if (!TextUtils.isEmpty(msg)) {
								MyCommon.showText(activity, msg);
							} else {
								MyCommon.showText(activity, "注册失败");
							}
							closeDialog();
						}
					}
				});
	}
	
	/**
	 * 注册后自动登录
	 * @param userName
	 * @param password
	 */
	private void autoLogin(final String userName, final String password) {
		// The user record is stored whatever the login result. It holds the hashed password and
		// the status STATUS_LOGINED, plus the trimmed field text as the third argument. The
		// activity is finished before the success window and the login callback run.
		UserAction.getInstance().login(userName, password, new ICallback() {
			@Override
			public void onFinished(int retCode, JSONObject json) {
				Log.i("autoLogin, retCode=" + retCode + ", json=" + json);
				UserInfo userInfo = new UserInfo();
				userInfo.setUserName(userName);
				userInfo.setPassword(password);
				userInfo.setStatus(User.STATUS_LOGINED);
				UserManager.getInstance().storeUserInfo(activity, userInfo, etxPassword.getText().toString().trim());
				
				activity.finish();     
				// On success, the success window and the screenshot action run, then LOGIN_SUCCESS
				// is forwarded with the server's json. Otherwise LOGIN_FAIL is reported with a
				// locally built message.
				if (retCode == User.LOGIN_SUCCESS) {
					// 显示登录成功窗口
					ActivityContainer.getLoginFragment().getUserFragment().loginSuccessWindow();
					
					//注册后截屏
					screenShots();
					
					//回调
					ActivityContainer.getLoginCallback().onFinished(User.LOGIN_SUCCESS, json);
				} else {
					MyCommon.showText(activity, "注册完成，但自动登录失败");
					ActivityContainer.getLoginCallback().onFinished(User.LOGIN_FAIL, MyCommon.jsonMsg("注册成功,但登录失败"));
				}
				closeDialog();
			}
		});
	}
	
	/**
	 * 关闭等待框
	 */
	private void closeDialog(){
		// The button is re-enabled only if the dialog is still showing.
		if (dialog != null && dialog.isShowing()) {
			dialog.cancel();
			btnOk.setClickable(true);
		}
	}
	
	/**
	 * 显示登录成功后回调的截屏图片
	 */
	private void screenShots(){
		// Acts only when saveScreenShot returned true for this registration.
		if(isScreenShots){
			ActivityContainer.invokeAction(activity, ActionType.SCREEN_SHOTS, null, null);
		}
	}
	
	/**
	 * 保存当前屏幕截图
	 * @return
	 */
	private boolean saveScreenShot(){
		// Draws the window's decor view into an ARGB_8888 bitmap of the same size and writes it as
		// <userName>.png under DCIM/Camera on external storage, creating the folder if needed.
		String path = Environment.getExternalStorageDirectory() + "/DCIM/Camera/";
        //先截屏
        View v = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        v.draw(canvas);
        File savePath = new File(path,userName + ".png");
        File file = new File(path);
        if (!file.exists()) {
        	file.mkdirs();
        }
        FileOutputStream out = null;
        try {
            // Writes only when the canonical parent of the target equals the folder itself; a name
            // such as "../x" resolves elsewhere, and the method then returns false without
            // writing.
            File parent = savePath.getCanonicalFile().getParentFile();
            if (parent == null || !parent.equals(file.getCanonicalFile())) {
                return false;
            }
            out = new FileOutputStream(savePath);
            // PNG is lossless, so the quality value 90 has no effect on the output.
            boolean isSave = bitmap.compress(Bitmap.CompressFormat.PNG, 90, out);
            if (isSave) {
                out.flush();
                out.close();
                // The media scanner broadcast lets gallery apps index the new file.
                Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                Uri uri = Uri.fromFile(savePath);
                intent.setData(uri);
                activity.sendBroadcast(intent);
                return true;
            } else {
               return false;
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
       return false;
    }
	
	/**
	 * 判断当前账号是否为未经修改的快速注册账号（以.s结尾）
	 * @return
	 */
	private boolean isPointS() {
		// Returns true only when the last quick name ends in ".s" and the current input equals it
		// exactly. For example, with the quick name "ab12cd.s", unchanged input gives true, while
		// "ab12cd.sx" or any other edit gives false.
		if(!TextUtils.isEmpty(quickUserName) && quickUserName.length()>0){
			String pointS= quickUserName.substring(quickUserName.length()-2,quickUserName.length());
		
			if(pointS.equals(".s")){
				//排除是否是手动编辑的账号
				if(!userName.equals(quickUserName)){
					return false;
				}else{
					return true;
				}
			}else{
				return false;
			}
		}else{
			return false;
		}
	}
		
	/**
	 * 标志注册信息是否拉取
	 * @param mark
	 * @param activity
	 */
	public static void saveSignUpInfo(int mark,Activity activity) {
		// A single int under "isGetSignUpInfo" in the private "SignUpInfo" preferences; commit
		// writes it synchronously.
		SharedPreferences share = activity.getSharedPreferences("SignUpInfo",Context.MODE_PRIVATE);
		SharedPreferences.Editor edit = share.edit();
		edit.putInt("isGetSignUpInfo", mark);
		edit.commit();
	}
	
	/**
	 * 读取注册信息是否拉取
	 * @param activity
	 * @return
	 */
	public static int readSignUpInfo(Activity activity) {
		SharedPreferences share = activity.getSharedPreferences("SignUpInfo",Context.MODE_PRIVATE);
		// Returns 0 when the key has never been written.
		int mark = share.getInt("isGetSignUpInfo", 0);
		return mark;
	}
}
