package net.lanlalix.mobile.fw.common;

/**
 * 상수 클래스
 */
public class Consts {

    /**
     * Each key's value equals its name, so renaming a constant's value changes stored or passed
     * keys.
     */
    public static final String CUST_ID    = "CUST_ID";  // 라이프포인트회원번호(통합)
	/** 에러코드 */
	public static final String RSPC       = "RSPC";
	/** 에러메시지 */
	public static final String RSPDTC     = "RSPDTC";
	/** 전시 데이터 */
	public static final String GUIDE      = "GUIDE";
	/** URL */
	public static final String URL        = "URL";
	/** 데이터 */
	public static final String DATA       = "DATA";
	/** 권한 CALLBACK */
	public static final String CALLBACK   = "CALLBACK";
	/** 다국어 */
	public static final String LANGUAGE   = "LANGUAGE";
	/** 인코딩 */
	public static final String CHARSET    = "CHARSET";
	/** 지점 이름 */
	public static final String POSITION   = "POSITION";
	/** 예약번호 */
	public static final String RESVNUM    = "RESVNUM";
	/** 티켓 */
	public static final String TICKET     = "TICKET";
	/** 연간 티켓 */
	public static final String ANNUAL     = "ANNUAL";
	/** 긴급 공지 */
	public static final String EMERGENCY  = "EMERGENCY";
	/** 바코드 번호 */
	public static final String BARCODE_NO = "BARCODE_NO";
	/** Page TITLE */
	public static final String TITLE      = "TITLE";
	/** Main Page Sync Flag */
	public static final String SYNC       = "SYNC";
	/** APP 최초 실행시 보안프로그램 실행여부 */
	public static final String APP_SEC_FIRST = "APP_SEC_FIRST";
	/** 마케팅푸쉬 최초 실행시 가이드 여부 */
	public static final String MKT_PUSH_FIRST = "MKT_PUSH_FIRST";
	/** 앱에서 최초로 푸쉬 수신시 가이드 여부 */
	public static final String PUSH_NOTI = "PUSH_NOTI";
	/** 앱에서 최초로 <설정> 페이지 접근시 가이드 여부 */
	public static final String NOTI_FIRST = "NOTI_FIRST";
	/** 검토/예약 Alert 노출 체크 Flag */
	public static final String TKT_RESV_ALERT = "TKT_RESV_ALERT";

	// Request codes
	public static final int REQUEST_INPUT_FILE = 7000;
	/**
	 * Request codes must stay distinct so results can be told apart. REQUEST_INPUT_FILE is the
	 * code E4ChromeClient uses for the file chooser.
	 */
	public static final int REQUEST_POPUP = 7001;
	/**
	 * A permission request code, separate from the 7000-range activity request codes.
	 */
	public static final int REQ_LOCATION_PERMISSION_CODE = 1103;

	// 검토/예약 조회 완성형 Intent Param
	public static final String RNW_TKN    = "RNW_TKN";           // 연간권티켓조회(토큰)
	/**
	 * Intent extra keys for the review/reservation lookup; the value is the token itself.
	 */
	public static final String ACE_TKN    = "ACE_TKN";           // 검토/예약(토큰)
	public static final String SCHEME_TKN = "SCHEME_TKN";
	public static final String OFFLINE    = "OFFLINE";           // 오프라인상태

	/** 다국어 KR */
	public static final String LANG_CD_KR    = "ko";
	/** 다국어 ZH */
	public static final String LANG_CD_ZH    = "zh";
	/** 다국어 EN */
	public static final String LANG_CD_EN    = "en";
	/** 다국어 JA */
	public static final String LANG_CD_JA    = "ja";

	/**
	 * Numeric counterparts of the LANG_CD_* codes, 0 to 3 in the same order.
	 */
	public static final int LANG_KR = 0;
	public static final int LANG_ZH = 1;
	public static final int LANG_EN = 2;
	public static final int LANG_JA = 3;


	/**
	 * Key name only; the device value comes from E4Application.getUuid.
	 */
	public static final String UUID       = "UUID";
	/** 라이프포인트회원번호(완성형) */
	public static final String LOGIN_ID   = "LOGIN_ID";
	/** 자동로그인  */
	public static final String AUTO_LOGIN = "AUTO_LOGIN";
	/** IS_FIRST INTRO화면 플래그  */
	public static final String IS_FIRST   = "IS_FIRST";
	/** 자동로그인 정송의미 */
	public static final String AUTO_LOGIN_401 = "AUTO_LOGIN_401";
	/** AUTO_DT */
	public static final String AUTO_DT        = "AUTO_DT";

	/** 로그디버그 플래그  */
	public static final boolean LOG_DEBUG    = false;
	/** 루팅컨펌 플래그  */
	public static final boolean ROOT_CONFIRM = false;
	/** 디버그 플래그  */
	public static final boolean DEBUG = false;
}
