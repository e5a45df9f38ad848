package net.lanlalix.mobile.fw.activity.base;

import android.os.Message;

/**
 * Receives each Message dispatched by an E4Handler built with this listener.
 */
public interface E4MessageListener{
    /**
     * 핸들러의 OnMessage 이벤트로 부터 제공되는 콜백 메서드
     */
    void onMessage(Message msg);
}
