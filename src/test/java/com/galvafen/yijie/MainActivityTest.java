package com.galvafen.yijie;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import cn.cmgame.billing.api.GameInterface;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	/** The messages Unity received, in order. */
	static List<String> unityMessages() {
		List<String> messages = new ArrayList<String>();
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Unity")) {
			if (item.msg.startsWith("UnitySendMessage ")) {
				messages.add(item.msg.substring("UnitySendMessage ".length()));
			}
		}
		return messages;
	}

	@Test
	public void launchSendsPlatformSettingsAndInitialisesBilling() {
		GameInterface.appId = null;
		Robolectric.buildActivity(MainActivity.class).setup();

		assertEquals(Arrays.asList("PlatformSetting.SetPlatformType(0)", "PlatformSetting.SetShowMoreGame(1)",
				"PlatformSetting.SetShowAboutInfo(1)", "PlatformSetting.SetTelephoneNumber(400-800-1234)",
				"PlatformSetting.SetChannelType(1)", "PlatformSetting.SetPayVersionType(0)"), unityMessages());
		assertEquals("300008123456", GameInterface.appId);
		assertEquals("A1B2C3D4E5F60718", GameInterface.appKey);
		assertEquals("40255000", GameInterface.channel);
	}
}
