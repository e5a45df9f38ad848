package com.welrenia.ticket.waterpark.common;

import android.content.Context;

import com.kakao.auth.ApprovalType;
import com.kakao.auth.AuthType;
import com.kakao.auth.IApplicationConfig;
import com.kakao.auth.ISessionConfig;
import com.kakao.auth.KakaoAdapter;

public class KakaoSDKAdapter extends KakaoAdapter {

    @Override
    public ISessionConfig getSessionConfig() {
        return new ISessionConfig() {

            @Override
            public boolean isSaveFormData() {
                return true;
            }

            @Override
            public boolean isSecureMode() {
                return false;
            }

            @Override
            public AuthType[] getAuthTypes() {
                return new AuthType[]{
                        AuthType.KAKAO_LOGIN_ALL    // 카카오 로그인. 단독 혹은 조합으로 설정 가능.
                };
            }

            @Override
            public boolean isUsingWebviewTimer() {
                return false;
            }

            @Override
            public ApprovalType getApprovalType() {
                return ApprovalType.INDIVIDUAL;
            }
        };
    }

    @Override
    public IApplicationConfig getApplicationConfig() {
        return new IApplicationConfig() {

            @Override
            public Context getApplicationContext() {
                // 반드시 Application context로 참조를 얻어야 합니다.
                return WaterParkE4Application.getAppContext();
            }
        };
    }

    // Decodes from the end, XOR-ing the last char of each pair with 0x6e and the one before with 0x3a.
    public static String xorDecode(Object encoded) {
        String s = (String) encoded;
        int length = s.length();
        char[] chars = new char[length];
        int i = length - 1;
        while (i >= 0) {
            chars[i] = (char) (s.charAt(i) ^ 0x6e);
            int prev = i - 1;
            if (prev < 0) {
                break;
            }
            chars[prev] = (char) (s.charAt(prev) ^ 0x3a);
            i = prev - 1;
        }
        return new String(chars);
    }

    // Decodes from the end, XOR-ing the last char of each pair with 0x4b and the one before with 0x03.
    public static String xorUnmask(Object encoded) {
        String s = (String) encoded;
        int length = s.length();
        char[] chars = new char[length];
        int i = length - 1;
        while (i >= 0) {
            chars[i] = (char) (s.charAt(i) ^ 0x4b);
            int prev = i - 1;
            if (prev < 0) {
                break;
            }
            chars[prev] = (char) (s.charAt(prev) ^ 3);
            i = prev - 1;
        }
        return new String(chars);
    }
}
