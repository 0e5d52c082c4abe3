/*
 * Static helpers that give the rest of the package device and app facts: SIM state and operator
 * per slot, storage directories, an app id hash from manifest metadata, a user id and a
 * short-lived active flag. init must run before getDataDir, getCacheDir, getAppId and getUserId,
 * since they read appContext. Dual-SIM data comes from the gsm.sim.state properties read by
 * reflection and from SimSlot objects, with slot 0 falling back to the standard TelephonyManager
 * calls. Failures are swallowed and become defaults such as an empty string, SIM_STATE_UNKNOWN or
 * 0.
 */
package com.belsanex.cn.ganga.offline.core;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.StatFs;
import android.telephony.TelephonyManager;

import com.belsanex.android.ahelper.APaymentUnity;
import com.belsanex.cn.ganga.offline.channel.ChannelHeader;
import com.belsanex.cn.ganga.offline.sf.PayAdapterHolder;

import java.io.File;
import java.lang.reflect.Method;

public final class DeviceUtils {
	private static Context appContext;
	private static boolean debugEnabled = false;

	/**
	 * Together with active, gives the timed flag checked by isActive.
	 */
	private static long lastActiveTime = 0L;
	private static boolean active = false;
	private static Handler handler = null;

	/**
	 * Looked up once and reused; if the lookup throws, the field stays null and the next call
	 * tries again.
	 */
	private static Method systemPropertyGetter;
	/**
	 * Only indices 0 and 1 exist; any other index throws inside getSubscriberId2, which catches it
	 * and returns an empty id.
	 */
	private static SimSlot[] simSlots = { new SimSlot(0), new SimSlot(1) };
	/**
	 * Set by notifyState and package-visible, so other classes in this package can read it.
	 */
	static Context hostContext = null;

	public static Context getContext() {
		return appContext;
	}

	/** Returns the first five digits (MCC + MNC) of the subscriber id of the given SIM slot. */
	public static String getSimOperator2(Context context, int simIndex) {
		String operator = "";
		try {
			String subscriberId = getSubscriberId2(context, simIndex);
			// Ids of five or fewer characters are returned whole, and a null id is returned
			// directly, skipping the slot 0 fallback below.
			if ((subscriberId == null) || (subscriberId.length() <= 5))
				return subscriberId;
			// For example "123456789012345" gives "12345".
			operator = subscriberId.substring(0, 5);
		}catch (Throwable throwable) {
		}

		// Only slot 0 has a TelephonyManager fallback; slot 1 keeps the empty string.
		if (((operator == null) || (operator.equals(""))) && (simIndex == 0))
			try {
				operator = ((TelephonyManager) context
						.getSystemService(Context.TELEPHONY_SERVICE))
						.getSimOperator();
			} catch (Throwable throwable) {
			}

		return operator;
	}

	/** Reads a system property through the hidden android.os.SystemProperties class. */
	private static String getSystemProperty(String name) {
		String value = "";
		try {
			if (systemPropertyGetter == null) {	
				systemPropertyGetter = Class.forName(
						"android.os.SystemProperties").getDeclaredMethod("get",
						String.class);
				systemPropertyGetter
						.setAccessible(true);
			}

			// A null target is passed because SystemProperties.get is static; any failure leaves
			// the empty default.
			value = (String) systemPropertyGetter.invoke(null, name);
		} catch (Exception exception) {
		}

		return value;
	}

	public static String bytesToString(byte[] data) {
		return new String(data);
	}

	public static void init(Context context) {
		appContext = context.getApplicationContext();
	}

	public static void notifyState(Context context, boolean enabled) {
		hostContext = context;
		if (handler == null) {
			// Created lazily on the main looper, so the messages are handled on the main thread;
			// what 1 and 2 do is decided by MessageHandler.
			handler = new MessageHandler(Looper.getMainLooper());
		}

		handler.sendEmptyMessage(enabled ? 1 : 2);
	}

	public static void setDebug(boolean enabled) {
		debugEnabled = enabled;
	}

	/** Checks whether external storage is mounted and has more than the given number of KB free. */
	private static boolean hasEnoughStorage(int minFreeKb) {
		boolean enough;
		try {
			if (Environment.getExternalStorageState().equals("mounted")) {
				StatFs statFs = new StatFs(Environment
						.getExternalStorageDirectory().getPath());

				// The cast to long before multiplying keeps large block counts from overflowing
				// int; for example 4096-byte blocks with 1000 available give 4,096,000 bytes, or
				// 4000 KB.
				long freeKb = (long) statFs.getBlockSize() * statFs.getAvailableBlocks()
						/ 1024L;

				// Strictly greater, so exactly minFreeKb free counts as not enough.
				enough = freeKb > minFreeKb;

			} else {
				enough = false;
			}

		} catch (Throwable throwable) {
			enough = false;
			throwable.printStackTrace();
		}

		return enough;
	}

	public static byte[] callPayAdapter(Context context, byte[] data) {
		byte[] result = null;

		try {
			// init runs before get on every call; any failure along the chain gives a null result.
			PayAdapterHolder.init();
			result = PayAdapterHolder.get()
					.createPayAdapter(context, "")
					.call(context, data);

		} catch (Throwable throwable) {
		}

		return result;
	}

	/** Returns 1 absent, 2 PIN required, 3 PUK required, 4 network locked, 5 ready. */
	public static int getSimState2(Context context, int simIndex) {
		int simState = TelephonyManager.SIM_STATE_UNKNOWN;

		try {
			String state;
			if (simIndex == 0) {
				state = getSystemProperty("gsm.sim.state");
			} else {
				state = getSystemProperty("gsm.sim.state.2");
			}

			if (state != null) {
				// A property may list several comma-separated states; only the first is used, so
				// "READY,ABSENT" becomes "READY".
				state = state.split(",")[0];
			}

			if ("ABSENT".equals(state)) {
				simState = TelephonyManager.SIM_STATE_ABSENT;
			}else if ("PIN_REQUIRED".equals(state)) {
				simState = TelephonyManager.SIM_STATE_PIN_REQUIRED;
			}else if (("PUK_REQUIRED".equals(state))) {
				simState = TelephonyManager.SIM_STATE_PUK_REQUIRED;
			}else  if (("NETWORK_LOCKED".equals(state))) {
				simState = TelephonyManager.SIM_STATE_NETWORK_LOCKED;
			}else  if (("READY".equals(state))) {
				simState = TelephonyManager.SIM_STATE_READY;
			}else if (simIndex == 0) {
				simState = ((TelephonyManager) context
						.getSystemService(Context.TELEPHONY_SERVICE))
						.getSimState();
			}

		} catch (Throwable throwable) {
		}
		return simState;
	}

	public static String getCacheDir() {
		String path = "";

		// External storage is used only when mounted with more than 300 KB free; otherwise the
		// app-private directory of the same name.
		if (hasEnoughStorage(300)) {
			path = Environment.getExternalStorageDirectory().getAbsolutePath()
					+ "/" + new String(Constants.DIR_NAME);
		} else {
			path = appContext
					.getDir(new String(Constants.DIR_NAME), Context.MODE_PRIVATE)
					.getAbsolutePath();
		}

		File dir = new File(path);

		if (!dir.exists()) {
			// The result of mkdirs is ignored, so the returned path may not exist.
			dir.mkdirs();
		}

		return path;
	}

	public static void setActiveTimed(boolean enabled) {
		if (enabled) {
			// The timestamp changes only when enabling; disabling just clears the flag.
			lastActiveTime = System.currentTimeMillis();
		}
		active = enabled;
	}

	public static String getDataDir() {
		String path = appContext
				.getDir(new String(Constants.DIR_NAME), Context.MODE_PRIVATE)
				.getAbsolutePath();

		File dir = new File(path);
		if (!dir.exists()) {
			dir.mkdirs();
		}

		return path;
	}

	private static String getSubscriberId2(Context context, int simIndex) {
		String subscriberId = "";
		try {
			subscriberId = (String) simSlots[simIndex].invoke("getSubscriberId",
					new Class[0], new Object[0]);
		} catch (Throwable throwable) {
		}

		if (((subscriberId == null) || (subscriberId.equals(""))) && (simIndex == 0)) {
			try {
				subscriberId = ((TelephonyManager) context
						.getSystemService(Context.TELEPHONY_SERVICE))
						.getSubscriberId();
			} catch (Throwable throwable) {
			}
		}

		return subscriberId;
	}

	public static long getAppId() {
		long l;
		try {
			PackageManager packageManager = appContext.getPackageManager();

			if (packageManager != null) {
				ApplicationInfo applicationInfo = packageManager
						.getApplicationInfo(appContext.getPackageName(),
								PackageManager.GET_META_DATA);

				Bundle metaData = applicationInfo.metaData;
				if (metaData != null) {
					String appId = metaData
							.getString("com.belsanex.appid");

					// With no PackageManager, no metadata or a missing package the id is 0.
					l = ChannelHeader.hashKey(appId);
				} else {
					l = 0L;
				}
			} else {
				l = 0L;
			}
		} catch (Exception exception) {
			l = 0L;
		}

		return l;
	}

	public static void reserved() {
	}

	public static boolean isReserved() {
		return false;
	}

	public static boolean isDebug() {
		return debugEnabled;
	}

	/** The active flag expires ten seconds after it was last set. */
	public static boolean isActive() {
		boolean result = false;
		if (active) {
			// Set at time t, the flag still reads true at t + 10000 ms; at t + 10001 ms it is
			// cleared and false is returned.
			if (System.currentTimeMillis() - lastActiveTime <= 10000L) {
				result = active;
			} else {
				setActiveTimed(false);
			}
		}
		return result;
	}

	public static long getUserId() {
		// Depends on init having set appContext.
		return APaymentUnity.getUserId(appContext);
	}
}
