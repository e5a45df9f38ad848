// Stand-in for the Kakao SDK v1 approval kinds (no Kakao service here).
package com.kakao.auth;

public enum ApprovalType {
    INDIVIDUAL
}
