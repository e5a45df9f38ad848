/*
 * Shows a reservation number as text and as a QR code in a centred, dimmed dialog that sets the
 * window to full brightness. The static show builds and displays it in one call. The close button,
 * the back key and any other dismiss call all go through the overridden dismiss. That override
 * refreshes a hosting TicketActivity with refresh(false) after the dialog has closed.
 */
package com.welrenia.ticket.fw.common.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.welrenia.ticket.fw.R;
import com.welrenia.ticket.fw.ticket.activity.TicketActivity;

import net.lanlalix.mobile.fw.util.BarcodeUtil;
import net.lanlalix.mobile.fw.util.LayoutUtil;
import net.lanlalix.mobile.fw.util.StringUtil;

public class PaperTicketDialog extends Dialog implements View.OnClickListener {

    private Activity activity;
    private String resvNo;
    
    public static void show(Activity activity, String resvNo) {
        PaperTicketDialog dialog = new PaperTicketDialog(activity, resvNo);
        dialog.show();
    }
    
    public PaperTicketDialog(Activity activity, String resvNo) {
        super(activity, android.R.style.Theme_Translucent_NoTitleBar);
        this.activity = activity;
        this.resvNo = resvNo;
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
        // A value of 1.0f asks for full screen brightness while this window is shown.
        lpWindow.screenBrightness = 1.0f;
        this.getWindow().setAttributes(lpWindow);
        this.setContentView(R.layout.dialog_paper_ticket);
        
        initLayout();
        LayoutUtil.autoResize(getWindow().getDecorView().getRootView());
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);
    }

    private void initLayout() {
        findViewById(R.id.dialog_paper_ib_close).setOnClickListener(this);
        
        // With a null or blank number, only the close button is wired, and the text and QR views
        // keep their layout content.
        if (StringUtil.isNullOrBlank(resvNo)) {
            return;
        }
        
        TextView tvResvNo = (TextView) findViewById(R.id.dialog_paper_tv_resv_no);
        // A 16-character number is shown in four groups: "1234567890123456" becomes "1234 - 5678 -
        // 9012 - 3456". Other lengths are shown unchanged.
        if (resvNo.length() == 16) {
            String resvNoDiv = resvNo.substring(0, 4) + " - " + resvNo.substring(4, 8) + 
                            " - " + resvNo.substring(8, 12) + " - " + resvNo.substring(12);
            tvResvNo.setText(resvNoDiv);
        } else {
            tvResvNo.setText(resvNo);
        }
        
        ImageView ivQr = (ImageView) findViewById(R.id.dialog_paper_iv_qr);
        // The QR code encodes the raw number without the separators, at size 150.
        ivQr.setImageBitmap(BarcodeUtil.qrcode(resvNo, 150));
    }

    @Override
    public void onClick(View v) {
        dismiss();
    }
    
    @Override
    public void onBackPressed() {
        dismiss();
    }
    
    /**
     * Overridden so that every close path refreshes the host; the refresh runs after
     * super.dismiss.
     */
    @Override
    public void dismiss() {
        super.dismiss();
        if (activity instanceof TicketActivity) {
            ((TicketActivity) activity).refresh(false);
        }
    }
}
