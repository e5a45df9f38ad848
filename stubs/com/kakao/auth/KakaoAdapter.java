// Stand-in for the Kakao SDK v1 adapter the app fills in (no Kakao service here).
package com.kakao.auth;

public abstract class KakaoAdapter {

    public abstract ISessionConfig getSessionConfig();

    public abstract IApplicationConfig getApplicationConfig();
}
