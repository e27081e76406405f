/*
 * Single shared entry point for payments. The map overload checks the user's token and identity,
 * stores the caller's callback and params, marks a payment busy and launches PayActivity with the
 * order JSON or WebViewActivity with a pay URL, as SDKManager chooses. That screen then calls the
 * PayType overload, which asks PayFactory for an IPay, keeps it in iPay and starts it.
 * onActivityResult and onResume forward lifecycle events to that stored IPay. The busy flag blocks
 * new launches until setIsPay(false) clears it, and payCallback is the callback the screens use to
 * report the final result.
 */
package com.soldevan.sdk.union.pay;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.widget.Toast;

import com.soldevan.sdk.union.SDKManager;
import com.soldevan.sdk.union.account.UserManager;
import com.soldevan.sdk.union.common.Constants.Pay;
import com.soldevan.sdk.union.common.Log;
import com.soldevan.sdk.union.common.MyCommon;
import com.soldevan.sdk.union.iapi.ICallback;
import com.soldevan.sdk.union.pay.product.IPay;
import com.soldevan.sdk.union.ui.webview.JavaInterface;
import com.soldevan.sdk.union.ui.webview.WebViewActivity;
import com.soldevan.sdk.union.util.HttpParam;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class PayManager {

    /**
     * Created eagerly; the private constructor keeps this the only instance.
     */
    private static PayManager instance = new PayManager();

    private PayManager() { }

    public static PayManager getInstance() {
        return instance;
    }

    /**
     * Busy flag, separate from PayActivity's own static flag; set only by the map overload after
     * all checks pass and cleared only through setIsPay.
     */
    private boolean isPay = false;

    public void setIsPay(boolean isPay) {
        this.isPay = isPay;
    }

    private HashMap<String, Object> basicParams;
    private ICallback               payCallback;
    private IPay                    iPay;


    public void invokePay(Activity context, final HashMap<String, Object> params, final ICallback callback){
        // Checked first, so a rejected repeat call leaves the first payment's callback and params.
        if(isPay){
            Log.e("当前正在支付中 , 禁止多次打开支付界面");
            return;
        }
        this.payCallback            = callback;
        this.basicParams            = params;
        Log.d(withoutToken(params));
        // A non-null ACCESS_TOKEN entry is a precondition; its value is then replaced by the
        // logged-in user's current token, so the caller's value only signals presence. The
        // caller's map is modified in place.
        if (params.containsKey(PayParams.ACCESS_TOKEN) && params.get(PayParams.ACCESS_TOKEN)!=null) {
             params.put(PayParams.ACCESS_TOKEN, UserManager.getInstance().getUserInfo().getAccessToken());
        }else{
             error(context,"用户 Token 为空，请重新登陆",callback);
             return;
        }
        String token = (String) params.get(PayParams.ACCESS_TOKEN);
        String u_name = UserManager.getInstance().getUserInfo().getUserName();
        String user_id = UserManager.getInstance().getUserInfo().getUid();
        // The token, user name and uid must all be non-empty. Otherwise the callback gets failure
        // (PAY_FAIL) and nothing is launched.
        if (TextUtils.isEmpty(token) || TextUtils.isEmpty(u_name)||TextUtils.isEmpty(user_id)){
            error(context,"用户信息异常，请重新登陆",callback);
            return;
        }
        // Writes back the same token as text; after the check above it is never null or empty.
        UserManager.getInstance().getUserInfo().setAccessToken(params.get(PayParams.ACCESS_TOKEN)+"");
        // The params are handed to JavaInterface before either screen starts.
        setPayParams(params);
        // Set only after every check passes, so a rejected call does not block the next one.
        isPay = true;

        // Query string for the web pay page, built from the order's type, rate, amount and product
        // name plus the user name and SDK version fields; it is used only when WebViewActivity is
        // launched.
        String payurl = "https://ipay.example/index/pay?" +
                PayParams.TYPE + "=" + params.get(PayParams.TYPE) + "&" +
                PayParams.RATE + "=" + params.get(PayParams.RATE) + "&" +
                PayParams.AMOUNT + "="+ params.get(PayParams.AMOUNT) + "&"+
                PayParams.PRODUCT_NAME + "=" + params.get(PayParams.PRODUCT_NAME) + "&"+
                "userName" + "="+ UserManager.getInstance().getUserInfo().getUserName() + "&"+
                "sdk_version" + "=" + "3.0" + "&" +
                "sdk_type" + "=" + "xqsdk" + "&" +
                "my_sdk_version" + "=" + SDKManager.getInstance().getMySDKVersion();

        // SDKManager's flag selects the native PayActivity, which gets only the order JSON;
        // otherwise the web page gets both the URL and the params.
        if(SDKManager.getIsPayActivity()){
            Intent intent = new Intent(context, PayActivity.class);
            intent.putExtra(PayActivity.ORDER_INFO, HttpParam.map2JsonString(params));
            context.startActivity(intent);
        }else{
            Intent intent = new Intent(context, WebViewActivity.class);
            Log.i("pay call , user info: " + UserManager.getInstance().getUserInfo());
            Log.i("pay url: " + payurl);
            Log.i("启动WebViewActivity..................................................");
            intent.putExtra(WebViewActivity.PARAM_URL, payurl);
            intent.putExtra(WebViewActivity.BASIC_PARAMS, HttpParam.map2JsonString(params));

            context.startActivity(intent);
        }
    }

    private void setPayParams(HashMap<String, Object> params){
        Log.i("pay params: " + withoutToken(params));
        JavaInterface.setPayParams(HttpParam.map2JsonString(params).toString());
    }

    // 日志输出用：去掉用户 token 的参数副本
    private static String withoutToken(HashMap<String, Object> params) {
        // Works on a copy, so removing the token for logging leaves the caller's map intact.
        HashMap<String, Object> copy = new HashMap<String, Object>(params);
        copy.remove(PayParams.ACCESS_TOKEN);
        return copy.toString();
    }

    public ICallback getPayCallback() {
        return payCallback;
    }

    /**
     * 调起第三方支付
     *
     * @param context 上下文
     * @param payType {@link PayFactory.PayType} 支付类型
     * @param params Json类型
     * @param callback {@link ICallback} 支付回调函数
     */
    public void invokePay(final Activity context, final PayFactory.PayType payType, final JSONObject params, final ICallback callback) {
        // Ignored while the busy flag is set; PayActivity clears it one second after it opens.
        if (isPay) return; // 以防万一

        Log.i(this.getClass().getSimpleName() + ", invokePay(context, payType, prams), payType: " + payType + ", params: " + (params == null ? null : withoutToken(HttpParam.jsonToMap(params))));
        // Stored so that onActivityResult and onResume reach the same implementation; PayFactory
        // returns null for types without an implementation.
        iPay = PayFactory.getInstance().getPay(payType);

        if (iPay != null) {
            // In the web path the context must be a WebViewActivity, and the params argument is
            // replaced by the params that activity holds.
            if (SDKManager.getIsPayActivity()) {
                Log.d(withoutToken(HttpParam.jsonToMap(params)));
                iPay.invokePay(context, HttpParam.jsonToMap(params), callback);
            } else {
                Log.d(((WebViewActivity)context).getPayParams().toString());
                iPay.invokePay(context, ((WebViewActivity)context).getPayParams() , callback);
            }
        } else {
            // No callback is made for an unsupported type.
            Toast.makeText(context, "不支持的支付类型", Toast.LENGTH_SHORT).show();
            Log.e("invalid pay type");
        }
    }

    /**
     * 支付 onActivityResult 回调
     */
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        if (iPay != null) {
            iPay.onActivityResult(activity, requestCode, resultCode, data);
        }
    }

    /**
     * 支付 onResume 回调
     */
    public void onResume(Context context) {
        if (iPay != null) {
            iPay.onResume(context);
        }
    }

    /**
     * Reports PAY_FAIL with msg as "msg". The callback must not be null.
     */
    public void error(Activity context,String msg,ICallback callback){
        Toast.makeText(context,msg, Toast.LENGTH_SHORT).show();
        JSONObject object = new JSONObject();
        try{
            object.put("msg",msg);
            callback.onFinished(Pay.PAY_FAIL,object);
        }catch (JSONException e){
            e.printStackTrace();
            // The fallback reports a generic failure message and shows a second Toast.
            callback.onFinished(Pay.PAY_FAIL, MyCommon.jsonMsg("支付失败"));
            Toast.makeText(context, "支付失败", Toast.LENGTH_SHORT).show();
        }
    }
}
