/*
 * Serves as the common base for the app's screens. It applies the saved UI language and portrait
 * orientation before the view is built, and routes handler messages and OkHttp results back to
 * subclass hooks. It also drives the single sign-on flows: each entry point stores its inputs in
 * fields, builds a fresh SsoAppLibrary and starts an AsyncTask. Each task calls the library in
 * doInBackground and, in onPostExecute, copies the reply into shared response fields and usually
 * posts to the app server with an ARG1 command that tells handle_Network which request answered.
 * Saved customer id, login id and access token values are read AES-first with a Base64 fallback
 * and written back encrypted.
 */
package net.lanlalix.mobile.fw.activity.base;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Message;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.FragmentActivity;

import com.google.gson.JsonObject;
import com.lorroza.ims.SsoAppLibrary;
import com.welrenia.ticket.fw.R;
import com.welrenia.ticket.fw.main.fragment.MenuFragment;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import net.lanlalix.mobile.fw.common.ActivityManager;
import net.lanlalix.mobile.fw.common.E4Application;
import net.lanlalix.mobile.fw.common.URL;
import net.lanlalix.mobile.fw.handler.E4Handler;
import net.lanlalix.mobile.fw.handler.E4Handler.ARG1;
import net.lanlalix.mobile.fw.handler.E4ResponseCallback;
import net.lanlalix.mobile.fw.util.AES256Cipher;
import net.lanlalix.mobile.fw.util.Dialog;
import net.lanlalix.mobile.fw.util.ELog;
import net.lanlalix.mobile.fw.util.StringUtil;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

/**
 * Subclasses receive results by overriding handle_Network and handle_CustomWork; the handler
 * created in onCreate is registered with the application each time the activity resumes.
 */
public abstract class BaseActivity extends FragmentActivity implements E4MessageListener
{

  protected DrawerLayout drawerLayout;
  protected MenuFragment menuFragment;
  
  
  /**
   * Content type for the String and JsonObject post overloads; the form overloads send
   * form-encoded bodies instead.
   */
  public final static MediaType JSON = MediaType.parse("application/json;charset=utf-8");
  protected boolean error = false;
  /**
   * Taken from the application in onCreate, so every screen shares one OkHttp client; it is null
   * until onCreate runs.
   */
  public OkHttpClient client;
  /**
   * Built in onCreate around the handler and set to null by finish(), so callers after finish must
   * expect null.
   */
  protected Dialog dialog;
  
  /**
   * Replaced by each SSO entry point just before its task starts; the task's doInBackground uses
   * whatever instance the field holds when it runs.
   */
  private SsoAppLibrary mSsoAppLibrary ;
  /**
   * Response fields copied from the latest SSO reply by the tasks' onPostExecute and read by later
   * steps such as CallScreen and SsoMemberInfo.
   */
  private String ssoTkn, acesTkn, rnwTkn, reJoinImpDv, reJoinImpRson, onlCstTpC, ageDc, frnYn, rspC, rspDtc, rspClac, rspMsgCn;
  /**
   * copTkn and copAccDc come from socialLogin or the four-argument ssoCallscreen, callScreenRspC
   * and callScreenRspDtc choose the screen in CallScreen, and schemeTkn is read by TokenLoginTask.
   */
  private String copTkn = "", copAccDc = "", copAdInf, callScreenRspC, callScreenRspDtc, schemeTkn, autoLgnRgDtti;

  /**
   * mId and mPwd carry ssoLogin's input to LoginTask, changeInfo carries ssoCallscreen's input to
   * ChangeCallScreen, and language and appScheme are fixed in onCreate and passed to every
   * SsoAppLibrary.
   */
  private String mId = "",mPwd = "",mUrl = "", language = "ko", changeInfo = "", appScheme = "";



  @Override
  protected void onCreate(@Nullable final Bundle savedInstanceState)
  {
    // The saved language is applied before super.onCreate so resources loaded while the screen is
    // created already use it; with nothing saved it falls back to "ko".
    String lang = getSharedPreference().getString("LANGUAGE", "ko");
    setLocale(lang);
    super.onCreate(savedInstanceState);
    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    client = ((E4Application)this.getApplication()).getOkHttpClient();
    // The handler must exist before init_dialog, because the Dialog is built from the handler
    // field and would otherwise receive null.
    init_handler();
    init_dialog();
    // Registered so exit() can finish every open screen; onDestroy removes it again.
    this.getE4Application().getActivityList().add(this);


    // Read after setLocale, so this reflects the saved language; it is then mapped to the code the
    // SSO library receives, for example "zh" becomes "zh_cn".
    language = getResources().getConfiguration().locale.getLanguage();

    if(language.equals("zh")) language = "zh_cn";  //중국어
    else if (language.equals("jp")) language = "ja";  //일본어

    // Picks the URL scheme from the build's app code; for an unlisted code appScheme stays "" and
    // the scheme given to SsoAppLibrary is just "://".
    switch (getString(R.string.cd_app_div)){

      case "ZM200003":
        appScheme = "ticketapp-mtaqa";

        break;
      case "ZM200004":
        appScheme = "ticketapp-mtwta";

        break;
      case "ZM200005":
        appScheme = "ticketapp-mtsky";

        break;
      case "ZM200006":
        appScheme = "ticketapp-mtkids";
        break;
    }

  }


  /**
   * Does nothing offline or when the layout has no dl_menu drawer; an existing menuFragment is
   * reused, so a second call only re-attaches it to fl_menu.
   */
  protected void initMenu(){
    if(getE4Application().isOffline()) return;
    info("__ MENU 생성");
    drawerLayout = findView(R.id.dl_menu);
    if(drawerLayout == null) return;
    if (menuFragment == null) menuFragment = MenuFragment.create();
    getSupportFragmentManager().beginTransaction().replace(R.id.fl_menu, menuFragment).commit();
  }

  /**
   * Does nothing when initMenu found no drawer in the layout.
   */
  public void openMenu(){
    if(drawerLayout == null) return;
    else drawerLayout.openDrawer(findView(R.id.fl_menu));
  }

  public void closeMenu(){
    if(drawerLayout == null) return;
    else drawerLayout.closeDrawers();
  }

  /**
   * Refreshes both the menu and the main activity, and does nothing if initMenu never created the
   * menu fragment.
   */
  public void refreshMenu(){
    if (menuFragment == null) return;
    menuFragment.refresh();
    getE4Application().getMainActivity().refresh();
  }

  private void init_dialog(){
    dialog = new Dialog(BaseActivity.this, handler);
  }
  
  public Dialog getDialog() {
    return dialog;
  }

  
  public void showProgressDialog(){
    dialog.showProgressDialog();
  }
  /**
   * Skipped once finishing: finish() calls this before dropping the dialog, and afterwards
   * isFinishing() is true, so the null field is never reached here.
   */
  public void closeProgressDialog(){
    if (!isFinishing()) dialog.closeProgressDialog();
  }

  /**
   * Every show method returns early while finishing and checks for null because finish() drops the
   * dialog; this overload uses the dialog_title string as the title.
   */
  public void showAlertDialog(final String msg){
    if (isFinishing()) return;

    Dialog dialog = getDialog();
    if (dialog != null) dialog.showAlertDialog(getString(R.string.dialog_title), msg);
  }

  public void showAlertDialog(final String title, final String msg){
    if (isFinishing()) return;

    Dialog dialog = getDialog();
    if (dialog != null) dialog.showAlertDialog(title, msg);
  }
  
  public void showAlertDialog(final String title, final String msg, @NonNull final DialogInterface.OnClickListener listener){
    if (isFinishing()) return;

    Dialog dialog = getDialog();
    if (dialog != null) dialog.showAlertDialog(title, msg, listener);
  }
  
  public void showConfirmDialog(final String title, final String msg){
    if (isFinishing()) return;
    
    Dialog dialog = getDialog();
    // Without a listener the DIALOG_CONFIRM command is handed to the Dialog, which was built with
    // this activity's handler.
    if (dialog != null) dialog.showConfirmDialog(title, msg, E4Handler.ARG1.DIALOG_CONFIRM);
  }
  
  public void showConfirmDialog(final String title, final String msg, @NonNull final DialogInterface.OnClickListener okListener){
    if (isFinishing()) return;

    Dialog dialog = getDialog();
    if (dialog != null) dialog.showConfirmDialog(title, msg, okListener);
  }

  /**
   * Creates the handler lazily, so the post and get calls still have one if init_handler was
   * overridden or has not run yet.
   */
  public E4Handler getHandler() {
    if (handler == null) handler = new E4Handler(this);
    return handler;
  }

  /**
   * Overridable; onCreate calls it before init_dialog.
   */
  protected void init_handler(){
    handler = new E4Handler(this);
  }

  private E4Handler handler;
  /**
   * Maps the raw ints back to enums through the cached values() arrays, so msg.what, arg1 and arg2
   * must be valid ordinals or the lookup throws ArrayIndexOutOfBoundsException.
   */
  @Override
  public void onMessage(Message msg) {
    switch(what[msg.what]){
      case NETWORK:
        // A network reply whose payload is not a JsonObject is turned into FAIL before dispatch,
        // so any non-FAIL result reaching handle_Network carries a JsonObject.
        if (!(msg.obj instanceof JsonObject)) msg.arg2 = E4Handler.ARG2.FAIL.ordinal();
        handle_Network(arg1[msg.arg1], arg2[msg.arg2], msg.obj);
        break;
      case CUSTOM_WORK:
        handle_CustomWork(arg1[msg.arg1], arg2[msg.arg2], msg.obj);
        break;
      default:
        break;
    }
  }

  /**
   * Empty hooks for subclasses; cmd is the ARG1 given to the post or get call, so one override can
   * tell apart, for example, LOGIN, LOGIN_FAIL and LOGOUT replies.
   */
  protected void handle_Network(E4Handler.ARG1 cmd, E4Handler.ARG2 result, Object obj) {}
  protected void handle_CustomWork(E4Handler.ARG1 cmd, E4Handler.ARG2 result, Object obj) {}

  protected void toastDebug(String msg){}


    /**
     * Sends an empty JSON body: "" is a String, so this resolves to the String overload rather
     * than a form one.
     */
    public Call post(String url, @NonNull ARG1 cmd)
  {
    return post(url, "", cmd);
  }

  /**
   * The reply goes through E4ResponseCallback to this activity's handler tagged with cmd; the
   * returned Call can be used to cancel the request.
   */
  public Call post(String url, FormBody.Builder bodyBuilder, @NonNull ARG1 cmd)
  {
    Call call;
    FormBody body = bodyBuilder.build();
    Request request = new Request.Builder().url(url).post(body).build();
    call  = client.newCall(request);
    call.enqueue(new E4ResponseCallback(getHandler(), cmd));
    return call;
  }

  /**
   * Copies every map entry into the form body in the map's key iteration order.
   */
  public Call post(String url, Map<String, String> bodyMap, @NonNull ARG1 cmd)
  {
    Call call;
    FormBody.Builder builder = new FormBody.Builder();
    for (String k : bodyMap.keySet()){
      builder.add(k, bodyMap.get(k));
    }
    FormBody body = builder.build();
    Request request = new Request.Builder().url(url).post(body).build();
    call  = client.newCall(request);
    call.enqueue(new E4ResponseCallback(getHandler(), cmd));
    return call;
  }

  /**
   * Bypasses the handler: OkHttp invokes callback on its own worker thread, not the main thread.
   */
  public Call post(String url, FormBody.Builder bodyBuilder, @NonNull Callback callback)
  {
    Call call;
    FormBody body = bodyBuilder.build();
    Request request = new Request.Builder().url(url).post(body).build();
    call  = client.newCall(request);
    call.enqueue(callback);
    return call;
  }


  /**
   * Serializes the object with toString and sends it as the JSON body.
   */
  public Call post(String url, JsonObject bodyJson, @NonNull ARG1 cmd)
  {
    return post(url, bodyJson.toString(), cmd);
  }
  
  public Call post(String url, String bodyJsonString, @NonNull ARG1 cmd)
  {
    Call call;
    // A null string is sent as an empty body rather than failing.
    String content = bodyJsonString == null ? "" : bodyJsonString;
    RequestBody body = RequestBody.create(JSON, content);
    Request request = new Request.Builder().url(url).post(body).build();
    call = client.newCall(request);
    call.enqueue(new E4ResponseCallback(getHandler(), cmd));
    return call;
  }

  /**
   * Same delivery as the post overloads, as a GET without a body.
   */
  public Call get(String url, @NonNull ARG1 cmd)
  {
    Call call;
    Request request = new Request.Builder().url(url).get().build();
    call = client.newCall(request);
    call.enqueue(new E4ResponseCallback(getHandler(), cmd));
    return call;
  }

  /**
   * Cached once per activity so onMessage does not rebuild the arrays for each message; index i
   * holds the constant whose ordinal is i.
   */
  private E4Handler.WHAT[] what = E4Handler.WHAT.values();
  private E4Handler.ARG1 [] arg1 = E4Handler.ARG1.values();
  private E4Handler.ARG2 [] arg2 = E4Handler.ARG2.values();


  /**
   * The type is unchecked, so a wrong target type fails with ClassCastException where the result
   * is assigned.
   */
  public final <E extends View> E findView(int id) {
    return findViewById(id);
  }

  /**
   * Unchecked like findView; a wrong TextView subtype fails where the result is assigned.
   */
  public final <E extends TextView> E findTextView(int id) {
    return findViewById(id);
  }

  public E4Application getE4Application() {
    return ((E4Application)getApplication());
  }

  /**
   * The log helpers tag each entry with the concrete subclass's simple name; this overload formats
   * with String.format first.
   */
  protected void debug(String format, Object... args) { ELog.debug(getClass().getSimpleName(), String.format(format, args)); }
  protected void debug(String msg) { ELog.debug(getClass().getSimpleName(), msg); }
  protected void info(String msg) { ELog.info(getClass().getSimpleName(), msg); }
  protected void warning(String msg) { ELog.w(getClass().getSimpleName(), msg); }
  protected void warning(String msg, Throwable e) { ELog.w(getClass().getSimpleName(), msg, e); }
  protected void error(String msg) { ELog.error(getClass().getSimpleName(), msg); }
  protected void error(String msg, Throwable e) { ELog.error(getClass().getSimpleName(), msg, e); }


  public void toast(String msg) {Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_SHORT).show(); }
  /**
   * All screens share the app's default preferences, which hold LANGUAGE, CUST_ID, LOGIN_ID,
   * ACE_TKN and the auto-login keys used below.
   */
  public SharedPreferences getSharedPreference() { return PreferenceManager.getDefaultSharedPreferences(this.getApplicationContext()); }
  public ActivityManager getActivityManager() { return ((E4Application)this.getApplication()).getActivityManager(); }

  @Override
  public void startActivity(Intent intent) {
    super.startActivity(intent);
    // Passing 0, 0 right after starting turns off the transition animation for every screen opened
    // this way.
    overridePendingTransition(0, 0);
  }

  @Override
  public void finish() {
    // Both dialogs are closed while the field is still set and isFinishing() is still false, then
    // the field is dropped so later show calls skip it.
    if (dialog != null) {
      dialog.closeDialog();
      closeProgressDialog();
      dialog = null;
    }
    super.finish();
    overridePendingTransition(0, 0);
  }

  @Override
  protected void onDestroy()
  {
    super.onDestroy();
    // Removal happens here rather than in finish(), so exit() can call finish() on list members
    // while looping over the list.
    getE4Application().getActivityList().remove(this);
  }

  @Override
  public boolean dispatchTouchEvent(MotionEvent ev)
  {
    // Any event with two or more pointers is dropped before reaching the views, so multi-touch
    // gestures such as pinch never start.
    if (ev.getPointerCount() > 1) {
      /* 두개의 손가락으로 Touch가 되는 경우에 대한 무시 */
      return false;
    } else {
      return super.dispatchTouchEvent(ev);
    }
  }
  
  @Override
  protected void onResume() {
    super.onResume();
    // The foreground screen registers its handler with the application, so app-level messages
    // reach whichever activity resumed last.
    getE4Application().setE4Handler(getHandler());
  }
  
  @Override
  protected void onPause() {
    super.onPause();
  }

  /**
   * Moves the task to the back first, then finishes each registered activity not already
   * finishing, then the main activity, and finally calls the application's own exit.
   */
  public void exit() {
    moveTaskToBack(true);

    for(Activity activity: getE4Application().getActivityList()){
      if(!activity.isFinishing()) activity.finish();
    }

    if (E4Application.getCurrentApplication().getMainActivity() != null) E4Application.getCurrentApplication().getMainActivity().finish();
    E4Application.getCurrentApplication().exit();
  }

  @Override
  public void onBackPressed() {
    // An open drawer absorbs the first back press; only the next press reaches the default
    // behaviour.
    if(findView(R.id.fl_menu) != null
            && drawerLayout != null
            && drawerLayout.isDrawerOpen(findView(R.id.fl_menu))) {
      drawerLayout.closeDrawers();
      return;
    }
    super.onBackPressed();
  }

  public void setLocale(String language) {

    // Sets the JVM default locale and applies a fresh Configuration carrying only this locale to
    // the base context's resources.
    Locale locale = new Locale(language);
    Locale.setDefault(locale);

    Configuration conf = new Configuration();
    conf.locale = locale;

    getBaseContext().getResources().updateConfiguration(conf, getBaseContext().getResources().getDisplayMetrics());

  }


  /**
   * Returns the raw locale code, without the zh_cn and ja mapping applied to the language field.
   */
  public String getLanguageCode(){
    return getResources().getConfiguration().locale.getLanguage();
  }

  /*자동 로그인
   */
  public void autoLogin(String rnwTkn, String autoLgnRgDtti, String aceTkn){
    // Stores the renewal token and registration time for SsoLoginTask, builds a library holding
    // the access token and starts the task; an exception while doing so is only logged.
    Log.d("@@@BaseActivity@@@","autoLogin>> " + autoLgnRgDtti);
    try {
      this.rnwTkn = rnwTkn;
      this.autoLgnRgDtti = autoLgnRgDtti;
      mSsoAppLibrary = new SsoAppLibrary(this, URL.ssoHost(), "YOUR_SSO_ORG_ID", aceTkn, appScheme + "://", language);
      new BaseActivity.SsoLoginTask().execute();
    } catch (Exception e) {
      Log.d("ssoAutoLogin",e.getMessage());
    }
  }

  /**
   * Exchanges the renewal token with the SSO service, then forwards the reply plus the saved ids
   * to the app server, or turns auto-login off when the reply is not a success.
   */
  private class SsoLoginTask extends AsyncTask<Void, Void, Map<String,Object>> {

    @Override
    protected Map<String, Object> doInBackground(Void... params) {
      Map<String, Object> inputDataSet = new HashMap<String, Object>();
      inputDataSet.put("rnwTkn", rnwTkn);
      inputDataSet.put("autoLgnRgDtti", autoLgnRgDtti);
      return mSsoAppLibrary.callSsoLogin(URL.SSOAUTOLOGIN.ssoUrl(), inputDataSet, "1", "");
    }

    @SuppressLint({"WrongConstant", "ApplySharedPref"})
    @Override
    protected void onPostExecute(Map<String, Object> retMap) {
      // isEnc records whether AES decoding of both saved values succeeded; any exception leaves it
      // false and selects the Base64 path.
      boolean isEnc = false; //암호화 여부

      SharedPreferences pref = getSharedPreference();
      String encCustId = pref.getString("CUST_ID", null);
      String encLoginId = pref.getString("LOGIN_ID", null);

      String custId = null;
      String loginId = null;
      try {
        // The two formats are told apart only by whether AES decoding throws.
        AES256Cipher aes = new AES256Cipher(getString(R.string.lpointk));
        custId = aes.aesDecode(encCustId);
        loginId = aes.aesDecode(encLoginId);
        isEnc = true;
      }
      catch (Exception e) {
        Log.e("SsoDebug", "[IntroActivity][login] (1) >> Exception = " + e.toString());
      }

      info("__ ENC CID : " + custId);
      info("__ IS ENC ? : " + isEnc);

      // Fallback for values that are not AES text: they are Base64-decoded and kept only if the
      // customer id parses as an integer. Example: a decode yielding "12345" parses to 12345 and
      // is kept; one that parses to the default -1 is replaced by the raw saved strings.
      if (!isEnc) {
        info("__ 암호화 상태가 아님.");

        custId = new String(Base64.decode(encCustId, Base64.DEFAULT));
        loginId = new String(Base64.decode(encLoginId, Base64.DEFAULT));

        info("__ ENC CID 2 : " + custId);
        info("__ ENC CID 2 : " + StringUtil.parseInt(custId, -1));

        if (StringUtil.parseInt(custId, -1) == -1) {
          custId = encCustId;
          loginId = encLoginId;
        }

        // The values are re-encrypted in the form used above (decoded, or as stored after the
        // fallback), so the next read takes the AES path. commit() writes synchronously, which is
        // why ApplySharedPref is suppressed.
        try {
          AES256Cipher aes = new AES256Cipher(getString(R.string.lpointk));
          pref.edit()
                  .putString("CUST_ID", aes.aesEncode(custId))
                  .putString("LOGIN_ID", aes.aesEncode(loginId))
                  .commit();
        }
        catch (Exception e) {
          Log.e("SsoDebug", "[IntroActivity][login] (2) >> Exception = " + e.toString());
        }
      }

      // These fields are kept for later steps such as CallScreen; the form below reads retMap
      // directly.
      rspDtc  = retMap.get("rspDtc")==null?"":(String)retMap.get("rspDtc");
      ssoTkn  = retMap.get("ssoTkn")==null?"":(String)retMap.get("ssoTkn");
      onlCstTpC  = retMap.get("onlCstTpC")==null?"":(String)retMap.get("onlCstTpC");
      frnYn = (retMap.get("frnYn") != null? (String) retMap.get("frnYn"):"");

      // Missing reply keys are sent as empty strings, so the form always carries every parameter.
      final FormBody.Builder params = new FormBody.Builder();
      try {

        params.add("custid", custId);
        params.add("loginid", loginId);
        params.add("autoChkDtm", autoLgnRgDtti);

        params.add("ssoTkn", retMap.get("ssoTkn")==null?"":(String)retMap.get("ssoTkn"));
        params.add("acesTkn", retMap.get("acesTkn")==null?"":(String)retMap.get("acesTkn"));
        params.add("rnwTkn", retMap.get("rnwTkn")==null?"":(String)retMap.get("rnwTkn"));
        params.add("reJoinImpDv", retMap.get("reJoinImpDv")==null?"":(String)retMap.get("reJoinImpDv"));
        params.add("reJoinImpRson", retMap.get("reJoinImpRson")==null?"":(String)retMap.get("reJoinImpRson"));
        params.add("onlCstTpC", retMap.get("onlCstTpC")==null?"":(String)retMap.get("onlCstTpC"));
        params.add("ageDc", retMap.get("ageDc")==null?"":(String)retMap.get("ageDc"));
        params.add("frnYn", retMap.get("frnYn")==null?"":(String)retMap.get("frnYn"));

        params.add("rspC", retMap.get("rspC")==null?"":(String)retMap.get("rspC"));
        params.add("rspDtc", retMap.get("rspDtc")==null?"":(String)retMap.get("rspDtc"));
        params.add("rspClac", retMap.get("rspClac")==null?"":(String)retMap.get("rspClac"));
        params.add("rspMsgCn", retMap.get("rspMsgCn")==null?"":(String)retMap.get("rspMsgCn"));

      } catch (Exception e) {
        Log.d("ssoAutoLoginTask",e.getMessage());
      }

      Log.d("@@ssoAutoLoginTask"," >> rspC : " + retMap.get("rspC") + " rspDtc : " + retMap.get("rspDtc"));

      // Only rspC "00" counts as success, and TextUtils.equals treats a missing code as a
      // mismatch. Success posts NEWLOGIN_AUTO tagged LOGIN, so the answer reaches handle_Network.
      if(TextUtils.equals((String) retMap.get("rspC"),"00"))  {
        post(URL.NEWLOGIN_AUTO.url(), params, ARG1.LOGIN);
      }else{
        // putString with null removes the key, so the ids, date and scheme token are erased along
        // with the auto-login flag, and commit() writes them at once.
        SharedPreferences.Editor editor = getSharedPreference().edit();

        editor
                .putBoolean("AUTO_LOGIN", false) //자동로그인 false
                .putString("CUST_ID", null)
                .putString("LOGIN_ID", null)
                .putString("AUTO_DT", null)
                .putString("SCHEME_TKN", null);
        Log.d("SsoDebug", "@@@@null 44444");
        editor.commit();
      }

    }
  }


  /*
  콜스크린 호출
   */
  public void ssoCallscreen(String changes){

    // Opens one of three SSO screens chosen by the changes argument, using the saved access token
    // when there is one.
    SharedPreferences pref = getSharedPreference();
    String acT = pref.getString("ACE_TKN", null);


    changeInfo = changes;

    String aceTkn =null;
    boolean isEnc = false;
    // ACE_TKN follows the same encrypted-or-Base64 rule as the login ids. If it is empty, aceTkn
    // stays null and the library is built without an access token.
    if (!TextUtils.isEmpty(acT)) {

      try {
        AES256Cipher aes = new AES256Cipher(getString(R.string.lpointk));
        aceTkn = aes.aesDecode(acT);
        isEnc = true;
      }
      catch (Exception e) {
        Log.e("SsoDebug", "[IntroActivity][login] (1) >> Exception = " + e.toString());
      }

      if (!isEnc) {
        info("__ 암호화 상태가 아님.");
        aceTkn = new String(Base64.decode(acT, Base64.DEFAULT));

        try {
          AES256Cipher aes = new AES256Cipher(getString(R.string.lpointk));
          pref.edit().putString("ACE_TKN", aes.aesEncode(aceTkn)).commit();
        }
        catch (Exception e) {
          Log.e("SsoDebug", "[IntroActivity][login] (2) >> Exception = " + e.toString());
        }
      }
    }

    Log.d("@@@@@ssoCallscreen"," aceTkn present : " + !TextUtils.isEmpty(acT));
    // Built with the decoded token; when ACE_TKN was empty the token argument is null.
    mSsoAppLibrary = new SsoAppLibrary(this, URL.ssoHost(), "YOUR_SSO_ORG_ID", aceTkn, appScheme + "://", language);
    new BaseActivity.ChangeCallScreen().execute();
  }

  private class ChangeCallScreen extends AsyncTask<Void, Void, Map<String,Object>> {

    @Override
    protected Map<String, Object> doInBackground(Void... params) {
      // The input map stays empty for all three screens.
      final HashMap<String, Object> inputDataSet = new HashMap<String, Object>();
      // changes must equal one of the three screen URLs exactly; anything else leaves mUrl empty
      // and callScreen receives "".
      if(changeInfo.equals(URL.CHANGEINFO.ssoUrl())){
        mUrl = URL.CHANGEINFO.ssoUrl();
      }else if(changeInfo.equals(URL.CHANGEPWD.ssoUrl())){
        mUrl = URL.CHANGEPWD.ssoUrl(); // 비밀번호
      }else if(changeInfo.equals(URL.SSOJOIN.ssoUrl())){
        mUrl = URL.SSOJOIN.ssoUrl(); // 회원가입
      }else{
        mUrl = "";
      }
      return mSsoAppLibrary.callScreen(mUrl, inputDataSet, "");
    }

    @Override
    protected void onPostExecute(Map<String, Object> retMap) {

      final FormBody.Builder params = new FormBody.Builder();
      try {
        params.add("rspC", retMap.get("rspC") == null ? "" : (String) retMap.get("rspC"));
        params.add("rspDtc", retMap.get("rspDtc") == null ? "" : (String) retMap.get("rspDtc"));
        params.add("rspClac", retMap.get("rspClac") == null ? "" : (String) retMap.get("rspClac"));
        params.add("rspMsgCn", retMap.get("rspMsgCn") == null ? "" : (String) retMap.get("rspMsgCn"));
      } catch (Exception e) {
        Log.d("ssoCallScreenTask",e.getMessage());
      }
    }
  }


  /**
   * Keeps the credentials in mId and mPwd for LoginTask and builds a library without an access
   * token.
   */
  public void ssoLogin(String id, String password){
    mId = id;
    mPwd = password;
    mSsoAppLibrary = new SsoAppLibrary(this, URL.ssoHost(), "YOUR_SSO_ORG_ID", null, appScheme + "://", language);
    new BaseActivity.LoginTask().execute();
  }


  /**
   * Builds a library around the given access token and starts LogoutTask; an exception while doing
   * so is only logged.
   */
  public void ssoLogout(String aceTkn){

    try {
      mSsoAppLibrary = new SsoAppLibrary(this, URL.ssoHost(), "YOUR_SSO_ORG_ID", aceTkn, appScheme + "://", language);
      new LogoutTask().execute();
    } catch (Exception e) {
      Log.d("ssoLogout",e.getMessage());
    }

  }


    private class LogoutTask extends AsyncTask<Void, Void, Map<String,Object>> {
        @Override
        protected Map<String, Object> doInBackground(Void... params) {
          return mSsoAppLibrary.callLogout();
        }

        @Override
        protected void onPostExecute(Map<String, Object> retMap) {



          final FormBody.Builder params = new FormBody.Builder();
          try {
            params.add("rspC", retMap.get("rspC")==null?"":(String)retMap.get("rspC"));
            params.add("rspDtc", retMap.get("rspDtc")==null?"":(String)retMap.get("rspDtc"));
            params.add("rspClac", retMap.get("rspClac")==null?"":(String)retMap.get("rspClac"));
            params.add("rspMsgCn", retMap.get("rspMsgCn")==null?"":(String)retMap.get("rspMsgCn"));
          } catch (Exception e) {
          }

            // The app server logout is posted whatever the SSO result, with an empty body, and
            // answered as LOGOUT.
            post(URL.LOGOUT.url(), ARG1.LOGOUT);

        }
    }


  /**
   * Sends mId and mPwd as onlId and cstPswd to the SSO login and forwards the reply to the app
   * server.
   */
  private class LoginTask extends AsyncTask<Void, Void, Map<String,Object>> {
    @Override
    protected Map<String, Object> doInBackground(Void... params) {
      final Map<String, Object> inputDataSet = new HashMap<String, Object>();
      inputDataSet.put("onlId",mId);
      inputDataSet.put("cstPswd",mPwd);
      return mSsoAppLibrary.callLogin(URL.SSOLOGIN.ssoUrl(), inputDataSet, "1","");
    }

    @SuppressLint({"WrongConstant", "ApplySharedPref"})
    @Override
    protected void onPostExecute(Map<String, Object> retMap)
    {
      Log.d("SsoDebug", "11onPostExecute>> @rspC >> " + retMap.get("rspC") + " @rspMsgCn >> " + retMap.get("rspMsgCn") );

      // Stored in fields so CallScreen can reuse ssoTkn, onlCstTpC, frnYn and rspDtc after a
      // failed login.
      ssoTkn  = retMap.get("ssoTkn")==null?"":(String)retMap.get("ssoTkn");
      onlCstTpC  = retMap.get("onlCstTpC")==null?"":(String)retMap.get("onlCstTpC");
      frnYn = (retMap.get("frnYn") != null? (String) retMap.get("frnYn"):"");
      rspDtc = retMap.get("rspDtc")==null?"":(String)retMap.get("rspDtc");
      rspMsgCn = retMap.get("rspMsgCn")==null?"":(String)retMap.get("rspMsgCn");
      rspC = retMap.get("rspC")==null?"":(String)retMap.get("rspC");
      Log.d("SsoDebug","@@@LoginTask ssoTkn present : " + !TextUtils.isEmpty(ssoTkn) + " acesTkn present : " + (retMap.get("acesTkn") != null));

      final FormBody.Builder params = new FormBody.Builder();
      try {
        params.add("id",mId);
        params.add("fidoRspMsg", retMap.get("fidoRspMsg")==null?"":(String)retMap.get("fidoRspMsg"));
        params.add("ssoTkn",ssoTkn);
        params.add("acesTkn", retMap.get("acesTkn")==null?"":(String)retMap.get("acesTkn"));
        params.add("rnwTkn", retMap.get("rnwTkn")==null?"":(String)retMap.get("rnwTkn"));
        params.add("reJoinImpDv", retMap.get("reJoinImpDv")==null?"":(String)retMap.get("reJoinImpDv"));
        params.add("reJoinImpRson", retMap.get("reJoinImpRson")==null?"":(String)retMap.get("reJoinImpRson"));
        params.add("onlCstTpC", onlCstTpC);
        params.add("ageDc", retMap.get("ageDc")==null?"":(String)retMap.get("ageDc"));
        params.add("frnYn", frnYn);
        params.add("pswdChCmpExpsYn", retMap.get("pswdChCmpExpsYn")==null?"":(String)retMap.get("pswdChCmpExpsYn"));
        params.add("apemCtfED", retMap.get("apemCtfED")==null?"":(String)retMap.get("apemCtfED"));

        params.add("rspC", rspC);
        params.add("rspDtc", rspDtc);
        params.add("rspClac", retMap.get("rspClac")!=null?(String)retMap.get("rspClac"):"");
        params.add("rspMsgCn", rspMsgCn);
      } catch (Exception e) {
      }

      // Success posts the full reply to NEWLOGIN as LOGIN; anything else turns auto-login off and
      // reports only rspC and rspDtc to LOGINFAIL as LOGIN_FAIL.
      if(TextUtils.equals((String) retMap.get("rspC"),"00"))  {
        post(URL.NEWLOGIN.url(), params, ARG1.LOGIN);


      }else{

        //로그인 실패 공통 처리
        SharedPreferences.Editor editor = getSharedPreference().edit();

          editor
                  .putBoolean("AUTO_LOGIN", false) //자동로그인 false
                  .putString("CUST_ID", null)
                  .putString("LOGIN_ID", null)
                  .putString("AUTO_DT", null)
                  .putString("SCHEME_TKN", null);
        Log.d("SsoDebug", "@@@@null 55555");
        // commit() writes synchronously, so the preferences are cleared before the failure report
        // is posted.
        editor.commit();


        final FormBody.Builder params2 = new FormBody.Builder();
        params2.add("rspC", rspC);
        params2.add("rspDtc", rspDtc);

        post(URL.LOGINFAIL.url(), params2, ARG1.LOGIN_FAIL);
      }
    }
  }









  /*
  스키마
   */
  public void tokenLogin(String schemaTkn){  // 토큰 키값 파라미터로 넘어옴
    // Signs in with a token received through the app scheme; this library is built from the scheme
    // string resource instead of appScheme and without an access token argument.
    Log.d("SsoDebug", "tokenLogin... schemeTkn present : " + !TextUtils.isEmpty(schemaTkn));

    schemeTkn = schemaTkn;
    mSsoAppLibrary = new SsoAppLibrary(this, URL.ssoHost(), "YOUR_SSO_ORG_ID", getString(R.string.scheme)+"://", language);
    new BaseActivity.TokenLoginTask().execute();
  }


  /**
   * Exchanges the scheme token, sent as ssoTkn, for a full SSO reply and then requests the member
   * profile.
   */
  private class TokenLoginTask extends AsyncTask<Void, Void, Map<String,Object>> {
    @Override
    protected Map<String, Object> doInBackground(Void... params) {
      final Map<String, Object> inputDataSet = new HashMap<String, Object>();
      inputDataSet.put("ssoTkn",schemeTkn);
      return mSsoAppLibrary.callSsoLogin(URL.SSOTOKENLOGIN.ssoUrl(), inputDataSet, "1", "");
    }

    @SuppressLint({"WrongConstant", "ApplySharedPref"})
    @Override
    protected void onPostExecute(Map<String, Object> retMap){



      // Every response field is replaced, missing ones by "", because SsoMemberInfo posts them all
      // after its own call.
      ssoTkn  = retMap.get("ssoTkn")==null?"":(String)retMap.get("ssoTkn");
      acesTkn = retMap.get("acesTkn")==null?"":(String)retMap.get("acesTkn");
      rnwTkn  = retMap.get("rnwTkn")==null?"":(String)retMap.get("rnwTkn");
      reJoinImpDv  = retMap.get("reJoinImpDv")==null?"":(String)retMap.get("reJoinImpDv");
      reJoinImpRson  = retMap.get("reJoinImpRson")==null?"":(String)retMap.get("reJoinImpRson");
      onlCstTpC  = retMap.get("onlCstTpC")==null?"":(String)retMap.get("onlCstTpC");
      ageDc  = retMap.get("ageDc")==null?"":(String)retMap.get("ageDc");
      frnYn  = retMap.get("frnYn")==null?"":(String)retMap.get("frnYn");
      rspC  = retMap.get("rspC")==null?"":(String)retMap.get("rspC");
      rspDtc  = retMap.get("rspDtc")==null?"":(String)retMap.get("rspDtc");
      rspClac  = retMap.get("rspClac")==null?"":(String)retMap.get("rspClac");
      rspMsgCn  = retMap.get("rspMsgCn")!=null?(String)retMap.get("rspMsgCn"):"";

      try {
        // Runs without checking rspC; SsoMemberInfo's own rspC decides between NEWLOGIN and
        // LOGINFAIL. Any exception here is swallowed.
        memberInfo((String)retMap.get("acesTkn"));
      }catch (Exception e){
      }

    }
  }



  /*
 회원가입 호출
  */
  public void ssoCallscreen(final String rspC_, final String rspD, final String copAccDc_, final String copToken){
    // Opens the SSO screen matching a failed login's codes; the saved access token gets the same
    // AES-first read, Base64 fallback and re-encryption as in the one-argument ssoCallscreen.
    try {

      SharedPreferences pref = getSharedPreference();
      String acT = pref.getString("ACE_TKN", null);

      String aceTkn = null;
      boolean isEnc = false;
      if (!TextUtils.isEmpty(acT)) {

        try {
          AES256Cipher aes = new AES256Cipher(getString(R.string.lpointk));
          aceTkn = aes.aesDecode(acT);
          isEnc = true;
        } catch (Exception e) {
          Log.e("SsoDebug", "[IntroActivity][login] (1) >> Exception = " + e.toString());
        }

        if (!isEnc) {
          info("__ 암호화 상태가 아님.");
          aceTkn = new String(Base64.decode(acT, Base64.DEFAULT));

          try {
            AES256Cipher aes = new AES256Cipher(getString(R.string.lpointk));
            pref.edit().putString("ACE_TKN", aes.aesEncode(aceTkn)).commit();
          } catch (Exception e) {
            Log.e("SsoDebug", "[IntroActivity][login] (2) >> Exception = " + e.toString());
          }
        }
      }

      mSsoAppLibrary = new SsoAppLibrary(this, URL.ssoHost(), "YOUR_SSO_ORG_ID", aceTkn, appScheme + "://", language);

      // Set before the task starts because CallScreen reads them on its background thread.
      this.callScreenRspC = rspC_;
      this.callScreenRspDtc = rspD;
      this.copAccDc = copAccDc_;
      this.copTkn = copToken;

      new BaseActivity.CallScreen().execute();

    } catch (Exception e) {
    }
  }

  /**
   * Runs the SSO screen call chosen from callScreenRspC and callScreenRspDtc.
   */
  private class CallScreen extends AsyncTask<Void, Void, Map<String,Object>> {
    @Override
    protected Map<String, Object> doInBackground(Void... params) {
      mUrl = "";
      final Map<String, Object> inputDataSet = new HashMap<String, Object>();
      // rspC "00" with "401" opens SSOLOGIN04, and rspC "44" picks by rspDtc. Example: "44" with
      // "406" opens SSOLOGIN05 with ssoTkn, onlCstTpC and the rspDtc field from the last login
      // reply, not the rspD argument.
      if (callScreenRspC.equals("00") && callScreenRspDtc.equals("401")) {
        mUrl = URL.SSOLOGIN04.ssoUrl();
      } else if(callScreenRspC.equals("44")) {
        switch (callScreenRspDtc) {

          case "404":
            mUrl = URL.SSOLOGIN03.ssoUrl();
            inputDataSet.put("ssoTkn",ssoTkn);
            inputDataSet.put("onlCstTpC",onlCstTpC);
            break;
          case "405":
            mUrl = URL.SSOFDPASSWORD.ssoUrl();
            break;
          case "406":
          case "407":
          case "408":
            mUrl = URL.SSOLOGIN05.ssoUrl();
            inputDataSet.put("ssoTkn",ssoTkn);
            inputDataSet.put("onlCstTpC",onlCstTpC);
            inputDataSet.put("rspDtc",rspDtc);
            break;
          case "410":
            mUrl = URL.SSOCHPASSWORD.ssoUrl(); // 비밀번호 변경
            inputDataSet.put("ssoTkn",ssoTkn);
            break;
          case "412":
          case "415":
            // Only these codes send the callScreen codes themselves instead of fields from the
            // last reply.
            mUrl = URL.SSOLOGIN02.ssoUrl();

            inputDataSet.put("rspC",callScreenRspC);
            inputDataSet.put("rspDtc",callScreenRspDtc);
            break;
          case "414":
            mUrl = URL.SSOMBRJOIN16.ssoUrl();
            inputDataSet.put("ssoTkn",ssoTkn);
            inputDataSet.put("frnYn", frnYn);
            break;
          case "420":
            mUrl = URL.SSOMBRJOIN03.ssoUrl();
            inputDataSet.put("ssoTkn",ssoTkn);
            inputDataSet.put("onlCstTpC",onlCstTpC);
            inputDataSet.put("frnYn", frnYn);
            break;
          case "419":
            Log.d("@@SsoApi...", "rspDtc : 419 ");
            mUrl = URL.SSOMBRJOIN04.ssoUrl();
            inputDataSet.put("ssoTkn",ssoTkn);
            inputDataSet.put("onlCstTpC",onlCstTpC);
            inputDataSet.put("frnYn", frnYn);
            break;
          case "423"://소셜 회원가입
            // Social sign-up sends the copAccDc and copTkn values stored by socialLogin or by the
            // four-argument ssoCallscreen, whichever ran last.
            mUrl = URL.SSOSOCIALREG.ssoUrl();
            inputDataSet.put("copAccDc",copAccDc);
            inputDataSet.put("copTkn",copTkn);
            break;
        }

      }
      // For codes not in the table mUrl stays "" and inputDataSet is empty.
      return mSsoAppLibrary.callScreen(mUrl, inputDataSet, "");


    }

    @Override
    protected void onPostExecute(Map<String, Object> retMap) {

      final FormBody.Builder params = new FormBody.Builder();
      try {
        params.add("rspC", retMap.get("rspC")==null?"":(String)retMap.get("rspC"));
        params.add("rspDtc", retMap.get("rspDtc")==null?"":(String)retMap.get("rspDtc"));
        params.add("rspClac", retMap.get("rspClac")==null?"":(String)retMap.get("rspClac"));
        params.add("rspMsgCn", retMap.get("rspMsgCn")!=null?(String)retMap.get("rspMsgCn"):"");
			} catch (Exception e) {
			}
		}
	}

  /*
          바로 소셜로그인
           */
  public void socialLogin(String copAdInf, String copToken){

    // copAdInf is stored in copAccDc, and both values go to SsoSocialLogin and, on failure, to
    // LOGINFAIL.
    copAccDc = copAdInf;
    copTkn = copToken;

    mSsoAppLibrary = new SsoAppLibrary(this, URL.ssoHost(), "YOUR_SSO_ORG_ID", null, appScheme + "://", language);
    new BaseActivity.SsoSocialLogin().execute();
  }

  /**
   * On success fetches the member profile with the new access token, otherwise reports the failure
   * to LOGINFAIL.
   */
  private class SsoSocialLogin extends AsyncTask<Void, Void, Map<String,Object>> {
    @Override
    protected Map<String, Object> doInBackground(Void... params) {
      final Map<String, Object> inputDataSet = new HashMap<String, Object>();
      inputDataSet.put("copAccDc",copAccDc);
      inputDataSet.put("copTkn",copTkn);
      return mSsoAppLibrary.callLogin(URL.SSOSOCILOGIN.ssoUrl(), inputDataSet, "1","");
    }

    @Override
    protected void onPostExecute(Map<String, Object> retMap)
    {

      ssoTkn  = retMap.get("ssoTkn")==null?"":(String)retMap.get("ssoTkn");
      acesTkn = retMap.get("acesTkn")==null?"":(String)retMap.get("acesTkn");
      rnwTkn  = retMap.get("rnwTkn")==null?"":(String)retMap.get("rnwTkn");
      reJoinImpDv  = retMap.get("reJoinImpDv")==null?"":(String)retMap.get("reJoinImpDv");
      reJoinImpRson  = retMap.get("reJoinImpRson")==null?"":(String)retMap.get("reJoinImpRson");
      onlCstTpC  = retMap.get("onlCstTpC")==null?"":(String)retMap.get("onlCstTpC");
      ageDc  = retMap.get("ageDc")==null?"":(String)retMap.get("ageDc");
      frnYn  = retMap.get("frnYn")==null?"":(String)retMap.get("frnYn");
      rspC  = retMap.get("rspC")==null?"":(String)retMap.get("rspC");
      rspDtc  = retMap.get("rspDtc")==null?"":(String)retMap.get("rspDtc");
      rspClac  = retMap.get("rspClac")==null?"":(String)retMap.get("rspClac");
      rspMsgCn  = retMap.get("rspMsgCn")==null?"":(String)retMap.get("rspMsgCn");

      // Success posts nothing here; memberInfo does so once the profile arrives.
      if(TextUtils.equals((String) retMap.get("rspC"),"00"))  {


        memberInfo(acesTkn);

			}else{
				// The failure form sends copAdInf empty and the SSO message as errorMsg, in the
				// same shape SsoMemberInfo uses for its own failure.
				final FormBody.Builder params = new FormBody.Builder();
				params.add("copTkn",copTkn);
				params.add("copAccDc",copAccDc);
				params.add("copAdInf","");
				params.add("onlCstTpC",onlCstTpC);
				params.add("acesTkn",acesTkn);
				params.add("frnYn",frnYn);
				params.add("errorMsg",rspMsgCn);
				params.add("rspC",rspC);
				params.add("rspDtc",rspDtc);

        post(URL.LOGINFAIL.url(), params, ARG1.LOGIN_FAIL);
			}
		}

	}

	/*
		회원 멤버십 기본정보 조회
	*/
  public void memberInfo(String aceTkn){
    // Builds a library around aceTkn and starts SsoMemberInfo; the login step that calls this sets
    // the response fields first, because the task posts them.
    Log.d("SsoDebug ", "memberInfo aceTkn present : " + !TextUtils.isEmpty(aceTkn));

	    mSsoAppLibrary = new SsoAppLibrary(this, URL.ssoHost(), "YOUR_SSO_ORG_ID", aceTkn, appScheme + "://", language);
	    new BaseActivity.SsoMemberInfo().execute();
	}

	private class SsoMemberInfo extends AsyncTask<Void, Void, Map<String,Object>> {
	    @Override
	    protected Map<String, Object> doInBackground(Void... params) {
	    	Map<String, Object> inputDataSet = new HashMap<String, Object>();

			  // Calls the profile API with no inputs; the access token held by the library
			  // identifies the member.
			  return mSsoAppLibrary.callApi(URL.SSOURINF.ssoUrl(), inputDataSet,"");
	    }

	    @Override
	    protected void onPostExecute(final Map<String, Object> retMap)
	    {
        Log.d("SsoDebug", "SsoMemberInfo onPostExecute test >>" + retMap.get("onlId") );

        final FormBody.Builder params = new FormBody.Builder();
		      try {

		        // Only id comes from this reply's onlId; every other parameter comes from fields
		        // the preceding login step stored.
		        params.add("id",retMap.get("onlId")!=null?(String)retMap.get("onlId"):"");
		        params.add("ssoTkn",ssoTkn);
		        params.add("acesTkn",acesTkn);
		        params.add("rnwTkn",rnwTkn);
		        params.add("reJoinImpDv",reJoinImpDv);
		        params.add("reJoinImpRson",reJoinImpRson);
		        params.add("onlCstTpC",onlCstTpC);
		        params.add("ageDc",ageDc);
		        params.add("frnYn",frnYn);
		        params.add("rspC",rspC);
		        params.add("rspDtc",rspDtc);
		        params.add("rspClac",rspClac);
		        params.add("rspMsgCn",rspMsgCn);
		      } catch (Exception e) {
		        Log.d("@@SsoApi","callApi...onPostExecute : " + e.getMessage());
		      }

		      // The check uses this reply's rspC, while the posted rspC is the one stored by the
		      // earlier login step.
		      if(TextUtils.equals((String) retMap.get("rspC"),"00"))  {

            post(URL.NEWLOGIN.url(), params, ARG1.LOGIN);

		      }else{
		    	final FormBody.Builder params2 = new FormBody.Builder();
		    	params2.add("copTkn",copTkn);
		    	params2.add("copAccDc",copAccDc);
		    	params2.add("copAdInf","");
		    	params2.add("onlCstTpC",onlCstTpC);
		    	params2.add("acesTkn",acesTkn);
		    	params2.add("frnYn",frnYn);
		    	params2.add("errorMsg",rspMsgCn);
		    	params2.add("rspC",rspC);
		    	params2.add("rspDtc",rspDtc);

          post(URL.LOGINFAIL.url(), params2, ARG1.LOGIN_FAIL);

		      }

	    }
	}

}
