/*
 * Plays a frame animation in a dialog and cancels the dialog once the summed frame durations have
 * passed. One shared instance is created lazily and reused, and each call cancels a dialog that is
 * still showing before building a new one.
 */
package com.app.yueai.widget;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import com.app.hx_lib.R;

public class SayHiAnimDialog {
	private Dialog dialog;
	public static SayHiAnimDialog	instance;
	public static SayHiAnimDialog getInstance(){
		if(instance == null){
			instance = new SayHiAnimDialog();
		}
		return instance;
	}
	
	public  void showAnimation(final Context ctx) {
		if (dialog != null && dialog.isShowing()) {
			dialog.cancel();
		}

		dialog = new Dialog(ctx, R.style.custom_dialog2);
		View view = LayoutInflater.from(ctx).inflate(com.jieyuanhunlian.main.R.layout.dialog_sayhi_anim, null);
		ImageView imgView = (ImageView) view.findViewById(com.jieyuanhunlian.main.R.id.img_anim);
		AnimationDrawable anim = (AnimationDrawable) imgView.getBackground();
		anim.start();
		int imgDurationTime = 0;
		// The delay is the total of every frame's duration, e.g. 10 frames of 100 ms give 1000 ms.
		for (int i = 0;i < anim.getNumberOfFrames();i ++)
		{
			imgDurationTime += anim.getDuration(i);

		}
		
		
		// Handler() binds to the calling thread's Looper, so this must be called on a thread that
		// has one, such as the UI thread.
		Handler handler = new Handler();

		// 动画播放完毕后关闭对话框
		handler.postDelayed(new Runnable() {

			@Override
			public void run() {
				if (dialog != null && dialog.isShowing()) {
					dialog.cancel();
				}
			}
		},imgDurationTime);

		
		dialog.setContentView(view);
		dialog.setCancelable(true);
		dialog.show();
	}
	
}
