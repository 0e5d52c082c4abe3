/*
 * Drives MainActivity from the command line through a JUnit test. Each call is looked up by
 * reflection and run, then the main looper is idled. The log lines and the dialog the call
 * produced are then printed.
 */
package com.galvafen.yijie;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;

import java.util.Arrays;
import java.util.List;

/**
 * Plays the Unity engine's part: launches MainActivity under Robolectric, then makes the calls of
 * -Dunity.calls ("Method:arg:arg;Method"), printing each message the game receives and each dialog.
 */
@RunWith(RobolectricTestRunner.class)
public class UnityHost {
	private int printed;
	private AlertDialog dialog;

	@Test
	public void run() throws Exception {
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		print();
		for (String call : System.getProperty("unity.calls", "").split(";")) {
			// Skipping empty entries means an unset property or a trailing semicolon calls
			// nothing.
			if (call.isEmpty()) {
				continue;
			}
			String[] parts = call.split(":");
			// Every argument is a String, so getMethod finds only a method taking exactly that
			// many strings: Pay:3:Shop:OnPayResult looks up Pay(String, String, String).
			Class[] types = new Class[parts.length - 1];
			Arrays.fill(types, String.class);
			System.out.println("> " + call);
			MainActivity.class.getMethod(parts[0], types).invoke(activity, (Object[]) Arrays.copyOfRange(parts, 1, parts.length));
			// Idling runs what the call posted to the main thread before its output is printed.
			shadowOf(Looper.getMainLooper()).idle();
			print();
		}
	}

	private void print() {
		List<ShadowLog.LogItem> logs = ShadowLog.getLogs();
		for (; printed < logs.size(); printed++) {
			ShadowLog.LogItem item = logs.get(printed);
			// Only messages to the game and billing-stub lines are printed; other lines are
			// skipped but still counted in printed.
			if (item.msg.startsWith("UnitySendMessage") || item.tag.equals("GameInterface")) {
				System.out.println(item.tag + ": " + item.msg);
			}
		}
		AlertDialog latest = ShadowAlertDialog.getLatestAlertDialog();
		// Comparing with the last dialog printed keeps one dialog from being printed again after
		// every later call.
		if (latest != null && latest != dialog && latest.isShowing()) {
			dialog = latest;
			ShadowAlertDialog shadow = shadowOf(latest);
			System.out.println("Dialog: " + shadow.getTitle() + " " + shadow.getMessage());
			for (int i = 0; latest.getListView() != null && i < shadow.getItems().length; i++) {
				System.out.println("  " + shadow.getItems()[i]);
			}
		}
	}
}
