/*
 * Runs a UAF registration, authentication or deregistration for one authenticator type and reports
 * the outcome to a FidoEventListener. init picks Reg, Auth and Dereg handlers from end_gubun and
 * calls startOperation, which unwraps the message and reaches processOperation. processOperation
 * derives an encrypted user key, runs the matching handler's input step, and hands the result to
 * OperationResultHandler. The result then passes through the handler's output step before it
 * reaches the listener. init must run first, because processOperation uses the listener, context
 * and handlers that init sets.
 */
package com.teltevio.stonepass.libstonepass_sdk.ssInterface;

import android.app.Activity;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.util.Base64;
import android.util.Log;

import com.teltevio.stonepass.libstonepass_sdk.SSUserManager;
import com.teltevio.stonepass.libstonepass_sdk.crypto.DataEncryptor;
import com.teltevio.stonepass.libstonepass_sdk.crypto.SaltedDataBuilder;
import com.teltevio.stonepass.libstonepass_sdk.database.DatabaseHelper;
import com.teltevio.stonepass.libstonepass_sdk.exception.AuthException;
import com.teltevio.stonepass.libstonepass_sdk.op.Auth;
import com.teltevio.stonepass.libstonepass_sdk.op.Dereg;
import com.teltevio.stonepass.libstonepass_sdk.op.Reg;
import com.teltevio.stonepass.libstonepass_sdk.utils.PrefStore;
import com.teltevio.stonepass.libstonepass_sdk.utils.Utils;

import org.json.JSONObject;

public class UAFClient {
    private static final String logTag = "UAFClient";
    /**
     * The operation names keep their surrounding quotes, so the contains checks match a quoted
     * JSON value such as "Reg" and not a longer word that only starts with Reg.
     */
    private String regOperation = "\"Reg\"";
    private String authOperation = "\"Auth\"";
    private String deregOperation = "\"Dereg\"";
    private Reg regHandler = null;
    private Auth authHandler = null;
    private Dereg deregHandler = null;
    /**
     * These fields stay null until init assigns them.
     */
    private FidoEventListener eventListener = null;
    private OperationResultHandler resultHandler = null;
    private Context context = null;

    private void dispatchMessage(Activity activity, String appId, String messageText, String prevMessage, String action, String end_gubun) {
        // Text that contains "uafProtocolMessage" is passed through Utils.extract first. Any other
        // text is used as it is.
        String actualMessage = messageText.contains("uafProtocolMessage") ? Utils.extract(messageText) : messageText;
        processOperation(activity, appId, actualMessage, prevMessage, action, end_gubun);
    }

    void startOperation(Activity activity, String appId, String messageText, String action, String end_gubun) {
        // A fresh operation starts with an empty prevMessage.
        dispatchMessage(activity, appId, messageText, "", action, end_gubun);
    }

    public void processOperation(final Activity activity, final String userId, String uafMessage, String prevMessage, String action, String end_gubun) {
        // Single quotes become double quotes, so messages with single quotes still match the
        // quoted operation names checked below.
        String adjusted = uafMessage.replace("'", "\"");
        String encryptedUserKey = "";
        String nextStep = "";
        // A null or empty action only sends statusCode 5.
        if (action == null || action.length() < 1) {
            eventListener.onReceivedEvent(activity, "{\"statusCode\":5}");
        } else {
            String rawUserSalt = "";
            String rawKeySeed = "";
            // Each known type appends its code to userId and sets a key seed. For example, userId
            // "u1" with FACE gives rawUserSalt "u10202" and rawKeySeed "0042#0202". An unknown
            // type leaves both empty.
            if (end_gubun.equalsIgnoreCase("FINGERPRINT")) {
                rawUserSalt = userId + "0201";
                rawKeySeed = "0042#0201";
            } else if (end_gubun.equalsIgnoreCase("FACE")) {
                rawUserSalt = userId + "0202";
                rawKeySeed = "0042#0202";
            } else if (end_gubun.equalsIgnoreCase("PATTERN")) {
                rawUserSalt = userId + "0203";
                rawKeySeed = "0042#0203";
            } else if (end_gubun.equalsIgnoreCase("PINCODE")) {
                rawUserSalt = userId + "0204";
                rawKeySeed = "0042#0204";
            }
            if (adjusted.contains(regOperation)) {
                // When action equals end_gubun, ignoring case, the key comes from a freshly
                // generated salt, and the user row is stored under userId and rawKeySeed. Auth and
                // Dereg later read back that same pair. An insert failure is only logged, and the
                // key is still used.
                if (end_gubun.equalsIgnoreCase(action)) {
                    encryptedUserKey = Base64.encodeToString(DataEncryptor.encrypt(SaltedDataBuilder.generateSalt()).getBytes(), 11);
                    try {
                        DatabaseHelper db = DatabaseHelper.getInstance(context);
                        SQLiteDatabase dbCon = db.getReadableDatabase();
                        db.insertUser(dbCon, userId, rawKeySeed);
                    } catch (Exception e) {
                        Log.d(logTag, "[parseMessage][REG][e] " + e.getMessage());
                    }
                } else {
                    // Otherwise a new salt goes to SSUniqueID under "salt" plus rawUserSalt with
                    // the flag true. Its result is saved in PrefStore under "user_salt" plus
                    // rawUserSalt, for example "user_saltu10201", which Auth and Dereg load later.
                    String userSalt = SaltedDataBuilder.generateSalt();
                    String sysEnvSaltName = "salt" + rawUserSalt;
                    String result = SSUserManager.ndkInterface.SSUniqueID(context, userSalt, sysEnvSaltName, true);
                    String dbSaltName = "user_salt" + rawUserSalt;
                    PrefStore.put(context, dbSaltName, result);
                    // One specific package joins salt and action by plain concatenation, and every
                    // other package uses SaltedDataBuilder.combine. Auth and Dereg choose the same
                    // way, so the branches must stay in step.
                    if (context.getPackageName().equalsIgnoreCase("com.example.partner.cauth")) {
                        encryptedUserKey = Base64.encodeToString(DataEncryptor.encrypt(userSalt + action).getBytes(), 11);
                    } else {
                        encryptedUserKey = Base64.encodeToString(DataEncryptor.encrypt(SaltedDataBuilder.combine(action, userSalt)).getBytes(), 11);
                    }
                }
                // Without a key no operation runs, and statusCode 6 is sent.
                if (encryptedUserKey == null || encryptedUserKey.length() < 1) {
                    eventListener.onReceivedEvent(activity, "{\"statusCode\":6}");
                    Log.d(logTag, "[REG] UID");
                    return;
                }
                // The result handler runs the handleRegIn output. Its response goes through
                // handleRegOut before reaching the listener. If that throws, the raw result is
                // sent instead, as for Auth.
                nextStep = regHandler.handleRegIn(adjusted, prevMessage);
                // The encrypted key goes in as execute's appId argument, and the handleRegIn
                // output goes in as the message.
                resultHandler.execute(new OperationResultHandler.ResultCallback() {
                    @Override
                    public void onResult(Activity act, String uid, String result) {
                        try {
                            String parsedResult = regHandler.handleRegOut(result);
                            eventListener.onReceivedEvent(act, parsedResult);
                        } catch (Exception e) {
                            e.getStackTrace();
                            eventListener.onReceivedEvent(act, result);
                        }
                    }
                }, activity, encryptedUserKey, nextStep, end_gubun);
            } else if (adjusted.contains(authOperation)) {
                // The key source mirrors Reg. When action matches end_gubun, the database key is
                // stored under userId and rawKeySeed. Otherwise the salt saved in PrefStore is
                // passed to SSUniqueID with the flag false.
                if (end_gubun.equalsIgnoreCase(action)) {
                    DatabaseHelper db = DatabaseHelper.getInstance(context);
                    SQLiteDatabase dbCon = db.getReadableDatabase();
                    encryptedUserKey = db.selectUserKey(dbCon, userId, rawKeySeed);
                } else {
                    String sysEnvSaltName = "user_salt" + rawUserSalt;
                    String loadedSalt = PrefStore.get(context, sysEnvSaltName);
                    sysEnvSaltName = "salt" + rawUserSalt;
                    String result = SSUserManager.ndkInterface.SSUniqueID(context, loadedSalt, sysEnvSaltName, false);
                    if (context.getPackageName().equalsIgnoreCase("com.example.partner.cauth")) {
                        encryptedUserKey = Base64.encodeToString(DataEncryptor.encrypt(result + action).getBytes(), 11);
                    } else {
                        encryptedUserKey = Base64.encodeToString(DataEncryptor.encrypt(SaltedDataBuilder.combine(action, result)).getBytes(), 11);
                    }
                }
                if (encryptedUserKey == null || encryptedUserKey.length() < 1) {
                    eventListener.onReceivedEvent(activity, "{\"statusCode\":6}");
                    return;
                } else {
                    // handleAuthIn runs only after a non-empty key exists.
                    nextStep = authHandler.handleAuthIn(adjusted, prevMessage);
                }
                resultHandler.execute(new OperationResultHandler.ResultCallback() {
                    @Override
                    public void onResult(Activity act, String uid, String result) {
                        try {
                            // Only AuthException falls back to sending the raw result. Any other
                            // exception from handleAuthOut propagates, unlike the Reg callback,
                            // which catches every Exception.
                            String parsedResult = authHandler.handleAuthOut(result);
                            try {
                                // USERNAME is added to the parsed JSON. If parsedResult is not a
                                // JSON object, it is sent unchanged.
                                JSONObject newJsonObject = new JSONObject(parsedResult);
                                newJsonObject.put("USERNAME", userId);
                                eventListener.onReceivedEvent(act, newJsonObject.toString());
                            } catch (Exception ex) {
                                ex.getStackTrace();
                                eventListener.onReceivedEvent(act, parsedResult);
                            }
                        } catch (AuthException ae) {
                            ae.getStackTrace();
                            eventListener.onReceivedEvent(act, result);
                        }
                    }
                }, activity, encryptedUserKey, nextStep, end_gubun);
            } else if (adjusted.contains(deregOperation)) {
                // The key derivation is the same as in Auth.
                if (end_gubun.equalsIgnoreCase(action)) {
                    DatabaseHelper db = DatabaseHelper.getInstance(context);
                    SQLiteDatabase dbCon = db.getReadableDatabase();
                    encryptedUserKey = db.selectUserKey(dbCon, userId, rawKeySeed);
                } else {
                    String sysEnvSaltName = "user_salt" + rawUserSalt;
                    String loadedSalt = PrefStore.get(context, sysEnvSaltName);
                    sysEnvSaltName = "salt" + rawUserSalt;
                    String result = SSUserManager.ndkInterface.SSUniqueID(context, loadedSalt, sysEnvSaltName, false);
                    if (context.getPackageName().equalsIgnoreCase("com.example.partner.cauth")) {
                        encryptedUserKey = Base64.encodeToString(DataEncryptor.encrypt(result + action).getBytes(), 11);
                    } else {
                        encryptedUserKey = Base64.encodeToString(DataEncryptor.encrypt(SaltedDataBuilder.combine(action, result)).getBytes(), 11);
                    }
                }
                if (encryptedUserKey == null || encryptedUserKey.length() < 1) {
                    eventListener.onReceivedEvent(activity, "{\"statusCode\":6}");
                    return;
                } else {
                    // handleDeregIn takes only the adjusted message. prevMessage is not used here.
                    nextStep = deregHandler.handleDeregIn(adjusted);
                }
                resultHandler.execute(new OperationResultHandler.ResultCallback() {
                    @Override
                    public void onResult(Activity act, String uid, String result) {
                        try {
                            // Dereg has no output step, so the listener receives the raw result.
                            eventListener.onReceivedEvent(act, result);
                        } catch (Exception e) {
                            e.getStackTrace();
                        }
                    }
                }, activity, encryptedUserKey, nextStep, end_gubun);
            } else {
                // A message containing none of the three quoted operation names gets statusCode 6.
                Log.d(logTag, "[OP] NOT SET");
                eventListener.onReceivedEvent(activity, "{\"statusCode\":6}");
            }
        }
    }

    public void init(FidoEventListener myFidoListener, Context myContext, Activity activity, String appId, String uafMessage, String action, String end_gubun) {
        eventListener = myFidoListener;
        context = myContext;
        resultHandler = new OperationResultHandler();

        // Each known end_gubun, matched ignoring case, gives Reg, Auth and Dereg the same number
        // from 1 to 4. This runs in the same order as the 0201 to 0204 suffixes in
        // processOperation.
        if (end_gubun.equalsIgnoreCase("FINGERPRINT")) {
            regHandler = new Reg(myContext, 1);
            authHandler = new Auth(myContext, 1);
            deregHandler = new Dereg(myContext, 1);
        } else if (end_gubun.equalsIgnoreCase("FACE")) {
            regHandler = new Reg(myContext, 2);
            authHandler = new Auth(myContext, 2);
            deregHandler = new Dereg(myContext, 2);
        } else if (end_gubun.equalsIgnoreCase("PATTERN")) {
            regHandler = new Reg(myContext, 3);
            authHandler = new Auth(myContext, 3);
            deregHandler = new Dereg(myContext, 3);
        } else if (end_gubun.equalsIgnoreCase("PINCODE")) {
            regHandler = new Reg(myContext, 4);
            authHandler = new Auth(myContext, 4);
            deregHandler = new Dereg(myContext, 4);
        } else {
            // An unknown end_gubun reports statusCode 255 and starts nothing.
            eventListener.onReceivedEvent(activity, "{\"statusCode\":255}");
            return;
        }
        // appId travels through startOperation and dispatchMessage, and processOperation receives
        // it as userId.
        startOperation(activity, appId, uafMessage, action, end_gubun);
    }

    /**
     * The response is either a statusCode JSON string or the operation's result.
     */
    public interface FidoEventListener {
        void onReceivedEvent(Activity activity, String response);
    }
}
