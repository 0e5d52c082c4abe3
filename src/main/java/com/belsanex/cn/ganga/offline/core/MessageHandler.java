package com.belsanex.cn.ganga.offline.core;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/** Behind DeviceUtils.notifyState: message 1 sets the active flag, 2 clears it. */
final class MessageHandler extends Handler {

	MessageHandler(Looper looper) {
		super(looper);
	}

	@Override
	public final void handleMessage(Message message) {
		DeviceUtils.setActiveTimed(message.what == 1);
	}
}
