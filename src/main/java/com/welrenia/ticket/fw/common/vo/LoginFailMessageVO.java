/*
 * Carries the fields of a login failure response read from the object under the "Message" key: an
 * error message, response codes, a token and several customer fields. Every field starts as an
 * empty string, so any key absent from the JSON reads back as "" rather than null. newInstance is
 * the only parser, and it returns null when the key is missing.
 */
package com.welrenia.ticket.fw.common.vo;

import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.io.Serializable;

public class LoginFailMessageVO implements Serializable {

	public static final String KEY = "Message";
	
	private String errorMsg = "";
	private String rspC = "";
	private String rspDtc = "";
	private String aceTkn = "";
	private String onlCstTpC = "";
    private String frnYn = ""; 	
    private String copAccDc = "";
    private String copTkn = "";
    private String copAdInf = "";	
	
	public String getRspC() {
		return rspC;
	}

	public void setRspC(String rspC) {
		this.rspC = rspC;
	}

	public String getRspDtc() {
		return rspDtc;
	}

	public void setRspDtc(String rspDtc) {
		this.rspDtc = rspDtc;
	}

	public String getAceTkn() {
		return aceTkn;
	}

	public void setAceTkn(String aceTkn) {
		this.aceTkn = aceTkn;
	}

	public String getErrorMsg() {
		return errorMsg;
	}

	public void setErrorMsg(String errorMsg) {
		this.errorMsg = errorMsg;
	}

	
    /**
     * A null result means the response had no "Message" object, which is different from a message
     * whose fields are all empty; the value under the key must be a JSON object.
     */
    public static LoginFailMessageVO newInstance(JsonObject jsonObj) {
    	
    	if (jsonObj.has(KEY)) {
    		JsonObject messageObj = jsonObj.get(KEY).getAsJsonObject();
    		return new Gson().fromJson(messageObj, LoginFailMessageVO.class);
    	}
    	else {
    		return null;
    	}
    }


	public String getOnlCstTpC() {
		return onlCstTpC;
	}


	public void setOnlCstTpC(String onlCstTpC) {
		this.onlCstTpC = onlCstTpC;
	}


	public String getFrnYn() {
		return frnYn;
	}


	public void setFrnYn(String frnYn) {
		this.frnYn = frnYn;
	}


	public String getCopAccDc() {
		return copAccDc;
	}


	public void setCopAccDc(String copAccDc) {
		this.copAccDc = copAccDc;
	}


	public String getCopTkn() {
		return copTkn;
	}


	public void setCopTkn(String copTkn) {
		this.copTkn = copTkn;
	}


	public String getCopAdInf() {
		return copAdInf;
	}


	public void setCopAdInf(String copAdInf) {
		this.copAdInf = copAdInf;
	}


	/**
	 * Gives static access to the same "Message" key that newInstance looks up.
	 */
	public static String getKEY() {
		return KEY;
	}
	
	
}
