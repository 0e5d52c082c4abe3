package com.belsanex.cn.ganga.offline.basic;

import android.content.Context;
import android.content.SharedPreferences;

import com.belsanex.cn.ganga.offline.core.BinaryReader;
import com.belsanex.cn.ganga.offline.core.ByteBuilder;
import com.belsanex.cn.ganga.offline.core.ByteDecoder;
import com.belsanex.cn.ganga.offline.core.ChannelManager;
import com.belsanex.cn.ganga.offline.core.Constants;
import com.belsanex.cn.ganga.offline.core.DeviceUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The SDK's helpers for the channel adapters, each handing on to the core class that does the work. */
public final class SFUtilsInterface {
	/** The pay-log file in DeviceUtils.getCacheDir(). */
	public static final String PAY_LOG = "pay.log";
	private static final String IAP_PREFS = "sf_iap";
	/**
	 * Holds byte[] copies in memory only, so records not yet written by writePayLogs() are gone
	 * when the process ends.
	 */
	private static List records = new ArrayList();

	public static String getResourceFolder() {
		return new String(Constants.RESOURCE_PREFIX);
	}

	public static String getChannelId() {
		return ChannelManager.getInstance().getChannelId(getContext());
	}

	public static IDataWriter newWriter() {
		return new ByteBuilder();
	}

	public static IDataReader newReader(byte[] data) {
		return new BinaryReader(data);
	}

	public static byte[] decode(byte[] data, int key) {
		return ByteDecoder.decode(data, key);
	}

	public static int getMagic() {
		return Constants.MAGIC;
	}

	public static Context getContext() {
		return DeviceUtils.getContext();
	}

	/** Sets or clears the pay-in-progress flag. */
	public static void setPaying(boolean paying) {
		DeviceUtils.setActiveTimed(paying);
	}

	/** True when the item of this pay id was recorded as bought with iapValue. */
	public static boolean isItemBought(Context context, String payId, int iapKey, int iapValue) {
		SharedPreferences prefs = context.getSharedPreferences(IAP_PREFS, Context.MODE_PRIVATE);
		// contains() is checked first, so a stored 0 is told apart from a missing entry when
		// iapValue is 0; iapKey is not read here.
		return prefs.contains(payId) && prefs.getInt(payId, 0) == iapValue;
	}

	/** Records a bought item, when its iapKey is not 0. */
	public static void saveItemBought(Context context, int id, int iapKey, int iapValue) {
		// Items with iapKey 0 are never recorded, so isItemBought stays false for them. The key is
		// the id in decimal, so id 3 is found by pay id "3".
		if (iapKey != 0) {
			context.getSharedPreferences(IAP_PREFS, Context.MODE_PRIVATE).edit()
					.putInt(String.valueOf(id), iapValue).commit();
		}
	}

	public static int getChannelNumber(String adapterClass) {
		// Throws NumberFormatException when the channel id is not a decimal number; adapterClass
		// is not read.
		return Integer.parseInt(getChannelId());
	}

	public static String getSdkChannel(String adapterClass) {
		return ChannelManager.getInstance().getSdkChannel(getContext());
	}

	public static long getUserId() {
		return DeviceUtils.getUserId();
	}

	/** Keeps a pay-log record until the next writePayLogs(). */
	public static void addPayLog(byte[] record, int length) {
		// Copies the first length bytes, so the caller may reuse its buffer; a length above
		// record.length pads the copy with zeros.
		records.add(Arrays.copyOf(record, length));
	}

	/** Appends the kept pay-log records to the pay-log file and forgets them. */
	public static void writePayLogs(Context context) {
		if (records.isEmpty()) {
			return;
		}
		try {
			// Append mode, so records from earlier calls stay in the file.
			FileOutputStream out = new FileOutputStream(new File(DeviceUtils.getCacheDir(), PAY_LOG), true);
			for (Object record : records) {
				out.write((byte[]) record);
			}
			out.close();
			// Cleared only after every record was written; after an exception the records stay in
			// memory for the next call.
			records.clear();
		} catch (Throwable e) {
			e.printStackTrace();
		}
	}
}
