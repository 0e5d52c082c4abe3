/*
 * Receives the result of an exit request passed to SFCommonSDKInterface.onExit.
 */
package com.belsanex.cn.ganga.offline.helper;

public interface SFGameExitListener {
	void onGameExit(boolean isExited);
}
