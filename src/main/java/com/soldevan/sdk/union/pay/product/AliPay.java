/*
 * Runs a payment through the Alipay SDK. invokePay stores the caller's callback in payCallback and
 * asks PayAction.requestOrder for an order. On GET_ORDER_SUCCESS it hands the "order" string to
 * invokeAlipay, which calls PayTask.pay on a new thread because that call returns only when the
 * payment flow ends. The raw result string comes back to payHandler as an SDK_PAY_FLAG message,
 * and the handler parses it with PayResult and maps the status to a Pay result on payCallback.
 * payCallback is shared by invokePay and the handler, so a second invokePay before the first
 * result arrives redirects that result to the newer callback.
 */
package com.soldevan.sdk.union.pay.product;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.alipay.sdk.app.PayTask;
import com.soldevan.sdk.union.common.Constants.Pay;
import com.soldevan.sdk.union.common.Log;
import com.soldevan.sdk.union.common.MyCommon;
import com.soldevan.sdk.union.iapi.ICallback;
import com.soldevan.sdk.union.util.alipay.PayResult;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * 支付宝支付
 * 
 */
public class AliPay extends IPay {
	
	/**
	 * Message code for the raw pay result that the worker thread in invokeAlipay posts.
	 */
	private static final int SDK_PAY_FLAG = 1;
	
	/**
	 * Only logged when received; nothing in this class sends it.
	 */
	private static final int SDK_CHECK_FLAG = 2;
		
	/**
	 * The no-argument Handler binds to the Looper of the thread that constructs this AliPay, so
	 * payCallback runs on that thread and not on the pay worker thread.
	 */
	private Handler payHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case SDK_PAY_FLAG: {
				// msg.obj is the unparsed string that PayTask.pay returned.
				PayResult payResult = new PayResult((String) msg.obj);
				Log.d("alipay payResult: " + payResult);
				String resultStatus = payResult.getResultStatus();
				String memo = payResult.getMemo();

				// 判断resultStatus 为9000则代表支付成功
				if (TextUtils.equals(resultStatus, "9000")) {
					Log.d("alipay success");
					payCallback.onFinished(Pay.PAY_SUCCESS, null);
				} else {
					// 判断resultStatus 为非"9000"则代表可能支付失败
					// "8000" 代表支付结果还在等待确认
					JSONObject data = new JSONObject();
					// If put throws, the exception is dropped and data is still sent, just without
					// a "msg" key.
					try{
						if (!TextUtils.isEmpty(memo)){
							data.put("msg", memo);
						} else {
							data.put("msg", "");
						}
					}catch (Exception e){
					}
					
					// Non-success outcomes map as follows: "8000" to PAY_UNKNOWN, "6001" to PAY_CANCEL,
					// and any other status, including a null one, to PAY_FAIL.
					if (TextUtils.equals(resultStatus, "8000")) {
						Log.d("alipay in process");
						payCallback.onFinished(Pay.PAY_UNKNOWN, data);
					} else if (TextUtils.equals(resultStatus, "6001")) {
						Log.d("alipay fail");
						payCallback.onFinished(Pay.PAY_CANCEL, data);
					} else {
						Log.d("alipay fail");
						payCallback.onFinished(Pay.PAY_FAIL, data);
					}
				}

				break;
			}
			case SDK_CHECK_FLAG: {
				Log.d("alipay, check result");
				break;
			}
			default:
				Log.d("alipay fail.");
				break;
			}
		};
	};
	
	
	@Override
	public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
	}


	/**
	 * Ordering the order request first means the SDK only ever sees an order string the server
	 * produced.
	 */
	@Override
	public void invokePay(final Activity context, HashMap<String, Object> params, ICallback callback) {
		Log.i(getClass().getSimpleName() + ", invokePay, params: " + params);
		payCallback = callback;
		
		PayAction.getInstance().requestOrder(context, Pay.Type.ALIPAY, params, new ICallback() {
			
			@Override
			public void onFinished(int actionResult, JSONObject data) {
				Log.i(AliPay.class.getSimpleName() + ", requestOrder, retCode: " + actionResult + ", data: " + data);
				switch (actionResult) {
				case Pay.GET_ORDER_SUCCESS: {
					// requestOrder puts the server "content" under "order" for every type except
					// those that map to ZWX_PAY or UNKNOWN.
					String payInfo = data.optString("order");
					invokeAlipay(context, payInfo);
				}
					break;
				case Pay.GET_ORDER_FAIL:
					payCallback.onFinished(Pay.PAY_FAIL, data);
					break;
				default:
					// Any other code, such as the PAY_NET_WORK_ERROR that requestOrder sends when
					// the HTTP request fails, is reported as a network error.
					payCallback.onFinished(Pay.PAY_NET_WORK_ERROR, MyCommon.jsonMsg("网络异常~"));
					break;
				}
				
			}
		});
	}


	/**
	 * 调用支付宝SDK
	 * @param context
	 * @param payInfo
	 */
	private void invokeAlipay(final Activity context, String payInfo) {
		Log.i(getClass().getSimpleName() + ", invokeAlipay, payInfo: " + payInfo);
		
		final Runnable payRunnable = new Runnable() {

			@Override
			public void run() {
				PayTask alipay = new PayTask(context);
				Log.d("bigun: " + alipay.getVersion());
				// This call blocks the worker thread until the payment UI returns a result.
				String result = alipay.pay(payInfo, false);

				// The result is posted as a Message so that parsing and the callback run on
				// payHandler's thread.
				Message msg = new Message();
				msg.what = SDK_PAY_FLAG;
				msg.obj = result;
				payHandler.sendMessage(msg);
			}
		};

		// Each call starts its own thread, so overlapping payments each post a separate
		// SDK_PAY_FLAG message.
		Thread payThread = new Thread(payRunnable);
		payThread.start();
	}
	
}
