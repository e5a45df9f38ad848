/*
 * Shows the user's tickets and annual passes as swipeable pages, each page backed by a fragment,
 * with a dot indicator, a banner and a count badge. Loading starts 500 ms after creation and on
 * each refresh: a delayed CUSTOM_WORK message posts the sync request, and handle_Network parses
 * the result, or falls back to the tickets stored in SQLite for today's date when the result is
 * not JSON. The rebuilt ticketList is the list that the pager adapter, indicator, banner and badge
 * all read, so it is replaced before refreshTicketList, initIndicatorView and initBanner run.
 * Self-ticketing sends one request at a time from a queue, each successful response sending the
 * next and an empty queue ending in a refresh.
 */
package com.welrenia.ticket.fw.ticket.activity;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.welrenia.ticket.fw.R;
import com.welrenia.ticket.fw.common.dialog.ParkingBarcodeDialog;
import com.welrenia.ticket.fw.common.vo.AnnualVO;
import com.welrenia.ticket.fw.common.vo.ReserveVO;
import com.welrenia.ticket.fw.common.vo.StatusVO;
import com.welrenia.ticket.fw.common.vo.TicketInterface;
import com.welrenia.ticket.fw.common.vo.TicketVO;
import com.welrenia.ticket.fw.main.activity.MainActivity;
import com.welrenia.ticket.fw.ticket.fragment.TicketAnnualFragment;
import com.welrenia.ticket.fw.ticket.fragment.TicketFragment;

import java.util.ArrayList;
import java.util.List;

import net.lanlalix.mobile.fw.activity.base.BaseActivity;
import net.lanlalix.mobile.fw.activity.base.BaseFragment;
import net.lanlalix.mobile.fw.common.Consts;
import net.lanlalix.mobile.fw.common.E4Application;
import net.lanlalix.mobile.fw.common.URL;
import net.lanlalix.mobile.fw.handler.E4Handler.ARG1;
import net.lanlalix.mobile.fw.handler.E4Handler.ARG2;
import net.lanlalix.mobile.fw.handler.E4Handler.WHAT;
import net.lanlalix.mobile.fw.util.DateUtil;
import net.lanlalix.mobile.fw.util.DeviceUtil;
import net.lanlalix.mobile.fw.util.LayoutUtil;
import net.lanlalix.mobile.fw.util.SQLite3Helper;
import net.lanlalix.mobile.fw.util.StringUtil;

import okhttp3.FormBody;

public class TicketActivity extends BaseActivity{
    
    /**
     * Most dots the indicator builds; with this many pages or more the dots act as a sliding
     * window whose end dots hide and whose left and right arrow views show that more pages lie
     * beyond.
     */
    private static final int                                MAX_INDICATOR = 15;

    protected ViewPager                                     vp;
    protected TicketPagerAdapter                            adapter;
    protected List<CheckBox>                                indicatorList;
    protected ArrayList<TicketInterface>                           savedTicketList                 = new ArrayList<>();
    protected ArrayList<TicketInterface>                           ticketList                      = new ArrayList<>();
    /**
     * List shown before the last successful sync; refreshTicketList compares it with the new list
     * to choose between rebuilding every page and updating the live fragments in place.
     */
    protected ArrayList<TicketInterface>                           oldTicketList                   = new ArrayList<>();
    /**
     * ReserveVO entries parsed from the booking array of the last successful sync; they are also
     * merged into ticketList.
     */
    protected ArrayList<TicketInterface>                          bookingList                     = new ArrayList<>();
    /**
     * Page last handled by changeIndicator, used to tell whether a swipe went forward or back.
     */
    protected int                                           vpPosition;
    /**
     * Checked dot index, 0 to 14, while the indicator is in its sliding-window mode.
     */
    protected int                                           indicatorPosition;
    private View                                            vLeft;
    private View                                            vRight;
    /**
     * Read from the application in initData; offline the refresh and menu buttons are hidden, back
     * needs a double press and no placeholder TicketVO is appended.
     */
    protected boolean                                       isOffline;
    /**
     * Set for 2.5 seconds after the first back press in exit; a second press while it is set
     * closes the screen.
     */
    private boolean                                         flagExit;

    /**
     * Time of the last accepted refresh in milliseconds; it starts at 0, so the first refresh is
     * always accepted.
     */
    protected long                                          lastRefreshTime;

    /**
     * Both push fields are cleared after each ticket sync.
     */
    protected String                                        pushTktMSRInfo;
    protected String                                        pushPassCd;
    
    /**
     * Page selected by the user, updated only by the page listener installed in initIndicatorView.
     */
    private int                                             currentTicketPosition;
    /**
     * Counts fragmentCreated calls until the progress dialog can close; reset to 0 when it closes.
     */
    private int                                             fragmentCreatedCnt;
    /**
     * Reservation number of the page to jump to after the next full rebuild; cleared once the jump
     * has been tried.
     */
    private String                                          refreshTarget;
    /**
     * Queue of reservations waiting for a ticketing request; null means no run is in progress, and
     * the next TICKETING step builds it anew.
     */
    private ArrayList<ReserveVO>                            ticketingList;
    
    //연간권 사용 여부
    protected boolean isAnnual;
    /**
     * Annual passes read from SQLite on each sync when isAnnual is set; they are put at the front
     * of ticketList.
     */
    private ArrayList<TicketInterface>  annualList = new ArrayList<>();
    
    /**
     * Shared click handler for the top bar; initTopLayout attaches it to the menu, back and right
     * buttons.
     */
    protected View.OnClickListener                          topListener                     = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            info ("__ TICKET TOP CLICK : "+v);
            int id = v.getId ();
            if (id == R.id.top_ticket_btn_back) {
                // Offline, back goes through the double-press exit, as onBackPressed does.
                if (isOffline) {
                    exit();
                } else {
                    finish();
                }
            } else if (id == R.id.top_ticket_btn_menu) {
                openMenu();
            } else if (id == R.id.top_ticket_rl_title) {
                // The title and the blank area both just flip the arrow checkbox; nothing in this
                // class reacts to its state.
                CheckBox arrow = findView (R.id.top_ticket_cb_arrow);
                arrow.setChecked (!arrow.isChecked ());
            } else if (id == R.id.top_ticket_tv_right) {
                // Offline there is nothing to sync with, so the tap is ignored; initTopLayout also
                // hides this button then.
                if (!isOffline) {
                    refresh ();
                }
            } else if (id == R.id.top_ticket_v_blank) {
                CheckBox arrow = findView (R.id.top_ticket_cb_arrow);
                arrow.setChecked (!arrow.isChecked ());
            }
        }
    };
    
    /**
     * Picks the page fragment for one list entry: entries whose isTicket is true become a
     * TicketFragment, all others are cast to AnnualVO and built by createTicketAnnualFragment.
     */
    public BaseFragment createTicketFragment (int position, TicketInterface ti) {
    	info("__ CREATE TICEKT FRAGMENT , IS TICKET ? : " + ti.isTicket());
    	
    	if(ti.isTicket()) {
    		return TicketFragment.newInstance (position, (TicketVO)ti);
    	} else {
    		return createTicketAnnualFragment (position, (AnnualVO)ti);
    	}
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate (savedInstanceState);
        // Stores this activity in the application object.
        E4Application.getCurrentApplication ().setTicketActivity (this);
        LayoutUtil.hideSoftkey(this);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            getWindow ().setFlags (WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION, WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        }
        WindowManager.LayoutParams   attr                    = getWindow ().getAttributes ();
        // Brightness 1 is the top of the window's 0 to 1 range, so tickets are shown at full
        // brightness.
        attr.screenBrightness = 1f; 
        getWindow ().setAttributes (attr);
        DeviceUtil.keepScreenOn (this);
        DeviceUtil.secureCapture (this);
        // initLayout and initMenu look up views of this layout, so it must be set first.
        setContentView (R.layout.activity_ticket);
        LayoutUtil.autoResize (this);
        // Order matters: initData reads isOffline, which initLayout and initTopLayout then use to
        // hide buttons and to set up the offline indicator and banner.
        initData ();
        initLayout ();
        initMenu ();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // From Lollipop on, the background is pushed down by the status bar height.
            findView (R.id.ticket_rl_bg).setPadding (0, LayoutUtil.getStatusBarHeight (this), 0, 0);
        }
    }

    protected void initData() {
        isOffline = getE4Application().isOffline ();
        info ("__ INIT DATA OFFLINE ? : "+isOffline);
        // The dialog stays up until the sync result is handled; refreshTicketList or
        // fragmentCreated closes it.
        showProgressDialog ();
        // The sync is not sent here but 500 ms later through the handler, arriving at
        // handle_CustomWork with ARG1.DELAY, the same path refresh uses.
        new Handler ().postDelayed (new Runnable() {
            @Override
            public void run() {
                getHandler ().sendMessage (WHAT.CUSTOM_WORK, ARG1.DELAY, ARG2.ETC, null);
            }
        }, 500);
        // Set after the delayed message is scheduled but still before it runs, since the runnable
        // cannot fire until onCreate has returned on the main thread and 500 ms have passed.
        isAnnual = getString(R.string.cd_annual).equals("1");
    }
    
    protected void initLayout() {
        info ("__ IS OFFLINE ? : "+isOffline);
        vp      = findView (R.id.ticket_vp);
        adapter = new TicketPagerAdapter (this);
        vp.setAdapter (adapter);
        // Keeps four pages alive on each side of the current one; at page 0 that means five pages
        // are built, the limit + 1 that fragmentCreated waits for.
        vp.setOffscreenPageLimit (4);
        
        // With clipping off, the side padding from LayoutUtil.getDevicePx lets the neighbouring
        // pages show at the edges.
        int margin = LayoutUtil.getDevicePx(this, 36);
        vp.setClipToPadding(false);
        vp.setPadding(margin, 0, margin, 0);
 
        // Start at the first page; changeIndicator compares later positions against this.
        vpPosition = 0;
        initTopLayout ();
        // Offline, the indicator and banner are set up now against the still empty list, and again
        // after the stored tickets are loaded.
        if (isOffline) {
            initIndicatorView ();
            initBanner ();
        }
    }

    protected void initTopLayout() {
        findView (R.id.top_ticket_btn_menu).setOnClickListener (topListener);

        findView (R.id.top_ticket_btn_back).setOnClickListener (topListener);

        findView (R.id.top_ticket_tv_right).setOnClickListener (topListener);
        
        findView(R.id.top_ticket_cb_arrow).setVisibility(View.GONE);
        info ("__ BADGE IS OFFLINE :  "+isOffline);
        info ("__ BADGE TICKET LIST SIZE : "+ticketList.size ());
        // At creation the list is still empty, so the badge starts at 0 until the sync result sets
        // it.
        int cnt = ticketList.size ();
        if (cnt < 0) {
            cnt = 0;
        }
        ((TextView)(findView(R.id.top_ticket_tv_badge))).setText(String.valueOf(cnt));
        
        // Opens the annual pass screen and closes this one; a tab in the selected state does
        // nothing.
        findView(R.id.top_ticket_tv_sub_2).setOnClickListener (new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(v.isSelected()){
                    return;
                }    
                Intent intent = getActivityManager().getTicketAnnualIntent(getApplicationContext());
                startActivity(intent);
                finish();
            }
        });
        
        if (isOffline) {
            findView (R.id.top_ticket_tv_right).setVisibility (View.GONE);
            findView (R.id.top_ticket_btn_menu).setVisibility (View.GONE);
        }
    }
    
    /**
     * Rebuilds the page listener and the dots from the adapter's current count; it runs after
     * every sync, so the old listener is cleared first to keep only one.
     */
    private void initIndicatorView() {
        info ("__ INIT INDICATOR VIEW");
        vp.clearOnPageChangeListeners ();
        vp.addOnPageChangeListener (new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {}

            @Override
            public void onPageSelected(int position) {
                info ("__ PAGE SELECTED POSITION : "+position);
                currentTicketPosition = position;
                changeBanner (position);
                changeIndicator (position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {}
        });
        vLeft           = findView (R.id.ticket_v_indicator_left);
        vRight          = findView (R.id.ticket_v_indicator_right);
        
        LinearLayout indicator  = findView (R.id.ticket_ll_indicator);
        indicator.removeAllViews ();
        indicatorList = new ArrayList<>();
        // The count includes the placeholder entries, so each placeholder page also gets a dot.
        int cnt = vp.getAdapter ().getCount ();
        for (int i = 0; i < cnt; i++) {
            if (i >= MAX_INDICATOR) {
                break;
            }
            CheckBox cb = new CheckBox (getApplicationContext ());
            cb.setBackgroundResource (R.drawable.selector_ticket_indicator);
            cb.setButtonDrawable(android.R.color.transparent);
            
            LinearLayout.LayoutParams    param                   = new LinearLayout.LayoutParams (24, 24);
            param.setMargins (9, 0, 9, 0);
            cb.setLayoutParams (param);
            
            cb.setButtonDrawable (0);
            cb.setChecked (vp.getCurrentItem () == i);
            indicator.addView (LayoutUtil.autoResize(cb));
            indicatorList.add (cb);
        }
        // Below 15 pages every page has its own dot and no window state is needed.
        if (cnt < MAX_INDICATOR) {
            return;
        }
        // With 15 or more pages the current page decides which end dots and arrows show. For 20
        // pages, page 19 checks dot 14, page 18 checks dot 13 with dot 14 shown, page 16 hides
        // both end dots and shows both arrows, and page 5 checks dot 5 with dot 14 hidden.
        int cur = vp.getCurrentItem ();
        int adapterCount = vp.getAdapter ().getCount ();
        if (cur > 14) {
            if (cur == adapterCount - 2) {//제일 마지막 (추가하기 화살표 이전)
                indicatorList.get (0).setVisibility (View.GONE);
                indicatorList.get (13).setChecked (true);
                indicatorList.get (14).setVisibility (View.VISIBLE);
                vLeft.setVisibility (View.VISIBLE);
                vRight.setVisibility (View.GONE);
                vpPosition          = cur - 1;
                indicatorPosition   = 13;
            } else if (cur == adapterCount - 1) {//추가하기 화살표
                indicatorList.get (0).setVisibility (View.GONE);
                indicatorList.get (14).setChecked (true);
                indicatorList.get (14).setVisibility (View.VISIBLE);
                vLeft.setVisibility (View.VISIBLE);
                vRight.setVisibility (View.GONE);
                vpPosition          = cur - 1;
                indicatorPosition   = 14;
            } else {
                indicatorList.get (0).setVisibility (View.GONE);
                indicatorList.get (14).setVisibility (View.GONE);
                indicatorList.get (13).setChecked (true);
                vLeft.setVisibility (View.VISIBLE);
                vRight.setVisibility (View.VISIBLE);
                vpPosition          = cur - 1;
                indicatorPosition   = 13;
            }
        } else {
            vLeft.setVisibility (View.GONE);
            vRight.setVisibility (View.VISIBLE);
            indicatorList.get (cur).setChecked (true);
            indicatorList.get (14).setVisibility (View.GONE);
            vpPosition = cur - 1;
            indicatorPosition = cur;
            
        }
    }
    
    /**
     * Moves the checked dot after a swipe. With fewer than 15 pages the page index is the dot
     * index. Otherwise the dot moves one step in the swipe direction and stops at 13 going forward
     * or 1 going back, hiding the far end dot and showing an arrow, until the real end is near.
     * For 20 pages from dot 12 on page 12: page 13 checks dot 13, pages 14 to 18 stay on 13, dot
     * 14 reappears at page 18, and page 19 checks dot 14.
     */
    protected void changeIndicator(int position) {
        int cnt = vp.getAdapter ().getCount ();
        info ("__ INDICATOR CHILD CNT : "+cnt);
        if (cnt < MAX_INDICATOR) {
            // Every dot is unchecked, since vpPosition may still hold a page of the list as it was
            // before the last sync.
            for (CheckBox cb : indicatorList) {
                cb.setChecked (false);
            }
            indicatorList.get (position).setChecked (true);
            vpPosition = position;
        } else {
            info ("__ 티켓이 MAX 초과");
            // Direction comes from comparing with vpPosition, the previous page.
            boolean isPlus = (position - vpPosition) > 0; 
            int nIndicatorPosition = 0;
            if (isPlus) {//왼쪽 움직임
                nIndicatorPosition = indicatorPosition + 1;
                if (nIndicatorPosition == 14 && position != cnt - 1) {
                    nIndicatorPosition = 13;
                    vLeft.setVisibility (View.VISIBLE);
                    indicatorList.get (0).setVisibility (View.GONE);
                }
                if (position == cnt - 2) {
                    vRight.setVisibility (View.GONE);
                    indicatorList.get (14).setVisibility (View.VISIBLE);
                }
            } else {//오른쪽 움직임
                nIndicatorPosition = indicatorPosition - 1;
                // Going back, the dot stops at 1 unless the first page is reached, so dot 0 is
                // only checked for page 0.
                if(nIndicatorPosition == 0 && position != 0) {
                    vRight.setVisibility (View.VISIBLE);
                    indicatorList.get (14).setVisibility (View.GONE);
                    nIndicatorPosition = 1;
                }
                if (position == 1) {
                    vLeft.setVisibility (View.GONE);
                    indicatorList.get (0).setVisibility (View.VISIBLE);
                }
            }
            // Exactly one of the 15 dots ends up checked.
            for (int i = 0; i < MAX_INDICATOR; i++) {
                indicatorList.get (i).setChecked (i == nIndicatorPosition);
            }
            vpPosition = position;
            indicatorPosition = nIndicatorPosition;
        }
    }
    
    /**
     * Sets up the banner tap and the banner's visibility for the current page; with no entries the
     * banner is hidden and no tap is attached.
     */
    protected void initBanner() {
        info ("__ INIT BANNER");
        if (ticketList.isEmpty ()) {
            findView (R.id.ticket_banner_1).setVisibility (View.GONE);
            return;
        }
        findView (R.id.ticket_banner_1).setOnClickListener (new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //배너 클릭시 이벤트
                String type   = getString (R.string.ticket_banner_type);
                // Type and target come from string resources: type A opens another application
                // named by the target, type W loads URL.HOST followed by the target in the main
                // activity and closes this screen.
                String target = getString (R.string.ticket_banner_target);
                
                if("A".equals(type)){
                	//외부앱 컨트롤
                    DeviceUtil.openApplication (TicketActivity.this, target, true);
                }else if("W".equals(type)){
                	//웹 컨트롤
                    if(isOffline){
                        // Offline the web target is not opened and the screen stays.
                        return;
                    }
                    
                    getE4Application ().getMainActivity ().loadUrl (String.format("%s%s", URL.HOST, target));
                    finish();
                }
            }
        });
        // Matches the banner to the page the pager shows now.
        changeBanner (vp.getCurrentItem ());
    }
    
    /**
     * position must be a valid index into ticketList. The banner is hidden for the statuses
     * TYPE_NONE and TYPE_ANNUAL.
     */
    public void changeBanner(int position) {
        View banner = findViewById (R.id.ticket_banner_1);
        int status = ticketList.get (position).getStatus ();
        if (status == TicketVO.TYPE_NONE || status == TicketVO.TYPE_ANNUAL) {
            banner.setVisibility (View.GONE);
        } else {
            banner.setVisibility (View.VISIBLE);
        }
    }
    
    @Override
    protected void handle_CustomWork(ARG1 arg1, ARG2 arg2, Object result) {
        // DELAY starts the ticket sync, whose result arrives in handle_Network as ARG1.TICKET.
        if (arg1 == ARG1.DELAY) {
            post (URL.TICKET_SYNC.url (), ARG1.TICKET);
        } else if (arg1 == ARG1.PUSH) {
            refresh (false);
        } else if (arg1 == ARG1.TICKETING) {
            // The queue is built on the first TICKETING step of a run and then consumed one entry
            // per step.
            if (ticketingList == null) {
                ticketingList = getReserveReadyTicketList ();
            }
            if (ticketingList.size () > 0) {
                showProgressDialog ();
                // Only the head is sent; it is removed at once, and the response handler calls
                // this branch again for the next entry. For a queue of two the steps are send,
                // send, then refresh.
                ReserveVO rvo = ticketingList.get (0);
                FormBody.Builder body = new FormBody.Builder ();
                body.add ("resvNum", rvo.getResvNum ());
                body.add ("tktSeq", rvo.getTktSeq ());
                post (URL.TICKETING.url (), body, ARG1.TICKETING);
                ticketingList.remove (0);
            } else {
                // Queue empty: the run ends, the queue is reset so the next run reads the list
                // afresh, and the list is reloaded.
                ticketingList = null;
                refresh ();
            }
        }
    }
    
    @Override
    protected void handle_Network(ARG1 arg1, ARG2 arg2, Object result) {
        String alertMsg = null;
        if (arg1 == ARG1.TICKET) {
            info ("__ TICKET RESULT : "+result);
            ArrayList<TicketInterface> tList = new ArrayList<>();
            // Anything other than a JSON object counts as a failed sync; the stored list for
            // today's date is shown instead, each ticket with its vouchers reloaded from the
            // database by reservation number.
            if (!(result instanceof JsonObject)) {
                info ("__ TICKET EXCEPTION : "+result);
                SQLite3Helper sql = SQLite3Helper.getInstance(getApplicationContext());
                tList = ticketList = sql.getTicketList(DateUtil.currdate("yyyyMMdd"));
                info ("__ SAVED TICKET COUNT : "+ticketList.size());
                for (int i = 0; i < ticketList.size(); i++) {
                    TicketVO t = (TicketVO) ticketList.get(i);
                    t.setVoucher(sql.getVoucherList(t.getCustResvNum()));
                }
            } else {
                try {
                	// Keeps the shown list for refreshTicketList to compare against.
                	oldTicketList = ticketList;
                	
                    JsonObject jobj = (JsonObject) result;
                    JsonArray ticketingArray = jobj.getAsJsonArray(TicketVO.TICKETING);
                    JsonArray bookingArray = jobj.getAsJsonArray(TicketVO.BOOKING);
                    tList = TicketVO.parseList(ticketingArray);
                    bookingList = ReserveVO.parseList(bookingArray);
                    info ("__ TICKET LIST : "+tList);
                    info ("__ BOOKING LIST : "+bookingList);
                    // Bookings are merged into the same list, and the merged list replaces the
                    // tickets stored in SQLite.
                    tList.addAll (bookingList);
                    SQLite3Helper.getInstance(getApplicationContext()).replaceTicket(tList);
                    getE4Application ().registerAlarm ();
                } catch (Exception e) {
                    // A parsing or storage error leaves tList as last assigned, possibly empty,
                    // and the screen continues with that.
                    e.printStackTrace ();
                }
            }
            // Final order: annual passes first, then the sorted tickets and bookings, then the
            // TicketVO placeholder when online, then the AnnualVO placeholder when annual passes
            // are on.
            ticketList = TicketVO.sort (tList);
            info ("__ SORTING TICKET LIST : "+ticketList);
            
            //연간권 추가
            if(!isOffline) { //오프라인일때는 금새표 추가 안함.
            	ticketList.add (new TicketVO ());
            }
            
            if(isAnnual) {
            	annualList = SQLite3Helper.getInstance(this).getAnnualTicketList();
            	
            	for(int i=0;i<annualList.size();i++) {
            		// Inserting at i keeps the passes in their stored order at the front.
            		ticketList.add(i, annualList.get(i));
            	}
            	
            	ticketList.add (new AnnualVO ());
            }
            
            // The TicketVO placeholder is subtracted online, and the AnnualVO one when annual passes
            // are on. For example, online with 3 tickets and 2 passes the list holds 7 entries, and
            // the badge shows 7-1-1 = 5.
            int cnt = isOffline ? ticketList.size () : ticketList.size ()-1;
            if(isAnnual) {
            	cnt = cnt -1;
            }
            				
            // The count is clamped to 0, so the badge never shows a negative number.
            if (cnt < 0) {
                cnt = 0;
            }
            ((TextView)(findView(R.id.top_ticket_tv_badge))).setText(String.valueOf(cnt));
            
            pushTktMSRInfo = null;
            pushPassCd = null;
            // refreshTicketList updates the pager before initIndicatorView reads its count and
            // current item.
            refreshTicketList ();
            initIndicatorView ();
            initBanner ();
        } else if (arg1 == ARG1.TICKETING) {
            // A failed request or a failed status stops the run; anything else sends the next
            // queued reservation.
            if (arg2 == ARG2.FAIL) {
                alertMsg = getString (R.string.ticket_dialog_msg_ticketing_error);
            } else if (arg2 == ARG2.SUCCESS) {
                StatusVO vo = StatusVO.newInstance ((JsonObject)result);
                
                //우선 오류만 체크
                if (vo.isFail()) {
                	alertMsg = vo.getMessage ();
                }
            }
            
            if (StringUtil.isNullOrEmpty(alertMsg)) {
                handle_CustomWork (ARG1.TICKETING, ARG2.SUCCESS, null);
            } else {
                // On error the queue is dropped, the remaining reservations are not sent, the list
                // is reloaded and the message is shown.
                ticketingList = null;
                closeProgressDialog ();
                refresh(false);
                showAlertDialog (alertMsg);
            }
           
            
        } else if (arg1 == ARG1.PARKING_C1) {
            // The alert shows the network error, the failure message, or on success the server's
            // message field.
            if (arg2 == ARG2.FAIL) {
                alertMsg = getString (R.string.msg_network_error);
            } else if (arg2 == ARG2.SUCCESS) {
                JsonObject obj = (JsonObject) result;
                StatusVO vo = StatusVO.newInstance (obj);
                if (vo.isFail ()) {
                    alertMsg = vo.getMessage ();
                } else {
                    alertMsg = obj.get ("message").getAsString ();
                }
            }
            showAlertDialog (alertMsg);
        } else if (arg1 == ARG1.PARKING_C2) {
            // On success the barcode string from the response is shown in a dialog; a non-JSON
            // result is treated as a network error.
            if (result instanceof JsonObject) {
                JsonObject obj = (JsonObject) result;
                StatusVO vo = StatusVO.newInstance (obj);
                if (vo.isFail ()) {
                    showAlertDialog (vo.getMessage ());
                } else {
                    ParkingBarcodeDialog.show (TicketActivity.this, obj.get ("barcode").getAsString ());
                }
            } else {
                closeProgressDialog ();
                showAlertDialog (getString (R.string.msg_network_error));
            }
        }
    }

    /**
     * Decides whether the pager must be rebuilt. The lists count as the same only when their sizes
     * match and every ticket in the new list equals some ticket in the old one; then the live
     * fragments get the new data in place. For example, old [T1, T2] and new [T1, T3] have equal
     * size but T3 matches nothing, so 1 of 2 match and every page is rebuilt.
     */
    private void refreshTicketList() {
    	 info ("__ OLD TICKET LIST SIZE : "+oldTicketList.size());
         info ("__ NEW TICKET LIST SIZE : "+ticketList.size());
         
         info ("__ 기존 티켓목록과 새로받아온 티켓목록 갯수가 다르면 패스");
         boolean refresh = oldTicketList.size() != ticketList.size();
         
         info ("__ 티켓목록의 변경사항을 체크(예매번호)");
         if (refresh == false) {
             // tickets found in the old list and non-ticket items both count as matched
             int matchCount = 0;
             for (int i = 0; i < ticketList.size(); i++) {
            	 if(ticketList.get(i).isTicket()) {
            		 TicketVO newTicket = (TicketVO)ticketList.get(i);
            		 
            		 boolean isMatch = false;
            		 for(int j=0;j<oldTicketList.size();j++) {
            			 if(oldTicketList.get(j).isTicket()) {
            				 TicketVO oldTicket = (TicketVO)oldTicketList.get(j);
            				 if(newTicket.equals(oldTicket)) {
            					 isMatch = true;
            					 break;
            				 }
            			 }
            		 }
            		 
            		 if(isMatch) {
            			 matchCount++;
            		 }
            	 } else {
            		 matchCount++;
            	 }
            }
            refresh = matchCount != ticketList.size();
         }
         
         info ("__ TICKET LIST IS CHANGED ? : "+refresh);
         info ("__ 티켓목록이 변경되었다면 전부 새로고침");
         if (refresh) {
             // The adapter reports POSITION_NONE for every page, so this notify destroys and
             // recreates all pages with new fragments.
             adapter.setTicketList(ticketList);
             adapter.notifyDataSetChanged ();
             info("__ REFRESH TARGET : "+refreshTarget);
             info("__ TICKET LIST SIZE : "+ticketList.size());
             info ("__ 현재페이지로 설정하는것을 딜레이를 줌");
             // The jump to refreshTarget waits 500 ms after the rebuild; the loop has no break, so
             // the last entry with that reservation number wins.
             new Handler ().postDelayed (new Runnable() {
                 @Override
                 public void run() {
                     info ("__ REFRESH TARGET DELAY!");
                     if (!StringUtil.isNullOrBlank (refreshTarget)) {
                         for (int i = 0; i < ticketList.size (); i++) {
                        	 
                        	 if(ticketList.get(i).isTicket()) {
                        		 TicketVO vo = (TicketVO)ticketList.get(i);
                        		 
                        		 if (refreshTarget.equals (vo.getCustResvNum ())) {
                                     vp.setCurrentItem (i, false);
                                 }      
                        	 }
                         }
                         refreshTarget = "";
                     }
                 }
             }, 500);
         } else {
             info ("__ 티켓목록이 그대로 (상태만 변경)");
             // Same list: each new ticket is handed to the live TicketFragment showing an equal
             // ticket, found by scanning the adapter's fragment map; tickets with no such fragment
             // are skipped.
             SparseArray<BaseFragment> fragments = adapter.getFragments ();
             for(int i=0;i<ticketList.size();i++) {
            	 if(ticketList.get(i).isTicket()) {
            		 TicketVO vo = (TicketVO)ticketList.get(i);
            		 for (int j = 0; j < fragments.size (); j++) {
                         int key = fragments.keyAt (j);
                         if (fragments.get (key) instanceof TicketFragment) {
                             TicketFragment tf = (TicketFragment) fragments.get (key);
                             //리플래쉬 받은 티켓
                             if (vo.equals (tf.getTicketVO ())) {
                                 tf.refresh (vo);
                                 break;
                             }
                         }
                     }
            	 }
             }
         }
         // currentTicketPosition changes only through the page listener, so it points at the page
         // the user is on. An empty list has no page and leaves the banner to initBanner.
         if (!ticketList.isEmpty ()) {
             changeBanner (currentTicketPosition);
         }
         // Closes the dialog shown when the load began, whichever branch ran.
         closeProgressDialog ();
    }
    
    public List<TicketInterface> getTicketList() {
        return ticketList;
    }

    public boolean isOffline() {
        return isOffline;
    }
    
    /**
     * Builds one fragment-backed page per ticketList entry, reading the outer list directly so its
     * count follows the activity's list. Created fragments are kept in a position-keyed map that
     * the activity uses to reach live pages.
     */
    public class TicketPagerAdapter extends PagerAdapter {
        
        private FragmentManager                 fm;
        /**
         * Last fragment created for each position; a rebuild overwrites the entry for the same
         * position, and destroyItem leaves entries in place.
         */
        private SparseArray<BaseFragment>       fragments;
        private TicketActivity                  activity;

        public TicketPagerAdapter(TicketActivity activity) {
            this.activity = activity;
            fm              = activity.getSupportFragmentManager ();
            fragments       = new SparseArray<>();
        }

        @Override
        public Object instantiateItem(ViewGroup parent, int position) {
            RelativeLayout lay = (RelativeLayout) View.inflate (activity, R.layout.view_ticket_wrap, null);
            FrameLayout fl      = (FrameLayout) lay.findViewById (R.id.ticket_fl_wrap);
            // Every page comes from the same layout, so the container gets a fresh id and no two
            // pages share the id that the fragment transaction looks up.
            fl.setId (LayoutUtil.generateViewId ());

            TicketInterface ti = ticketList.get(position);
            BaseFragment tf = createTicketFragment (position, ti);
            // commit is asynchronous, so the page is added to the parent right after, before the
            // transaction runs.
            fm.beginTransaction ().replace (fl.getId (), tf).commit ();
            fragments.put (position, tf);

            parent.addView (lay);
            LayoutUtil.autoResize (lay);
            return lay;
        }
        
        @Override
        public void notifyDataSetChanged() {
            super.notifyDataSetChanged ();
        }

        @Override
        public int getCount() {
        	return ticketList.size();
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Only the view is removed; the fragment stays in the map and is not removed from the
            // fragment manager here.
            container.removeView ((View) object);
        }

        @Override
        public int getItemPosition(Object object) {
            // Reporting every page as gone makes each notifyDataSetChanged rebuild all pages,
            // which refreshTicketList relies on.
            return POSITION_NONE;
        }
        
        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }
        
        public void setTicketList (ArrayList<TicketInterface> ticketList) {
            // Replaces the activity's list, which getCount reads.
            TicketActivity.this.ticketList = ticketList;
        }
        
        public SparseArray<BaseFragment> getFragments () {
            return fragments;
        }
    }
    
    @Override
    public void onBackPressed() {
        if (isOffline) {
            exit();
        } else {
            super.onBackPressed();
        }
    }
    
    @Override
    public void exit() {
        // The first press shows a toast and arms the flag for 2500 ms; a second press within that
        // window sends the task to the back and finishes.
        if (flagExit) {
            moveTaskToBack(true);
            finish();
        } else {
            toast(getString(R.string.msg_exit));
            flagExit = true;
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    flagExit = false;
                }
            }, 2500);
        }
    }
    
    public void refresh() {
        refresh (true);
    }

    public void refresh(boolean showProgress) {
        // Calls within one second of the last accepted one are dropped: a refresh at 10.0 s is
        // accepted, one at 10.6 s is ignored, and one at 11.0 s goes through.
        if (System.currentTimeMillis () - lastRefreshTime < 1000) {
            return;
        }
        lastRefreshTime = System.currentTimeMillis ();
        initTicketData ();
    }

    /**
     * Same delayed start as initData: the progress dialog shows now and the sync request is sent
     * 500 ms later.
     */
    private void initTicketData() {
    	showProgressDialog ();
    	new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                getHandler().sendMessage(WHAT.CUSTOM_WORK, ARG1.DELAY, ARG2.ETC, null);
            }
        }, 500);
    }
    
    @Override
    public void onWindowFocusChanged (boolean hasFocus) {
        super.onWindowFocusChanged (hasFocus);
        // Soft keys are hidden again each time focus comes back.
        if (hasFocus) {
            LayoutUtil.hideSoftkey(this);
        }
    }
    
    @Override
    protected void onPause () {
        super.onPause ();
        MainActivity mainActivity = getE4Application ().getMainActivity ();
        info ("__ ON PAUSE MAIN : "+mainActivity);
        if (mainActivity != null) {
            // Sends the main activity a TICKET custom work message through its handler each time
            // this screen pauses.
            mainActivity.getHandler ().sendMessage (WHAT.CUSTOM_WORK, ARG1.TICKET, ARG2.ETC, null);
        }
    }
    
    /**
     * Counts created pages and closes the progress dialog once every entry is built or the first
     * batch the pager builds is done. With offscreen limit 4 and 10 entries the dialog closes on
     * the fifth call; with 3 entries, on the third.
     */
    public void fragmentCreated () {
        fragmentCreatedCnt++;
        if (fragmentCreatedCnt == ticketList.size () || fragmentCreatedCnt == vp.getOffscreenPageLimit () + 1) {
            closeProgressDialog ();
            fragmentCreatedCnt = 0;
        }
    }
    
    @Override
    public void finish() {
        info ("__ FINISH...");
        // Calls onDestroy on every fragment in the adapter map before the activity finishes.
        SparseArray<BaseFragment> fragments = adapter.fragments;
        int size = fragments.size ();
        for (int i = 0; i < size; i++) {
            BaseFragment fragment = fragments.get (fragments.keyAt (i));
            fragment.onDestroy ();
        }
        super.finish();
    }
    
    /**
     * Collects ReserveVO entries that can be ticketed now: not gift-registered to another device,
     * self-printing set to "1", print flag not "1", and a specified date equal to today in
     * yyyyMMdd. Other entry types are ignored.
     */
    public ArrayList<ReserveVO> getReserveReadyTicketList() {
        ArrayList<ReserveVO> list = new ArrayList<>();
        for (TicketInterface ti : ticketList) {
            if (ti instanceof ReserveVO) {
                ReserveVO vo = (ReserveVO) ti;
                // A non-blank gift device id that differs from this app's uuid means the booking
                // is registered to another device, so it is skipped.
                if (!StringUtil.isNullOrBlank (vo.getGiftRegDeviceId ()) && !E4Application.getCurrentApplication ().getUuid ().equals (vo.getGiftRegDeviceId ())) {
                    continue;
                }
                if ("1".equals (vo.getSelfTktPrtYn ()) &&
                        !"1".equals (vo.getTktPrintYn ()) &&
                        !StringUtil.isNullOrBlank (vo.getSpecifiedDate ()) &&
                        DateUtil.currdate("yyyyMMdd").equals(vo.getSpecifiedDate())){
                	
                    list.add (vo);
                }
            }
        }
        return list;
    }
    
    public TicketAnnualFragment createTicketAnnualFragment (int position, AnnualVO ti) {
        return TicketAnnualFragment.newInstance (position, ti);
    }
    
    /**
     * Closes the waiting alert on each live TicketFragment and records in shared preferences that
     * the alert has been handled; commit writes synchronously.
     */
    public void closeResvAlertDialog () {
        SparseArray<BaseFragment> fragments = adapter.getFragments ();
        for (int i = 0; i < fragments.size (); i++) {
            if (fragments.valueAt (i) instanceof TicketFragment) {
                TicketFragment tf = (TicketFragment)fragments.valueAt (i);
                tf.closeWaitAlertDialog ();
            }
        }
        getSharedPreference ().edit ().putBoolean (Consts.TKT_RESV_ALERT, true).commit ();
    }
}
