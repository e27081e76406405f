package com.soldevan.sdk.union.iapi;

/**
 * The game's identity as the manifest meta-data gives it.
 */
public interface IUnionSDK {
	public String getAppKey();

	public String getPaySign();

	public String getChannelId();
}
