/*
 * Collects an annual card number and a certification code in a centered, dimmed dialog and submits
 * them as a form through the owning TicketAnnualFragment. That fragment also supplies the alerts,
 * the progress dialog and the post call. The OK button checks both fields before posting, while
 * any other registered button, or back, just dismisses.
 */
package com.welrenia.ticket.fw.common.dialog;

import android.app.Dialog;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;

import com.welrenia.ticket.fw.R;
import com.welrenia.ticket.fw.ticket.fragment.TicketAnnualFragment;

import net.lanlalix.mobile.fw.common.URL;
import net.lanlalix.mobile.fw.handler.E4Handler;
import net.lanlalix.mobile.fw.util.LayoutUtil;
import net.lanlalix.mobile.fw.util.StringUtil;

import okhttp3.FormBody;

public class AnnualRegDialog extends Dialog implements View.OnClickListener {

    private TicketAnnualFragment fragment;

    public static void show(TicketAnnualFragment fragment) {
        new AnnualRegDialog(fragment).show();
    }

    public AnnualRegDialog(TicketAnnualFragment fragment) {
        super(fragment.getActivity(), android.R.style.Theme_Translucent_NoTitleBar);
        this.fragment = fragment;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The window wraps its content and sits centered with a half-strength dim behind it.
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        lp.flags = WindowManager.LayoutParams.FLAG_DIM_BEHIND;
        lp.dimAmount = 0.5f;
        lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        lp.width = ViewGroup.LayoutParams.WRAP_CONTENT;
        lp.gravity = Gravity.CENTER;
        getWindow().setAttributes(lp);

        setContentView(R.layout.dialog_annual_reg);

        initLayout();

        LayoutUtil.autoResize(getWindow().getDecorView().getRootView());

        getWindow().setBackgroundDrawableResource(android.R.color.transparent);
    }

    private void initLayout() {
        findViewById(R.id.dialog_annual_reg_btn_ok).setOnClickListener(this);
        findViewById(R.id.dialog_annual_reg_btn_cancel).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if(v.getId() == R.id.dialog_annual_reg_btn_ok) {
            EditText etNo = (EditText) findViewById(R.id.dialog_annual_reg_et_no);
            EditText etCertCd = (EditText) findViewById(R.id.dialog_annual_reg_et_cert_cd);

            String no = etNo.getText().toString();
            String certCd = etCertCd.getText().toString();

            // The fields are checked in order, so with both blank only the number prompt appears.
            // The dialog stays open after either alert so the user can correct the input.
            if(StringUtil.isNullOrBlank(no)) {
                fragment.showAlertDialog(fragment.getString(R.string.annual_msg_ins_annunal_no));
                return;
            }
            if(StringUtil.isNullOrBlank(certCd)) {
                fragment.showAlertDialog(fragment.getString(R.string.annual_msg_ins_cert_no));
                return;
            }

            // Progress is shown before the request is sent. The form sends the card number as
            // cardPublishNo and the code as appKey, with ANNUAL_REG passed along to post, and this
            // path does not dismiss the dialog.
            fragment.showProgressDialog();
            FormBody.Builder body = new FormBody.Builder();
            body.add("cardPublishNo", no);
            body.add("appKey", certCd);

            fragment.post(URL.TICKET_ANNUAL_REG.url(), body, E4Handler.ARG1.ANNUAL_REG);
        } else {
            dismiss();
        }
    }

    @Override
    public void onBackPressed() {
        dismiss();
    }

}
