/*
 * Game-facing entry point: one instance whose static fields track the init activity, the
 * activities used for login and the float widget, and two UI flags. init stores the first
 * activity, sets orientation and logging, hands off to SDKManager.init, and one second later posts
 * the start-game upload and a retry of stored online time. invokeAction (except quit), onPay, the
 * float widget and the lifecycle hooks check initContext and show a toast or return early until
 * init has run. The lifecycle hooks drive the floating window and online-time tracking: onStop
 * uploads time when the app leaves the foreground, and onResume restarts the timer when it comes
 * back. The three upload methods send the same device map and only log the result.
 */
package com.soldevan.sdk.union;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.widget.Toast;

import com.loopj.android.http.TextHttpResponseHandler;
import com.soldevan.sdk.union.account.UserManager;
import com.soldevan.sdk.union.common.Constants.User;
import com.soldevan.sdk.union.common.Log;
import com.soldevan.sdk.union.common.MyCommon;
import com.soldevan.sdk.union.common.SdkInfo;
import com.soldevan.sdk.union.iapi.IAppStatus;
import com.soldevan.sdk.union.iapi.ICallback;
import com.soldevan.sdk.union.network.IntenetUtil;
import com.soldevan.sdk.union.pay.PayManager;
import com.soldevan.sdk.union.statistics.UploadData;
import com.soldevan.sdk.union.ui.ActionType;
import com.soldevan.sdk.union.ui.ActivityContainer;
import com.soldevan.sdk.union.ui.SignUpPromptFragment;
import com.soldevan.sdk.union.ui.floatwidget.FloatButtonView;
import com.soldevan.sdk.union.ui.floatwidget.FloatWindowSmallView;
import com.soldevan.sdk.union.ui.floatwidget.ScreenUtils;

import java.util.HashMap;

import org.apache.http.Header;
import org.json.JSONObject;

public class UnionSDK implements IAppStatus {
    /**
     * Created when the class loads; the private constructor turns logging off, so it stays off
     * until init applies the debug setting.
     */
    private static final UnionSDK instance = new UnionSDK();
    /**
     * Set once by the first init and never cleared. Every entry point uses it as the "initialised"
     * check, and it is also the Context for network type, screen size and saving the login token.
     */
    private static Activity initContext;
    /**
     * Replaced on every LOGIN action and exposed through getLoginContext.
     */
    private static Activity loginContext;
    /**
     * The activity the float widget was last shown on.
     */
    private static Activity floatContext;
    /**
     * True while a login screen opened from here is on screen; it is cleared in that screen's
     * callback, and while it is set a second LOGIN or account switch opens nothing.
     */
    private static boolean isLoginView = false;
    /**
     * Set by onStop when the app goes to the background and cleared by onResume on return, so the
     * timer restarts only after a real background stay.
     */
    private static boolean isBackground = false;


    public static UnionSDK getInstance() {
        return instance;
    }

    public Activity getInitContext() {
        return initContext;
    }

    public Activity getLoginContext() {
        return loginContext;
    }

    private UnionSDK() {
        Log.disableLog();
    }

    @Override
    public void init(final Activity context, int orientation, ICallback callback) {
        if (initContext == null) {
            Log.d("UnionSDK init");
            initContext = context;
            // 只接受 6、7、4，其他值按 6 处理
            if(orientation == SdkInfo.LANDSCAPE
                    ||orientation == SdkInfo.PORTRAIT
                    ||orientation == SdkInfo.SENSOR){
                SdkInfo.getInstance().setOrientation(orientation);
            }else {
                SdkInfo.getInstance().setOrientation(SdkInfo.LANDSCAPE);
            }

            if(SDKManager.isDebugEnble(context))
                Log.enableLog();
            else
                Log.disableLog();

            SDKManager.getInstance().init(context,callback);
            // A Handler built with no arguments posts to the calling thread's Looper, so init must
            // be called on a thread that has one, normally the UI thread; the runnable runs about
            // 1000 ms later.
            new Handler().postDelayed(new Runnable() {
                //更新启动游戏
                @Override
                public void run() {
                    updateStartGame(context);
                    //重传在线时长
                    UploadData.retryOnlineTime(context);
                }
            }, 1000);
        }else{
            Log.d("UnionSDK init， 忽略重复初始化");
        }
    }


    /**
     * Only forwards to SDKManager's static flag; this class does not read it.
     */
    public void setPayActivity(boolean isPay) {
        SDKManager.setIsPayActivity(isPay);
    }

    //切换账号
    private static ICallback saCallBack;
    /**
     * 切换账号回调函数
     */
    public void setSwitchingAccountCallBack(ICallback saCallBack) {
        UnionSDK.saCallBack = saCallBack;
    }
    /**
     * @param context
     * 切换账号
     */
    public void switchingAccount(final Activity context){
        // With no switch callback registered, a toast is shown and nothing else happens. Otherwise
        // isSA and isLoginView are set before the login screen opens and both are cleared in its
        // callback, before the result goes to the switch callback rather than to a per-call one.
        if(saCallBack != null){
            if (!isLoginView) {
                FloatButtonView.isSA = true;
                isLoginView = true;
                Log.d("invoke Login, show ui");
                ActivityContainer.invokeAction(context,
                        ActionType.LOGIN, null, new ICallback() {
                            @Override
                            public void onFinished(int retCode, JSONObject data) {
                                FloatButtonView.isSA = false;
                                isLoginView = false;
                                saCallBack.onFinished(retCode,data);
                            }
                        });
            } else {
                Log.d("invoke Login, not show ui");
            }
        }else {
            Toast.makeText(context,"调用登录失败",Toast.LENGTH_SHORT).show();
        }

    }

    // 登录二次验证接口
    public void onLoginRsp(HashMap<String, Object> info, ICallback callback) {
        // A missing "uid" or "access_token" key makes toString throw, and the catch reports the
        // same fail code as empty values do.
        try{
            String uid = info.get("uid").toString();
            String token = info.get("access_token").toString();
            Log.d("调用二次验证接口onLoginRsp,info---uid:" + uid);
            if (TextUtils.isEmpty(uid) || TextUtils.isEmpty(token)) {
                callback.onFinished(User.LOGIN_RSP_FAIL,SDKManager.jsonMsg("参数缺失"));
                return;
            }
            // A token in the form "token#uid" overrides the uid passed in. For example "abc#42"
            // gives token "abc" and uid "42", and "abc#42#x" gives the same; a token with no '#'
            // is kept whole with the given uid.
            String[] token_list = token.split("#");
            if (token_list.length >= 2) {
                token = token_list[0];
                uid = token_list[1];
            }
            // Writes the uid and token into the current user info, then saves the token under that
            // user's stored name using initContext.
            UserManager.getInstance().getUserInfo().setUid(uid);
            UserManager.getInstance().getUserInfo().setAccessToken(token);

            String userName = UserManager.getInstance().getUserInfo().getUserName();
            UserManager.getInstance().saveLoginToken(initContext, userName, token);
            callback.onFinished(User.LOGIN_RSP_SUCCESS,null);
        }catch (Exception e){
            callback.onFinished(User.LOGIN_RSP_FAIL,SDKManager.jsonMsg("参数缺失"));
        }

    }

    public void invokeAction(final Activity context, int actionType, Bundle params, final ICallback callback) {
        // 退出不要求先初始化
        if (initContext == null && actionType != ActionType.QUIT) {
            Toast.makeText(context,"请先初始化",Toast.LENGTH_SHORT).show();
            return;
        }
        switch (actionType) {
            case ActionType.LOGIN: // 登录
                loginContext = context;
                Log.d("invoke Login");
                if (!isLoginView) {
                    // The login screen opens only while SignUpPromptFragment.isLogin is true; when
                    // it is false this branch neither opens UI nor calls the callback.
                    if(SignUpPromptFragment.isLogin){
                        isLoginView = true;
                        Log.d("invoke Login, show ui");
                        ActivityContainer.invokeAction(context, actionType, params, new ICallback() {
                            @Override
                            public void onFinished(int retCode, JSONObject data) {
                                isLoginView = false;
                                try {
                                    // For SDK type 3 the device identifier is appended to
                                    // authorize_code with a comma, e.g. "xyz" becomes
                                    // "xyz,<imei>". Exceptions are caught, so the callback below
                                    // still runs.
                                    if(SDKManager.getMySdkType()==3){
                                        String sid = data.optString("authorize_code");
                                        data.put("authorize_code",sid+","+SDKManager.getInstance().getIMEI());
                                    }
                                }catch (Exception e){
                                    e.printStackTrace();;
                                }
                                callback.onFinished(retCode,data);
                            }
                        });
                    }
                } else {
                    Log.d("invoke Login, not show ui");
                }
                break;
            case 34: // 支付
                // Wraps the game's callback in one that passes the result through unchanged.
                ActivityContainer.invokeAction(context, actionType, params, new ICallback() {
                    @Override
                    public void onFinished(int retCode, JSONObject data) {
                        callback.onFinished(retCode,data);
                    }
                });
                break;
            case ActionType.QUIT: // 退出
                ActivityContainer.invokeAction(context, actionType, params, new ICallback() {
                    @Override
                    public void onFinished(int retCode, JSONObject data) {
                        // QUIT_GAME marks a confirmed exit, so online time is uploaded before the
                        // game is told; both branches still forward the result.
                        if(retCode == User.QUIT_GAME){
                            //上传在线时长
                            UploadData.uploadOnlineTime();
                            callback.onFinished(retCode,data);
                        }else {
                            callback.onFinished(retCode,data);
                        }

                    }
                });
                break;
            default:
                // Any other action type gets the game's callback directly, with no wrapping.
                ActivityContainer.invokeAction(context, actionType, params, callback);
                break;
        }
    }

    /**
     * Parameters go unchanged to PayManager; before init only a toast is shown and the callback is
     * not called.
     */
    public void onPay(Activity context,HashMap<String, Object> parameters, ICallback callback) {
        Log.d("UnionSDK onPay");
        if (initContext != null) {
            PayManager.getInstance().invokePay(context, parameters, callback);
        } else {
            Toast.makeText(context,"请先初始化",Toast.LENGTH_SHORT).show();
        }
    }


    @Override
    public void onActivityResult(Activity context, int requestCode, int resultCode, Intent data) {
        Log.d("UnionSDK onActivityResult");
    }

    private static boolean isFloatWidgetShowed = false;
    public void onShowFloatWidget(Activity context) {
        Log.i("onShowFloatWidget");
        try {
            // isFloatWidgetShowed keeps a second call from showing another window; failures are
            // written through android.util.Log directly, not through the SDK's Log class.
            if (initContext != null) {
                if (isFloatWidgetShowed) {
                    return;
                }
                floatContext = context;
                isFloatWidgetShowed = true;
                FloatWindowSmallView.showFloatWindow(context);
            } else {
                Toast.makeText(context,"请先初始化",Toast.LENGTH_SHORT).show();
            }
        }catch (Exception e){
            android.util.Log.w("UnionSDK.java","Floatwidget Load Fail\n"+e.getMessage());
        }

    }

    public void onCloseFloatWidget() {
        // The flag is cleared before onDestroy, so a later onShowFloatWidget can show the widget
        // again even if this destroy throws.
        isFloatWidgetShowed = false;
        try {
            FloatWindowSmallView.onDestroy();
        }catch (Exception e){
            android.util.Log.w("UnionSDK.java","Floatwidget Close Fail\n"+e.getMessage());
        }
    }

    /**
     * Sends the app key and a device map (channel, device id, screen, name, OS version, ad and
     * Android ids, network, SDK version, and getIMEI under "imsi"). Success and failure are only
     * logged; nothing is retried here.
     */
    private void updateStartGame(Activity mActivity){
        String appid = SdkInfo.getInstance().getAppKey();
        String network = IntenetUtil.getNetworkType(mActivity);
        HashMap<String,Object> device_map = new HashMap<String,Object>();
        device_map.put("channel", SDKManager.getInstance().getChannelId());
        device_map.put("deviceid", SDKManager.getInstance().getDeviceId());
        device_map.put("screen_size", ScreenUtils.getScreen(mActivity));
        device_map.put("device_name",SDKManager.getInstance().getDeviceName());
        device_map.put("os_version",SDKManager.getInstance().getAndroidVersion());
        device_map.put("ad_id",SDKManager.getInstance().getADID());
        device_map.put("and_id",SDKManager.getInstance().getAndroidID());
        device_map.put("network",network);
        device_map.put("sdk_version",SDKManager.getInstance().getMySDKVersion());
        device_map.put("imsi",SDKManager.getInstance().getIMEI());

        UploadData.uploadStartGame(appid, device_map, new TextHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers,
                                  String responseString) {
                // 成功
                Log.d("updateStartGame Success");
            }

            @Override
            public void onFailure(int statusCode, Header[] headers,
                                  String responseString, Throwable throwable) {
                // 失败
                Log.d("updateStartGame Failuer");
            }
        });

    }

    /**
     * Builds the same device map as updateStartGame but from initContext, so it needs init first;
     * user_map is passed with it to the login-info upload.
     */
    public void initRoleInfo(HashMap<String, Object> user_map)
    {
        String appid = SdkInfo.getInstance().getAppKey();
        String network = IntenetUtil.getNetworkType(initContext);
        HashMap<String,Object> device_map = new HashMap<String,Object>();
        device_map.put("channel", SDKManager.getInstance().getChannelId());
        device_map.put("deviceid", SDKManager.getInstance().getDeviceId());
        device_map.put("screen_size", ScreenUtils.getScreen(initContext));
        device_map.put("device_name",SDKManager.getInstance().getDeviceName());
        device_map.put("os_version",SDKManager.getInstance().getAndroidVersion());
        device_map.put("ad_id",SDKManager.getInstance().getADID());
        device_map.put("and_id",SDKManager.getInstance().getAndroidID());
        device_map.put("network",network);
        device_map.put("sdk_version",SDKManager.getInstance().getMySDKVersion());
        device_map.put("imsi",SDKManager.getInstance().getIMEI());
        UploadData.uploadLoginInfo(appid, device_map,user_map, new TextHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers,
                                  String responseString) {
                // 成功
                Log.d("initRoleInfo Success");
            }

            @Override
            public void onFailure(int statusCode, Header[] headers,
                                  String responseString, Throwable throwable) {
                // 失败
                Log.d("initRoleInfo Failuer");
            }
        });
    }

    /**
     * Same device map as initRoleInfo, sent with user_map to the role-info upload; the result is
     * only logged.
     */
    public void updateRoleInfo(HashMap<String, Object> user_map)
    {
        String appid = SdkInfo.getInstance().getAppKey();
        String network = IntenetUtil.getNetworkType(initContext);
        HashMap<String,Object> device_map = new HashMap<String,Object>();
        device_map.put("channel", SDKManager.getInstance().getChannelId());
        device_map.put("deviceid", SDKManager.getInstance().getDeviceId());
        device_map.put("screen_size", ScreenUtils.getScreen(initContext));
        device_map.put("device_name",SDKManager.getInstance().getDeviceName());
        device_map.put("os_version",SDKManager.getInstance().getAndroidVersion());
        device_map.put("ad_id",SDKManager.getInstance().getADID());
        device_map.put("and_id",SDKManager.getInstance().getAndroidID());
        device_map.put("network",network);
        device_map.put("sdk_version",SDKManager.getInstance().getMySDKVersion());
        device_map.put("imsi",SDKManager.getInstance().getIMEI());
        UploadData.uploadRoleInfo(appid, device_map, user_map, new TextHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers,
                                  String responseString) {
                // 成功
                Log.d("updateRoleInfo Success");
            }

            @Override
            public void onFailure(int statusCode, Header[] headers,
                                  String responseString, Throwable throwable) {
                // 失败
                Log.d("updateRoleInfo Failuer");
            }
        });
    }


    @Override
    public void onPause(Activity context) {
        Log.i("UnionSDK onPause");
        if (initContext == null) {
            return;
        }
        // Pauses the floating window and closes its popup; onStop does the same before its
        // background check.
        FloatWindowSmallView.onPause();
        FloatWindowSmallView.onClosePopupWindow();


    }

    @Override
    public void onResume(Activity context) {
        Log.i("UnionSDK onResume");
        if (initContext == null) {
            return;
        }

        FloatWindowSmallView.onResume();

        //判断是否从后台回到前台
        if(isBackground && MyCommon.isAppOnForeground(context)){
            Log.i("寻趣 , 应用回到 前台");
            isBackground = false;
            //重新计时
            UploadData.initStartTime();
        }

    }

    @Override
    public void onStop(Activity context) {
        Log.i("UnionSDK onStop");
        if (initContext == null) {
            return;
        }
        FloatWindowSmallView.onPause();
        FloatWindowSmallView.onClosePopupWindow();

        //进入后台时上传在线时长
        if(!MyCommon.isAppOnForeground(context)){
            Log.i("寻趣 , 应用进入 后台");
            isBackground = true;
            UploadData.uploadOnlineTime();
        }
    }

    @Override
    public void onDestroy(Activity context) {
        Log.i("UnionSDK onDestroy");
        if (initContext == null) {
            return;
        }
        // Tears down the floating window and closes its popup, but leaves isFloatWidgetShowed as
        // it was; onCloseFloatWidget is what clears it.
        FloatWindowSmallView.onDestroy();
        FloatWindowSmallView.onClosePopupWindow();
    }

}
