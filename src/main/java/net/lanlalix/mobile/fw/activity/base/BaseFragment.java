package net.lanlalix.mobile.fw.activity.base;

import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Message;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.google.gson.JsonObject;
import com.lorroza.ims.SsoAppLibrary;
import com.welrenia.ticket.fw.R;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import net.lanlalix.mobile.fw.common.E4Application;
import net.lanlalix.mobile.fw.common.URL;
import net.lanlalix.mobile.fw.handler.E4Handler;
import net.lanlalix.mobile.fw.handler.E4ResponseCallback;
import net.lanlalix.mobile.fw.util.AES256Cipher;
import net.lanlalix.mobile.fw.util.Dialog;
import net.lanlalix.mobile.fw.util.ELog;
import net.lanlalix.mobile.fw.util.StringUtil;

import okhttp3.Call;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

/**
 * Base fragment. onCreate sets the locale, handler, dialog, HTTP client and app scheme. Handler
 * messages are routed to handle_Network or handle_CustomWork.
 */
public abstract class BaseFragment extends Fragment implements E4MessageListener {

    protected BaseActivity activity;
    private E4Handler handler;
    protected Dialog dialog;
    /**
     * msg.what, arg1 and arg2 are used as indexes into these arrays, so senders must pass enum
     * ordinals.
     */
    private E4Handler.WHAT[] what = E4Handler.WHAT.values();
    private E4Handler.ARG1[] arg1 = E4Handler.ARG1.values();
    private E4Handler.ARG2[] arg2 = E4Handler.ARG2.values();

    //SSO START
    private SsoAppLibrary mSsoAppLibrary;
    public OkHttpClient client;
    private String changeInfo = ""; //API 호출에 따른 SSO 애플리케이션 화면 호출
    private String language ="ko";
    private String mUrl = "";
    private String appScheme = "";
    /**
     * sso 사용
     * **/
    public void ssoCallscreen(String changeInfo) {
        // Reads ACE_TKN from the default preferences. If AES256Cipher decodes it, that result is
        // used. Otherwise the value is Base64-decoded, and the decoded value is written back
        // AES-encoded with commit().
        SharedPreferences prefs = getSharedPreference();
        String aceTkn = prefs.getString("ACE_TKN", null);

        this.changeInfo = changeInfo;

        AES256Cipher lcipher = null;
        boolean f_encrypt = false;
        String decAceTkn = null;
        // A null or empty token leaves decAceTkn null, and the SSO library receives null.
        if (!TextUtils.isEmpty(aceTkn)) {
            try {
                lcipher = new AES256Cipher(getString(R.string.lpointk));
                decAceTkn = lcipher.aesDecode(aceTkn);
                f_encrypt = true;
            } catch (Exception e1) {
                Log.e("jdoe01", "[IntroActivity][login] (1) >> Exception = " + e1.toString());
            }
            if (!f_encrypt) {
                // try (1) failed, then, try to the old decryption.
                info("__ 암호화 상태가 아님.");
                decAceTkn = new String(Base64.decode(aceTkn, Base64.DEFAULT));

                try {
                    lcipher = new AES256Cipher(getString(R.string.lpointk));
                    prefs.edit().putString("ACE_TKN", lcipher.aesEncode(decAceTkn)).commit();
                } catch (Exception e1) {
                    Log.e("jdoe01", "[IntroActivity][login] (2) >> Exception = " + e1.toString());
                }
            }
        }

        Log.d("@@@@@ssoCallscreen", " aceTkn present: " + !TextUtils.isEmpty(aceTkn) + " // decAceTkn present: " + !TextUtils.isEmpty(decAceTkn));
        //SSO 애플리케이션 인터페이스 클래스 객체생성(파라미터 전달포함)
        mSsoAppLibrary = new SsoAppLibrary(getActivity(),URL.ssoHost(),"SSO_CLIENT_ID",decAceTkn,appScheme+"://",language);
        // callScreen runs on a background thread in ChangeCallScreen, not on the UI thread.
        new ChangeCallScreen().execute();
    }
    private class ChangeCallScreen extends AsyncTask<Void, Void, Map<String, Object>> {

        @Override
        protected Map<String, Object> doInBackground(Void... params) {

            Map<String, Object> mParmMap = new HashMap<String, Object>();
            // Only the two known SSO screen URLs pass through; any other changeInfo sends an empty
            // URL.
            if(changeInfo.equals(URL.CHANGEINFO.ssoUrl())){//회원정보 변경 화면 요청시
                mUrl = URL.CHANGEINFO.ssoUrl();
            }else if(changeInfo.equals(URL.CHANGEPWD.ssoUrl())){//비밀번호 변경요청 알림 화면 요청시
                mUrl = URL.CHANGEPWD.ssoUrl();
            }else{
                mUrl = "";
            }

            //SSO 애플리케이션 interface 해당 API 호출
            return mSsoAppLibrary.callScreen(mUrl, mParmMap, "");
        }

        @Override
        protected void onPostExecute(Map<String, Object> rspMap) {


            // Missing keys become empty strings. A null map or a non-String value throws, which
            // ends in the catch and is only logged.
            FormBody.Builder formBuilder = new FormBody.Builder();

            try {

                //SSO sso 애플리케이션 응답 결과값 할당
                formBuilder.add("rspC", (rspMap.get("rspC") == null ) ? "" : (String) rspMap.get("rspC") 	);
                formBuilder.add("rspDtc", (rspMap.get("rspDtc") == null ) ? "" : (String) rspMap.get("rspDtc") 	);
                formBuilder.add("rspClac", (rspMap.get("rspClac") == null ) ? "" : (String) rspMap.get("rspClac")	);
                formBuilder.add("rspMsgCn",( rspMap.get("rspMsgCn") == null ) ? "" : (String) rspMap.get("rspMsgCn"));

            } catch (Exception e) {
                Log.d("ssoCallScreenTask",e.getMessage());
            }
        }
    }
    //SSO END

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The locale is applied before super.onCreate. LANGUAGE defaults to "ko" when unset.
        String languageToLoad  = getSharedPreference().getString("LANGUAGE", "ko");
        setLocale(languageToLoad);
        super.onCreate(savedInstanceState);
        // The host activity must be a BaseActivity, or this cast throws.
        activity = (BaseActivity)getActivity();
        client = getE4Application().getOkHttpClient();
        // 핸들러에 대한 초기화
        init_handler();

        // 다이얼로그에 대한 초기화
        init_dialog();

        // Maps the app division code to a URL scheme; any other code leaves appScheme empty.
        switch(getString(R.string.cd_app_div)){
            case "ZM200003": appScheme = "example-mtaqa"; break;
            case "ZM200004": appScheme = "example-mtwta"; break;
            case "ZM200005": appScheme = "example-mtsky"; break;
            case "ZM200006": appScheme = "example-mtkids"; break;
        }
    }

    /**
     * 다이얼로그 초기화
     * 다이얼로그 메시지를 표시하기 위한 Dialog 인스턴스 셋팅
     */
    private void init_dialog() {
        // The dialog comes from the host activity, so init_handler order does not matter but
        // activity must already be set.
        dialog = activity.getDialog();
    }

    /**
     * 다이얼로그 객체 반환
     * @return Dialog
     */
    public Dialog getDialog() {
        return dialog;
    }

    /**
     * 진행상황 나타냄
     */
    public void showProgressDialog(){
        dialog.showProgressDialog();
    }

    /**
     * 진행상황 감춤
     */
    public void closeProgressDialog(){
        dialog.closeProgressDialog();
    }

    /**
     * 간단한 AlertDialog를 표시함
     * 확인 버튼 클릭이 필요
     * 다이얼로그의 타이틀은 dialog_title로 표시
     * @param content 표시할 내용 문자열
     */
    public void showAlertDialog(String content){
        // Skips when the host is finishing. getActivity() is used directly, so the fragment must
        // be attached.
        if(getActivity().isFinishing())
            return;

        if(dialog != null)
            dialog.showAlertDialog(getActivity().getString(R.string.dialog_title), content);
    }

    /**
     * 간단한 AlertDialog를 표시함
     * 확인 버튼 클릭이 필요
     * @param title 타이틀 제목
     * @param content 표시할 내용 문자열
     */
    public void showAlertDialog(String title, String content){
        if(getActivity().isFinishing())
            return;

        if(dialog != null)
            dialog.showAlertDialog(title, content);
    }

    /**
     * 간단한 AlertDialog를 표시함
     * 확인 버튼 클릭이 필요
     * 다이얼로그의 타이틀은 dialog_title
     * @param content 표시할 내용 문자열
     * @param onClickOK 확인버튼 클릭 리스너
     */
    public void showAlertDialog(String content, DialogInterface.OnClickListener onClickOK){
        showAlertDialog(getString(R.string.dialog_title), content, onClickOK);
    }

    /**
     * 간단한 AlertDialog를 표시함
     * 확인 버튼 클릭이 필요
     * @param title 타이틀 제목
     * @param content 표시할 내용 문자열
     * @param onClickOK 확인버튼 클릭 리스너
     */
    public void showAlertDialog(String title, String content, DialogInterface.OnClickListener onClickOK){
        // Unlike the other overloads, this one does not check isFinishing.
        if (dialog != null)
            dialog.showAlertDialog(title, content, onClickOK);
    }

    /**
     * 확인, 취소 버튼이 있는 AlertDialog 표시
     * 확인 버튼 arg1은 ARG1.DIALOG_CONFIRM으로 설정
     * @param title 타이틀 제목
     * @param content 내용
     */
    public void showConfirmDialog(String title, String content){
        if(getActivity().isFinishing())
            return;

        Dialog dialog = getDialog();
        if(dialog != null)
            dialog.showConfirmDialog(title, content, E4Handler.ARG1.DIALOG_CONFIRM);
    }

    /**
     * 확인, 취소 버튼이 있는 AlertDialog 표시
     * @param title 타이틀 제목
     * @param content 내용
     * @param onClickOK 확인버튼 클릭 리스너
     */
    public void showConfirmDialog(String title, String content, DialogInterface.OnClickListener onClickOK){
        if(getActivity().isFinishing())
            return;

        Dialog dialog = getDialog();
        if(dialog != null)
            dialog.showConfirmDialog(title, content, onClickOK);
    }

    /**
     * 핸들러 반환
     * 핸들러가 아직 초기화되지 않은 경우 새로 생성한다.
     * @return Handler 핸들러
     */
    public E4Handler getHandler(){
        // init handler가 호출됐는지 체크
        if(handler == null){
            handler = new E4Handler(this);
        }
        return handler;
    }

    /**
     * 핸들러 초기화
     * E4MessageListener 를 구현한 리스너 객체를 핸들러에 설정
     * onCreate 메서드에서 호출
     */
    protected void init_handler(){
        handler = new E4Handler(this);
    }

    /**
     * 핸들러 콜백 메서드
     * handle_Network 혹은 handle_CustomWork 를 호출해준다.
     */
    @Override
    public void onMessage(Message msg) {
        // Only NETWORK and CUSTOM_WORK are handled; other WHAT values are ignored.
        switch(what[msg.what]){
            case NETWORK:
                // CUSTOM WORK가 아닌 결과에서는 결과가 JsonObject 여야 한다.
                // JsonObject가 아니면 실패로 처리한다.
                if(!(msg.obj instanceof JsonObject))
                    msg.arg2 = E4Handler.ARG2.FAIL.ordinal();
                // A NETWORK result that is not a JsonObject is forced to FAIL first, so
                // handle_Network never gets a non-FAIL result without a JsonObject.
                handle_Network(arg1[msg.arg1], arg2[msg.arg2], msg.obj);
                break;
            case CUSTOM_WORK:
                handle_CustomWork(arg1[msg.arg1], arg2[msg.arg2], msg.obj);
                break;
        }
    }

    /**
     * 사용자 정의 작업 결과 콜백
     * @param arg1 식별자
     * @param arg2 식별자
     * @param obj 오브젝트 or null
     */
    protected void handle_CustomWork(E4Handler.ARG1 arg1, E4Handler.ARG2 arg2, Object obj){
        // 구현체에서 구성
    }

    /**
     * callback method, called when a asynchronous work completely
     * response data is could be obj or string
     * @param arg1 식별자
     * @param arg2 식별자
     * @param obj 오브젝트
     */
    protected void handle_Network(E4Handler.ARG1 arg1, E4Handler.ARG2 arg2, Object obj) {
        // 구현체에서 구성
    }

    /**
     * Sends asynchronously. The response comes back through the handler tagged with the given
     * ARG1, and the returned Call can be cancelled.
     */
    public Call post(String url, FormBody.Builder formDataBuilder ,final E4Handler.ARG1 cmd){
        RequestBody formBody = formDataBuilder.build();
        okhttp3.Request request  = new Request.Builder().url(url).post(formBody).build();

        okhttp3.Call call = client.newCall(request);
        call.enqueue(new E4ResponseCallback(getHandler(), cmd));
        return call;
    }

    public Call post(String url, final E4Handler.ARG1 cmd) {
        // Sends an empty JSON string body, not an empty form.
        return post(url, "", cmd);
    }


    public Call post(String url, JsonObject jsonObject, final E4Handler.ARG1 cmd) {
        return post(url, jsonObject.toString(), cmd);
    }

    /**
     * A null body is sent as an empty string with the BaseActivity.JSON media type.
     */
    public Call post(String url, String jsonString, final E4Handler.ARG1 cmd){
        if(jsonString == null)
            jsonString = "";

        RequestBody requestBody = RequestBody.create(BaseActivity.JSON, jsonString);
        okhttp3.Request request  = new Request.Builder().url(url).post(requestBody).build();
        okhttp3.Call call = client.newCall(request);
        call.enqueue(new E4ResponseCallback(getHandler(), cmd));

        return call;
    }

    /**
     * call get method with url, and callback when it received
     * @param url
     * @param cmd
     * @return
     */
    public Call get(String url, final E4Handler.ARG1 cmd) {
        okhttp3.Request request  = new Request.Builder().url(url).get().build();
        okhttp3.Call call = client.newCall(request);
        call.enqueue(new E4ResponseCallback(getHandler(), cmd));
        return call;
    }

    /**
     * E4Application 인스턴스를 반환
     * @return E4Application
     */
    public E4Application getE4Application() {
        return E4Application.getCurrentApplication();
    }

    protected void debug(String format, Object... args){
        ELog.debug(getClass().getSimpleName(), String.format(format, args));
    }

    protected void debug(String msg){
        ELog.debug(getClass().getSimpleName(), msg);
    }

    protected void info(String msg){
        ELog.info(getClass().getSimpleName(), msg);
    }

    protected void warning(String msg){
        ELog.w(getClass().getSimpleName(), msg);
    }

    protected void warning(String msg, Throwable e){
        ELog.w(getClass().getSimpleName(), msg, e);
    }

    protected void error(String msg){
        ELog.error(getClass().getSimpleName(),msg);
    }

    protected void error(String msg, Throwable e){
        ELog.error(getClass().getSimpleName(),msg, e);
    }

    protected void toastDebug(String message){
    }

    public void toast(String message){
        Toast.makeText(getActivity(), message,Toast.LENGTH_SHORT).show();
    }

    /**
     * ACE_TKN and LANGUAGE live in these default preferences of the host activity.
     */
    public SharedPreferences getSharedPreference(){
        return PreferenceManager.getDefaultSharedPreferences(getActivity());
    }

    public BaseActivity getBaseActivity(){
        return activity;
    }

    /**
     * 네트워크 에러 다이얼로그 출력
     * @param msg 네트워크 에러 대신 출력할 메시지 문자열
     */
    protected void networkErrorDialog(String msg) {
        String error_msg;

        if (StringUtil.isNullOrBlank(msg))
            error_msg = getString(R.string.msg_network_error);
        else
            error_msg = msg;

        showAlertDialog(error_msg);
    }

    /**
     * 앱 다국어 구현을 위해 언어코드를 통해 base 언어 변경
     * @param lang 변경하고자 하는 언어코드
     */
    public void setLocale(String lang) {
        // Changes the process-wide default locale as well as the base context resources. Only
        // locale is set on the new Configuration.
        Context context = getActivity().getBaseContext();
        Locale locale = new Locale(lang);
        Locale.setDefault(locale);
        Configuration config = new android.content.res.Configuration();
        config.locale = locale;
        context.getResources().updateConfiguration(config, context.getResources().getDisplayMetrics());
    }

    /**
     * 현재 앱 언어코드 가져오기
     * @return 현재 언어의 언어코드
     */
    public String getLanguageCode() {
        Resources res = getResources();
        Configuration conf = res.getConfiguration();
        // Reads the fragment's current resources, so it reflects the last setLocale.
        return conf.locale.getLanguage();
    }
}
