/*
 * Runs under Robolectric without the app's test base and checks three low-level rules directly.
 * StatusVO decides failure from a parsed reply, and AES256Cipher built from the app's key string
 * round-trips a value but cannot decode a Base64 one. E4ResponseCallback hands a body that is not
 * a JSON object to its handler as a String, on the main looper.
 */
package com.welrenia.ticket;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.Message;
import android.util.Base64;

import com.google.gson.JsonParser;
import com.welrenia.ticket.fw.R;
import com.welrenia.ticket.fw.common.vo.StatusVO;

import net.lanlalix.mobile.fw.handler.E4Handler;
import net.lanlalix.mobile.fw.handler.E4ResponseCallback;
import net.lanlalix.mobile.fw.util.AES256Cipher;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.Protocol;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/** The rules every reply and stored login rest on. */
@RunWith(RobolectricTestRunner.class)
public class ReplyRulesTest {

    @Test
    public void statusTellsFailureFromAnyOtherReply() {
        // isFail is true for code F, and false both for code S and for a reply with no Status
        // object. msgCode and message come from inside Status.
        StatusVO fail = StatusVO.newInstance(JsonParser.parseString("{\"Status\":{\"code\":\"F\",\"msgCode\":\"04\",\"message\":\"휴면 계정\"}}").getAsJsonObject());
        assertTrue(fail.isFail());
        assertEquals("04", fail.getMsgCode());
        assertEquals("휴면 계정", fail.getMessage());
        assertFalse(StatusVO.newInstance(JsonParser.parseString("{\"Status\":{\"code\":\"S\"}}").getAsJsonObject()).isFail());
        assertFalse(StatusVO.newInstance(JsonParser.parseString("{\"agreeYn\":\"1\"}").getAsJsonObject()).isFail());
    }

    @Test
    public void storedIdsRoundTripWithTheAppsKeyAndLegacyBase64DoesNot() throws Exception {
        // The key is the same string resource the app reads.
        AES256Cipher aes = new AES256Cipher(RuntimeEnvironment.getApplication().getString(R.string.lpointk));
        String stored = aes.aesEncode("hong_gildong");
        // The stored form must differ from the plain id and decode back to it.
        assertNotEquals("hong_gildong", stored);
        assertEquals("hong_gildong", aes.aesDecode(stored));
        // the app takes a value AES cannot decode for the legacy Base64 form
        assertThrows(Exception.class, () -> aes.aesDecode(Base64.encodeToString("hong_gildong".getBytes(), Base64.DEFAULT)));
    }

    @Test
    public void repliesThatAreNoObjectStillReachTheScreen() throws Exception {
        List<Message> got = new ArrayList<>();
        // Each message is copied with Message.obtain, because the looper recycles the original
        // after handling it.
        E4Handler handler = new E4Handler(msg -> got.add(Message.obtain(msg)));
        Request request = new Request.Builder().url("http://127.0.0.1/app/tkt/myTicketAjax.do").build();
        // An array, a cut-off object and HTML: none of them parses as a JSON object, yet each must
        // still produce exactly one message.
        for (String body : new String[] {"[\"a\"]", "{\"Status\":", "<html>"}) {
            // onResponse is called directly, with a null Call and a 200 response built for the
            // request, so no network is used.
            new E4ResponseCallback(handler, E4Handler.ARG1.TICKET_MY_COUNT).onResponse(null, new Response.Builder().request(request)
                    .protocol(Protocol.HTTP_1_1).code(200).message("OK").body(ResponseBody.create(MediaType.parse("text/plain"), body)).build());
        }
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(3, got.size());
        // Each obj is a String, not a parsed object.
        for (Message msg : got) assertTrue(msg.obj instanceof String);
    }
}
