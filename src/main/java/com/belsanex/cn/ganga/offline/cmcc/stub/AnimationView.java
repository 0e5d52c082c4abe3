/*
 * A blank view that calls the completion callback with false inside its constructor, so the
 * callback fires before the view is attached or drawn.
 */
package com.belsanex.cn.ganga.offline.cmcc.stub;

import android.content.Context;
import android.view.View;

import com.belsanex.cn.ganga.offline.basic.SFAnimationCompleteCallback;

/**
 * @clazz AnimationView
 * @description 客户自定义的启动动画界面
 * */
final class AnimationView extends View{

	public AnimationView(Context context,SFAnimationCompleteCallback callback){
		super(context);
		
		callback.onAnimationCompleted(false);
	}
}
