/*
 * Fetches the SDK configuration from the server and shows the bulletin it carries. getBulletinUrl
 * stores the bulletin markup, the H5 address and the a_conf list in static fields, then reports
 * INIT_OK or INIT_FAIL to its callback. showBulletin and onCreateView read the stored markup, so
 * nothing is shown until that request has succeeded. Links tapped in the bulletin are handed to
 * the system as view intents instead of loading in the web view.
 */
package com.soldevan.sdk.union.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.LinearLayout;

import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.soldevan.sdk.union.SDKManager;
import com.soldevan.sdk.union.common.ApkInfo;
import com.soldevan.sdk.union.common.Constants;
import com.soldevan.sdk.union.common.Log;
import com.soldevan.sdk.union.common.SdkInfo;
import com.soldevan.sdk.union.iapi.ICallback;
import com.soldevan.sdk.union.network.RetryRequest;
import com.soldevan.sdk.union.ui.res.UIManager;
import com.soldevan.sdk.union.ui.webview.JavaInterface;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BulletinFragment extends BaseFragment {

	private WebView webView;
	private Button btn_ok;
	private Button btn_back;
	/**
	 * Holds the bulletin_board value from the server. loadUrl renders it as HTML markup, not as an
	 * address to fetch.
	 */
	private static String url;
	/**
	 * Static and only ever incremented here, so it counts failures across all calls.
	 */
	private static int failureCount=0;
	
	private static String h5_url;


	@SuppressLint("NewApi")
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		LinearLayout view = new LinearLayout(activity);
		
		webView = new WebView(activity);
		LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, UIManager.dip2px(activity, 220));
		webView.setLayoutParams(param);
		// With no markup stored yet, the web view is left blank.
		if (!TextUtils.isEmpty(url)) {
			loadUrl();
		}
		view.setPadding(10, 0, 10, 20);

		view.addView(webView);

		return view;
	}

	public static void getBulletinUrl(final Context mContext, final ICallback callback) {
		RequestParams params = new RequestParams();
		params.put("version", "201612052002");
		params.put("appid", SdkInfo.getInstance().getAppKey());
		params.put("os", "android");
		params.put("sdk_version", SDKManager.getInstance().getMySDKVersion());
		params.put("game_version", ApkInfo.getVersionCode(mContext));
		RetryRequest.retryGet("https://pay-host.example/api/getConfig", params, 1, new TextHttpResponseHandler() {

			@Override
			public void onSuccess(int statusCode, Header[] headers, String str) {
				Log.d("getBulletinUrl Request Success");
				try {
					JSONObject json = new JSONObject(str);
					// A missing content object or bulletin_board key throws JSONException and ends
					// in INIT_FAIL.
					JSONObject obj = (JSONObject) json.get("content");

					url = obj.get("bulletin_board").toString();

					if(obj.has("h5_url")){
						h5_url=obj.optString("h5_url", "");
						SDKManager.getInstance().setH5Url(h5_url);
						android.util.Log.d("bigun","游戏地址："+h5_url);
						
					}
					
					if(obj.has("a_conf")){
						JSONArray aConf=obj.optJSONArray("a_conf");
						
						// Entries are copied in order, and an entry equal to lp also turns on the
						// pay-activity flag. For example ["lp","x"] gives confs {"lp","x"} and
						// sets the flag.
						String[] confs= new String[aConf.length()];
						
						if(aConf.length()>0){
							
							for(int i=0;i<aConf.length();i++){
								confs[i]=aConf.optString(i);
								
								if(aConf.optString(i).equals("lp")){
									SDKManager.setIsPayActivity(true);
								}
							}
						}
						
						SDKManager.getInstance().setAconf(confs);
					}
					callback.onFinished(Constants.Init.INIT_OK, null);
				} catch (JSONException e) {
					e.printStackTrace();
					callback.onFinished(Constants.Init.INIT_FAIL, null);
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
				Log.d("getBulletinUrl Request Failure");
				// The counter starts at 0 and retries while it is at most 5. So six retries follow
				// the first failure, and the seventh failure in a row reports INIT_FAIL.
				if (failureCount <= 5) {
					failureCount++;
					getBulletinUrl(mContext, callback);
				} else {
					callback.onFinished(Constants.Init.INIT_FAIL, null);
				}

			}
		});

	}

	private void loadUrl() {
		JavaInterface java2Web = new JavaInterface();
		// Exposes JavaInterface to the bulletin's scripts under INTERFACE_NAME, which works only
		// because JavaScript is enabled next.
		webView.addJavascriptInterface(java2Web, JavaInterface.INTERFACE_NAME);
		// 允许javascript交互
		webView.getSettings().setJavaScriptEnabled(true);

		// The stored string is passed in as the page content itself, not fetched.
		webView.loadDataWithBaseURL(null, url, "text/html", "UTF-8", null);

		webView.setWebViewClient(new MyWebViewClient());
		webView.setWebChromeClient(new WebChromeClient() {
			@Override
			public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
				return super.onJsAlert(view, url, message, result);
			}

		});
	}

	private class MyWebViewClient extends WebViewClient {
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// 点击超链接的时候用浏览器打开，链接页面不在带 JavaScript 接口的公告页里运行
			activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
			return true;
		}

		@SuppressLint("NewApi")
		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			super.onPageStarted(view, url, favicon);
			// A page address starting with this pay scheme is handed to the system as a VIEW
			// intent, and the web view is destroyed.
			if (url.startsWith("weixin://wap/pay?")) {
				Intent intent = new Intent();
				intent.setAction(Intent.ACTION_VIEW);
				intent.setData(Uri.parse(url));
				activity.startActivity(intent);
				webView.destroy();
			}
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			// 当网页加载结束时
			super.onPageFinished(view, url);
		}

		@Override
		public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
			// 网页加载失败
			super.onReceivedError(view, errorCode, description, failingUrl);
		}
	}

	public static String getUrl() {
		return url;
	}

	@SuppressLint("NewApi")
	public static void showBulletin(Activity mActivity) {
		try {
			// A null url throws here and the catch swallows it, so nothing opens before
			// getBulletinUrl has stored markup. An empty url is skipped as well.
			if (!url.isEmpty()) {

				ActivityContainer.invokeAction(mActivity, ActionType.BULLETIN, null, null);
			}

		} catch (Exception e) {

			e.getMessage();
		}
	}
	
	/**
	 * Returns an empty string when no H5 address was received, so callers never get null.
	 */
	public static String getH5Url(){
		if(TextUtils.isEmpty(h5_url)){
			return "";
		}else{
			return h5_url;
		}
	}

}
