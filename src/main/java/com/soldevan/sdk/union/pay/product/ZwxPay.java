/*
 * Runs a WeChat payment through a web page. invokePay asks PayAction for an order, then loads the
 * returned prepay url in a WebView it creates in code. MyWebViewClient waits for that page to move
 * to the WeChat pay scheme, opens it with an intent and sets isPaying. When the host activity
 * resumes after that, onResume waits one second and asks the server for the order state by
 * trade_no, then reports it through payCallback. invokePay must run first, because the client and
 * onResume use mActivity, payCallback and trade_no, which it sets.
 */
package com.soldevan.sdk.union.pay.product;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Handler;
import android.webkit.SslErrorHandler;
import android.webkit.WebSettings;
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

import java.util.HashMap;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class ZwxPay extends IPay {
	/**
	 * Set once the WeChat intent has been started. It turns on the order query in onResume and
	 * mutes load-error reports. Only a parsed query response clears it.
	 */
	private boolean isPaying = false; 
	private WebView web;
	/**
	 * These fields are static, so they hold the latest order from any instance, and the onResume
	 * query reads trade_no from here.
	 */
	private static String prepay_url;	
	private static String trade_no;	
	private class MyWebViewClient extends WebViewClient {

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			return super.shouldOverrideUrlLoading(view, url);
		}

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			super.onPageStarted(view, url, favicon);			
			// Only this exact prefix is caught; every other URL, including redirects, loads in the
			// WebView as usual.
			String weixin_str = "weixin://wap/pay?";
			// Hand the WeChat pay scheme over to the WeChat app
			if (url.startsWith(weixin_str)) {
				Intent intent = new Intent();
				intent.setAction(Intent.ACTION_VIEW);
				intent.setData(Uri.parse(url));
				mActivity.startActivity(intent);
				// isPaying is set before the WebView is destroyed, so errors raised after the
				// handoff do not fail the payment.
				isPaying = true;				
				web.destroy();
				
			}
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			super.onPageFinished(view, url);
		}

		@Override
		public void onReceivedError(WebView view, int errorCode,
				String description, String failingUrl) {
			super.onReceivedError(view, errorCode, description, failingUrl);
			// Reports failure for every load error, including subresource errors, so the callback
			// may fire more than once; not once the pay link went to WeChat, whose scheme the page
			// itself cannot load.
			if (!isPaying) payCallback.onFinished(Pay.PAY_NET_WORK_ERROR, getJsonData("加载失败"));
		}

		/**
		 * Any certificate error cancels the load instead of letting it go on.
		 */
		public void onReceivedSslError(WebView view, SslErrorHandler handler,
				SslError error) {
			handler.cancel();
		}
	}
	
	private Activity mActivity;
	public void invokePay(final Activity context, HashMap<String, Object> orderInfo, ICallback callback) 
	{
		super.invokePay(context, orderInfo, callback);
		payCallback = callback;
		mActivity = context;
		// The order reply arrives asynchronously, so the WebView is only created once an order
		// exists.
		PayAction.getInstance().requestOrder(context, Pay.Type.ZWXPAY,orderInfo,new ICallback() {
			@Override
			public void onFinished(int retCode, JSONObject data) 
			{
				Log.i(ZwxPay.class.getSimpleName()+", requestOrder, retCode: " + retCode + ", data: " + data);

				switch (retCode)
				{
				// An order carries the prepay url and trade number; a refused one is passed on as
				// PAY_FAIL with the server data; anything else is a network error.
				case Pay.GET_ORDER_SUCCESS:
					// optString gives "" for a missing key rather than throwing, so a reply
					// without url or jh_trade_no still reaches loadUrl and the query.
					prepay_url = data.optString("url");
					trade_no = data.optString("jh_trade_no");
					// This WebView is never added to a layout here; it exists only to follow the
					// prepay page until it hands off to WeChat.
					web = new WebView(context);
					web.loadUrl(prepay_url);
					WebSettings settings = web.getSettings();
					settings.setJavaScriptEnabled(true);
					web.setWebViewClient(new MyWebViewClient());
					break;
				case Pay.GET_ORDER_FAIL:
					payCallback.onFinished(Pay.PAY_FAIL, data);
					break;
				default:
					payCallback.onFinished(Pay.PAY_NET_WORK_ERROR, MyCommon.jsonMsg("网络异常~"));
					break;
				}
			}
		});
	}

	/**
	 * Only passes the result to IPay; this flow is tracked by onResume, not by activity results.
	 */
	public void onActivityResult(Activity context, int requestCode, int resultCode, Intent data) 
	{
		super.onActivityResult(context, requestCode, resultCode, data);
	}

	public void onResume(Context mContext) 
	{
		if (isPaying) 
		{
				// Query the order state shortly after returning from the WeChat app
				new Handler().postDelayed(new Runnable() {
					@Override
					public void run() 
					{		
						RequestParams params = new RequestParams();
						params.put("order_sn", trade_no);
						AsyncHttpClientInstance.get(COMMON_URL.getPayUrl("CHECKING_ORDER_URL"), params,
								new TextHttpResponseHandler() {

									@Override
									public void onSuccess(int statusCode, Header[] headers, String data) 
									{
										JSONObject	jsonobject;
										try 
										{
											jsonobject = new JSONObject(data);
											String ret = jsonobject.get("ret").toString();
											String content = jsonobject.get("content").toString();											
											// Content "2", "3" or "4" counts as paid. "1" means
											// the order was closed. Any other value is reported as
											// a query problem, and the message says to trust the
											// in-game currency arriving.
											if (content.equals("2") || content.equals("3") || content.equals("4"))
											{	
												payCallback.onFinished(Pay.PAY_SUCCESS, getJsonData("支付成功"));
											}
											else if (content.equals("1"))
											{
												payCallback.onFinished(Pay.PAY_CANCEL, getJsonData("支付关闭,结果以游戏币到账为准"));
											}
											else
											{
												payCallback.onFinished(Pay.PAY_CANCEL, getJsonData("查询订单异常,结果以游戏币到账为准"));
											}
											// Reached only after a parsed reply. On a JSON error
											// or a network failure, isPaying stays true, so the
											// next onResume queries again.
											isPaying = false;
										} 
										catch (JSONException e) 
										{
											e.printStackTrace();
											payCallback.onFinished(Pay.PAY_CANCEL, getJsonData("查询订单异常,结果以游戏币到账为准"));
										}
									}

									@Override
									public void onFailure(int statusCode, Header[] headers,
											String responseBody, Throwable throwable) 
									{
										payCallback.onFinished(Pay.PAY_CANCEL, MyCommon.jsonMsg("查询订单失败 , 网络错误~"));
									}
								});
					}
				}, 1000);
				
		}

	}

	/**
	 * Wraps a message as {"msg": ...}. If put fails, the error is swallowed and an empty object is
	 * returned.
	 */
	private  JSONObject getJsonData(String msg) 
	{
		JSONObject jsonData = new JSONObject();
		try 
		{
			jsonData.put("msg", msg);
		} 
		catch (Exception e){}
		return jsonData;
	}
}
