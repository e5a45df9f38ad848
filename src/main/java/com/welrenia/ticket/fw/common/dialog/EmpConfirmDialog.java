/*
 * Lets staff confirm a reservation item by choosing one row and typing today's date as MMdd, then
 * reports the choice as a handler message to the supplied E4MessageListener. initLayout builds one
 * checkbox row per entry into boxes, and two listeners keep at most one box checked while tracking
 * its position in selectedIndex. onClick on OK then reads the checked row's input. Used items
 * appear disabled with a fixed label, and cancel, the close button and back just dismiss.
 */
package com.welrenia.ticket.fw.common.dialog;

import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Message;
import android.text.InputType;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.welrenia.ticket.fw.R;
import com.welrenia.ticket.fw.common.vo.TicketVO;
import com.welrenia.ticket.fw.common.vo.VoucherVO;
import com.welrenia.ticket.fw.ticket.activity.TicketActivity;

import java.util.ArrayList;
import java.util.List;

import net.lanlalix.mobile.fw.activity.base.BaseActivity;
import net.lanlalix.mobile.fw.activity.base.E4MessageListener;
import net.lanlalix.mobile.fw.handler.E4Handler;
import net.lanlalix.mobile.fw.util.DateUtil;
import net.lanlalix.mobile.fw.util.LayoutUtil;

public class EmpConfirmDialog extends Dialog implements View.OnClickListener {

    private BaseActivity activity;
    private E4MessageListener msgListener;

    private String resvNo;
    private TicketVO ticketVO;
    private ArrayList<CheckBox> boxes;

    /**
     * Position in boxes of the checked row, not the row's view tag. It stays -1 until a box is
     * first checked.
     */
    private int selectedIndex = -1;

    public EmpConfirmDialog(BaseActivity activity, E4MessageListener msgListener, TicketVO ticketVO) {
        super(activity, android.R.style.Theme_Translucent_NoTitleBar);
        this.activity = activity;
        this.ticketVO = ticketVO;
        this.resvNo = ticketVO.getCustResvNum();
        this.msgListener = msgListener;
    }

    public static void show(BaseActivity activity, E4MessageListener msgListener, TicketVO ticketVO) {
        new EmpConfirmDialog(activity, msgListener, ticketVO).show();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Soft keys are hidden only when the host is a TicketActivity.
        if(activity instanceof TicketActivity)
            LayoutUtil.hideSoftkey(activity);

        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        lp.flags = WindowManager.LayoutParams.FLAG_DIM_BEHIND;
        lp.dimAmount = 0.5f;
        lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        lp.width = ViewGroup.LayoutParams.WRAP_CONTENT;
        lp.gravity = Gravity.CENTER;
        getWindow().setAttributes(lp);

        setContentView(R.layout.dialog_emp_confirm);

        initLayout();

        LayoutUtil.autoResize(getWindow().getDecorView().getRootView());

        getWindow().setBackgroundDrawableResource(android.R.color.transparent);

    }

    private void initLayout() {
        TextView tvResvNo = (TextView) findViewById(R.id.dialog_emp_tv_resv_no);
        // Needs a reservation number of at least 16 characters, and any extra characters are
        // dropped. For 1234567890123456 the view shows 1234 - 5678 - 9012 - 3456.
        tvResvNo.setText(resvNo.substring(0, 4) + " - " + resvNo.substring(4, 8) + " - " +
                resvNo.substring(8, 12) + " - " + resvNo.substring(12, 16));

        findViewById(R.id.dialog_emp_btn_ok).setOnClickListener(this);
        findViewById(R.id.dialog_emp_btn_cancel).setOnClickListener(this);
        findViewById(R.id.dialog_emp_ib_close).setOnClickListener(this);

        boxes = new ArrayList<>();

        // A row tap checks that row's box, which fires the checked-change listener below. Disabled
        // (used) rows ignore the tap.
        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(!v.isEnabled())
                    return;
                CheckBox cb = (CheckBox) v.findViewById(R.id.dialog_emp_cb_item);
                cb.setChecked(true);
            }
        };

        // Each box's listener is removed before setChecked so the update does not re-enter this
        // method, then put back. Every box is set to cb == selected, so tapping the box that is
        // already checked re-checks it. A selection can therefore move but never clear.
        CompoundButton.OnCheckedChangeListener compListener = new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton selected, boolean isChecked) {
                for(int i=0; i<boxes.size(); i++) {
                    CheckBox cb = boxes.get(i);
                    cb.setOnCheckedChangeListener(null);
                    cb.setChecked(cb == selected);
                    cb.setOnCheckedChangeListener(this);
                    if(cb == selected)
                        selectedIndex = i;
                }
            }
        };

        LinearLayout llWrap = (LinearLayout) findViewById(R.id.dialog_emp_ll_wrap);

        List<VoucherVO> list = ticketVO.getVoucher();

        // Only the ticket row (index -1) is added; the loop stops before the first voucher
        for(int i=-1; i<list.size() && i != 0; i++) {

            String item;
            boolean used;

            if(i == -1) {
                item = activity.getString(R.string.title_ticket);
                used = ticketVO.isEnter();
            } else {
                VoucherVO voucherVO = list.get(i);
                item = voucherVO.getDsplyContents();
                used = voucherVO.getUseProcYn().equals("1");
            }

            // The row is inflated without a parent and added to llWrap, so it takes llWrap's
            // default layout parameters.
            View view = View.inflate(getContext(), R.layout.view_dialog_emp_item, null);
            llWrap.addView(view);
            CheckBox cbItem = (CheckBox) view.findViewById(R.id.dialog_emp_cb_item);
            cbItem.setOnCheckedChangeListener(compListener);

            // A used item gets a disabled row, box and input. The input shows the changed label in
            // blue instead of accepting a code.
            if(used) {
                view.setEnabled(false);
                cbItem.setEnabled(false);
                EditText et = (EditText) view.findViewById(R.id.dialog_emp_et_item);
                et.setEnabled(false);
                et.setTextColor(Color.parseColor("#2b72c9"));
                et.setInputType(InputType.TYPE_CLASS_TEXT);
                et.setText(activity.getString(R.string.ticket_voucher_changed));
            }
            TextView tvItem = (TextView) view.findViewById(R.id.dialog_emp_tv_item);
            tvItem.setText(item);
            boxes.add(cbItem);
            view.setOnClickListener(listener);
            // The tag holds the loop index, so the ticket row carries -1 while its position in
            // boxes is 0.
            view.setTag(i);
        }
    }

    @Override
    public void onClick(View v) {

        if(v.getId() == R.id.dialog_emp_btn_ok) {

            boolean verified = false;

            // Only the first checked box is considered, and break stops the loop after it whether
            // or not the code matched.
            for (int i = 0; i < boxes.size(); i++) {
                CheckBox cbItem = boxes.get(i);
                if (cbItem.isChecked()) {
                    ViewGroup layout = (ViewGroup) cbItem.getParent();
                    EditText etItem = (EditText) layout.findViewById(R.id.dialog_emp_et_item);
                    String inputStr = etItem.getText().toString();
                    // The input must equal today's date in MMdd form; for example, 9 March gives
                    // 0309.
                    if (DateUtil.currdate("MMdd").equals(inputStr)) {

                        // Position 0 (the ticket row) sends the message at once. Any other
                        // position first shows an LWDialog and sends only when that dialog is
                        // clicked, then closes both dialogs. The message carries CUSTOM_WORK,
                        // EMP_CONFIRM, OK and the boxed selectedIndex as obj.
                        if(selectedIndex == 0) {
                            Message message = activity.getHandler().obtainMessage(
                                    E4Handler.WHAT.CUSTOM_WORK, E4Handler.ARG1.EMP_CONFIRM, E4Handler.ARG2.OK, selectedIndex);
                            msgListener.onMessage(message);
                            dismiss();
                        } else {
                            LWDialog lwDialog = new LWDialog(activity);
                            lwDialog.setTitle(R.string.dialog_title);
                            lwDialog.setMessage(R.string.msg_verified);
                            lwDialog.setOnClickListener(new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    Message message = activity.getHandler().obtainMessage(
                                            E4Handler.WHAT.CUSTOM_WORK, E4Handler.ARG1.EMP_CONFIRM, E4Handler.ARG2.OK, selectedIndex);
                                    msgListener.onMessage(message);
                                    dialog.dismiss();
                                    dismiss();
                                }
                            });
                            lwDialog.show();
                        }

                    } else {
                        Toast.makeText(getContext(), R.string.msg_correct_cert_no, Toast.LENGTH_SHORT).show();
                    }
                    // This is set even on a wrong code, so the choose-item toast below appears
                    // only when no box is checked.
                    verified = true;
                    break;
                }
            }

            if (!verified) {
                Toast.makeText(getContext(), R.string.msg_choice_item, Toast.LENGTH_SHORT).show();
            }

        } else {
            dismiss();
        }
    }

    @Override
    public void onBackPressed() {
        dismiss();
    }

}
