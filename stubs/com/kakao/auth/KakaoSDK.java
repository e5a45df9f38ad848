// Stand-in for the Kakao SDK v1 entry point (no Kakao service here): keeps the app's adapter;
// Session refuses to open before init.
package com.kakao.auth;

public class KakaoSDK {

    private static KakaoAdapter adapter;

    public static void init(KakaoAdapter kakaoAdapter) {
        adapter = kakaoAdapter;
    }

    static KakaoAdapter getAdapter() {
        return adapter;
    }
}
