// Stand-in for the Kakao SDK v1 session settings the app's adapter gives (no Kakao service here).
package com.kakao.auth;

public interface ISessionConfig {

    boolean isSaveFormData();

    boolean isSecureMode();

    AuthType[] getAuthTypes();

    boolean isUsingWebviewTimer();

    ApprovalType getApprovalType();
}
