package com.belsanex.cn.ganga.offline.channel;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;

import java.nio.charset.StandardCharsets;

/** The header of the config file in the data folder. */
public final class ChannelHeader {
	public long key;
	public int version;

	/** A 64-bit FNV-1a hash of the string's UTF-8 bytes. */
	public static long hashKey(String value) {
		// FNV-1a 64-bit offset basis and prime; changing either changes every key already stored
		// in config files.
		long hash = 0xcbf29ce484222325L;
		for (byte b : value.getBytes(StandardCharsets.UTF_8)) {
			// b & 0xff stops bytes above 0x7f sign-extending into the high bits; the multiply
			// wraps modulo 2^64.
			hash = (hash ^ (b & 0xff)) * 0x100000001b3L;
		}
		return hash;
	}

	/** The channel id from the application's meta-data, when the channel list gives none. */
	public static String resolveChannelId(Context context) {
		try {
			Bundle metaData = context.getPackageManager()
					.getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA).metaData;
			// metaData is null when the manifest has none; that lands in the catch and gives null.
			Object channelId = metaData.get("com.belsanex.channel");
			return channelId == null ? null : String.valueOf(channelId);
		} catch (Exception exception) {
			return null;
		}
	}
}
