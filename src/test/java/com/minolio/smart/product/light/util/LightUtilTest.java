/*
 * Checks how LightUtil reads the 36-character timer strings into LightTimingInfoBean field by
 * field, how the cycle and week fields choose the day text, that a list response keeps only
 * well-formed slots, and how a send time is built from five two-digit decimal fields.
 */
package com.minolio.smart.product.light.util;

import android.content.Context;

import com.minolio.smart.R;
import com.minolio.smart.TestApp;
import com.minolio.smart.product.Switch.bean.resp.GetTimingRespBean;
import com.minolio.smart.product.light.bean.LightTimingInfoBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.Calendar;
import java.util.List;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

/**
 * The 36-character timer strings of comm304 and the decimal time of comm1009.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = TestApp.class)
public class LightUtilTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void timerStringIsReadFieldByField() {
        // disabled, custom days Sunday + Saturday, 2024-01-15 07:30 to 22:30, mode 2, colour FF8800
        LightTimingInfoBean t = LightUtil.parseTimer(context, "000541" + "18010F071E" + "18010F161E" + "02" + "FF8800" + "03", "4");

        assertEquals("4", t.number);
        assertEquals("0", t.status);
        assertEquals("5", t.circle);
        assertEquals("41", t.week);
        assertEquals(24, t.startYear);
        assertEquals(15, t.startDay);
        assertEquals(7, t.startHour);
        assertEquals(30, t.startMinu);
        assertEquals(22, t.stopHour);
        assertEquals(30, t.stopMinu);
        assertEquals("2", t.strMode);
        assertEquals("FF8800", t.strColor);
        assertEquals("3", t.type);
        // With cycle 5 the days come from the week bits, 41 giving Sunday and Saturday, each name
        // followed by two spaces.
        assertEquals(context.getString(R.string.Sunday) + "  " + context.getString(R.string.Saturday) + "  ", t.mWeekString);
    }

    @Test
    public void colourTemperatureTimerKeepsMode57AndTheDecimalTemperature() {
        // Mode 57 marks a colour temperature, so the colour field is read as a decimal number:
        // 004500 becomes 4500, not a colour.
        LightTimingInfoBean t = LightUtil.parseTimer(context, "01027F" + "18010F071E" + "18010F161E" + "57" + "004500" + "03", "0");

        assertEquals("57", t.strMode);
        assertEquals("4500", t.strColor);
        assertEquals("1", t.status);
        // Cycle 02 reads as every day.
        assertEquals(context.getString(R.string.everyday), t.mWeekString);
    }

    @Test
    public void onlyWellFormedSlotsBecomeListRows() {
        GetTimingRespBean bean = new GetTimingRespBean();
        bean.result = "0";
        bean.timer2 = "01037F18010F071E18010F161E00FF000003";
        // A four-character slot is dropped, so only slots 2 and 7 become rows, in slot order.
        bean.timer5 = "0103";
        bean.timer7 = "01047F18010F071E18010F161E0300000003";
        List<LightTimingInfoBean> list = LightUtil.parseTimingList(context, bean);

        assertEquals(2, list.size());
        assertEquals("2", list.get(0).number);
        // Cycle 03 reads as working days and cycle 04 as weekend.
        assertEquals(context.getString(R.string.workingday), list.get(0).mWeekString);
        assertEquals("7", list.get(1).number);
        assertEquals(context.getString(R.string.weekend), list.get(1).mWeekString);
        assertNull(LightUtil.parseTimer(context, null, "0"));
        bean.result = "1";
        // A result other than "0" gives null, as does a null timer string above.
        assertNull(LightUtil.parseTimingList(context, bean));
    }

    @Test
    public void onceTimerIsNamedByItsDays() {
        Calendar c = Calendar.getInstance();
        int month = c.get(Calendar.MONTH) + 1;
        int day = c.get(Calendar.DAY_OF_MONTH);

        // Start and end both on today's month and day name the timer "today".
        assertEquals(context.getString(R.string.today), LightUtil.doSingle(context, month, day, month, day));
        // Bit 0 maps to the first entry and bit 6 to the last: 0x41 sets both ends, 0x3E the five
        // between.
        assertArrayEquals(new int[]{1, 0, 0, 0, 0, 0, 1}, LightUtil.initWeekInfo(0x41));
        assertArrayEquals(new int[]{0, 1, 1, 1, 1, 1, 0}, LightUtil.initWeekInfo(0x3E));
    }

    @Test
    public void deviceTimeIsFiveTwoDigitFields() {
        // Each field is two decimal digits, so 1 becomes 01 and 7 becomes 07.
        assertEquals("2401150730", LightUtil.createSendToDeviceTime(context, 24, 1, 15, 7, 30));
    }
}
