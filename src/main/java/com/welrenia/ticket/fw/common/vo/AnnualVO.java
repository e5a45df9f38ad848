/*
 * Holds one annual membership card that Gson builds from JSON. It joins other ticket-like objects
 * through TicketInterface, reporting TicketVO.TYPE_ANNUAL as its status and false from isTicket.
 * newInstance maps a single object, and parseList maps every element of an array in order. isEmpty
 * treats a blank card number as no card. isExpiration calls remainDays, which counts days from
 * today's yyyyMMdd date to valEndDate, and flags gold cards, and green cards whose babyYn is not
 * "1", when fewer than 90 days remain.
 */
package com.welrenia.ticket.fw.common.vo;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.io.Serializable;
import java.util.ArrayList;

import net.lanlalix.mobile.fw.util.DateUtil;
import net.lanlalix.mobile.fw.util.StringUtil;

public class AnnualVO implements Serializable, TicketInterface {

	private static final long serialVersionUID = -1977013702022780582L;

	public static final String KEY			= "Annual";
	public static final String KEY_ARRAY	= "yearMembCardList";
	
	// 연간회원권 분류
	public static final String CD_PLATINUM 		= "Z8400006";
	public static final String CD_GOLD 				= "Z8400002";
	public static final String CD_GREEN 			= "Z8400003";
	public static final String CD_HALFGREEN		= "Z8400017";
	public static final String CD_BLUE 				= "Z8400004";
	public static final String CD_AQUARIUM		= "Z8400010";
	
	private String cardPublishNo;
	private String mBarCdSeed;
	private String aplyMembNm;
	private String valStartDate;
	private String valEndDate;
	private String photoPathNm;
	private String membGrd;
	private String membGrdCd;
	private String babyYn;
	
	
    /**
     * Gson matches JSON keys to field names exactly, and these fields have no initial values, so
     * any key missing from the JSON leaves its field null.
     */
    public static AnnualVO newInstance(JsonObject jsonObj) {
    	return new Gson().fromJson(jsonObj, AnnualVO.class);   	 
    }
    

    public static ArrayList<AnnualVO> parseList(JsonArray jsonArr)
    {
        ArrayList<AnnualVO> list = new ArrayList<AnnualVO>(); 
        JsonObject jsonObj;
        // Every element must be a JSON object, or getAsJsonObject throws; an empty array gives an
        // empty list.
        for (int i=0; i < jsonArr.size(); i++) {
        	jsonObj = jsonArr.get(i).getAsJsonObject();
    		list.add(new Gson().fromJson(jsonObj, AnnualVO.class));
        }       
        return list;
    }
	
	
	public String getCardPublishNo() {
		return cardPublishNo;
	}
	public void setCardPublishNo(String cardPublishNo) {
		this.cardPublishNo = cardPublishNo;
	}
	public String getmBarCdSeed() {
		return mBarCdSeed;
	}
	public void setmBarCdSeed(String mBarCdSeed) {
		this.mBarCdSeed = mBarCdSeed;
	}
	public String getAplyMembNm() {
		return aplyMembNm;
	}
	public void setAplyMembNm(String aplyMembNm) {
		this.aplyMembNm = aplyMembNm;
	}
	public String getValStartDate() {
		return valStartDate;
	}
	public void setValStartDate(String valStartDate) {
		this.valStartDate = valStartDate;
	}
	public String getValEndDate() {
		return valEndDate;
	}
	public void setValEndDate(String valEndDate) {
		this.valEndDate = valEndDate;
	}
	public String getPhotoPathNm() {
		return photoPathNm;
	}
	public void setPhotoPathNm(String photoPathNm) {
		this.photoPathNm = photoPathNm;
	}
	public String getMembGrd() {
		return membGrd;
	}
	public void setMembGrd(String membGrd) {
		this.membGrd = membGrd;
	}
	public String getMembGrdCd() {
		return membGrdCd;
	}
	public void setMembGrdCd(String membGrdCd) {
		this.membGrdCd = membGrdCd;
	}
	public String getBabyYn() {
		return babyYn;
	}
	public void setBabyYn(String babyYn) {
		this.babyYn = babyYn;
	}

	public boolean isEmpty() {
		if (StringUtil.isNullOrBlank(cardPublishNo))
			return true;
		return false;
	}
	
	/**
	 * The match ignores case, so "z8400017" gives "hgr", and any code not listed gives "none";
	 * membGrdCd must not be null, since equalsIgnoreCase is called on it.
	 */
	public String getTypeShortName () {
		if (this.membGrdCd.equalsIgnoreCase(CD_PLATINUM))
			return "pl";
		else if (this.membGrdCd.equalsIgnoreCase(CD_GOLD))
			return "gd";
		else if (this.membGrdCd.equalsIgnoreCase(CD_GREEN))
			return "gr";
		else if (this.membGrdCd.equalsIgnoreCase(CD_HALFGREEN))
			return "hgr";
		else if (this.membGrdCd.equalsIgnoreCase(CD_BLUE))
			return "bl";
		else if (this.membGrdCd.equalsIgnoreCase(CD_AQUARIUM))
			return "aq";
		else return "none";
	}
	
	public boolean isExpiration (){
		
		// A card without a number is never reported as expiring, so remainDays is not reached for
		// it.
		if (isEmpty())
			return false;
		
		// Platinum, half green, blue and aquarium cards never qualify; babyYn is read only for
		// green cards because of short-circuit evaluation, and there it must be non-null.
		boolean expirationCondition = 
				membGrdCd.equalsIgnoreCase(AnnualVO.CD_GOLD) ||
				(membGrdCd.equalsIgnoreCase(AnnualVO.CD_GREEN) && !getBabyYn().equals("1"));

		/* 골드 또는 babyYn이 "1"이 아닌 그린 연간회원권의 남은 일수가 90일 미만일 경우 */
		if (expirationCondition) {

			// If remainDays returns 89 the card is flagged, while 90 or more is not.
			if(remainDays() < 90)
			{				
				return true;
			}
		}	
		
		return false;
	}

	public int remainDays(){
		// Both dates are passed as yyyyMMdd, so valEndDate must be stored in that form for
		// dateDiff to read it.
		String currday = DateUtil.currdate("yyyyMMdd");
		return DateUtil.dateDiff('d', currday, valEndDate, "yyyyMMdd");
	}
	
	@Override
	public String toString() {
		return "AnnualVO [cardPublishNo=" + cardPublishNo + ", mBarCdSeed="
				+ mBarCdSeed + ", aplyMembNm=" + aplyMembNm + ", valStartDate="
				+ valStartDate + ", valEndDate=" + valEndDate + ", photoPathNm="
				+ photoPathNm + ", membGrd=" + membGrd + ", membGrdCd="
				+ membGrdCd + ", babyYn=" + babyYn + "]";
	}


	@Override
	public int getStatus() {
		return TicketVO.TYPE_ANNUAL;
	}


	@Override
	public boolean isTicket() {
		return false;
	}

	
}
