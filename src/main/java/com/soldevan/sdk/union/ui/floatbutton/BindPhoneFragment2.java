/*
 * Fragment form that binds a phone number to the current account: the user enters an 11-character
 * number, requests an SMS code, then submits the number and the code. The code button checks the
 * number, and sendSMSCode then starts a 45-second countdown that disables the button before asking
 * the server. The handled failure codes cancel the countdown and re-enable the button. send checks
 * both fields and calls bindTel, whose success updates AccountActivity's static phone state and
 * finishes the host activity. The view is inflated once and kept in a field, so later onCreateView
 * calls return the same view.
 */
package com.soldevan.sdk.union.ui.floatbutton;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Fragment;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.soldevan.sdk.union.account.UserAction;
import com.soldevan.sdk.union.account.UserInfo;
import com.soldevan.sdk.union.account.UserManager;
import com.soldevan.sdk.union.common.Constants;
import com.soldevan.sdk.union.common.Constants.User;
import com.soldevan.sdk.union.common.Log;
import com.soldevan.sdk.union.iapi.ICallback;
import com.soldevan.sdk.union.ui.res.UIManager;

import org.json.JSONObject;

@SuppressLint("NewApi")
public class BindPhoneFragment2 extends Fragment {
    private Activity mActivity;
    private View view;
    private TextView tv_user_name;
    private EditText etx_phone_number;  //手机号
    private EditText etx_code;  //验证码
    private Button btn_code;  //点击获取验证码

    private CountDownTimer countDownTimer;

    @Override
    @SuppressLint("NewApi")
    @SuppressWarnings("deprecation")
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The host activity is captured here and used for toasts, resource lookups and the finish
        // after a successful binding.
        mActivity = this.getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflating and wiring happen only on the first call. Later calls return the cached view
        // with its current input.
        if (view == null) {
            view = inflater.inflate(UIManager.getLayout(mActivity, "soldevan_activity_account_bind_phone"), null);
            initView();
            initData();
            initOnClick();
        }
        return view;
    }

    public void initView() {
         tv_user_name = (TextView) view.findViewById(UIManager.getID(mActivity, "soldevan_float_btn_account_bind_phone_user_name"));
         btn_code = (Button) view.findViewById(UIManager.getID(mActivity, "soldevan_float_btn_account_bind_phone_get_code"));
         etx_phone_number = (EditText) view.findViewById(UIManager.getID(mActivity, "soldevan_float_btn_account_bind_phone_number"));
         etx_code = (EditText) view.findViewById(UIManager.getID(mActivity, "soldevan_float_btn_account_bind_phone_code"));
    }
    public void initData() {
        tv_user_name.setText("您的账号：" + UserManager.getInstance().getUserInfo().getUserName());
    }

    public void send() {
        // The checks run in order and stop at the first failure. Only the length is tested, so a
        // 10-character entry such as "1380013800" is rejected, but 11 non-digits would pass.
        if(TextUtils.isEmpty(etx_phone_number.getText())) {
            Toast.makeText(mActivity, "手机号不能为空", Toast.LENGTH_SHORT).show();
            return;
        }else if(etx_phone_number.getText().length() != 11) {
            Toast.makeText(mActivity, "手机号必须为11位", Toast.LENGTH_SHORT).show();
            return;
        }else if(TextUtils.isEmpty(etx_code.getText())) {
            Toast.makeText(mActivity, "验证码不能为空", Toast.LENGTH_SHORT).show();
            return;
        }else {
            bindTel(etx_phone_number.getText().toString(), etx_code.getText().toString());
        }
    }

    public void initOnClick() {
        btn_code.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //获取验证码
                if(TextUtils.isEmpty(etx_phone_number.getText())) {
                    Toast.makeText(mActivity, "手机号不能为空", Toast.LENGTH_SHORT).show();
                    return;
                }else if(etx_phone_number.getText().length() != 11) {
                    Toast.makeText(mActivity, "手机号必须为11位", Toast.LENGTH_SHORT).show();
                    return;
                } else{
                    sendSMSCode();
                }
            }
        });
    }

    private void sendSMSCode() {
        final String telNumber = etx_phone_number.getText().toString();
        Log.i(BindPhoneFragment2.class.getSimpleName() + ", sendSMSCode telNumber: " + telNumber);
        // The countdown starts before the request, so the button is disabled while the request is
        // still pending.
        countDown();
        // The "bind" purpose is sent along with the number.
        UserAction.getInstance().requestSMSCode(telNumber, "bind", new ICallback() {
            @Override
            public void onFinished(int retCode, JSONObject data) {
                Log.i(BindPhoneFragment2.class.getSimpleName() + ", sendSMSCode retCode: " + retCode + ", data: " + data);
                // Codes not listed here cause no action. On success, the countdown keeps running
                // until it finishes.
                switch (retCode){
                    case User.SEND_SMS_CODE_SUCCESS:
                        // 成功
                        Toast.makeText(mActivity, "验证码发送成功", Toast.LENGTH_SHORT).show();
                        break;
                    case User.SEND_SMS_CODE_FAIL:
                        // 失败
                        resetGetSMSCode();
                        // Shows the server's "msg" if present, otherwise the built-in fallback
                        // text.
                        Toast.makeText(mActivity, data.optString("msg", "木有拿到验证码~"),Toast.LENGTH_SHORT).show();
                        break;
                    case Constants.INTERNAL_ERROR:
                        resetGetSMSCode();
                        Toast.makeText(mActivity, data.optString("msg", "出错啦~"), Toast.LENGTH_SHORT).show();
                        break;
                    case User.NET_WORK_REQUEST_FAIL:
                        resetGetSMSCode();
                        Toast.makeText(mActivity, data.optString("msg", "网络出错啦~"), Toast.LENGTH_SHORT).show();
                        break;
                }
            }
        });
    }

    @JavascriptInterface
    public void bindTel(final String telNumber, String smsCode) {
        Log.i("bind tel, telNumber: " + telNumber);
        UserInfo userInfo = UserManager.getInstance().getUserInfo();
        Log.i("userInfo: " + userInfo);
        // Binds the number to the user name from UserManager, using the SMS code typed by the
        // user.
        UserAction.getInstance().bindTel(userInfo.getUserName(), telNumber, smsCode, new ICallback() {
            @Override
            public void onFinished(int retCode, JSONObject data) {
                Log.i("bindTel, retCode: " + retCode + ", data: " + data);
                switch (retCode) {
                    case User.BIND_TEL_SUCCESS:
                        Toast.makeText(mActivity, "手机 绑定成功", Toast.LENGTH_LONG).show();
                        //绑定手机 返回后刷新 用户中心界面
                        AccountActivity.setBindPhoneData(telNumber);
                        // Closing the host activity returns the user to the account screen, which
                        // now shows the new status.
                        mActivity.finish();
                        break;
                    // Binding failures leave the entered values in place so the user can retry.
                    case User.BIND_TEL_FAIL: //绑定失败
                        Toast.makeText(mActivity, data.optString("msg", "绑定手机失败"), Toast.LENGTH_LONG).show();
                        break;
                    case User.NET_WORK_REQUEST_FAIL:  //网络出错
                        Toast.makeText(mActivity, data.optString("msg", "网络出错了啊.."), Toast.LENGTH_LONG).show();
                        break;
                    case Constants.INTERNAL_ERROR:
                        Toast.makeText(mActivity, data.optString("msg", "粗错啦~"), Toast.LENGTH_LONG).show();
                        break;
                }
            }
        });
    }

    /**
     * 控制发送信息倒数计时
     */
    private void countDown() {
        btn_code.setClickable(false);
        // Runs for 45000 ms with 1000 ms ticks. The label shows whole seconds by integer division,
        // so 44500 ms left shows "44秒后重发".
        countDownTimer = new CountDownTimer(45000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                btn_code.setText(millisUntilFinished / 1000 + "秒后重发");
            }

            @Override
            public void onFinish() {
                // When time runs out, the button is enabled again and labeled "重新发送" (resend).
                btn_code.setClickable(true);
                btn_code.setText("重新发送");
            }
        };
        countDownTimer.start();
    }

    private void resetGetSMSCode() {
        // This assumes countDown has already created the timer, which sendSMSCode guarantees by
        // calling it before the request.
        countDownTimer.cancel();
        btn_code.setClickable(true);
        btn_code.setText("重新发送");
    }
}
