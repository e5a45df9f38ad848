// Stand-in for the integrity-check engine's debugger detector (its native part is not here):
// r is true when a debugger is attached or a timed section ran longer than the limit.
package com.nortevia.xas;

import android.content.Context;
import android.os.Debug;
import android.os.SystemClock;

public class DebugDetector {

    public static boolean r = false;

    private static long limitMillis = 0;
    private static long startMillis = 0;

    public DebugDetector(Context context) {
    }

    public void detectDebugger() {
        r = Debug.isDebuggerConnected();
    }

    public static void cpuTimeDetectStart() {
        startMillis = SystemClock.currentThreadTimeMillis();
    }

    public static void cpuTimeDetectFinish() {
        if (limitMillis > 0 && SystemClock.currentThreadTimeMillis() - startMillis > limitMillis) {
            r = true;
        }
    }

    public static void setMilliSecLimit(long millisecLimit) {
        limitMillis = millisecLimit;
    }

    public static void setSecLimit(long secLimit) {
        limitMillis = secLimit * 1000;
    }
}
