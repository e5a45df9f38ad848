// Stand-in for the Kakao SDK v1 application settings the app's adapter gives (no Kakao service here).
package com.kakao.auth;

import android.content.Context;

public interface IApplicationConfig {

    Context getApplicationContext();
}
