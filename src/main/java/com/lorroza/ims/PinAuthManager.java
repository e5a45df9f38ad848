/*
 * Drives PIN-based easy authentication on Android through four flows: registration, login, PIN
 * change and PIN removal. Each flow starts at a public entry method that checks its inputs,
 * requires the automatic network-time setting and API 19 or later, and initialises an
 * SSUserManager SDK session. It then swaps layouts on one shared full-screen Dialog to collect
 * PINs and hands them to private processing methods. Those methods send JSON commands through the
 * SDK, parse replies with JsonParser2 and report a result map to the caller's CallBack. Lookups of
 * FIDO certification info from the server are encrypted, verified and decrypted with CryptoUtil
 * session and exchange keys. The flows share mutable fields (resultMap, callBack, dialog,
 * ssUserManager and the three PIN fields), so a flow's screens and listeners depend on the values
 * its entry method stored.
 */
package com.lorroza.ims;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Build;
import android.provider.Settings;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.teltevio.stonepass.libstonepass_sdk.SSUserManager;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Pattern;

import org.json.JSONObject;

/**
 * Keeps connection settings from the constructor for the instance's lifetime, plus per-flow state
 * that each entry method overwrites; anonymous listeners read these fields when they fire, not
 * when they are created, so they see whatever the latest flow stored.
 */
public class PinAuthManager {
    /**
     * Holds the first PIN field of whichever screen was shown last by showPinRegView,
     * showPinLoginView, showPinChgView or showPinDelView. Later screens replace the dialog's
     * layout, but this field keeps pointing at the old, now detached EditText, so its text still
     * gives the PIN typed on the earlier screen.
     */
    private EditText pinEditText = null;
    /**
     * During registration it holds the confirmation field; during a PIN change it holds the field
     * for the new PIN, which showPinChgConfirmView later compares against its re-entry.
     */
    private EditText confirmPinEditText = null;
    /**
     * Used only in the PIN-change flow, for re-entering the new PIN on the last screen.
     */
    private EditText newPinEditText = null;
    private String accessToken;
    /**
     * Stored by registerPin and loginWithPin, and forced to "1" by startPinFlow and startPinDelete
     * when they are not started from the login view. loginWithPin skips its server redirect when
     * it is "1", and validateAndLogin runs the after-process only when it is "0".
     */
    private String authMode;
    private Context context;
    private String baseUrl;
    private String systemId = null;
    private String userId = null;
    /**
     * Fixed at construction. When false, registerPin keeps the caller's extraParams. When true,
     * loginWithPin may redirect to the server login page and validateAndLogin may run
     * handleLoginAfterProcess.
     */
    private Boolean loginView;
    private String langCode;
    private String siteNo;
    private Boolean logEnabled;
    private String delayMessage;
    /**
     * Set by loginWithPin, which defaults it to "N", and sent as lgoSepYn by validateAndLogin.
     * loginPinWithDefaults passes it back into loginWithPin, so the last value used is carried
     * forward.
     */
    private String separationFlag;
    /**
     * Set by every entry method except isPinLoginRegistered. Every listener and processing method
     * reports through it, so a second flow started on the same instance redirects the callbacks of
     * the first.
     */
    private CallBack callBack;
    /**
     * Shared result buffer that is reassigned at the start of most methods and by each branch.
     * Close and cancel listeners add to it or replace it when they fire, so they act on whatever
     * map the latest step left.
     */
    private Map<String, Object> resultMap = null;
    /**
     * Replaced by every entry point, and by processPincodeChange and processPinDeregist, before
     * issuing commands; later steps use the session that was created most recently.
     */
    private SSUserManager ssUserManager;
    /**
     * Extra key/value pairs that are merged into the registration result on close, cancel or
     * success; they are only stored when loginView is false.
     */
    private Map<String, Object> extraParams;
    private static final String TAG = "h";

    /**
     * Overwritten by readAutoTimeSetting, or set to true on pre-API-17 devices, at the start of
     * each flow before it is checked.
     */
    private boolean autoTimeEnabled = false;
    /**
     * The single full-screen dialog that all screens share. It is created lazily by the first
     * screen of a flow and set to null on teardown, so the next flow builds a fresh one.
     */
    private Dialog dialog = null;
    private String returnUrl;

    /**
     * Only stores values; nothing is checked here. validateParams and isPinLoginRegistered check
     * them for emptiness when a flow starts.
     */
    public PinAuthManager(Context context, String baseUrl, String siteNo, String accessToken, String returnUrl, String langCode, Boolean logEnabled, Boolean loginView){
        this.context = context;
        this.baseUrl = baseUrl;
        this.siteNo = siteNo;
        this.accessToken = accessToken;
        this.returnUrl = returnUrl;
        this.langCode = langCode;
        this.logEnabled = logEnabled;
        this.loginView = loginView;
    }

    /**
     * Checks and prepares PIN registration, obtaining the FIDO system id and user id from the
     * server if either is missing and initialising the SDK with baseUrl + akUrl. It then either
     * registers pinCode at once (immedReg true) or opens the two-step entry screens.
     */
    public void registerPin(String akUrl, String systemId, String userId, String authMode, Map<String, Object> extraParams, Boolean immedReg, String pinCode, CallBack callBack) {
        resultMap = new HashMap();

        // With no callback there is nowhere to send the error, so it is only logged and no state
        // is stored.
        if (CommonUtil.isEmpty(callBack)) {
            resultMap = CommonUtil.buildResult(context, "44", "002", "E", String.format(context.getString(R.string.ERROR_MESSAGE_44_002), context.getString(R.string.str_callback)));
            CommonUtil.writeLog(logEnabled, "e", TAG, "insertPin [Error:" + resultMap + "]");
            return;
        }
        this.systemId = systemId;
        this.userId = userId;
        this.callBack = callBack;
        this.authMode = authMode;
        // Extra parameters are kept only when not launched from the login view, and only those
        // kept are merged into later registration results.
        if (!this.loginView.booleanValue()) {
            this.extraParams = extraParams;
        }
        // validateParams returns an empty map when every required value is present; any non-empty
        // map is an error and goes to the callback unchanged.
        resultMap = validateParams(akUrl);
        if (!CommonUtil.isEmpty(resultMap)) {
            CommonUtil.writeLog(logEnabled, "e", TAG, "insertPin [Error:" + resultMap + "]");
            callBack.sSoCallBack(resultMap);
            return;
        }
        // Settings.Global only exists from API 17, so older devices skip the lookup and are
        // treated as having automatic time enabled.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            readAutoTimeSetting();
        } else {
            autoTimeEnabled = true;
        }
        if (!autoTimeEnabled) {
            // Refuses registration unless the device clock is set automatically; the PIN and FIDO
            // labels and the fixed code are formatted into the 44/701 message.
            resultMap = CommonUtil.buildResult(context, "44", "701", "A", String.format(context.getString(R.string.ERROR_MESSAGE_44_701), "PIN", "FIDO", "0130"));
            CommonUtil.writeLog(logEnabled, "e", TAG, "insertPin [Error:" + resultMap + "]");
            callBack.sSoCallBack(resultMap);
            return;
        }
        // Devices below API 19 are rejected with 44/718 before any SDK or network work happens.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            resultMap = CommonUtil.buildResult(context, "44", "718", "A", String.format(context.getString(R.string.ERROR_MESSAGE_44_718)));
            CommonUtil.writeLog(logEnabled, "e", TAG, "insertPin [Error:" + resultMap + "]");
            callBack.sSoCallBack(resultMap);
            return;
        }
        // Both ids are replaced from the server reply when either is empty, so a caller that
        // passes only one still gets a pair taken from the server.
        if (CommonUtil.isEmpty(this.systemId) || CommonUtil.isEmpty(this.userId)) {
            // fetch the FIDO system id and user id from the server
            Map<String, Object> paramsFido = new HashMap();

            try {
                // A fresh session key is generated per request and converted into the exchange key
                // that encrypts the request and later verifies and decrypts the reply.
                String sessionKey = CryptoUtil.generateSessionKey();
                String exchangeKey = CryptoUtil.encodeKey(sessionKey);

                if (CommonUtil.isEmpty(exchangeKey)) {
                    resultMap = CommonUtil.buildResult(context, "77", "021", "E", context.getString(R.string.ERROR_MESSAGE_77_021));
                    CommonUtil.writeLog(logEnabled, "e", TAG, "insertPin [Error:" + resultMap + "]");
                    callBack.sSoCallBack(resultMap);
                    return;
                }
                // Only the access token is sent; the reply to this inquiry supplies fidoSysId and
                // fidoCtfInf.
                paramsFido.put("acesTkn", accessToken);

                String encryptedData = CryptoUtil.encryptPayload(context, sessionKey, exchangeKey, exchangeKey, siteNo, paramsFido);

                if (CommonUtil.isEmpty(encryptedData)) {
                    resultMap = CommonUtil.buildResult(context, "77", "021", "E", context.getString(R.string.ERROR_MESSAGE_77_021));
                    CommonUtil.writeLog(logEnabled, "e", TAG, "insertPin [Error:" + resultMap + "]");
                    callBack.sSoCallBack(resultMap);
                    return;
                }
                // SignatureUtil.sign is given the certification-inquiry URL and the encrypted
                // body, and its returned string is treated as the server reply; an empty reply
                // maps to 77/004.
                String jsonFidoRes = SignatureUtil.sign(this.baseUrl + AppConstants.FIDO_CTF_INQ_URL, encryptedData);

                if (CommonUtil.isEmpty(jsonFidoRes)) {
                    resultMap = CommonUtil.buildResult(context, "77", "004", "E", context.getString(R.string.ERROR_MESSAGE_77_004));
                    CommonUtil.writeLog(logEnabled, "e", TAG, "insertPin [Error:" + resultMap + "]");
                    callBack.sSoCallBack(resultMap);
                    return;
                }
                // The reply's signature is checked with the exchange key before decryption, and a
                // failed check stops the flow with 77/022.
                if (!CryptoUtil.verifySignature(exchangeKey, jsonFidoRes)) {
                    resultMap = CommonUtil.buildResult(context, "77", "022", "E", context.getString(R.string.ERROR_MESSAGE_77_022));
                    CommonUtil.writeLog(logEnabled, "e", TAG, "insertPin [Error:" + resultMap + "]");
                    callBack.sSoCallBack(resultMap);
                    return;
                }
                String decryptedRes = CryptoUtil.decryptPayload(exchangeKey, jsonFidoRes);

                resultMap = JsonParser2.parseJson(decryptedRes);
                if (CommonUtil.isEmpty(resultMap)) {
                    resultMap = CommonUtil.buildResult(context, "77", "023", "E", context.getString(R.string.ERROR_MESSAGE_77_023));
                    CommonUtil.writeLog(logEnabled, "e", TAG, "insertPin [Error:" + resultMap + "]");
                    callBack.sSoCallBack(resultMap);
                    return;
                }
                CommonUtil.writeLog(logEnabled, "d", TAG, "FIDO CtfInfo Response Data:::" + resultMap.toString());
                // Any rspClac other than "S" passes the server's own map to the callback
                // unchanged. If the key is missing, the comparison throws, and the catch below
                // turns that into 99/701.
                if (!resultMap.get("rspClac").equals("S")) {
                    CommonUtil.writeLog(logEnabled, "e", TAG, "insertPin [Error:" + resultMap + "]");
                    callBack.sSoCallBack(resultMap);
                    return;
                }
                // Server values replace the stored ids that processPinInsert later sends as
                // SYSTEMID and USERID.
                this.systemId = resultMap.get("fidoSysId").toString();
                this.userId = resultMap.get("fidoCtfInf").toString();
            } catch (Exception e) {
                resultMap = CommonUtil.buildResult(context, "99", "701", "A", String.format(context.getString(R.string.ERROR_MESSAGE_99_701), "PIN", AppConstants.ERROR_UNKNOWN));
                CommonUtil.writeLog(logEnabled, "e", TAG, "insertPin [Error:" + resultMap + "]");
                callBack.sSoCallBack(resultMap);
                return;
            }
        }
        this.ssUserManager = new SSUserManager();
        // Initialises the SDK with a JSON config holding the request URL and licence key; a
        // non-zero return aborts the flow. For example, a return of 3 yields 44/701 with "3"
        // formatted into the message.
        int ssInit = this.ssUserManager.SSInit(this.context, null, "{\"USERREQUESTURL\":\"" + this.baseUrl + akUrl + "\",\"LICKEY\":\"LOTTEMEMBERS\"}");
        if (ssInit != 0) {
            resultMap = CommonUtil.buildResult(context, "44", "701", "A", String.format(context.getString(R.string.ERROR_MESSAGE_44_701), "PIN", "FIDO", Integer.toString(ssInit)));
            CommonUtil.writeLog(logEnabled, "e", TAG, "insertPin [Error:" + resultMap + "]");
            callBack.sSoCallBack(resultMap);
            return;
        }
        // immedReg true skips the dialog and registers pinCode at once; otherwise the user types
        // and confirms a PIN on screen.
        if (immedReg.booleanValue()) {
            processPinInsert(pinCode);
        } else {
            showPinRegView(context);
        }
    }

    /**
     * First registration screen, where the user types a new PIN. A valid six-digit entry moves to
     * showPinRegConfirmView. Closing or backing out reports 00/005 plus extraParams.
     */
    public void showPinRegView(final Context mContext) {
        CommonUtil.writeLog(this.logEnabled, "d", TAG, "showPincodeRegView [mContext:" + mContext + "]");
        
        // Reuses the existing dialog when coming back from the confirm screen, so the window stays
        // open and only its content is replaced.
        if (this.dialog == null) {
            this.dialog = new Dialog(mContext, R.style.FullScreenDialogStyle);
        }

        // setContentView replaces every view, so the close button, info button and PIN field below
        // are looked up again and given new listeners each time this runs.
        this.dialog.setContentView(R.layout.esy_reg_ns_1001);
        this.dialog.setCancelable(true);
        // Touching outside does not dismiss the dialog, but the back key still cancels it because
        // it is cancelable, which runs the cancel listener below.
        this.dialog.setCanceledOnTouchOutside(false);

        ImageButton btnClose = (ImageButton) this.dialog.findViewById(R.id.btn_close);
        // Closing tears down the dialog and reports 00/005 merged into the current resultMap,
        // after adding extraParams when they are present.
        btnClose.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                resetPinView();
                if (extraParams != null) {
                    resultMap.putAll(extraParams);
                }
                resultMap.putAll(CommonUtil.buildResult(mContext, "00", "005", "S", mContext.getString(R.string.SUCCESS_MESSAGE_00_005)));
                CommonUtil.writeLog(logEnabled, "d", TAG, "showPincodeRegView [Callback rspMap:" + String.valueOf(resultMap) + "]");
                callBack.sSoCallBack(resultMap);
            }
        });

        Button pinInfo = (Button) this.dialog.findViewById(R.id.btn_pin_info);
        pinInfo.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                CommonUtil.showToast(mContext, mContext.getString(R.string.ERROR_MESSAGE_44_708), "P");
            }
        });

        this.dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            public void onCancel(DialogInterface dialog) {
                resetPinView();
                if (extraParams != null) {
                    resultMap.putAll(extraParams);
                }
                resultMap.putAll(CommonUtil.buildResult(mContext, "00", "005", "S", mContext.getString(R.string.SUCCESS_MESSAGE_00_005)));
                CommonUtil.writeLog(logEnabled, "d", TAG, "showPincodeRegView [Callback rspMap:" + String.valueOf(resultMap) + "]");
                callBack.sSoCallBack(resultMap);
            }
        });

        this.pinEditText = (EditText) this.dialog.findViewById(R.id.edit_pin);
        // Masks the typed digits in the field; the actual text, which is read later, is not
        // changed.
        this.pinEditText.setTransformationMethod(new PinMaskTransformation());


        // Handles the keyboard's Done action. Other actions return false so the default IME
        // handling still applies.
        this.pinEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Actions other than Done return false and get the default handling.
                if (actionId != EditorInfo.IME_ACTION_DONE) {
                    return false;
                }
                // Results 1 to 4 each clear the field and show a toast: 1 for empty, 2 for too
                // short, and the pattern rules 3 and 4 share the 44/708 message.
                int validResult = validatePincode(v.getText().toString());
                if (validResult > 0) {
                    if (validResult == 1) {
                        CommonUtil.showToast(mContext, mContext.getString(R.string.ERROR_MESSAGE_44_706), "P");
                        pinEditText.setText("");
                        return true;
                    } else if (validResult == 2) {
                        CommonUtil.showToast(mContext, mContext.getString(R.string.ERROR_MESSAGE_44_707), "P");
                        pinEditText.setText("");
                        return true;
                    } else {
                        CommonUtil.showToast(mContext, mContext.getString(R.string.ERROR_MESSAGE_44_708), "P");
                        pinEditText.setText("");
                        return true;
                    }
                }
                // A PIN that passes moves on to the confirm screen. Returning false leaves the
                // Done event to default handling as well.
                showPinRegConfirmView(mContext);

                return false;
            }
        });

        // Fires after every edit but acts only when the text is exactly six characters, so typing
        // the sixth digit advances without pressing Done. Clearing the field re-enters this
        // watcher with length 0, which does nothing.
        this.pinEditText.addTextChangedListener(new TextWatcher() {
            public void afterTextChanged(Editable s) {
                if (s.length() == 6) {
                    int validResult = validatePincode(s.toString());
                    if (validResult > 0) {
                        if (validResult == 1) {
                            CommonUtil.showToast(mContext, mContext.getString(R.string.ERROR_MESSAGE_44_706), "P");
                            pinEditText.setText("");
                            return;
                        } else if (validResult == 2) {
                            CommonUtil.showToast(mContext, mContext.getString(R.string.ERROR_MESSAGE_44_707), "P");
                            pinEditText.setText("");
                            return;
                        } else {
                            CommonUtil.showToast(mContext, mContext.getString(R.string.ERROR_MESSAGE_44_708), "P");
                            pinEditText.setText("");
                            return;
                        }
                    }
                    showPinRegConfirmView(mContext);
                }
            }

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }
        });
        
        // When this is re-entered from the confirm screen the dialog is already visible, so show
        // is skipped.
        if (!this.dialog.isShowing())
        	this.dialog.show();
        
        // Posting defers the focus request until after the new layout is attached; hideKeyboard
        // runs both now and in the posted task.
        this.pinEditText.post(new Runnable() {
            public void run() {
                pinEditText.requestFocus();
                CommonUtil.hideKeyboard(mContext);
            }
        });
        CommonUtil.hideKeyboard(mContext);
    }

    /**
     * Second registration screen, where the PIN is typed again. It relies on the dialog and
     * pinEditText left by showPinRegView, so it must only run after that screen.
     */
    public void showPinRegConfirmView(final Context mContext) {
        CommonUtil.writeLog(this.logEnabled, "d", TAG, "showPincodeRegConfirmView [mContext:" + mContext + "]");
        
        this.dialog.setContentView(R.layout.esy_reg_ns_1002);
        this.dialog.setCancelable(true);
        this.dialog.setCanceledOnTouchOutside(false);

        // Backing out returns to the first screen, which rebuilds the layout and an empty PIN
        // field, so the first entry has to be typed again.
        this.dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            public void onCancel(DialogInterface dialog) {
                showPinRegView(mContext);
            }
        });

        ImageButton btnClose = (ImageButton) this.dialog.findViewById(R.id.btn_close);
        btnClose.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                resetPinView();
                if (extraParams != null) {
                    resultMap.putAll(extraParams);
                }
                resultMap.putAll(CommonUtil.buildResult(mContext, "00", "005", "S", mContext.getString(R.string.SUCCESS_MESSAGE_00_005)));
                CommonUtil.writeLog(logEnabled, "d", TAG, "showPincodeRegView [Callback rspMap:" + String.valueOf(resultMap) + "]");
                callBack.sSoCallBack(resultMap);
            }
        });

        // Lets the user go back and choose a different first PIN.
        Button pinChange = (Button) this.dialog.findViewById(R.id.btn_pin_change);
        pinChange.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                showPinRegView(mContext);
            }
        });

        this.confirmPinEditText = (EditText) this.dialog.findViewById(R.id.edit_pin);
        this.confirmPinEditText.setTransformationMethod(new PinMaskTransformation());

        this.confirmPinEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId != EditorInfo.IME_ACTION_DONE) {
                    return false;
                }
                // When CommonUtil.isFastClick reports a rapid repeat, the Done event is consumed
                // without doing anything, so a double press does not send two registrations.
                if (CommonUtil.isFastClick())
                	return true;

                // Compares with the text still held by the first screen's detached field. For
                // example, 482915 then 482951 gives the 44/710 toast and clears only this field.
                if (!pinEditText.getText().toString().equals(v.getText().toString())) {
                    CommonUtil.showToast(mContext, mContext.getString(R.string.ERROR_MESSAGE_44_710), "P");
                    confirmPinEditText.setText("");
                    return true;
                }

                processPinInsert(v.getText().toString());

                return true;
            }
        });

        // Same comparison as the Done handler, triggered automatically when the sixth digit is
        // typed.
        this.confirmPinEditText.addTextChangedListener(new TextWatcher() {
            public void afterTextChanged(Editable s) {
                if (s.length() == 6) {
                    if (!pinEditText.getText().toString().equals(s.toString())) {
                        CommonUtil.showToast(mContext, mContext.getString(R.string.ERROR_MESSAGE_44_710), "P");
                        confirmPinEditText.setText("");
                        return;
                    }

                    processPinInsert(s.toString());
                }
            }

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }
        });

        this.confirmPinEditText.requestFocus();
        CommonUtil.hideKeyboard(mContext);
    }

    /**
     * Registers the given PIN with the SDK under the stored userId and systemId. On success it
     * saves the local PIN user and shows a success alert whose button delivers the result; every
     * failure tears down the dialog and reports at once.
     */
    private void processPinInsert(String mPincode) {
    	CommonUtil.writeLog(this.logEnabled, "d", TAG, "processPinInsert [mPincode:******]");
    	
        this.resultMap = new HashMap();
        try {
            JSONObject inputPincodeRegParams = new JSONObject();
            // USERADD command fields; SSOINFO carries the partner site number, encrypted by
            // CryptoUtil.encryptSsoInfo.
            inputPincodeRegParams.put("ACMD", "USERADD");
            inputPincodeRegParams.put("USERID", this.userId);
            inputPincodeRegParams.put("PIN", mPincode);
            inputPincodeRegParams.put("SYSTEMID", this.systemId);

            JSONObject inputPincodeRegSsoInfo = new JSONObject();
            inputPincodeRegSsoInfo.put("ccoSiteNo", this.siteNo);
            inputPincodeRegParams.put("SSOINFO", CryptoUtil.encryptSsoInfo(inputPincodeRegSsoInfo.toString()));

            // The log uses a copy rebuilt from the JSON text with PIN replaced by asterisks, so
            // the request object that is sent keeps the real PIN.
            CommonUtil.writeLog(this.logEnabled, "d", TAG, "PIN Insert Request Data:" + new JSONObject(inputPincodeRegParams.toString()).put("PIN", "******").toString());
            
            String rspStr = this.ssUserManager.StonePASS(inputPincodeRegParams.toString());
            if (CommonUtil.isEmpty(rspStr)) {
                resetPinView();
                resultMap = CommonUtil.buildResult(context, "77", "004", "A", context.getString(R.string.ERROR_MESSAGE_77_004));
                callBack.sSoCallBack(resultMap);
                CommonUtil.writeLog(logEnabled, "e", TAG, "processPinInsert [Error:" + resultMap + "]");
                return;
            }
            CommonUtil.writeLog(this.logEnabled, "d", TAG, "PIN Insert Response Data:" + rspStr);
            
            this.resultMap = JsonParser2.parseJson(rspStr);
            // A reply without rspMsgCn is treated like no reply at all and reported as 77/004.
            if (CommonUtil.isEmpty(this.resultMap.get("rspMsgCn"))) {
                resetPinView();
                resultMap = CommonUtil.buildResult(context, "77", "004", "A", context.getString(R.string.ERROR_MESSAGE_77_004));
                CommonUtil.writeLog(logEnabled, "e", TAG, "processPinInsert [Error:" + resultMap + "]");
                callBack.sSoCallBack(resultMap);
                return;
            }
            // rspMsgCn arrives encoded and is replaced with its decoded text before the map
            // reaches the callback.
            this.resultMap.put("rspMsgCn", CryptoUtil.decodeText(this.resultMap.get("rspMsgCn").toString()));
            
            if ("00".equals(this.resultMap.get("rspC"))) {
                CommonUtil.hideProgress(context);
                
                // Checks for a FIDO user saved on this device. One registered under a different id
                // than the new PIN user is removed first; an empty id skips removal. For example,
                // FIDO "A1" and PIN user "B2" trigger removal, while FIDO "B2" does not.
                String fidoUserId = ssUserManager.SSCheckUser("FIDOUSER");
                CommonUtil.writeLog(logEnabled, "d", TAG, "processPinInsert [ FIDO Reg CcoUseId:" + fidoUserId + " | PIN Reg CcoUserId:" + this.userId + " ]");
                if (!(CommonUtil.isEmpty(fidoUserId) || this.userId.equals(fidoUserId))) {
                    Boolean blFidoRegReset = ssUserManager.SSConfirmDeregUser("FIDOUSER");
                    CommonUtil.writeLog(logEnabled, "d", TAG, "Fido Reg Reset!!!" + blFidoRegReset);
                    if (!blFidoRegReset.booleanValue()) {
                        dismissDialog();
                        dialog = null;
                        // Failing to remove the conflicting FIDO user stops registration with
                        // 99/701 and the delete-failure label, before the PIN user is saved.
                        resultMap = CommonUtil.buildResult(this.context, "99", "701", "A", String.format(context.getString(R.string.ERROR_MESSAGE_99_701), "PIN", context.getString(R.string.str_error_saveinfo_delete)));
                        CommonUtil.writeLog(logEnabled, "e", TAG, "processPinInsert [Error:" + resultMap + "]");
                        this.callBack.sSoCallBack(resultMap);
                        return;
                    }
                }
                // Commits the PIN user to the SDK's local storage; on success the server reply,
                // plus any extraParams, becomes the result.
                Boolean blPinRegSave = ssUserManager.SSConfirmRegUser("PINUSER");
                CommonUtil.writeLog(logEnabled, "d", TAG, "PIN Reg Save!!!" + blPinRegSave);
                if (blPinRegSave.booleanValue()) {
                    if (this.extraParams != null) {
                        this.resultMap.putAll(this.extraParams);
                    }

                    // The callback is held back until the user presses the alert's confirm button,
                    // which then dismisses both dialogs and clears the dialog field.
                    final Dialog alertDialog = CommonUtil.showAlertDialog(context, String.format(context.getString(R.string.SUCCESS_MESSAGE_00_206), context.getString(R.string.str_pincode)));
                    ((Button) alertDialog.findViewById(R.id.btn_confirm)).setOnClickListener(new View.OnClickListener() {
                        public void onClick(View v) {
                            alertDialog.dismiss();
                            dismissDialog();
                            dialog = null;
                            CommonUtil.writeLog(logEnabled, "d", TAG, "processPinInsert [Callback rspMap:" + String.valueOf(resultMap) + "]");
                            callBack.sSoCallBack(resultMap);
                        }
                    });
                } else {
                    dismissDialog();
                    dialog = null;
                    // The server accepted the PIN but local saving failed; this is reported as
                    // 99/701 with the save-failure label.
                    resultMap = CommonUtil.buildResult(this.context, "99", "701", "A", String.format(context.getString(R.string.ERROR_MESSAGE_99_701), "PIN", context.getString(R.string.str_error_saveinfo_save)));
                    CommonUtil.writeLog(logEnabled, "e", TAG, "processPinInsert [Error:" + resultMap + "]");
                    this.callBack.sSoCallBack(resultMap);
                    return;
                }
            } else {
                // Any rspC other than "00" tears down the screens and passes the server's decoded
                // map to the callback as is.
                resetPinView();
                CommonUtil.writeLog(logEnabled, "e", TAG, "processPinInsert [Error:" + resultMap + "]");
                this.callBack.sSoCallBack(resultMap);
                return;
            }
        } catch (Exception e) {
            // JSON, encryption or SDK exceptions end registration with 99/701 and the
            // unknown-error label.
            resetPinView();
            resultMap = CommonUtil.buildResult(context, "99", "701", "A", String.format(context.getString(R.string.ERROR_MESSAGE_99_701), "PIN", AppConstants.ERROR_UNKNOWN));
            CommonUtil.writeLog(logEnabled, "e", TAG, "processPinInsert [Error:" + resultMap + "]");
            this.callBack.sSoCallBack(resultMap);
            return;
        }
    }

    /**
     * Same as loginWithPin but reuses the stored separationFlag. Back or cancel buttons in the
     * change and delete screens call it to return to the login screen; on the first call the
     * stored value is null, which loginWithPin turns into "N".
     */
    public void loginPinWithDefaults(String akUrl, String separateFlag, CallBack callBack, String authMode, String delayMessage) {
    	loginWithPin(akUrl, separateFlag, callBack, authMode, delayMessage, this.separationFlag);
    }
    
    /**
     * Checks and prepares PIN login. With no local PIN user it either opens the server login page
     * or reports 44/705; otherwise it shows the PIN login screen for akUrl.
     */
    public void loginWithPin(String akUrl, String separateFlag, CallBack callBack, String authMode, String delayMessage, String separationFlag) {
        this.resultMap = new HashMap();
        if (CommonUtil.isEmpty(callBack)) {
            this.resultMap = CommonUtil.buildResult(context, "44", "002", "E", String.format(context.getString(R.string.ERROR_MESSAGE_44_002), "콜백함수"));
            CommonUtil.writeLog(logEnabled, "e", TAG, "loginPin [Error:" + resultMap + "]");
            return;
        }
        // The callback, flags and mode are stored only after these checks pass, so a rejected call
        // leaves the fields from the previous flow in place.
        this.resultMap = validateParams(akUrl);
        if (!CommonUtil.isEmpty(this.resultMap)) {
            CommonUtil.writeLog(logEnabled, "e", TAG, "loginPin [Error:" + resultMap + "]");
            callBack.sSoCallBack(this.resultMap);
            return;
        }
        if (CommonUtil.isEmpty(separateFlag)) {
            this.resultMap = CommonUtil.buildResult(context, "44", "002", "E", String.format(context.getString(R.string.ERROR_MESSAGE_44_002), "간편인증구분코드"));
            CommonUtil.writeLog(logEnabled, "e", TAG, "loginPin [Error:" + resultMap + "]");
            callBack.sSoCallBack(resultMap);
            return;
        }
        if (CommonUtil.isEmpty(authMode)) {
            this.resultMap = CommonUtil.buildResult(context, "44", "002", "E", String.format(context.getString(R.string.ERROR_MESSAGE_44_002), "후처리모드"));
            CommonUtil.writeLog(logEnabled, "e", TAG, "loginPin [Error:" + resultMap + "]");
            callBack.sSoCallBack(resultMap);
            return;
        }
        this.callBack = callBack;
        this.authMode = authMode;
        this.delayMessage = delayMessage;
        // An empty separationFlag becomes "N"; validateAndLogin sends this value as lgoSepYn.
        this.separationFlag = CommonUtil.defaultIfEmpty(separationFlag, "N");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            readAutoTimeSetting();
        } else {
            this.autoTimeEnabled = true;
        }
        if (!this.autoTimeEnabled) {
            this.resultMap = CommonUtil.buildResult(context, "44", "702", "E", String.format(context.getString(R.string.ERROR_MESSAGE_44_702), "PIN", "FIDO", "0130"));
            CommonUtil.writeLog(logEnabled, "e", TAG, "loginPin [Error:" + resultMap + "]");
            callBack.sSoCallBack(this.resultMap);
            return;
        }
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            this.resultMap = CommonUtil.buildResult(context, "44", "718", "A", String.format(context.getString(R.string.ERROR_MESSAGE_44_718)));
            CommonUtil.writeLog(logEnabled, "e", TAG, "loginPin [Error:" + resultMap + "]");
            callBack.sSoCallBack(this.resultMap);
            return;
        }
        this.ssUserManager = new SSUserManager();
        int intRet = this.ssUserManager.SSInit(this.context, null, "{\"USERREQUESTURL\":\"" + this.baseUrl + akUrl + "\",\"LICKEY\":\"LOTTEMEMBERS\"}");
        if (intRet != 0) {
            this.resultMap = CommonUtil.buildResult(context, "44", "702", "E", String.format(context.getString(R.string.ERROR_MESSAGE_44_702), "PIN", "FIDO", Integer.toString(intRet)));
            CommonUtil.writeLog(logEnabled, "e", TAG, "loginPin [Error:" + resultMap + "]");
            callBack.sSoCallBack(this.resultMap);
            return;
        }
        // An empty SSCheckUser result means no PIN is registered on this device.
        if (CommonUtil.isEmpty(this.ssUserManager.SSCheckUser("PINUSER"))) {
            // Publishes the connection settings through AppConstants' static setters so code
            // outside this instance can use them.
            AppConstants.setBaseUrl(this.baseUrl);
            AppConstants.setSiteNo(this.siteNo);
            AppConstants.setAuthMode(this.authMode);
            // From the login view and with authMode other than "1", the user is sent to the server
            // login page instead. The encrypted request and the callback are handed to
            // RequestSender, and this method returns without calling back itself.
            if (this.loginView.booleanValue() && !"1".equals(this.authMode)) {
                Map<String, Object> loginBaseParams = new HashMap();
                try {
                    String LoginAkUrl = AppConstants.SSO_LOGIN_URL;

                    String sessionKey = CryptoUtil.generateSessionKey();
                    String exchangeKey = CryptoUtil.encodeKey(sessionKey);

                    // bfSrnPmt is sent as a JSON string, not a nested object.
                    loginBaseParams.put("bfSrnPmt", "{\"lgnTpDc\":\"6\",\"esyCtfDc\":\"0\"}");
                    loginBaseParams.put("urEvnmtDc", "3");
                    loginBaseParams.put("langCode", this.langCode);
                    loginBaseParams.put("ccoDlyMsg", delayMessage);
                    loginBaseParams.put("opMd", "2");

                    String encryptedData = CryptoUtil.encryptPayload(context, sessionKey, exchangeKey, exchangeKey, siteNo, loginBaseParams);
                    
                    RequestSender.sendRequest(this.context, this.baseUrl + LoginAkUrl, encryptedData, this.callBack, this.returnUrl, this.logEnabled);
                    return;
                } catch (Exception e) {
                    this.resultMap = CommonUtil.buildResult(context, "99", "702", "E", String.format(context.getString(R.string.ERROR_MESSAGE_99_702), "PIN", AppConstants.ERROR_UNKNOWN));
                    CommonUtil.writeLog(logEnabled, "e", TAG, "loginPin [Error:" + resultMap + "]");
                    callBack.sSoCallBack(this.resultMap);
                    return;
                }
            }
            // Otherwise the caller gets 44/705 with lgnTpDc "6" and esyCtfDc set to the
            // separateFlag it passed.
            this.resultMap = CommonUtil.buildResult(context, "44", "705", "E", context.getString(R.string.ERROR_MESSAGE_44_705));
            this.resultMap.put("lgnTpDc", "6");
            this.resultMap.put("esyCtfDc", separateFlag);
            CommonUtil.writeLog(logEnabled, "e", TAG, "loginPin [Error:" + resultMap + "]");
            callBack.sSoCallBack(this.resultMap);
            return;
        }
        showPinLoginView(this.context, akUrl);
    }

    /**
     * PIN login screen. A valid six-digit entry or Done calls validateAndLogin; the change and
     * delete buttons start those flows with loginView true so their cancel buttons return here.
     */
    public void showPinLoginView(final Context mContext, final String mLoginAkUrl) {
        CommonUtil.writeLog(logEnabled, "d", TAG, "showPincodeLoginView [mContext:" + mContext + "|mLoginAkUrl:" + mLoginAkUrl + "]");
        // Clears the shared result before the screen opens; the close and cancel listeners replace
        // it with 00/005 rather than merging into it.
        this.resultMap = new HashMap();
        
        if (this.dialog == null) {
            this.dialog = new Dialog(mContext, R.style.FullScreenDialogStyle);
        }

        this.dialog.setContentView(R.layout.esy_login_ns_1001);
        this.dialog.setCancelable(true);
        this.dialog.setCanceledOnTouchOutside(false);

        this.dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            public void onCancel(DialogInterface dialog) {
                resetPinView();
                resultMap = CommonUtil.buildResult(mContext, "00", "005", "S", mContext.getString(R.string.SUCCESS_MESSAGE_00_005));
                CommonUtil.writeLog(logEnabled, "e", TAG, "showPincodeLoginView [Callback rspMap:" + String.valueOf(resultMap) + "]");
                callBack.sSoCallBack(resultMap);
            }
        });

        ImageButton btnClose = (ImageButton) this.dialog.findViewById(R.id.btn_close);
        btnClose.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                resetPinView();
                resultMap = CommonUtil.buildResult(mContext, "00", "005", "S", mContext.getString(R.string.SUCCESS_MESSAGE_00_005));
                CommonUtil.writeLog(logEnabled, "e", TAG, "showPincodeLoginView [Callback rspMap:" + String.valueOf(resultMap) + "]");
                callBack.sSoCallBack(resultMap);
            }
        });

        this.pinEditText = (EditText) this.dialog.findViewById(R.id.edit_pin);
        this.pinEditText.setTransformationMethod(new PinMaskTransformation());

        this.pinEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
            	if (actionId != EditorInfo.IME_ACTION_DONE) {
            		return false;
            	} else {
            		if (CommonUtil.isFastClick()) {
            			return true;
            		}

            		int validResult = validatePincode(v.getText().toString());
            		// Only results 1 and 2 stop here; any other result, including the pattern
            		// codes 3 and 4, goes on to validateAndLogin.
            		if (validResult > 0) {
            			if (validResult == 1) {
            				// The error map is stored in resultMap and logged, and the "P"
            				// argument is passed to CommonUtil.buildResult. The callback is not
            				// called, so the dialog stays open for another try.
            				resultMap = CommonUtil.buildResult(mContext, "44", "706", "A", mContext.getString(R.string.ERROR_MESSAGE_44_706), "P");
            				pinEditText.setText("");
            				CommonUtil.writeLog(logEnabled, "e", TAG, "showPincodeLoginView [Error:" + String.valueOf(resultMap) + "]");
            				return true;
            			} else if (validResult == 2) {
            				resultMap = CommonUtil.buildResult(mContext, "44", "707", "A", mContext.getString(R.string.ERROR_MESSAGE_44_707), "P");
            				pinEditText.setText("");
            				CommonUtil.writeLog(logEnabled, "e", TAG, "showPincodeLoginView [Error:" + String.valueOf(resultMap) + "]");
            				return true;
            			}
            		}
            		validateAndLogin(v.getText().toString());
            		return true;
            	}
            }
        });

        Button btnPinChange = (Button) this.dialog.findViewById(R.id.btn_pin_change);
        btnPinChange.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // mLoginAkUrl is passed along so the change screens can return to this login
                // screen through loginPinWithDefaults.
                startPinFlow(AppConstants.PIN_CHANGE_URL, callBack, Boolean.valueOf(true), mLoginAkUrl);
            }
        });

        Button btnPinDelete = (Button) this.dialog.findViewById(R.id.btn_pin_delete);
        btnPinDelete.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                startPinDelete(AppConstants.PIN_DELETE_URL, callBack, Boolean.valueOf(true), mLoginAkUrl);
            }
        });

        // Auto-submits on the sixth digit with the same checks as Done, but builds the error map
        // in a local variable instead of resultMap.
        this.pinEditText.addTextChangedListener(new TextWatcher() {
            public void afterTextChanged(Editable s) {
                if (s.length() == 6) {
                    int validResult = validatePincode(s.toString());
                    if (validResult > 0) {
                        if (validResult == 1) {
                            Map<String, Object> errResult = CommonUtil.buildResult(mContext, "44", "706", "A", mContext.getString(R.string.ERROR_MESSAGE_44_706), "P");
                            pinEditText.setText("");
                            CommonUtil.writeLog(logEnabled, "e", TAG, "showPincodeLoginView [Error:" + errResult + "]");
                            return;
                        } else if (validResult == 2) {
                            Map<String, Object> errResult = CommonUtil.buildResult(mContext, "44", "707", "A", mContext.getString(R.string.ERROR_MESSAGE_44_707), "P");
                            pinEditText.setText("");
                            CommonUtil.writeLog(logEnabled, "e", TAG, "showPincodeLoginView [Error:" + errResult + "]");
                            return;
                        }
                    }
                    validateAndLogin(s.toString());
                }
            }

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }
        });
        
        if (!this.dialog.isShowing()) {
            this.dialog.show();
        }
        this.pinEditText.post(new Runnable() {
            public void run() {
                pinEditText.requestFocus();
                CommonUtil.hideKeyboard(mContext);
            }
        });
        CommonUtil.hideKeyboard(mContext);
    }

    /**
     * Checks the PIN with the SDK. On success it stores the returned ssoTkn and reports the reply.
     * It handles the server's G110 failure count and G101 reset codes, and, in authMode "0" from
     * the login view, may run the server after-process.
     */
    private void validateAndLogin(String mPincode) {
    	CommonUtil.writeLog(logEnabled, "d", TAG, "processPinAuthenticate [mPincode:******]");
    	
        this.resultMap = new HashMap();
        try {
            // The local PIN user can be removed between showing the screen and submitting, so it
            // is checked again here and the flow stops with 44/705 if it is gone.
            if (CommonUtil.isEmpty(this.ssUserManager.SSCheckUser("PINUSER"))) {
                resultMap = CommonUtil.buildResult(context, "44", "705", "E", context.getString(R.string.ERROR_MESSAGE_44_705));
                resetPinView();
                CommonUtil.writeLog(logEnabled, "e", TAG, "processPinAuthenticate [Error:" + resultMap + "]");
                callBack.sSoCallBack(resultMap);
                return;
            }
            JSONObject inputParams = new JSONObject();
            // CHECKAUTH verifies the PIN. SSOINFO carries the site number and lgoSepYn, encrypted
            // together by CryptoUtil.encryptSsoInfo.
            inputParams.put("ACMD", "CHECKAUTH");
            inputParams.put("PIN", mPincode);

            JSONObject ssoInfoParams = new JSONObject();
            ssoInfoParams.put("ccoSiteNo", siteNo);
            ssoInfoParams.put("lgoSepYn", separationFlag);
            inputParams.put("SSOINFO", CryptoUtil.encryptSsoInfo(ssoInfoParams.toString()));

            CommonUtil.writeLog(logEnabled, "d", TAG, "processPinAuthenticate [PIN Auth FIDO Request Data:" + new JSONObject(inputParams.toString()).put("PIN", "******").toString() + "]");
            
            // The stored ssoTkn is removed before the request is sent, so after a failed attempt
            // no token from an earlier login remains.
            new TokenStore(this.context);
            TokenStore.remove("ssoTkn");

            String rspStr = this.ssUserManager.StonePASS(inputParams.toString());
            if (CommonUtil.isEmpty(rspStr)) {
                resetPinView();
                resultMap = CommonUtil.buildResult(context, "77", "004", "A", context.getString(R.string.ERROR_MESSAGE_77_004));
                CommonUtil.writeLog(logEnabled, "e", TAG, "processPinAuthenticate [Error:" + resultMap + "]");
                callBack.sSoCallBack(resultMap);
                return;
            }
            
            CommonUtil.writeLog(logEnabled, "d", TAG, "processPinAuthenticate [PIN Auth FIDO Response Data:" + rspStr + "]");
            
            this.resultMap = JsonParser2.parseJson(rspStr);
            if (CommonUtil.isEmpty(this.resultMap.get("rspMsgCn"))) {
                resetPinView();
                resultMap = CommonUtil.buildResult(context, "77", "004", "A", context.getString(R.string.ERROR_MESSAGE_77_004));
                CommonUtil.writeLog(logEnabled, "e", TAG, "processPinAuthenticate [Error:" + resultMap + "]");
                callBack.sSoCallBack(resultMap);
                return;
            }
            
            this.resultMap.put("rspMsgCn", CryptoUtil.decodeText(this.resultMap.get("rspMsgCn").toString()));
            if ("00".equals(this.resultMap.get("rspC"))) {
                // A missing ssoTkn is saved as an empty string rather than left unset.
                TokenStore.save("ssoTkn", CommonUtil.defaultIfEmpty(this.resultMap.get("ssoTkn"), ""));
                
                CommonUtil.writeLog(logEnabled, "d", TAG, "processPinAuthenticate [sso Token save!!!]");
                resetPinView();
                callBack.sSoCallBack(this.resultMap);
                
            } else {
            	 // G110 with FAILCOUNT up to 5 only clears the field and keeps the dialog open
            	 // without calling back; a missing FAILCOUNT counts as "0". For example, FAILCOUNT
            	 // "3" builds 44/711 with "3" in the message, while "6" takes the next branch.
            	 if ("G110".equals(this.resultMap.get("ERRORCODE")) && Integer.parseInt(CommonUtil.defaultIfEmpty(this.resultMap.get("FAILCOUNT"), "0")) <= 5) {
                     pinEditText.setText("");
                     resultMap = CommonUtil.buildResult(context, "44", "711", "A", String.format(context.getString(R.string.ERROR_MESSAGE_44_711), CommonUtil.defaultIfEmpty(this.resultMap.get("FAILCOUNT"), "0")), "P");
                     CommonUtil.writeLog(logEnabled, "e", TAG, "processPinAuthenticate [Error:" + resultMap + "]");
                     return;
                 } else if ("G110".equals(this.resultMap.get("ERRORCODE")) && Integer.parseInt(CommonUtil.defaultIfEmpty(this.resultMap.get("FAILCOUNT"), "0")) > 5) {
                     resetPinView();
                     Boolean blPinRegReset = ssUserManager.SSConfirmDeregUser("PINUSER");
                     CommonUtil.writeLog(logEnabled, "d", TAG, "processPinAuthenticate [PIN Reg Delete:" + blPinRegReset + "]");
                     if (!blPinRegReset.booleanValue()) {
                         CommonUtil.writeLog(logEnabled, "e", TAG, String.format(this.context.getString(R.string.ERROR_MESSAGE_99_702), this.context.getString(R.string.str_pin), this.context.getString(R.string.str_error_saveinfo_delete)));
                         this.resultMap = CommonUtil.buildResult(context, "99", "702", "A", String.format(context.getString(R.string.ERROR_MESSAGE_99_702), context.getString(R.string.str_pin), context.getString(R.string.str_error_saveinfo_delete)));
                         callBack.sSoCallBack(this.resultMap);
                         return;
                     }
                     CommonUtil.writeLog(logEnabled, "e", TAG, String.format(this.context.getString(R.string.ERROR_MESSAGE_44_712)));
                     this.resultMap = CommonUtil.buildResult(context, "44", "712", "A", String.format(context.getString(R.string.ERROR_MESSAGE_44_712)));
                     callBack.sSoCallBack(this.resultMap);
                     return;
                 } else if ("G101".equals(this.resultMap.get("ERRORCODE"))) {
                     final Dialog alertDialog = CommonUtil.showAlertDialog(context, context.getString(R.string.str_reset));
                     ((Button) alertDialog.findViewById(R.id.btn_confirm)).setOnClickListener(new View.OnClickListener() {
                         public void onClick(View v) {
                             alertDialog.dismiss();
                             resetPinView();
                             Boolean blPinRegReset = ssUserManager.SSConfirmDeregUser("PINUSER");
                             CommonUtil.writeLog(logEnabled, "d", TAG, "processPinAuthenticate [PIN Reg Delete:" + blPinRegReset + "]");
                             if (!blPinRegReset.booleanValue()) {
                                 CommonUtil.writeLog(logEnabled, "e", TAG, String.format(context.getString(R.string.ERROR_MESSAGE_99_702), context.getString(R.string.str_pin), context.getString(R.string.str_error_saveinfo_delete)));
                                 resultMap = CommonUtil.buildResult(context, "99", "702", "A", String.format(context.getString(R.string.ERROR_MESSAGE_99_702), context.getString(R.string.str_pin), context.getString(R.string.str_error_saveinfo_delete)));
                                 callBack.sSoCallBack(resultMap);
                             }
                         }
                     });
                     this.resultMap = CommonUtil.buildResult(context, "00", "005", "S", context.getString(R.string.SUCCESS_MESSAGE_00_005));
                     CommonUtil.writeLog(logEnabled, "e", TAG, "processPinAuthenticate [Error:" + resultMap + "]");
                     callBack.sSoCallBack(this.resultMap);
                     return;
                 }
                // Any other failure closes the screens and returns the server's decoded map.
                resetPinView();
                CommonUtil.writeLog(logEnabled, "e", TAG, "processPinInsert [Error:" + resultMap + "]");
                callBack.sSoCallBack(this.resultMap);
            }
            
            // Runs after the success branch and the generic failure branch, both of which have
            // already called back. A non-empty map from handleLoginAfterProcess means the
            // after-process itself failed and is reported as a second callback.
            if (this.authMode.equals("0") && this.loginView.booleanValue()) {
                Map<String, Object> afterProcRspMap = handleLoginAfterProcess(this.resultMap, this.delayMessage);
                if (!CommonUtil.isEmpty(afterProcRspMap)) {
                    callBack.sSoCallBack(afterProcRspMap);
                    return;
                }
            }
            
        } catch (Exception e) {
            // Any exception ends login with 99/702, the PIN label, the unknown-error label and the
            // "P" argument.
            resetPinView();
            CommonUtil.writeLog(logEnabled, "e", TAG, String.format(context.getString(R.string.ERROR_MESSAGE_99_702), context.getString(R.string.str_pin), AppConstants.ERROR_UNKNOWN));
            this.resultMap = CommonUtil.buildResult(context, "99", "702", "A", String.format(context.getString(R.string.ERROR_MESSAGE_99_702), context.getString(R.string.str_pin), AppConstants.ERROR_UNKNOWN), "P");
            callBack.sSoCallBack(this.resultMap);
            return;
        }
    }

    /**
     * Checks and prepares a PIN change, then opens the screen for the current PIN. The loginView
     * flag decides how PIN registration is checked and whether a cancel button leads back to
     * login.
     */
    public void startPinFlow(String mPchgUrl, CallBack callBack, Boolean loginView, String loginUrl) {
        Map<String, Object> rstData = new HashMap();
        if (CommonUtil.isEmpty(callBack)) {
        	rstData = CommonUtil.buildResult(context, "44", "002", "E", String.format(context.getString(R.string.ERROR_MESSAGE_44_002), "콜백함수"));
        	CommonUtil.writeLog(logEnabled, "e", TAG, "processFingerPrintLogin [Error:" + rstData + "]");
        	return;
        }
        this.callBack = callBack;
        // Outside the login view the mode is forced to "1", so a later loginWithPin through a
        // cancel button does not redirect to the server login page.
        if (!loginView.booleanValue()) {
            this.authMode = "1";
        }
        // mPchgUrl is only checked for presence here; the SDK below is initialised with
        // FIDO_REG_URL.
        rstData = validateParams(mPchgUrl);
        if (!rstData.isEmpty()) {
            callBack.sSoCallBack(rstData);
            return;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            readAutoTimeSetting();
        } else {
            this.autoTimeEnabled = true;
        }
        if (!this.autoTimeEnabled) {
        	CommonUtil.writeLog(logEnabled, "e", TAG, String.format(this.context.getString(R.string.ERROR_MESSAGE_44_703), "FIDO", "0130"));
            callBack.sSoCallBack(CommonUtil.buildResult(context, "44", "703", "E", String.format(context.getString(R.string.ERROR_MESSAGE_44_703), "FIDO", "0130")));
            return;
        }
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
        	rstData = CommonUtil.buildResult(context, "44", "718", "A", String.format(context.getString(R.string.ERROR_MESSAGE_44_718)));
        	CommonUtil.writeLog(logEnabled, "e", TAG, "updatePin [Error:" + rstData + "]");
            callBack.sSoCallBack(rstData);
            return;
        }
        // Outside the login view, registration is confirmed with the server through
        // isPinLoginRegistered. That call replaces ssUserManager and resultMap, and may remove a
        // local PIN user that no longer matches the server.
        if (!loginView.booleanValue() && !"Y".equals(isPinLoginRegistered().get("esyLgnRgYn"))) {
        	CommonUtil.writeLog(logEnabled, "e", TAG, this.context.getString(R.string.ERROR_MESSAGE_44_705));
        	rstData = CommonUtil.buildResult(context, "44", "705", "E", context.getString(R.string.ERROR_MESSAGE_44_705));
        	this.callBack.sSoCallBack(rstData);
            return;
        }
        this.ssUserManager = new SSUserManager();
        int intRet = this.ssUserManager.SSInit(this.context, null, "{\"USERREQUESTURL\":\"" + this.baseUrl + AppConstants.FIDO_REG_URL + "\",\"LICKEY\":\"LOTTEMEMBERS\"}");
        if (intRet != 0) {
        	CommonUtil.writeLog(logEnabled, "e", TAG, String.format(this.context.getString(R.string.ERROR_MESSAGE_44_703), "FIDO", Integer.toString(intRet)));
        	rstData = CommonUtil.buildResult(context, "44", "703", "E", String.format(context.getString(R.string.ERROR_MESSAGE_44_703), "FIDO", Integer.toString(intRet)));
        	this.callBack.sSoCallBack(rstData);
            return;
        }
        // From the login view the server check above is skipped, so only the local PIN user is
        // checked.
        if (loginView.booleanValue() && CommonUtil.isEmpty(this.ssUserManager.SSCheckUser("PINUSER"))) {
            CommonUtil.writeLog(logEnabled, "e", TAG, this.context.getString(R.string.ERROR_MESSAGE_44_705));
            rstData = CommonUtil.buildResult(context, "44", "705", "E", this.context.getString(R.string.ERROR_MESSAGE_44_705));
            this.callBack.sSoCallBack(rstData);
            return;
        }
        showPinChgView(this.context, loginView, loginUrl);
    }

    /**
     * First PIN-change screen, where the current PIN is typed. startPinFlowWithInput checks it
     * and, on success, moves to the new-PIN screen.
     */
    public void showPinChgView(final Context mContext, final Boolean loginView, final String mLoginAkUrl) {
        CommonUtil.writeLog(logEnabled, "d", TAG, "showPincodeChgView [mContext:" + mContext + "|mLoginView:" + loginView + "|mLoginAkUrl:" + mLoginAkUrl + "]");

        if (this.dialog == null) {
            this.dialog = new Dialog(mContext, R.style.FullScreenDialogStyle);
        }

        this.dialog.setContentView(R.layout.esy_manage_ns_1001);
        this.dialog.setCancelable(true);
        this.dialog.setCanceledOnTouchOutside(false);

        // Backing out goes to the login screen with separateFlag "0" instead of reporting a
        // cancellation; the close button reports 00/005.
        this.dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            public void onCancel(DialogInterface dialog) {
                loginPinWithDefaults(mLoginAkUrl, "0", callBack, authMode, delayMessage);
            }
        });

        ImageButton btnClose = (ImageButton) this.dialog.findViewById(R.id.btn_close);
        btnClose.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                resetPinView();
                CommonUtil.writeLog(logEnabled, "d", TAG, mContext.getString(R.string.SUCCESS_MESSAGE_00_005));
                resultMap = CommonUtil.buildResult(mContext, "00", "005", "S", mContext.getString(R.string.SUCCESS_MESSAGE_00_005));
                callBack.sSoCallBack(resultMap);
            }
        });

        Button btnCancel = (Button) this.dialog.findViewById(R.id.btn_cancel);
        btnCancel.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                loginPinWithDefaults(mLoginAkUrl, "0", callBack, authMode, delayMessage);
            }
        });
        // The cancel button is hidden when the change flow was not started from the login screen.
        if (!loginView.booleanValue()) {
            btnCancel.setVisibility(View.GONE);
        }

        this.pinEditText = (EditText) this.dialog.findViewById(R.id.edit_pin);
        this.pinEditText.setTransformationMethod(new PinMaskTransformation());

        this.pinEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId != EditorInfo.IME_ACTION_DONE) {
                    return false;
                }

                if (CommonUtil.isFastClick())
                	return true;

                Map<String, Object> rstData = new HashMap();

                // Only results 1 and 2 are rejected on this screen; the error map stays in a local
                // variable and only the log and the cleared field show it.
                int validResult = validatePincode(v.getText().toString());
                if (validResult > 0) {
                    if (validResult == 1) {
                        CommonUtil.writeLog(logEnabled, "e", TAG, mContext.getString(R.string.ERROR_MESSAGE_44_706));
                        rstData = CommonUtil.buildResult(mContext, "44", "706", "A", mContext.getString(R.string.ERROR_MESSAGE_44_706), "P");
                        pinEditText.setText("");
                        return true;
                    } else if (validResult == 2) {
                        CommonUtil.writeLog(logEnabled, "e", TAG, mContext.getString(R.string.ERROR_MESSAGE_44_707));
                        rstData = CommonUtil.buildResult(mContext, "44", "707", "A", mContext.getString(R.string.ERROR_MESSAGE_44_707), "P");
                        pinEditText.setText("");
                        return true;
                    }
                }
                startPinFlowWithInput(callBack, v.getText().toString(), loginView, mLoginAkUrl);

                return true;
            }
        });

        this.pinEditText.addTextChangedListener(new TextWatcher() {
            public void afterTextChanged(Editable s) {
                if (s.length() == 6) {
                    Map<String, Object> rstData = new HashMap();

                    int validResult = validatePincode(s.toString());
                    if (validResult > 0) {
                        if (validResult == 1) {
                            CommonUtil.writeLog(logEnabled, "e", TAG, mContext.getString(R.string.ERROR_MESSAGE_44_706));
                            rstData = CommonUtil.buildResult(mContext, "44", "706", "A", mContext.getString(R.string.ERROR_MESSAGE_44_706), "P");
                            pinEditText.setText("");
                            return;
                        } else if (validResult == 2) {
                            CommonUtil.writeLog(logEnabled, "e", TAG, mContext.getString(R.string.ERROR_MESSAGE_44_707));
                            rstData = CommonUtil.buildResult(mContext, "44", "707", "A", mContext.getString(R.string.ERROR_MESSAGE_44_707), "P");
                            pinEditText.setText("");
                            return;
                        }
                    }
                    startPinFlowWithInput(callBack, s.toString(), loginView, mLoginAkUrl);
                }
            }

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }
        });
        if (!this.dialog.isShowing())
        	this.dialog.show();
        
        this.pinEditText.requestFocus();
        CommonUtil.hideKeyboard(mContext);
    }

    /**
     * Checks the current PIN with CHECKAUTH before a change. Success opens the new-PIN screen;
     * failures follow the same G110 and G101 handling as login, using 99/703 for local and
     * unexpected errors.
     */
    public void startPinFlowWithInput(CallBack callBack, String mPincode, Boolean loginView, String mLoginAkUrl) {
        CommonUtil.writeLog(logEnabled, "d", TAG, "processCtfEsyPinChg [callBack:" + callBack + "|mPincode:******|mLoginView:" + loginView + "|mLoginAkUrl:" + mLoginAkUrl + "]");

        this.resultMap = new HashMap();
        this.callBack = callBack;
        try {
            JSONObject inputParams = new JSONObject();
            // Unlike validateAndLogin, SSOINFO here carries only the site number, and no token is
            // cleared or saved.
            inputParams.put("ACMD", "CHECKAUTH");
            inputParams.put("PIN", mPincode);

            JSONObject ssoInfoParams = new JSONObject();
            ssoInfoParams.put("ccoSiteNo", this.siteNo);
            inputParams.put("SSOINFO", CryptoUtil.encryptSsoInfo(ssoInfoParams.toString()));

            CommonUtil.writeLog(logEnabled, "d", TAG, "PIN번호 인증-FIDO 넘겨준 데이터:::" + new JSONObject(inputParams.toString()).put("PIN", "******").toString());

            String rspStr = this.ssUserManager.StonePASS(inputParams.toString());
            CommonUtil.writeLog(logEnabled, "d", TAG, "PIN 변경 시 기존 PIN번호 인증-응답데이터:::" + rspStr);

            if (!rspStr.isEmpty()) {
                this.resultMap = JsonParser2.parseJson(rspStr);
                // A parsed reply without rspC is reported as 77/004.
                if (this.resultMap.get("rspC") != null) {
                    this.resultMap.put("rspMsgCn", CryptoUtil.decodeText(this.resultMap.get("rspMsgCn").toString()));
                    if (this.resultMap.get("rspC").equals("00")) {
                        startPinChgNewView(this.context, loginView, mLoginAkUrl);
                    } else if ("G110".equals(this.resultMap.get("ERRORCODE")) && Integer.parseInt(this.resultMap.get("FAILCOUNT").toString()) <= 5) {
                        CommonUtil.writeLog(logEnabled, "e", TAG, String.format(context.getString(R.string.ERROR_MESSAGE_44_711), this.resultMap.get("FAILCOUNT").toString()));
                        pinEditText.setText("");
                        this.resultMap = CommonUtil.buildResult(context, "44", "711", "A", String.format(context.getString(R.string.ERROR_MESSAGE_44_711), this.resultMap.get("FAILCOUNT").toString()), "P");
                    } else if ("G110".equals(this.resultMap.get("ERRORCODE")) && Integer.parseInt(this.resultMap.get("FAILCOUNT").toString()) > 5) {
                        resetPinView();
                        Boolean blPinRegReset = ssUserManager.SSConfirmDeregUser("PINUSER");
                        CommonUtil.writeLog(logEnabled, "d", TAG, "PIN 변경 시 기존 PIN번호 초기화-앱저장소삭제:::" + blPinRegReset);
                        if (!blPinRegReset.booleanValue()) {
                            CommonUtil.writeLog(logEnabled, "e", TAG, String.format(context.getString(R.string.ERROR_MESSAGE_99_703), context.getString(R.string.str_error_saveinfo_delete)));
                            this.resultMap = CommonUtil.buildResult(context, "99", "703", "A", String.format(context.getString(R.string.ERROR_MESSAGE_99_703), context.getString(R.string.str_error_saveinfo_delete)));
                            this.callBack.sSoCallBack(this.resultMap);
                            return;
                        }
                        CommonUtil.writeLog(logEnabled, "e", TAG, String.format(context.getString(R.string.ERROR_MESSAGE_44_712)));
                        this.resultMap = CommonUtil.buildResult(context, "44", "712", "A", String.format(context.getString(R.string.ERROR_MESSAGE_44_712)));
                        this.callBack.sSoCallBack(this.resultMap);
                    } else {
                        // G101 shows the reset alert and stores 00/005 in resultMap. The alert's
                        // confirm button removes the local PIN user and calls back only if that
                        // removal fails.
                        if ("G101".equals(this.resultMap.get("ERRORCODE"))) {
                            final Dialog alertDialog = CommonUtil.showAlertDialog(context, context.getString(R.string.str_reset));
                            ((Button) alertDialog.findViewById(R.id.btn_confirm)).setOnClickListener(new View.OnClickListener() {
                                public void onClick(View v) {
                                    alertDialog.dismiss();
                                    resetPinView();
                                    Boolean blPinRegReset = ssUserManager.SSConfirmDeregUser("PINUSER");
                                    CommonUtil.writeLog(logEnabled, "d", TAG, "PIN 변경 시 기존 PIN번호 초기화-앱저장소삭제:::" + blPinRegReset);
                                    if (!blPinRegReset.booleanValue()) {
                                        CommonUtil.writeLog(logEnabled, "e", TAG, String.format(context.getString(R.string.ERROR_MESSAGE_99_703), context.getString(R.string.str_error_saveinfo_delete)));
                                        resultMap = CommonUtil.buildResult(context, "99", "703", "A", String.format(context.getString(R.string.ERROR_MESSAGE_99_703), context.getString(R.string.str_error_saveinfo_delete)));
                                        PinAuthManager.this.callBack.sSoCallBack(resultMap);
                                    }
                                }
                            });
                            this.resultMap = CommonUtil.buildResult(context, "00", "005", "S", context.getString(R.string.SUCCESS_MESSAGE_00_005));
                            CommonUtil.writeLog(logEnabled, "e", TAG, "processCtfEsyPinChg [Error:" + this.resultMap + "]");
                            return;
                        }
                        resetPinView();
                        CommonUtil.writeLog(logEnabled, "e", TAG, "processCtfEsyPinChg [Error:" + this.resultMap + "]");
                        this.callBack.sSoCallBack(this.resultMap);
                    }
                } else {
                    resetPinView();
                    CommonUtil.writeLog(logEnabled, "e", TAG, context.getString(R.string.ERROR_MESSAGE_77_004));
                    this.resultMap = CommonUtil.buildResult(context, "77", "004", "A", context.getString(R.string.ERROR_MESSAGE_77_004));
                    this.callBack.sSoCallBack(this.resultMap);
                }
            } else {
                resetPinView();
                CommonUtil.writeLog(logEnabled, "e", TAG, context.getString(R.string.ERROR_MESSAGE_77_004));
                this.resultMap = CommonUtil.buildResult(context, "77", "004", "A", context.getString(R.string.ERROR_MESSAGE_77_004));
                this.callBack.sSoCallBack(this.resultMap);
            }
        } catch (Exception e) {
            resetPinView();
            CommonUtil.writeLog(logEnabled, "e", TAG, String.format(context.getString(R.string.ERROR_MESSAGE_99_703), AppConstants.ERROR_UNKNOWN));
            this.resultMap = CommonUtil.buildResult(context, "99", "703", "A", String.format(context.getString(R.string.ERROR_MESSAGE_99_703), AppConstants.ERROR_UNKNOWN));
            this.callBack.sSoCallBack(this.resultMap);
        }
    }

    /**
     * New-PIN screen of the change flow. The entry goes into confirmPinEditText and must differ
     * from the current PIN and pass every pattern rule before showPinChgConfirmView opens.
     */
    public void startPinChgNewView(final Context mContext, final Boolean loginView, final String mLoginAkUrl) {
        CommonUtil.writeLog(logEnabled, "d", TAG, "showPincodeChgNewView [mContext:" + mContext + "|mLoginView:" + loginView + "|mLoginAkUrl:" + mLoginAkUrl + "]");

        this.dialog.setContentView(R.layout.esy_manage_ns_1002);
        this.dialog.setCancelable(true);
        this.dialog.setCanceledOnTouchOutside(false);

        // Backing out returns to the current-PIN screen, so the old PIN has to be verified again.
        this.dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            public void onCancel(DialogInterface dialog) {
                showPinChgView(mContext, loginView, mLoginAkUrl);
            }
        });

        ImageButton btnClose = (ImageButton) this.dialog.findViewById(R.id.btn_close);
        btnClose.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                resetPinView();
                CommonUtil.writeLog(logEnabled, "d", TAG, mContext.getString(R.string.SUCCESS_MESSAGE_00_005));
                resultMap = CommonUtil.buildResult(mContext, "00", "005", "S", mContext.getString(R.string.SUCCESS_MESSAGE_00_005));
                callBack.sSoCallBack(resultMap);
            }
        });

        Button btnCancel = (Button) this.dialog.findViewById(R.id.btn_cancel);
        btnCancel.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                loginPinWithDefaults(mLoginAkUrl, "0", callBack, authMode, delayMessage);
            }
        });
        if (!loginView.booleanValue()) {
            btnCancel.setVisibility(View.GONE);
        }

        Button pinInfo = (Button) this.dialog.findViewById(R.id.btn_pin_info);
        pinInfo.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                CommonUtil.showToast(mContext, mContext.getString(R.string.ERROR_MESSAGE_44_708), "P");
            }
        });

        this.confirmPinEditText = (EditText) this.dialog.findViewById(R.id.edit_pin);
        this.confirmPinEditText.setTransformationMethod(new PinMaskTransformation());

        this.confirmPinEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId != EditorInfo.IME_ACTION_DONE) {
                    return false;
                }

                if (CommonUtil.isFastClick())
                	return true;

                Map<String, Object> rstData = new HashMap();

                int validResult = validatePincode(v.getText().toString());

                // The current PIN typed earlier is still readable from the detached pinEditText;
                // reusing it gives 44/709. This check comes before the pattern results.
                if (pinEditText.getText().toString().equals(v.getText().toString())) {
                    CommonUtil.writeLog(logEnabled, "e", TAG, mContext.getString(R.string.ERROR_MESSAGE_44_709));
                    rstData = CommonUtil.buildResult(mContext, "44", "709", "A", mContext.getString(R.string.ERROR_MESSAGE_44_709), "P");
                    confirmPinEditText.setText("");
                    return true;
                } else if (validResult > 0) {
                    if (validResult == 1) {
                        CommonUtil.writeLog(logEnabled, "e", TAG, mContext.getString(R.string.ERROR_MESSAGE_44_706));
                        rstData = CommonUtil.buildResult(mContext, "44", "706", "A", mContext.getString(R.string.ERROR_MESSAGE_44_706), "P");
                        confirmPinEditText.setText("");
                        return true;
                    } else if (validResult == 2) {
                        CommonUtil.writeLog(logEnabled, "e", TAG, mContext.getString(R.string.ERROR_MESSAGE_44_707));
                        rstData = CommonUtil.buildResult(mContext, "44", "707", "A", mContext.getString(R.string.ERROR_MESSAGE_44_707), "P");
                        confirmPinEditText.setText("");
                        return true;
                    } else {
                        CommonUtil.writeLog(logEnabled, "e", TAG, mContext.getString(R.string.ERROR_MESSAGE_44_708));
                        rstData = CommonUtil.buildResult(mContext, "44", "708", "A", mContext.getString(R.string.ERROR_MESSAGE_44_708), "P");
                        confirmPinEditText.setText("");
                        return true;
                    }
                }

                showPinChgConfirmView(mContext, loginView, mLoginAkUrl);

                return true;
            }
        });

        this.confirmPinEditText.addTextChangedListener(new TextWatcher() {
            public void afterTextChanged(Editable s) {
                if (s.length() == 6) {
                    Map<String, Object> rstData = new HashMap();

                    int validResult = validatePincode(s.toString());

                    if (pinEditText.getText().toString().equals(s.toString())) {
                        CommonUtil.writeLog(logEnabled, "e", TAG, mContext.getString(R.string.ERROR_MESSAGE_44_709));
                        rstData = CommonUtil.buildResult(mContext, "44", "709", "A", mContext.getString(R.string.ERROR_MESSAGE_44_709), "P");
                        confirmPinEditText.setText("");
                        return;
                    } else if (validResult > 0) {
                        if (validResult == 1) {
                            CommonUtil.writeLog(logEnabled, "e", TAG, mContext.getString(R.string.ERROR_MESSAGE_44_706));
                            rstData = CommonUtil.buildResult(mContext, "44", "706", "A", mContext.getString(R.string.ERROR_MESSAGE_44_706), "P");
                            confirmPinEditText.setText("");
                            return;
                        } else if (validResult == 2) {
                            CommonUtil.writeLog(logEnabled, "e", TAG, mContext.getString(R.string.ERROR_MESSAGE_44_707));
                            rstData = CommonUtil.buildResult(mContext, "44", "707", "A", mContext.getString(R.string.ERROR_MESSAGE_44_707), "P");
                            confirmPinEditText.setText("");
                            return;
                        } else {
                            CommonUtil.writeLog(logEnabled, "e", TAG, mContext.getString(R.string.ERROR_MESSAGE_44_708));
                            rstData = CommonUtil.buildResult(mContext, "44", "708", "A", mContext.getString(R.string.ERROR_MESSAGE_44_708), "P");
                            confirmPinEditText.setText("");
                            return;
                        }
                    }
                    showPinChgConfirmView(mContext, loginView, mLoginAkUrl);
                }
            }

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }
        });
        this.confirmPinEditText.requestFocus();
        CommonUtil.hideKeyboard(mContext);
    }

    /**
     * Last PIN-change screen, where the new PIN is typed again. A match sends the current and new
     * PINs to processPincodeChange.
     */
    public void showPinChgConfirmView(final Context mContext, final Boolean loginView, final String mLoginAkUrl) {
        CommonUtil.writeLog(logEnabled, "d", TAG, "showPincodeChgConfirmView [mContext:" + mContext + "|mLoginView:" + loginView + "|mLoginAkUrl:" + mLoginAkUrl + "]");

        this.dialog.setContentView(R.layout.esy_manage_ns_1003);
        this.dialog.setCancelable(true);
        this.dialog.setCanceledOnTouchOutside(false);

        // Backing out goes back to the new-PIN screen so a different new PIN can be chosen.
        this.dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            public void onCancel(DialogInterface dialog) {
                startPinChgNewView(mContext, loginView, mLoginAkUrl);
            }
        });

        ImageButton btnClose = (ImageButton) this.dialog.findViewById(R.id.btn_close);
        btnClose.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                resetPinView();
                CommonUtil.writeLog(logEnabled, "d", TAG, mContext.getString(R.string.SUCCESS_MESSAGE_00_005));
                resultMap = CommonUtil.buildResult(mContext, "00", "005", "S", mContext.getString(R.string.SUCCESS_MESSAGE_00_005));
                callBack.sSoCallBack(resultMap);
            }
        });

        Button btnCancel = (Button) this.dialog.findViewById(R.id.btn_cancel);
        btnCancel.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                loginPinWithDefaults(mLoginAkUrl, "0", callBack, authMode, delayMessage);
            }
        });
        if (!loginView.booleanValue()) {
            btnCancel.setVisibility(View.GONE);
        }

        Button pinChange = (Button) this.dialog.findViewById(R.id.btn_pin_change);
        pinChange.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                startPinChgNewView(mContext, loginView, mLoginAkUrl);
            }
        });

        this.newPinEditText = (EditText) this.dialog.findViewById(R.id.edit_pin);
        this.newPinEditText.setTransformationMethod(new PinMaskTransformation());

        this.newPinEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId != EditorInfo.IME_ACTION_DONE) {
                    return false;
                }

                if (CommonUtil.isFastClick())
                	return true;

                Map<String, Object> rstData = new HashMap();

                int validResult = validatePincode(v.getText().toString());

                // The re-entry must equal the new PIN held in confirmPinEditText, otherwise 44/710
                // clears only this field.
                if (!confirmPinEditText.getText().toString().equals(v.getText().toString())) {
                    CommonUtil.writeLog(logEnabled, "e", TAG, mContext.getString(R.string.ERROR_MESSAGE_44_710));
                    rstData = CommonUtil.buildResult(mContext, "44", "710", "A", mContext.getString(R.string.ERROR_MESSAGE_44_710), "P");
                    newPinEditText.setText("");
                    return true;
                } else if (validResult > 0) {
                    if (validResult == 1) {
                        CommonUtil.writeLog(logEnabled, "e", TAG, mContext.getString(R.string.ERROR_MESSAGE_44_706));
                        rstData = CommonUtil.buildResult(mContext, "44", "706", "A", mContext.getString(R.string.ERROR_MESSAGE_44_706), "P");
                        newPinEditText.setText("");
                        return true;
                    } else if (validResult == 2) {
                        CommonUtil.writeLog(logEnabled, "e", TAG, mContext.getString(R.string.ERROR_MESSAGE_44_707));
                        rstData = CommonUtil.buildResult(mContext, "44", "707", "A", mContext.getString(R.string.ERROR_MESSAGE_44_707), "P");
                        newPinEditText.setText("");
                        return true;
                    }
                }
                // Passes the current PIN from the detached first-screen field and the confirmed
                // new PIN.
                processPincodeChange(pinEditText.getText().toString(), v.getText().toString());

                return true;
            }
        });

        this.newPinEditText.addTextChangedListener(new TextWatcher() {
            public void afterTextChanged(Editable s) {
                if (s.length() == 6) {
                    Map<String, Object> rstData = new HashMap();

                    int validResult = validatePincode(s.toString());
                    if (!confirmPinEditText.getText().toString().equals(s.toString())) {
                        CommonUtil.writeLog(logEnabled, "e", TAG, mContext.getString(R.string.ERROR_MESSAGE_44_710));
                        rstData = CommonUtil.buildResult(mContext, "44", "710", "A", mContext.getString(R.string.ERROR_MESSAGE_44_710), "P");
                        newPinEditText.setText("");
                        return;
                    } else if (validResult > 0) {
                        if (validResult == 1) {
                            CommonUtil.writeLog(logEnabled, "e", TAG, mContext.getString(R.string.ERROR_MESSAGE_44_706));
                            rstData = CommonUtil.buildResult(mContext, "44", "706", "A", mContext.getString(R.string.ERROR_MESSAGE_44_706), "P");
                            newPinEditText.setText("");
                            return;
                        } else if (validResult == 2) {
                            CommonUtil.writeLog(logEnabled, "e", TAG, mContext.getString(R.string.ERROR_MESSAGE_44_707));
                            rstData = CommonUtil.buildResult(mContext, "44", "707", "A", mContext.getString(R.string.ERROR_MESSAGE_44_707), "P");
                            newPinEditText.setText("");
                            return;
                        }
                    }
                    processPincodeChange(pinEditText.getText().toString(), s.toString());
                }
            }

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }
        });
        this.newPinEditText.requestFocus();
        CommonUtil.hideKeyboard(mContext);
    }

    /**
     * Changes the PIN with a fresh SDK session for PIN_CHANGE_URL. It sends CHANGEPIN with both
     * PINs and reports success through the alert button, or reports the failure.
     */
    private void processPincodeChange(String mPincode, String mNewPincode) {
    	CommonUtil.writeLog(logEnabled, "d", TAG, "processPincodeChange [mPincode:******|mNewPincode:******]");
    	
        this.resultMap = new HashMap();
        try {
            this.ssUserManager = new SSUserManager();
            int intRet = this.ssUserManager.SSInit(this.context, null, "{\"USERREQUESTURL\":\"" + this.baseUrl + AppConstants.PIN_CHANGE_URL + "\",\"LICKEY\":\"LOTTEMEMBERS\"}");
            if (intRet != 0) {
                resetPinView();
                CommonUtil.writeLog(logEnabled, "e", TAG, String.format(context.getString(R.string.ERROR_MESSAGE_44_703), "FIDO", Integer.toString(intRet)));
                this.resultMap = CommonUtil.buildResult(context, "44", "703", "A", String.format(context.getString(R.string.ERROR_MESSAGE_44_703), "FIDO", Integer.toString(intRet)));
                this.callBack.sSoCallBack(resultMap);
                return;
            }
            // Without a local PIN user the dialog is closed and 44/705 is reported; the dialog
            // field is not set to null on this path.
            if (CommonUtil.isEmpty(this.ssUserManager.SSCheckUser("PINUSER"))) {
                CommonUtil.writeLog(logEnabled, "e", TAG, context.getString(R.string.ERROR_MESSAGE_44_705));
                this.resultMap = CommonUtil.buildResult(context, "44", "705", "E", context.getString(R.string.ERROR_MESSAGE_44_705));
                dismissDialog();
                this.callBack.sSoCallBack(this.resultMap);
                
            } else {
                JSONObject inputPincodeChgParams = new JSONObject();
                inputPincodeChgParams.put("ACMD", "CHANGEPIN");
                inputPincodeChgParams.put("PIN", mPincode);
                inputPincodeChgParams.put("NEWPIN", mNewPincode);

                JSONObject inputCodeChgSsoInfo = new JSONObject();
                inputCodeChgSsoInfo.put("ccoSiteNo", this.siteNo);
                inputPincodeChgParams.put("SSOINFO", CryptoUtil.encryptSsoInfo(inputCodeChgSsoInfo.toString()));

                // Both PIN and NEWPIN are masked in the logged copy, while the original object is
                // what gets sent.
                CommonUtil.writeLog(logEnabled, "d", TAG, "PIN Change Request Data:::" + new JSONObject(inputPincodeChgParams.toString()).put("PIN", "******").put("NEWPIN", "******").toString());
                
                String rspStr = this.ssUserManager.StonePASS(inputPincodeChgParams.toString());
                if (CommonUtil.isEmpty(rspStr)) {
                    resetPinView();
                    CommonUtil.writeLog(logEnabled, "e", TAG, context.getString(R.string.ERROR_MESSAGE_77_004));
                    this.resultMap = CommonUtil.buildResult(context, "77", "004", "A", context.getString(R.string.ERROR_MESSAGE_77_004));
                    callBack.sSoCallBack(resultMap);
                    return;
                }
                CommonUtil.writeLog(logEnabled, "d", TAG, "PIN Change Response Data:::" + rspStr);
                
                this.resultMap = JsonParser2.parseJson(rspStr);
                if (CommonUtil.isEmpty(this.resultMap.get("rspMsgCn"))) {
                    resetPinView();
                    CommonUtil.writeLog(logEnabled, "e", TAG, context.getString(R.string.ERROR_MESSAGE_77_004));
                    this.resultMap = CommonUtil.buildResult(context, "77", "004", "A", context.getString(R.string.ERROR_MESSAGE_77_004));
                    callBack.sSoCallBack(this.resultMap);
                    return;
                }
                
                this.resultMap.put("rspMsgCn", CryptoUtil.decodeText(this.resultMap.get("rspMsgCn").toString()));
                // On success the callback waits for the alert's confirm button, which closes both
                // dialogs.
                if (this.resultMap.get("rspC").equals("00")) {
                    CommonUtil.hideProgress(context);
                    
                    final Dialog alertDialog = CommonUtil.showAlertDialog(context, context.getString(R.string.SUCCESS_MESSAGE_00_207));
                    ((Button) alertDialog.findViewById(R.id.btn_confirm)).setOnClickListener(new View.OnClickListener() {
                        public void onClick(View v) {
                            alertDialog.dismiss();
                            dismissDialog();
                            dialog = null;
                            callBack.sSoCallBack(resultMap);
                        }
                    });
                    
                } else if ("G110".equals(this.resultMap.get("ERRORCODE")) && Integer.parseInt(CommonUtil.defaultIfEmpty(this.resultMap.get("FAILCOUNT"), "0")) <= 5) {
                	CommonUtil.writeLog(logEnabled, "e", TAG, String.format(context.getString(R.string.ERROR_MESSAGE_44_711), CommonUtil.defaultIfEmpty(this.resultMap.get("FAILCOUNT"), "0")));
                    this.newPinEditText.setText("");
                    this.resultMap = CommonUtil.buildResult(context, "44", "711", "A", String.format(context.getString(R.string.ERROR_MESSAGE_44_711), CommonUtil.defaultIfEmpty(this.resultMap.get("FAILCOUNT"), "0")), "P");
                    
                } else if ("G110".equals(this.resultMap.get("ERRORCODE")) && Integer.parseInt(CommonUtil.defaultIfEmpty(this.resultMap.get("FAILCOUNT"), "0")) > 5) {
                    CommonUtil.writeLog(logEnabled, "e", TAG, String.format(context.getString(R.string.ERROR_MESSAGE_44_712)));
                    resetPinView();
                    this.resultMap = CommonUtil.buildResult(context, "44", "712", "A", String.format(context.getString(R.string.ERROR_MESSAGE_44_712)));
                    callBack.sSoCallBack(resultMap);
                    return;
                    
                } else {
                    resetPinView();
                    CommonUtil.writeLog(logEnabled, "e", TAG, "processPincodeChange [Error:" + this.resultMap + "]");
                    callBack.sSoCallBack(this.resultMap);
                }
            }
        } catch (Exception e) {
        	resetPinView();
        	CommonUtil.writeLog(logEnabled, "e", TAG, String.format(context.getString(R.string.ERROR_MESSAGE_99_703), AppConstants.ERROR_UNKNOWN));
            this.resultMap = CommonUtil.buildResult(context, "99", "703", "A", String.format(context.getString(R.string.ERROR_MESSAGE_99_703), AppConstants.ERROR_UNKNOWN));
            callBack.sSoCallBack(resultMap);
            return;
        }
    }

    /**
     * Checks and prepares PIN removal, then asks for confirmation in a separate dialog before
     * opening the PIN entry screen. Its gating matches startPinFlow but uses the 44/704 error
     * code.
     */
    public void startPinDelete(String mPdelUrl, CallBack callBack, final Boolean loginView, final String mLoginAkUrl) {
        this.resultMap = new HashMap();
        if (CommonUtil.isEmpty(callBack)) {
        	this.resultMap = CommonUtil.buildResult(context, "44", "002", "E", String.format(context.getString(R.string.ERROR_MESSAGE_44_002), "콜백함수"));
            CommonUtil.writeLog(logEnabled, "e", TAG, "processFingerPrintLogin [Error:" + this.resultMap + "]");
            return;
        }
        this.callBack = callBack;
        if (!loginView.booleanValue()) {
            this.authMode = "1";
        }
        this.resultMap = validateParams(mPdelUrl);
        if (!this.resultMap.isEmpty()) {
            callBack.sSoCallBack(this.resultMap);
            return;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            readAutoTimeSetting();
        } else {
            this.autoTimeEnabled = true;
        }
        if (!this.autoTimeEnabled) {
            CommonUtil.writeLog(logEnabled, "e", TAG, String.format(this.context.getString(R.string.ERROR_MESSAGE_44_704), "PIN", "FIDO", "0130"));
            this.resultMap = CommonUtil.buildResult(context, "44", "704", "E", String.format(context.getString(R.string.ERROR_MESSAGE_44_704), "PIN", "FIDO", "0130"));
            callBack.sSoCallBack(this.resultMap);
            return;
        }
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
        	this.resultMap = CommonUtil.buildResult(context, "44", "718", "A", String.format(context.getString(R.string.ERROR_MESSAGE_44_718)));
        	CommonUtil.writeLog(logEnabled, "e", TAG, "deletePin [Error:" + this.resultMap + "]");
            callBack.sSoCallBack(this.resultMap);
            return;
        }
        if (!loginView.booleanValue() && !"Y".equals(isPinLoginRegistered().get("esyLgnRgYn"))) {
        	CommonUtil.writeLog(logEnabled, "e", TAG, this.context.getString(R.string.ERROR_MESSAGE_44_705));
        	this.resultMap = CommonUtil.buildResult(context, "44", "705", "E", context.getString(R.string.ERROR_MESSAGE_44_705));
            this.callBack.sSoCallBack(this.resultMap);
            return;
        }
        this.ssUserManager = new SSUserManager();
        int intRet = this.ssUserManager.SSInit(this.context, null, "{\"USERREQUESTURL\":\"" + this.baseUrl + AppConstants.FIDO_REG_URL + "\",\"LICKEY\":\"LOTTEMEMBERS\"}");
        if (intRet != 0) {
        	CommonUtil.writeLog(logEnabled, "e", TAG, String.format(this.context.getString(R.string.ERROR_MESSAGE_44_704), "PIN", "FIDO", Integer.toString(intRet)));
        	this.resultMap = CommonUtil.buildResult(context, "44", "704", "E", String.format(context.getString(R.string.ERROR_MESSAGE_44_704), "PIN", "FIDO", Integer.toString(intRet)));
            this.callBack.sSoCallBack(this.resultMap);
            return;
        }
        if (loginView.booleanValue() && CommonUtil.isEmpty(this.ssUserManager.SSCheckUser("PINUSER"))) {
        	CommonUtil.writeLog(logEnabled, "e", TAG, this.context.getString(R.string.ERROR_MESSAGE_44_705));
        	this.resultMap = CommonUtil.buildResult(context, "44", "705", "E", context.getString(R.string.ERROR_MESSAGE_44_705));
            this.callBack.sSoCallBack(this.resultMap);
            return;
        }
        // Hides any progress indicator before the confirmation dialog appears.
        CommonUtil.hideProgress(this.context);
        
        // The confirmation uses its own small dialog, separate from the shared dialog field, so
        // teardown methods never touch it.
        final Dialog confirmDialog = new Dialog(this.context, R.style.AlertDialogStyle);
        confirmDialog.setContentView(R.layout.confirm_ns_1001);
        TextView alertMessage = (TextView) confirmDialog.findViewById(R.id.str_alert_msg);
        ((Button) confirmDialog.findViewById(R.id.btn_confirm)).setOnClickListener(new View.OnClickListener() {
            // Confirming opens the PIN entry screen that performs the removal.
            public void onClick(View v) {
                confirmDialog.dismiss();
                CommonUtil.hideKeyboard(context);
                showPinDelView(context, loginView, mLoginAkUrl);
            }
        });
        ((Button) confirmDialog.findViewById(R.id.btn_cancel)).setOnClickListener(new View.OnClickListener() {
            // Declining, or backing out in the listener below, reports 00/005 through the callback
            // stored in this instance.
            public void onClick(View v) {
                confirmDialog.dismiss();
                CommonUtil.hideKeyboard(context);
                
                CommonUtil.writeLog(logEnabled, "d", TAG, context.getString(R.string.SUCCESS_MESSAGE_00_005));
                resultMap = CommonUtil.buildResult(context, "00", "005", "S", context.getString(R.string.SUCCESS_MESSAGE_00_005));
                PinAuthManager.this.callBack.sSoCallBack(resultMap);
            }
        });
        confirmDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            public void onCancel(DialogInterface dialog) {
                resultMap = CommonUtil.buildResult(context, "00", "005", "S", context.getString(R.string.SUCCESS_MESSAGE_00_005));
                PinAuthManager.this.callBack.sSoCallBack(resultMap);
            }
        });
        confirmDialog.show();
    }

    /**
     * PIN entry screen for removal. A valid six-digit entry or Done calls deregisterPin; close and
     * back report 00/005, and the cancel button returns to login.
     */
    public void showPinDelView(final Context mContext, final Boolean loginView, final String mLoginAkUrl) {
        CommonUtil.writeLog(logEnabled, "d", TAG, "showPincodeDelView [mContext:" + mContext + "|mLoginView:" + loginView + "|mLoginAkUrl:" + mLoginAkUrl + "]");

        if (this.dialog == null) {
            this.dialog = new Dialog(mContext, R.style.FullScreenDialogStyle);
        }
        
        this.dialog.setContentView(R.layout.esy_manage_ns_1004);
        this.dialog.setCancelable(true);
        this.dialog.setCanceledOnTouchOutside(false);

        this.dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            public void onCancel(DialogInterface dialog) {
                resetPinView();
                CommonUtil.writeLog(logEnabled, "d", TAG, mContext.getString(R.string.SUCCESS_MESSAGE_00_005));
                resultMap = CommonUtil.buildResult(mContext, "00", "005", "S", mContext.getString(R.string.SUCCESS_MESSAGE_00_005));
                callBack.sSoCallBack(resultMap);
            }
        });

        ImageButton btnClose = (ImageButton) this.dialog.findViewById(R.id.btn_close);
        btnClose.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                resetPinView();
                CommonUtil.writeLog(logEnabled, "d", TAG, mContext.getString(R.string.SUCCESS_MESSAGE_00_005));
                resultMap = CommonUtil.buildResult(mContext, "00", "005", "S", mContext.getString(R.string.SUCCESS_MESSAGE_00_005));
                callBack.sSoCallBack(resultMap);
            }
        });

        Button btnCancel = (Button) this.dialog.findViewById(R.id.btn_cancel);
        btnCancel.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                loginPinWithDefaults(mLoginAkUrl, "0", callBack, authMode, delayMessage);
            }
        });
        
        if (!loginView.booleanValue()) {
            btnCancel.setVisibility(View.GONE);
        }

        this.pinEditText = (EditText) this.dialog.findViewById(R.id.edit_pin);
        this.pinEditText.setTransformationMethod(new PinMaskTransformation());

        this.pinEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId != EditorInfo.IME_ACTION_DONE) {
                    return false;
                }
                Map<String, Object> rstData = new HashMap();

                int validResult = validatePincode(v.getText().toString());
                // Only results 1 and 2 are rejected here, so results 3 and 4 still reach
                // deregisterPin.
                if (validResult > 0) {
                    if (validResult == 1) {
                        CommonUtil.writeLog(logEnabled, "e", TAG, mContext.getString(R.string.ERROR_MESSAGE_44_706));
                        rstData = CommonUtil.buildResult(mContext, "44", "706", "A", mContext.getString(R.string.ERROR_MESSAGE_44_706), "P");
                        pinEditText.setText("");
                        return true;
                    } else if (validResult == 2) {
                        CommonUtil.writeLog(logEnabled, "e", TAG, mContext.getString(R.string.ERROR_MESSAGE_44_707));
                        rstData = CommonUtil.buildResult(mContext, "44", "707", "A", mContext.getString(R.string.ERROR_MESSAGE_44_707), "P");
                        pinEditText.setText("");
                        return true;
                    }
                }
                deregisterPin(v.getText().toString());

                return true;
            }
        });

        this.pinEditText.addTextChangedListener(new TextWatcher() {
            public void afterTextChanged(Editable s) {
                if (s.length() == 6) {
                    Map<String, Object> rstData = new HashMap();

                    int validResult = validatePincode(s.toString());
                    if (validResult > 0) {
                        if (validResult == 1) {
                            CommonUtil.writeLog(logEnabled, "e", TAG, mContext.getString(R.string.ERROR_MESSAGE_44_706));
                            rstData = CommonUtil.buildResult(mContext, "44", "706", "A", mContext.getString(R.string.ERROR_MESSAGE_44_706), "P");
                            pinEditText.setText("");
                            return;
                        } else if (validResult == 2) {
                            CommonUtil.writeLog(logEnabled, "e", TAG, mContext.getString(R.string.ERROR_MESSAGE_44_707));
                            rstData = CommonUtil.buildResult(mContext, "44", "707", "A", mContext.getString(R.string.ERROR_MESSAGE_44_707), "P");
                            pinEditText.setText("");
                            return;
                        }
                    }
                    deregisterPin(s.toString());
                }
            }

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }
        });
        if (!this.dialog.isShowing()) {
            this.dialog.show();
        }
        this.pinEditText.post(new Runnable() {
            public void run() {
                pinEditText.requestFocus();
                CommonUtil.hideKeyboard(mContext);
            }
        });
        CommonUtil.hideKeyboard(mContext);
    }

    /**
     * Verifies the typed PIN with CHECKAUTH before any removal and goes on to processPinDeregist
     * only when rspC is "00". Results stay in local maps, so the shared resultMap is not changed
     * here.
     */
    public void deregisterPin(String mPincode) {
    	CommonUtil.writeLog(this.logEnabled, "d", TAG, "processCtfEsyPinDereg [mPincode:******]");
    	
        Map<String, Object> rstData = new HashMap();
        try {
            JSONObject inputPincodeRegParams = new JSONObject();
            inputPincodeRegParams.put("ACMD", "CHECKAUTH");
            inputPincodeRegParams.put("PIN", mPincode);

            JSONObject inputPincodeRegSsoInfo = new JSONObject();
            inputPincodeRegSsoInfo.put("ccoSiteNo", this.siteNo);
            inputPincodeRegParams.put("SSOINFO", CryptoUtil.encryptSsoInfo(inputPincodeRegSsoInfo.toString()));

            CommonUtil.writeLog(logEnabled, "d", TAG, "PIN 해지 사용자 인증-FIDO 넘겨준 데이터:::" + new JSONObject(inputPincodeRegParams.toString()).put("PIN", "******").toString());
            
            String rspStr = this.ssUserManager.StonePASS(inputPincodeRegParams.toString());
            if (CommonUtil.isEmpty(rspStr)) {
                resetPinView();
                CommonUtil.writeLog(logEnabled, "e", TAG, context.getString(R.string.ERROR_MESSAGE_77_004));
                rstData = CommonUtil.buildResult(context, "77", "004", "A", context.getString(R.string.ERROR_MESSAGE_77_004));
                callBack.sSoCallBack(rstData);
                return;
            }
            CommonUtil.writeLog(logEnabled, "d", TAG, "PIN 해지 시 사용자 인증-응답데이터:::" + rspStr);
            
            Map<String, Object> rspMap = JsonParser2.parseJson(rspStr);
            if (CommonUtil.isEmpty(rspMap.get("rspMsgCn"))) {
                resetPinView();
                CommonUtil.writeLog(logEnabled, "e", TAG, context.getString(R.string.ERROR_MESSAGE_77_004));
                rstData = CommonUtil.buildResult(context, "77", "004", "A", context.getString(R.string.ERROR_MESSAGE_77_004));
                callBack.sSoCallBack(rstData);
                return;
            }
            rspMap.put("rspMsgCn", CryptoUtil.decodeText(rspMap.get("rspMsgCn").toString()));
            
            if (rspMap.get("rspC").equals("00")) {
                processPinDeregist(mPincode);
                
            } else if ("G110".equals(rspMap.get("ERRORCODE")) && Integer.parseInt(rspMap.get("FAILCOUNT").toString()) <= 5) {
            	CommonUtil.writeLog(logEnabled, "e", TAG, String.format(context.getString(R.string.ERROR_MESSAGE_44_711), rspMap.get("FAILCOUNT").toString()));
                rstData = CommonUtil.buildResult(context, "44", "711", "A", String.format(context.getString(R.string.ERROR_MESSAGE_44_711), rspMap.get("FAILCOUNT").toString()), "P");
                pinEditText.setText("");
                
            } else if ("G110".equals(rspMap.get("ERRORCODE")) && Integer.parseInt(rspMap.get("FAILCOUNT").toString()) > 5) {
                resetPinView();
                Boolean blPinRegReset = ssUserManager.SSConfirmDeregUser("PINUSER");
                CommonUtil.writeLog(logEnabled, "d", TAG, "PIN 해지 시 PIN 등록 초기화-앱저장소삭제:::" + blPinRegReset);
                
                if (blPinRegReset.booleanValue()) {
                	CommonUtil.writeLog(logEnabled, "e", TAG, String.format(context.getString(R.string.ERROR_MESSAGE_44_712)));
                    rstData = CommonUtil.buildResult(context, "44", "712", "A", String.format(context.getString(R.string.ERROR_MESSAGE_44_712)));
                    callBack.sSoCallBack(rstData);
                } else {
                	CommonUtil.writeLog(logEnabled, "e", TAG, String.format(context.getString(R.string.ERROR_MESSAGE_99_704), context.getString(R.string.str_pin), context.getString(R.string.str_error_saveinfo_delete)));
                    rstData = CommonUtil.buildResult(context, "99", "704", "A", String.format(context.getString(R.string.ERROR_MESSAGE_99_704), context.getString(R.string.str_pin), context.getString(R.string.str_error_saveinfo_delete)), "P");
                    callBack.sSoCallBack(rstData);
                }
            } else {
                resetPinView();
                CommonUtil.writeLog(logEnabled, "e", TAG, "processPincodeChange [Error:" + rspMap + "]");
                callBack.sSoCallBack(rspMap);
            }
        } catch (Exception e) {
        	resetPinView();
        	CommonUtil.writeLog(logEnabled, "e", TAG, String.format(context.getString(R.string.ERROR_MESSAGE_99_704), "PIN", AppConstants.ERROR_UNKNOWN));
            rstData = CommonUtil.buildResult(context, "99", "704", "A", String.format(context.getString(R.string.ERROR_MESSAGE_99_704), "PIN", AppConstants.ERROR_UNKNOWN));
            callBack.sSoCallBack(rstData);
            return;
        }
    }

    /**
     * Removes the PIN on the server with DELUSER through a fresh SDK session for PIN_DELETE_URL.
     * The local PIN user is removed only after the user confirms the success alert.
     */
    private void processPinDeregist(String mPincode) {
    	CommonUtil.writeLog(logEnabled, "d", TAG, "processPincodeDeregist [mPincode:******]");
    	
        this.resultMap = new HashMap();
        try {
        	this.ssUserManager = new SSUserManager();
            int intRet = this.ssUserManager.SSInit(this.context, null, "{\"USERREQUESTURL\":\"" + this.baseUrl + AppConstants.PIN_DELETE_URL + "\",\"LICKEY\":\"LOTTEMEMBERS\"}");
            if (intRet != 0) {
            	resetPinView();
            	CommonUtil.writeLog(logEnabled, "e", TAG, String.format(context.getString(R.string.ERROR_MESSAGE_44_704), "PIN", "FIDO", Integer.toString(intRet)));
                this.resultMap = CommonUtil.buildResult(context, "44", "704", "A", String.format(context.getString(R.string.ERROR_MESSAGE_44_704), "PIN", "FIDO", Integer.toString(intRet)), "P");
                this.callBack.sSoCallBack(this.resultMap);
                return;
            }
            final JSONObject inputPincodeRegParams = new JSONObject();
            inputPincodeRegParams.put("ACMD", "DELUSER");
            inputPincodeRegParams.put("PIN", mPincode);

            JSONObject inputPincodeRegSsoInfo = new JSONObject();
            inputPincodeRegSsoInfo.put("ccoSiteNo", this.siteNo);
            inputPincodeRegParams.put("SSOINFO", CryptoUtil.encryptSsoInfo(inputPincodeRegSsoInfo.toString()));

            CommonUtil.writeLog(logEnabled, "d", TAG, "PIN 해지 FIDO 넘겨준 데이터:::" + new JSONObject(inputPincodeRegParams.toString()).put("PIN", "******").toString());
            
            String rspStr = this.ssUserManager.StonePASS(inputPincodeRegParams.toString());
            if (CommonUtil.isEmpty(rspStr)) {
                resetPinView();
                CommonUtil.writeLog(logEnabled, "e", TAG, context.getString(R.string.ERROR_MESSAGE_77_004));
                this.resultMap = CommonUtil.buildResult(context, "77", "004", "A", context.getString(R.string.ERROR_MESSAGE_77_004));
                callBack.sSoCallBack(this.resultMap);
                return;
            }
            CommonUtil.writeLog(logEnabled, "d", TAG, "PIN 해지 응답데이터:::" + rspStr);
            
            this.resultMap = JsonParser2.parseJson(rspStr);
            if (CommonUtil.isEmpty(this.resultMap.get("rspMsgCn"))) {
                resetPinView();
                CommonUtil.writeLog(logEnabled, "e", TAG, context.getString(R.string.ERROR_MESSAGE_77_004));
                this.resultMap = CommonUtil.buildResult(context, "77", "004", "A", context.getString(R.string.ERROR_MESSAGE_77_004));
                callBack.sSoCallBack(this.resultMap);
                return;
            }
            this.resultMap.put("rspMsgCn", CryptoUtil.decodeText(this.resultMap.get("rspMsgCn").toString()));
            
            // The reply counts as removed when rspC is "00" or ERRORCODE is G101. For example,
            // rspC "01" with G101 still shows the success alert; rspC "01" with any other code
            // reports the server map.
            if (!this.resultMap.get("rspC").equals("00") && !"G101".equals(this.resultMap.get("ERRORCODE"))) {
                resetPinView();
                CommonUtil.writeLog(logEnabled, "e", TAG, "processPincodeChange [Error:" + this.resultMap + "]");
                callBack.sSoCallBack(this.resultMap);
                return;
                
            } else {
                CommonUtil.hideProgress(context);
                
                final Dialog alertDialog = CommonUtil.showAlertDialog(context, String.format(context.getString(R.string.SUCCESS_MESSAGE_00_208), context.getString(R.string.str_pincode)));
                ((Button) alertDialog.findViewById(R.id.btn_confirm)).setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        // The local removal runs inside the alert's button handler. If it fails,
                        // the flow reports 99/702; otherwise it reports the server's decoded
                        // reply.
                        Boolean blPinRegReset = ssUserManager.SSConfirmDeregUser("PINUSER");
                        CommonUtil.writeLog(logEnabled, "d", TAG, "PIN 등록 앱저장소삭제:::" + blPinRegReset);
                        
                        if (!blPinRegReset.booleanValue()) {
                            dismissDialog();
                            dialog = null;
                            CommonUtil.writeLog(logEnabled, "e", TAG, String.format(context.getString(R.string.ERROR_MESSAGE_99_702), context.getString(R.string.str_pin), context.getString(R.string.str_error_saveinfo_delete)));
                            resultMap = CommonUtil.buildResult(context, "99", "702", "E", String.format(context.getString(R.string.ERROR_MESSAGE_99_702), context.getString(R.string.str_pin), context.getString(R.string.str_error_saveinfo_delete)));
                            callBack.sSoCallBack(resultMap);
                            
                        } else {
                            alertDialog.dismiss();
                            dismissDialog();
                            dialog = null;
                            callBack.sSoCallBack(resultMap);
                        }
                    }
                });
            }
        } catch (Exception e) {
            resetPinView();
            CommonUtil.writeLog(logEnabled, "e", TAG, String.format(context.getString(R.string.ERROR_MESSAGE_99_704), context.getString(R.string.str_pin), AppConstants.ERROR_UNKNOWN));
            this.resultMap = CommonUtil.buildResult(context, "99", "704", "A", String.format(context.getString(R.string.ERROR_MESSAGE_99_704), context.getString(R.string.str_pin), AppConstants.ERROR_UNKNOWN));
            callBack.sSoCallBack(this.resultMap);
            return;
        }
    }

    /**
     * Reports through esyLgnRgYn whether PIN login is registered both on the device and on the
     * server. Missing settings give 44/002; a mismatch or SDK problem removes the local PIN user
     * and answers "N". The map is returned directly, with no callback.
     */
    public Map<String, Object> isPinLoginRegistered() {
        this.resultMap = new HashMap();
        
        if (CommonUtil.isEmpty(this.context)) {
            // The first empty setting found is reported; this check uses the overload without a
            // context because context is the value that is missing.
            this.resultMap = CommonUtil.buildResult("44", "002", "E", AppConstants.REQUIRED_MSG);
            return this.resultMap;
            
        } else if (CommonUtil.isEmpty(this.baseUrl)) {
        	this.resultMap = CommonUtil.buildResult(context, "44", "002", "E", String.format(context.getString(R.string.ERROR_MESSAGE_44_002), "통합회원제도메인"));
            return this.resultMap;
            
        } else if (CommonUtil.isEmpty(this.siteNo)) {
        	this.resultMap = CommonUtil.buildResult(context, "44", "002", "E", String.format(context.getString(R.string.ERROR_MESSAGE_44_002), "제휴사사이트번호"));
            return this.resultMap;
            
        } else if (CommonUtil.isEmpty(this.accessToken)) {
            this.resultMap = CommonUtil.buildResult(context, "44", "002", "E", String.format(context.getString(R.string.ERROR_MESSAGE_44_002), "접근토큰"));
            return this.resultMap;
        }
        this.ssUserManager = new SSUserManager();
        // The SDK is initialised here with the bare baseUrl. A non-zero return resets the local
        // PIN state rather than reporting an SDK error.
        if (this.ssUserManager.SSInit(this.context, null, "{\"USERREQUESTURL\":\"" + this.baseUrl + "\",\"LICKEY\":\"LOTTEMEMBERS\"}") != 0) {
            return initialPinLoginState();
        }
        String fidoUserId = this.ssUserManager.SSCheckUser("PINUSER");
        CommonUtil.writeLog(logEnabled, "d", TAG, "isPinLoginRegistered [mFidoUserID:" + fidoUserId);
        // With no local PIN user the answer is "N" plus 00/000, and no server call is made.
        if (CommonUtil.isEmpty(fidoUserId)) {
            this.resultMap = new HashMap();
            this.resultMap.put("esyLgnRgYn", "N");
            this.resultMap.putAll(CommonUtil.buildResult("00", "000", "S", AppConstants.SUCCESS_MSG));
            return this.resultMap;
        }
        this.resultMap = fetchFidoCtfInfo();
        CommonUtil.writeLog(logEnabled, "d", TAG, "checkFidoCtfInf Response Data:" + this.resultMap);
        // An error from the server lookup resets the local PIN user and answers "N".
        if ("E".equals(this.resultMap.get("rspClac"))) {
            return initialPinLoginState();
        }
        CommonUtil.writeLog(logEnabled, "d", TAG, "isPinLoginRegistered [fidoCtfInf:" + this.resultMap.get("fidoCtfInf"));
        // the locally registered PIN user must match the server's FIDO certification info
        if (fidoUserId.equals(this.resultMap.get("fidoCtfInf"))) {
            this.resultMap = new HashMap();
            this.resultMap.put("esyLgnRgYn", "Y");
            this.resultMap.putAll(CommonUtil.buildResult("00", "000", "S", AppConstants.SUCCESS_MSG));
            return this.resultMap;
        }
        // A server id that differs from the local PIN user id, or is absent, also resets the local
        // registration.
        return initialPinLoginState();
    }

    /**
     * Asks the server for the user's FIDO certification info. It returns either the decrypted
     * reply map or an error map built with code class "E" (77/021, 77/004, 77/022, 77/023 or
     * 99/999); it never calls the callback.
     */
    private Map<String, Object> fetchFidoCtfInfo() {
        CommonUtil.writeLog(logEnabled, "d", TAG, "checkFidoCtfInf");
        this.resultMap = new HashMap();
        Map<String, Object> encrypData = new HashMap();
        try {
            String sessionKey = CryptoUtil.generateSessionKey();
            String exchangeKey = CryptoUtil.encodeKey(sessionKey);

            if (CommonUtil.isEmpty(exchangeKey)) {
                CommonUtil.writeLog(logEnabled, "e", TAG, context.getString(R.string.ERROR_MESSAGE_77_021));
                this.resultMap = CommonUtil.buildResult(context, "77", "021", "E", context.getString(R.string.ERROR_MESSAGE_77_021));
                return this.resultMap;
            }
            encrypData.put("acesTkn", this.accessToken);
            // fidoCtfInfInqYn "Y" is sent along with the access token, unlike the inquiry
            // registerPin makes, which sends only the token.
            encrypData.put("fidoCtfInfInqYn", "Y");

            String jsonEncrypReq = CryptoUtil.encryptPayload(context, sessionKey, exchangeKey, exchangeKey, siteNo, encrypData);
            if (CommonUtil.isEmpty(jsonEncrypReq)) {
                CommonUtil.writeLog(logEnabled, "e", TAG, context.getString(R.string.ERROR_MESSAGE_77_021));
                this.resultMap = CommonUtil.buildResult(context, "77", "021", "E", context.getString(R.string.ERROR_MESSAGE_77_021));
                return this.resultMap;
            }
            String jsonFidoRes = SignatureUtil.sign(baseUrl + AppConstants.FIDO_CTF_INQ_URL, jsonEncrypReq);
            if (CommonUtil.isEmpty(jsonFidoRes)) {
                CommonUtil.writeLog(logEnabled, "e", TAG, context.getString(R.string.ERROR_MESSAGE_77_004));
                this.resultMap = CommonUtil.buildResult(context, "77", "004", "E", context.getString(R.string.ERROR_MESSAGE_77_004));
                return this.resultMap;
            }
            if (!CryptoUtil.verifySignature(exchangeKey, jsonFidoRes)) {
                CommonUtil.writeLog(logEnabled, "e", TAG, context.getString(R.string.ERROR_MESSAGE_77_022));
                this.resultMap = CommonUtil.buildResult(context, "77", "022", "E", context.getString(R.string.ERROR_MESSAGE_77_022));
                return this.resultMap;
            }
            this.resultMap = JsonParser2.parseJson(CryptoUtil.decryptPayload(exchangeKey, jsonFidoRes));
            if (CommonUtil.isEmpty(this.resultMap)) {
                CommonUtil.writeLog(logEnabled, "e", TAG, context.getString(R.string.ERROR_MESSAGE_77_023));
                this.resultMap = CommonUtil.buildResult(context, "77", "023", "E", context.getString(R.string.ERROR_MESSAGE_77_023));
                return this.resultMap;
            }
            CommonUtil.writeLog(logEnabled, "d", TAG, "FIDO CtfInfo Response Data:::" + this.resultMap.toString());
            return this.resultMap;
        } catch (Exception e) {
            CommonUtil.writeLog(logEnabled, "e", TAG, AppConstants.ERROR_UNKNOWN);
            this.resultMap = CommonUtil.buildResult(context, "99", "999", "E", AppConstants.ERROR_UNKNOWN);
            return this.resultMap;
        }
    }
    
	/**
	 * Removes the PIN user from the SDK's local storage and returns esyLgnRgYn "N" with 00/000. It
	 * uses the ssUserManager the caller has just initialised, and the removal result is not
	 * checked.
	 */
	private Map<String, Object> initialPinLoginState() {
		CommonUtil.writeLog(logEnabled, "d", TAG, "initialEsyLgnRgInf");
		this.resultMap = new HashMap();

		ssUserManager.SSConfirmDeregUser("PINUSER");

		this.resultMap.put("esyLgnRgYn", "N");

		this.resultMap.putAll(CommonUtil.buildResult("00", "000", "S",
				AppConstants.SUCCESS_MSG));

		return this.resultMap;
	}
    
    /**
     * Each check overwrites result, so when several values are missing the last failing check
     * decides the message. For example, an empty baseUrl and an empty akUrl give the "요청 URL"
     * message. An empty map means everything is present.
     */
    private Map<String, Object> validateParams(String akUrl) {
        Map<String, Object> result = new HashMap();
        if (CommonUtil.isEmpty(this.context)) {
            result = CommonUtil.buildResult("44", "002", "E", "제휴사화면정보은(는) 필수항목입니다.");
        }
        if (CommonUtil.isEmpty(this.baseUrl)) {
            result = CommonUtil.buildResult(context, "44", "002", "E", String.format(context.getString(R.string.ERROR_MESSAGE_44_002), "통합회원제도메인"));
        }
        if (CommonUtil.isEmpty(this.siteNo)) {
            result = CommonUtil.buildResult(context, "44", "002", "E", String.format(context.getString(R.string.ERROR_MESSAGE_44_002), "제휴사사이트번호"));
        }
        if (CommonUtil.isEmpty(this.returnUrl)) {
            result = CommonUtil.buildResult(context, "44", "002", "E", String.format(context.getString(R.string.ERROR_MESSAGE_44_002), "팝업리턴 URL"));
        }
        if (CommonUtil.isEmpty(akUrl)) {
            result = CommonUtil.buildResult(context, "44", "002", "E", String.format(context.getString(R.string.ERROR_MESSAGE_44_002), "요청 URL"));
        }
        return result;
    }
    
    /**
     * Decides from rspC/rspDtc whether a login result needs a server follow-up. If so, it sends an
     * encrypted JWT request to the matching login URL. It returns an empty map when nothing is
     * needed or the request succeeds, and an error map otherwise.
     */
    public Map<String, Object> handleLoginAfterProcess(final Map<String, Object> rtnData, final String delayMsg) {
        
        CommonUtil.writeLog(logEnabled, "d", TAG,
                "callLoginAftPc [rtnData:" + rtnData + "|ccoDlyMsg" + delayMsg + "]");
        final HashMap<String, Object> result = new HashMap<String, Object>();
        boolean flag = false;
        final Map<String, Object> params = new HashMap<String, Object>();
        
        try {
            // The follow-up is needed for 00/401, which also forwards acesTkn, and for 44 with
            // 404–408, 410, 414, 419 or 420. A missing rspC or rspDtc makes equals throw, which
            // the catch turns into 99/999.
            if (rtnData.get("rspC").equals("00") && rtnData.get("rspDtc").equals("401")) {
                params.put("acesTkn", rtnData.get("acesTkn"));
                flag = true;
            }
            if (rtnData.get("rspC").equals("44") && rtnData.get("rspDtc").equals("405")) { 
            	flag = true;
            }
            if (rtnData.get("rspC").equals("44") && ( rtnData.get("rspDtc").equals("404") || rtnData.get("rspDtc").equals("410") || rtnData.get("rspDtc").equals("414"))) {
                flag = true;
            }
            if (rtnData.get("rspC").equals("44") && (rtnData.get("rspDtc").equals("406") || rtnData.get("rspDtc").equals("407") || rtnData.get("rspDtc").equals("408"))) {
            	flag = true;
            }
            if (rtnData.get("rspC").equals("44") && (rtnData.get("rspDtc").equals("419") || rtnData.get("rspDtc").equals("420"))) {
                flag = true;
            }
            
            if (flag) {
                // The target URL is looked up by code. For example, rspC "44" with rspDtc "405"
                // reads key "URL_LOGIN_44_405" from AppConstants.URL_MAP.
                String loginAkUrl = AppConstants.URL_MAP.get("URL_LOGIN_" + rtnData.get("rspC") + "_" + rtnData.get("rspDtc")).toString();
                
                String sessionKey = CryptoUtil.generateSessionKey();
                String exchangeKey = CryptoUtil.encodeKey(sessionKey);
                
                if (CommonUtil.isEmpty(exchangeKey)) {
                    CommonUtil.writeLog(logEnabled, "e", TAG, context.getString(R.string.ERROR_MESSAGE_77_021));
                    return CommonUtil.buildResult(context, "77", "021", "E", context.getString(R.string.ERROR_MESSAGE_77_021));
                    
                } else {
                	// The whole login result is forwarded as a JSON string, together with the
                	// return URL, which the server is told to call with GET.
                	params.put("bfSrnPmt", JsonParser2.toJsonString(rtnData));
                	params.put("rturUrl", returnUrl);
                	params.put("rturUrlCaloMethd", "GET");
                	params.put("urEvnmtDc", "1");
                	params.put("opMd", "2");
                	params.put("langCode", this.langCode);
                	
                    // The delay message is included only when it is non-empty.
                    if (!CommonUtil.isEmpty(delayMsg)) {
                    	params.put("ccoDlyMsg", delayMsg);
                    }
                    
                    CommonUtil.writeLog(logEnabled, "d", TAG, "login after process:reqUrl:::" + loginAkUrl + " |payload:::" + params);
                    
                    String encryptedData = CryptoUtil.encryptPayload(context, sessionKey, exchangeKey, exchangeKey, siteNo, params);
                    
                    if (CommonUtil.isEmpty(encryptedData)) {
                        CommonUtil.writeLog(logEnabled, "e", TAG, context.getString(R.string.ERROR_MESSAGE_77_021));
                        return CommonUtil.buildResult(context, "77", "021", "E", context.getString(R.string.ERROR_MESSAGE_77_021));
                    } else {
                        // The encrypted payload is sent to baseUrl plus the looked-up path under
                        // the "jwt" field name; a false result becomes 99/999.
                        if (!Boolean.valueOf(CommonUtil.sendJwtRequest(context, baseUrl + loginAkUrl, "jwt", encryptedData))) {
                            CommonUtil.writeLog(logEnabled, "e", TAG, AppConstants.ERROR_UNKNOWN);
                            return CommonUtil.buildResult(context, "99", "999", "E", AppConstants.ERROR_UNKNOWN);
                        }
                    }
                }
            }
        } catch (Exception e) {
            CommonUtil.writeLog(logEnabled, "e", TAG, AppConstants.ERROR_UNKNOWN);
            return CommonUtil.buildResult(context, "99", "999", "E", AppConstants.ERROR_UNKNOWN);
        }
        // An empty map means no error, whether or not a follow-up request was sent.
        return result;
    }

    /**
     * Reads Settings.Global "auto_time". Only the value 1 enables the flows; any other value, or a
     * missing setting, disables them.
     */
    private void readAutoTimeSetting() {
        try {
            if (Settings.Global.getInt(this.context.getContentResolver(), "auto_time") == 1) {
                this.autoTimeEnabled = true;
            } else {
                this.autoTimeEnabled = false;
            }
        } catch (Settings.SettingNotFoundException e) {
            this.autoTimeEnabled = false;
        }
    }

    /**
     * Returns 0 for an acceptable PIN, 1 when empty, 2 when shorter than six characters, 3 when
     * any digit repeats three or more times in a row, and 4 when it contains an ascending
     * three-digit run. Longer inputs are not rejected here. For example, "112358" returns 0,
     * "555012" returns 3 and "731234" returns 4.
     */
    private int validatePincode(String pincode) {
        // Substrings of this string give the forbidden ascending runs, from "012" through "890".
        String digits = "01234567890";
        if (pincode.isEmpty()) {
            return 1;
        } else if (pincode.length() < 6) {
            return 2;
        } else if (Pattern.compile("(\\p{Digit})\\1{2,}").matcher(pincode).find()) {
            return 3;
        } else {
            // The nine starting positions 0–8 give every three-character window of the digit
            // string, including "890" at the end; descending runs such as "321" are not checked.
            for (int i = 0; i < 9; i++) {
                if (pincode.contains(digits.substring(i, i + 3))) {
                    return 4;
                }
            }
            return 0;
        }
    }

    /**
     * Hides progress, closes the shared dialog and sets it to null so the next screen builds a
     * fresh Dialog instead of reusing one that was dismissed.
     */
    private void resetPinView() {
        CommonUtil.hideProgress(context);
        dismissDialog();
        dialog = null;
    }

    /**
     * Dismisses only when the dialog exists and is showing, and any exception from dismissing is
     * swallowed so teardown never interrupts the result reporting that follows it.
     */
    private void dismissDialog() {
        try {
            if (this.dialog != null && this.dialog.isShowing()) {
                this.dialog.dismiss();
            }
        } catch (Exception e) {
        }
    }
}
