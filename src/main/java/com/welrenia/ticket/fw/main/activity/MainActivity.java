/*
 * Runs the app's main screen: a web view fragment that shows the site, a slide-out menu fragment,
 * a top bar and a footer bar that send the web view to fixed URLs, and the native side of login,
 * logout, ticket count and marketing push consent. Requests go out through the base class's post
 * methods, and their results come back to handle_Network, keyed by ARG1. Two timers post
 * CUSTOM_WORK messages to the handler. One syncs version data every five minutes. The other adds
 * up time spent in the background and exits the app after five minutes there. Login ids and tokens
 * are kept AES-encoded in shared preferences. onResume and checkAppLink turn a pending or incoming
 * token into tokenLogin, and a download receiver is registered on each resume and unregistered on
 * each pause.
 */
package com.welrenia.ticket.fw.main.activity;

import android.Manifest;
import android.app.AlertDialog;
import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.ViewPager;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.google.gson.JsonObject;
import com.kakao.auth.ApiResponseCallback;
import com.kakao.auth.AuthService;
import com.kakao.auth.AuthType;
import com.kakao.auth.ISessionCallback;
import com.kakao.auth.Session;
import com.kakao.auth.network.response.AccessTokenInfoResponse;
import com.kakao.network.ErrorResult;
import com.kakao.util.exception.KakaoException;
import com.welrenia.ticket.fw.R;
import com.welrenia.ticket.fw.common.dialog.AppSecInfoDialog;
import com.welrenia.ticket.fw.common.dialog.LWDialog;
import com.welrenia.ticket.fw.common.vo.LoginFailMessageVO;
import com.welrenia.ticket.fw.common.vo.StatusVO;
import com.welrenia.ticket.fw.common.vo.UserVO;
import com.welrenia.ticket.fw.main.fragment.MenuFragment;
import com.welrenia.ticket.fw.main.fragment.WebFragment;
import com.welrenia.ticket.fw.ticket.activity.TicketActivity;
import com.nhn.android.naverlogin.OAuthLogin;
import com.nhn.android.naverlogin.OAuthLoginHandler;

import java.util.Arrays;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

import net.lanlalix.mobile.fw.activity.base.BaseActivity;
import net.lanlalix.mobile.fw.activity.web.E4WebViewClient;
import net.lanlalix.mobile.fw.common.ActivityManager;
import net.lanlalix.mobile.fw.common.Consts;
import net.lanlalix.mobile.fw.common.E4Application;
import net.lanlalix.mobile.fw.common.URL;
import net.lanlalix.mobile.fw.handler.E4Handler;
import net.lanlalix.mobile.fw.handler.E4Handler.ARG1;
import net.lanlalix.mobile.fw.handler.E4Handler.ARG2;
import net.lanlalix.mobile.fw.util.AES256Cipher;
import net.lanlalix.mobile.fw.util.DateUtil;
import net.lanlalix.mobile.fw.util.DeviceUtil;
import net.lanlalix.mobile.fw.util.LayoutUtil;
import net.lanlalix.mobile.fw.util.StringUtil;

import okhttp3.FormBody;

public class MainActivity extends BaseActivity {

    // 전화 권한 요청 코드
    public static final int MY_READ_PHONE_STATE = 1;
    /**
     * Period of the running-check timer in milliseconds (10 s). Each tick spent in the background
     * adds this amount to backgroundTime.
     */
    private static final int RUNNING_DELAY = 10000;
    /**
     * Five minutes in milliseconds (300000). It is both the period of the version sync timer and
     * the background limit, so 30 background ticks of RUNNING_DELAY in a row reach it.
     */
    private static final int SYNC_DELAY = 5 * 60 * 1000;
    /**
     * Kakao session callback added to the current Session in onCreate and removed again in
     * onDestroy.
     */
    private SessionCallback sessionCallback;
    /**
     * Kept as a field so that the Naver login handler can read the token, expiry and error state
     * from the same module instance that started the login.
     */
    private OAuthLogin mOAuthLoginModule;
    /**
     * Created on the first Facebook login only. onActivityResult forwards results to it only while
     * it is non-null.
     */
    private CallbackManager callbackManager;
    /**
     * Static flag set by internet_error(). While it is true, onBackPressed skips any registered
     * listener and goes straight to the double-press exit check.
     */
    private static boolean internet_error;
    /**
     * Milliseconds counted in the background since the last foreground check. A foreground tick
     * resets it to zero.
     */
    private int backgroundTime = 0;
    /**
     * Reference to this instance, assigned at the start of onCreate.
     */
    public MainActivity mainActivity;
    /**
     * Token and provider code from the last social login. The msgCd "20" branch of the login
     * result puts both into the account mapping URL.
     */
    private String socialToken;
    private String socialCls;
    /**
     * Kakao access token. It stays empty until requestKakao succeeds.
     */
    private String kakaoTkn = "";
    /**
     * Both timers are cancelled in onDestroy so that their tasks stop sending messages for a
     * destroyed activity.
     */
    private Timer syncTimer;
    private Timer runningTimer;
    /**
     * True for 2500 ms after the first back press. A second press within that window exits.
     */
    private boolean flagExit;
    /**
     * Static counters for the ticket count retry. myTktCount holds the last list size,
     * myTktCount_backup is the value it is compared against, and myTktCount_run counts the
     * retries, capped at three.
     */
    public static int myTktCount_backup = 0;
    public static int myTktCount = 0;
    public static int myTktCount_run = 0;
    /**
     * Lock that makes the ticket count worker threads read and update the counters one at a time.
     */
    public Object syncTicketObj = new Object();

    /**
     * 서브뷰
     */
    private WebFragment webFragment;
    private Context context;

    /**
     * Name of a JavaScript function to call after logout. It is set by logout(String) and cleared
     * after one use in the LOGOUT result.
     */
    private String logoutCallback;

    /**
     * 고정적으로 있는 View 정의
     */

    private ViewPager advViewPager;

    /**
     * BACK KEY 처리 리스너
     */
    public interface OnBackPressedListener {
        /**
         * Called by onBackPressed only when the drawer is closed, no internet error is flagged,
         * and a listener has been set.
         */
        void onBackPressed();
    }

    /**
     * Optional back-key handler set through setOnKeyBackPressedListener, typically by a fragment.
     * When it is null, back falls through to exitCheck.
     */
    private OnBackPressedListener onBackPressedListener;

    /**
     * Builds the screen, starts both timers, runs the first-launch guide, phone permission check
     * and security or marketing popups, asks for the ticket count when already logged in, and
     * hooks up the Kakao session callback. initFragment must run before anything calls loadUrl,
     * because loadUrl uses webFragment directly.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        info("__ MAIN ACTIVITY START");
        mainActivity = this;
        // The system language is only logged here. Later code reads it again from the
        // configuration when needed.
        Locale sysLocale = getResources().getConfiguration().locale;
        String lang = sysLocale.getLanguage();
        info("__ LANG CD : " + lang);
        // Registered with the application before super.onCreate, because the footer listener and
        // other code reach this activity through getMainActivity(). onDestroy and exitCheck set it
        // back to null.
        getE4Application().setMainActivity(this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        LayoutUtil.autoResize(this);

        // drawerLayout is inherited. onBackPressed uses it to close the menu drawer before doing
        // anything else.
        drawerLayout = findView(R.id.dl_menu);
        // 화면 켜짐 유지
        DeviceUtil.keepScreenOn(this);
        // 스크린샷(화면 캡처) 금지 처리.
        DeviceUtil.secureCapture(this);

        View.OnClickListener onClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(v.getId() == R.id.top_btn_menu) { // 메뉴 클릭
                    openMenu();
                } else if(v.getId() == R.id.top_btn_ticket) { // 티켓 버튼 클릭
                    // The ticket button opens the ticket screen through the activity manager's
                    // intent and leaves the web view as it is.
                    Intent intent = getActivityManager().getTicketIntent(getApplicationContext());
                    startActivity(intent);
                }
            }
        };
        findView(R.id.top_btn_menu).setOnClickListener(onClickListener);
        findView(R.id.top_btn_ticket).setOnClickListener(onClickListener);

        //---------------------------------------------------------------------------
        // 하단 바 설정
        //---------------------------------------------------------------------------
        ImageButton btnTicketBooking = findView(R.id.btnTicketBooking);
        ImageButton btnImgBottomMyTkt = findView(R.id.btnImgBottomMyTkt);
        ImageButton btnBillingHistory = findView(R.id.btnBillingHistory);
        ImageButton btnImgBottomParkInfo = findView(R.id.btnImgBottomParkInfo);
        // Footer labels depend on the installed package name, so they are set before the buttons
        // are wired. refresh() calls the same method again after a language change.
        initFooterText();
        // Each footer button loads a URL into the web view through the application's main activity
        // reference rather than this, so a null reference there makes the click throw.
        View.OnClickListener footerMenuListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(v.getId() == R.id.btnTicketBooking) { //티켓예매 버튼 클릭
                    E4Application.getCurrentApplication().getMainActivity().loadUrl(URL.PRODUCT_LIST.url());
                } else if(v.getId() == R.id.btnImgBottomMyTkt) { //마이 티켓 버튼 클릭
                    E4Application.getCurrentApplication().getMainActivity().loadUrl(URL.MY_TICKET.url());
                } else if(v.getId() == R.id.btnBillingHistory) { //결제내역 버튼 클릭
                    // The third footer button opens a different page for one package name and the
                    // pay list page for all others.
                    if(getApplicationContext().getPackageName().equals("com.welrenia.ticket.seoulsky")) {
                        E4Application.getCurrentApplication().getMainActivity().loadUrl(URL.MEDIA_GUIDE_LIST.url());
                    } else {
                        E4Application.getCurrentApplication().getMainActivity().loadUrl(URL.MY_PAGE_PAY_LIST.url());
                    }
                } else if(v.getId() == R.id.btnImgBottomParkInfo) { //시설안내 버튼 클릭
                    // The fourth button has four package-specific cases: two load the product list
                    // with isSetPosForFooter=Y, one loads the facility guide, one opens
                    // GuideActivity. Any other package does nothing.
                    if(getApplicationContext().getPackageName().equals("com.welrenia.ticket.aquarium")) {
                        E4Application.getCurrentApplication().getMainActivity().loadUrl(URL.PRODUCT_LIST.url() + "?isSetPosForFooter=Y");
                    } else if(getApplicationContext().getPackageName().equals("com.welrenia.ticket.seoulsky")) {
                        E4Application.getCurrentApplication().getMainActivity().loadUrl(URL.FACL_GUIDE.url());
                    } else if(getApplicationContext().getPackageName().equals("com.welrenia.ticket.kidspark")) {
                        Intent intent = new Intent(getApplicationContext(), GuideActivity.class);
                        startActivity(intent);
                    } else if(getApplicationContext().getPackageName().equals("com.welrenia.ticket.waterpark")) {
                        E4Application.getCurrentApplication().getMainActivity().loadUrl(URL.PRODUCT_LIST.url() + "?isSetPosForFooter=Y");
                    }

                }
            }
        };
        btnTicketBooking.setOnClickListener(footerMenuListener);
        btnImgBottomMyTkt.setOnClickListener(footerMenuListener);
        btnBillingHistory.setOnClickListener(footerMenuListener);
        btnImgBottomParkInfo.setOnClickListener(footerMenuListener);
        // Looks up the footer icons by drawable name. getIdentifier returns 0 when no drawable of
        // that name exists, and setBackgroundResource(0) then removes the background.
        int resIDTop1 = getResources().getIdentifier(String.format("icon_01_tiket_x4"), "drawable", getPackageName());
        int resIDTop2 = getResources().getIdentifier(String.format("icon_02_tiket_x4"), "drawable", getPackageName());
        int resIDTop3 = getResources().getIdentifier(String.format("icon_03_pay_x4"), "drawable", getPackageName());
        int resIDTop4 = getResources().getIdentifier(String.format("icon_04_park_x4"), "drawable", getPackageName());
        btnTicketBooking.setBackgroundResource(resIDTop1);
        btnImgBottomMyTkt.setBackgroundResource(resIDTop2);
        btnBillingHistory.setBackgroundResource(resIDTop3);
        btnImgBottomParkInfo.setBackgroundResource(resIDTop4);

        // 기본 프래그먼트 초기화
        initFragment();
        // 주기적인 작업은 타이머에서 핸들러로 메시지를 보내 처리한다.
        (syncTimer = new Timer()).schedule(new TimerTask() {
            @Override
            public void run() {
                getHandler().sendMessage(E4Handler.WHAT.CUSTOM_WORK, ARG1.SYNCDATA, ARG2.ETC, null);
            }
        }, SYNC_DELAY, SYNC_DELAY);


        (runningTimer = new Timer()).schedule(new TimerTask() {
            @Override
            public void run() {
                info("__ APP RUNNING CHECK");
                getHandler().sendMessage(E4Handler.WHAT.CUSTOM_WORK, ARG1.APP_RUNNING, ARG2.ETC, null);
            }
        }, RUNNING_DELAY, RUNNING_DELAY);


        // Sets up the Facebook SDK before any LOGIN_SOCIAL message can reach the Facebook login
        // branch.
        FacebookSdk.sdkInitialize(getApplicationContext());


        // 가이드 페이지 최초 1회 호출
        if(!getSharedPreference().getBoolean("GUIDE", false)) {
            Intent intent = new Intent(getApplicationContext(), GuideActivity.class);
            startActivity(intent);
            getSharedPreference().edit().putBoolean("GUIDE", true).commit();
        }

        // 전화 권한 확인
        checkPermision();

        // 앱보안정책 팝업
        if(getSharedPreference().getBoolean("APP_SEC_FIRST", false)) {
            checkMktPush();
        } else {
            AppSecInfoDialog.show(MainActivity.this, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    checkMktPush();
                }
            });
        }

        // 마이티켓 수 조회
        if(E4Application.getCurrentApplication().isLogin()) {
            post(URL.TICKET_MY_COUNT.url(), ARG1.TICKET_MY_COUNT);
        }

        // When a Kakao session opens, the callback calls requestKakao, which ends in socialLogin
        // with code "07".
        sessionCallback = new SessionCallback();
        Session.getCurrentSession().addCallback(sessionCallback);
    }




    @Override
    protected void onStart() {
        info("__ Android ON START");
        super.onStart();
    }

    @Override
    protected void onStop() {
        info("__ Android ON STOP");
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        // Timers are cancelled first so that no CUSTOM_WORK messages arrive while the activity is
        // being torn down.
        syncTimer.cancel();
        runningTimer.cancel();
        closeProgressDialog();
        Session.getCurrentSession().removeCallback(sessionCallback);
        // Clears the application's reference so footer code and other callers stop reaching a
        // destroyed activity.
        E4Application.getCurrentApplication().setMainActivity(null);
        super.onDestroy();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replaces the stored intent so that checkAppLink, run from the onResume that follows,
        // reads the new link data instead of the launch intent.
        setIntent(intent);
        if(intent != null) {
            intent.getData();
        }
    }


    /*#########################################################################################*
     *# Kakao
     *#########################################################################################*/

    private class SessionCallback implements ISessionCallback {
        /**
         * An opened session leads to requestKakao. A failed open is ignored and shows nothing to
         * the user.
         */
        @Override
        public void onSessionOpened() {
            requestKakao();

        }

        @Override
        public void onSessionOpenFailed(KakaoException exception) {
        }
    }

    /**
     * Starts a new MainActivity and finishes this instance, so the screen is rebuilt from
     * onCreate.
     */
    private void redirectSignUpActivity() {
        Intent intent = new Intent(this, MainActivity.class);
        startActivity(intent);
        finish();
    }

    /**
     * Asks Kakao for access token info to confirm the session. Only onSuccess continues: it takes
     * the session's access token and starts the social login with provider code "07". A closed
     * session or an unregistered user does nothing, and a failure is only logged.
     */
    private void requestKakao() {
        // 액세스 토큰 정보 요청 후 소셜 로그인 진행
        AuthService.getInstance().requestAccessTokenInfo(new ApiResponseCallback<AccessTokenInfoResponse>() {
                                                             @Override
                                                             public void onSessionClosed(ErrorResult errorResult) {
                                                             }

                                                             @Override
                                                             public void onNotSignedUp() {
                                                             }

                                                             @Override
                                                             public void onSuccess(AccessTokenInfoResponse accessTokenInfoResponse) {
                                                                 // socialToken is set here as well as in
                                                                 // handle_CustomWork, because the "07" branch there
                                                                 // copies kakaoTkn before this callback has filled
                                                                 // it.
                                                                 kakaoTkn = Session.getCurrentSession().getTokenInfo().getAccessToken();
                                                                 socialToken = kakaoTkn;
                                                                 socialLogin("07",kakaoTkn);
                                                             }

                                                             @Override
                                                             public void onFailureForUiThread(ErrorResult errorResult) {
                                                                 Log.d("requestKakao", "onFailure >> " + errorResult.getErrorMessage());
                                                             }

                                                         }

        );
    }

    /**
     * Footer Init
     */
    private void initFooterText() {

        // Each of the four footer labels gets the string set for the current package name. A
        // package that matches none of the four keeps the texts from the layout.
        TextView txtFM1 = findView(R.id.FrontMenuText_1);
        TextView txtFM2 = findView(R.id.FrontMenuText_2);
        TextView txtFM3 = findView(R.id.FrontMenuText_3);
        TextView txtFM4 = findView(R.id.FrontMenuText_4);

        if(getApplicationContext().getPackageName().equals("com.welrenia.ticket.aquarium")) {
            txtFM1.setText(R.string.aquarium_front_menu_text_1);
            txtFM2.setText(R.string.aquarium_front_menu_text_2);
            txtFM3.setText(R.string.aquarium_front_menu_text_3);
            txtFM4.setText(R.string.aquarium_front_menu_text_4);
        } else if(getApplicationContext().getPackageName().equals("com.welrenia.ticket.seoulsky")) {
            txtFM1.setText(R.string.seoulsky_front_menu_text_1);
            txtFM2.setText(R.string.seoulsky_front_menu_text_2);
            txtFM3.setText(R.string.seoulsky_front_menu_text_3);
            txtFM4.setText(R.string.seoulsky_front_menu_text_4);
        } else if(getApplicationContext().getPackageName().equals("com.welrenia.ticket.kidspark")) {
            txtFM1.setText(R.string.kidspark_front_menu_text_1);
            txtFM2.setText(R.string.kidspark_front_menu_text_2);
            txtFM3.setText(R.string.kidspark_front_menu_text_3);
            txtFM4.setText(R.string.kidspark_front_menu_text_4);
        } else if(getApplicationContext().getPackageName().equals("com.welrenia.ticket.waterpark")) {
            txtFM1.setText(R.string.waterpark_front_menu_text_1);
            txtFM2.setText(R.string.waterpark_front_menu_text_2);
            txtFM3.setText(R.string.waterpark_front_menu_text_3);
            txtFM4.setText(R.string.waterpark_front_menu_text_4);
        }
    }




    /*#########################################################################################*
     *# 권한 처리 메서드
     *#########################################################################################*/

    // 앱 권한 요청시 결과값을 받아오는 메서드
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Checks the permission again instead of reading grantResults, so the dialog depends on
        // the state at the time of the callback.
        switch(requestCode){
            case MY_READ_PHONE_STATE:// 요청 코드가 전화인 경우
                // 권한이 없으면 -1 반환
                if(ContextCompat.checkSelfPermission(this, Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_DENIED){
                    AlertDialog.Builder alt_bld = new AlertDialog.Builder(this);
                    alt_bld.setTitle("알림").setMessage("전화 권한이 거부되었습니다. 사용을 원하시면 설정에서 해당 권한을 직접 허용하셔야 합니다.(설정->권한->전화)").setNeutralButton("설정", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int whichButton) {
                            // 설정 페이지를 거쳐 권한설정을 해주도록 한다.
                            Intent mIntent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                            // ACTION_APPLICATION_DETAILS_SETTINGS needs a "package:" URI to know
                            // which app's page to open.
                            mIntent.setData(Uri.parse("package:" + getPackageName()));
                            startActivity(mIntent); // 설정 페이지로 이동
                            finish();

                        }
                    }).setPositiveButton("종료", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            System.exit(0);
                        }
                    }).setCancelable(false).create().show();

                }
                break;
            // Request code used by E4WebViewClient for the receipt download. The download itself
            // is not retried here, so a grant only asks the user to press save again.
            case E4WebViewClient.MY_WRITE_EXTERNAL_STORAGE://요청 코드가 외부 쓰기인 경우
                if(ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_DENIED){
                    Toast.makeText(this, "저장공간 접근권한을 확인해 주세요.", Toast.LENGTH_SHORT).show();
                } else{
                    Toast.makeText(this, "영수증 사본 저장 버튼을 한번 더 눌러주세요.", Toast.LENGTH_SHORT).show();
                }
                break;


        }
    }

    /**
     * Does nothing when READ_PHONE_STATE is already granted. If the user denied it before and a
     * rationale should be shown, it shows the settings or exit dialog. Otherwise it asks for the
     * permission, and the answer arrives in onRequestPermissionsResult with MY_READ_PHONE_STATE.
     */
    private void checkPermision() {
        if(ContextCompat.checkSelfPermission(this, Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
            // 이전에 권한 요청을 거부한 적이 있으면 설정 안내 팝업을 띄운다.
            if(ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.READ_PHONE_STATE)) {
                AlertDialog.Builder alt_bld = new AlertDialog.Builder(this);
                alt_bld.setTitle("알림").setMessage("전화 권한이 거부되었습니다. 사용을 원하시면 설정에서 해당 권한을 직접 허용하셔야 합니다.(설정->권한->전화)").setNeutralButton("설정", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int whichButton) {
                        // 설정 페이지를 거쳐 권한설정을 해주도록 한다.
                        Intent mIntent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                        mIntent.setData(Uri.parse("package:" + getPackageName()));
                        startActivity(mIntent); // 설정 페이지로 이동
                        // The settings page is started before the process is killed, so the user
                        // ends up on it while this app closes.
                        android.os.Process.killProcess(android.os.Process.myPid()); // 자기 자신의 프로세스를 종료한다.
                        System.exit(0);

                    }
                }).setPositiveButton("종료", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        android.os.Process.killProcess(android.os.Process.myPid());
                        System.exit(0);
                    }
                }).setCancelable(false).create().show();




            } else {
                // 사용자에게 권한을 요청한다.
                ActivityCompat.requestPermissions(this, new String[]
                        {Manifest.permission.READ_PHONE_STATE}, MY_READ_PHONE_STATE);
            }
        }

    }

    /**
     * Runs only until MKT_PUSH_FIRST is set. The agreed branch of PUSH_MKT and the end of PUSH_REG
     * set it, after which this check is skipped on every launch.
     */
    private void checkMktPush() {
        // 마케팅 수신동의 - FIRST
        if(!getSharedPreference().getBoolean("MKT_PUSH_FIRST", false)) {
            // The consent state comes back as ARG1.PUSH_MKT. If it is not agreed, mktConfirmDialog
            // asks again.
            post(URL.SETTING_MKT_PUSH.url(), ARG1.PUSH_MKT);
        }
    }

    /*#########################################################################################*
     *# 버전체크
     *#########################################################################################*/

    private int getVersion() {
        // Returns the installed versionCode, or -1 when the package manager cannot find this
        // package.
        int version;

        PackageInfo pInfo = null;

        try {
            pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
        } catch(PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return -1;
        }

        version = pInfo.versionCode;

        return version;

    }

    /*#########################################################################################*
     *# 서브프래그먼트
     *#########################################################################################*/

    /**
     * 메뉴 프래그먼트 반환
     *
     * @return MenuFragment
     */
    public Fragment getMenuFragment() {
        // Created on first call and reused afterwards, so initFragment and every later caller
        // share one menu instance.
        if(menuFragment == null) {
            menuFragment = MenuFragment.create();
        }
        return menuFragment;
    }

    /**
     * 웹뷰 프래그먼트 반환
     *
     * @param url URL
     * @return WebFragment
     */
    public WebFragment getWebFragment(String url) {
        // The url only matters on the first call. Later calls return the existing fragment, e.g. a
        // second call with another URL still gives the fragment created with URL.INDEX.
        if(webFragment == null) {
            webFragment = newWebFragment(url);
        }
        return webFragment;
    }

    /**
     * 웹뷰 프래그먼트 생성
     *
     * @param url URL
     * @return WebFragment
     */
    public WebFragment newWebFragment(String url) {
        // Creates a new fragment on every call, unlike getWebFragment.
        return WebFragment.create(url);
    }

    /**
     * 웹뷰에 URL 로드
     *
     * @param url URL
     */
    public void loadUrl(URL url) {
        // Shows the progress dialog, then navigates the existing web view. webFragment must
        // already exist, which initFragment makes sure of.
        showProgressDialog();
        webFragment.getWebView().loadUrl(url.url());
    }

    public void loadUrl(String url) {
        showProgressDialog();
        webFragment.getWebView().loadUrl(url);
    }

    /**
     * 기본 프래그먼트 화면 구성
     */
    public void initFragment() {
        // Puts the shared web fragment, started on the index URL, into the content container and
        // the menu fragment into the drawer container, in two separate transactions.
        String url = URL.INDEX.url();
        info("__ MAIN INIT URL : " + url);
        FragmentManager fragmentManager = getSupportFragmentManager();
        fragmentManager.beginTransaction().replace(R.id.main_fl_contents, getWebFragment(url)).commit();

        info("__ MENU FRAGMENT : " + getMenuFragment());
        fragmentManager.beginTransaction().replace(R.id.fl_menu, getMenuFragment()).commit();
    }

    /*#########################################################################################* # 핸들러 처리  *#########################################################################################*/

    private void syncData() {
        // Sends device and app details (uuid, OS and app codes from resources, version name,
        // language, model, OS version) to the version URL. The reply comes back as ARG1.VERSION,
        // and a failure shows no alert.
        String uuid = getE4Application().getUuid();
        String appVerNm = DeviceUtil.getAppVersionName(getApplicationContext());
        String langCd = getResources().getConfiguration().locale.getLanguage();
        String deviceNm = Build.MODEL;
        String deviceOsVerNm = DeviceUtil.getOSVersion();
        info("__ UUID : " + uuid);

        FormBody.Builder builder = new FormBody.Builder();
        builder.add("deviceId", uuid);
        builder.add("osDivCd", getString(R.string.cd_os_div));
        builder.add("appDivCd", getString(R.string.cd_app_div));
        builder.add("appVerNm", appVerNm);
        builder.add("langCd", langCd);
        builder.add("deviceNm", deviceNm);
        builder.add("deviceOsVerNm", deviceOsVerNm);

        post(URL.VERSION.url(), builder, ARG1.VERSION);
    }

    /**
     * Handles timer and internal messages by arg1: version sync, social login start, ticket sync,
     * and the foreground check. Any other arg1 is ignored.
     */
    @Override
    protected void handle_CustomWork(ARG1 arg1, ARG2 arg2, Object object) {
        // 버전 정보 동기화
        if(arg1 == ARG1.SYNCDATA) {
            syncData();
        }
        // 로그인 시도
        else if(arg1 == ARG1.LOGIN_SOCIAL) {
            // Expects a JsonObject whose optional copCls picks the provider: "01" (also used when
            // the key is missing) Facebook, "02" Naver, "07" Kakao. Any other code does nothing.
            if(object instanceof JsonObject) { // object가 JsonObject 타입일 경우에만 처리
                JsonObject json = (JsonObject) object;
                String copCls;
                if(json.has("copCls")) {
                    copCls = json.get("copCls").getAsString();
                } else {
                    copCls = "01";
                }
                // facebook
                if("01".equals(copCls)) {
                    // Created once and reused. onActivityResult passes Facebook results into it,
                    // and that is how the callback registered below is reached.
                    if(callbackManager == null) {
                        callbackManager = CallbackManager.Factory.create();
                    }
                    // Logging out clears any current Facebook access token, so each attempt goes
                    // through a new login.
                    LoginManager.getInstance().logOut();
                    LoginManager.getInstance().logInWithReadPermissions(this, Arrays.asList("public_profile", "email"));
                    // The login result comes back through onActivityResult and callbackManager,
                    // and a success continues with socialLogin using this token and provider code.
                    LoginManager.getInstance().registerCallback(
                            callbackManager,
                            new FacebookCallback<LoginResult>() {
                                @Override
                                public void onSuccess(LoginResult loginResult) {
                                    AccessToken accessToken = loginResult.getAccessToken();
                                    info("__ FACEBOOK TOKEN RECEIVED");
                                    info("__ FACEBOOK TOKEN EXPR : " + accessToken.getExpires());
                                    info("__ FACEBOOK PERMISSIONS : " + accessToken.getPermissions());
                                    FormBody.Builder builder = new FormBody.Builder();
                                    builder.add("copToken", accessToken.getToken());
                                    builder.add("copCls", copCls);
                                    builder.add("openid", "");

                                    socialToken = accessToken.getToken();
                                    socialCls = copCls;
                                    socialLogin(copCls,socialToken);
                                }

                                @Override
                                public void onError(FacebookException e) {
                                    error("__ FACEBOOK ERROR !");
                                    e.printStackTrace();
                                }

                                @Override
                                public void onCancel() {
                                    warning("__ FACEBOOK CANCEL !");
                                }
                            });
                }
                // naver
                else if("02".equals(copCls)) {
                    // The Naver module is set up with the client id, secret and app name from
                    // resources before each login.
                    mOAuthLoginModule = OAuthLogin.getInstance();
                    mOAuthLoginModule.init(this, getString(R.string.key_naver_cid), getString(R.string.key_naver_sid), getString(R.string.app_name));

                    OAuthLoginHandler mOAuthLoginHandler = new OAuthLoginHandler() {
                        @Override
                        public void run(boolean success) {
                            Context mContext = getApplicationContext();
                            if(success) {
                                String accessToken = mOAuthLoginModule.getAccessToken(mContext);
                                long expiresAt = mOAuthLoginModule.getExpiresAt(mContext);
                                String tokenType = mOAuthLoginModule.getTokenType(mContext);

                                info("__ NAVER TOKEN RECEIVED");
                                info("__ NAVER EXPIRES : " + String.valueOf(expiresAt));
                                info("__ NAVER TOKEN TYPE : " + tokenType);
                                info("__ NAVER STATE : " + mOAuthLoginModule.getLastErrorCode(mContext).getCode());
                                info("__ NAVER STATE : " + mOAuthLoginModule.getLastErrorCode(mContext).getDesc());

                                FormBody.Builder builder = new FormBody.Builder();
                                builder.add("copToken", accessToken);
                                builder.add("copCls", copCls);
                                builder.add("openid", "");

                                socialToken = accessToken;
                                socialCls = copCls;
                                socialLogin(copCls,socialToken);
                            } else {
                                String errorCode = mOAuthLoginModule.getLastErrorCode(mContext).getCode();
                                String errorDesc = mOAuthLoginModule.getLastErrorDesc(mContext);
                                info("errorCode:" + errorCode + ", errorDesc:" + errorDesc);
                            }
                        }
                    };
                    // Opens Naver's login screen. The handler gets success true with a token, or
                    // false, in which case only the error code and description are logged.
                    mOAuthLoginModule.startOauthLoginActivity(this, mOAuthLoginHandler);
                }
                // kakao
                else if("07".equals(copCls)) {
                    // Only opens the Kakao session. The login itself continues in
                    // SessionCallback.onSessionOpened, then requestKakao, which overwrites
                    // socialToken with the real token.
                    Session.getCurrentSession().open(AuthType.KAKAO_TALK, this);
                    socialToken= kakaoTkn;
                    socialCls = copCls;
                }
            } else { // 아닐 경우 오류 처리
                // A message object that is not JSON is shown as a network error instead of
                // starting any login.
                showAlertDialog(getString(R.string.msg_network_error));
            }
        }
        // 티켓 정보 가져오기
        else if(ARG1.TICKET == arg1) {
            post(URL.TICKET_SYNC.url(), ARG1.TICKET);
        } else if(arg1 == ARG1.APP_RUNNING) {
            // A foreground tick resets the counter. A background tick adds 10000 ms, so 30
            // background ticks in a row reach 300000 and exit the app. A single foreground tick in
            // between starts the count again.
            if(DeviceUtil.isApplicationOnForeground(getApplicationContext(), getPackageName())) {
                backgroundTime = 0;
            } else {
                backgroundTime += RUNNING_DELAY;
                if(backgroundTime >= SYNC_DELAY) {
                    error("__ 종료");
                    E4Application.getCurrentApplication().exit();
                }
            }
            warning("__ BACKGROUND TIME : " + backgroundTime);
        }
    }

    /**
     * A failed request returns early, with an alert unless it was a ticket or version request.
     * Success results go through one if/else chain on arg1. The marketing push checks come after
     * that chain as a separate if, so a PUSH_MKT or PUSH_REG result passes through the chain
     * without matching and is handled there.
     */
    @Override
    protected void handle_Network(ARG1 arg1, ARG2 arg2, Object object) {
        debug("__ ARG1 : " + arg1);
        debug("__ OBJECT : " + object);
        if(arg2 == ARG2.FAIL) {
            // 티켓, 버전 조회 실패 시에는 에러메세지를 노출하지 않음.
            if(arg1 != ARG1.TICKET && arg1 != ARG1.VERSION) {
                showAlertDialog(getString(R.string.msg_network_error));
            }
            return;
        }
        // 로그인
        else if(arg1 == ARG1.LOGIN) {
            // Expects a JsonObject. A failed status clears the auto-login keys and shows the
            // server message without logging in.
            closeProgressDialog();
            JsonObject json = (JsonObject) object;
            StatusVO status = StatusVO.newInstance(json);
            info("__ 로그인");
            if(status.isFail()) {
                SharedPreferences preferences = getSharedPreference();
                SharedPreferences.Editor editor = preferences.edit();
                editor.putBoolean("AUTO_LOGIN", false);
                editor.putString("CUST_ID", null);
                editor.putString("LOGIN_ID", null);
                editor.putString("AUTO_DT", null);
                editor.commit();
                showAlertDialog(status.getMessage());
                return;
            }

            // 통합시스템 로그인 체크
            String lang = getResources().getConfiguration().locale.getLanguage();
            if(lang.contains("ja")) {
                lang = "jp";
            } else if(lang.contains("zh")) {
                lang = "cn";
            } else if(lang.contains("ko")) {
                lang = "kr";
            }
            // Appended to every external URL below so the web pages open in the same language.
            String langParam = String.format("lang=%s", lang);

            String msgCd = status.getMsgCode();
            // These msgCd values open a site page in the external browser and return without
            // logging in. Each branch needs domain, sid and its own keys in the JSON. A missing
            // key makes Gson's get return null, and getAsString then throws.
            if("11".equals(msgCd)) {
                String onlCno = json.get("onlCno").getAsString();
                String sid = json.get("sid").getAsString();
                DeviceUtil.openBrowser(this, String.format("%s/door/sso/procCmpgnClear.jsp?onlCno=%s&sid=%s&sch=%s&%s", json.get("domain").getAsString(), onlCno, sid, getString(R.string.scheme), langParam));
                return;
            } else if("04".equals(msgCd)) {
                String onlCno = json.get("onlCno").getAsString();
                String sid = json.get("sid").getAsString();
                DeviceUtil.openBrowser(this, String.format("%s/app/login/LSLA200500.do?onlCno=%s&sid=%s&sch=%s&%s", json.get("domain").getAsString(), onlCno, sid, getString(R.string.scheme), langParam));
                return;
            } else if("20".equals(msgCd)) { //소셜로그인 매핑
                String sid = json.get("sid").getAsString();
                // Uses the token and provider code kept from the last social login, so the mapping
                // page can link that account.
                String url = String.format("%s/app/login/LSLA200910.do?copToken=%s&copCls=%s&sid=%s&sch=%s&%s", json.get("domain").getAsString(), socialToken, socialCls, sid, getString(R.string.scheme), langParam);

                DeviceUtil.openBrowser(this, url);
                info("__ 소셜로그인 매핑 URL : " + url);
                return;
            } else if("30".equals(msgCd)) {
                String sid = json.get("sid").getAsString();
                String custid = json.get("custid").getAsString();

                String url = String.format("%s/view/door/updateDmcyMbl.jsp?custid=%s&sid=%s&sch=%s&%s", json.get("domain").getAsString(), custid, sid, getString(R.string.scheme), langParam);

                DeviceUtil.openBrowser(this, url);
                info("__ 소셜로그인 매핑 URL : " + url);
                return;
            } else if("14".equals(msgCd)) {
                // Shows the server message first. Only the click opens the member page, which uses
                // the json and langParam captured here.
                showAlertDialog(getString(R.string.dialog_title), status.getMessage(), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        String url = String.format("%s/app/member/LSMC200100.do?sch=%s&%s", json.get("domain").getAsString(), getString(R.string.scheme), langParam);
                        DeviceUtil.openBrowser(MainActivity.this, url);
                    }
                });
                return;
            }

            // Reaching this point means a successful login. The user is built from the same JSON
            // and marked as logged in before it is stored in the application.
            UserVO user = UserVO.newInstance(json);
            user.setLogin(true);
            getE4Application().setUser(user);

            // 자동 로그인 처리
            try {
                SharedPreferences preferences = getSharedPreference();
                SharedPreferences.Editor editor = preferences.edit();
                AES256Cipher ase256 = new AES256Cipher(getString(R.string.lpointk));
                String custId = ase256.aesEncode(user.getCustId());
                String loginId = ase256.aesEncode(user.getLoginId());
                String rnwTKNAse = ase256.aesEncode(user.getRnwTkn());
                String AceTKNAse = ase256.aesEncode(user.getAcesTkn());
                editor.putString("CUST_ID", custId);
                editor.putString("LOGIN_ID", loginId);
                editor.putString("AUTO_DT", DateUtil.currdate("yyyyMMddHHmmss"));
                editor.putString("RNW_TKN", rnwTKNAse);
                editor.putString("ACE_TKN", AceTKNAse);
                editor.putString("SCHEME_TKN", null);
                Log.d("appdev", "@@@@null 111");
                editor.commit();
                info("__ CUSTID : " + user.getCustId());
                info("__ LOGINID : " + user.getLoginId());

                // 이미 다른 디바이스에서 로그인한 상태라면.
                Log.d("@@appdev2...", "ARG1.LOGIN@@@@@@@@@");
                // When rspC is "00" and rspDtc is "401", both codes are posted to the login-fail
                // URL. The reply is handled by the LOGIN_FAIL branch.
                if(user.getRspC().equals("00") && user.getRspDtc().equals("401")) {
                    Log.d("appdev", "ARG1.LOGIN1111111111");
                    FormBody.Builder builder = new FormBody.Builder();
                    builder.add("rspC", user.getRspC());
                    builder.add("rspDtc", user.getRspDtc());
                    post(URL.LOGINFAIL.url(), builder, ARG1.LOGIN_FAIL);
                }

            } catch(Exception e) {
                Log.e("appdev", "[AdventureActivity][handle_Network] Exception = " + e.toString());
            }

            info("__ USER NAME : " + user.getLoginNm());
            info("__ USER ID : " + user.getLoginId());
            info("__ USER CUSTID : " + user.getCustId());

            getE4Application().setUser(user);

            SharedPreferences preferences = getSharedPreference();
            SharedPreferences.Editor editor = preferences.edit();

            // This block runs even when the one above threw, so the id keys and timestamp are
            // written whenever encoding succeeds here.
            try {
                AES256Cipher ase256 = new AES256Cipher(getString(R.string.lpointk));
                String custId = ase256.aesEncode(user.getCustId());
                String loginId = ase256.aesEncode(user.getLoginId());
                editor.putString("CUST_ID", custId);
                editor.putString("LOGIN_ID", loginId);
                editor.putString("AUTO_DT", DateUtil.currdate("yyyyMMddHHmmss"));
                editor.commit();

                info("__ CUSTID : " + user.getCustId());
                info("__ LOGINID : " + user.getLoginId());
            } catch(Exception e) {
                e.printStackTrace();
            }

            //로그인 후 리턴 URL 값이 있을경우 해당 페이지로 이동
            String returnUrl = getE4Application().getReturlUrl();
            info("__ LOGIN RESULT RETURN URL : " + returnUrl);

            if(StringUtil.isNullOrBlank(returnUrl)) {
                loadUrl(URL.INDEX.url());
            } else {
                if(!StringUtil.isNullOrBlank(returnUrl) && (returnUrl.equals("ticket") || returnUrl.equals("lw://ticket"))) {
                    Intent intent = ActivityManager.getInstance().getTicketIntent(getApplicationContext());
                    startActivity(intent);
                    loadUrl(URL.INDEX.url());
                } else {
                    loadUrl(returnUrl);
                }
            }
            info("__ LOGIN RETURN URL : " + returnUrl);

            // 리턴 URL 초기화
            getE4Application().setReturlUrl(null);

            // After a login, the ticket badge count is requested again and the menu is refreshed
            // to show the logged-in state.
            post(URL.TICKET_MY_COUNT.url(), ARG1.TICKET_MY_COUNT);
            menuFragment.refresh();
        }
        // 로그인시도 실패
        else if(arg1 == ARG1.LOGIN_FAIL) {
            // Shows the server's error message. Only after the dialog is dismissed does
            // ssoCallscreen get the response codes, account code and token. Parse errors are only
            // logged.
            try {
                final LoginFailMessageVO loginFailMessage;
                Log.d("@@appdev2...", "arg1 == ARG1.LOGIN_FAIL");
                JsonObject json = (JsonObject) object;
                loginFailMessage = LoginFailMessageVO.newInstance(json);
                showAlertDialog(getString(R.string.dialog_title), loginFailMessage.getErrorMsg(), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        ssoCallscreen(loginFailMessage.getRspC(), loginFailMessage.getRspDtc(), loginFailMessage.getCopAccDc(), loginFailMessage.getCopTkn());
                    }
                });
            } catch(Exception e) {
                Log.d("@@appdev2...", "arg1 == ARG1.LOGIN_FAIL >> catch >> " + e.getMessage());
            }
        }
        // 로그아웃
        else if(arg1 == ARG1.LOGOUT) {
            // Clears the user, refreshes the menu and removes every stored login key and token, so
            // neither auto-login nor a token login can run afterwards.
            closeProgressDialog();
            info("__ 로그아웃");
            getE4Application().setUser(null);
            menuFragment.refresh();
            SharedPreferences preferences = getSharedPreference();
            SharedPreferences.Editor editor = preferences.edit();
            editor.putBoolean("AUTO_LOGIN", false);
            editor.putString("CUST_ID", null);
            editor.putString("LOGIN_ID", null);
            editor.putString("AUTO_DT", null);
            editor.putString("SCHEME_TKN", null);
            Log.d("appdev", "@@@@null 222");
            editor.putString("RNW_TKN", null);
            editor.putString("ACE_TKN", null);
            editor.commit();

            if(StringUtil.isNullOrBlank(logoutCallback)) {
                loadUrl(URL.INDEX);
            } else {
                // A javascript: URL runs the named function in the page now loaded. Clearing the
                // name makes it run once only.
                loadUrl(String.format("javascript: %s();", logoutCallback));
                logoutCallback = null;
            }

            // Resets the visible ticket badge to 0. The thread only posts to the UI thread,
            // because views may only be changed there.
            new Thread() {
                public void run() {
                    MainActivity.this.runOnUiThread(new Runnable() {
                        public void run() {
                            TextView txt = findViewById(R.id.txtMyTicketCount);
                            findViewById(R.id.fl_myTktCount).setVisibility(View.VISIBLE);
                            txt.setText(String.valueOf(0));
                        }
                    });
                }
            }.start();
        }
        // 티켓
        else if(arg1 == ARG1.TICKET) {
            // A ticket sync reply that is not JSON is only logged. No dialog is shown for it.
            if(!(object instanceof JsonObject)) {
                info("__ TICKET SYNC EXCEPTION : " + object);
            }
        } else if(ARG1.TICKET_MY_COUNT == arg1) {
            // Ignored once logged out. A null reply returns without touching the badge.
            if(E4Application.getCurrentApplication().isLogin()) {
                final JsonObject json = (JsonObject) object;
                if(json == null) return;
                new Thread() {
                    public void run() {
                        // The count is the size of ticketList. While fewer than three retries have
                        // run and the count equals myTktCount_backup, the thread waits 100 × 30 ms
                        // = 3 s and asks again. For example, with backup 0 and an empty list it
                        // retries three times, then stops.
                        synchronized(syncTicketObj) {
                            myTktCount = json.getAsJsonArray("ticketList").size();
                            Log.d("myTktCount", "myTktCount = " + myTktCount + "  myTktCount_backup = " + myTktCount_backup);

                            if(myTktCount_run < 3 && myTktCount_backup == myTktCount) {
                                Log.d("myTktCount", "star21th myTktCount = " + myTktCount + "  myTktCount_backup = " + myTktCount_backup);
                                for(int k = 0; k < 100; k++) {
                                    try {
                                        sleep(30);
                                    } catch(InterruptedException e) {
                                        e.printStackTrace();
                                    }
                                }

                                post(URL.TICKET_MY_COUNT.url(), ARG1.TICKET_MY_COUNT);
                                myTktCount_run++;
                            }
                        }

                        // The worker thread cannot touch views, so the badge update is posted to
                        // the UI thread after the lock is released.
                        MainActivity.this.runOnUiThread(new Runnable() {
                            public void run() {
                                TextView txt = findViewById(R.id.txtMyTicketCount);
                                findViewById(R.id.fl_myTktCount).setVisibility(View.VISIBLE);
                                txt.setText(String.valueOf(myTktCount));
                            }
                        });
                    }
                }.start();

            }
        }


        // 마케팅 푸시 수신동의 여부 확인
        // IS_AGREE : 0:미동의, 1:동의
        if(arg1 == ARG1.PUSH_MKT && arg2 == ARG2.SUCCESS) {
            JsonObject json = (JsonObject) object;
            StatusVO status = StatusVO.newInstance(json);

            if(status.isFail()) {
                showAlertDialog(status.getMessage());
                return;
            }

            boolean isAgree = "1".equals(json.get("agreeYn").getAsString());
            info("__ IS PUSH MKT : " + isAgree);

            if(!isAgree) { // 푸시 수신동의를 하지 않은 경우에만 다시 확인
                mktConfirmDialog();
            } else {
                PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).edit().putBoolean("PUSH", isAgree).putBoolean("MKT_PUSH_FIRST", true).commit();
            }
        }
        // 마케팅 수신동의여부 재 확인 팝업 - 동의 / 미동의
        else if(arg1 == ARG1.PUSH_REG) {
            JsonObject json = (JsonObject) object;
            StatusVO status = StatusVO.newInstance(json);

            if(status.isFail()) {
                showAlertDialog(status.getMessage());
                return;
            }

            String agreeYn = json.get("agreeYn").getAsString();
            boolean isAgree = agreeYn.equals("1");
            SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
            pref.edit().putBoolean("PUSH", isAgree).commit();

            String title = null, msg = null;
            String timestamp = DateUtil.currdate("yyyy.MM.dd HH:mm:ss");
            String appName = getString(R.string.app_name) + " ";
            // The agree notice separates the timestamp and text with one line break, and the
            // disagree notice with a blank line.
            if(isAgree) {
                title = getString(R.string.setting_push_alert_agree);
                msg = String.format("%s\n%s", timestamp, appName + getString(R.string.setting_push_alert_desc_agree));
            } else {
                title = getString(R.string.setting_push_alert_dagree);
                msg = String.format("%s\n\n%s", timestamp, appName + getString(R.string.setting_push_alert_desc_dagree));
            }

            showAlertDialog(title, msg);

            pref.edit().putBoolean("MKT_PUSH_FIRST", true).commit();
        }
    }

    /*#########################################################################################*
     *# OnActivityResult
     *#########################################################################################*/
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The first matching branch takes the result. An OK result with data for code 9090 is
        // swallowed. File input results always go to the web fragment, popup results only when OK.
        // Kakao gets the next chance, and only results that Kakao's session does not handle reach
        // the Facebook callback manager.
        info("__ REQUEST CODE : " + requestCode);
        info("__ RESULT CODE : " + resultCode);
        info("__ RESULT DATA : " + data);
        if(resultCode == RESULT_OK && requestCode == 9090 && data != null) {
            // 요청 코드 9090의 정상 결과는 별도로 처리하지 않는다.
        } else if(requestCode == Consts.REQUEST_INPUT_FILE) {
            if(webFragment != null) {
                webFragment.onActivityResult(requestCode, resultCode, data);
            }
        }
        // 사진
        else if(requestCode == Consts.REQUEST_POPUP) {
            if(resultCode == RESULT_OK) {
                if(webFragment != null) {
                    webFragment.onActivityResult(requestCode, resultCode, data);
                }
            }
        } else if(Session.getCurrentSession().handleActivityResult(requestCode, resultCode, data)) {
            Log.d("KakaoLogin", "AdventureActivity >> ");
        } else if(callbackManager != null) {
            callbackManager.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * 한번 더 누르면 종료
     */
    public void exitCheck() {
        // A second back press within 2500 ms of the first exits the app. For example, presses at 0
        // s and 1.5 s exit, while presses at 0 s and 3 s show the toast twice.
        if(flagExit) {
            E4Application.getCurrentApplication().exit();
            E4Application.getCurrentApplication().setMainActivity(null);
            // After exit() the task is also moved to the back, so the screen leaves the foreground
            // even if the activity is still alive.
            moveTaskToBack(true);
        } else {
            toast(getString(R.string.msg_exit));
            flagExit = true;
            // A Handler built without arguments uses the current thread's looper. That is the main
            // thread when called from onBackPressed, so flagExit is reset there 2500 ms later.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    flagExit = false;
                }
            }, 2500);
        }
    }

    /**
     * 글로벌 리스너 설정
     *
     * @param onBackPressedListener OnBackPressedListener
     */
    public void setOnKeyBackPressedListener(OnBackPressedListener onBackPressedListener) {
        this.onBackPressedListener = onBackPressedListener;
    }

    /**
     * 글로벌 리스너 반환
     *
     * @return OnBackPressedListener
     */
    public OnBackPressedListener getOnKeyBackPressedListener() {
        return onBackPressedListener;
    }

    /**
     * BACK KEY 이벤트 처리 한번 더 누르면 종료
     */
    @Override
    public void onBackPressed() {
        // 네비게이션 드로어 클로징 처리
        if(drawerLayout.isDrawerOpen(findView(R.id.fl_menu))) {
            drawerLayout.closeDrawers();
            // 인터넷 연결 에러인 경우 종료 확인
        } else if(internet_error) {
            exitCheck();
        }
        // 리스너가 있을 경우 처리
        else if(onBackPressedListener != null) {
            onBackPressedListener.onBackPressed();
        }
        // 그 외 처리
        else {
            exitCheck();
        }
    }

    /**
     * 인터넷 연결에러 설정
     */
    public static void internet_error() {
        // Static so code without an activity reference can set it. The flag is only set to true
        // here.
        internet_error = true;
    }

    /*
     * 로그아웃
     */
    public void logout(String callback) {
        // Keeps the JS callback, shows progress and closes the menu. With a stored ACE_TKN it
        // decodes the token and calls ssoLogout. Without one it posts to the logout URL, and the
        // reply is handled by the LOGOUT branch of handle_Network.
        this.logoutCallback = callback;
        showProgressDialog();
        closeMenu();
        SharedPreferences pref = getSharedPreference();
        String ssoToken = pref.getString("ACE_TKN", null);
        if(!TextUtils.isEmpty(ssoToken)) {
            boolean isSuccess = false;

            try {
                ssoToken = new AES256Cipher(getString(R.string.lpointk)).aesDecode(ssoToken);
                isSuccess = true;
            } catch(Exception e) {
                Log.e("appdev", "[IntroActivity][login] (1) >> Exception = " + e.toString());
            }
            // A stored value that AES cannot decode is read as Base64 text, encrypted and saved
            // back, so the next logout finds it in encrypted form.
            if(!isSuccess) { // 암호화 되어있지 않은 데이터는 Base64 디코딩 후 암호화하여 다시 저장한다.
                info("__ 암호화 상태가 아님.");
                ssoToken = new String(Base64.decode(ssoToken, Base64.DEFAULT));
                try {
                    AES256Cipher ase = new AES256Cipher(getString(R.string.lpointk));
                    String ssoTokenEnc = ase.aesEncode(ssoToken);
                    pref.edit().putString("ACE_TKN", ssoTokenEnc).commit();
                } catch(Exception e) {
                    Log.e("appdev", "[IntroActivity][login] (2) >> Exception = " + e.toString());
                }
            }
            // Receives the decrypted token, or the Base64-decoded text when decryption failed.
            ssoLogout(ssoToken);
        } else {
            post(URL.LOGOUT.url(), ARG1.LOGOUT);
        }
    }

    // 마케팅 수신동의 재 확인 팝업
    private void mktConfirmDialog() {
        // The dialog cannot be cancelled or dismissed by touching outside, so the user must pick a
        // button. Positive sends agreeYn "1", any other button "0", and the reply comes back as
        // ARG1.PUSH_REG.
        String today = DateUtil.currdate("yyyy.MM.dd");

        String title = getString(R.string.setting_push_alert_confirm);
        String msg = String.format("%s\n\n%s", today, getString(R.string.setting_push_alert_desc_confirm));
        String btnAgree = getString(R.string.setting_push_alert_btn_agree);
        String btnDagree = getString(R.string.setting_push_alert_btn_dagree);

        LWDialog dialog = new LWDialog(this, title, msg);
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setConfirmButton(btnAgree, btnDagree, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                boolean isAgree = which == DialogInterface.BUTTON_POSITIVE;
                FormBody.Builder body = new FormBody.Builder();
                body.add("agreeYn", isAgree ? "1" : "0");
                post(URL.SETTING_MKT_PUSH_REG.url(), body, ARG1.PUSH_REG);
            }
        });
        dialog.show();
    }

    /**
     * Called after a language change to set the footer labels again from the current resources.
     */
    public void refresh() { // 언어 변경시 하단 푸터 text 변경
        initFooterText();
    }

    @Override
    protected void onResume() {
        // Registers the download receiver on every resume, paired with the unregister in onPause.
        // A pending SCHEME_TKN takes precedence: the auto-login keys and SCHEME_TKN are cleared,
        // then tokenLogin gets the token as read from preferences. Only when none is pending is
        // the intent checked for an app link.
        super.onResume();

        // DownloadReceiver 등록
        registDownloadReceiver();

        Log.d("appdev", "@@@Adventure onResume...");
        SharedPreferences preferences = getSharedPreference();
        Log.d("appdev", "@@@Adventure onResume...111 : " + !TextUtils.isEmpty(preferences.getString("SCHEME_TKN", null)));
        if(!TextUtils.isEmpty(preferences.getString("SCHEME_TKN", null))) {
            Log.d("appdev", "@@@Adventure onResume...111");
            String ssoToken;
            ssoToken = preferences.getString("SCHEME_TKN", null);
            Log.d("appdev", "@@@Adventure onResume...schemeTkn1");
            boolean isSuccess = false;

            if(!TextUtils.isEmpty(ssoToken)) {
                try {
                    new AES256Cipher(getString(R.string.lpointk)).aesDecode(ssoToken);
                    isSuccess = true;
                } catch(Exception e) {
                }
                // A value that AES cannot decode is encrypted and written back before the keys are
                // cleared.
                if(!isSuccess) { // 암호화 되어있지 않은 데이터는 암호화하여 다시 저장한다.
                    info("__ 암호화 상태가 아님.");
                    new String(Base64.decode(ssoToken, Base64.DEFAULT));
                    try {
                        AES256Cipher ase = new AES256Cipher(getString(R.string.lpointk));
                        String ssoTokenEnc = ase.aesEncode(ssoToken);
                        preferences.edit().putString("SCHEME_TKN", ssoTokenEnc).commit();
                    } catch(Exception e) {
                    }
                }
                Log.d("appdev", "@@@Adventure onResume...schemeTkn2");
                SharedPreferences.Editor editor = preferences.edit();
                editor.putBoolean("AUTO_LOGIN", false);
                editor.putString("CUST_ID", null);
                editor.putString("LOGIN_ID", null);
                editor.putString("AUTO_DT", null);
                // Cleared before tokenLogin so the same token does not start another login on the
                // next resume.
                editor.putString("SCHEME_TKN", null);
                editor.commit();
                tokenLogin(ssoToken);
            }
        } else {
            checkAppLink();
        }

    }

    @Override
    protected void onPause() {
        // Every onPause follows an onResume that registered the receiver, so the unregister always
        // has a registration to remove.
        super.onPause();

        // DownloadReceiver 해제
        unregistDownloadReceiver();
    }

    /**
     * [Applink] Link 에 대한 인텐트를 체크
     */
    private void checkAppLink() {
        // Reads the ssoTkn query parameter from the intent's URI. A missing parameter becomes ""
        // and is ignored. For example, a link ending in ?ssoTkn=abc logs in with "abc" after all
        // stored login keys are cleared.
        Intent intent = getIntent();
        if(intent != null) {    // 로그인 정보 처리
            Uri uri = intent.getData();
            Log.d("appdev", "@@ checkAppLink...Adventure checkAppLink hasUri = " + (uri != null));
            String ssoTkn = "";
            if(uri != null) {
                uri.getAuthority();
                uri.getHost();
                uri.getPath();
                uri.getQuery();
                uri.getScheme();
                ssoTkn = (uri.getQueryParameter("ssoTkn") == null) ? "" : uri.getQueryParameter("ssoTkn");
                if(!ssoTkn.equals("")) {
                    SharedPreferences preferences = getSharedPreference();
                    SharedPreferences.Editor editor = preferences.edit();
                    editor.putBoolean("AUTO_LOGIN", false);
                    editor.putString("CUST_ID", null);
                    editor.putString("LOGIN_ID", null);
                    editor.putString("AUTO_DT", null);
                    editor.putString("RNW_TKN", null);
                    editor.putString("ACE_TKN", null);
                    // Keeps the incoming token as SCHEME_TKN, which a later onResume picks up
                    // unless a successful login has cleared it first.
                    editor.putString("SCHEME_TKN", ssoTkn);
                    editor.commit();
                    // Removes the URI so that the next resume does not run the same link through
                    // checkAppLink again.
                    intent.setData(null);
                    tokenLogin(ssoTkn);
                }
            }
        }
    }

    /*#########################################################################################*
     *# Registed - DownloadReceiver
     *#########################################################################################*/
    BroadcastReceiver downloadReceiver = new BroadcastReceiver() {
        // Shows a receipt toast only for a download-complete broadcast whose package is one of the
        // four app package names checked in the footer code. A null package matches none of them,
        // so no toast appears.
        @Override
        public void onReceive(Context context, Intent intent) {
            if(intent != null) {

                String action = intent.getAction();
                String packageName = intent.getPackage();

                Log.d("appdev", "[AdventureActivity][downloadReceiver] : action = " + action + " / packageName = " + packageName);

                // 1. 수족관 영수증 다운로드 할 경우
                if(DownloadManager.ACTION_DOWNLOAD_COMPLETE.equals(action) && "com.welrenia.ticket.aquarium".equals(packageName)) {
                    // 영수증저장 토스트
                    Toast.makeText(MainActivity.this, "영수증 다운로드가 완료되었습니다.", Toast.LENGTH_LONG).show();
                }

                // 2. 키즈파크 영수증 다운로드 할 경우
                else if(DownloadManager.ACTION_DOWNLOAD_COMPLETE.equals(action) && "com.welrenia.ticket.kidspark".equals(packageName)) {
                    // 영수증저장 토스트
                    Toast.makeText(MainActivity.this, "영수증 다운로드가 완료되었습니다.", Toast.LENGTH_LONG).show();
                }

                // 3. 워터파크 영수증 다운로드 할 경우
                else if(DownloadManager.ACTION_DOWNLOAD_COMPLETE.equals(action) && "com.welrenia.ticket.waterpark".equals(packageName)) {
                    // 영수증저장 토스트
                    Toast.makeText(MainActivity.this, "영수증 다운로드가 완료되었습니다.", Toast.LENGTH_LONG).show();
                }

                // 4. 서울스카이 영수증 다운로드 할 경우
                else if(DownloadManager.ACTION_DOWNLOAD_COMPLETE.equals(action) && "com.welrenia.ticket.seoulsky".equals(packageName)) {
                    // 영수증저장 토스트
                    Toast.makeText(MainActivity.this, "영수증 다운로드가 완료되었습니다.", Toast.LENGTH_LONG).show();
                }
            }
        }
    };

    private void registDownloadReceiver() {
        Log.d("appdev", "[AdventureActivity][registDownloadReceiver] registDownloadReceiver start. ");
        // From API 26 the flags overload is used with RECEIVER_EXPORTED, so the download-complete
        // broadcast, which comes from the system rather than from this app, can be received. Older
        // versions use the two-argument form.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) { // 26 SDK
            registerReceiver(downloadReceiver, new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE), Context.RECEIVER_EXPORTED);
        } else {
            registerReceiver(downloadReceiver, new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
        }
    }

    private void unregistDownloadReceiver() {
        Log.d("appdev", "[AdventureActivity][registDownloadReceiver] unregistDownloadReceiver start. ");
        unregisterReceiver(downloadReceiver);
    }
}
