/*
 * Connects OkHttp's asynchronous Callback to an E4Handler. On a response it copies the cookies
 * into the WebView cookie store, reads the body, and posts it as a NETWORK message tagged with the
 * stored arg1. A body that parses as a JSON object arrives as a JsonObject and anything else as a
 * String, both marked SUCCESS. Transport failures arrive as the IOException, marked FAIL.
 */
package net.lanlalix.mobile.fw.handler;

import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.util.List;

import net.lanlalix.mobile.fw.util.ELog;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Cookie;
import okhttp3.Headers;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONException;

public class E4ResponseCallback implements Callback {

    private E4Handler handler;
    private E4Handler.ARG1 arg1;

    public E4ResponseCallback(E4Handler handler, E4Handler.ARG1 arg1) {
        this.handler = handler;
        this.arg1 = arg1;
    }

    @Override
    public void onResponse(Call call, Response response) throws IOException {

        // Cookies are stored before the handler check, so they are kept even when no handler is
        // set.
        this.receiveHeaders(response.request(),response.headers());
        String responseString = response.body().string();

        System.out.println("내가 만든 리스폰스바디:" + responseString );
        if (null == handler) {
            return;
        }

        try {
            Object result = parseResponse(responseString);
            handler.sendMessage(E4Handler.WHAT.NETWORK, arg1, E4Handler.ARG2.SUCCESS, result);
        } catch (JSONException | RuntimeException e) {
            handler.sendMessage(E4Handler.WHAT.NETWORK, arg1, E4Handler.ARG2.SUCCESS, responseString);
        }
    }

    /**
     * Writes only name=value, keyed by the request host, so attributes such as path or expiry are
     * dropped. sync() then flushes the store so WebViews can see the cookies.
     */
    public void receiveHeaders(Request request, Headers headers) throws IOException {
        List<Cookie> cookies = Cookie.parseAll(request.url(), headers);
        if ( cookies.isEmpty() ) {
            return;
        }

        CookieManager cookieManager = CookieManager.getInstance();
        for ( int i = 0 ; i < cookies.size() ; i ++ ) {
            Cookie cookie = cookies.get(i);
            String cookieString = cookie.name() + "=" + cookie.value();
            cookieManager.setCookie(request.url().host(), cookieString);
        }
        CookieSyncManager.getInstance().sync();
    }

    @Override
    public void onFailure(Call call, IOException e) {
        if (null == handler) {
            return;
        }
        handler.sendMessage(E4Handler.WHAT.NETWORK, arg1, E4Handler.ARG2.FAIL, e);
        ELog.error(getClass().getSimpleName(), e.getMessage(), e);
    }

    protected Object parseResponse(String responseString) throws JSONException {
        if (responseString == null) {
            return null;
        }

        JsonObject result = null;
        Object objResult = responseString;
        if (objResult != null) {
            String tmp = ((String) objResult).trim();
            objResult = tmp;
            if (tmp.startsWith(" ")) {
                tmp = tmp.substring(1);
                objResult = tmp;
            }
            if (tmp.startsWith("{") || tmp.startsWith("[")) {
                JsonParser parser = new JsonParser();
                result = parser.parse(tmp).getAsJsonObject();
            }
        }

        if (result != null) {
            return result;
        }
        return objResult;
    }

    /**
     * Lets the callback be pointed at another handler, or given another arg1 tag, before the
     * response arrives. A null handler makes both result paths drop the result.
     */
    public void setHandler(E4Handler handler) {
        this.handler = handler;
    }

    public void setArg1(E4Handler.ARG1 arg1) {
        this.arg1 = arg1;
    }
}
