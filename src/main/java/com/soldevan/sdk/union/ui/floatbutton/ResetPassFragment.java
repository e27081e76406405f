/*
 * Lets the logged-in user change their password. The host activity's send button calls send(),
 * which checks the three fields, and then unionChangePassword, which passes both passwords through
 * UserAction.generatePassword and sends the reset request. The old password may arrive pre-filled
 * from the host intent's "pass" extra, and the field then cannot take focus. The ICallback reports
 * the result; on success the stored user info is updated and the host activity is finished.
 */
package com.soldevan.sdk.union.ui.floatbutton;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Fragment;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.soldevan.sdk.union.UnionSDK;
import com.soldevan.sdk.union.account.UserAction;
import com.soldevan.sdk.union.account.UserInfo;
import com.soldevan.sdk.union.account.UserManager;
import com.soldevan.sdk.union.common.Constants;
import com.soldevan.sdk.union.common.Constants.User;
import com.soldevan.sdk.union.common.Log;
import com.soldevan.sdk.union.iapi.ICallback;
import com.soldevan.sdk.union.ui.res.UIManager;
import com.soldevan.sdk.union.util.Validator;

import org.json.JSONObject;

@SuppressLint("NewApi")
public class ResetPassFragment extends Fragment
{
	private Activity mActivity;
	private View view;
	private TextView tv_user_name;
	private EditText etx_old_pass , etx_new_pass , etx_new_pass_two;
	/**
	 * Empty unless the host intent has a "pass" extra; initData writes it into the old-password
	 * field.
	 */
	private String oldPass = "";
	
	@Override
	public void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		mActivity = getActivity();
	}
	
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		if(view == null)
		{
			view = inflater.inflate(UIManager.getLayout(mActivity, "soldevan_activity_account_reset_pass"), null);
			// Reads the extras of the host activity's intent, not fragment arguments.
			Bundle data = mActivity.getIntent().getExtras();
			if(data != null)
			{
				if(data.containsKey("pass"))
				{
					oldPass = data.get("pass").toString();
				}
			}
			initView();
			initData();
		}
		return view;
	}
	
	public void initView()
	{
		tv_user_name = (TextView)view.findViewById(UIManager.getID(mActivity, "soldevan_float_btn_account_reset_pass_user_name"));
		etx_old_pass = (EditText)view.findViewById(UIManager.getID(mActivity, "soldevan_float_btn_account_reset_pass_old_pass"));
		etx_new_pass = (EditText)view.findViewById(UIManager.getID(mActivity, "soldevan_float_btn_account_reset_pass_new_pass"));
		etx_new_pass_two = (EditText)view.findViewById(UIManager.getID(mActivity, "soldevan_float_btn_account_reset_pass_new_pass_two"));
	}
	
	public void initData()
	{
		tv_user_name.setText("您的账号："+UserManager.getInstance().getUserInfo().getUserName());
		// A pre-filled old password is locked by making the field unfocusable. Without the extra
		// the field stays empty and editable.
		if(!TextUtils.isEmpty(oldPass))
		{
			etx_old_pass.setFocusable(false);
		}
		etx_old_pass.setText(oldPass);
	}
	
	public void send()
	{
		// Checks run in order and stop at the first failure, with a toast each time: empty old or
		// new password, a length outside 6 to 20, new equal to old, confirmation different from
		// new, then validateInput. For example, old "abc123" with new and confirmation both
		// "abc1234" passes the first four checks.
		if(TextUtils.isEmpty(etx_old_pass.getText()) || TextUtils.isEmpty(etx_new_pass.getText()))
		{
			Toast.makeText(mActivity, "密码不能为空", Toast.LENGTH_SHORT).show();
		}
		else
		{
			if(etx_old_pass.getText().length() < 6 || etx_new_pass.getText().length() < 6 ||
					etx_old_pass.getText().length() > 20 || etx_new_pass.getText().length() > 20)
			{
				Toast.makeText(mActivity, "密码 长度 必须为6-20位", Toast.LENGTH_SHORT).show();
			}
			else if(TextUtils.equals(etx_old_pass.getText(), etx_new_pass.getText()))
			{
				Toast.makeText(mActivity, "新密码和旧密码不能相同", Toast.LENGTH_SHORT).show();
			}
			else if(!TextUtils.equals(etx_new_pass.getText(), etx_new_pass_two.getText()))
			{
				Toast.makeText(mActivity, "输入的两次密码不一致", Toast.LENGTH_SHORT).show();
			}
			else if(etx_old_pass.getText().length() >= 6 && etx_new_pass.getText().length()>= 6)
			{
				if(validateInput())
				{
					unionChangePassword( etx_old_pass.getText().toString() , etx_new_pass.getText().toString());
				}
			}
		}
	}
	
	/**
	 * Exposed to JavaScript, so a WebView bridge can call it as well as send(). The plain
	 * newPassword is captured for the success branch alongside its generated form.
	 */
	@JavascriptInterface
	public void unionChangePassword(String currentPassword, String newPassword) 
	{
		Log.i("unionChangePassword");

		UserInfo userInfo = UserManager.getInstance().getUserInfo();
		Log.i("userInfo: " + userInfo);

		String md5Password = UserAction.getInstance().generatePassword(currentPassword);
		String md5NewPassword = UserAction.getInstance().generatePassword(newPassword);

		// The result arrives through ICallback.onFinished with a return code and a JSON object
		// whose optional msg overrides each default toast text.
		UserAction.getInstance().unionResetPassword(userInfo.getUserName(), 
				md5Password, md5NewPassword, new ICallback() {

					@Override
					public void onFinished(int retCode, JSONObject data) {
						Log.i("unionChangePassword, retCode: " + retCode
								+ ", data: " + data);
						switch (retCode) {
						// Success: The stored user info gets the new hashed
						// password, AccountActivity receives the plain one, and the host activity
						// closes.
						case User.RESET_PASSWORD_SUCCESS:
							// Toasts use the SDK's init context rather than mActivity, which is
							// finished right after in this branch.
							Toast.makeText(
									UnionSDK.getInstance().getInitContext(),
									data.optString("msg", "修改密码成功"), Toast.LENGTH_LONG)
									.show();
							UserInfo newInfo = UserManager.getInstance().getUserInfo();
							newInfo.setPassword(md5NewPassword);
							UserManager.getInstance().storeUserInfo(UnionSDK.getInstance().getInitContext(), newInfo, newPassword);
							AccountActivity.setNewPass(newPassword);
							mActivity.finish();
							break;

						// The failures only show the server message, or a default text.
						// Any other code is ignored silently.
						case User.RESET_PASSWORD_FAIL:
							Toast.makeText(
									UnionSDK.getInstance().getInitContext(),
									data.optString("msg", "修改密码失败"), Toast.LENGTH_LONG)
									.show();
							break;
						case Constants.INTERNAL_ERROR:
							Toast.makeText(
									UnionSDK.getInstance().getInitContext(),
									data.optString("msg", "粗错鸟~"), Toast.LENGTH_LONG)
									.show();
							break;
						case User.NET_WORK_REQUEST_FAIL:
							Toast.makeText(
									UnionSDK.getInstance().getInitContext(),
									data.optString("msg", "网络出错了啊.."), Toast.LENGTH_LONG)
									.show();
							break;
						default:
							break;
						}
					}
				});
	}
	
	private boolean validateInput(){
		// A second pass over the old and new passwords. Trimmed emptiness rejects input that is
		// all spaces; six spaces pass the length check in send() but fail here. Then
		// Validator.validatePassword checks the old password before the new one, and the first
		// failure shows a toast and returns false.
		String sOldPass = etx_old_pass.getText().toString();
		String sNewPass = etx_new_pass.getText().toString();
		if (sOldPass == null || sOldPass.trim().isEmpty()
				|| sNewPass == null || sNewPass.trim().isEmpty())
		{
			Toast.makeText(mActivity, "密码不能为空~", Toast.LENGTH_SHORT)
					.show();
			return false;
		}

		if (!Validator.validatePassword(sOldPass))
		{
			Toast.makeText(mActivity, "旧密码有误或包含非法字符~",
					Toast.LENGTH_SHORT).show();
			return false;
		}

		if (!Validator.validatePassword(sNewPass))
		{
			Toast.makeText(mActivity, "新密码有误或包含非法字符~",
					Toast.LENGTH_SHORT).show();
			return false;
		}
		return true;
	}
}
