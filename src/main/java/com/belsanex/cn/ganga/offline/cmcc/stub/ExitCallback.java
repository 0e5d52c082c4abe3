package com.belsanex.cn.ganga.offline.cmcc.stub;

import cn.cmgame.billing.api.GameInterface;

/**
 * Passes the SDK's exit confirm and cancel to the adapter's current exitListener as true and
 * false, and does nothing when that listener is null.
 */
final class ExitCallback implements GameInterface.GameExitCallback {
	private CmccAdapter adapter;

	ExitCallback(CmccAdapter adapter) {
		this.adapter = adapter;
	}

	public final void onConfirmExit() {

		if (this.adapter.exitListener != null)
			this.adapter.exitListener.onGameExit(true);
	}

	public final void onCancelExit() {

		if (this.adapter.exitListener != null)
			this.adapter.exitListener.onGameExit(false);
	}
}
