/*
 * Hands each billing result code from the SDK to PayAdapter.onPayResult and drops the message and
 * the extra object.
 */
package com.belsanex.cn.ganga.offline.cmcc.stub;

import cn.cmgame.billing.api.GameInterface;

final class PayCallback implements GameInterface.IPayCallback {

	private PayAdapter owner;

	PayCallback(PayAdapter adapter) {

		owner = adapter;
	}

	@Override
	public final void onResult(int code, String msg, Object obj) {

		owner.onPayResult(code);
	}
}
