/*
 * Runs one parsed operation and relays its result. execute stores the caller's ResultCallback,
 * then runOperation and dispatch pass the message to ASMOperator.parseMessage with this object as
 * its callback and call handle(). When onHandleResult fires, the result string goes to the stored
 * callback.
 */
package com.teltevio.stonepass.libstonepass_sdk.ssInterface;

import android.app.Activity;

import com.teltevio.stonepass.libstonepass_sdk.op.ASMOperator;

public class OperationResultHandler implements ASMOperator.HandleResultCallback {
    private static final String tag = "a";
    private ResultCallback callback = null;

    private void dispatch(Activity activity, String appId, String message, String end_gubun) {
        message.isEmpty();
        ASMOperator.parseMessage(activity, appId, message, end_gubun, this).handle();
    }

    void runOperation(Activity activity, String appId, String message, String end_gubun) {
        dispatch(activity, appId, message, end_gubun);
    }

    public void execute(ResultCallback callback, Activity activity, String appId, String message, String end_gubun) {
        // The callback must be stored before the operation starts, because onHandleResult reads it
        // when the result arrives.
        this.callback = callback;
        runOperation(activity, appId, message, end_gubun);
    }

    @Override
    public void onHandleResult(String result) {
        // Activity and appId are always passed as null, so callers must keep their own references.
        callback.onResult(null, null, result);
    }

    public interface ResultCallback {
        void onResult(Activity activity, String appId, String result);
    }
}
