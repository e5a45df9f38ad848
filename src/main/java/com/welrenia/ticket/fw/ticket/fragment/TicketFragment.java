/*
 * Builds one page of the ticket screen from a TicketVO taken from the fragment arguments.
 * initLayout inflates fragment_ticket into a root built in code, fills in name, date, barcode and
 * voucher rows, and decides which buttons show. All buttons share one click listener, which opens
 * dialogs, hands self ticketing to the host's handler or posts a cancel request. Replies come back
 * through handle_Network and handle_CustomWork, and a success asks the host TicketActivity to
 * refresh, which can rebuild the page through refresh. The host must be a TicketActivity, since it
 * is cast to one in several places.
 */
package com.welrenia.ticket.fw.ticket.fragment;

import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.welrenia.ticket.fw.R;
import com.welrenia.ticket.fw.common.dialog.EmpConfirmDialog;
import com.welrenia.ticket.fw.common.dialog.EmpTicketingDialog;
import com.welrenia.ticket.fw.common.dialog.ImpConfirmDialog;
import com.welrenia.ticket.fw.common.dialog.PaperTicketDialog;
import com.welrenia.ticket.fw.common.dialog.ParkingRegisterDialog;
import com.welrenia.ticket.fw.common.dialog.RefundAlertDialog;
import com.welrenia.ticket.fw.common.vo.ReserveVO;
import com.welrenia.ticket.fw.common.vo.StatusVO;
import com.welrenia.ticket.fw.common.vo.TicketVO;
import com.welrenia.ticket.fw.common.vo.UserVO;
import com.welrenia.ticket.fw.common.vo.VoucherVO;
import com.welrenia.ticket.fw.ticket.activity.TicketActivity;

import net.lanlalix.mobile.fw.activity.base.BaseFragment;
import net.lanlalix.mobile.fw.common.Consts;
import net.lanlalix.mobile.fw.common.URL;
import net.lanlalix.mobile.fw.handler.E4Handler;
import net.lanlalix.mobile.fw.util.BarcodeUtil;
import net.lanlalix.mobile.fw.util.DateUtil;
import net.lanlalix.mobile.fw.util.LayoutUtil;
import net.lanlalix.mobile.fw.util.StringUtil;

import okhttp3.FormBody;

/**
 * 티켓 한 장(티켓 또는 예매)의 페이지. getStatus() 값에 따라 화면을 구성한다.
 * 3: 티켓 추가, 2: 발권 전 예매, 1: 사용 가능(바코드), 0: 이용 완료, 4: 이용 취소
 */
public class TicketFragment extends BaseFragment {

    /**
     * Holds the inflated page; refresh empties and refills it, so it must exist before refresh is
     * called.
     */
    protected ViewGroup root;

    /**
     * Read from the arguments in onCreate and replaced by refresh; the listener and the network
     * handlers read the current value.
     */
    private TicketVO ticketVO;

    // 예매 안내 팝업 (closeWaitAlertDialog 에서 닫음)
    private ImpConfirmDialog resvAlertDialog;

    /**
     * The ticket goes into the arguments, which the system restores when it recreates the
     * fragment, so onCreate reads it back from there.
     */
    public static TicketFragment newInstance(int position, TicketVO ticketVO) {
        TicketFragment f = new TicketFragment();
        Bundle bundle = new Bundle();
        bundle.putInt(Consts.POSITION, position);

        bundle.putSerializable(Consts.TICKET, ticketVO);

        f.setArguments(bundle);
        return f;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) {
            ticketVO = (TicketVO) bundle.getSerializable(Consts.TICKET);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        root = new RelativeLayout(getActivity());
        root.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));

        initLayout();

        // 발권 전 예매는 안내 팝업을 한 번 보여준다 (확인 시 TKT_RESV_ALERT = true)
        if (isBooking() && !getSharedPreference().getBoolean(Consts.TKT_RESV_ALERT, false)) {
            // Confirming goes through the host's closeResvAlertDialog rather than dismissing the
            // popup here.
            resvAlertDialog = new ImpConfirmDialog(getBaseActivity(), getString(R.string.ticket_page_resv_alert_msg),
                    getString(R.string.ticket_page_resv_alert_desc1), getString(R.string.ticket_page_resv_alert_desc2),
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            if (which == DialogInterface.BUTTON_POSITIVE) {
                                ((TicketActivity) getActivity()).closeResvAlertDialog();
                            }
                        }
                    });
            resvAlertDialog.show();
        }

        ((TicketActivity) getActivity()).fragmentCreated();

        // autoResize runs on the finished tree, after initLayout has added all content.
        return LayoutUtil.autoResize(root);
    }

    /**
     * 레이아웃 설정
     */
    protected void initLayout() {
        info("__ 티켓 : " + ticketVO);

        View v = View.inflate(getActivity(), R.layout.fragment_ticket, null);
        root.addView(v);

        // addView gave the inflated view default RelativeLayout params, so this cast holds and the
        // rule centres the page.
        RelativeLayout.LayoutParams param = (RelativeLayout.LayoutParams) v.getLayoutParams();
        param.addRule(RelativeLayout.CENTER_HORIZONTAL);

        // Used as an index into the status text array below, so it must stay within 0 to 4.
        int status = ticketVO.getStatus();

        // Status line: one text per state, indexed by getStatus() (0 to 4)
        TextView tv = (TextView) root.findViewById(R.id.ticket_tv_status);
        tv.setText(getResources().getStringArray(R.array.ticket_page_status)[status]);

        // The return skips everything after it, so the other buttons keep their layout visibility
        // and get no click listener.
        if (status == TicketVO.TYPE_NONE) {
            // 티켓 추가: 상품 목록을 메인에서 열고 티켓 화면을 닫는다
            root.findViewById(R.id.ticket_tv_name).setVisibility(View.GONE);
            root.findViewById(R.id.ticket_tv_dt).setVisibility(View.GONE);
            showButton(R.id.ticket_btn_add, true);
            return;
        }

        // Name (Korean name in Korean, otherwise the global name; bookings fall back to the event name)
        boolean ko = "ko".equals(getLanguageCode());
        String name = ko ? ticketVO.getTktNm() : ticketVO.getGlobalTktNm();
        // Only a reservation has an event name to fall back on when the ticket name is blank.
        if (StringUtil.isNullOrBlank(name) && ticketVO instanceof ReserveVO) {
            ReserveVO rvo = (ReserveVO) ticketVO;
            name = ko ? rvo.getEventNm() : rvo.getGlobalEventNm();
        }
        tv = (TextView) root.findViewById(R.id.ticket_tv_name);
        tv.setText(name);

        // Date
        tv = (TextView) root.findViewById(R.id.ticket_tv_dt);
        if (!StringUtil.isNullOrBlank(ticketVO.getSpecifiedDate())) {
            // Converts the stored eight-digit yyyyMMdd form to yyyy/MM/dd; with no date the text
            // stays as the layout has it.
            tv.setText(DateUtil.format(ticketVO.getSpecifiedDate(), "yyyyMMdd", "yyyy/MM/dd"));
        }

        // Barcode (사용 가능 티켓만)
        if (status == TicketVO.TYPE_TICKET) {
            ImageView iv = (ImageView) root.findViewById(R.id.ticket_iv_barcode);
            // If drawing the barcode throws, the image keeps its layout visibility, but the number
            // text below is still shown.
            try {
                iv.setImageBitmap(BarcodeUtil.barcode(ticketVO.getTktMSRInfo(), 560, 160));
                iv.setVisibility(View.VISIBLE);
            } catch (Exception e) {
                e.printStackTrace();
            }
            tv = (TextView) root.findViewById(R.id.ticket_tv_barcode);
            tv.setText(ticketVO.getTktMSRInfo());
            tv.setVisibility(View.VISIBLE);
        }

        // Vouchers: one row each, used ones greyed with a mark
        LinearLayout llVoucher = (LinearLayout) root.findViewById(R.id.ticket_ll_voucher);
        for (VoucherVO voucherVO : ticketVO.getVoucher()) {
            TextView tvVoucher = (TextView) View.inflate(getActivity(), R.layout.fragment_ticket_voucher, null);
            // "1" marks a used voucher, which is shown with the used wording in grey; any other
            // value shows the plain contents.
            if ("1".equals(voucherVO.getUseProcYn())) {
                tvVoucher.setText(getString(R.string.ticket_page_voucher_used, voucherVO.getDsplyContents()));
                tvVoucher.setTextColor(Color.parseColor("#999999"));
            } else {
                tvVoucher.setText(voucherVO.getDsplyContents());
            }
            llVoucher.addView(tvVoucher);
        }

        UserVO user = getE4Application().getLoginUser();
        // Null-checked so that a logged-out user counts as not a manager.
        boolean isManager = user != null && user.isManager();
        // Also gates self ticketing, which shows only for bookings that the host lists as ready;
        // contains compares with equals.
        boolean isBooking = isBooking();

        // 예매: 모바일 발권(당일, 셀프발권 대상), 종이 티켓(매표소 발권 대상), 직원 발권 확인(관리자)
        showButton(R.id.ticket_btn_self_ticketing, isBooking
                && ((TicketActivity) getActivity()).getReserveReadyTicketList().contains(ticketVO));
        // The && stops before the ReserveVO cast unless isBooking is true, and isBooking already
        // requires a ReserveVO.
        showButton(R.id.ticket_btn_paper, isBooking && !"1".equals(((ReserveVO) ticketVO).getSelfTktPrtYn()));
        showButton(R.id.ticket_btn_emp_ticketing, isBooking && isManager);

        // 사용 가능 티켓: 직원 입장 확인(관리자), 주차 등록(C1)
        showButton(R.id.ticket_btn_emp_confirm, status == TicketVO.TYPE_TICKET && isManager);
        // Parking shows only in a build whose cd_parking resource is C1.
        showButton(R.id.ticket_btn_parking, status == TicketVO.TYPE_TICKET && "C1".equals(getString(R.string.cd_parking)));

        // 입장 전 티켓/예매는 취소 가능
        showButton(R.id.ticket_btn_cancel, status == TicketVO.TYPE_TICKET || status == TicketVO.TYPE_READY);
    }

    /**
     * Sets the shared listener even on a hidden button; the id must exist in fragment_ticket, or
     * findViewById returns null.
     */
    private void showButton(int id, boolean show) {
        View v = root.findViewById(id);
        v.setVisibility(show ? View.VISIBLE : View.GONE);
        v.setOnClickListener(listener);
    }

    private View.OnClickListener listener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int id = v.getId();
            if (id == R.id.ticket_btn_add) {
                // Opens the product list in the main screen and closes this ticket screen.
                getE4Application().getMainActivity().loadUrl(URL.PRODUCT_LIST.url());
                getActivity().finish();
            } else if (id == R.id.ticket_btn_self_ticketing) {
                // 발권 요청은 TicketActivity 가 처리 (URL.TICKETING)
                getBaseActivity().getHandler().sendMessage(E4Handler.WHAT.CUSTOM_WORK, E4Handler.ARG1.TICKETING, E4Handler.ARG2.OK, null);
            } else if (id == R.id.ticket_btn_paper) {
                PaperTicketDialog.show(getActivity(), ticketVO.getCustResvNum());
            } else if (id == R.id.ticket_btn_emp_ticketing) {
                // The cast holds because this button is shown only for bookings, which are
                // ReserveVO.
                EmpTicketingDialog.show(getActivity(), TicketFragment.this, (ReserveVO) ticketVO);
            } else if (id == R.id.ticket_btn_emp_confirm) {
                // Passing the fragment lets the dialog's confirmation come back through
                // handle_CustomWork as EMP_CONFIRM with OK.
                EmpConfirmDialog.show(getBaseActivity(), TicketFragment.this, ticketVO);
            } else if (id == R.id.ticket_btn_parking) {
                // The parking desk identifies the ticket by the number its barcode carries.
                ParkingRegisterDialog.show(getBaseActivity(), ticketVO.getTktMSRInfo(), false);
            } else if (id == R.id.ticket_btn_cancel) {
                RefundAlertDialog.show(TicketFragment.this, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (which == DialogInterface.BUTTON_POSITIVE) {
                            // A confirmed cancel posts both numbers; the reply arrives in
                            // handle_Network tagged TICKET_CNCL.
                            FormBody.Builder builder = new FormBody.Builder();
                            builder.add("custResvNum", ticketVO.getCustResvNum());
                            builder.add("resvNum", ticketVO.getResvNum());
                            showProgressDialog();
                            post(URL.TICKET_CNCL.url(), builder, E4Handler.ARG1.TICKET_CNCL);
                        }
                    }
                });
            }
        }
    };

    /**
     * 발권 전 예매 여부
     */
    private boolean isBooking() {
        // Both checks matter: a ReserveVO can be in another state, and only TYPE_READY counts as a
        // booking.
        return ticketVO instanceof ReserveVO && ticketVO.getStatus() == TicketVO.TYPE_READY;
    }

    public TicketVO getTicketVO() {
        return ticketVO;
    }

    /**
     * 동기화 후 같은 티켓의 새 정보로 페이지를 다시 그림
     */
    public void refresh(TicketVO vo) {
        // Rebuilds the whole page from scratch so that buttons, barcode and vouchers all follow
        // the new state.
        ticketVO = vo;
        root.removeAllViews();
        initLayout();
        LayoutUtil.autoResize(root);
    }

    /**
     * 예매 안내 팝업 닫기
     */
    public void closeWaitAlertDialog() {
        // Does nothing when no popup was made or it is already closed, so both onDestroy and the
        // host can call it.
        if (resvAlertDialog != null && resvAlertDialog.isShowing()) {
            resvAlertDialog.dismiss();
        }
    }

    /**
     * TicketActivity.finish() 에서 직접 호출되기도 한다.
     */
    @Override
    public void onDestroy() {
        closeWaitAlertDialog();
        super.onDestroy();
    }

    /**
     * 네트워크
     */
    @Override
    protected void handle_Network(final E4Handler.ARG1 arg1, E4Handler.ARG2 arg2, Object obj) {

        // Closed first for every reply, whatever request it answers.
        closeProgressDialog();

        // A failed transport shows one generic error for any request.
        if (arg2 == E4Handler.ARG2.FAIL) {
            showAlertDialog(getString(R.string.msg_network_error));
        } else if (arg1 == E4Handler.ARG1.TICKET_CNCL || arg1 == E4Handler.ARG1.EMP_CONFIRM) {
            // 취소 / 직원 입장 확인 결과
            StatusVO statusVO = StatusVO.newInstance((JsonObject) obj);

            // A reply without a Status object gives an empty status, which counts as success.
            // Success asks the host to reload, so the page shows the ticket's new state.
            if (statusVO.isFail()) {
                showAlertDialog(statusVO.getMessage());
            } else {
                ((TicketActivity) getActivity()).refresh();
            }
        }
    }

    /**
     * Custom Work
     */
    @Override
    protected void handle_CustomWork(E4Handler.ARG1 arg1, E4Handler.ARG2 arg2, Object obj) {
        // EmpConfirmDialog 확인: 티켓 상태 변경 요청
        if (arg1 == E4Handler.ARG1.EMP_CONFIRM && arg2 == E4Handler.ARG2.OK) {
            // Only custResvNum is sent; the reply is tagged EMP_CONFIRM, so handle_Network treats
            // it like a cancel result.
            FormBody.Builder builder = new FormBody.Builder();
            builder.add("custResvNum", ticketVO.getCustResvNum());
            showProgressDialog();
            post(URL.TICKET_CHANGE_STATUS.url(), builder, E4Handler.ARG1.EMP_CONFIRM);
        }
    }
}
