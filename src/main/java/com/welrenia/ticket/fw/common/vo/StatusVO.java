package com.welrenia.ticket.fw.common.vo;

import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.io.Serializable;

/**
 * Common response status, parsed with Gson from the reply's "Status" object:
 * {"code": "S" or "F", "msgCode": "...", "message": "..."}.
 */
public class StatusVO implements Serializable {

	public static final String KEY = "Status";

	private String code = "";
	private String msgCode = "";
	private String message = "";

	public StatusVO() {
	}

	public boolean isFail() {
		return "F".equals(code);
	}

	public String getMsgCode() {
		return msgCode;
	}

	public String getMessage() {
		return message;
	}

	public static StatusVO newInstance(JsonObject jsonObj) {

		// Without the "Status" key an empty (not failed) status is returned.
		if (jsonObj.has(KEY)) {
			JsonObject statusObj = jsonObj.get(KEY).getAsJsonObject();
			return new Gson().fromJson(statusObj, StatusVO.class);
		}
		else {
			return new StatusVO();
		}
	}
}
