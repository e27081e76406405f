/*
 * Loads an image from a URL into an ImageView through the Universal Image Loader singleton. Every
 * call to show initialises the loader again with a default configuration for the given context and
 * rebuilds the shared display options before starting the load.
 */
package com.soldevan.sdk.union.ui.res;

import android.content.Context;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

public class SDKImageLoader {
	private static ImageLoader imageLoader = ImageLoader.getInstance();
	private static DisplayImageOptions options;
	
	/**
	 * @param image   显示的ImageView
	 * @param url     图片路径
	 * @param mContext  上下文
	 * @param listener  监听加载
	 */
	public static void show(ImageView image, String url,Context mContext,ImageLoadingListener listener){
    	imageLoader.init(ImageLoaderConfiguration.createDefault(mContext));
    	//添加配置
    	options = new DisplayImageOptions.Builder()
    			.imageScaleType(ImageScaleType.EXACTLY)//图片显示方式
    			.cacheInMemory()//设置下载的图片是否缓存在内存中
    			.cacheOnDisc()//设置下载的图片是否缓存在SD卡中
    			.build();
    	
    	// The load runs asynchronously, reporting its progress and result to listener, and uses
    	// the options just built for memory and disc caching.
    	imageLoader.displayImage(url, image,options,listener);
    }
}
