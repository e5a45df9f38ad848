/*
 * Shows a parking barcode image with its number under it, in a wrap-sized dialog at the top of a
 * dimmed screen at full brightness. The static show builds and displays it. The close label and
 * the back key both dismiss it.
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

import com.google.zxing.WriterException;
import com.welrenia.ticket.fw.R;

import net.lanlalix.mobile.fw.util.BarcodeUtil;
import net.lanlalix.mobile.fw.util.LayoutUtil;

public class ParkingBarcodeDialog extends Dialog implements View.OnClickListener {

    private String barcodeNo;
    
    public static void show(Activity activity, String barcode) {
        ParkingBarcodeDialog dialog = new ParkingBarcodeDialog(activity, barcode);
        dialog.show();
    }

    public ParkingBarcodeDialog(Activity activity, String barcode) {
        super(activity, android.R.style.Theme_Translucent_NoTitleBar);
        barcodeNo = barcode;
    }
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        WindowManager.LayoutParams lpWindow = new WindowManager.LayoutParams();
        lpWindow.flags = WindowManager.LayoutParams.FLAG_DIM_BEHIND;
        lpWindow.dimAmount = 0.5f;
        lpWindow.height = WindowManager.LayoutParams.WRAP_CONTENT;
        lpWindow.width = WindowManager.LayoutParams.WRAP_CONTENT;
        // Unlike the other dialogs here, it is anchored to the top of the screen.
        lpWindow.gravity = Gravity.TOP;
        lpWindow.screenBrightness = 1.0f;
        this.getWindow().setAttributes(lpWindow);
        this.setContentView(R.layout.dialog_parking_barcode);
        
        initLayout();
        LayoutUtil.autoResize(getWindow().getDecorView().getRootView());
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);
    }

    private void initLayout() {
        ImageView ivBarcode = (ImageView) findViewById(R.id.dialog_park_iv_barcode);
        // The number text is set only after the barcode bitmap is made. A WriterException leaves
        // both views without the barcode and only prints the trace. The close listener is outside
        // the try, so the dialog can still be closed.
        try {
            // The barcode is drawn at 536 by 182.
            ivBarcode.setImageBitmap(BarcodeUtil.barcode(barcodeNo, 536, 182));
            TextView tvBarcode = (TextView) findViewById(R.id.dialog_park_tv_barcode);
            tvBarcode.setText(barcodeNo);
        } catch (WriterException e) {
            e.printStackTrace();
        }
        findViewById(R.id.dialog_park_tv_close).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        dismiss();
    }
    
    @Override
    public void onBackPressed() {
        dismiss();
    }
}
