/*
 * Asks for a car number and registers parking for a ticket. It posts a form through the host
 * BaseActivity, tagged E4Handler.ARG1.PARKING_C1 so the activity can route the response. Cancel,
 * OK and the back key all close the dialog. The one exception is OK with input that fails the null
 * check: that shows an alert and leaves the dialog open.
 */
package com.welrenia.ticket.fw.common.dialog;

import android.app.Dialog;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;

import com.welrenia.ticket.fw.R;

import net.lanlalix.mobile.fw.activity.base.BaseActivity;
import net.lanlalix.mobile.fw.common.URL;
import net.lanlalix.mobile.fw.handler.E4Handler;
import net.lanlalix.mobile.fw.util.LayoutUtil;
import net.lanlalix.mobile.fw.util.StringUtil;

import okhttp3.FormBody;

public class ParkingRegisterDialog extends Dialog implements View.OnClickListener {

    private BaseActivity activity;
    private String ticketNum;
    /**
     * Sent as "1" for an annual ticket and "0" otherwise.
     */
    private String annYn;
    
    public static void show(BaseActivity activity, String ticketNum, boolean isAnnual) {
        ParkingRegisterDialog dialog = new ParkingRegisterDialog(activity, ticketNum, isAnnual);
        dialog.show();
    }
    
    public ParkingRegisterDialog(BaseActivity activity, String ticketNum, boolean isAnnual) {
        super(activity, android.R.style.Theme_Translucent_NoTitleBar);
        this.ticketNum = ticketNum;
        this.activity = activity;
        annYn = isAnnual ? "1" : "0";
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
        lpWindow.screenBrightness = 1.0f;
        this.getWindow().setAttributes(lpWindow);
        this.setContentView(R.layout.dialog_parking_register);
        
        initLayout();
        LayoutUtil.autoResize(getWindow().getDecorView().getRootView());
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);
    }

    private void initLayout() {
        findViewById(R.id.dialog_parking_reg_btn_cancel).setOnClickListener(this);
        findViewById(R.id.dialog_parking_reg_btn_ok).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.dialog_parking_reg_btn_ok) {
            EditText etCarNum = (EditText) findViewById(R.id.dialog_parking_reg_et_sign);
            String carNum = etCarNum.getText().toString();
            
            // When the check fails, the activity shows the car-number message and the return skips
            // dismiss, so the user can try again.
            if (StringUtil.isNull(carNum)) {
                activity.showAlertDialog(activity.getString(R.string.ticket_msg_check_car_num));
                return;
            }
            
            // The form carries the ticket number, a fixed sellType of "S", the annual flag and the
            // entered car number.
            FormBody.Builder body = new FormBody.Builder();
            body.add("ticketNum", ticketNum);
            body.add("sellType", "S");
            body.add("annYn", annYn);
            body.add("carNum", carNum);
            
            // The post is handed to the activity, and the dialog dismisses right after without
            // waiting for the response.
            activity.post(URL.TICKET_PARKING_C1.url(), body, E4Handler.ARG1.PARKING_C1);
        }
        
        // Reached by cancel, and by OK after posting.
        dismiss();
    }

    @Override
    public void onBackPressed() {
        dismiss();
    }
}
