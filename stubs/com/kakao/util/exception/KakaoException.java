// Stand-in for the Kakao SDK v1 error (no Kakao service here).
package com.kakao.util.exception;

public class KakaoException extends RuntimeException {

    public KakaoException(String message) {
        super(message);
    }
}
