/*
 * Static string helpers for blank checks, null defaults, lenient number parsing and converting
 * between query strings and maps. Every method but urlEncode returns a value for null input
 * instead of throwing.
 */
package net.lanlalix.mobile.fw.util;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.LinkedHashMap;
import java.util.Map;

public class StringUtil {

	/**
	 * null, "" 또는 공백만 있으면 true
	 */
	public static boolean isNullOrBlank(String str) {
		return str == null || str.trim().length() == 0;
	}

	/**
	 * null 또는 "" 이면 true
	 */
	public static boolean isNullOrEmpty(String str) {
		return str == null || str.length() == 0;
	}

	/**
	 * 입력값 없음 (null 또는 "")
	 */
	public static boolean isNull(String str) {
		return isNullOrEmpty(str);
	}

	/**
	 * null 이면 ""
	 */
	public static String nvl(String str) {
		return str == null ? "" : str;
	}

	/**
	 * 콤마 제거 (null 이면 "")
	 */
	public static String removeCommaNotNull(String str) {
		return nvl(str).replace(",", "");
	}

	/**
	 * 숫자 변환, 실패하면 defaultValue
	 */
	public static int parseInt(String str, int defaultValue) {
		try {
			// The trim allows " 42 ". Null, "4.5" or a value beyond int range all fall to
			// defaultValue, since the catch covers every exception.
			return Integer.parseInt(str.trim());
		} catch (Exception e) {
			return defaultValue;
		}
	}

	public static int parseInt(String str) {
		return parseInt(str, 0);
	}

	public static long parseLong(String str) {
		try {
			return Long.parseLong(str.trim());
		} catch (Exception e) {
			return 0;
		}
	}

	/**
	 * "a=b&c=d" 쿼리를 Map 으로 (값은 URL 디코딩)
	 */
	public static Map<String, String> getQueryMap(String query) {
		Map<String, String> map = new LinkedHashMap<String, String>();
		if (isNullOrEmpty(query)) {
			return map;
		}
		// Empty pieces are skipped and only the first = splits, so "a=x%20y&&b&c=1=2" gives a "x
		// y", b "" and c "1=2". A repeated key keeps its first position with the later value.
		for (String param : query.split("&")) {
			if (param.length() == 0) {
				continue;
			}
			int idx = param.indexOf('=');
			String key = idx < 0 ? param : param.substring(0, idx);
			String value = idx < 0 ? "" : param.substring(idx + 1);
			try {
				// A malformed escape such as "%zz" throws, and the raw value is kept; keys are
				// never decoded.
				value = URLDecoder.decode(value, "UTF-8");
			} catch (Exception e) {
				// 디코딩 실패 시 원래 값
			}
			map.put(key, value);
		}
		return map;
	}

	/**
	 * Map 을 charset 으로 인코딩한 "k=v&..." 문자열로
	 */
	public static String urlEncode(Map<String, String> map, String charset) throws UnsupportedEncodingException {
		StringBuilder sb = new StringBuilder();
		for (Map.Entry<String, String> entry : map.entrySet()) {
			if (sb.length() > 0) {
				sb.append('&');
			}
			// A null value is written as an empty one, giving "k=".
			sb.append(URLEncoder.encode(entry.getKey(), charset)).append('=').append(URLEncoder.encode(nvl(entry.getValue()), charset));
		}
		return sb.toString();
	}
}
