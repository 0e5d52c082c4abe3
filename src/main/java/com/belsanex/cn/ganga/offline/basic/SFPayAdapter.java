/*
 * Contract for a pay adapter: UI, recharge, paying and recording paid state per payId, plus a raw
 * byte-array call, with results sent to an SFIPayResultListener.
 */
package com.belsanex.cn.ganga.offline.basic;

import android.content.Context;

import com.belsanex.cn.ganga.offline.helper.SFIPayResultListener;

public interface SFPayAdapter {
	void showUI(Context context);

	boolean recharge(Context context, String payId, int amount, String accountName, String password, SFIPayResultListener payListener);

	boolean isPaid(Context context, String payId);

	void pay(Context context, String payId, SFIPayResultListener payListener);

	void setPaid(Context context, String payId);

	byte[] call(Context context, byte[] data);
}
