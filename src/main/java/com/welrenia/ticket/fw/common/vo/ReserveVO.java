/*
 * Holds one reservation ticket parsed by Gson. It extends TicketVO, and parseList returns
 * ArrayList<TicketInterface>, so reservations can sit in one list with other TicketInterface types
 * such as AnnualVO. Every field starts as an empty string, so keys missing from the JSON read back
 * as "". Apart from simple get and set pairs, only getGlobalEventNm adds logic: it falls back to
 * eventNm when no global name is set.
 */
package com.welrenia.ticket.fw.common.vo;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.io.Serializable;
import java.util.ArrayList;

import net.lanlalix.mobile.fw.util.StringUtil;

public class ReserveVO extends TicketVO implements Serializable{
	private static final long serialVersionUID = -655305511895331465L;

	private String tktSeq = "";
	private String tktStatus= "";
	private String selfTktPrtYn= "";
	private String facApplTktUseYn= "";
	/**
	 * Gson fills this field only from a JSON key spelled exactly "publishStartDat", since no other
	 * name is mapped to it.
	 */
	private String publishStartDat= "";
	private String publishEndDate= "";
	private String resvNumAvailStDate= "";
	private String resvNumAvailEdDate= "";
	private String eventDispNm= "";
	private String resvTarget= "";
	private String toManageType= "";
	private String socialCd= "";
	private String socialNm= "";
	private String sellDt= "";
	private String tktPrintYn= "";
	private String giftRegDeviceId = "";
	private String giftRegCustId = "";
	private String eventNm = "";
	private String globalEventNm = "";
	/**
	 * Kept as the raw string from the response, so callers that need a number must parse it and
	 * handle the empty default.
	 */
	private String entQtyPerTkt = "";
	

	/**
	 * The JSON is mapped onto the object's fields by exact key name, with no wrapper key unwrapped
	 * first.
	 */
	public static ReserveVO newInstance(JsonObject jsonObj) {
		return new Gson().fromJson(jsonObj, ReserveVO.class);
	}


	/**
	 * The list type is TicketInterface rather than ReserveVO so callers can merge it with other
	 * TicketInterface items; each array element must be a JSON object, and an empty array gives an
	 * empty list.
	 */
	public static ArrayList<TicketInterface> parseList(JsonArray jsonArr) {
		ArrayList<TicketInterface> list = new ArrayList<TicketInterface>();
		JsonObject jsonObj;
		for (int i = 0; i < jsonArr.size(); i++) {
			jsonObj = jsonArr.get(i).getAsJsonObject();
			list.add(new Gson().fromJson(jsonObj, ReserveVO.class));
		}
		return list;
	}


	public String getTktSeq() {
		return tktSeq;
	}


	public void setTktSeq(String tktSeq) {
		this.tktSeq = tktSeq;
	}


	public String getTktStatus() {
		return tktStatus;
	}


	public void setTktStatus(String tktStatus) {
		this.tktStatus = tktStatus;
	}


	public String getSelfTktPrtYn() {
		return selfTktPrtYn;
	}


	public void setSelfTktPrtYn(String selfTktPrtYn) {
		this.selfTktPrtYn = selfTktPrtYn;
	}


	public String getFacApplTktUseYn() {
		return facApplTktUseYn;
	}


	public void setFacApplTktUseYn(String facApplTktUseYn) {
		this.facApplTktUseYn = facApplTktUseYn;
	}


	public String getPublishStartDat() {
		return publishStartDat;
	}


	public void setPublishStartDat(String publishStartDat) {
		this.publishStartDat = publishStartDat;
	}


	public String getPublishEndDate() {
		return publishEndDate;
	}


	public void setPublishEndDate(String publishEndDate) {
		this.publishEndDate = publishEndDate;
	}


	public String getEventDispNm() {
		return eventDispNm;
	}


	public void setEventDispNm(String eventDispNm) {
		this.eventDispNm = eventDispNm;
	}


	public String getResvNumAvailStDate() {
		return resvNumAvailStDate;
	}


	public void setResvNumAvailStDate(String resvNumAvailStDate) {
		this.resvNumAvailStDate = resvNumAvailStDate;
	}


	public String getResvNumAvailEdDate() {
		return resvNumAvailEdDate;
	}


	public void setResvNumAvailEdDate(String resvNumAvailEdDate) {
		this.resvNumAvailEdDate = resvNumAvailEdDate;
	}


	public String getResvTarget() {
		return resvTarget;
	}


	public void setResvTarget(String resvTarget) {
		this.resvTarget = resvTarget;
	}


	public String getToManageType() {
		return toManageType;
	}


	public void setToManageType(String toManageType) {
		this.toManageType = toManageType;
	}


	public String getSocialCd() {
		return socialCd;
	}


	public void setSocialCd(String socialCd) {
		this.socialCd = socialCd;
	}


	public String getSocialNm() {
		return socialNm;
	}


	public void setSocialNm(String socialNm) {
		this.socialNm = socialNm;
	}


	public String getSellDt() {
		return sellDt;
	}


	public void setSellDt(String sellDt) {
		this.sellDt = sellDt;
	}


	public String getGiftRegDeviceId() {
		return giftRegDeviceId;
	}


	public void setGiftRegDeviceId(String giftRegDeviceId) {
		this.giftRegDeviceId = giftRegDeviceId;
	}


	public String getGiftRegCustId() {
		return giftRegCustId;
	}


	public void setGiftRegCustId(String giftRegCustId) {
		this.giftRegCustId = giftRegCustId;
	}


	public String getTktPrintYn() {
		return tktPrintYn;
	}


	public void setTktPrintYn(String tktPrintYn) {
		this.tktPrintYn = tktPrintYn;
	}


	public String getEventNm() {
		return eventNm;
	}


	public void setEventNm(String eventNm) {
		this.eventNm = eventNm;
	}


	/**
	 * A null or blank global name falls back to eventNm, so a globalEventNm of "" with an eventNm
	 * of "Show" returns "Show"; the setter still stores whatever it is given.
	 */
	public String getGlobalEventNm() {
		if (StringUtil.isNullOrBlank(globalEventNm))
			return eventNm;
		return globalEventNm;
	}


	public void setGlobalEventNm(String globalEventNm) {
		this.globalEventNm = globalEventNm;
	}


	public String getEntQtyPerTkt() {
		return entQtyPerTkt;
	}


	public void setEntQtyPerTkt(String entQtyPerTkt) {
		this.entQtyPerTkt = entQtyPerTkt;
	}


}
