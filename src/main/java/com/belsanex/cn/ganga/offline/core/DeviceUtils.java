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

	private static long lastActiveTime = 0L;
	private static boolean active = false;
	private static Handler handler = null;

	private static Method systemPropertyGetter;
	private static SimSlot[] simSlots = { new SimSlot(0), new SimSlot(1) };
	static Context hostContext = null;

	public static Context getContext() {
		return appContext;
	}

	/** Returns the first five digits (MCC + MNC) of the subscriber id of the given SIM slot. */
	public static String getSimOperator2(Context context, int simIndex) {
		String operator = "";
		try {
		String subscriberId = null;
			subscriberId = getSubscriberId2(context, simIndex);
			if ((subscriberId == null) || (subscriberId.length() <= 5))
				return subscriberId;
			operator = subscriberId.substring(0, 5);
		}catch (Throwable throwable) {
		}

		if (((operator == null) || (operator.equals(""))) && (simIndex == 0))
			try {
				String simOperator = ((TelephonyManager) context
						.getSystemService(Context.TELEPHONY_SERVICE))
						.getSimOperator();
				operator = simOperator;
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
						new Class[] { String.class });
				systemPropertyGetter
						.setAccessible(true);
			}

			Object[] arguments = new Object[1];
			arguments[0] = name;
			String result = (String) systemPropertyGetter.invoke(null,
					arguments);

			value = result;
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
			handler = new MessageHandler(Looper.getMainLooper());
		}

		int i = enabled ? 1 : 2;

		handler.sendEmptyMessage(i);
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

				long freeKb = (long) statFs.getBlockSize() * statFs.getAvailableBlocks()
						/ 1024L;

				if (freeKb > minFreeKb)
					enough = true;
				else
					enough = false;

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
		int i = TelephonyManager.SIM_STATE_UNKNOWN;

		try {
			String state;
			if (simIndex == 0) {
				state = getSystemProperty("gsm.sim.state");
			} else {
				state = getSystemProperty("gsm.sim.state.2");
			}

			if (state != null) {
				String firstState = state.split(",")[0];
				state = firstState;
			}

			if ("ABSENT".equals(state)) {
				i = TelephonyManager.SIM_STATE_ABSENT;
			}else if ("PIN_REQUIRED".equals(state)) {
				i = TelephonyManager.SIM_STATE_PIN_REQUIRED;
			}else if (("PUK_REQUIRED".equals(state))) {
				i = TelephonyManager.SIM_STATE_PUK_REQUIRED;
			}else  if (("NETWORK_LOCKED".equals(state))) {
				i = TelephonyManager.SIM_STATE_NETWORK_LOCKED;
			}else  if (("READY".equals(state))) {
				i = TelephonyManager.SIM_STATE_READY;
			}else if (simIndex == 0) {
				i = ((TelephonyManager) context
						.getSystemService(Context.TELEPHONY_SERVICE))
						.getSimState();
			}

		} catch (Throwable throwable) {
		}
		return i;
	}

	public static String getCacheDir() {
		String path = "";

		if (hasEnoughStorage(300)) {
			path = new StringBuilder(String.valueOf(Environment
					.getExternalStorageDirectory().getAbsolutePath()))
					.append("/").append(new String(Constants.DIR_NAME))
					.toString();
		} else {
			path = appContext
					.getDir(new String(Constants.DIR_NAME), Context.MODE_PRIVATE)
					.getAbsolutePath();
		}

		File dir = new File(path);

		if (!dir.exists()) {
			dir.mkdirs();
		}

		return path;
	}

	public static void setActiveTimed(boolean enabled) {
		if (enabled) {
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
			Class[] parameterTypes = new Class[0];
			Object[] arguments = new Object[0];
			String result = (String) simSlots[simIndex].invoke("getSubscriberId",
					parameterTypes, arguments);
			subscriberId = result;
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
			if (System.currentTimeMillis() - lastActiveTime <= 10000L) {
				result = active;
			} else {
				result = false;
				setActiveTimed(result);
			}
		}
		return result;
	}

	public static long getUserId() {
		return APaymentUnity.getUserId(appContext);
	}
}
