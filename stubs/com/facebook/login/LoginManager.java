// Stand-in for the Facebook SDK LoginManager (no Facebook service here): the Facebook account signed
// in on "this device" is deviceAccount (tests may change it; null or "" = none). A sign-in posts to
// the main looper and tells the callback registered by then: onSuccess with the token
// "facebook." + Base64(deviceAccount) (URL_SAFE|NO_WRAP), the asked permissions and 60 days' expiry,
// or onError with no account or no FacebookSdk.sdkInitialize.
// The served facebook-login 17.0.0 is not used: its POM names its AARs as jars, it needs
// appcompat/cardview/browser resources, and it signs in through Facebook's servers.
package com.facebook.login;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Base64;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;

import java.nio.charset.StandardCharsets;
import java.util.Collection;
import java.util.Date;
import java.util.HashSet;
import java.util.Set;

public class LoginManager {

    public static String deviceAccount = "facebook_member";

    private static final LoginManager instance = new LoginManager();

    private volatile FacebookCallback<LoginResult> callback;
    private volatile AccessToken accessToken;

    public static LoginManager getInstance() {
        return instance;
    }

    public void logOut() {
        accessToken = null;
    }

    public void logInWithReadPermissions(Activity activity, Collection<String> permissions) {
        final Set<String> granted = new HashSet<>(permissions);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                FacebookCallback<LoginResult> cb = callback;
                if (cb == null) {
                    return;
                }
                String account = deviceAccount;
                if (!FacebookSdk.isInitialized()) {
                    cb.onError(new FacebookException("FacebookSdk.sdkInitialize was not called"));
                } else if (TextUtils.isEmpty(account)) {
                    cb.onError(new FacebookException("no Facebook account on this device"));
                } else {
                    accessToken = new AccessToken("facebook." + Base64.encodeToString(account.getBytes(StandardCharsets.UTF_8), Base64.URL_SAFE | Base64.NO_WRAP),
                            new Date(System.currentTimeMillis() + 60L * 24 * 3600 * 1000), granted);
                    cb.onSuccess(new LoginResult(accessToken));
                }
            }
        });
    }

    public void registerCallback(CallbackManager callbackManager, FacebookCallback<LoginResult> callback) {
        this.callback = callback;
    }
}
