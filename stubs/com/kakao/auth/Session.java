// Stand-in for the Kakao SDK v1 Session (no Kakao service here): the Kakao account signed in on
// "this device" is deviceAccount (tests may change it; null or "" = none). open() posts to the main
// looper: the access token becomes "kakao." + Base64(deviceAccount) (URL_SAFE|NO_WRAP) and the
// registered callbacks hear onSessionOpened (onSessionOpenFailed with no account or no KakaoSDK.init).
package com.kakao.auth;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Base64;

import com.kakao.util.exception.KakaoException;

import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class Session {

    public static String deviceAccount = "kakao_member";

    private static final Session currentSession = new Session();

    private final List<ISessionCallback> callbacks = new CopyOnWriteArrayList<>();
    private volatile String accessToken;

    public static Session getCurrentSession() {
        return currentSession;
    }

    public void addCallback(ISessionCallback callback) {
        if (callback != null && !callbacks.contains(callback)) {
            callbacks.add(callback);
        }
    }

    public void removeCallback(ISessionCallback callback) {
        callbacks.remove(callback);
    }

    public TokenInfo getTokenInfo() {
        return new TokenInfo(accessToken);
    }

    public void open(AuthType authType, Activity activity) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                String account = deviceAccount;
                if (KakaoSDK.getAdapter() == null || TextUtils.isEmpty(account)) {
                    accessToken = null;
                    KakaoException e = new KakaoException(KakaoSDK.getAdapter() == null ? "KakaoSDK.init was not called" : "no Kakao account on this device");
                    for (ISessionCallback callback : callbacks) {
                        callback.onSessionOpenFailed(e);
                    }
                    return;
                }
                accessToken = "kakao." + Base64.encodeToString(account.getBytes(StandardCharsets.UTF_8), Base64.URL_SAFE | Base64.NO_WRAP);
                for (ISessionCallback callback : callbacks) {
                    callback.onSessionOpened();
                }
            }
        });
    }

    /** Sign-in here goes through no other activity, so no activity result is the session's. */
    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        return false;
    }

    public static class TokenInfo {

        private final String accessToken;

        TokenInfo(String accessToken) {
            this.accessToken = accessToken;
        }

        public String getAccessToken() {
            return accessToken;
        }
    }
}
