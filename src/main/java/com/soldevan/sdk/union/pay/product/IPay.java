/*
 * Base class for payment types. It holds the payCallback that subclasses report to and has empty
 * invokePay, onActivityResult and onResume hooks. The nested PayAction singleton places orders:
 * requestOrder builds an MD5-signed form from the order params, the device extras from
 * getExtraParam, the app key and a timestamp. It posts that form to the PAY_URL base plus the
 * numeric type and turns the reply into GET_ORDER_SUCCESS, GET_ORDER_FAIL or PAY_NET_WORK_ERROR on
 * the callback it was given. mapPayType decides what the success data looks like, and
 * isWeixinAvilible controls the ZWX_PAY branch.
 */
package com.soldevan.sdk.union.pay.product;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.soldevan.sdk.union.SDKManager;
import com.soldevan.sdk.union.common.Constants;
import com.soldevan.sdk.union.common.Constants.Pay;
import com.soldevan.sdk.union.common.Log;
import com.soldevan.sdk.union.common.MyCommon;
import com.soldevan.sdk.union.common.SdkInfo;
import com.soldevan.sdk.union.iapi.ICallback;
import com.soldevan.sdk.union.network.AsyncHttpClientInstance;
import com.soldevan.sdk.union.network.COMMON_URL;
import com.soldevan.sdk.union.pay.PayFactory;
import com.soldevan.sdk.union.util.Cryptography;
import com.soldevan.sdk.union.util.HttpParam;
import com.soldevan.sdk.union.util.Time;

import java.util.HashMap;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONObject;

/**
 * 支付基类，子类实现具体的支付方式
 * 
 */
public class IPay {
	public final static String TAG = "YOUYUN";

	// 支付结果
	protected ICallback payCallback = null;

	/**
	 * 发起支付
	 * @param orderParam
	 * @param callback
	 */
	public void invokePay(Activity activity, HashMap<String, Object> orderParam, ICallback callback) {

	}

	public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
	}

	/**
	 * Empty hook; CommonH5Pay overrides it to start an order status query.
	 */
	public void onResume(Context mContext) {

	}

	/**
	 * The single instance is created eagerly when the class loads, and the private constructor
	 * prevents any others.
	 */
	static public class PayAction {

		/**
		 * 单例模式
		 */
		private static PayAction instance = new PayAction();

		private PayAction() {

		}

		public static PayAction getInstance() {
			return instance;
		}


		/**
		 * 请求下单，结果通过callback回调
		 * @param params
		 * @param callback
		 */
		public void requestOrder(final Activity context, final int payType, HashMap<String, Object> params, final ICallback callback) {
			Log.i("IPay, requestOrder, params from web: " + params);
			// The same timestamp goes into the signature input and the "time" parameter, so the
			// server can rebuild the signed string.
			String timestamp = Time.unixTime();
			String jhAppId = SdkInfo.getInstance().getAppKey();
			HashMap<String, Object> extraParam = getExtraParam();
			// Each encoded string is built once and used in both the signature and the request;
			// encoding the map again could give a different string and a mismatched sign.
			String extraString = HttpParam.map2JsonURLEncodeString(extraParam);
			String orderString = HttpParam.map2JsonURLEncodeString(params);
			String stringSignTmp;
			try {
				// Keys must keep this order:
				// order_data=O&extra_data=E&jh_app_id=A&jh_sign=K&time=T. K from getPaySign enters
				// only the hash and is never sent.
				stringSignTmp =
						new StringBuilder()
								.append("order_data").append("=").append(orderString)
								.append("&")
								.append("extra_data").append("=").append(extraString)
								.append("&")
								.append("jh_app_id").append("=").append(jhAppId)
								.append("&")
								.append("jh_sign").append("=").append(SDKManager.getInstance().getPaySign())
								.append("&")
								.append("time").append("=").append(timestamp)
								.toString();
			} catch (Exception e) {
				e.printStackTrace();
				Log.e("requestOrder error: " + e.getMessage());
				return;
			}

			String sign = Cryptography.md5(stringSignTmp);
			//需要发送的请求参数
			RequestParams requestParams = new RequestParams();
			requestParams.put("extra_data", extraString);
			requestParams.put("order_data", orderString);
			requestParams.put("sign", sign);
			// payType is sent as a field and also appended to the URL path.
			requestParams.put("type", payType); // 支付类型
			requestParams.put("jh_app_id", jhAppId); // 游戏ID
			requestParams.put("time", timestamp); // 时间戳
			Log.i("orderParams: " + params);
			Log.i("extraParams: " + extraParam);
			Log.i("requestParams: " + requestParams);
			Log.i("sign: " + sign);

			String basePayUrl = COMMON_URL.getPayUrl("PAY_URL");
			// With a base of B and payType 20, the request goes to B + "20".
			String urlPath = basePayUrl + payType;

			AsyncHttpClientInstance.post(urlPath, requestParams, new TextHttpResponseHandler() {
				@Override
				public void onSuccess(int statusCode, Header[] headers, String content) {
					Log.i("requestOrder, server response: " + content);
					try {
						JSONObject jsonObject = new JSONObject(content);
						// A missing "ret" counts as 0, which is a failure, and the server "msg" is
						// passed on with GET_ORDER_FAIL.
						int ret = jsonObject.optInt("ret", Constants.Server.CODE_FAIL);
						if (ret == Constants.Server.CODE_OK) {

							// ZWX_PAY and UNKNOWN pass the whole server JSON on; other known types
							// get only {"order": content}.
							if (mapPayType(payType) == PayFactory.PayType.ZWX_PAY) {
								// ZWX_PAY succeeds only when a package named com.tencent.mm is
								// installed; otherwise it fails with GET_ORDER_FAIL even though the order was
								// already placed on the server.
								if (isWeixinAvilible(context)) {
									callback.onFinished(Pay.GET_ORDER_SUCCESS, jsonObject);
								} else {
									JSONObject data = new JSONObject();
									data.put("msg", "请确认 是否已安装微信客户端");
									callback.onFinished(Pay.GET_ORDER_FAIL, data);
								}
							} else if (mapPayType(payType) == PayFactory.PayType.UNKNOWN) {
								callback.onFinished(Pay.GET_ORDER_SUCCESS, jsonObject);
							} else {
								JSONObject data = new JSONObject();
								// getString throws if "content" is missing, which lands in the
								// catch below.
								data.put("order", jsonObject.getString("content"));
								callback.onFinished(Pay.GET_ORDER_SUCCESS, data);
							}
						} else {
							JSONObject data = new JSONObject();
							data.put("msg", jsonObject.getString("msg"));
							callback.onFinished(Pay.GET_ORDER_FAIL, data);
						}
					} catch (Exception e) {
						// Any parse error, including a missing "content" or "msg" field, is
						// reported as GET_ORDER_FAIL.
						callback.onFinished(Pay.GET_ORDER_FAIL, MyCommon.jsonMsg("下单失败,订单异常"));
					}
				}

				@Override
				public void onFailure(int statusCode, Header[] headers, String errorBody, Throwable errorThrowable) {
					errorThrowable.printStackTrace();
					Log.e("connect to server fail, header: " + headers + "\n, errorBody: " + errorBody
							+ ", exception: " + errorThrowable.getMessage());
					// Transport failures use the PAY_NET_WORK_ERROR code, which callers handle
					// separately from GET_ORDER_FAIL.
					callback.onFinished(Pay.PAY_NET_WORK_ERROR, MyCommon.jsonMsg("网络异常~"));
				}
			});
		}

		/**
		 * 获取下单请求中的扩展参数
		 * @return
		 */
		public HashMap<String, Object> getExtraParam() {
			// Device and SDK identifiers all come from SDKManager and are sent as extra_data in
			// every order.
			HashMap<String, Object> extra = new HashMap<String, Object>();
			extra.put("jh_channel", SDKManager.getInstance().getChannelId());
			extra.put("sdk_version", SDKManager.getInstance().getMySDKVersion());
			extra.put("imei", SDKManager.getInstance().getIMEI());
			extra.put("os", "Android");

			extra.put("device_id", SDKManager.getInstance().getDeviceId());
			extra.put("ad_id", SDKManager.getInstance().getADID());
			extra.put("and_id", SDKManager.getInstance().getAndroidID());
			extra.put("android_sdk_level", SDKManager.getInstance().getAndroidSDKLevel());
			extra.put("android_version", SDKManager.getInstance().getAndroidVersion());
			Log.d("==== IPay getExtraParam: " + extra);
			return extra;
		}

		/**
		 * 获取具体下单时扩展参数
		 * @param activity
		 * @param orderParam
		 * @return
		 */
		public Bundle getOrderParam(Activity activity, Bundle orderParam) {
			// Returns orderParam as it is, without adding anything.
			return orderParam;
		}

		/**
		 * 外界状态码到内部状态码的转换
		 * @param state
		 * @return
		 */
		final PayFactory.PayType mapPayType(int state) {
			// Codes not listed here, such as 4 or 8, map to UNKNOWN. For example, 20 maps to
			// ZWX_PAY and 4 maps to UNKNOWN.
			switch (state) {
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
			default:
				return PayFactory.PayType.UNKNOWN;
			}
		}

		/**
		 * 判断是否安装了微信客户端
		 * @param context
		 * @return
		 */
		public static boolean isWeixinAvilible(Context context) {
			final PackageManager packageManager = context.getPackageManager();// 获取packagemanager
			// Flag 0 asks for basic package info, which is enough to compare package names.
			List<PackageInfo> pinfo = packageManager.getInstalledPackages(0);// 获取所有已安装程序的包信息
			if (pinfo != null) {
				// Scans the list in order and returns true on the first exact match; a null or
				// empty list gives false.
				for (int i = 0; i < pinfo.size(); i++) {
					String pn = pinfo.get(i).packageName;
					if (pn.equals("com.tencent.mm")) {
						return true;
					}
				}
			}
			return false;
		}
	}
}
