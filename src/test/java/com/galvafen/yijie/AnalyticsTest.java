/*
 * Checks that an event sent through MainActivity.SendEvent reaches the analytics library's local
 * SQLite store. The test cycles pause and resume and checks that JustInit logged to the Unity tag.
 * It then polls the database every 100 ms, for at most 300 tries, as the row can appear only
 * later.
 */
package com.galvafen.yijie;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import java.io.File;

/** Umeng keeps the first application it was given: this class runs in a JVM of its own (surefire reuseForks false). */
@RunWith(RobolectricTestRunner.class)
public class AnalyticsTest {

	@Test
	public void sendEventReachesUmeng() throws Exception {
		ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
		MainActivity activity = controller.get();
		activity.SendEvent("level_start", "level-1||mode-hard");
		controller.pause().resume();
		activity.JustInit("key");
		assertEquals("JustInit", ShadowLog.getLogsForTag("Unity").get(ShadowLog.getLogsForTag("Unity").size() - 1).msg);

		File database = activity.getDatabasePath("ua.db");
		String event = null;
		for (int i = 0; i < 300 && event == null; i++) {
			Thread.sleep(100);
			// Runs tasks posted to the main looper, so work queued there can go on between polls.
			shadowOf(Looper.getMainLooper()).idle();
			// Opening or querying throws SQLiteException until the file and table exist, which
			// only means trying again.
			try {
				SQLiteDatabase db = SQLiteDatabase.openDatabase(database.getPath(), null, SQLiteDatabase.OPEN_READONLY);
				Cursor cursor = db.rawQuery("select __e, __s from __et", null);
				if (cursor.moveToNext()) {
					event = cursor.getString(0) + " " + cursor.getString(1);
				}
				cursor.close();
				db.close();
			} catch (SQLiteException notYetWritten) {
			}
		}
		assertTrue(event, event.startsWith("level_start "));
		// The attributes are stored as JSON: level-1||mode-hard becomes "level":"1" and
		// "mode":"hard".
		assertTrue(event, event.contains("\"mode\":\"hard\"") && event.contains("\"level\":\"1\""));
	}
}
