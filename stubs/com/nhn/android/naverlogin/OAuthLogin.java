// Stand-in for the Naver login 4.x module (no Naver service here): the Naver account signed in on
// "this device" is deviceAccount (tests may change it; null or "" = none). Sign-in stores the token
// "naver." + Base64(deviceAccount) (URL_SAFE|NO_WRAP), its type and expiry (epoch seconds, one hour)
// in the app's preferences file "naver_oauth" and posts handler.run(success) to the main thread.
package com.nhn.android.naverlogin;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Base64;

import com.nhn.android.naverlogin.data.OAuthErrorCode;

import java.nio.charset.StandardCharsets;

public class OAuthLogin {

    public static String deviceAccount = "naver_member";

    private static final OAuthLogin instance = new OAuthLogin();

    private volatile String clientId;
    private volatile OAuthErrorCode lastErrorCode = OAuthErrorCode.NONE;

    public static OAuthLogin getInstance() {
        return instance;
    }

    public void init(Context context, String clientId, String clientSecret, String clientName) {
        this.clientId = clientId;
    }

    public void startOauthLoginActivity(Activity activity, final OAuthLoginHandler handler) {
        String account = deviceAccount;
        final boolean success;
        if (clientId == null) {
            lastErrorCode = OAuthErrorCode.NOT_INITIALIZED;
            success = false;
        } else if (TextUtils.isEmpty(account)) {
            lastErrorCode = OAuthErrorCode.NO_ACCOUNT;
            success = false;
        } else {
            prefs(activity).edit()
                    .putString("access_token", "naver." + Base64.encodeToString(account.getBytes(StandardCharsets.UTF_8), Base64.URL_SAFE | Base64.NO_WRAP))
                    .putString("token_type", "bearer")
                    .putLong("expires_at", System.currentTimeMillis() / 1000 + 3600)
                    .commit();
            lastErrorCode = OAuthErrorCode.NONE;
            success = true;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                handler.run(success);
            }
        });
    }

    public String getAccessToken(Context context) {
        return prefs(context).getString("access_token", null);
    }

    public long getExpiresAt(Context context) {
        return prefs(context).getLong("expires_at", 0);
    }

    public String getTokenType(Context context) {
        return prefs(context).getString("token_type", null);
    }

    /** Gives the stored token another hour; null when none is stored. */
    public String refreshAccessToken(Context context) {
        String token = getAccessToken(context);
        if (token != null) {
            prefs(context).edit().putLong("expires_at", System.currentTimeMillis() / 1000 + 3600).commit();
        }
        return token;
    }

    public OAuthErrorCode getLastErrorCode(Context context) {
        return lastErrorCode;
    }

    public String getLastErrorDesc(Context context) {
        return lastErrorCode.getDesc();
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences("naver_oauth", Context.MODE_PRIVATE);
    }
}
