/*
 * Holds one notice read from the object under the "PreInform" key, with every field starting as an
 * empty string. Because Gson creates instances through the implicit no-argument constructor, keys
 * absent from the JSON keep that empty string. newInstance unwraps the key first, while parseList
 * expects an array whose elements are the notice objects themselves.
 */
package com.welrenia.ticket.fw.common.vo;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.io.Serializable;
import java.util.ArrayList;

public class EmergencyNoticeVO implements Serializable {
	private static final long serialVersionUID = -6152481569270328749L;

	public static final String KEY = "PreInform";
	
	private String seq = "";
	private String osDivCd = "";
	private String appDivCd = "";
	private String title = "";
	private String contents = "";
	private String notiStartDate = "";
	private String notiEndDate = "";
	private String finishYN = "";

	
    /**
     * Returns null when the response has no "PreInform" key, so callers must check the result; the
     * value under the key must be an object, or getAsJsonObject throws.
     */
    public static EmergencyNoticeVO newInstance(JsonObject jsonObj) {
    	if (jsonObj.has(KEY)) {
    		JsonObject noticeObj = jsonObj.get(KEY).getAsJsonObject();
    		return new Gson().fromJson(noticeObj, EmergencyNoticeVO.class);   	
    	} else {
    		return null;
    	}
    }
    
    
    /**
     * Unlike newInstance, each element is mapped directly, with no "PreInform" wrapper; an empty
     * array gives an empty list.
     */
    public static ArrayList<EmergencyNoticeVO> parseList(JsonArray jsonArr)
    {
        ArrayList<EmergencyNoticeVO> list = new ArrayList<EmergencyNoticeVO>(); 
        JsonObject jsonObj;
        for (int i=0; i < jsonArr.size(); i++) {
        	jsonObj = jsonArr.get(i).getAsJsonObject();
    		list.add(new Gson().fromJson(jsonObj, EmergencyNoticeVO.class));
        }       
        return list;
    }

	public String getSeq() {
		return seq;
	}

	public void setSeq(String seq) {
		this.seq = seq;
	}

	public String getOsDivCd() {
		return osDivCd;
	}

	public void setOsDivCd(String osDivCd) {
		this.osDivCd = osDivCd;
	}

	public String getAppDivCd() {
		return appDivCd;
	}

	public void setAppDivCd(String appDivCd) {
		this.appDivCd = appDivCd;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getContents() {
		return contents;
	}

	public void setContents(String contents) {
		this.contents = contents;
	}

	public String getNotiStartDate() {
		return notiStartDate;
	}

	public void setNotiStartDate(String notiStartDate) {
		this.notiStartDate = notiStartDate;
	}

	public String getNotiEndDate() {
		return notiEndDate;
	}

	public void setNotiEndDate(String notiEndDate) {
		this.notiEndDate = notiEndDate;
	}

	public String getFinishYN() {
		return finishYN;
	}

	public void setFinishYN(String finishYN) {
		this.finishYN = finishYN;
	}
	
	
}
