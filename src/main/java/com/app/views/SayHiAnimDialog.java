/*
 * Shows a one-shot frame-animation dialog through a shared instance. show inflates the layout,
 * starts the AnimationDrawable taken from the image's background, adds up every frame duration and
 * posts a cancel after that total, so the dialog closes itself once the animation has played
 * through. Calling show while a dialog is still on screen cancels it before building the new one.
 */
package com.app.views;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import com.app.baseproduct.R;

/**
 * 打招呼动画弹窗，帧动画播放完后自动关闭
 */
public class SayHiAnimDialog {
    public static SayHiAnimDialog instance;
    private Dialog dialog;

    public static SayHiAnimDialog getInstance(){
        if(instance==null){
            instance=new SayHiAnimDialog();
        }
        return instance;
    }

    public void show(Context context){
        if(dialog!=null&&dialog.isShowing()){
            dialog.cancel();
        }
        dialog = new Dialog(context, R.style.custom_dialog2);
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_sayhi_anim,null);
        ImageView imgAnim = (ImageView) view.findViewById(R.id.img_anim);
        // The background of img_anim in the layout must be an AnimationDrawable, or this cast
        // throws ClassCastException.
        AnimationDrawable frameAnimation=((AnimationDrawable)imgAnim.getBackground());
        frameAnimation.start();
        // Example: three frames of 100 ms each give totalDur 300, so the cancel runs 300 ms after
        // show.
        int totalDur=0;
        for(int i=0;i<frameAnimation.getNumberOfFrames();i++){
            totalDur+=frameAnimation.getDuration(i);
        }
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // setCancelable(true) lets the user close the dialog before the timer fires, so
                // the timer checks that it is still showing.
                if(dialog!=null&&dialog.isShowing()){
                    dialog.cancel();
                }
            }
        },totalDur);
        dialog.setContentView(view);
        dialog.setCancelable(true);
        dialog.show();
    }
}
