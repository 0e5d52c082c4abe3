/*
 * Gives the game its entry points. onInit creates the channel adapter and sets up the pay adapter
 * holder. It also adds a full-screen launch animation that removes itself when it ends. onExit and
 * viewMoreGames use the adapter that onInit stored, so onInit must run first. pay raises the
 * paying flag, then hands the request to a newly created pay adapter.
 */
package com.belsanex.cn.ganga.offline.helper;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.belsanex.cn.ganga.offline.basic.SFAnimationCompleteCallback;
import com.belsanex.cn.ganga.offline.basic.SFUtilsInterface;
import com.belsanex.cn.ganga.offline.cmcc.stub.CmccAdapter;
import com.belsanex.cn.ganga.offline.cmcc.stub.LogoAdapter;
import com.belsanex.cn.ganga.offline.sf.PayAdapterHolder;

/** What the game calls: hands on to the channel adapter, the pay adapter and the launch animation. */
public final class SFCommonSDKInterface {
	private static CmccAdapter channelAdapter;
	private static View logoView;

	public static void onInit(Activity activity) {
		channelAdapter = new CmccAdapter();
		channelAdapter.onInit(activity);
		PayAdapterHolder.init();

		logoView = new LogoAdapter().getAnimationView(activity, true, new SFAnimationCompleteCallback() {
			@Override
			public void onAnimationCompleted(boolean skipped) {
				// Posting to the main looper makes the removal run on the UI thread, whichever
				// thread the callback arrives on.
				new Handler(Looper.getMainLooper()).post(new Runnable() {
					@Override
					public void run() {
						((ViewGroup) logoView.getParent()).removeView(logoView);
					}
				});
			}
		});
		// A null view adds nothing to the activity.
		if (logoView != null) {
			activity.addContentView(logoView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.MATCH_PARENT));
		}
	}

	public static void pay(Activity activity, String payId, SFIPayResultListener listener) {
		SFUtilsInterface.setPaying(true);
		PayAdapterHolder.get().createPayAdapter(activity, "").pay(activity, payId, listener);
	}

	public static void onExit(Activity activity, SFGameExitListener listener) {
		channelAdapter.onExit(activity, listener);
	}

	public static void viewMoreGames(Activity activity) {
		channelAdapter.viewMoreGames(activity);
	}
}
