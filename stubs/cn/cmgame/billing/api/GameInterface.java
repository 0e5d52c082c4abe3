/*
 * Stand-in for China Mobile's billing SDK (cn.cmgame.billing.api.GameInterface), which can't be had here.
 * It bills nothing: doBilling answers unpaid (2, failed) unless a test has set billingResult;
 * 1 is success, 2 failed, anything else cancelled.
 */
package cn.cmgame.billing.api;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.util.Log;

import java.util.HashMap;
import java.util.Map;

public class GameInterface {
	private static final String TAG = "GameInterface";
	/** What doBilling answers; only a test sets another value. */
	public static int billingResult = 2;
	public static String appId;
	public static String appKey;
	public static String channel;
	private static boolean musicEnabled = true;
	private static final Map<String, Boolean> activateFlags = new HashMap<String, Boolean>();

	public interface IPayCallback {
		void onResult(int resultCode, String billingIndex, Object data);
	}

	public interface GameExitCallback {
		void onConfirmExit();

		void onCancelExit();
	}

	public static void initializeApp(Activity activity, String appId, String appKey, String channel,
			String company, String telephone) {
		GameInterface.appId = appId;
		GameInterface.appKey = appKey;
		GameInterface.channel = channel;
	}

	public static void doBilling(Context context, boolean isRepeated, boolean useSms, String billingIndex,
			String cpParam, IPayCallback callback) {
		Log.i(TAG, "doBilling " + billingIndex);
		callback.onResult(billingResult, billingIndex, null);
	}

	public static boolean getActivateFlag(String billingIndex) {
		return Boolean.TRUE.equals(activateFlags.get(billingIndex));
	}

	public static void setActivateFlag(String billingIndex, boolean flag) {
		activateFlags.put(billingIndex, flag);
	}

	public static boolean isMusicEnabled() {
		return musicEnabled;
	}

	public static void viewMoreGames(Context context) {
		Log.i(TAG, "viewMoreGames: would open China Mobile's more games page");
	}

	/** Ends the billing session. */
	public static void exit(Context context) {
		Log.i(TAG, "exit");
		appId = null;
	}

	public static void exit(Context context, final GameExitCallback callback) {
		new AlertDialog.Builder(context).setTitle("退出游戏").setMessage("确定要退出游戏吗？")
				.setPositiveButton("退出", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						callback.onConfirmExit();
					}
				}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						callback.onCancelExit();
					}
				}).show();
	}
}
