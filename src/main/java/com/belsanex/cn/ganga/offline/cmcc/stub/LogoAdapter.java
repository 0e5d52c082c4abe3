/*
 * Supplies the launch animation view. It loads the native library megjb, then returns an
 * AnimationView when the config's animationType is 0 and null for any other value. A null config
 * makes the field read throw.
 */
package com.belsanex.cn.ganga.offline.cmcc.stub;

import android.content.Context;
import android.view.View;

import com.belsanex.cn.ganga.offline.basic.SFAnimationCompleteCallback;
import com.belsanex.cn.ganga.offline.basic.SFILogoAdapter;

/**
 * @clazz LogoAdapter
 * @description 客户自定义的启动动画类
 * */
public final class LogoAdapter implements SFILogoAdapter {

	@Override
    public final View getAnimationView(Context context,boolean isOffline,final SFAnimationCompleteCallback callback) {
    	View view = null;

		System.loadLibrary("megjb");

		GameConfig gameConfig = ConfigLoader.getInstance().getConfig();
		if(gameConfig.animationType == 0){
			view = new AnimationView(context,callback);
		}else{
			view = null;
		}
		return view;
    }
}
