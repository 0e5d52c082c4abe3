/*
 * Builds an animation view, told whether offline, that reports completion through the callback.
 */
package com.belsanex.cn.ganga.offline.basic;

import android.content.Context;
import android.view.View;

public interface SFILogoAdapter {
	View getAnimationView(Context context, boolean isOffline, SFAnimationCompleteCallback callback);
}
