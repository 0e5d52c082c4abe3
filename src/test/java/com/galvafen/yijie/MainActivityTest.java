package com.galvafen.yijie;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.ViewGroup;

import com.belsanex.cn.ganga.offline.cmcc.stub.ConfigLoader;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;

import java.security.Permission;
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
			// Keeps only the UnityPlayer stub's lines, stripped to "Object.Method(message)".
			if (item.msg.startsWith("UnitySendMessage ")) {
				messages.add(item.msg.substring("UnitySendMessage ".length()));
			}
		}
		return messages;
	}

	@Test
	public void launchAnimationShowsUntilItsCallbackHasFired() {
		ViewGroup content = Robolectric.buildActivity(MainActivity.class).create().get().findViewById(android.R.id.content);
		// Before idling, the launch animation view is the content's first child.
		assertEquals("AnimationView", content.getChildAt(0).getClass().getSimpleName());
		// Idling runs the posted removal, leaving content empty.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(0, content.getChildCount());

		// The config is shared static state, so the finally restores 0 for later tests.
		ConfigLoader.getInstance().getConfig().animationType = 1;
		try {
			content = Robolectric.buildActivity(MainActivity.class).create().get().findViewById(android.R.id.content);
			// With animationType 1 no animation view is added.
			assertEquals(0, content.getChildCount());
		} finally {
			ConfigLoader.getInstance().getConfig().animationType = 0;
		}
	}

	@Test
	public void launchSendsPlatformSettingsAndInitialisesBilling() {
		// Cleared so the assert shows this launch set it; the stub's exit() also nulls it.
		GameInterface.appId = null;
		Robolectric.buildActivity(MainActivity.class).setup();

		// The six settings must come in exactly this order.
		assertEquals(Arrays.asList("PlatformSetting.SetPlatformType(0)", "PlatformSetting.SetShowMoreGame(1)",
				"PlatformSetting.SetShowAboutInfo(1)", "PlatformSetting.SetTelephoneNumber(400-800-1234)",
				"PlatformSetting.SetChannelType(1)", "PlatformSetting.SetPayVersionType(0)"), unityMessages());
		assertEquals("300008123456", GameInterface.appId);
		assertEquals("A11A8242A972E442", GameInterface.appKey);
		assertEquals("40255000", GameInterface.channel);
	}

	/**
	 * Thrown from checkExit so System.exit unwinds to exits() instead of ending the JVM.
	 */
	private static final class ExitTrapped extends SecurityException {
	}

	/** Runs the action with System.exit trapped; true when it tried to exit. */
	private static boolean exits(Runnable action) {
		SecurityManager previous = System.getSecurityManager();
		// From Java 18 this throws UnsupportedOperationException unless the JVM runs with
		// -Djava.security.manager=allow.
		System.setSecurityManager(new SecurityManager() {
			@Override
			public void checkExit(int status) {
				throw new ExitTrapped();
			}

			// Every other permission check passes, so the code under test runs as it would with no
			// manager.
			@Override
			public void checkPermission(Permission permission) {
			}

			@Override
			public void checkPermission(Permission permission, Object context) {
			}
		});
		try {
			action.run();
			// Also runs posted tasks, so an exit from a main-looper task is trapped too.
			shadowOf(Looper.getMainLooper()).idle();
			return false;
		} catch (ExitTrapped exit) {
			return true;
		} finally {
			// Restored even after a trap, so later code can exit the JVM normally.
			System.setSecurityManager(previous);
		}
	}

	private static boolean exitsOnDialogButton(final MainActivity activity, final int button) {
		return exits(new Runnable() {
			@Override
			public void run() {
				activity.OnExitGame();
				AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
				// The title comes from the GameInterface stub's exit dialog.
				assertEquals("退出游戏", shadowOf(dialog).getTitle());
				dialog.getButton(button).performClick();
			}
		});
	}

	@Test
	public void exitGameAsksFirstWhenExitTypeIsOne() {
		final MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		// exitType 1, the default here: Cancel keeps the game running, Exit calls System.exit.
		assertFalse(exitsOnDialogButton(activity, DialogInterface.BUTTON_NEGATIVE));
		assertTrue(exitsOnDialogButton(activity, DialogInterface.BUTTON_POSITIVE));

		// exitType 0 exits without a dialog.
		ConfigLoader.getInstance().getConfig().exitType = 0;
		try {
			assertTrue(exits(new Runnable() {
				@Override
				public void run() {
					activity.OnExitGame();
				}
			}));
		} finally {
			ConfigLoader.getInstance().getConfig().exitType = 1;
		}
	}

	@Test
	public void moreGamesReachesBilling() {
		Robolectric.buildActivity(MainActivity.class).setup().get().OnMoreGame();
		// Reads the first GameInterface log entry, so nothing else may log under that tag earlier
		// in this test.
		assertTrue(ShadowLog.getLogsForTag("GameInterface").get(0).msg.startsWith("viewMoreGames"));
	}

	@Test
	public void aboutInfoListsAppConfig() {
		Robolectric.buildActivity(MainActivity.class).setup().get().OnAboutInfo();
		ShadowAlertDialog dialog = shadowOf(ShadowAlertDialog.getLatestAlertDialog());
		assertEquals("关于信息", dialog.getTitle());
		// The dialog's list items, in order.
		assertEquals(Arrays.asList("游戏名称：异界", "开发商：加尔瓦芬网络科技有限公司", "发行商：芬德诺互动娱乐有限公司",
				"客服电话：400-800-1234", "版本号：1.0.0", "游戏类型:角色扮演",
				"免责声明:本游戏版权归开发商所有，游戏中的文字、图片等内容均为游戏版权所有者的个人态度或立场。"),
				Arrays.asList(dialog.getItems()));
	}
}
