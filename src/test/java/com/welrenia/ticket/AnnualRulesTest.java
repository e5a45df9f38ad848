/*
 * Checks AnnualVO's rules on passes built by pass, so each expected value depends only on grade
 * code, baby flag and days left.
 */
package com.welrenia.ticket;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.welrenia.ticket.fw.common.vo.AnnualVO;

import org.junit.Test;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;

/** AnnualVO's rules: the card's short type name, the days left and the near-expiry notice. */
public class AnnualRulesTest {

    private static AnnualVO pass(String membGrdCd, String babyYn, int daysLeft) {
        AnnualVO vo = new AnnualVO();
        vo.setCardPublishNo("830020000001");
        vo.setMembGrdCd(membGrdCd);
        vo.setBabyYn(babyYn);
        // The end date is set relative to today in eight-digit yyyyMMdd form, so results do not
        // depend on the day the tests run.
        vo.setValEndDate(LocalDate.now().plusDays(daysLeft).format(DateTimeFormatter.BASIC_ISO_DATE));
        return vo;
    }

    @Test
    public void typeShortNameByGradeCode() {
        // The lower-case code must still map to aq, and an unknown code to none.
        String[][] cases = {{"Z8400006", "pl"}, {"Z8400002", "gd"}, {"Z8400003", "gr"}, {"Z8400017", "hgr"},
                {"Z8400004", "bl"}, {"z8400010", "aq"}, {"Z8400099", "none"}};
        // The code is the assert message, naming the case that fails.
        for (String[] c : cases) assertEquals(c[0], c[1], pass(c[0], "0", 1).getTypeShortName());
    }

    @Test
    public void remainDaysCountsFromToday() {
        assertEquals(30, pass("Z8400002", "0", 30).remainDays());
        assertEquals(0, pass("Z8400002", "0", 0).remainDays());
        // Past end dates give negative days; nothing is clamped at 0.
        assertEquals(-2, pass("Z8400002", "0", -2).remainDays());
    }

    @Test
    public void goldAndNonBabyGreenExpireUnderNinetyDays() {
        assertTrue(pass(AnnualVO.CD_GOLD, "0", 89).isExpiration());
        // The limit is strict: 89 days left gives a notice, 90 does not. A baby flag of 1
        // suppresses the green notice, and platinum gets none even at 10 days.
        assertFalse(pass(AnnualVO.CD_GOLD, "0", 90).isExpiration());
        assertTrue(pass(AnnualVO.CD_GREEN, "0", 10).isExpiration());
        assertFalse(pass(AnnualVO.CD_GREEN, "1", 10).isExpiration());
        assertFalse(pass(AnnualVO.CD_PLATINUM, "0", 10).isExpiration());
        // the register page's blank pass has no dates to read
        assertFalse(new AnnualVO().isExpiration());
        assertTrue(new AnnualVO().isEmpty());
    }
}
