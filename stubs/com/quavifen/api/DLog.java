// Stand-in for the waiting-queue library's debug log.
package com.quavifen.api;

import android.util.Log;

public class DLog {
	public static void d(String msg) {
		Log.d("quavifen", msg);
	}
}
