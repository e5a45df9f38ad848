/*
 * Runs the launch sequence of the ticket app. It resets shared application state, checks the app
 * version and integrity, shows at most one emergency notice, then goes through a root check, a
 * token-based automatic login and an annual-pass sync. After that it enters a server-side waiting
 * queue and opens the main screen. The steps chain through process(), whose processStep counter
 * picks the next step, and each step calls process() again when it finishes or is skipped. Network
 * replies arrive in handle_Network keyed by E4Handler.ARG1, and a one-second timer arrives in
 * handle_CustomWork. The main screen opens only after both flagDelay (timer fired) and process
 * (all steps done) are true, so whichever of the two comes last triggers it.
 */
package com.welrenia.ticket.fw.main.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.InputType;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.view.WindowManager;
import android.widget.EditText;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.lorroza.ims.SsoAppLibrary;
import com.welrenia.ticket.fw.R;
import com.welrenia.ticket.fw.common.dialog.QuavifenDialog;
import com.welrenia.ticket.fw.common.vo.AnnualVO;
import com.welrenia.ticket.fw.common.vo.EmergencyNoticeVO;
import com.welrenia.ticket.fw.common.vo.StatusVO;
import com.welrenia.ticket.fw.common.vo.TicketInterface;
import com.welrenia.ticket.fw.common.vo.TicketVO;
import com.welrenia.ticket.fw.common.vo.UserVO;
import com.quavifen.api.ContinueData;
import com.quavifen.api.Quavifen;
import com.quavifen.api.Property;
import com.nhn.android.naverlogin.OAuthLogin;
import com.nortevia.xas.XecureAppShield;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;

import net.lanlalix.mobile.fw.activity.base.BaseActivity;
import net.lanlalix.mobile.fw.common.E4Application;
import net.lanlalix.mobile.fw.common.URL;
import net.lanlalix.mobile.fw.handler.E4Handler;
import net.lanlalix.mobile.fw.util.AES256Cipher;
import net.lanlalix.mobile.fw.util.DateUtil;
import net.lanlalix.mobile.fw.util.DeviceUtil;
import net.lanlalix.mobile.fw.util.LayoutUtil;
import net.lanlalix.mobile.fw.util.SQLite3Helper;
import net.lanlalix.mobile.fw.util.StringUtil;

import okhttp3.FormBody;

/**
 * 스플래시 화면 Activity.
 * - 버전 확인, 앱 위변조 검사, 자동로그인, 연간회원권 동기화 후
 *   QuaviFen 대기열을 거쳐 메인 화면으로 이동한다.
 */

public class SplashActivity extends BaseActivity {

    private static final int MY_PERMISSION_STORAGE = 1111;
    /**
     * Minimum time in milliseconds the splash stays up. init() schedules the DELAY message with
     * it, and start() will not leave before that message has set flagDelay.
     */
    private static final int DELAY = 1000;
    /**
     * Set by handle_CustomWork when the timer message arrives. It is one of the two conditions
     * start() checks, and nothing resets it.
     */
    private boolean flagDelay = false;
    /**
     * Set in the default branch of process() once every numbered step has run, just before the
     * waiting queue starts. It is the other condition start() checks.
     */
    private boolean process = false;
    /**
     * Index of the next step in process(). It is read and then incremented there, so it only moves
     * forward, by one per process() call.
     */
    private int processStep = 0;
    /**
     * Action ID handed to the waiting queue in startQuaviFen. onCreate chooses it per app code,
     * and it stays empty for codes that set none.
     */
    private String actionId = "";

    /**
     * Notices parsed from the version reply's PreInform array. emergencyNotice only looks at the
     * first entry.
     */
    private ArrayList<EmergencyNoticeVO> emergencyList;
    private int urlPosition=0;
    /**
     * Created anew by each requestAutoLogin call and then used from SsoLoginTask's background
     * thread.
     */
    private SsoAppLibrary mSsoAppLibrary;

    /**
     * This field and rnwTkn carry requestAutoLogin's arguments into SsoLoginTask, because its
     * doInBackground takes no parameters.
     */
    private String autoLgnRgDtti;
    private String rnwTkn;
    String mErrorMessage = new String();
    /**
     * Device language with two codes remapped in onCreate. It is passed to SsoAppLibrary as the
     * language argument.
     */
    private String language = "ko";
    /**
     * Per-app URL scheme. requestAutoLogin appends "://" to it when creating SsoAppLibrary, and it
     * stays empty for app codes that set none.
     */
    private String appScheme = "";
    /**
     * Filled from the incoming link's ssoTkn parameter in setSchemeData. It is later overwritten
     * with the token in the SSO login result, where a missing entry becomes "".
     */
    private String ssoTkn = "";
    /**
     * This field, onlCstTpC and frnYn are copied from the SSO login result in
     * SsoLoginTask.onPostExecute, and missing entries are stored as "".
     */
    private String rspDtc;
    private String onlCstTpC;
    private String frnYn;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registers this instance on the application object. It then applies the language saved
        // under LANGUAGE (default "ko") before any layout is inflated, so resources load in that
        // language.
        E4Application.getCurrentApplication().setSplashActivity(this);
        setLocale(getSharedPreference().getString("LANGUAGE", "ko"));

        // The translucent status and navigation bar flags are only requested from API 19 (KitKat)
        // upward, where these window flags exist.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS,
                    WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION,
                    WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        }

        // 현재 언어
        language = getResources().getConfiguration().locale.getLanguage();
        // Remaps the locale code into the form handed to the SSO library: "zh" becomes "zh_cn" and
        // "jp" becomes "ja". Every other code is kept unchanged.
        if(language.equals("zh")){
            language = "zh_cn";
        }else if(language.equals("jp")){
            language = "ja";
        }


        // Picks the callback scheme and queue action ID from the app code resource. ZM200001 and
        // ZM200002 set neither, ZM200006 sets only the scheme, and an unlisted code leaves both at
        // "".
        switch (getString(R.string.cd_app_div)) {
            case "ZM200001":// 어드밴처
            case "ZM200002":// 정글
                break;
            case "ZM200003":// 아쿠아
                appScheme = "ticketapp-mtaqa";
                actionId = "reservation_aqa";
                break;
            case "ZM200004":// 워터
                appScheme = "ticketapp-mtwta";
                actionId = "reservation_wta";
                break;
            case "ZM200005":// 스카이
                appScheme = "ticketapp-mtsky";
                actionId = "reservation_sky";
                break;
            case "ZM200006":// KIDS
                appScheme = "ticketapp-mtkids";
                break;
        }

        setContentView(R.layout.activity_splash);

        // Resizing runs on the inflated layout. The link query is then stored on the application
        // before the early-exit check below reads the scheme data back for its log.
        LayoutUtil.autoResize(this);
        setSchemeData();

        // When a main screen is already registered and the intent meets the test here, the splash
        // logs the incoming action, category and scheme data and finishes at once. In that case no
        // checks, resets or requests happen in this instance.
        if (getE4Application().getMainActivity() != null && (getIntent().getAction() != null || !Intent.ACTION_MAIN.equals(getIntent().getAction()) || !getIntent().hasCategory(Intent.CATEGORY_LAUNCHER))) {
            info("__ INTRO ACTION MAIN ? : " + getIntent().getAction());
            info("__ INTRO CATEGORY LAUNCHER : " + getIntent().hasCategory(Intent.CATEGORY_LAUNCHER));
            info("__ INTRO SCHEME : " + getE4Application().getSchemeData());

            finish();

            return;
        }

        info("==== DEVICE INFO ====");
        info("__ DEVICE WIDTH : " + DeviceUtil.getDeviceWidth(getApplicationContext()));
        info("__ DEVICE HEIGHT : " + DeviceUtil.getDeviceHeight(getApplicationContext()));
        // Scale factor against a 720-pixel base width, for example 1080 / 720.0 = 1.5. It is
        // logged only.
        info("__ RATIO : " + (DeviceUtil.getDeviceWidth(getApplicationContext()) / 720.0));
        info("__ MODEL : " + Build.MODEL);
        info("__ OS VER : " + DeviceUtil.getOSVersion());
        info("__ APP VER : " + DeviceUtil.getAppVersionName(getApplicationContext()));
        info("__ APP CD : " + getString(R.string.cd_app_div));
        info("__ OS CD : " + getString(R.string.cd_os_div));
        info("__ PROCESS NAME : " + DeviceUtil.getProcessName(getApplicationContext()));
        info("__ LANG CD : " + getResources().getConfiguration().locale.getLanguage());
        info("==== DEVICE INFO - END ====");

        // //// 데이타 초기화 //////
        E4Application app = getE4Application();
        // Clears the user, offline flag, main screen, update flag and cached lists so this launch
        // starts from empty state. The version and login handlers below fill some of them again.
        app.setUser(null);
        app.setOffline(false);
        app.setMainActivity(null);
        app.setUpdate(false);
        app.setBookingList(null);
        app.setTicketList(null);

        // Passes today's date in yyyyMMdd form to the local store's deleteTicket before any sync
        // or login request is sent.
        SQLite3Helper.getInstance(getApplicationContext()).deleteTicket(DateUtil.currdate("yyyyMMdd"));

        // Starts two independent chains: the version request with its one-second timer, and a
        // background token refresh whose outcome is only logged and never awaited.
        startProcess();

        new RefreshTokenTask().execute();
        Log.d("@@splashdev...", "Splash...Oncreate...");
    }

    /**
     * The empty body makes Back do nothing while the splash is shown. The sequence ends only
     * through start(), finish() or exit().
     */
    @Override
    public void onBackPressed() {


    }


    private void startProcess() {

        // Points every URL built afterwards at the production host resource. This must happen
        // before init() sends the first request through URL.VERSION.
        URL.HOST = getString(R.string.host_real);

        init();
    }

    private void selectIP() {

        final SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        final String url = sp.getString("DEV_URL", "");

        final int position = sp.getInt("DEV_URL_POSITION", 0);
        urlPosition = position;

        String[] listName = {"운영기", "스테이징(QA)", "개발기", "직접입력"};
        final String[] hostName = {getString(R.string.host_real), getString(R.string.host_stg),getString(R.string.host_dev),url};

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("접속 서버를 선택해주세요.");
        builder.setSingleChoiceItems(listName, position, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                urlPosition = which;

            }
        });
        builder.setPositiveButton("선택", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                info("__ URL POSITION : " + urlPosition);
                info("__ POSITION : " + position);

                if (position != urlPosition) {
                    SQLite3Helper.getInstance(getApplicationContext()).deleteAll();
                    sp.edit().putInt("DEV_URL_POSITION", urlPosition).commit();
                }

                if (urlPosition == 3) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(SplashActivity.this);
                    final EditText input = new EditText(SplashActivity.this);
                    input.setText(url);
                    builder.setView(input);
                    builder.setPositiveButton("확인", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {

                            URL.HOST = input.getText().toString();
                            sp.edit().putString("DEV_URL", URL.HOST).commit();
                            info("__ HOST DEV : " + URL.HOST);
                            init();
                        }
                    });


                    AlertDialog inputDialog = builder.create();
                    inputDialog.setCancelable(false);
                    inputDialog.show();
                }else if(urlPosition==0){
                    AlertDialog.Builder builder = new AlertDialog.Builder(SplashActivity.this);

                    builder.setMessage("접근번호를 입력해주세요.");
                    final EditText input = new EditText(SplashActivity.this);
                    input.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                    builder.setView(input);
                    builder.setPositiveButton("확인", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            String accessNo = input.getText().toString();
                            if(DateUtil.currdate("MMdd").equals(accessNo)) {
                                URL.HOST = hostName[urlPosition];
                                sp.edit().putString("DEV_URL", hostName[urlPosition]).commit();
                                init();
                                info("__ HOST DEV : " + URL.HOST);
                            }else{
                                dialog.dismiss();
                                showAlertDialog("알림", "번호가 올바르지 않습니다.\n확인후 다시 실행해 주세요.", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        finish();
                                    }
                                });
                            }
                        }
                    });

                    AlertDialog inputDialog = builder.create();
                    inputDialog.setCancelable(false);
                    inputDialog.show();
                }else {
                    URL.HOST = hostName[urlPosition];
                    sp.edit().putString("DEV_URL", hostName[urlPosition]).commit();
                    init();
                    info("__ HOST DEV : " + URL.HOST);
                }
            }
        });

        AlertDialog dialog = builder.create();
        dialog.setCancelable(false);
        dialog.show();
    }

    private void init() {
        // 버전 체크
        version();


        // Timer runs its task on its own thread, so the task only posts a CUSTOM_WORK/DELAY
        // message through the activity's handler, and handle_CustomWork makes the state change.
        // The timer fires even when version() sent nothing, but start() still waits for process.
        Timer timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                getHandler().sendMessage(E4Handler.WHAT.CUSTOM_WORK, E4Handler.ARG1.DELAY, E4Handler.ARG2.OK, null);
                info("__ DELAY!");
            }
        }, DELAY);
    }

    /**
     * 앱 구분 코드에 맞는 XAS 앱 이름/버전으로 앱 위변조 검사를 수행한다.
     * 실패 시 알림 후 종료하고 null을 반환한다.
     */
    private XecureAppShield checkAppsByXASInterface(String app_div) {

        // App name and version default to these values. ZM200002, ZM200005 and any code not listed
        // keep them.
        String appNm = "A_SKY_OP";
        String appVer = "4.5";

        switch (app_div) {
            case "ZM200001":// 어드밴처
                appNm = "A_ADV_OP";
                appVer = "2.4";
                break;
            case "ZM200002":// 정글
                break;
            case "ZM200003":// 아쿠아
                appNm = "A_AQA_OP";
                appVer = "4.6";
                break;
            case "ZM200004":// 워터
                appNm = "A_WTA_OP";
                appVer = "4.5";
                break;
            case "ZM200005":// 스카이
                break;
            case "ZM200006":// KIDS
                appNm = "A_KIDS_QA";
                appVer = "2.0";
                break;
        }


        // setXASContext(xas 서버 주소, 앱 이름, 버전, ...)
        XecureAppShield.getInstance().setXASContext("https://xas.ticketapp.example/xas/", appNm, appVer, false);
        XecureAppShield.getInstance().setSSLConfig(100, 2);
        // checkApp's result code decides the outcome. Only 0 returns the configured singleton,
        // whose session ID and token the caller reads. Every other code shows an alert whose
        // button finishes the activity, and the method returns null.
        int result = XecureAppShield.getInstance().checkApp(getApplicationContext());

        switch (result) {
            case 0:
                //XAS 적용 성공
                //저장된 정보 추출 메소드 사용가능
                XecureAppShield XAS = XecureAppShield.getInstance();
                return XAS;

            case 40001:
                //XAS서버와의 통신 실패 (네트워크 불안정 등)
                showAlertDialog("알림", "\n" + result + "네트워크가 원활하지 않습니다. 통신상태를 확인해주세요.", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        finish();
                    }
                });
                return null;

            case -100:
                //checkApp 수행 중 라이브러리 로드 실패 상황
                showAlertDialog("알림", "\n" + result + "checkApp 수행 중 라이브러리를 로드하지 못하였습니다", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        finish();
                    }
                });
                return null;

            case 40008:
                //XAS서버와의 통신 실패
                showAlertDialog("알림", "\n" + result + "네트워크가 원활하지 않습니다. 통신상태를 확인해주세요.", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        finish();
                    }
                });
                return null;

            case 70001:
                //루팅 또는 탈옥 상태
                showAlertDialog("알림", "\n" + result + "루팅 또는 탈옥 상태입니다. 앱을 실행 할 수 없습니다.", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        finish();
                    }
                });
                return null;

            case 70002:
                //무결성 검증 실패
                showAlertDialog("알림", "\n" + result + "변조된 앱입니다. 앱을 재설치 해주세요.", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        finish();
                    }
                });
                return null;

            // Code 70003 shows the same message as 70001 and likewise closes the app.
            case 70003:
                showAlertDialog("알림", "\n" + result + "루팅 또는 탈옥 상태입니다. 앱을 실행 할 수 없습니다.", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        finish();
                    }
                });
                return null;

            default:    // 그 외 에러
                showAlertDialog("알림", "\n" + result + "앱위변조 검증 중 에러가 발생하였습니다. 다시 시도하세요.", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        finish();
                    }
                });
                return null;
        }
    }

    private void version() {
        info("__ VERSION CHECK");

        // Device identity, app version, language, model and OS version are sent with the version
        // request so the server can judge this particular install.
        String uuid = getE4Application().getUuid();
        String versionName = DeviceUtil.getAppVersionName(getApplicationContext());
        String langCd = getResources().getConfiguration().locale.getLanguage();
        String model = Build.MODEL;
        String osVersion =  DeviceUtil.getOSVersion();

        String appDivCd = getString(R.string.cd_app_div);
        // A null result means the integrity check failed and its closing alert is already showing.
        // No version request is sent, so handle_Network never sees VERSION and process() is never
        // reached.
        XecureAppShield XAS = checkAppsByXASInterface(appDivCd);
        if(XAS != null) {
            FormBody.Builder builder = new FormBody.Builder();
            builder.add("deviceId", uuid);
            builder.add("osDivCd", getString(R.string.cd_os_div));
            builder.add("appDivCd", appDivCd); // 스카이 : ZM200005 , 아쿠아 : ZM200003
            builder.add("appVerNm", versionName);
            builder.add("langCd", langCd);
            builder.add("deviceNm", model);
            builder.add("deviceOsVerNm", osVersion);
            // The session ID and token from the successful check travel with the device fields.
            // The reply comes back to handle_Network as ARG1.VERSION.
            builder.add("sessionID", XAS.getSID());//XAS 정보 추가
            builder.add("token", XAS.getToken());//XAS 정보 추가

            post(URL.VERSION.url(), builder, E4Handler.ARG1.VERSION);
        }
    }

    private void emergencyNotice() {
        info("__ EMERGENCY NOTICE");

        // With no notices, the sequence goes straight to step 0 of process().
        if (emergencyList == null || emergencyList.isEmpty()) {
            process();
        } else {
            final EmergencyNoticeVO vo = emergencyList.get(0);
            final String seq = vo.getSeq();
            final String title = vo.getTitle();
            final String contents = vo.getContents();
            String savedSeq = getSharedPreference().getString("EMERGENCY", "");

            // A notice is shown only when its seq differs from the one saved under EMERGENCY, and
            // the seq is saved before the dialog appears. For example, with saved "12" and reply
            // seq "12", process() runs at once; with reply seq "13", the dialog shows and "13" is
            // saved.
            if (!savedSeq.equals(seq)) {
                getSharedPreference().edit().putString("EMERGENCY", seq).commit();

                showAlertDialog(title, contents, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // A finishYN of "1" ends the app here, so the remaining steps never run.
                        // Any other value continues the chain.
                        if ("1".equals(vo.getFinishYN())) {
                            SplashActivity.this.finish();
                        } else {
                            process();
                        }
                    }
                });
            } else {
                process();
            }
        }
    }

    private void startQuaviFen() {
        // (OPTION)설정
        Property property = Property.getDefaultInstance();
        // protocol: http or https
        property.setProtocol("https");
        // domain
        property.setHost("control.ticketapp.example");
        property.setPort(443);
        // 서버 연결 시간
        property.setTimeout(3);
        // Control Action ID 당 Control API 재시도 횟수
        property.setRetry(1);

        // The listener is called repeatedly while the user waits, then once more with a final code
        // that is not a continue code.
        Quavifen.BEGIN("service_1", actionId, QuavifenDialog.Show(this), new Quavifen.Listener() {

            @Override
            public void quavifenMessage(final Quavifen nf, final Quavifen.EvnetCode code) {

                try {
                    Log.d(":quavifen", "quavifenMessage -> code: " + code + " / " + nf.getResponse().getCode() + " ttl=" + nf.getResponse().getTTL());
                    // Continue codes only log progress. ContinueInterval is a counter tick and is
                    // ignored; any other continue code means the queue figures changed, and they
                    // are written to the log.
                    if (code.isContinue()) {
                        // 대기중
                        // 대기정보
                        ContinueData continueData = nf.getContinueData();

                        if (code == Quavifen.EvnetCode.ContinueInterval) {
                            // Counter 진행 중
                        } else {
                            // 대기인원 갱신됨
                            StringBuilder msg = new StringBuilder();
                            msg.append("    예상대기시간:").append(continueData.getCurrentWaitTimeSecond()).append("초");
                            msg.append("\n    진   행   율:").append(continueData.getCurrentWaitPercent()).append("%");
                            msg.append("\n    대기자수(앞):").append(continueData.getCurrentWaitCount()).append("명");
                            msg.append("\n    대기자수(뒤):").append(continueData.getCurrentNextCount()).append("명");
                            msg.append("\n 초당처리량(TPS):").append(nf.getResponse().getTPS());
                            msg.append("\n   확인주기(TTL):").append(nf.getResponse().getTTL()).append("초");
                            msg.append("\n   notice acount:").append(continueData.getAcountNotice());
                            msg.append("\n   update acount:").append(continueData.getUpdateAcount());
                            msg.append("\nUI     표시대기시간:").append(nf.getProperty().getUiWaitTimeLimit()).append("초");
                            msg.append("\nUI 표시대기자수(앞):").append(nf.getProperty().getUiWaitCountLimit()).append("명");
                            msg.append("\nUI 표시대기자수(뒤):").append(nf.getProperty().getUiNextCountLimit()).append("명");

                            Log.d(":quavifen", "-------------------------\n" + msg.toString());
                        }
                    } else {
                        // Final codes close the waiting dialog first. Success and error both go to
                        // start(): since process is already true, the main screen opens now if the
                        // timer has fired, or else the later timer message opens it. Blocking
                        // leaves the splash on screen, and stop calls exit().
                        QuavifenDialog.Close();
                        if (code.isSuccess()) {
                            start();
                        } else if (code.isBlocking()) {        // block
                            // 차단된 경우 진행하지 않는다.
                        } else if (code.isStop()) {        // stop
                            exit();
                        } else if (code.isError()) {
                            // 오류 시에는 그대로 진행한다.
                            start();
                        }
                    }
                } catch (Exception e) {
                    // Exceptions thrown inside the callback are printed and not rethrown.
                    e.printStackTrace();
                }
            }
        });
    }

    private void process() {
        // Runs the step for the current processStep. Each step calls process() again when done,
        // possibly only after a dialog or a network reply.
        info("__ PROCESS : " + processStep);

        // The post-increment means the switch sees the old value. Trace: the first call sees 0 and
        // runs appProtect, leaving the counter at 1; the next runs ssoAutoLogin (2), then
        // syncAnnulTicket (3), and the fourth hits default. A step that called process() twice
        // would skip the step after it.
        switch (processStep++) {
            case 0:
                appProtect();
                break;
            case 1:
                ssoAutoLogin();
                break;
            case 2:
                syncAnnulTicket();
                break;
            default:
                // The flag is set before the queue starts so the queue's success or error callback
                // finds start()'s second condition already true.
                process = true;
                startQuaviFen();
                break;
        }
    }

    private void appProtect() {
        // A rooted device gets an alert whose button finishes the activity, and the chain stops
        // here without calling process().
        if (DeviceUtil.isRoot(getApplicationContext())) {
            showAlertDialog(getString(R.string.dialog_title), getString(R.string.msg_root_device), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    finish();
                }
            });
        } else {
            process();
        }
    }

    private void login() {
        boolean autoLogin = getSharedPreference().getBoolean("AUTO_LOGIN", false);
        info("__ AUTO LOGIN??? " + autoLogin);

        if (autoLogin) {
            SharedPreferences sp = getSharedPreference();
            String savedCustid = sp.getString("CUST_ID", null);
            String savedLoginid = sp.getString("LOGIN_ID", null);
            String date = sp.getString("AUTO_DT", null);
            String custid = null;
            String loginid = null;

            boolean crypt = false;
            try {
                AES256Cipher aes = new AES256Cipher(getString(R.string.lpointk));
                custid = aes.aesDecode(savedCustid);
                loginid = aes.aesDecode(savedLoginid);
                crypt = true;
            } catch (Exception e1) {
                e1.printStackTrace();
            }


            info("__ IS ENCRYPT ? : " + crypt);

            if (!crypt){// 암호화 되어 있지 않은 경우 암호화 한다.
                custid = new String(Base64.decode(savedCustid, Base64.DEFAULT));
                loginid = new String(Base64.decode(savedLoginid, Base64.DEFAULT));

                if (StringUtil.parseInt(custid, -1) == -1){
                    custid = savedCustid;
                    loginid = savedLoginid;
                }

                try {
                    AES256Cipher aes = new AES256Cipher(getString(R.string.lpointk));
                    sp.edit().putString("CUST_ID", aes.aesEncode(custid)).putString("LOGIN_ID", aes.aesEncode(loginid)).commit();
                } catch (Exception e1) {
                    e1.printStackTrace();
                }
            }


            FormBody.Builder builder = new FormBody.Builder();
            builder.add("custid", custid);
            builder.add("loginid", loginid);
            builder.add("autoChkDtm", date);

            info("__ AUTO LOGIN PARAMS -----");
            info("__ CUST ID : " + custid);
            info("__ LOGIN ID : " + loginid);
            info("__ autoChkDtm : " + date);

            post(URL.LOGIN_AUTO.url(), builder, E4Handler.ARG1.LOGIN);
        } else {
            process();
        }
    }


    private void ssoAutoLogin() {
        // Step 1 restores a saved SSO session. Depending on the stored values, it either skips
        // straight to process() or hands the decrypted tokens to requestAutoLogin, whose reply
        // chain calls process() later.
        boolean autoLogin = getSharedPreference().getBoolean("AUTO_LOGIN", false);
        info("__ AUTO LOGIN : " + autoLogin);

        SharedPreferences sp = getSharedPreference();
        String savedRnwTkn = null;
        String savedAceTkn = null;
        String rnwTkn = null;
        String aceTkn = null;
        String date = null;

        // Automatic login runs only when AUTO_LOGIN is on and an access token is stored.
        // setSchemeData clears both when a link carried ssoTkn, which sends such launches to the
        // else branch.
        if (autoLogin && !TextUtils.isEmpty(sp.getString("ACE_TKN", null))) {
            savedRnwTkn = sp.getString("RNW_TKN", null);
            savedAceTkn = sp.getString("ACE_TKN", null);

            // Without a renewal token, the step is skipped and the chain moves on. The stored
            // values are left as they are.
            if (!TextUtils.isEmpty(savedRnwTkn))
                date = sp.getString("AUTO_DT", null);
            else {
                process();
                return;
            }


            // Tokens are normally stored AES-encrypted. crypt stays false if either decode throws.
            boolean crypt = false;
            try {
                AES256Cipher aes = new AES256Cipher(getString(R.string.lpointk));
                rnwTkn = aes.aesDecode(savedRnwTkn);
                aceTkn = aes.aesDecode(savedAceTkn);
                crypt = true;
            } catch (Exception e1) {
                Log.e("ssodev", "[IntroActivity][login] (1) >> Exception = " + e1.toString());
            }


            // Fallback for values stored as Base64: they are decoded for this request and written
            // back AES-encrypted, so the next launch takes the decrypt path.
            if (!crypt) {// 암호화 되어 있지 않은 경우 암호화 한다.
                info("__ 암호화 상태가 아님.");
                rnwTkn = new String(Base64.decode(savedRnwTkn, Base64.DEFAULT));
                aceTkn = new String(Base64.decode(savedAceTkn, Base64.DEFAULT));

                try {
                    AES256Cipher aes = new AES256Cipher(getString(R.string.lpointk));
                    sp.edit().putString("RNW_TKN", aes.aesEncode(rnwTkn)).putString("ACE_TKN", aes.aesEncode(aceTkn)).commit();
                } catch (Exception e1) {
                    Log.e("ssodev", "[IntroActivity][login] (2) >> Exception = " + e1.toString());
                }
            }
            // Hands off to the SSO task. This step's process() call comes later, from
            // SsoLoginTask's failure branch or from the LOGIN branch of handle_Network.
            requestAutoLogin(rnwTkn, date, aceTkn);
        } else {

            // Turning automatic login off also clears the saved IDs and date. The tokens stay
            // stored but are not read again while AUTO_LOGIN is false.
            final SharedPreferences.Editor sharedPreferencesEditor = getSharedPreference().edit();
            sharedPreferencesEditor.putBoolean("AUTO_LOGIN", false);
            sharedPreferencesEditor.putString("CUST_ID", null);
            sharedPreferencesEditor.putString("LOGIN_ID", null);
            sharedPreferencesEditor.putString("AUTO_DT", null);
            Log.d("ssodev", "@@@@null 6666");
            sharedPreferencesEditor.commit();
            process();
        }
    }


    private void syncData() {
        post(URL.TICKET_SYNC.url(), E4Handler.ARG1.TICKET);

    }

    // 연간회원권 동기화
    private void syncAnnulTicket() {
        // Step 2 posts to the annual sync URL. The reply lands in handle_Network as ARG1.ANNUAL,
        // whose branch calls process() in every path shown.
        info("__ 연간회원권 동기화");

        final String url = URL.TICKET_ANNUAL_SYNC.url();

        info("__ 연간회원권 동기화 URL : " + url);

        post(url, E4Handler.ARG1.ANNUAL);

    }

    /**
     * Receives every network reply of this screen. arg1 names the request that produced it, and
     * object is the parsed JSON body, or something else when the call did not yield JSON.
     */
    @Override
    protected void handle_Network(E4Handler.ARG1 arg1, E4Handler.ARG2 arg2, Object object) {

        Log.d("@@splashdev...", "Splash handle");


        info("__ ARG1 : " + arg1.name());


        // LOGIN replies come from the NEWLOGIN_AUTO request posted by SsoLoginTask. Each path in
        // this branch ends in process(), so the chain continues whether or not login works.
        if (arg1 == E4Handler.ARG1.LOGIN) {
            info("__ 자동로그인");


            // A reply that is not JSON turns automatic login off and moves on without showing a
            // message.
            if (!(object instanceof JsonObject)) {
                final SharedPreferences.Editor sharedPreferencesEditor = getSharedPreference().edit();

                sharedPreferencesEditor.putBoolean("AUTO_LOGIN", false);
                sharedPreferencesEditor.putString("CUST_ID", null);
                sharedPreferencesEditor.putString("LOGIN_ID", null);
                sharedPreferencesEditor.putString("AUTO_DT", null);
                sharedPreferencesEditor.commit();

                process();
                return;
            }

            JsonObject data = (JsonObject) object;
            StatusVO statusVO = StatusVO.newInstance(data);

            // A failed status, or message code 04 or 11, clears the saved login. The chain
            // continues only after the user closes the server's message.
            if (statusVO.isFail() || "04".equals(statusVO.getMsgCode()) || "11".equals(statusVO.getMsgCode())) {

                final SharedPreferences.Editor sharedPreferencesEditor = getSharedPreference().edit();

                sharedPreferencesEditor.putBoolean("AUTO_LOGIN", false);
                sharedPreferencesEditor.putString("CUST_ID", null);
                sharedPreferencesEditor.putString("LOGIN_ID", null);
                sharedPreferencesEditor.putString("AUTO_DT", null);
                sharedPreferencesEditor.commit();

                showAlertDialog(getString(R.string.dialog_title), statusVO.getMessage(), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                        process();
                    }
                });

            } else {
                // On success, the user object is marked logged in and stored on the application,
                // replacing the null set in onCreate.
                UserVO userVO = UserVO.newInstance(data);
                userVO.setLogin(true);

                String loginNm = userVO.getLoginNm();
                String loginId = userVO.getLoginId();
                String custId = userVO.getCustId();


                info("__ USER NAME : " + loginNm);
                info("__ USER ID : " + loginId);
                info("__ USER CUSTID : " + custId);

                getE4Application().setUser(userVO);

                Log.d("@@@splashdev...", "else if : arg1 == E4Handler.ARG1.LOGIN ...UserVO setLogin true");

                try {
                    // 응답코드 00 / 401 인 경우 저장해 둔다.
                    if (userVO.getRspC().equals("00") && userVO.getRspDtc().equals("401")) {
                        SharedPreferences.Editor editor = getSharedPreference().edit();
                        editor.putBoolean("AUTO_LOGIN_401", true);
                        editor.putString("RSPC", userVO.getRspC());
                        editor.putString("RSPDTC", userVO.getRspDtc());
                        editor.commit();
                    }
                } catch (Exception e) {
                    Log.d("@@splashdev...", "auto login >> 00 401 catch");
                }

                process();
            }
        } else {

            // For every other request, a non-JSON body leaves statusVO at its default instance.
            StatusVO statusVO = new StatusVO();

            if (object instanceof JsonObject) {
                statusVO = StatusVO.newInstance((JsonObject) object);
            }
            // Version failure marks the app offline and calls exit() after the user acknowledges
            // the network message. Nothing else in the chain runs.
            if (arg1 == E4Handler.ARG1.VERSION && (!(object instanceof JsonObject) || statusVO.isFail())) {
                info("__ VERSION EXCEPTION : " + object);
                getE4Application().setOffline(true);
                showAlertDialog(null, getString(R.string.msg_network_error), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        exit();
                    }
                });
            }else if (arg1 == E4Handler.ARG1.VERSION) {
                try {
                    info("__ VERSION RESULT : " + object);

                    JsonObject jsonObject = (JsonObject) object;

                    // PreInform becomes the notice list, and AppVerCheck supplies accessYn,
                    // updateYn and currentVer. A missing field throws into the catch below.
                    emergencyList = EmergencyNoticeVO.parseList(jsonObject.getAsJsonArray("PreInform"));

                    String access = jsonObject.getAsJsonObject("AppVerCheck").get("accessYn").getAsString();
                    String update = jsonObject.getAsJsonObject("AppVerCheck").get("updateYn").getAsString();
                    String version = jsonObject.getAsJsonObject("AppVerCheck").get("currentVer").getAsString();

                    info("__ VERSION ACCESS : " + access);
                    info("__ VERSION UPDATE : " + update);
                    info("__ VERSION CURRENT VERSION : " + version);

                    // An accessYn of "N" forces an update, while an updateYn of "Y" only offers
                    // one; both comparisons ignore case. Example: accessYn "n" with updateYn "Y"
                    // takes the forced path, because access is checked first.
                    boolean flagAccess = "N".equalsIgnoreCase(access);
                    boolean flagUpdate = "Y".equalsIgnoreCase(update);

                    getE4Application().setUpdate(flagUpdate);

                    final String title = getString(R.string.dialog_title);
                    final String yes = getString(R.string.dialog_yes);
                    final String no = getString(R.string.dialog_no);

                    if (flagAccess) {
                        // The forced path opens the market listing for this package and finishes,
                        // so there is no way past it in this launch.
                        showAlertDialog(title, getString(R.string.msg_need_update), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                String url = "market://details?id=" + getPackageName();
                                Intent intent = new Intent(Intent.ACTION_VIEW).setData(Uri.parse(url));
                                startActivity(intent);
                                finish();
                                overridePendingTransition(0, 0);
                            }
                        });
                    } else if (flagUpdate) {
                        // When the activity is already finishing, the optional update dialog is
                        // not shown and neither branch below runs.
                        if (!isFinishing()) {
                            getDialog().showConfirmDialog(title, getString(R.string.msg_update_confirm), yes, no, new DialogInterface.OnClickListener() {

                                @Override

                                public void onClick(DialogInterface dialog, int which) {
                                    // Accepting opens the market listing and closes the splash.
                                    // Declining continues with the emergency notice and then the
                                    // process chain.
                                    if (which == DialogInterface.BUTTON_POSITIVE) {
                                        String url = "market://details?id=" + getPackageName();
                                        Intent intent = new Intent(Intent.ACTION_VIEW).setData(Uri.parse(url));
                                        startActivity(intent);
                                        finish();
                                        overridePendingTransition(0, 0);
                                    } else {
                                        emergencyNotice();
                                    }
                                }

                            });
                        }
                    } else {
                        emergencyNotice();
                    }



                } catch (Exception e) {
                    // A malformed version reply skips the notice check and starts the process
                    // chain directly.
                    e.printStackTrace();
                    process();
                }
            }else if(arg1 == E4Handler.ARG1.SYNCDATA) {

            }else if (arg1 == E4Handler.ARG1.TICKET) {
                if (!(object instanceof JsonObject)) {
                    closeProgressDialog();
                    info("__ TICKET SYNC EXCEPTION : " + object);
                    process();
                    return;
                }

                try {
                    info("__ TICKET RESULT : " + object);

                    JsonObject jsonObject = (JsonObject) object;

                    JsonArray ticketingArray = jsonObject.getAsJsonArray("Ticketing");
                    JsonArray bookingArray = jsonObject.getAsJsonArray("Booking");

                    ArrayList<TicketInterface> ticketingList = TicketVO.parseList(ticketingArray);
                    ArrayList<TicketInterface> bookingList = TicketVO.parseList(bookingArray);

                    info("__ TICKET LIST : " + ticketingList);
                    info("__ BOOKING LIST : " + bookingList);

                    SQLite3Helper.getInstance(getApplicationContext()).replaceTicket(ticketingList);

                    getE4Application().setTicketList(ticketingList);
                    getE4Application().setBookingList(bookingList);

                    getE4Application().registerAlarm();

                    process();

                } catch (Exception e) {
                    e.printStackTrace();
                }

            } else if (arg1 == E4Handler.ARG1.ANNUAL) {
                // A failed annual sync closes the progress dialog and continues without touching
                // the local store.
                if (!(object instanceof JsonObject)) {
                    closeProgressDialog();
                    info("__ ANNUAL SYNC EXCEPTION : " + object);
                    process();
                    return;
                }

                JsonObject jsonObject = (JsonObject) object;
                // Parses yearMembCardList and logs each card's publish number before storing the
                // list.
                ArrayList<AnnualVO> annualList = AnnualVO.parseList(jsonObject.getAsJsonArray("yearMembCardList"));

                info("__ 연간회원권 동기화 : " + jsonObject.toString());

                for (AnnualVO annual : annualList) {
                    info("__ 연간회원권 퍼블리시번호 : " + annual.getCardPublishNo());
                }

                // Calls deleteAnnualTicket with the fixed argument "29991231", then writes the
                // fresh list through replaceAnnualTicket before advancing to the queue step.
                SQLite3Helper.getInstance(SplashActivity.this).deleteAnnualTicket("29991231");
                SQLite3Helper.getInstance(SplashActivity.this).replaceAnnualTicket(annualList);

                process();
            }
        }
    }

    @Override
    protected void handle_CustomWork(E4Handler.ARG1 arg1, E4Handler.ARG2 arg2, Object object) {
        // Only the DELAY message is handled here. It marks the minimum splash time as passed and
        // tries start().
        if (arg1 == E4Handler.ARG1.DELAY) {
            flagDelay = true;
            start();
        }
    }

    public void start() {
        // Called from both the timer message and the queue callback, and it acts only when both
        // flags are true. Example: the timer fires at one second while the login request is still
        // out, so start() does nothing; when the queue later reports success, start() sees both
        // flags and launches.
        info("__ START : " + (flagDelay && process));

        if (flagDelay && process) {
            // Marks the application as loaded, then starts the main screen from the activity
            // manager's intent in a new task and closes the splash.
            getE4Application().setLoad(true);
            Intent intent = getActivityManager().getMainIntent(this);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
            finish();
        }
    }

    @Override
    public void finish() {
        // Every finish path, including the alert buttons above, calls closeProgressDialog before
        // the activity closes.
        closeProgressDialog();
        super.finish();
    }


    /**
     * 전달 받은 scheme의 쿼리 파라미터를 저장한다.
     * ssoTkn이 있으면 기존 자동로그인 정보를 지운다.
     */
    private void setSchemeData() {

        // Runs only when the launching intent has data with a non-blank encoded query. Otherwise
        // no scheme data is stored on the application.
        Uri uri = getIntent().getData();

        if (uri != null && !StringUtil.isNullOrBlank(uri.getEncodedQuery())) {
            String queryAll = uri.getEncodedQuery();
            Set<String> queryNames = new LinkedHashSet<>();
            int start = 0;
            if (uri != null) {
                // A non-empty ssoTkn replaces the saved login: the auto-login flag, IDs, date and
                // both tokens are cleared, and the token is kept under SCHEME_TKN.
                ssoTkn = uri.getQueryParameter("ssoTkn")== null?"":uri.getQueryParameter("ssoTkn");

                if (!ssoTkn.equals("")) {

                    SharedPreferences sp = getSharedPreference();
                    final SharedPreferences.Editor sharedPreferencesEditor = sp.edit();
                    sharedPreferencesEditor.putBoolean("AUTO_LOGIN", false);
                    sharedPreferencesEditor.putString("CUST_ID", null);
                    sharedPreferencesEditor.putString("LOGIN_ID", null);
                    sharedPreferencesEditor.putString("AUTO_DT", null);
                    sharedPreferencesEditor.putString("RNW_TKN", null);
                    sharedPreferencesEditor.putString("ACE_TKN", null);
                    sharedPreferencesEditor.putString("SCHEME_TKN",ssoTkn);
                    sharedPreferencesEditor.commit();

                    Log.d("ssodev", "@@action "+!TextUtils.isEmpty(sp.getString("SCHEME_TKN", null)));
                }

            }

            // Collects each distinct parameter name in order of appearance. A name ends at its '='
            // or, when it has no value, at the next '&'. Trace for "a=1&b&c=3": the names are a, b
            // and c, and start moves 0, 4, 6, then 10, past the length of 9.
            do {
                int next = queryAll.indexOf('&', start);
                int end = (next == -1) ? queryAll.length() : next;
                int separator = queryAll.indexOf('=', start);
                if (separator > end || separator == -1) {
                    separator = end;
                }
                String name = queryAll.substring(start, separator);
                queryNames.add(Uri.decode(name));

                // Move start to the next parameter.
                start = end + 1;
            } while (start < queryAll.length());

            // The name set cannot be empty here, because a non-blank query runs the loop above at
            // least once. For a name that repeats, getQueryParameter supplies its first value.
            Iterator<String> keys = queryNames.iterator();

            Map<String, String> map = new HashMap<>();
            do {
                String key = keys.next();
                String value = uri.getQueryParameter(key);
                map.put(key, value);
            }
            while (keys.hasNext());

            // The name-to-value map is stored on the application. The early-exit check in onCreate
            // reads it back for its log.
            getE4Application().setSchemeData(map);
            info("__ SCHEME DATA : " + map.toString());
        }



    }

    /**
     * Refreshes the OAuthLogin access token on a background thread. Only whether a token came back
     * is logged, and nothing in the launch chain waits for this task.
     */
    private class RefreshTokenTask extends AsyncTask<Void, Void, Void> {

        @Override
        protected Void doInBackground(Void... arg0) {
            OAuthLogin oal = OAuthLogin.getInstance();
            String at = oal.refreshAccessToken(getApplicationContext());
            info("__ REFRESH TOKEN : " + !TextUtils.isEmpty(at));
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
        }

    }

    private void push() {

    }
    /**
     * Stores the renewal token and registration time in fields, then builds SsoAppLibrary with the
     * SSO host, access token, callback scheme and language and starts SsoLoginTask. An exception
     * during setup is only logged.
     */
    public void requestAutoLogin(String rnwTkn, String autoLgnRgDtti, String aceTkn){

        try {
            this.rnwTkn = rnwTkn;
            this.autoLgnRgDtti = autoLgnRgDtti;
            mSsoAppLibrary = new SsoAppLibrary(this, URL.ssoHost(), "YOUR_SSO_APP_ID", aceTkn, appScheme+"://", language);
            new SsoLoginTask().execute();

        } catch (Exception e) {
            Log.d("ssoAutoLogin", e.getMessage());
        }
    }


    /**
     * Calls the SSO auto-login endpoint off the main thread, then on the main thread turns the
     * result map into the form posted to NEWLOGIN_AUTO.
     */
    private class SsoLoginTask extends AsyncTask<Void, Void, Map<String, Object>> {


        @Override
        protected Map<String, Object> doInBackground(Void... params) {
            Map<String, Object> paramMap = new HashMap<String, Object>();
            paramMap.put("rnwTkn", rnwTkn);
            paramMap.put("autoLgnRgDtti", autoLgnRgDtti);
            // Sends the renewal token and registration time held in the outer fields. The returned
            // map is handed to onPostExecute.
            return mSsoAppLibrary.callSsoLogin(URL.SSOAUTOLOGIN.ssoUrl(), paramMap, "1", "");
        }


        @Override
        protected void onPostExecute(Map<String, Object> result) {

            // Recovers CUST_ID and LOGIN_ID the same way ssoAutoLogin recovers the tokens: AES
            // decrypt first, Base64 as the fallback.
            SharedPreferences sp = getSharedPreference();
            String savedCustid = sp.getString("CUST_ID", null);
            String savedLoginid = sp.getString("LOGIN_ID", null);
            String custid = null;
            String loginid = null;

            boolean crypt = false;
            try {
                AES256Cipher aes = new AES256Cipher(getString(R.string.lpointk));
                custid = aes.aesDecode(savedCustid);
                loginid = aes.aesDecode(savedLoginid);
                crypt = true;
            } catch (Exception e1) {
                Log.e("ssodev", "[IntroActivity][login] (1) >> Exception = " + e1.toString());
            }
            info("__ ENC CID : " + custid);
            info("__ IS ENC ? : " + crypt);

            if (!crypt){// 암호화 되어 있지 않은 경우 암호화 한다.
                info("__ 암호화 상태가 아님.");
                custid = new String(Base64.decode(savedCustid, Base64.DEFAULT));
                loginid = new String(Base64.decode(savedLoginid, Base64.DEFAULT));
                info("__ ENC CID 2 : " + custid);
                info("__ ENC CID 2 : " + StringUtil.parseInt(custid, -1));
                // If the Base64 result does not parse as an integer (parseInt falls back to -1),
                // the stored strings are used as they are. Either way, the pair is written back
                // encrypted.
                if (StringUtil.parseInt(custid, -1) == -1){
                    custid = savedCustid;
                    loginid = savedLoginid;
                }

                try {
                    AES256Cipher aes = new AES256Cipher(getString(R.string.lpointk));
                    sp.edit().putString("CUST_ID", aes.aesEncode(custid)).putString("LOGIN_ID", aes.aesEncode(loginid)).commit();
                } catch (Exception e1) {
                    Log.e("ssodev", "[IntroActivity][login] (2) >> Exception = " + e1.toString());
                }
            }



            // Keeps four values of the result on the activity, with missing entries stored as "".
            rspDtc = result.get("rspDtc") == null ? "" : (String) result.get("rspDtc");
            ssoTkn = result.get("ssoTkn") == null ? "" : (String) result.get("ssoTkn");
            onlCstTpC = result.get("onlCstTpC") == null ? "" : (String) result.get("onlCstTpC");
            frnYn = result.get("frnYn") == null ? "" : (String) result.get("frnYn");


            FormBody.Builder builder = new FormBody.Builder();
            try {
                builder.add("custid", custid);
                builder.add("loginid", loginid);
                builder.add("autoChkDtm", autoLgnRgDtti);


                // Each SSO result field is sent as a string, and a missing entry is sent as "". An
                // exception while building the form is logged and does not stop the branch below.
                builder.add("ssoTkn", result.get("ssoTkn") == null ? "" : (String) result.get("ssoTkn"));
                builder.add("acesTkn", result.get("acesTkn") == null ? "" : (String) result.get("acesTkn"));
                builder.add("rnwTkn", result.get("rnwTkn") == null ? "" : (String) result.get("rnwTkn"));
                builder.add("reJoinImpDv", result.get("reJoinImpDv") == null ? "" : (String) result.get("reJoinImpDv"));
                builder.add("reJoinImpRson", result.get("reJoinImpRson") == null ? "" : (String) result.get("reJoinImpRson"));
                builder.add("onlCstTpC", result.get("onlCstTpC") == null ? "" : (String) result.get("onlCstTpC"));
                builder.add("ageDc", result.get("ageDc") == null ? "" : (String) result.get("ageDc"));
                builder.add("frnYn", result.get("frnYn") == null ? "" : (String) result.get("frnYn"));
                builder.add("rspC", result.get("rspC") == null ? "" : (String) result.get("rspC"));
                builder.add("rspDtc", result.get("rspDtc") == null ? "" : (String) result.get("rspDtc"));
                builder.add("rspClac", result.get("rspClac") == null ? "" : (String) result.get("rspClac"));
                builder.add("rspMsgCn", result.get("rspMsgCn") == null ? "" : (String) result.get("rspMsgCn"));


            }
            catch(Exception e) {
                Log.d("ssoAutoLoginTask", e.getMessage());
            }



            // An rspC of "00" posts the form, and the reply returns as ARG1.LOGIN, whose branch
            // calls process(). Any other code, including a missing one, turns auto-login off,
            // clears the IDs, date and SCHEME_TKN, and continues the chain.
            if(TextUtils.equals((String) result.get("rspC"), "00")) {
                post(URL.NEWLOGIN_AUTO.url(), builder, E4Handler.ARG1.LOGIN);
            }else{
                final SharedPreferences.Editor sharedPreferencesEditor = getSharedPreference().edit();

                sharedPreferencesEditor.putBoolean("AUTO_LOGIN", false);
                sharedPreferencesEditor.putString("CUST_ID", null);
                sharedPreferencesEditor.putString("LOGIN_ID", null);
                sharedPreferencesEditor.putString("AUTO_DT", null);
                sharedPreferencesEditor.putString("SCHEME_TKN",null);
                Log.d("ssodev", "@@@@null 44444");
                sharedPreferencesEditor.commit();

                process();


            }
        }
    }


}
