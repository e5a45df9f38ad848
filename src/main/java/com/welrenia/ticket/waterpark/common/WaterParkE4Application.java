/*
 * Application subclass that, on start, keeps the application context in a static field and
 * initializes the Kakao SDK with a KakaoSDKAdapter. The field is read through getAppContext and is
 * null before onCreate runs.
 */
package com.welrenia.ticket.waterpark.common;

import android.content.Context;

import com.kakao.auth.KakaoSDK;

import net.lanlalix.mobile.fw.common.E4Application;

/**
 * 워터파크 Application
 */
public class WaterParkE4Application extends E4Application {

	private static Context appContext;

	public static Context getAppContext() {
		return appContext;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		appContext = getApplicationContext();
		KakaoSDK.init(new KakaoSDKAdapter());
	}
}
