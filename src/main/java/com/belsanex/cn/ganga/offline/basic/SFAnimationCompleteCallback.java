/*
 * Told when a launch animation ends, and whether it was skipped.
 */
package com.belsanex.cn.ganga.offline.basic;

public interface SFAnimationCompleteCallback {
	void onAnimationCompleted(boolean skipped);
}
