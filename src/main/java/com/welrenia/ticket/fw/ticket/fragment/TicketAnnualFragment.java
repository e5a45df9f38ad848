/*
 * Builds one annual-pass page inside a RelativeLayout, using the AnnualVO passed in the arguments.
 * With no pass, it shows a register prompt. With a pass, it shows a two-sided card: photo, name,
 * end date and QR code on one side, usage notes read from a language-specific JSON asset on the
 * other, and buttons for flipping the card, opening visit history and parking. onCreateView must
 * build the layout before starting the falling-icon animators, because those look up their
 * container in root. handle_Network receives the registration and parking responses and updates
 * the dialogs, the local database and the host activity.
 */
package com.welrenia.ticket.fw.ticket.fragment;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.graphics.drawable.AnimationDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.welrenia.ticket.fw.R;
import com.welrenia.ticket.fw.common.dialog.AnnualInfoDialog;
import com.welrenia.ticket.fw.common.dialog.AnnualRegDialog;
import com.welrenia.ticket.fw.common.dialog.ParkingBarcodeDialog;
import com.welrenia.ticket.fw.common.dialog.ParkingRegisterDialog;
import com.welrenia.ticket.fw.common.view.picasso.RoundedTransform;
import com.welrenia.ticket.fw.common.vo.AnnualVO;
import com.welrenia.ticket.fw.common.vo.StatusVO;
import com.welrenia.ticket.fw.ticket.activity.TicketActivity;
import com.welrenia.ticket.fw.ticket.activity.TicketAnnualActivity;
import com.welrenia.ticket.fw.ticket.anim.FlipAnimation;
import com.squareup.picasso.MemoryPolicy;
import com.squareup.picasso.NetworkPolicy;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;

import net.lanlalix.mobile.fw.activity.base.BaseFragment;
import net.lanlalix.mobile.fw.common.Consts;
import net.lanlalix.mobile.fw.common.URL;
import net.lanlalix.mobile.fw.handler.E4Handler;
import net.lanlalix.mobile.fw.util.BarcodeUtil;
import net.lanlalix.mobile.fw.util.DateUtil;
import net.lanlalix.mobile.fw.util.LayoutUtil;
import net.lanlalix.mobile.fw.util.SQLite3Helper;

import okhttp3.FormBody;

public class TicketAnnualFragment extends BaseFragment {

    /**
     * Every view of this page is added under root, so later findViewById calls search it.
     */
    protected ViewGroup root;

    /**
     * Holds the icon templates that getIcon draws from. initMotionAnimation fills it.
     */
    protected ArrayList<Icon> iconList = new ArrayList<Icon>();
    /**
     * Holds the templates not yet used in the current round, so each template comes out once
     * before any repeats.
     */
    protected ArrayList<Icon> tempList = new ArrayList<Icon>();
    // The motion animators repeat forever, so onDestroyView cancels them.
    protected ArrayList<AnimatorSet> animatorList = new ArrayList<AnimatorSet>();

    protected String ticketNo;
    protected String ticketTime;
    /**
     * Holds the pass's type short name, which getFrontBackgroundResId and the related lookups use
     * to build drawable names. It is set only when a pass exists.
     */
    protected String annualType;
    private AnnualVO annualVO;

    /**
     * Created at the end of initLayout, and only for the layout with a pass.
     */
    private FlipAnimation flipAnimation;

    /**
     * Kept so handle_Network can dismiss the dialog after registration succeeds.
     */
    AnnualRegDialog regDialog;

    /**
     * AnnualVO goes into the Bundle as a Serializable, and onCreate reads it back under the same
     * key. The position value is stored but never read in this class.
     */
    public static TicketAnnualFragment newInstance(int position, AnnualVO annualVO) {
        TicketAnnualFragment f = new TicketAnnualFragment();
        Bundle bundle = new Bundle();
        bundle.putInt(Consts.POSITION, position);

        bundle.putSerializable(Consts.ANNUAL, annualVO);

        f.setArguments(bundle);
        return f;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) {
            annualVO = (AnnualVO) bundle.getSerializable(Consts.ANNUAL);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        root = new RelativeLayout(getActivity());
        root.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));


        initLayout();
        initMotionAnimation();

        return LayoutUtil.autoResize(root);
    }

    /**
     * 레이아웃 설정
     */
    protected void initLayout() {
        // Assumes onCreate found an AnnualVO in the arguments, because nothing here checks for
        // null.
        info("__ 연간회원권 : " + annualVO.getCardPublishNo());

        // 가지고 있는 연간회원권 여부에 따라 화면 구성
        if (annualVO.isEmpty()) {
            // 연간회원권을 가지고 있지 않은 경우
            View v = View.inflate(getActivity(), R.layout.fragment_ticket_annual_none, null);
            root.addView(v);

            // The view was inflated without a parent, so addView gave it RelativeLayout's default
            // params. That is why this cast works, and it must come after addView.
            RelativeLayout.LayoutParams param = (RelativeLayout.LayoutParams) v.getLayoutParams();
            param.addRule(RelativeLayout.CENTER_HORIZONTAL);

            root.findViewById(R.id.annual_btn_register).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    regDialog = new AnnualRegDialog(TicketAnnualFragment.this);
                    regDialog.show();
                }
            });

            // Tapping here opens the registration web page in the main activity and closes this
            // screen.
            root.findViewById(R.id.annual_rl_register).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    getE4Application().getMainActivity().loadUrl(URL.TICKET_ANNUAL.url());
                    getActivity().finish();
                }
            });

            // 연간회원권을 가지고 있지 않은 경우 여기서 종료
            return;
        }

        // 연간회원권 레이아웃 inflate
        root.addView(View.inflate(getActivity(), R.layout.fragment_ticket_annual, null));

        annualType = annualVO.getTypeShortName();

        // Background image
        int front_bg_resid = getFrontBackgroundResId();
        int back_bg_resid = getBackBackgroundResId();
        root.findViewById(R.id.annual_iv_bg_front).setBackgroundResource(front_bg_resid);
        root.findViewById(R.id.annual_iv_bg_back).setBackgroundResource(back_bg_resid);

        // Photo
        String imgUrl;
        ImageView img = (ImageView) root.findViewById(R.id.annual_iv_photo);
        imgUrl = String.format("%s?imgPath=%s", URL.TICKET_ANNUAL_PHOTO.url(), annualVO.getPhotoPathNm());
        RequestCreator creator = Picasso.with(activity).load(imgUrl);
        // When online, both Picasso caches are skipped so a replaced photo shows up. When offline,
        // a cached copy can still be used.
        if (isOffline() == false) {
            creator = creator.memoryPolicy(MemoryPolicy.NO_CACHE). // 데이터 갱신을 위해 NO_CACHE 처리
                    networkPolicy(NetworkPolicy.NO_CACHE);
        }
        // The corner radius of 148 is half of the 296-pixel side.
        creator.resize(296, 296). // 사진 크기만 대응
                transform(new RoundedTransform(getActivity(), 148)).
                centerCrop().
                into(img);
        info("__ IMAGE URL : " + imgUrl);

        // Name
        TextView tv = (TextView) root.findViewById(R.id.annual_tv_name);
        tv.setText(annualVO.getAplyMembNm());

        // Date
        tv = (TextView) root.findViewById(R.id.annual_tv_dt);
        // Turns an eight-digit yyyyMMdd value into yyyy/MM/dd.
        tv.setText(DateUtil.format(annualVO.getValEndDate(), "yyyyMMdd", "yyyy/MM/dd"));

        // QR Code
        String qr = "9" + annualVO.getCardPublishNo();
        ImageView iv = (ImageView) root.findViewById(R.id.annual_iv_qr);
        iv.setImageBitmap(BarcodeUtil.qrcode(qr, 164));

        // Pay List
        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (v.getId() == R.id.annual_tv_pay_list) {

                    // 방문 내역 URL 을 만들어서 호출
                    Uri.Builder builder = Uri.parse(URL.TICKET_ANNUAL_VISIT.url()).buildUpon();
                    builder.appendQueryParameter("cardPublishNo", annualVO.getCardPublishNo());
                    getE4Application().getMainActivity().loadUrl(builder.build().toString());
                    getActivity().finish();
                } else if (v.getId() == R.id.annual_tv_parking) {
                    // The parking mode comes from a string resource, so it is fixed per build, not
                    // per pass.
                    String cdParking = getString(R.string.cd_parking);

                    if ("C1".equals(cdParking)) {
                        ParkingRegisterDialog.show(getBaseActivity(), annualVO.getCardPublishNo(), true);
                    } else if ("C2".equals(cdParking)) {
                        FormBody.Builder builder = new FormBody.Builder();
                        builder.add("tktNo", annualVO.getCardPublishNo());
                        builder.add("annYn", "1");
                        // The reply arrives in handle_Network with ARG1.PARKING_C2, and a barcode
                        // dialog opens there.
                        post(URL.TICKET_PARKING_C2.url(), builder, E4Handler.ARG1.PARKING_C2);
                    }
                }
            }
        };
        root.findViewById(R.id.annual_tv_pay_list).setOnClickListener(listener);

        // 주차 코드가 C1, C2 인 경우에만 주차 버튼 노출
        String cdParking = getString(R.string.cd_parking);
        // The parking button gets the listener only in these two modes.
        if ("C1".equals(cdParking) || "C2".equals(cdParking)) {
            TextView tv_parking = (TextView) root.findViewById(R.id.annual_tv_parking);
            tv_parking.setVisibility(View.VISIBLE);
            tv_parking.setOnClickListener(listener);

            // 모양 수정
            root.findViewById(R.id.annual_tv_pay_list).setBackgroundResource(R.drawable.dialog_recommend_rounded_lb_3e3e4d);
        }

        // Use Info
        LinearLayout ll_use_info = (LinearLayout) root.findViewById(R.id.annual_ll_ticket_info);
        {
            BufferedReader reader = null;

            try {
                // 언어에 따라 로딩할 json 가져오기(다국어 대응)
                String language = getActivity().getBaseContext().getResources().getConfiguration().locale.getLanguage();
                String json_name;

                if (language.startsWith("ko")) {
                    json_name = "annual_info";
                } else {
                    json_name = "annual_info_" + language;
                }

                // BufferedReader for simple reading.

                reader = new BufferedReader(new InputStreamReader(
                        getActivity().getAssets().open(String.format("%s.json", json_name)), "UTF-8"));

                String str;
                StringBuilder buf = new StringBuilder();

                // readLine drops the line breaks. That is acceptable because JSON does not need
                // whitespace between tokens.
                while ((str = reader.readLine()) != null) {
                    buf.append(str);
                }

                str = buf.toString();

                info("__ ANNUAL INFO : " + str);

                JsonParser parser = new JsonParser();
                JsonArray jsonArray = parser.parse(str).getAsJsonArray();

                // The expected shape is an array of objects, each with a "title" string and a
                // "contents" array. Each entry in contents is either a string, which becomes one
                // dotted row, or an array of strings, which become rows with the dot hidden.
                // Entries of any other type are skipped.
                for (int idx = 0; idx < jsonArray.size(); idx++) {
                    JsonObject jsonObject = jsonArray.get(idx).getAsJsonObject();

                    // title
                    String title = jsonObject.get("title").getAsString();
                    TextView tv_title = (TextView) View.inflate(activity, R.layout.view_use_info_title, null);
                    tv_title.setText(title);

                    // Only the first title loses its padding, so the notes start flush at the top.
                    if (idx == 0) {
                        tv_title.setPadding(0, 0, 0, 0);
                    }

                    ll_use_info.addView(tv_title);

                    // contents
                    JsonArray contentArray = jsonObject.getAsJsonArray("contents");

                    for (int contentIndex = 0; contentIndex < contentArray.size(); contentIndex++) {

                        if (contentArray.get(contentIndex).isJsonArray()) {

                            JsonArray jarray = contentArray.get(contentIndex).getAsJsonArray();

                            for (int j = 0; j < jarray.size(); j++) {
                                View view = View.inflate(getContext(), R.layout.view_use_info, null);
                                TextView dot = (TextView) view.findViewById(R.id.tkt_info_tv_dot);
                                TextView tv_ctnt = (TextView) view.findViewById(R.id.tkt_info_tv_ctnt);
                                // INVISIBLE, unlike GONE, keeps the dot's space, so these rows
                                // line up under the text of a dotted row.
                                dot.setVisibility(View.INVISIBLE);
                                tv_ctnt.setText(Html.fromHtml(jarray.get(j).getAsString()));
                                ll_use_info.addView(view);
                            }
                        } else if (contentArray.get(contentIndex).isJsonPrimitive()) {
                            View view = View.inflate(getContext(), R.layout.view_use_info, null);
                            TextView tv_ctnt = (TextView) view.findViewById(R.id.tkt_info_tv_ctnt);
                            tv_ctnt.setText(Html.fromHtml(contentArray.get(contentIndex).getAsString()));
                            ll_use_info.addView(view);
                        }
                    }
                }
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                if (reader != null) {
                    try {
                        reader.close();
                    } catch (IOException e) {
                    }
                }
            }
        }

        // Both flip buttons share one listener. flipAnimation is assigned at the end of this
        // method, before any click can happen.
        listener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                flipAnimation.flip();
            }
        };

        // The layout provides either animated flip buttons or plain ones. The casts require the
        // animated buttons' backgrounds to be AnimationDrawables, which start running here.
        if (root.findViewById(R.id.annual_front_ib_flip) != null) {
            ((AnimationDrawable) root.findViewById(R.id.annual_front_ib_flip).getBackground()).start();
            ((AnimationDrawable) root.findViewById(R.id.annual_back_ib_flip).getBackground()).start();

            root.findViewById(R.id.annual_front_ib_flip).setOnClickListener(listener);
            root.findViewById(R.id.annual_back_ib_flip).setOnClickListener(listener);
        } else {
            root.findViewById(R.id.annual_btn_flip).setOnClickListener(listener);
            root.findViewById(R.id.annual_btn_flip_back).setOnClickListener(listener);
        }

        // The extra validity notice appears only for an expired pass, and tapping it opens
        // AnnualInfoDialog.
        if (annualVO.isExpiration()) {
            root.findViewById(R.id.annual_ll_valid_info).setVisibility(View.VISIBLE);
            root.findViewById(R.id.annual_ll_valid_info).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AnnualInfoDialog.show(getActivity(), annualVO);
                }
            });
        }

        // 플립 애니메이션 초기화
        initFlipAnimation();
    }

    // 플립 애니메이션 초기화
    private void initFlipAnimation() {
        // These two containers must share a parent, because FlipAnimation rotates
        // front.getParent() as a whole.
        View front = root.findViewById(R.id.fragment_ticket_annual_front);
        View back = root.findViewById(R.id.fragment_ticket_annual_back);

        flipAnimation = new FlipAnimation(front, back);
    }

    /**
     * 애니메이션 초기화
     */
    protected void initMotionAnimation() {
        // This is a one-element array so the running x offset can be updated in place inside the
        // loops.
        final int[] x_position = new int[2];

        // The templates are 10, 20, 35 and 60 units square, all drawn with the same star drawable.
        iconList.add(new Icon(10, 10, R.drawable.ticket_adventure_motion_star_l));
        iconList.add(new Icon(20, 20, R.drawable.ticket_adventure_motion_star_l));
        iconList.add(new Icon(35, 35, R.drawable.ticket_adventure_motion_star_l));
        iconList.add(new Icon(60, 60, R.drawable.ticket_adventure_motion_star_l));

        final RelativeLayout relativeLayout = (RelativeLayout) root.findViewById(R.id.annual_rl_animation);

        // Without an animation container, which is the case for a layout that lacks this id, no
        // icons are created.
        if (relativeLayout == null) {
            return;
        }

        final int y_start_position = LayoutUtil.getDevicePx(getActivity(), 60);
        final int y_position = LayoutUtil.getDevicePx(getActivity(), 474);

        // Two layers of 12 icons make 24 animated views. With four templates, getIcon uses every
        // size three times per layer.
        int layerCount = 2;
        int iconCount = 12;
        int startLeft = 7;

        for (int layer = 0; layer < layerCount; layer++) {
            // Layer 0 starts at x = 7 and layer 1 at x = 17, so the two rows do not line up
            // exactly.
            x_position[0] = startLeft + (layer * 10);
            for (int i = 0; i < iconCount; i++) {
                Icon icon = getIcon();

                ImageView imageView = new ImageView(getActivity());
                imageView.setImageResource(icon.resourceId);

                RelativeLayout.LayoutParams imgPm = new RelativeLayout.LayoutParams(icon.width, icon.height);
                imgPm.setMargins(x_position[0], 0, 0, 0);
                imageView.setLayoutParams(imgPm);

                // Each icon advances x by its width plus a random gap from 0 to 69. From x = 7, a
                // 35-wide icon and a gap of 40 put the next icon at 82.
                x_position[0] += (icon.width + (int) (Math.random() * 70));

                imageView.setTranslationY(-y_start_position);

                // Given a single value, the animator takes the current translation as its start.
                // It therefore falls from −y_start_position to y_position on every cycle.
                ObjectAnimator mover = ObjectAnimator.ofFloat(imageView, View.TRANSLATION_Y, y_position);
                ObjectAnimator rotater = ObjectAnimator.ofFloat(imageView, View.ROTATION, 0, 360);
                // Each icon fades from fully opaque to a random alpha below 0.3.
                ObjectAnimator fader = ObjectAnimator.ofFloat(imageView, View.ALPHA, 1f, (float) (Math.random() * 0.3));

                // Each child animator repeats on its own, so after the first start the icons loop
                // without the start delay.
                mover.setRepeatCount(ObjectAnimator.INFINITE);
                rotater.setRepeatCount(ObjectAnimator.INFINITE);
                fader.setRepeatCount(ObjectAnimator.INFINITE);

                AnimatorSet animatorSet = new AnimatorSet();
                animatorSet.playTogether(mover, rotater, fader);
                animatorSet.setInterpolator(new LinearInterpolator());
                // The set's duration overrides the children's, giving each icon a period of 2500
                // to 2999 ms.
                animatorSet.setDuration((int) (Math.random() * 500) + 2500);

                // 레이어별 2초 간격 + 임의 지연 후 애니메이션 시작
                animatorSet.setStartDelay(layer * 2000 + (int) (Math.random() * 2000));

                relativeLayout.addView(imageView);
                animatorList.add(animatorSet);
                animatorSet.start();
            }
        }
    }

    /**
     * The motion animators stop with the view they move; onCreateView starts new ones.
     */
    @Override
    public void onDestroyView() {
        for (AnimatorSet animatorSet : animatorList) {
            animatorSet.cancel();
        }
        // Clearing the list means the next onCreateView tracks only its own animators.
        animatorList.clear();
        super.onDestroyView();
    }

    /**
     * Draws without replacement. When the pool is empty, it is refilled from iconList, a random
     * index from 0 to size−1 is taken, and that icon is removed. With four templates, every four
     * calls return each template once.
     */
    protected Icon getIcon() {
        if (tempList.isEmpty()) {
            for (Icon icon : iconList) {
                tempList.add(icon);
            }
        }
        int position = (int) (Math.random() * tempList.size());
        Icon icon = tempList.get(position);
        tempList.remove(position);
        return icon;
    }

    /**
     * For a type short name T, the name is ticket_annualpass_T_photobg. The result is 0 when no
     * such drawable exists. The next two methods build their names the same way.
     */
    protected int getPhotoBackgroundResId() {
        return getResources().getIdentifier(String
                .format("ticket_annualpass_%s_photobg", annualType), "drawable", getActivity()
                .getPackageName());
    }

    protected int getBackBackgroundResId() {
        return getResources().getIdentifier(String
                .format("ticket_annualpass_%s_back_bg", annualType), "drawable", getActivity()
                .getPackageName());
    }

    protected int getFrontBackgroundResId() {
        return getResources().getIdentifier(String
                .format("ticket_annualpass_%s_bg", annualType), "drawable", getActivity()
                .getPackageName());
    }

    public boolean isOffline() {
        return getE4Application().isOffline();
    }

    /**
     * 네트워크
     */
    @Override
    protected void handle_Network(final E4Handler.ARG1 arg1, E4Handler.ARG2 arg2, Object obj) {

        // The progress dialog closes first, whatever the result.
        closeProgressDialog();

        // A network failure shows the generic error and skips both response branches.
        if (arg2 == E4Handler.ARG2.FAIL) {
            showAlertDialog(getString(R.string.msg_network_error));
            return;
        } else if (arg1 == E4Handler.ARG1.ANNUAL_REG) {
            //연간권 등록
            JsonObject jsonObject = (JsonObject) obj;
            StatusVO statusVO = StatusVO.newInstance(jsonObject);

            if (statusVO.isFail()) {
                showAlertDialog(statusVO.getMessage());
            } else {
                //팝업 닫기

                if (regDialog != null && regDialog.isShowing()) {
                    regDialog.dismiss();
                }

                // 연간권 DB에 저장 (seed 값 포함)
                AnnualVO annualVO = AnnualVO.newInstance(jsonObject.getAsJsonObject(AnnualVO.KEY));
                info("__ 연간회원권 번호 : " + annualVO.getCardPublishNo());
                info("__ 이름 : " + annualVO.getAplyMembNm());
                info("__ 멤버등급 : " + annualVO.getMembGrd());
                info("__ 멤버등급코드 : " + annualVO.getMembGrdCd());
                info("__ 사진 : " + annualVO.getPhotoPathNm());
                info(String.format("__ 기간 %s ~ %s", annualVO.getValStartDate(), annualVO.getValEndDate()));

                // The registration response replaces the stored pass. The host is a
                // TicketAnnualActivity, or a TicketActivity that shows passes (cd_annual 1).
                SQLite3Helper.getInstance(getActivity()).replaceAnnualTicket(annualVO);

                showAlertDialog(getString(R.string.annual_msg_reg_complete));
                // Any host other than TicketActivity is cast to TicketAnnualActivity.
                if (getActivity() instanceof TicketActivity) ((TicketActivity) getActivity()).refresh();
                else ((TicketAnnualActivity) getActivity()).refresh();

            }
        } else if (arg1 == E4Handler.ARG1.PARKING_C2) {
            JsonObject jsonObject = (JsonObject) obj;
            StatusVO statusVO = StatusVO.newInstance(jsonObject);

            if (statusVO.isFail()) {
                showAlertDialog(statusVO.getMessage());
            } else {
                // On success, the response must contain a "barcode" string, which the dialog
                // shows.
                String barcode = jsonObject.get("barcode").getAsString();
                ParkingBarcodeDialog.show(getActivity(), barcode);
            }
        }
    }

    /**
     * Custom Work
     */
    @Override
    protected void handle_CustomWork(E4Handler.ARG1 arg1, E4Handler.ARG2 arg2, Object obj) {
    }

    /**
     * A template for one falling icon. Its width sets both the view's size and the horizontal
     * spacing in initMotionAnimation.
     */
    protected class Icon {
        public int width;
        public int height;
        public int resourceId;

        public Icon(int width, int height, int resourceId) {
            this.width = width;
            this.height = height;
            this.resourceId = resourceId;
        }
    }
}
