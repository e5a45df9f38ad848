// Stand-in for the Kakao SDK v1 sign-in kinds (no Kakao service here).
package com.kakao.auth;

public enum AuthType {
    KAKAO_TALK,
    KAKAO_LOGIN_ALL
}
