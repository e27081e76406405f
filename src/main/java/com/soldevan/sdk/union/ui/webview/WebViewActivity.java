/*
 * Hosts a web page in an activity, shows a loading dialog, and retries failed loads before giving
 * up. WebViewBase reports progress, finish and error events back through IPageLoader, and its
 * shared JavaInterface bridge calls invokePay, onPayResult, back2Game and the other callbacks. A
 * pay request is mapped to a PayFactory type and handed to PayManager. Its result is shown as a
 * toast, forwarded to the PayManager pay callback, and usually ends the activity. Load state, the
 * timeout handler and the context are static, so each new instance overwrites them in onCreate.
 */
package com.soldevan.sdk.union.ui.webview;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.Toast;

import com.soldevan.sdk.union.common.Constants.Pay;
import com.soldevan.sdk.union.common.Log;
import com.soldevan.sdk.union.common.MyCommon;
import com.soldevan.sdk.union.common.SdkInfo;
import com.soldevan.sdk.union.iapi.ICallback;
import com.soldevan.sdk.union.pay.PayFactory;
import com.soldevan.sdk.union.pay.PayManager;
import com.soldevan.sdk.union.ui.iapi.IPageLoader;
import com.soldevan.sdk.union.ui.res.UIManager;
import com.soldevan.sdk.union.util.HttpParam;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * WebView Activity, load WebView from URL
 *
 */
public class WebViewActivity extends Activity implements JavaInterface.QuitInterface,
		IPageLoader, JavaInterface.WebPayInterface {

	/**
	 * Static, like the handler, timeout and context below, so the latest onCreate replaces the
	 * values every instance sees.
	 */
	private static WebViewBase webViewBase;
	public static final String PARAM_URL = "PARAM_URL";
	private String url;
	ProgressDialog progressDialog;
	private static ProgressDialog pay_dialog;//支付加载动画
    private static boolean isPay = false;//标记是否进行支付
    /**
     * Number of the current load try. onReceivedError raises it on each failure, and it returns to
     * 1 on a successful finish or when retries run out.
     */
    private static int loadAttempt = 1;
    /**
     * Set to 2 when the last successfully finished URL contains "lianyun2", otherwise 1, and read
     * through getUrlType.
     */
    private static int urlType = 1;
    /**
     * Set by onReceivedError so that the onPageFinished following a failed load is not taken as
     * success; that call clears it again.
     */
    private static boolean isFail = false;
	private static Context mContext;
	private static Handler handler;
	private static Runnable loadTimeout;
    public static final String BASIC_PARAMS = "BASIC_PARAMS";
    /**
     * Parsed from the BASIC_PARAMS JSON extra. It stays null when the extra is missing or is not
     * valid JSON, because the parse error is swallowed.
     */
    private HashMap<String,Object> basicParams;
	private Dialog dialog;

	public HashMap<String ,Object> getPayParams(){
		return basicParams;
	}



	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	    this.setRequestedOrientation(SdkInfo.getInstance().getOrientation());
	    // Each new activity starts its retry count afresh, because the field is static.
	    loadAttempt = 1;
		//1秒后恢复isPay状态
		new Handler().postDelayed(new Runnable(){
		    public void run() {
		    	PayManager.getInstance().setIsPay(false);
		    }
		}, 1000);
		webViewBase = new WebViewBase(this);
		// The page loader is set before loadUrl so that the first progress, finish and error
		// events reach this activity.
		webViewBase.setPageLoader(this);
		Bundle bundle = getIntent().getExtras();
		url = bundle.getString(PARAM_URL);
		try {
            String params = bundle.getString(BASIC_PARAMS);
            JSONObject basicJson = new JSONObject(params);
            basicParams = HttpParam.jsonToMap(basicJson);
		}catch (Exception e){

        }
		webViewBase.loadUrl(url);
		setContentView(webViewBase);
		webViewBase.setQuitInterface(this);
		webViewBase.setWebPayInterface(this);
		progressDialog = new ProgressDialog(this, 0);
		progressDialog.setMessage("努力加载中...");
	    progressDialog.show();
	    mContext = this;
		handler = new Handler();
		loadTimeout = new Runnable() {
            @Override
            public void run() {
                Log.d("访问超时");
                onReceivedError(webViewBase,-1,"访问超时",webViewBase.getUrl());
            }
        };
        // If neither onPageFinished nor onReceivedError cancels it within 10 seconds, the timeout
        // is handled as a failed load of the current URL and enters the retry path.
        handler.postDelayed(loadTimeout,10000);
	}

	@SuppressLint("NewApi")
	@Override
	public void onBackPressed() {
		Log.i(getClass().getSimpleName() + ", onBackPressed");
		// A URL counts as the pay page only when it starts with this prefix and is strictly longer
		// than it. Back on that page with no history opens the quit dialog instead of closing the
		// activity.
		int payUrlLength = "https://ipay.gamepay.example/index/pay".length();
		if (webViewBase.canGoBack()) {
			webViewBase.goBack();
		} else if(url != null && url.length() > payUrlLength && url.substring(0, payUrlLength).equals("https://ipay.gamepay.example/index/pay")){
			//充值页面, 按返回建 弹出
			Log.i(getClass().getSimpleName() + ", on pay webview, back press");
			 showPayQuitDialog();
		}else {
			super.onBackPressed();
		}
	}

	@Override
	public void onQuit() {
		finish();
	}

	@Override
	public void back2Game() {
		Log.i("back2Game");
		finish();
	}

	@Override
	public void back2LastPage() {
		// The WebView is used only on the UI thread, so the work is posted there in case the call
		// arrives from another thread.
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				Log.i("back2LastPage");
				if (webViewBase.canGoBack()) {
					webViewBase.goBack();
				}
			}
		});
	}

	@Override
	public void onProgressChanged(int progress) {
		Log.d("当前加载进度 : " + progress);
	}

	@Override
	public void onPageFinished(String url) {
		Log.i("onPageFinished");
		if (!isFail){
			Log.d("加载成功");
			loadAttempt = 1;
            if (url.indexOf("lianyun2") != -1){
                urlType = 2;
            }else {
                urlType = 1;
            }
            if (progressDialog.isShowing())
                progressDialog.dismiss();
			// Cancelling the timeout here stops a successful load from being reported as a failure
			// 10 seconds later.
			handler.removeCallbacks(loadTimeout);
		}else {
			isFail = false;
		}
	}

	@Override
	public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
		// The pending timeout is cancelled first, and a retry below posts a fresh one.
		handler.removeCallbacks(loadTimeout);
		// A failure on a URL without "lianyun" changes no state beyond the cancelled timeout.
		if (failingUrl.indexOf("lianyun") != -1){
			isFail = true;
			loadAttempt++;
			// Trace: the first failure raises loadAttempt to 2 and reloads the same URL. The next
			// two failures (3 and 4) load the URL with "lianyun" replaced by "lianyun2", or reload
			// it unchanged if it already has "lianyun2". The fourth failure makes it 5, and the
			// activity closes with a toast.
			if(loadAttempt <= 4){
					if (loadAttempt == 1 || loadAttempt == 2){
						view.loadUrl(failingUrl);
					}else {
						if (failingUrl.indexOf("lianyun2") != -1){
							view.loadUrl(failingUrl);
						}else {
							// String.replace changes every occurrence of "lianyun" in the URL, not
							// only the first.
							failingUrl = failingUrl.replace("lianyun","lianyun2");
							view.loadUrl(failingUrl);
						}
					}
                handler.postDelayed(loadTimeout,10000);
				Log.d("访问失败 正在重试访问 第 " + loadAttempt + " 次" + "\n" + failingUrl);
			}else {
				loadAttempt = 1;
				if (progressDialog.isShowing())
					progressDialog.dismiss();
				finish();
				Toast.makeText(mContext, "加载失败", Toast.LENGTH_SHORT).show();
			}
		}
	}

	@Override
	public void invokePay(final int type, final String params) {
		// isPay blocks a second pay request until closeDialog runs, after the result or after a
		// setup error. Because the flag is static, it also spans instances.
		if (!isPay) {
			isPay = true;
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					Log.d("WebViewActivity, invokePay");
					try {
						// A non-cancelable spinner that closeDialog dismisses once the pay flow
						// reports back.
						pay_dialog = ProgressDialog.show(mContext, null, "努力加载中，请稍候……", true, false);
						PayFactory.PayType payType = mapPayType(type);
						// A params string that is not valid JSON throws here. The catch below then
						// shows an error toast and releases the isPay guard.
						JSONObject jsonParam = new JSONObject(params);
						PayManager.getInstance().invokePay(WebViewActivity.this, payType, jsonParam, new ICallback() {

							@Override
							public void onFinished(int retCode, JSONObject data) {
								Log.i("WebViewActivity, pay finished. retCode: " + retCode + ", data: " + data);
								// Most results are forwarded to the pay callback and close the
								// activity. PAY_NET_WORK_ERROR reports PAY_FAIL but keeps the page
								// open. GET_ORDER_SUCCESS loads the returned order URL into the
								// same WebView and neither reports nor closes.
								switch (retCode) {
									case Pay.PAY_SUCCESS:
										Toast.makeText(WebViewActivity.this, "支付成功", Toast.LENGTH_SHORT).show();
										PayManager.getInstance().getPayCallback().onFinished(Pay.PAY_SUCCESS, jsonData("支付成功"));
										finish();
										break;
									case Pay.PAY_FAIL:
										if (data != null) {
											try {
												Toast.makeText(WebViewActivity.this, data.getString("msg"), Toast.LENGTH_SHORT).show();
											} catch (JSONException e) {
												e.printStackTrace();
											}
										}else {
											Toast.makeText(WebViewActivity.this, "支付失败", Toast.LENGTH_SHORT).show();
										}
										// The provider's own data is passed on when present,
										// otherwise a generic failure message.
										PayManager.getInstance().getPayCallback().onFinished(Pay.PAY_FAIL, data != null ?data : jsonData("支付失败"));
										finish();
										break;
									case Pay.PAY_CANCEL:
										Toast.makeText(mContext, data.optString("msg"), Toast.LENGTH_LONG).show();
										PayManager.getInstance().getPayCallback().onFinished(Pay.PAY_CANCEL, jsonData(data.optString("msg")));
										finish();
										break;
									case Pay.PAY_INPROGRESS:
										Toast.makeText(WebViewActivity.this, "支付中..", Toast.LENGTH_SHORT).show();
										PayManager.getInstance().getPayCallback().onFinished(Pay.PAY_INPROGRESS, jsonData("支付中"));
										finish();
										break;
									case Pay.PAY_NET_WORK_ERROR:
										Toast.makeText(WebViewActivity.this, data.optString("msg"), Toast.LENGTH_LONG).show();
										PayManager.getInstance().getPayCallback().onFinished(Pay.PAY_FAIL, data);
										break;
									case Pay.PAY_UNKNOWN:
										Toast.makeText(mContext, "支付关闭,结果请以游戏币到账为准", Toast.LENGTH_LONG).show();
										finish();
										// falls through to report failure
									default:
										PayManager.getInstance().getPayCallback().onFinished(Pay.PAY_FAIL, jsonData("支付失败"));
										finish();
										break;
                                    case Pay.GET_ORDER_SUCCESS:
                                        try {
                                            final String url = data.getString("order");
                                            webViewBase.loadUrl(url);
                                        }catch (JSONException e){
                                            e.printStackTrace();
                                        }
                                        break;
								}
								// Runs for every result code, so the spinner is dismissed and
								// isPay is cleared even when the activity stays open.
								closeDialog();
							}
						});
					} catch (Exception e) {
						Toast.makeText(WebViewActivity.this, "获取订单参数出错", Toast.LENGTH_LONG).show();
						e.printStackTrace();
						Log.e("WebViewActivity, invokePay error: " + e.getMessage());
						closeDialog();
					}
				}
			});
		}
	}

	@Override
	public void onPayResult(int result) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// Only 1 counts as success; every other value is reported as PAY_FAIL.
				if (result == 1) {
					Toast.makeText(WebViewActivity.this, "支付成功", Toast.LENGTH_LONG).show();
					PayManager.getInstance().getPayCallback()
							.onFinished(Pay.PAY_SUCCESS,
									MyCommon.jsonMsg("支付成功"));
				} else {
					Toast.makeText(WebViewActivity.this, "支付失败", Toast.LENGTH_LONG).show();
					PayManager.getInstance().getPayCallback()
							.onFinished(Pay.PAY_FAIL,
									MyCommon.jsonMsg("支付失败"));
				}
				closeDialog();
				finish();
			}
		});
	}

	/**
	 * 映射支付类型
	 */
	private PayFactory.PayType mapPayType(int type) {
		// Codes not listed here, such as 4, fall through to UNKNOWN after the switch.
		switch (type) {
			case 0:
				return PayFactory.PayType.ALIPAY;

			case 1:
				return PayFactory.PayType.TEN_PAY;
			case 2:
				return PayFactory.PayType.UNION_PAY;
			case 3:
				return PayFactory.PayType.WANYIN_PAY;
			case 5:
				return PayFactory.PayType.YIBAO_PAY;
			case 6:
				return PayFactory.PayType.WEIXIN_PAY;
			case 7:
				return PayFactory.PayType.LIAOLIAO_PAY;
			case 20:
				return PayFactory.PayType.ZWX_PAY;
		}
		return PayFactory.PayType.UNKNOWN;
	}

	@Override
	public void showPayQuitDialog() {
		Log.i(getClass().getSimpleName() + ", pay quit dialog call");
		runOnUiThread(new Runnable() {
			@SuppressWarnings("deprecation")
			@Override
			public void run() {
				// The dialog is reused across calls while it exists, and only the quit button
				// drops it, so the next call builds a new one. The content view and listeners are
				// re-inflated and reattached on every call.
				if (dialog == null) {
                    dialog = new Dialog(WebViewActivity.this, android.R.style.Theme_DeviceDefault_Light_Dialog_NoActionBar);
                }
				View pay_quit_view = LayoutInflater.from(WebViewActivity.this).inflate(
						UIManager.getLayout(mContext, "soldevan_dialog_pay_quit"), null);
				dialog.setContentView(pay_quit_view);
				dialog.getWindow().setGravity(Gravity.CENTER);
				dialog.setCancelable(true);

				Button btnContinue = (Button) pay_quit_view.findViewById(UIManager.getID(mContext, "soldevan_dialog_pay_quit_btn_continue"));
				Button btnQuit = (Button) pay_quit_view.findViewById(UIManager.getID(mContext, "soldevan_dialog_pay_quit_btn_close"));
				btnContinue.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						dialog.dismiss();
					}
				});

				btnQuit.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						dialog.dismiss();
                        dialog = null;
						// Quitting from the pay page reports PAY_CANCEL to the game before the
						// activity closes.
						PayManager.getInstance().getPayCallback().onFinished(Pay.PAY_CANCEL, MyCommon.jsonMsg("支付取消"));
						finish();
					}
				});
                dialog.show();
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		PayManager.getInstance().onResume(mContext);
	}

	@Override
	protected void onDestroy() {
	    Log.d("WebViewActivity onDestroy......");
	    // Removing the timeout keeps it from calling onReceivedError after the activity is gone.
	    handler.removeCallbacks(loadTimeout);
	    progressDialog.dismiss();
	    super.onDestroy();
	}
    
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        PayManager.getInstance().onActivityResult(this, requestCode, resultCode, data);
    }

    /**
     * Static so it can be called without an instance. It always clears isPay, even when no dialog
     * is showing, and swallows dismiss errors.
     */
    public static void closeDialog(){
    	try{
			isPay = false;
			if (pay_dialog != null && pay_dialog.isShowing()) {
				pay_dialog.dismiss();
			}
		}catch (Exception e){
			e.printStackTrace();
		}
    }

	/**
	 * The result always has a "msg" key: the given text, or an empty string when the text is null
	 * or empty.
	 */
	public JSONObject jsonData(String data){
		JSONObject obj = new JSONObject();
		try{
			obj.put("msg","");
			if (!TextUtils.isEmpty(data)){
				obj.put("msg",data);
			}
		}catch (Exception e){

		}
		return obj;
	}

	/**
	 * Returns the context of the most recently created instance, which may already be finished.
	 */
	public static Context getContext(){
		return mContext;
	}

	public static int getUrlType(){
		return urlType;
	}

	public static void setUrlType(int urltype){
		urlType = urltype;
	}

}
