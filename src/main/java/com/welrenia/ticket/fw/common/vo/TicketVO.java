/*
 * Holds one ticket record built by Gson from server JSON, works out a display status from which
 * fields are filled in, and orders ticket lists for display. parseList turns each element of a
 * JSON array into a TicketVO. getStatus checks custResvNum, tktMSRInfo, enterTime and cancelDtTm
 * in that order. sort drops entries whose status is TYPE_ANNUAL, orders the rest by specifiedDate,
 * and within one specifiedDate puts the larger compareRegDt first. equals and hashCode use
 * custResvNum alone, so two records with the same reservation number count as duplicates in sets
 * and maps.
 */
package com.welrenia.ticket.fw.common.vo;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Objects;

import net.lanlalix.mobile.fw.util.ELog;
import net.lanlalix.mobile.fw.util.StringUtil;

/**
 * 공통 티켓 VO
 */
public class TicketVO implements Serializable, TicketInterface {
	
	private static final long serialVersionUID = -7452516435648900516L;
	/**
	 * Status codes that getStatus returns. getStatus in this class never returns TYPE_ANNUAL, but
	 * sort checks every list entry's status against it.
	 */
	public final static int TYPE_NONE = 3;
	public final static int TYPE_READY = 2;
	public final static int TYPE_TICKET = 1;
	public final static int TYPE_TICKET_PASSED = 0;
	public final static int TYPE_TICKET_PASS_CANCEL = 4;
	public final static int TYPE_ANNUAL = 99;

	public final static String BOOKING = "Booking";
	public final static String TICKETING = "Ticketing";
	
	/**
	 * Stays null until Gson fills it from JSON or getVoucher creates an empty list.
	 */
	private List<VoucherVO> voucher = null;
	/**
	 * Each String field starts as "", so a key missing from the JSON leaves "" rather than null.
	 */
	private String resvNum = "";
	private String sellItemCd = "";
	private String prtTktSeq = "";
	private String rtnTktStatus = "";
	private String tktMSRInfo = "";
	private String custResvNum = "";
	private String tktStartDate = "";
	private String tktEndDate = "";
	private String specifiedDate = "";
	private String couponYN = "";
	private String couponNo = "";
	private String dnTypeCd = "";
	private String lgSmTypeCd = "";
	private String gDnTypeNm = "";
	private String gLgSmTypeNm = "";
	private String custId = "";
	private String deviceId = "";
	private String ci = "";
	private String tktSeed = "";
	private String enterDate = "";
	private String enterTime = "";
	private String baseUseTime = "";
	private String timeCode = "";
	private String overSellYn = "";
	private String eventDesc = "";
	private String custNm = "";
	private String gnTypeNm = "";
	private String lgSmTypeNm = "";
	private String cancelDtTm = "";
	private String outBgtTime = "";
	private String outTryTime = "";
	private String outTime = "";
	private String outYn = "";
	private String overSellCount = "";
	private String tktNm = "";
	private String globalTktNm = "";
	private String pushType = "";
	private String giftYN = "";
	private String giftRegYN = "";
	private String giftRegDtTm = "";
	private String resvDtTm = "";
	private String groupYn = "";
	private String sellQty = "";
	private String toSeq = "";
	
	/** JSON FromJson */
	public static TicketVO newInstance(JsonObject obj) {
		// There are no field-name annotations, so JSON keys must match these field names exactly.
		// Unmatched keys are ignored.
		return new Gson().fromJson(obj, TicketVO.class);
	}
	
	/** JSON Array FromJson */
	public static ArrayList<TicketInterface> parseList(JsonArray array) {
		ArrayList<TicketInterface> list = new ArrayList<TicketInterface>();
		// The result keeps the array's order. An element that is not a JSON object makes
		// getAsJsonObject throw, so the whole parse fails.
		for (int i = 0; i < array.size(); i++) {

			JsonObject obj = array.get(i).getAsJsonObject();
			TicketVO ticket = new Gson().fromJson(obj, TicketVO.class);

			list.add(ticket);
		}
		return list;
	}
	/**
	 * [고객예약번호, 티켓MSR정보, 입장시간, 취소일시] 기준 티켓 상태 (상태값)
	 * 2~3: 준비, 1: 이용가능(활성화), 0: 이용완료, 4: 이용취소
	 */
	@Override
	public int getStatus() {
		// The checks run from the outermost condition inwards. For example, custResvNum "R1" with
		// an empty tktMSRInfo gives 2. Add a tktMSRInfo and a blank enterTime and the result is 1.
		// A cancelDtTm is read only once enterTime is filled, so a ticket with a cancel time but
		// no enterTime still reports 1.
		if (StringUtil.isNullOrEmpty(getCustResvNum())) {
			return TYPE_NONE;
		} else {
			if (StringUtil.isNullOrEmpty(getTktMSRInfo()))
				return TYPE_READY;
			else {
				// The first two checks use isNullOrEmpty and these last two use isNullOrBlank, so
				// a whitespace-only enterTime or cancelDtTm counts as absent.
				if (StringUtil.isNullOrBlank(getEnterTime()))
					return TYPE_TICKET;
				
				else if (!StringUtil.isNullOrBlank(getCancelDtTm()))
					return TYPE_TICKET_PASS_CANCEL;
				
				else
					return TYPE_TICKET_PASSED;
			}
		}
	}
	
	public String getCancelDtTm() {
		return cancelDtTm;
	}
	
	public void setCancelDtTm(String cancelDtTm) {
		this.cancelDtTm = cancelDtTm;
	}
	
	public String getOutBgtTime() {
		return outBgtTime;
	}
	
	public void setOutBgtTime(String outBgtTime) {
		this.outBgtTime = outBgtTime;
	}
	
	public String getOutTryTime() {
		return outTryTime;
	}
	
	public void setOutTryTime(String outTryTime) {
		this.outTryTime = outTryTime;
	}
	
	public String getOutTime() {
		return outTime;
	}
	
	public void setOutTime(String outTime) {
		this.outTime = outTime;
	}
	
	public String getOutYn() {
		return outYn;
	}
	
	public void setOutYn(String outYn) {
		this.outYn = outYn;
	}
	
	public String getResvNum() {
		return resvNum;
	}
	
	public void setResvNum(String resvNum) {
		this.resvNum = resvNum;
	}
	
	public String getSellItemCd() {
		return sellItemCd;
	}
	
	public void setSellItemCd(String sellItemCd) {
		this.sellItemCd = sellItemCd;
	}
	
	public String getPrtTktSeq() {
		return prtTktSeq;
	}
	
	public void setPrtTktSeq(String prtTktSeq) {
		this.prtTktSeq = prtTktSeq;
	}
	
	public String getRtnTktStatus() {
		return rtnTktStatus;
	}
	
	public void setRtnTktStatus(String rtnTktStatus) {
		this.rtnTktStatus = rtnTktStatus;
	}
	
	public String getTktMSRInfo() {
		return tktMSRInfo;
	}
	
	public void setTktMSRInfo(String tktMSRInfo) {
		this.tktMSRInfo = tktMSRInfo;
	}
	
	public String getCustResvNum() {
		return custResvNum;
	}
	
	public void setCustResvNum(String custResvNum) {
		this.custResvNum = custResvNum;
	}
	
	public String getTktStartDate() {
		return tktStartDate;
	}
	
	public void setTktStartDate(String tktStartDate) {
		this.tktStartDate = tktStartDate;
	}
	
	public String getTktEndDate() {
		return tktEndDate;
	}
	
	public void setTktEndDate(String tktEndDate) {
		this.tktEndDate = tktEndDate;
	}
	
	public String getSpecifiedDate() {
		return specifiedDate;
	}
	
	public void setSpecifiedDate(String specifiedDate) {
		this.specifiedDate = specifiedDate;
	}
	
	public String getCouponYN() {
		return couponYN;
	}
	
	public void setCouponYN(String couponYN) {
		this.couponYN = couponYN;
	}
	
	public String getCouponNo() {
		return couponNo;
	}
	
	public void setCouponNo(String couponNo) {
		this.couponNo = couponNo;
	}
	
	public String getDnTypeCd() {
		return dnTypeCd;
	}
	
	public void setDnTypeCd(String dnTypeCd) {
		this.dnTypeCd = dnTypeCd;
	}
	
	public String getLgSmTypeCd() {
		return lgSmTypeCd;
	}
	
	public void setLgSmTypeCd(String lgSmTypeCd) {
		this.lgSmTypeCd = lgSmTypeCd;
	}
	
	public int getLgSmTypeIntCd() {

		// Drops the first two characters and parses the rest, e.g. "AB12" gives 12. A code shorter
		// than two characters, such as the "" of a ticket whose JSON has no lgSmTypeCd, gives 0.
		return lgSmTypeCd.length() < 2 ? 0 : StringUtil.parseInt(lgSmTypeCd.substring(2));
	}
	
	public String getgDnTypeNm() {
		return gDnTypeNm;
	}
	
	public void setgDnTypeNm(String gDnTypeNm) {
		this.gDnTypeNm = gDnTypeNm;
	}
	
	public String getgLgSmTypeNm() {
		return gLgSmTypeNm;
	}
	
	public void setgLgSmTypeNm(String gLgSmTypeNm) {
		this.gLgSmTypeNm = gLgSmTypeNm;
	}
	
	public String getCustId() {
		return custId;
	}
	
	public void setCustId(String custId) {
		this.custId = custId;
	}
	
	public String getDeviceId() {
		return deviceId;
	}
	
	public void setDeviceId(String deviceId) {
		this.deviceId = deviceId;
	}
	
	public String getCi() {
		return ci;
	}
	
	public void setCi(String ci) {
		this.ci = ci;
	}
	
	public String getTktSeed() {
		return tktSeed;
	}
	
	public void setTktSeed(String tktSeed) {
		this.tktSeed = tktSeed;
	}
	
	public String getEnterDate() {
		return enterDate;
	}
	
	public void setEnterDate(String enterDate) {
		this.enterDate = enterDate;
	}
	
	public String getEnterTime() {
		return enterTime;
	}
	
	public void setEnterTime(String enterTime) {
		this.enterTime = enterTime;
	}
	
	public String getBaseUseTime() {
		return baseUseTime;
	}
	
	public void setBaseUseTime(String baseUseTime) {
		this.baseUseTime = baseUseTime;
	}
	
	public String getTimeCode() {
		return timeCode;
	}
	
	public void setTimeCode(String timeCode) {
		this.timeCode = timeCode;
	}
	
	public String getOverSellYn() {
		return overSellYn;
	}
	
	public void setOverSellYn(String overSellYn) {
		this.overSellYn = overSellYn;
	}
	
	public List<VoucherVO> getVoucher() {
		// Never returns null. The new list is stored in the field, so items a caller adds to it
		// are kept on this ticket.
		if (voucher == null) {
			voucher = new ArrayList<VoucherVO>();
		}
		return voucher;
	}
	
	public void setVoucher(List<VoucherVO> voucher) {
		this.voucher = voucher;
	}
	
	public String getEventDesc() {
		return eventDesc;
	}
	
	public void setEventDesc(String eventDesc) {
		this.eventDesc = eventDesc;
	}

	public String getCustNm() {
		return custNm;
	}

	public void setCustNm(String custNm) {
		this.custNm = custNm;
	}

	public String getGnTypeNm() {
		return gnTypeNm;
	}

	public void setGnTypeNm(String gnTypeNm) {
		this.gnTypeNm = gnTypeNm;
	}

	public String getLgSmTypeNm() {
		return lgSmTypeNm;
	}

	public void setLgSmTypeNm(String lgSmTypeNm) {
		this.lgSmTypeNm = lgSmTypeNm;
	}

	public String getOverSellCount() {
		return overSellCount;
	}

	public void setOverSellCount(String overSellCount) {
		this.overSellCount = overSellCount;
	}

	public String getTktNm() {
		return tktNm;
	}

	public void setTktNm(String tktNm) {
		this.tktNm = tktNm;
	}

	public String getGlobalTktNm() {
		// Falls back to tktNm when no global name is set.
		if (StringUtil.isNullOrBlank(globalTktNm))
			return tktNm;
		return globalTktNm;
	}

	public void setGlobalTktNm(String globalTktNm) {
		this.globalTktNm = globalTktNm;
	}
	
	
	public String getPushType() {
		return pushType;
	}

	public void setPushType(String pushType) {
		this.pushType = pushType;
	}

	public String getGiftYN() {
		return giftYN;
	}
	
	public void setGiftYN(String giftYN) {
		this.giftYN = giftYN;
	}
	
	public String getGiftRegYN() {
		return giftRegYN;
	}
	
	public void setGiftRegYN(String giftRegYN) {
		this.giftRegYN = giftRegYN;
	}
	
	public String getGiftRegDtTm() {
		return giftRegDtTm;
	}
	
	public void setGiftRegDtTm(String giftRegDtTm) {
		this.giftRegDtTm = giftRegDtTm;
	}
	
	public String getResvDtTm() {
		return resvDtTm;
	}
	
	public void setResvDtTm(String resvDtTm) {
		this.resvDtTm = resvDtTm;
	}
	
	public String getGroupYn() {
		return groupYn;
	}
	
	public void setGroupYn(String groupYn) {
		this.groupYn = groupYn;
	}
	
	public String getSellQty() {
		return sellQty;
	}
	
	public void setSellQty(String sellQty) {
		this.sellQty = sellQty;
	}
	
	public String getToSeq() {
		return toSeq;
	}

	public void setToSeq(String toSeq) {
		this.toSeq = toSeq;
	}
	
	/**
	 * pushType 코드별 이미지 이름 (그 외에는 "pass")
	 */
	public String getPassImgCdNm() {
		
		// Calling equals on the literal means a null pushType gives no exception and falls through
		// to "pass", the same image as code "10".
		if("10".equals(pushType)) {
			return "pass";
		}else if("11".equals(pushType)) {
			return "back";
		}else if("19".equals(pushType)) {
			return "undo";
		}else if("20".equals(pushType)) {
			return "exit";
		}else if("21".equals(pushType)) {
			return "away";
		}else {
			return "pass";
		}
	}

	/**
	 * Two tickets are equal when their custResvNum strings match (two nulls included); status and
	 * all other fields are ignored, and any non-TicketVO is unequal.
	 */
	@Override
	public boolean equals(Object obj) {
		
		if(obj instanceof TicketVO){
			TicketVO t = (TicketVO)obj;
			if(!Objects.equals(t.getCustResvNum(), getCustResvNum())){
				return false;
			}
			
		}else{
			return false;
		}
		return true;
	}

	/**
	 * Follows equals: the hash of custResvNum alone.
	 */
	@Override
	public int hashCode() {
		return Objects.hashCode(getCustResvNum());
	}

	@Override
	public String toString() {
		
		// Calls getStatus, so the output looks like "R1 [1]" for an active ticket.
		return String.format("%s [%s]", custResvNum, getStatus());
	}
	
	public boolean isEnter() {
		// Looks at enterDate, not the enterTime that getStatus tests, so this flag and the status
		// can disagree.
		return !StringUtil.isNullOrBlank(getEnterDate());
	}

	/**
	 * 연회원권을 제외하고 지정일자 순으로 정렬하며,
	 * 같은 지정일자 안에서는 등록일시가 늦은 것을 앞에 둔다.
	 */
	public static ArrayList<TicketInterface> sort(ArrayList<TicketInterface> list) {
		
		ELog.info("__ 티켓정렬 BEGIN-");
		
		ArrayList<TicketVO> tickets = new ArrayList<TicketVO>();
		
		for (int i = 0; i < list.size(); i++) {
			
			TicketInterface ti = list.get(i);
			// Each entry that is kept is cast to TicketVO.
			if (ti.getStatus() != TYPE_ANNUAL)
				tickets.add((TicketVO) ti);
		}
		
		// 지정일자 순으로 정렬 (오름차순)
		Collections.sort(tickets, new Comparator<TicketVO>() {
			@Override
			public int compare(TicketVO t1, TicketVO t2) {
				// Compares specifiedDate as numbers after parsing. Collections.sort is stable, so
				// tickets with equal dates keep their input order before the second pass below.
				long date1 = StringUtil.parseLong(t1.getSpecifiedDate());
				long date2 = StringUtil.parseLong(t2.getSpecifiedDate());
				
				return (date1 < date2 ? -1 : (date1 > date2 ? 1 : 0));
			}
		});

		// 리턴 리스트
		ArrayList<TicketInterface> res = new ArrayList<TicketInterface>();
		// Holds the parsed specifiedDate that the next ticket is compared against. It is set from
		// the first ticket and updated only in the else branch.
		long compareSpecifiedDate = 0;
		
		for (int i = 0; i < tickets.size(); i++) {
			TicketVO ticket = tickets.get(i);
			
			if (i == 0){
				res.add(ticket);
				compareSpecifiedDate = StringUtil.parseLong(ticket.getSpecifiedDate());
			} else {
				// Because tickets are already ascending by date, this branch places a ticket among
				// those sharing its date. For example, A(spec 100, reg 5), B(spec 100, reg 9),
				// C(spec 200, reg 1) gives [A], then B goes before A because 9 > 5, giving [B, A],
				// then C finds no match and is appended: [B, A, C].
				if(compareSpecifiedDate <= StringUtil.parseLong(ticket.getSpecifiedDate())) {

					long regDt = ticket.compareRegDt();
					int position = -1;


					for (int j = 0; j < res.size(); j++) {
						TicketVO curTicket = (TicketVO) res.get(j);
						// This match compares the raw strings, while the sort compares parsed
						// numbers, so "0100" and "100" sort together but are not treated as the
						// same date here.
						if (curTicket.getSpecifiedDate().equals(ticket.getSpecifiedDate())) {
							ELog.info("__ COMPARE INT CD : " + curTicket.getLgSmTypeIntCd());
							if (regDt > curTicket.compareRegDt()) {
								// Stops at the first same-date ticket with an earlier registration
								// value, so the new ticket goes just before it. This keeps each
								// date group in descending compareRegDt order.
								position = j;
								break;
							}

						}
					}

					// If no same-date ticket has a smaller value, the ticket is appended and ends
					// up after every ticket already placed.
					if (position < 0) {
						res.add(ticket);
					} else {
						res.add(position, ticket);
					}
				}else {
					res.add(ticket);
					compareSpecifiedDate = StringUtil.parseLong(ticket.getSpecifiedDate());
				}
			}
		}
		
		return res;
	}
	
	/**
	 * 선물등록일시가 2016년12월1일 00시00분00초 이전(같거나 없음)이면
	 * 예약일시(resvDtTm)로 비교
	 * */
	public long compareRegDt(){
		
		// Uses the parsed gift registration time when it is above the fixed cutoff. Otherwise the
		// value comes from resvDtTm, so tickets with no gift time or an older one are ordered by
		// reservation time.
		long res = StringUtil.parseLong(giftRegDtTm);
		
		if(res <= 20161201000000L  ) {
			res = StringUtil.parseLong(resvDtTm);
		}
		
		return res;
	}
	
	@Override
	public boolean isTicket() {
		// Every TicketVO reports true here, as opposed to other TicketInterface types.
		return true;
	}
}
