/*
 * Shows the quit dialog, whose content is either a prompt text or a tappable ad image. "Continue"
 * only finishes the host activity. "Quit" closes the float widget, finishes the activity and
 * reports QUIT_GAME to the callback. The ad's image URL and link live in static fields, shared by
 * every instance. They are filled by setImageUrl (image only) or by the default response handler
 * of getImageUrl, which reads "pic" and "link" from the server reply. When no image URL is known
 * as the view is built, the text is shown and a fetch starts. The fetched values only take effect
 * the next time onCreateView runs, because the current view is not updated.
 */
package com.soldevan.sdk.union.ui;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;
import com.soldevan.sdk.union.UnionSDK;
import com.soldevan.sdk.union.common.Constants.User;
import com.soldevan.sdk.union.common.SdkInfo;
import com.soldevan.sdk.union.common.TimeUtil;
import com.soldevan.sdk.union.network.AsyncHttpClientInstance;
import com.soldevan.sdk.union.ui.res.SDKImageLoader;
import com.soldevan.sdk.union.ui.res.UIManager;
import com.soldevan.sdk.union.util.Cryptography;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 应用退出窗口
 */
public class QuitFragment extends BaseFragment implements View.OnClickListener {
	/**
	 * Static, so these always point at the buttons of the most recently created view; onClick
	 * compares tapped ids against them.
	 */
	private static Button btnContinueGame, btnQuitGame;
	private TextView tv_Quit_Text;
	private ImageView iv_AD_Image; 
	private static String imageUrl;
	private static String webUrl;
	
	@SuppressLint("NewApi")
	@Override 
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(UIManager
				.getLayout(activity, "soldevan_fragment_quit"), container, false);
		
		btnContinueGame = (Button) view.findViewById(UIManager.getID(activity, "soldevan_quit_btn_continue"));
		btnQuitGame = (Button) view.findViewById(UIManager.getID(activity, "soldevan_quit_btn_quit"));
		tv_Quit_Text = (TextView) view.findViewById(UIManager.getID(activity, "soldevan_quit_prompt_text"));
		iv_AD_Image = (ImageView) view.findViewById(UIManager.getID(activity, "soldevan_quit_ad_image"));
		
		btnContinueGame.setOnClickListener(this);
		btnQuitGame.setOnClickListener(this);
		iv_AD_Image.setOnClickListener(this);
		
		// With a cached URL, the text and the image both start hidden and stay hidden until the
		// loading listener decides which one to show.
		if(!TextUtils.isEmpty(imageUrl)){
			tv_Quit_Text.setVisibility(View.GONE);
			iv_AD_Image.setVisibility(View.GONE);
			
			SDKImageLoader.show(iv_AD_Image, imageUrl, activity, listener);
		}else{
			tv_Quit_Text.setVisibility(View.VISIBLE);
			iv_AD_Image.setVisibility(View.GONE);
			// Passing null selects the built-in handler, which stores the reply in the static
			// fields for later dialogs.
			getImageUrl(null);
		}
		
		return view;
	}

	public void onClick(View view) {
		int id = view.getId();
		if(id == btnContinueGame.getId()){		//继续游戏
			activity.finish();
		}else if(id == btnQuitGame.getId()){	//退出游戏
			UnionSDK.getInstance().onCloseFloatWidget();
			activity.finish();
			try {
				if(callback != null){
					// QUIT_GAME tells the caller that the player chose to quit; a throwing callback
					// is caught so the quit path still completes.
					callback.onFinished(User.QUIT_GAME, null);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}else if(id == iv_AD_Image.getId() && !TextUtils.isEmpty(webUrl)){
			//调用默认的浏览器打开这个网页
			Uri uri = Uri.parse(webUrl);
	        // webUrl is only set by a successful getImageUrl response, so after setImageUrl alone
	        // the ad has no link yet and a tap opens nothing.
	        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
			activity.startActivity(intent);
		}
	}
	
	public static void setImageUrl(String url){
		imageUrl = url;
	}
	
	//广告图加载回调
	ImageLoadingListener listener = new ImageLoadingListener() {
		public void onLoadingStarted(String imageUri, View view) {
		}
		
		public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
			tv_Quit_Text.setVisibility(View.VISIBLE);
			iv_AD_Image.setVisibility(View.GONE);
		}
		
		public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
			if(loadedImage!=null){
				tv_Quit_Text.setVisibility(View.GONE);
				iv_AD_Image.setVisibility(View.VISIBLE);
			}else{
				tv_Quit_Text.setVisibility(View.VISIBLE);
				iv_AD_Image.setVisibility(View.GONE);
			}
		}
		
		public void onLoadingCancelled(String imageUri, View view) {
		}
	};
	
	/**
	 * A non-null listener replaces the default handler entirely, so the caller then gets the raw
	 * reply and imageUrl and webUrl are left untouched.
	 */
	public static void getImageUrl(TextHttpResponseHandler listener) {
		
		TextHttpResponseHandler myListener = new TextHttpResponseHandler() {
			@Override
			public void onFailure(int statusCode, Header[] headers,
					String responseString, Throwable throwable) {
				Log.v("访问退出接口广告图", "无网络");
			}
			
			@Override
			public void onSuccess(int statusCode, Header[] headers, String response) {
				try {
					JSONObject object = new JSONObject(response);
					// Fields update only when state is 1 and code is 200. getString throws on a
					// missing key and the exception is caught here; if "link" is missing, imageUrl
					// is already replaced while webUrl keeps its old value.
					if(object.getInt("state")==1 && object.getInt("code")==200){
						JSONObject json = object.getJSONObject("data");
						imageUrl = json.getString("pic");
						webUrl = json.getString("link");
						Log.v("访问退出接口广告图","图片地址:" + imageUrl + "\n链接:" + webUrl);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		};

		if (listener != null) {
			myListener = listener;
		}
		
		String appid = SdkInfo.getInstance().getAppKey();
		String tag = "加群";
		String platform = "default";
		String time = TimeUtil.unixTimeString();
		
		// The signature input lists the keys in alphabetical order, joined by "&". The suffix
		// follows the time value directly with no separator, e.g.
		// game=A&platform=default&tag=T&time=N followed by the suffix.
		StringBuilder raw = new StringBuilder();
		raw.append("game=").append(appid).append("&")
			  .append("platform=").append(platform).append("&")
			  .append("tag=").append(tag).append("&")
			  .append("time=").append(time)
			  .append("SIGN_KEY_PLACEHOLDER");
		
		String sign = Cryptography.md5(raw.toString());
		
		// The query carries the same values that were signed, and the sign is sent alongside them;
		// the order of the params does not affect the signature.
		RequestParams params = new RequestParams();
		params.put("game", appid);
		params.put("tag", tag);
		params.put("platform", platform);
		params.put("time", time);
		params.put("sign", sign);
		
		AsyncHttpClientInstance.get("https://ipay.sdk-service.example/?method=ad.load", params,
				myListener);
	}
}
