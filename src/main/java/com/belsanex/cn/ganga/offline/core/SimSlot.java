/*
 * Each call finds the active subscription in the fixed slot, builds a TelephonyManager scoped to
 * it, and calls the named method reflectively, returning its result.
 */
package com.belsanex.cn.ganga.offline.core;

import android.content.Context;
import android.telephony.SubscriptionManager;
import android.telephony.TelephonyManager;

/** Calls a TelephonyManager method for the SIM card in one slot. */
final class SimSlot {
	private final int slot;

	SimSlot(int slot) {
		this.slot = slot;
	}

	Object invoke(String method, Class[] types, Object[] args) throws Exception {
		Context context = DeviceUtils.getContext();
		// An empty slot yields null here, so invoke then throws NullPointerException.
		int subscriptionId = SubscriptionManager.from(context)
				.getActiveSubscriptionInfoForSimSlotIndex(slot).getSubscriptionId();
		TelephonyManager manager = ((TelephonyManager) context
				.getSystemService(Context.TELEPHONY_SERVICE)).createForSubscriptionId(subscriptionId);
		return TelephonyManager.class.getMethod(method, types).invoke(manager, args);
	}
}
