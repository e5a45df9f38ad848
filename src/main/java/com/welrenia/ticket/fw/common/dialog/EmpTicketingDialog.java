/*
 * Shows a centered dialog with a QR code, the grouped reservation number and the event name for a
 * ReserveVO. The close button refreshes the host when it is a TicketActivity, then dismisses,
 * while back dismisses without that refresh.
 */
package com.welrenia.ticket.fw.common.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.welrenia.ticket.fw.R;
import com.welrenia.ticket.fw.common.vo.ReserveVO;
import com.welrenia.ticket.fw.ticket.activity.TicketActivity;

import net.lanlalix.mobile.fw.activity.base.E4MessageListener;
import net.lanlalix.mobile.fw.util.BarcodeUtil;
import net.lanlalix.mobile.fw.util.LayoutUtil;

public class EmpTicketingDialog extends Dialog implements View.OnClickListener {

    private Activity activity;
    private ReserveVO ticketVO;

    public static void show(Activity activity, E4MessageListener listener, ReserveVO ticketVO) {
        new EmpTicketingDialog(activity, listener, ticketVO).show();
    }

    public EmpTicketingDialog(Activity activity, E4MessageListener listener, ReserveVO ticketVO) {
        super(activity, android.R.style.Theme_Translucent_NoTitleBar);
        this.activity = activity;
        this.ticketVO = ticketVO;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Soft keys are hidden only when the host is a TicketActivity.
        if(activity instanceof TicketActivity)
            LayoutUtil.hideSoftkey(activity);

        // The window wraps its content, is centered, and dims what is behind it to half strength.
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        lp.flags = WindowManager.LayoutParams.FLAG_DIM_BEHIND;
        lp.dimAmount = 0.5f;
        lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        lp.width = ViewGroup.LayoutParams.WRAP_CONTENT;
        lp.gravity = Gravity.CENTER;
        getWindow().setAttributes(lp);

        setContentView(R.layout.dialog_emp_ticketing_confirm);

        initLayout();

        LayoutUtil.autoResize(getWindow().getDecorView().getRootView());

        getWindow().setBackgroundDrawableResource(android.R.color.transparent);

    }

    private void initLayout() {
        ImageView ivQr = (ImageView) findViewById(R.id.dialog_ticketing_iv_qr);
        // The QR code encodes the raw, ungrouped reservation number with a size argument of 150,
        // while the text view below shows it grouped.
        ivQr.setImageBitmap(BarcodeUtil.qrcode(ticketVO.getCustResvNum(), 150));

        TextView tvResvNo = (TextView) findViewById(R.id.dialog_ticketing_tv_resv_no);
        TextView tvEvent = (TextView) findViewById(R.id.dialog_ticketing_tv_event);

        ImageButton ibClose = (ImageButton) findViewById(R.id.dialog_ticketing_ib_close);

        String resvNo = ticketVO.getCustResvNum();
        // Requires at least 16 characters; 1234567890123456 is shown as 1234 - 5678 - 9012 - 3456.
        tvResvNo.setText(resvNo.substring(0, 4) + " - " + resvNo.substring(4, 8) + " - " +
                resvNo.substring(8, 12) + " - " + resvNo.substring(12, 16));
        tvEvent.setText(ticketVO.getEventDispNm());

        // Only the close button is registered with this listener, so onClick runs just for it.
        ibClose.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // refresh(false) runs before dismiss, and only when the host is a TicketActivity. Other
        // hosts just lose the dialog.
        if(activity instanceof TicketActivity)
            ((TicketActivity) activity).refresh(false);

        dismiss();
    }

    @Override
    public void onBackPressed() {
        dismiss();
    }

}
