/*
 * Lists the server endpoints the app calls and turns their stored paths into full addresses.
 * host() reads the base address from a string resource once and caches it in HOST. url() and
 * bundle() join host() to the path, while url(true) and ssoUrl() return the path unchanged. Paths
 * containing "%s" come back with their placeholders still in place, because nothing here fills
 * them.
 */
package net.lanlalix.mobile.fw.common;

import android.os.Bundle;

import com.welrenia.ticket.fw.R;

/**
 * Several constants share one path, such as INDEX and PRODUCT_LIST, or CART and BASKET_LIST, so
 * they resolve to the same address.
 */
public enum URL {
    VERSION ("/app/bas/AppVersionCheckXAS.do"),
    LANG_SYNC ("/app/com/langSet.do"),
    TICKET_SYNC ("/app/bas/TicketSync.do"),
    TICKETING ("/app/tkt/MobileTicketing.do"),
    TICKET_CNCL ("/app/rsvCancel/mobileTktCancel.do"),
    TICKET_REG_RESV_NO ("/app/rsv/RegManageView.do"),
    TICKET_REG_VISIT_DT ("/app/rsv/RegistManageDate.do"),
    TICKET_ANNUAL ("/app/tkt/yearMemberInfoView.do"),
    TICKET_ANNUAL_REG ("/app/usr/yearMembTktReg.do"),
    TICKET_ANNUAL_VISIT ("/app/tkt/yearMemberEntBnfView.do"),
    TICKET_ANNUAL_SYNC ("/app/bas/yearMemberSync.do"),
    TICKET_ANNUAL_PHOTO ("/com/annImgViewer.do"),
    TICKET_OVERTIME ("/app/overTime/payOverTimePage.do"),
    TICKET_MULTI_INQUIRY("/app/tkt/mulTktView.do"),
    TICKET_MULTI_VALID("/app/tkt/mulTktValidCk.do"),
    TICKET_PARKING_C1 ("/app/tkt/mobParkingCertC1.do"),
    TICKET_PARKING_C2 ("/app/tkt/mobParkingCertC2.do"),
    TICKET_REMAIN_VALID ("/app/tkt/remainTimeValidCk.do"),
    TICKET_REMAIN_VIEW ("/app/tkt/remainTimeView.do"),
    TICKET_RECEIPT_ADD ("/app/overTime/billAddTimePage.do"),
    TICKET_ENTER_SELL_MNG ("/app/rsv/enterSellManageDate.do"),
    TICKET_ENTER_SELL_CNCL ("/app/rsv/enterSellCnclReqView.do"),
    TICKET_CHANGE_STATUS ("/app/admin/ChngAppTktStatus.do"),
    TICKET_REG_MAGICPASS ("/app/mps/mpsTktNumReg.do"),
    TICKET_CHK_SELL ("/app/rsv/chkEnterSellTkt.do"),

    INDEX ("/app/pdt/productList.do"),
    LOGIN_VIEW ("/app/usr/loginView.do"),
    LOGIN_AUTO ("/app/usr/loginAuto.do"),
    NEWLOGIN_AUTO ("/app/usr/ssoLoginAuto_newadv.do"),
    LOGIN ("/app/usr/login.do"),
    NEWLOGIN ("/app/usr/ssoLogin.do"),
    LOGINFAIL ("/app/usr/ssoLoginFailMessage.do"),
    LOGIN_NONE ("/app/main/pubMemberLogin.do"),
    LOGIN_SOCIAL ("/app/usr/loginSc.do"),
    LOGOUT ("/app/main/logout.do"),

    USER_INFO_KEY ("/app/main/getChangeInfoKey.do"),
    COUPON ("/app/cpn/couponInfoList.do"),
    COUPON_USED ("/app/cpn/couponInfoUseList.do"),
    COUPON_DOWNLIST ("/app/cpn/couponDownList.do"),
    CART ("/app/basket/rsvBasketListPage.do"),
    /**
     * Has two %s slots, which url() leaves intact. A String.format with reservation number then
     * ticket sequence must follow: ("R1", "2") gives host() +
     * "/app/tkt/myPayDetail.do?resvNum=R1&tktSeq=2&pageGb=1".
     */
    MY_PAGE_DETAIL ("/app/tkt/myPayDetail.do?resvNum=%s&tktSeq=%s&pageGb=1"),
    MY_PAGE_REG_DETAIL ("/app/tkt/myRegDetail.do?resvNum=%s&tktSeq=%s"),
    BASKET_LIST ("/app/basket/rsvBasketListPage.do"),
    PRODUCT_LIST ("/app/pdt/productList.do"),
    BIZ_EVENT_INFO ("/app/pdt/BizEventInfoView.do"),

    NOTICE ("/app/bbs/commonNoticeList.do"),
    EVENT ("/app/bbs/commonEventList.do"),
    GUIDE ("/html/kidspark/guide.html"),

    SETTING_TERM_PERSONAL ("/app/main/prsnDatHndlPlcView.do"),
    SETTING_TERM_SERVICE ("/app/main/accTrmView.do"),
    SETTING_MKT_PUSH ("/app/usr/getMrktPush.do"),
    SETTING_MKT_PUSH_REG ("/app/usr/regMrktPush.do"),

    POPUP_NOTICE ("/app/main/getTktNoti.do"),
    POPUP_NOTICE_HTML ("/html/main/introPop.html"),

    TEAMLAB_ADMISSION ("/app/mps/mpsTktRegPage.do"),
    TEAMLAB_RESERVATION ("/app/mps/mpsResvPage.do"),
    TEAMLAB_PARADE ("/app/mps/myPassView.do"),

    MY_TICKET ("/app/tkt/myTicket.do"),
    MY_PAGE_PAY_LIST ("/app/tkt/myPagePayList_newadv.do"),

    PAY_FINISH_PAGE ("/app/pay/payFinishPage.do"),

    TICKET_MY_COUNT ("/app/tkt/myTicketAjax.do"),

    CHECK_EMPLOYEE_REGIST ("/app/usr/CheckEmployeeRegist.do"),
    MEMBER_AUTH_REGIST ("/app/usr/MemberAuthRegView.do"),
    MEMBER_AUTH_UNREGIST ("/app/usr/MemberAuthUnRegView.do"),

    MEDIA_GUIDE_LIST("/app/main/mediaGuideListView.do"),
    FACL_GUIDE("/app/main/faclGuideView.do"),
    PRODUCT_DETAIL("/app/pdt/productDetail.do"),

    // SSO
    SSOLOGIN ("/exBiz/login/login_01_001"),
    SSOSOCILOGIN ("/exBiz/login/sociLogin_01_001"),
    SSOAUTOLOGIN ("/exBiz/login/autoLogin_01_001"),
    SSOLOGIN03 ("/exView/login/login_03_001"),
    SSOFDPASSWORD ("/exView/manage/fdPassword_01_001"),
    SSOLOGIN05 ("/exView/login/login_05_001"),
    SSOCHPASSWORD ("/exView/manage/chPassword_03_001"),
    SSOMBRJOIN16 ("/exView/join/mbrJoin_16_001"),
    SSOMBRJOIN04 ("/exView/join/mbrJoin_04_001"),
    SSOMBRJOIN03 ("/exView/join/mbrJoin_03_001"),
    SSOSOCIALREG ("/exView/login/socialReg_01_001"),
    SSOTOKENLOGIN ("/exBiz/login/ssoLogin_01_001"),
    SSOURINF ("/biz/login/urInfInq_01_002"),
    SSOLOGIN04("/view/login/login_04_001"),
    CHANGEINFO("/view/manage/mbrManage_01_000"),
    CHANGEPWD("/view/manage/chPassword_01_000"),
    SSOLOGIN02("/exView/login/login_02_001"),
    SSOJOIN("/exView/join/mbrJoin_01_001")
    ;

    //    host
    public static String HOST;

    /**
     * Fills HOST from the host_real resource on the first call and returns the cached value after
     * that. HOST is public and mutable, so any value assigned to it replaces the resource value
     * for every later url() call.
     */
    public static String host() {
        if (HOST == null) {
            HOST = E4Application.getCurrentApplication().getString(R.string.host_real);
        }
        return HOST;
    }

    /**
     * Returns a fixed base that does not depend on HOST. Nothing in this enum joins it to a path.
     */
    public static String ssoHost(){
        return "https://members.lpoint.com";
    }

    /**
     * Returns any string that contains "http" at any position unchanged. Any other string gets
     * host() prefixed, so "/app/com/langSet.do" becomes host() + "/app/com/langSet.do".
     */
    public static String url(String url) {
        if (url.indexOf("http") > -1) {
            return url;
        } else {
            return String.format("%s%s", host(), url);
        }
    }

    private String url;

    URL() {
    }

    URL(String url) {
        this.url = url;
    }

    /**
     * Passing true returns the stored relative path. Passing false applies the same rule as the
     * static url(String).
     */
    public String url(boolean showFull) {
        if (showFull) {
            return url;
        } else {
            if (url.indexOf("http") > -1) {
                return url;
            } else {
                return String.format("%s%s", host(), url);
            }
        }
    }

    public String url() {
        return url(false);
    }

    /**
     * Stores the full address under the key "URL", which a receiver must use to read it back.
     */
    public Bundle bundle() {
        Bundle bundle = new Bundle();
        bundle.putString("URL", url());
        return bundle;
    }

    /**
     * Returns the raw path, the same as url(true), so it can be appended to a base other than
     * host(), such as ssoHost().
     */
    public String ssoUrl(){
        return url;
    }
}
