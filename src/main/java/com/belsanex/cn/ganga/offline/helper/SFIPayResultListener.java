/*
 * Outcomes of SFCommonSDKInterface.pay: success, failure or cancel, each with a result string.
 */
package com.belsanex.cn.ganga.offline.helper;

public abstract class SFIPayResultListener {
	public abstract void onSuccess(String result);

	public abstract void onFailed(String result);

	public abstract void onCanceled(String result);
}
