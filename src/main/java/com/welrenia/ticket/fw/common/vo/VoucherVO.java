package com.welrenia.ticket.fw.common.vo;

import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.io.Serializable;

/**
 * 공통 이용권(상품) VO
 */
public class VoucherVO implements Serializable {
	
	/**
	 * Changing this value makes previously serialized VoucherVO instances unreadable, including
	 * those stored inside serialized TicketVO voucher lists.
	 */
	private static final long serialVersionUID = -1889540055831143407L;
	
	/**
	 * Fields start as "" so JSON keys that are absent read as "" rather than null. Gson matches
	 * the exact field names, including the capitals in prtPosID and prtSlipID.
	 */
	private String custResvNum = "";	// 고객예약번호
	private String prtDate = "";		// 출력일자
	private String prtPosID = "";		// 출력POS번호
	private String prtSlipID = "";		// 출력Slip번호
	private String prtTktSeq = "";		// 출력티켓일련번호
	private String prtEventCd = "";		// 출력행사코드
	private String prtEventSeq = "";	// 출력행사일련번호
	private String sellItemCd = "";		// 판매항목코드
	private String dsplyContents = "";	// 전시내용
	private String sellItemNm = "";		// 판매항목명
	private String sellItemNmKor = "";	// 판매항목명(한글)
	private String useProcYn = "";		// 사용처리완료여부
	private String useNotice = "";		// 사용안내
	
	/** JSON FromJson */
	public static VoucherVO newInstance(JsonObject obj) {
		// Uses a new Gson for each call. JSON keys with no matching field are ignored, and fields
		// whose keys are missing keep their "" defaults.
		return new Gson().fromJson(obj, VoucherVO.class);
	}

	/**
	 * dsplyContents
	 * @return dsplyContents
	 */
	public String getDsplyContents() {
		return dsplyContents;
	}

	/**
	 * @param dsplyContents
	 */
	public void setDsplyContents(String dsplyContents) {
		this.dsplyContents = dsplyContents;
	}

	/**
	 * sellItemNm
	 * @return sellItemNm
	 */
	public String getSellItemNm() {
		return sellItemNm;
	}

	/**
	 * @param sellItemNm
	 */
	public void setSellItemNm(String sellItemNm) {
		this.sellItemNm = sellItemNm;
	}

	/**
	 * sellItemNmKor
	 * @return sellItemNmKor
	 */
	public String getSellItemNmKor() {
		return sellItemNmKor;
	}

	/**
	 * @param sellItemNmKor
	 */
	public void setSellItemNmKor(String sellItemNmKor) {
		this.sellItemNmKor = sellItemNmKor;
	}

	/**
	 * useProcYn
	 * @return useProcYn
	 */
	public String getUseProcYn() {
		return useProcYn;
	}

	/**
	 * @param useProcYn
	 */
	public void setUseProcYn(String useProcYn) {
		this.useProcYn = useProcYn;
	}

	/**
	 * useNotice
	 * @return useNotice
	 */
	public String getUseNotice() {
		return useNotice;
	}

	/**
	 * @param useNotice
	 */
	public void setUseNotice(String useNotice) {
		this.useNotice = useNotice;
	}

	/**
	 * custResvNum
	 * @return custResvNum
	 */
	public String getCustResvNum() {
		return custResvNum;
	}

	/**
	 * @param custResvNum
	 */
	public void setCustResvNum(String custResvNum) {
		this.custResvNum = custResvNum;
	}

	/**
	 * prtDate
	 * @return prtDate
	 */
	public String getPrtDate() {
		return prtDate;
	}

	/**
	 * @param prtDate
	 */
	public void setPrtDate(String prtDate) {
		this.prtDate = prtDate;
	}

	/**
	 * prtPosID
	 * @return prtPosID
	 */
	public String getPrtPosID() {
		return prtPosID;
	}

	/**
	 * @param prtPosID
	 */
	public void setPrtPosID(String prtPosID) {
		this.prtPosID = prtPosID;
	}

	/**
	 * prtSlipID
	 * @return prtSlipID
	 */
	public String getPrtSlipID() {
		return prtSlipID;
	}

	/**
	 * @param prtSlipID
	 */
	public void setPrtSlipID(String prtSlipID) {
		this.prtSlipID = prtSlipID;
	}

	/**
	 * prtTktSeq
	 * @return prtTktSeq
	 */
	public String getPrtTktSeq() {
		return prtTktSeq;
	}

	/**
	 * @param prtTktSeq
	 */
	public void setPrtTktSeq(String prtTktSeq) {
		this.prtTktSeq = prtTktSeq;
	}

	/**
	 * prtEventCd
	 * @return prtEventCd
	 */
	public String getPrtEventCd() {
		return prtEventCd;
	}

	/**
	 * @param prtEventCd
	 */
	public void setPrtEventCd(String prtEventCd) {
		this.prtEventCd = prtEventCd;
	}

	/**
	 * prtEventSeq
	 * @return prtEventSeq
	 */
	public String getPrtEventSeq() {
		return prtEventSeq;
	}

	/**
	 * @param prtEventSeq
	 */
	public void setPrtEventSeq(String prtEventSeq) {
		this.prtEventSeq = prtEventSeq;
	}

	/**
	 * sellItemCd
	 * @return sellItemCd
	 */
	public String getSellItemCd() {
		return sellItemCd;
	}

	/**
	 * @param sellItemCd
	 */
	public void setSellItemCd(String sellItemCd) {
		this.sellItemCd = sellItemCd;
	}

	@Override
	public String toString() {
		// Lists every field for logging. A null field prints as "null" through string
		// concatenation.
		return "VoucherVO [" +
				"custResvNum=" + custResvNum + 
				", prtDate=" + prtDate + 
				", prtPosID=" + prtPosID + 
				", prtSlipID=" + prtSlipID +
				", prtTktSeq=" + prtTktSeq + 
				", prtEventCd=" + prtEventCd + 
				", prtEventSeq=" + prtEventSeq + 
				", sellItemCd=" + sellItemCd + 
				", dsplyContents=" + dsplyContents + 
				", sellItemNm=" + sellItemNm + 
				", sellItemNmKor=" + sellItemNmKor + 
				", useProcYn=" + useProcYn +
				", useNotice=" + useNotice + "]";
	}
}
