/*
 * Base for a basic adapter whose onInit passes the context to DeviceUtils, while the other
 * lifecycle hooks are empty defaults.
 */
package com.belsanex.cn.ganga.offline.basic;

import android.content.Context;

import com.belsanex.cn.ganga.offline.core.DeviceUtils;
import com.belsanex.cn.ganga.offline.helper.SFGameExitListener;

public abstract class SFBasicAdapterBase {

	/**
	 * Overrides should call super so DeviceUtils.init still runs.
	 */
	public void onInit(Context context) {
		DeviceUtils.init(context);
	}

	public void onDestroy(Context context) {
	}

	public void onPause(Context context) {
	}

	public void onResume(Context context) {
	}

	public abstract void showUI(Context context);

	public abstract boolean isMusicEnabled(Context context);

	public abstract void onExit(Context context, SFGameExitListener listener);

	public abstract void viewMoreGames(Context context);
}
