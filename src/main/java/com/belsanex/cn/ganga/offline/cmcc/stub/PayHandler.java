/*
 * Runs on the looper it is given, which PayAdapter supplies as the main looper. It reads the
 * adapter's point, flags, callback and listener when each message is handled, so those fields must
 * still hold the active purchase. Message codes other than 1 and 2 are ignored.
 */
package com.belsanex.cn.ganga.offline.cmcc.stub;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import cn.cmgame.billing.api.GameInterface;

final class PayHandler extends Handler {
	private PayAdapter owner;
	private final Context context;

	PayHandler(PayAdapter adapter, Looper looper, Context context) {
		super(looper);
		this.owner = adapter;
		this.context = context;
	}

	@Override
	public final void handleMessage(Message message) {

		if(message.what == 1){// next billing round
			GameInterface.doBilling(this.context, this.owner.isSingleCharge, this.owner.needPayTip, this.owner.point.payCode, null, this.owner.payCallback);
		}else if(message.what == 2){// already paid, report success
			if(this.owner.payListener != null){
				
				this.owner.payListener.onSuccess("SUCCESS");
			}
		}
	}
}
