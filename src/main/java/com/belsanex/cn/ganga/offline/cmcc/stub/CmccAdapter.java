/*
 * Connects the host lifecycle hooks to the GameInterface billing SDK. onInit starts the SDK with
 * the appId, appKey and channel from ConfigLoader, and onDestroy and onExit shut it down. The
 * music and more-games queries pass straight through. onExit picks its path from the config's
 * exitType and stores the listener where ExitCallback reads it.
 */
package com.belsanex.cn.ganga.offline.cmcc.stub;

import android.app.Activity;
import android.content.Context;

import cn.cmgame.billing.api.GameInterface;

import com.belsanex.cn.ganga.offline.basic.SFBasicAdapterBase;
import com.belsanex.cn.ganga.offline.helper.SFGameExitListener;

public final class CmccAdapter extends SFBasicAdapterBase {

	/**
	 * ExitCallback reads this field when the SDK reports confirm or cancel; each onExit with
	 * exitType 1 replaces it.
	 */
	SFGameExitListener exitListener;
	private GameInterface.GameExitCallback exitCallback;

	@Override
	public final void onInit(Context context) {
		super.onInit(context);

        GameConfig gameConfig = ConfigLoader.getInstance().getConfig();

        // The cast requires context to be an Activity. getConfig returns null when the data cannot
        // be read or parsed, and then this field access throws.
        GameInterface.initializeApp((Activity)context, gameConfig.appId, gameConfig.appKey, gameConfig.channel, null, null);
	}

	@Override
	public final void onDestroy(Context context) {
		super.onDestroy(context);
		
		GameInterface.exit(context);
	}

	@Override
	public final void onPause(Context context) {
		super.onPause(context);
	}

	@Override
	public final void onResume(Context context) {
		super.onResume(context);
	}

	@Override
	public final void showUI(Context context) {

		
	}

	@Override
	public final boolean isMusicEnabled(Context context) {
		
		return GameInterface.isMusicEnabled();
	}

	@Override
	public final void onExit(final Context context,final SFGameExitListener listener) {
		try{
			GameConfig gameConfig = ConfigLoader.getInstance().getConfig();
			// Only exitType 1 goes through the SDK. Any other value, or any throwable, including
			// one from a null config, ends the process at once.
			boolean exitThroughSdk = gameConfig.exitType == 1;
			
			if(exitThroughSdk){
				this.exitListener = listener;
				
				if (this.exitListener == null) {
					GameInterface.exit(context);
				} else {
					
					// One ExitCallback is made lazily and reused. It reads exitListener when it
					// fires, so it sees the listener from the latest onExit.
					if (this.exitCallback == null) {
						this.exitCallback = new ExitCallback(this);
					}
					GameInterface.exit(context,this.exitCallback);
				}
			}else{
				System.exit(0);
			}
		}catch(Throwable e){
			System.exit(0);
		}
	}

	@Override
	public final void viewMoreGames(Context context) {
		
		GameInterface.viewMoreGames(context);
	}
}
