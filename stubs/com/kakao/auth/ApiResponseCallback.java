// Stand-in for the Kakao SDK v1 API reply listener (no Kakao service here).
package com.kakao.auth;

import com.kakao.network.ErrorResult;

public abstract class ApiResponseCallback<T> {

    public abstract void onSessionClosed(ErrorResult errorResult);

    public abstract void onNotSignedUp();

    public abstract void onSuccess(T result);

    public abstract void onFailureForUiThread(ErrorResult errorResult);
}
