/*
 * Gives each install a random 64-bit user id, stored in private preferences on the first call and
 * read back on every later call.
 */
package com.belsanex.android.ahelper;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Random;

public final class APaymentUnity {

	/** The id of this install, made once and kept. */
	public static long getUserId(Context context) {
		SharedPreferences prefs = context.getSharedPreferences("apayment", Context.MODE_PRIVATE);
		if (!prefs.contains("user_id")) {
			// commit writes synchronously, so the read below finds the new id.
			prefs.edit().putLong("user_id", new Random().nextLong()).commit();
		}
		return prefs.getLong("user_id", 0L);
	}
}
