/*
 * Pins down what DateUtil returns for day comparison, date cutting and relative ages, including
 * the error cases, and the labels OrderState gives to state codes.
 */
package com.tortetec.util;

import static org.junit.Assert.assertEquals;

import com.tortetec.OrderState;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Date;

/** The date rules the order and message screens rest on, and the order-state labels. */
@RunWith(RobolectricTestRunner.class)
public class DateUtilTest {

    @Test
    public void compareDateReadsOnlyTheDay() {
        // An earlier day gives 0, the same day at different hours gives 1, a later day gives 2,
        // and an unparseable or null input gives -1.
        assertEquals(0, DateUtil.compareDate("2026-01-01", "2026-01-02"));
        assertEquals(1, DateUtil.compareDate("2026-01-02 08:00:00", "2026-01-02 23:00:00"));
        assertEquals(2, DateUtil.compareDate("2026-02-01", "2026-01-31"));
        assertEquals(-1, DateUtil.compareDate("not a date", "2026-01-31"));
        assertEquals(-1, DateUtil.compareDate(null, "2026-01-31"));
    }

    @Test
    public void commonFormatDateRejectsOtherShapes() {
        // Only a full date-time is cut to its day; a bare day or null gives "".
        assertEquals("2026-03-04", DateUtil.getCommonFormatDate("2026-03-04 05:06:07", DateUtil.YYYYMMDD));
        assertEquals("", DateUtil.getCommonFormatDate("2026-03-04", DateUtil.YYYYMMDD));
        assertEquals("", DateUtil.getCommonFormatDate(null, DateUtil.YYYYMMDD));
    }

    @Test
    public void friendlyDateByAge() {
        long now = System.currentTimeMillis();
        String p = DateUtil.YYYYMMDDHHMMSS;
        // The extra second keeps each age just past five minutes or three hours, so it still reads
        // 5 and 3 if the clock moves during the test; a date 400 days old falls back to its plain
        // day.
        assertEquals("刚刚", DateUtil.getFriendlyDate(DateUtil.format(new Date(now - 10_000), p), p));
        assertEquals("5分钟前", DateUtil.getFriendlyDate(DateUtil.format(new Date(now - 5 * 60_000 - 1_000), p), p));
        assertEquals("3小时前", DateUtil.getFriendlyDate(DateUtil.format(new Date(now - 3 * 3_600_000 - 1_000), p), p));
        Date old = new Date(now - 400L * 24 * 3_600_000);
        assertEquals(DateUtil.format(old, DateUtil.YYYYMMDD), DateUtil.getFriendlyDate(DateUtil.format(old, p), p));
        assertEquals("", DateUtil.getFriendlyDate("garbage", p));
    }

    @Test
    public void orderStateLabels() {
        assertEquals("待支付", OrderState.getState(10));
        assertEquals("已完成", OrderState.getState(40));
        // Codes without a label, such as 11, get the unknown-state text.
        assertEquals("未知状态", OrderState.getState(11));
    }
}
