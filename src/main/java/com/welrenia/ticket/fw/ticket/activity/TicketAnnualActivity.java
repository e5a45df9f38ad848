/*
 * Shows the user's annual passes as swipeable pages, one fragment per entry, with a row of dot
 * indicators and a top bar showing the pass count. Passes come from the local SQLite helper; when
 * online, an empty AnnualVO is appended as an extra last page. The window is forced to full
 * brightness, kept on, blocked from capture and shown with the navigation bar hidden. onCreate
 * must load the list before building the pager, because the adapter count and the badge read it.
 * refresh() reloads the list and rebuilds pages, indicators, badge and indicator visibility in
 * that order.
 */
package com.welrenia.ticket.fw.ticket.activity;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.gson.JsonObject;
import com.welrenia.ticket.fw.R;
import com.welrenia.ticket.fw.common.vo.AnnualVO;
import com.welrenia.ticket.fw.common.vo.StatusVO;
import com.welrenia.ticket.fw.common.vo.TicketInterface;
import com.welrenia.ticket.fw.ticket.fragment.TicketAnnualFragment;

import java.util.ArrayList;
import java.util.List;

import net.lanlalix.mobile.fw.activity.base.BaseActivity;
import net.lanlalix.mobile.fw.handler.E4Handler;
import net.lanlalix.mobile.fw.util.DeviceUtil;
import net.lanlalix.mobile.fw.util.LayoutUtil;
import net.lanlalix.mobile.fw.util.SQLite3Helper;

/**
 * 나의 티켓 > 연간회원권 페이지
 */
public class TicketAnnualActivity extends BaseActivity {

    protected TicketPagerAdapter adapter;
    protected ViewPager vp;
    /**
     * Read once in onCreate; refresh() reuses this value rather than re-reading it.
     */
    private boolean isOffline;

    /**
     * Every entry is cast to AnnualVO by the adapter and setExpirationButton.
     */
    private ArrayList<TicketInterface> annualList;

    @Override
    protected void onCreate( Bundle savedInstanceState ) {
        super.onCreate( savedInstanceState );

        int visibility;

        // 내비게이션 바 숨김
        if( Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN ) visibility = View.SYSTEM_UI_FLAG_IMMERSIVE | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;
        else visibility = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;
        getWindow().getDecorView().setSystemUiVisibility( visibility );

        // brightness
        WindowManager.LayoutParams layoutParams = getWindow().getAttributes();
        // 1.f is full brightness, applied to this window only.
        layoutParams.screenBrightness = 1.f;
        getWindow().setAttributes( layoutParams );

        // SCREEN안 꺼지게, 화면캡쳐방지
        DeviceUtil.keepScreenOn( this );
        DeviceUtil.secureCapture( this );

        setContentView( R.layout.activity_ticket_annual );
        LayoutUtil.autoResize( this );

        // Must be read before initAnnualTicketList, which appends the extra page only when online.
        isOffline = getE4Application().isOffline();

        initAnnualTicketList();
        initLayout();
        initTopLayout();
        initIndicatorView();
        initMenu();

        // 만료여부 데이터 주입 (offline with no stored pass there is no page)
        if( !annualList.isEmpty() ) setExpirationButton( 0 );
    }

    /**
     * 연간회원권 정보 초기화
     */
    private void initAnnualTicketList() {
        // annualList is reassigned from the helper on every call, which refresh() relies on.
        annualList = SQLite3Helper.getInstance( getApplicationContext() ).getAnnualTicketList();

        info( "__ 연간회원권 데이터 초기화" );
        info( "__ 연간회원권 데이터 : " + annualList );
        // Extra page for online mode. For example, two stored passes give three pages, and the
        // badge shows 2.
        if( !isOffline ) annualList.add( new AnnualVO() );
    }

    /**
     * 영역 초기화
     */
    private void initLayout() {
        vp = findView( R.id.annual_vp );

        adapter = new TicketPagerAdapter();
        vp.setAdapter( adapter );
        // Keeps one page on each side of the current one alive.
        vp.setOffscreenPageLimit( 1 );
    }

    /**
     * TOP 영역 초기화
     */
    protected void initTopLayout() {
        /*
         * Event
         */
        View.OnClickListener onClickListener = new View.OnClickListener() {
            @Override
            public void onClick( View v ) {
                int id = v.getId();

                if( id == R.id.top_ticket_btn_back ) {
                    finish();
                }
                else if( id == R.id.top_ticket_rl_title ) {
                    // The title area and the blank view both toggle the arrow checkbox, and its
                    // listener shows or hides top_ticket_ll_ex.
                    CheckBox cb = findView( R.id.top_ticket_cb_arrow );
                    cb.setChecked( !cb.isChecked() );
                }
                else if( id == R.id.top_ticket_v_blank ) {
                    CheckBox cb = findView( R.id.top_ticket_cb_arrow );
                    cb.setChecked( !cb.isChecked() );
                }
            }
        };

        findView( R.id.top_ticket_btn_back ).setOnClickListener( onClickListener );

        findView( R.id.top_ticket_rl_title ).setOnClickListener( onClickListener );
        findView( R.id.top_ticket_v_blank ).setOnClickListener( onClickListener );
        ((CheckBox) findView( R.id.top_ticket_cb_arrow )).setOnCheckedChangeListener( new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged( CompoundButton buttonView, boolean isChecked ) {
                findViewById( R.id.top_ticket_ll_ex ).setVisibility( buttonView.isChecked() ? View.VISIBLE : View.GONE );
            }
        } );

        // 타이틀
        ((TextView) findView( R.id.top_ticket_tv_title )).setText( R.string.title_ticket_year );

        // 사용 가능 갯수 세팅
        int count = isOffline ? annualList.size() : annualList.size() - 1; // 등록 버튼 제외

        ((TextView) findView( R.id.top_ticket_tv_badge )).setText( String.valueOf( count ) );

        // 하단 방문권/연간 선택 라디오버튼
        final TextView tv1 = findView( R.id.top_ticket_tv_sub_1 );
        final TextView tv2 = findView( R.id.top_ticket_tv_sub_2 );

        View.OnClickListener ticketClickListener = new View.OnClickListener() {
            @Override
            public void onClick( View v ) {
                // Tapping the first tab opens whatever ticket screen the activity manager supplies
                // and closes this one; the second tab is marked selected and has no listener.
                Intent intent = getE4Application().getActivityManager().getTicketIntent( getApplicationContext() );

                startActivity( intent );
                finish();
            }
        };

        tv1.setSelected( false );
        tv2.setSelected( true );

        tv1.setOnClickListener( ticketClickListener );

        findView( R.id.top_ticket_tv_right ).setVisibility( View.GONE );

    }

    /**
     * 인디케이터 레이아웃 초기화
     */
    private void initIndicatorView() {
        LinearLayout parent = findView( R.id.annual_ll_indicator );
        parent.removeAllViews();
        final List<CheckBox> boxes = new ArrayList<>();
        // Creates one indicator per adapter page, 24 by 24 with 9 side margins, then passes each
        // through LayoutUtil.autoResize.
        for( int t = 0; t < vp.getAdapter().getCount(); t++ ) {
            CheckBox cb = new CheckBox( getApplicationContext() );
            cb.setBackgroundResource( R.drawable.selector_ticket_indicator );

            int point = 24;
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams( point, point );
            layoutParams.setMargins( 9, 0, 9, 0 );
            cb.setLayoutParams( layoutParams );
            // Removes the checkbox mark so only the selector background shows checked or
            // unchecked.
            cb.setButtonDrawable( 0 );
            cb.setChecked( vp.getCurrentItem() == t );
            parent.addView( LayoutUtil.autoResize( cb ) );

            boxes.add( cb );
        }

        // refresh() runs this again, so the listener holding the old indicators is removed first.
        vp.clearOnPageChangeListeners();
        vp.addOnPageChangeListener( new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled( int position, float positionOffset, int positionOffsetPixels ) {
            }

            @Override
            public void onPageSelected( int position ) {
                for( int t = 0; t < boxes.size(); t++ ) {
                    boxes.get( t ).setChecked( t == position );
                }

                // Each page change also updates the indicator visibility for the new page's pass.
                setExpirationButton( position );
            }

            @Override
            public void onPageScrollStateChanged( int state ) {
            }
        } );
    }

    /**
     * Overridable hook, so a subclass can supply a different fragment per page.
     */
    protected TicketAnnualFragment getTicketAnnualFragment( int position, AnnualVO annualVO ) {
        return TicketAnnualFragment.newInstance( position, annualVO );
    }

    /**
     * 네트워크 응답 처리
     * 
     * @param arg1 네트워크 전송 Key
     * @param arg2 전송 결과
     * @param obj
     */
    @Override
    protected void handle_Network( E4Handler.ARG1 arg1, E4Handler.ARG2 arg2, Object obj ) {
        String message = null;
        // PARKING_C1 replies: on failure a network error text is shown; on success the status
        // message is shown if the status says fail, else the JSON "message" field.
        if( arg1 == E4Handler.ARG1.PARKING_C1 ) {
            if( arg2 == E4Handler.ARG2.FAIL ) {
                message = getString( R.string.msg_network_error );
            }
            else if( arg2 == E4Handler.ARG2.SUCCESS ) {
                JsonObject json = (JsonObject) obj;
                StatusVO resultVO = StatusVO.newInstance( json );
                if( resultVO.isFail() ) message = resultVO.getMessage();
                else message = json.get( "message" ).getAsString();
            }
            showAlertDialog( message );
        }
    }

    @Override
    public void onWindowFocusChanged( boolean hasFocus ) {
        super.onWindowFocusChanged( hasFocus );
        // Re-hides the soft keys each time the window regains focus.
        if( hasFocus ) LayoutUtil.hideSoftkey( this );
    }

    public void refresh() {
        // annualList 초기화
        initAnnualTicketList();

        // Because getItemPosition returns POSITION_NONE, this destroys and re-instantiates every
        // page from the reloaded list.
        adapter.notifyDataSetChanged();
        // Rebuilt after the data change so the dot count matches the new page count.
        initIndicatorView();
        ((TextView) findView( R.id.top_ticket_tv_badge )).setText( String.valueOf( isOffline ? annualList.size() : annualList.size() - 1 ) );
        setExpirationButton( vp.getCurrentItem() );
    }



    public class TicketPagerAdapter extends PagerAdapter {

        /**
         * Maps page position to its fragment, created lazily; re-instantiating a position
         * overwrites its entry, and destroyItem leaves entries in place.
         */
        SparseArray<TicketAnnualFragment> fragments;

        @Override
        public Object instantiateItem( ViewGroup container, int position ) {
            if( fragments == null ) fragments = new SparseArray<>();

            RelativeLayout view = (RelativeLayout) View.inflate( TicketAnnualActivity.this, R.layout.view_ticket_wrap, null );
            FrameLayout flWrap = (FrameLayout) view.findViewById( R.id.ticket_fl_wrap );
            // Each page gets a freshly generated container id, so every fragment replace targets
            // its own container rather than a layout id shared by all pages.
            flWrap.setId( LayoutUtil.generateViewId() );

            AnnualVO annualVO = (AnnualVO) annualList.get( position );

            TicketAnnualFragment fragment = getTicketAnnualFragment( position, annualVO );
            fragments.put( position, fragment );

            getSupportFragmentManager().beginTransaction().replace( flWrap.getId(), fragment ).commit();

            container.addView( view );
            LayoutUtil.autoResize( view );
            return view;
        }

        @Override
        public int getCount() {
            return annualList.size();
        }

        @Override
        public boolean isViewFromObject( View view, Object object ) {
            return view == object;
        }

        @Override
        public void destroyItem( ViewGroup container, int position, Object object ) {
            container.removeView( (View) object );
        }

        public TicketAnnualFragment getFragment( int idx ) {
            return fragments.get( idx );
        }

        @Override
        public int getItemPosition(Object object) {
            // Always reports items as gone, so notifyDataSetChanged recreates every page.
            return POSITION_NONE;
        }
    }

    public void setExpirationButton( int position ) {
        // Also applies to the appended online entry, whose isExpiration result decides its
        // indicator visibility.
        AnnualVO annual = (AnnualVO) annualList.get( position );
        boolean isExpire = annual.isExpiration();

        // 인디케이터
        findView( R.id.annual_ll_indicator ).setVisibility( isExpire ? View.GONE : View.VISIBLE );
    }

}
