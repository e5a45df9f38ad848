// Stand-in for the Naver login 4.x error codes (no Naver service here).
package com.nhn.android.naverlogin.data;

public enum OAuthErrorCode {
    NONE("none", "no error"),
    NOT_INITIALIZED("not_initialized", "init was not called"),
    NO_ACCOUNT("no_account", "no Naver account on this device");

    private final String code;
    private final String desc;

    OAuthErrorCode(String code, String desc) {
        this.code = code;
        this.desc = desc;
    }

    public String getCode() {
        return code;
    }

    public String getDesc() {
        return desc;
    }
}
