/*
 * A loading dialog that plays a frame animation at the centre of a dimmed, wrap-sized, transparent
 * window. The animation is looked up by name and started during onCreate. The back key is ignored,
 * and onClick dismisses the dialog.
 */
package com.welrenia.ticket.fw.common.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;

import com.welrenia.ticket.fw.R;

import net.lanlalix.mobile.fw.util.LayoutUtil;

public class LWProgressDialog extends Dialog implements View.OnClickListener {

    private Activity activity;
    
    public LWProgressDialog(Activity activity) {
        super(activity, android.R.style.Theme_Translucent_NoTitleBar);
        this.activity = activity;
    }
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        WindowManager.LayoutParams lpWindow = new WindowManager.LayoutParams();
        lpWindow.flags = WindowManager.LayoutParams.FLAG_DIM_BEHIND;
        lpWindow.dimAmount = 0.5f;
        lpWindow.height = WindowManager.LayoutParams.WRAP_CONTENT;
        lpWindow.width = WindowManager.LayoutParams.WRAP_CONTENT;
        lpWindow.gravity = Gravity.CENTER;
        this.getWindow().setAttributes(lpWindow);
        this.setContentView(R.layout.dialog_progress);
        
        initLayout();
        LayoutUtil.autoResize(getWindow().getDecorView().getRootView());
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);
    }

    @SuppressWarnings("deprecation")
    private void initLayout() {
        // Hides the default progress wrapper and shows the image view that holds the animation.
        findViewById(R.id.progress_rl_def_wrap).setVisibility(View.GONE);
        findViewById(R.id.progress_iv_img).setVisibility(View.VISIBLE);
        
        ImageView ivImage = (ImageView) findViewById(R.id.progress_iv_img);
        
        // Only when the app-division string equals this literal code is the image fixed at 240 by
        // 202 pixels; otherwise it keeps its layout size.
        if(activity.getString(R.string.cd_app_div).equals("ZM200005")){
            ivImage.getLayoutParams().width = 240;
            ivImage.getLayoutParams().height = 202;
        }
        // The drawable named loading_animation is resolved at run time in the app's own package.
        // The cast on the next line requires it to be an AnimationDrawable.
        ivImage.setBackgroundResource(activity.getResources().getIdentifier("loading_animation", "drawable", activity.getPackageName()));  
        AnimationDrawable anim = (AnimationDrawable) ivImage.getBackground();
        anim.start();       
    }

    @Override
    public void onClick(View v) {
        
        dismiss();
    }
    
    /**
     * Ignores the back key, so the dialog closes only through dismiss.
     */
    @Override
    public void onBackPressed() {
        return;
    }
}
