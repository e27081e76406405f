/*
 * Bridges a WebView page to the SDK: scripts call the @JavascriptInterface methods to read account
 * and payment values, to navigate through a QuitInterface, to start payment through a
 * WebPayInterface, and to open URLs in new activities. Phone binding, SMS codes and password
 * changes go to UserAction asynchronously, and their callbacks report back through a Toast. Pay
 * requests save their type, pay type, action and start URL in static fields, so every instance
 * shares them and later code reads them through the static getters. setQuitInterface and
 * setWebPayInterface must be called before the page calls a method that uses those handlers.
 */
package com.soldevan.sdk.union.ui.webview;

import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.webkit.JavascriptInterface;
import android.widget.Toast;

import com.soldevan.sdk.union.SDKManager;
import com.soldevan.sdk.union.UnionSDK;
import com.soldevan.sdk.union.account.UserAction;
import com.soldevan.sdk.union.account.UserInfo;
import com.soldevan.sdk.union.account.UserManager;
import com.soldevan.sdk.union.common.Constants;
import com.soldevan.sdk.union.common.Constants.User;
import com.soldevan.sdk.union.common.Log;
import com.soldevan.sdk.union.iapi.ICallback;
import com.soldevan.sdk.union.pay.PayActivity;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * JavaScript interface that deals for javascript.
 * <p>
 * This object is injected into the WebView.
 */
public class JavaInterface {

    public static final String INTERFACE_NAME = "android";
    private String userInfo;
    private String payInfo;
    private QuitInterface quitInterface;
    /**
     * Static, so a value set through setPayParams before any instance exists is still returned to
     * the page; it stays null until first set.
     */
    private static String payParams;
    /**
     * Static even though the instance setter assigns it, so the handler set last serves every
     * JavaInterface instance.
     */
    private static WebPayInterface webPayInterface;
    /**
     * These hold only the most recent pay request; each requestPayOrder call overwrites the
     * earlier values.
     */
    private static int type, action;
    private static String payType, startUrl;


    @JavascriptInterface
    public String getPayParams() {
        return payParams;
    }

    public static void setPayParams(String jsonString) {
        payParams = jsonString;
    }

    public JavaInterface() {
    }

    /**
     * A value set here takes precedence over the account fallback in getUserInfo.
     */
    public void setUserInfo(String userInfo) {
        this.userInfo = userInfo;
    }

    public void setPayInfo(String payInfo) {
        this.payInfo = payInfo;
    }

    @JavascriptInterface
    public String getUserInfo() {
        // On null or empty, falls back to the current account's user name and caches it in the
        // field, so later calls do not ask UserManager again.
        if (TextUtils.isEmpty(userInfo)) {
            userInfo = UserManager.getInstance().getUserInfo().getUserName();
        }
        return userInfo;
    }

    @JavascriptInterface
    public String getPayInfo() {
        return this.payInfo;
    }


    @JavascriptInterface
    public void backPress() {
        // backPress and onQuit both route to QuitInterface.onQuit; without setQuitInterface this
        // throws NullPointerException on the JavaScript bridge thread.
        this.quitInterface.onQuit();
    }

    public void setQuitInterface(QuitInterface quit) {
        this.quitInterface = quit;
    }

    @JavascriptInterface
    public void onQuit() {
        this.quitInterface.onQuit();
    }

    @JavascriptInterface
    public void back2LastPage() {
        this.quitInterface.back2LastPage();
    }

    @JavascriptInterface
    public String getAppID() {
        Log.i("JavaInterface, getAppID");
        // Gives the page the SDK app key.
        return SDKManager.getInstance().getAppKey();
    }

    @JavascriptInterface
    public String getJHSign() {
        Log.i("JavaInterface, getJHSign");
        return SDKManager.getInstance().getPaySign();
    }

    @JavascriptInterface
    public void showPayQuitDialog() {
        Log.i("webview call showPayQuitDialog");
        this.webPayInterface.showPayQuitDialog();
    }

    public void setWebPayInterface(WebPayInterface webPayInterface) {
        this.webPayInterface = webPayInterface;
    }

    @JavascriptInterface
    public void back2Game() {
        this.quitInterface.back2Game();
    }

    /**
     * 发送短信验证码
     */
    @JavascriptInterface
    public void sendSMSCode(String telNumber) {
        Log.i("javascript interface, sendSMSCode: " + telNumber);
        // The "bind" purpose ties the code to phone binding; any code other than
        // SEND_SMS_CODE_SUCCESS counts as failure, and each branch shows the server's "msg" or a
        // fixed default text.
        UserAction.getInstance().requestSMSCode(telNumber, "bind", new ICallback() {
            @Override
            public void onFinished(int retCode, JSONObject data) {
                Log.i("bind tel, retCode: " + retCode + ", data: " + data);
                // The catch covers a null data object or a Toast failure, which is logged rather
                // than thrown out of the callback.
                try {
                    if (retCode == User.SEND_SMS_CODE_SUCCESS) {
                        Log.i("send sms code success");
                        Toast.makeText(UnionSDK.getInstance().getInitContext(), data.optString("msg", "发送成功"), Toast.LENGTH_LONG).show();
                    } else {
                        Toast.makeText(UnionSDK.getInstance().getInitContext(), data.optString("msg", "获取验证码失败"), Toast.LENGTH_LONG).show();
                        Log.i("send sms code fail");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    Log.e("javascript interface, sendSMSCode error: " + e.getMessage());
                }
            }
        });
    }

    /**
     * 绑定手机
     */
    @JavascriptInterface
    public void bindTel(String telNumber, String smsCode) {
        Log.i("bind tel, telNumber: " + telNumber + ", smsCode: " + smsCode);
        // The binding targets the user name of the account currently held by UserManager.
        UserInfo userInfo = UserManager.getInstance().getUserInfo();
        Log.i("userInfo: " + userInfo);
        UserAction.getInstance().bindTel(userInfo.getUserName(), telNumber, smsCode, new ICallback() {
            @Override
            public void onFinished(int retCode, JSONObject data) {
                Log.i("bindTel, retCode: " + retCode + ", data: " + data);
                // Only these four codes produce a Toast; any other code is ignored without
                // feedback.
                switch (retCode) {
                    case User.BIND_TEL_SUCCESS:
                        Toast.makeText(UnionSDK.getInstance().getInitContext(), data.optString("msg", "绑定手机成功"), Toast.LENGTH_LONG).show();
                        // Leaves the binding page only on success, through the quit handler.
                        back2LastPage();
                        break;
                    case User.BIND_TEL_FAIL:
                        Toast.makeText(UnionSDK.getInstance().getInitContext(), data.optString("msg", "绑定手机失败"), Toast.LENGTH_LONG).show();
                        break;
                    case Constants.INTERNAL_ERROR:
                        Toast.makeText(UnionSDK.getInstance().getInitContext(), data.optString("msg", "粗错啦~"), Toast.LENGTH_LONG).show();
                        break;
                    case User.NET_WORK_REQUEST_FAIL:
                        Toast.makeText(UnionSDK.getInstance().getInitContext(), data.optString("msg", "网络出错了啊.."), Toast.LENGTH_LONG).show();
                        break;
                }
            }
        });
    }

    /**
     * 重置或者修改密码
     */
    @JavascriptInterface
    public void unionChangePassword(String currentPassword, String newPassword) {
        Log.i("unionChangePassword");
        UserInfo userInfo = UserManager.getInstance().getUserInfo();
        Log.i("userInfo: " + userInfo);
        // Both passwords go through generatePassword before sending, and the new converted value
        // is also what gets stored locally on success.
        final String md5Password = UserAction.getInstance().generatePassword(currentPassword);
        final String md5NewPassword = UserAction.getInstance().generatePassword(newPassword);
        UserAction.getInstance().unionResetPassword(userInfo.getUserName(), md5Password, md5NewPassword, new ICallback() {
            @Override
            public void onFinished(int retCode, JSONObject data) {
                Log.i("unionChangePassword, retCode: " + retCode + ", data: " + data);
                switch (retCode) {
                    case User.RESET_PASSWORD_SUCCESS:
                        Toast.makeText(UnionSDK.getInstance().getInitContext(), data.optString("msg", "修改密码成功"), Toast.LENGTH_LONG).show();

                        // 更新本地密码
                        UserInfo newInfo = UserManager.getInstance().getUserInfo();
                        newInfo.setPassword(md5NewPassword);
                        UserManager.getInstance().storeUserInfo(UnionSDK.getInstance().getInitContext(), newInfo, newPassword);

                        // Navigates back only after the local credentials have been updated.
                        back2LastPage();
                        break;
                    case User.RESET_PASSWORD_FAIL:
                        Toast.makeText(UnionSDK.getInstance().getInitContext(), data.optString("msg", "修改密码失败"), Toast.LENGTH_LONG).show();
                        break;
                    case Constants.INTERNAL_ERROR:
                        Toast.makeText(UnionSDK.getInstance().getInitContext(), data.optString("msg", "粗错鸟~"), Toast.LENGTH_LONG).show();
                        break;
                    case User.NET_WORK_REQUEST_FAIL:
                        Toast.makeText(UnionSDK.getInstance().getInitContext(), data.optString("msg", "网络出错了啊.."), Toast.LENGTH_LONG).show();
                        break;
                }
            }
        });
    }


    @JavascriptInterface
    public void invokePay(int type, String params) {
        Log.i(this.getClass().getSimpleName() + ", webview call invokePay(" + " type: " + type + ", params: " + params + ")");
        // Forwards without recording type or pay type, so getType and getPayType keep the values
        // from the last requestPayOrder call.
        this.webPayInterface.invokePay(type, params);
    }

    @JavascriptInterface
    public void requestPayOrder(int type, String params, String payType) {
        Log.i(this.getClass().getSimpleName()
                + ", webview call "
                + "requestPayOrder("
                + "type: " + type + ","
                + "params: " + params + ","
                + "payType: " + payType + ","
                + "action: " + action + ")");

        // Saved before forwarding so the pay handler can read them through the static getters
        // while invokePay runs.
        JavaInterface.type = type;
        JavaInterface.payType = payType;
        JavaInterface.action = action;
        this.webPayInterface.invokePay(type, params);
    }

    @JavascriptInterface
    public void requestPayOrder2(int type, String params, String payType, String startUrl) {
        Log.i(this.getClass().getSimpleName()
                + ", webview call "
                + "requestPayOrder("
                + "type: " + type + ","
                + "params: " + params + ","
                + "payType: " + payType + ","
                + "action: " + action + ")");

        JavaInterface.type = type;
        JavaInterface.payType = payType;
        JavaInterface.action = action;
        // Differs from requestPayOrder only by recording startUrl; the payType argument is stored,
        // not passed to invokePay.
        JavaInterface.startUrl = startUrl;
        this.webPayInterface.invokePay(type, params);
    }

    /**
     * Not callable from JavaScript; closes the dialog of PayActivity or WebViewActivity depending
     * on SDKManager.getIsPayActivity, and any exception is printed and swallowed.
     */
    public void closeDialog() {
        try {
            if (SDKManager.getIsPayActivity()) {
                PayActivity.closeDialog();
            } else {
                WebViewActivity.closeDialog();
            }
        } catch (Exception e) {
            e.printStackTrace();

        }

    }

    @JavascriptInterface
    public void openWebUrl(String url) {
        // Opens the URL in a new WebViewActivity, using that activity's static context as the
        // starting context.
        Intent intent = new Intent(WebViewActivity.getContext(), WebViewActivity.class);
        intent.putExtra(WebViewActivity.PARAM_URL, url);
        WebViewActivity.getContext().startActivity(intent);
    }

    @JavascriptInterface
    public void openWebUrl2(String url) {
        // Same extra key as openWebUrl, but the target is PayWebViewActivity.
        Intent intent = new Intent(WebViewActivity.getContext(), PayWebViewActivity.class);
        intent.putExtra(WebViewActivity.PARAM_URL, url);
        WebViewActivity.getContext().startActivity(intent);
    }

    @JavascriptInterface
    public void openUrl(String url) {
        // Hands the URL to whatever activity handles ACTION_VIEW, for example a browser for an
        // http link.
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_VIEW);
        Uri uri = Uri.parse(url);
        intent.setData(uri);
        WebViewActivity.getContext().startActivity(intent);

    }

    @JavascriptInterface
    public void startOpenUrl(String json) {
        try {
            // Expects JSON with a "shareUrl" key; a missing key or bad JSON throws JSONException,
            // which is printed, and nothing opens.
            JSONObject share = new JSONObject(json);
            String url = share.get("shareUrl").toString();
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_VIEW);
            Uri uri = Uri.parse(url);
            intent.setData(uri);
            // Starts from the SDK's init context rather than WebViewActivity's context.
            UnionSDK.getInstance().getInitContext().startActivity(intent);
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    public interface CallBackInterface {
        void onUnionChangePasswordFinished(int retCode);
    }

    /**
     * Navigation targets that the page reaches through backPress, onQuit, back2LastPage and
     * back2Game.
     */
    public interface QuitInterface {
        void onQuit();


        void back2Game();

        void back2LastPage();

    }

    /**
     * Receives payment calls from the page; PayWebPayInterface declares the same three methods.
     */
    public interface WebPayInterface {
        void invokePay(int type, String params);

        void showPayQuitDialog();

        void onPayResult(int result);
    }

    public interface PayWebPayInterface {
        void invokePay(int type, String params);

        void showPayQuitDialog();

        void onPayResult(int result);
    }

    public static int getType() {
        return type;
    }


    public static String getPayType() {
        return payType;
    }

    public static int getAction() {
        return action;
    }

    public static String getStartUrl() {
        // When null or empty, stores and returns the literal string "null"; before any
        // requestPayOrder2 call the result is "null", and the field stays non-empty until
        // requestPayOrder2 sets a new value.
        if (TextUtils.isEmpty(startUrl)) {
            return startUrl = "null";
        }
        return startUrl;
    }

    @JavascriptInterface
    public void onPayResult(int result) {
        // Passes the page's result code to the pay handler, which must already be set.
        this.webPayInterface.onPayResult(result);
    }

}
