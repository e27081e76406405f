package com.soldevan.sdk.union.pay.product;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Handler;
import android.text.TextUtils;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.soldevan.sdk.union.common.Constants.Pay;
import com.soldevan.sdk.union.common.Log;
import com.soldevan.sdk.union.common.MyCommon;
import com.soldevan.sdk.union.iapi.ICallback;
import com.soldevan.sdk.union.network.AsyncHttpClientInstance;
import com.soldevan.sdk.union.network.COMMON_URL;
import com.soldevan.sdk.union.ui.webview.JavaInterface;
import com.soldevan.sdk.union.ui.webview.PayWebViewActivity;
import com.soldevan.sdk.union.ui.webview.WebViewActivity;

import java.util.HashMap;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class CommonH5Pay extends IPay {

	/**
	 * Set once a pay link is handed to another app. Together with isWeb, it decides whether
	 * onResume polls the order.
	 */
	private boolean isPaying = false;
	private Activity mActivity;
	
	/**
	 * Static, so these two are shared by every instance and the last successful order overwrites
	 * them.
	 */
	private static String prepay_url;
	private static String trade_no;
	/**
	 * Built only to follow redirects toward a pay link; nothing here adds it to a view.
	 */
	private WebView web;
	/**
	 * Set when PayWebViewActivity is launched, so the next onResume checks the order.
	 */
	private boolean isWeb = false;

	@Override
	public void invokePay(Activity activity, HashMap<String, Object> params, ICallback callback) {
		super.invokePay(activity, params, callback);

		payCallback = callback;
		mActivity = activity;
		// "url" and "jh_trade_no" are read from data below, and requestOrder passes the server
		// JSON through unchanged only for types that map to ZWX_PAY or UNKNOWN.
		PayAction.getInstance().requestOrder(activity, JavaInterface.getType(), params, new ICallback() {
			@Override
			public void onFinished(int retCode, JSONObject data) {
				Log.i(CommonH5Pay.class.getSimpleName() + ", requestOrder, retCode: " 
						+ retCode + ", data: " + data);
				switch (retCode) {
					case Pay.GET_ORDER_SUCCESS: {
						prepay_url = data.optString("url");
						trade_no= data.optString("jh_trade_no");
						if(JavaInterface.getPayType().equals("weixin")){
							if (!TextUtils.isEmpty(prepay_url)) {

								if (prepay_url.startsWith("weixin://wap/pay?")) {
									startPay(prepay_url);
								}else if (prepay_url.startsWith(JavaInterface.getStartUrl())) {
									startPay(prepay_url);
								} else {
									// Any other URL is loaded in the hidden WebView so that
									// MyWebViewClient.onPageStarted can catch a redirect to a pay
									// link.
									web = new WebView(activity);
									web.loadUrl(prepay_url);
									web.getSettings().setJavaScriptEnabled(true);
									web.setWebViewClient(new MyWebViewClient());
								}
							} else {
								payCallback.onFinished(Pay.PAY_FAIL, getJsonData("Url为空"));
							}
						}else if(JavaInterface.getPayType().equals("web")){
							Intent intent = new Intent(activity, PayWebViewActivity.class);
							intent.putExtra(WebViewActivity.PARAM_URL, prepay_url);
							activity.startActivity(intent);
							isWeb = true;
						}
					}
						break;
					case Pay.GET_ORDER_FAIL: {
						payCallback.onFinished(Pay.PAY_FAIL, data);
					}
					break;
					default: {
						payCallback.onFinished(Pay.PAY_NET_WORK_ERROR, MyCommon.jsonMsg("网络异常~"));
					}
					break;
				}
			}
		});
	}

	@Override
	public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
		super.onActivityResult(activity, requestCode, resultCode, data);
	}

	@Override
	public void onResume(Context mContext) {
		// Each resume while a flag is set starts a new query. The flags are cleared only after a
		// parsed reply, so a failed query is retried on the next resume.
		if (isWeb || isPaying) {
			checkingOrder();
		}
	}

	private JSONObject getJsonData(String msg) {
		// If put throws, the exception is dropped and an empty object is returned.
		JSONObject data = new JSONObject();
		try {
			data.put("msg", msg);
		} catch (Exception e) {
		}
		return data;
	}

	/**
	 * 查询支付结果
	 */
	public void checkingOrder() {
		// new Handler() posts to the calling thread's Looper. A resume at time t sends the request
		// at about t plus 2 seconds.
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				RequestParams params = new RequestParams();
				// trade_no is the "jh_trade_no" value from the most recent successful order.
				params.put("order_sn", trade_no);
				AsyncHttpClientInstance.get(COMMON_URL.getPayUrl("CHECKING_ORDER_URL"), params, new TextHttpResponseHandler() {
					@Override
					public void onSuccess(int statusCode, Header[] headers, String content) {
						try {
							JSONObject data = new JSONObject(content);
							data.get("ret").toString();
							// Comparisons are made on the string form of "content", so a numeric 2
							// and the string "2" both count as paid.
							String status = data.get("content").toString();
							// Server "content" status codes 2, 3 and 4 are treated as paid, and 1
							// as closed; any other value reports PAY_CANCEL, and the client result is
							// marked as pending the game currency arriving.
							if (status.equals("2") || status.equals("3") || status.equals("4")) {
								payCallback.onFinished(Pay.PAY_SUCCESS, getJsonData("支付成功"));
							} else if (status.equals("1")) {
								payCallback.onFinished(Pay.PAY_CANCEL, getJsonData("支付关闭,结果以游戏币到账为准"));
							} else {
								payCallback.onFinished(Pay.PAY_CANCEL, getJsonData("查询订单异常,结果以游戏币到账为准"));
							}
							// Clearing the flags here stops later resumes from querying again once
							// a reply has been parsed.
							isPaying = false;
							isWeb = false;
						} catch (JSONException e) {
							e.printStackTrace();
							payCallback.onFinished(Pay.PAY_CANCEL, getJsonData("查询订单异常,结果以游戏币到账为准"));
						}

					}

					@Override
					public void onFailure(int statusCode, Header[] headers, String errorBody, Throwable errorThrowable) {
						// When the query request fails, mActivity is finished before the PAY_CANCEL result
						// is reported.
						mActivity.finish();
						payCallback.onFinished(Pay.PAY_CANCEL, getJsonData("查询订单失败,网络异常~"));
					}
				});
			}
		}, 2000);
	}

	/**
	 * ACTION_VIEW lets whichever installed app handles the URL's scheme open it. isPaying is set
	 * only after startActivity returns.
	 */
	private void startPay(String prepay_url) {
		Intent intent = new Intent();
		intent.setAction(Intent.ACTION_VIEW);
		Uri uri = Uri.parse(prepay_url);
		intent.setData(uri);
		mActivity.startActivity(intent);
		isPaying = true;
	}

	/**
	 * Client for the hidden WebView. It watches page starts for a URL that should go to another
	 * app.
	 */
	private class MyWebViewClient extends WebViewClient {

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// Returning the default lets the WebView load the URL itself, so redirects reach
			// onPageStarted.
			return super.shouldOverrideUrlLoading(view, url);
		}

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			super.onPageStarted(view, url, favicon);

			// The pay link is sent to the system directly and the WebView is destroyed so it stops
			// loading.
			if (url.startsWith("weixin://wap/pay?")) {
				Intent intent = new Intent();
				intent.setAction(Intent.ACTION_VIEW);
				Uri uri = Uri.parse(url);
				intent.setData(uri);
				mActivity.startActivity(intent);
				isPaying = true;
				web.destroy();
			} else if (url.startsWith(JavaInterface.getStartUrl())) {
				startPay(url);
				web.destroy();
			}
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			super.onPageFinished(view, url);
		}

		@Override
		public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
			super.onReceivedError(view, errorCode, description, failingUrl);
			// Not once the pay link went to the system, whose scheme the page cannot load.
			if (!isPaying) payCallback.onFinished(Pay.PAY_NET_WORK_ERROR, getJsonData("加载失败"));
		}

		@Override
		public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
			// Any certificate error cancels the load instead of continuing.
			handler.cancel();
		}
	}


}
