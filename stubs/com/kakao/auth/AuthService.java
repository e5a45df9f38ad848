// Stand-in for the Kakao SDK v1 AuthService (no Kakao service here): the token-info request is
// answered on the main looper from the Session: onSuccess when it is open, else onSessionClosed.
package com.kakao.auth;

import android.os.Handler;
import android.os.Looper;

import com.kakao.auth.network.response.AccessTokenInfoResponse;
import com.kakao.network.ErrorResult;

public class AuthService {

    private static final AuthService instance = new AuthService();

    public static AuthService getInstance() {
        return instance;
    }

    public void requestAccessTokenInfo(final ApiResponseCallback<AccessTokenInfoResponse> callback) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (Session.getCurrentSession().getTokenInfo().getAccessToken() == null) {
                    callback.onSessionClosed(new ErrorResult("session is closed"));
                } else {
                    callback.onSuccess(new AccessTokenInfoResponse());
                }
            }
        });
    }
}
