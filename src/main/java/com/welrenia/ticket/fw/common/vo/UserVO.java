package com.welrenia.ticket.fw.common.vo;

import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * 사용자 정보 VO
 */
public class UserVO implements Serializable {
	
	/**
	 * Changing this value makes previously serialized UserVO instances unreadable.
	 */
	private static final long serialVersionUID = 2234261521051767880L;

	/**
	 * Name of the wrapper object that newInstance unwraps before mapping the fields.
	 */
	public final static String KEY = "Login";
	
	/** 로그인여부 */
	private boolean login = false;
	
	/** 고객번호 */
	private String custId = "";
	
	/** 아이디 */
	private String loginId = "";
	
	/** 로그인명 */
	private String loginNm = "";
	
	/** 관리자권한 맵 */
	private Map<String, String> mgrFlagMap = new HashMap<String, String>();
	
	/** 갱신토큰 */
	private String rnwTkn = "";
	
	/** 접속토큰 */
	private String acesTkn = "";
	
	/** 응답코드 */
	private String rspC = "";
	
	/** 응답설명 */
	private String rspDtc = "";
	
	/**
	 * JSON FromJson ("Login" 항목이 없으면 null)
	 */
	public static UserVO newInstance(JsonObject obj) {
		// Returns null when the key is absent, so callers must check. A present key that is not a
		// JSON object throws IllegalStateException.
		if (obj.has(KEY)) {
			obj = obj.get(KEY).getAsJsonObject();
			return new Gson().fromJson(obj, UserVO.class);
		}
		return null;
	}

	/**
	 * 로그인여부
	 * @return 로그인여부
	 */
	public boolean isLogin() {
		return login;
	}

	/**
	 * login 설정함
	 * @param login
	 */
	public void setLogin(boolean login) {
		this.login = login;
	}

	/**
	 * custId
	 * @return custId
	 */
	public String getCustId() {
		return custId;
	}

	/**
	 * @param custId
	 */
	public void setCustId(String custId) {
		this.custId = custId;
	}

	/**
	 * loginId
	 * @return loginId
	 */
	public String getLoginId() {
		return loginId;
	}

	/**
	 * @param loginId
	 */
	public void setLoginId(String loginId) {
		this.loginId = loginId;
	}

	/**
	 * loginNm
	 * @return loginNm
	 */
	public String getLoginNm() {
		return loginNm;
	}

	/**
	 * @param loginNm
	 */
	public void setLoginNm(String loginNm) {
		this.loginNm = loginNm;
	}

	/**
	 * 관리자권한 맵
	 * @return 관리자권한 맵
	 */
	public Map<String, String> getMgrFlagMap() {
		return mgrFlagMap;
	}

	/**
	 * mgrFlagMap 설정함
	 * @param mgrFlagMap
	 */
	public void setMgrFlagMap(Map<String, String> mgrFlagMap) {
		// Setting null here makes isManager throw NullPointerException. The initial map is empty,
		// so a response without the map reads as no manager rights.
		this.mgrFlagMap = mgrFlagMap;
	}

	/**
	 * rnwTkn
	 * @return rnwTkn
	 */
	public String getRnwTkn() {
		return rnwTkn;
	}

	/**
	 * @param rnwTkn
	 */
	public void setRnwTkn(String rnwTkn) {
		this.rnwTkn = rnwTkn;
	}

	/**
	 * acesTkn
	 * @return acesTkn
	 */
	public String getAcesTkn() {
		return acesTkn;
	}

	/**
	 * @param acesTkn
	 */
	public void setAcesTkn(String acesTkn) {
		this.acesTkn = acesTkn;
	}

	/**
	 * 응답코드
	 * @return 응답코드
	 */
	public String getRspC() {
		return rspC;
	}

	/**
	 * rspC 설정함
	 * @param rspC
	 */
	public void setRspC(String rspC) {
		this.rspC = rspC;
	}

	/**
	 * 응답설명
	 * @return 응답설명
	 */
	public String getRspDtc() {
		return rspDtc;
	}

	/**
	 * rspDtc 설정함
	 * @param rspDtc
	 */
	public void setRspDtc(String rspDtc) {
		this.rspDtc = rspDtc;
	}
	

	/**
	 * 관리자여부
	 * @return 관리자여부
	 */
	public boolean isManager() {
		
		// Only the presence of either key matters; the mapped values are ignored.
		return mgrFlagMap.containsKey("AZ400001") || mgrFlagMap.containsKey("AZ400003");
	}
}
