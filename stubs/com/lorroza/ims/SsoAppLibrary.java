// Stand-in for the SSO client library (no SSO server here): it answers from its inputs. Its tokens
// are "<KIND>." + Base64(member id) (android.util.Base64 URL_SAFE|NO_WRAP), KIND SSO (ssoTkn),
// ACES (acesTkn) or RNW (rnwTkn), so a later call reads the id back; a social sign-in token is
// "<provider>." + Base64(account) (kakao, naver, facebook) and its account is the member id.
// It checks no password: that blank ones are refused is all it knows.
package com.lorroza.ims;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

public class SsoAppLibrary {

	private static final int FLAGS = Base64.URL_SAFE | Base64.NO_WRAP;

	private final Context context;
	private final String ssoHost;
	private final String accessToken;

	public SsoAppLibrary(Context context, String ssoHost, String clientId, String accessToken, String returnScheme, String language) {
		this.context = context;
		this.ssoHost = ssoHost;
		this.accessToken = accessToken;
	}

	public SsoAppLibrary(Context context, String ssoHost, String clientId, String returnScheme, String language) {
		this(context, ssoHost, clientId, null, returnScheme, language);
	}

	/** Login by id and password, or (with copAccDc/copTkn) by a social sign-in token. */
	public Map<String, Object> callLogin(String url, Map<String, Object> in, String s3, String s4) {
		if (in.containsKey("copTkn")) {
			String id = decode((String) in.get("copTkn"), provider((String) in.get("copAccDc")));
			return id == null ? fail("423", "가입된 회원 정보가 없습니다. 소셜 계정으로 회원가입해 주세요.") : login(id);
		}
		String id = (String) in.get("onlId");
		if (TextUtils.isEmpty(id) || TextUtils.isEmpty((String) in.get("cstPswd"))) {
			return fail("404", "아이디와 비밀번호를 입력해 주세요.");
		}
		return login(id);
	}

	/** Login by an SSO token (ssoTkn) or, for auto-login, by a renew token (rnwTkn). */
	public Map<String, Object> callSsoLogin(String url, Map<String, Object> in, String s3, String s4) {
		String id = in.containsKey("rnwTkn") ? decode((String) in.get("rnwTkn"), "RNW") : decode((String) in.get("ssoTkn"), "SSO");
		return id == null ? fail("404", "로그인 정보가 만료되었습니다. 다시 로그인해 주세요.") : login(id);
	}

	/** Member information for the access token this library was made with. */
	public Map<String, Object> callApi(String url, Map<String, Object> in, String s3) {
		String id = decode(accessToken, "ACES");
		if (id == null) {
			return fail("404", "로그인 정보가 만료되었습니다. 다시 로그인해 주세요.");
		}
		Map<String, Object> out = result("00", "000", "정상 처리되었습니다.");
		out.put("onlId", id);
		return out;
	}

	/** Opens the SSO web screen ssoHost + url with the inputs as query parameters. */
	public Map<String, Object> callScreen(String url, Map<String, Object> in, String s3) {
		if (!TextUtils.isEmpty(url)) {
			Uri.Builder uri = Uri.parse(ssoHost + url).buildUpon();
			for (Map.Entry<String, Object> e : in.entrySet()) {
				if (e.getValue() != null) uri.appendQueryParameter(e.getKey(), e.getValue().toString());
			}
			final Intent intent = new Intent(Intent.ACTION_VIEW, uri.build());
			if (!(context instanceof Activity)) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			new Handler(Looper.getMainLooper()).post(new Runnable() {
				@Override
				public void run() {
					try {
						context.startActivity(intent);
					} catch (ActivityNotFoundException e) {
						e.printStackTrace();
					}
				}
			});
		}
		return result("00", "000", "정상 처리되었습니다.");
	}

	public Map<String, Object> callLogout() {
		return result("00", "000", "정상 처리되었습니다.");
	}

	private Map<String, Object> login(String id) {
		Map<String, Object> out = result("00", "000", "정상 처리되었습니다.");
		out.put("ssoTkn", encode("SSO", id));
		out.put("acesTkn", encode("ACES", id));
		out.put("rnwTkn", encode("RNW", id));
		out.put("onlCstTpC", "1");		// 온라인 회원
		out.put("frnYn", "N");			// 내국인
		out.put("ageDc", "1");			// 성인
		out.put("reJoinImpDv", "N");
		out.put("reJoinImpRson", "");
		out.put("pswdChCmpExpsYn", "N");
		return out;
	}

	private static Map<String, Object> fail(String rspDtc, String msg) {
		return result("44", rspDtc, msg);
	}

	private static Map<String, Object> result(String rspC, String rspDtc, String msg) {
		Map<String, Object> out = new HashMap<String, Object>();
		out.put("rspC", rspC);
		out.put("rspDtc", rspDtc);
		out.put("rspClac", "");
		out.put("rspMsgCn", msg);
		return out;
	}

	private static String provider(String copAccDc) {
		if ("01".equals(copAccDc)) return "facebook";
		if ("02".equals(copAccDc)) return "naver";
		if ("07".equals(copAccDc)) return "kakao";
		return "";
	}

	private static String encode(String kind, String id) {
		return kind + "." + Base64.encodeToString(id.getBytes(StandardCharsets.UTF_8), FLAGS);
	}

	/** The id carried in kind + "." + Base64(id), or null when the token is not such a token. */
	private static String decode(String token, String kind) {
		if (token == null || !token.startsWith(kind + ".")) return null;
		try {
			String id = new String(Base64.decode(token.substring(kind.length() + 1), FLAGS), StandardCharsets.UTF_8);
			return id.isEmpty() ? null : id;
		} catch (IllegalArgumentException e) {
			return null;
		}
	}
}
