package com.soldevan.sdk.union;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.soldevan.sdk.union.common.SdkInfo;

import org.junit.Test;

public class InitJobTest extends GameTest {

	@Test
	public void initReadsTheManifestFetchesTheConfigAndAnswers64() throws Exception {
		startGame();
		assertEquals("10001", SDKManager.getInstance().getAppKey());
		assertEquals("demo_pay_sign", SDKManager.getInstance().getPaySign());
		assertEquals("https://ipay.example/h5/?appid=10001", SDKManager.getInstance().getH5Url());
		assertEquals(6, SdkInfo.getInstance().getOrientation());
		idle(1500);
		idleUntil(() -> stub("/stub/events?event=START").getJSONArray("content").length() > 0);
		assertTrue(stub("/stub/events?event=START").toString().contains("\"appid\":\"10001\""));
	}
}
