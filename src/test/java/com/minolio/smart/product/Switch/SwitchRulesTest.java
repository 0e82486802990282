/*
 * Checks the parsing and time rules the switch screens rely on, with no screen or network
 * involved. Timer records are hex strings: one-socket records go through SH020309Util, plug
 * records with a trailing outlet mask through SH08Util, and outlet-strip records through
 * SH192021TimingListUtils. Countdown entries and timer records are turned by the two timing
 * service utilities into minutes until the next switch on and off. The last test sets the default
 * time zone so that it is noon as it runs, making the minute counts to tomorrow's timers exact,
 * and restores the zone afterwards.
 */
package com.minolio.smart.product.Switch;

import android.app.Activity;
import android.content.Context;

import com.minolio.smart.App;
import com.minolio.smart.TestApp;
import com.minolio.smart.product.Switch.bean.SH020309TimingBean;
import com.minolio.smart.product.Switch.bean.resp.GetTimingRespBean;
import com.minolio.smart.product.Switch.sh020309.util.SH020309Util;
import com.minolio.smart.product.Switch.sh08.req.SH08TimingBean;
import com.minolio.smart.product.Switch.sh08.util.SH08Util;
import com.minolio.smart.product.Switch.sh192021.bean.QueryTimingListRespBean;
import com.minolio.smart.product.Switch.sh192021.bean.TimingListInfoBean;
import com.minolio.smart.product.Switch.sh192021.utils.SH03TimingServiceUtils;
import com.minolio.smart.product.Switch.sh192021.utils.SH192021TimingListUtils;
import com.minolio.smart.product.Switch.sh192021.utils.SH192021TimingServiceUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.SimpleTimeZone;
import java.util.TimeZone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** The rules the switch screens rest on: timer records, countdown entries and the time texts. */
@RunWith(RobolectricTestRunner.class)
@Config(application = TestApp.class, sdk = 35)
public class SwitchRulesTest {
    private final Context context = App.sInstance;

    @Test
    public void oneSocketTimerRecordsReadHexTimesAndDecimalFlags() {
        // on, custom week (Sun + Sat), 2024-12-25 07:30 -> 2024-12-25 18:00
        SH020309TimingBean bean = SH020309Util.parseTimer(context, "01054118" + "0C19071E" + "180C191200", "4");
        // The second argument becomes number; the record's first byte 01 reads as status 1 and its
        // second, 05, as circle 5. Year 18 and month 0C read as 24 and 12, and minute 1E as 30.
        assertEquals("4", bean.number);
        assertEquals("1", bean.status);
        assertEquals("5", bean.circle);
        assertEquals(24, bean.startYear);
        assertEquals(12, bean.startMonth);
        assertEquals(7, bean.startHour);
        assertEquals(30, bean.startMinute);
        assertEquals(18, bean.stopHour);
        assertEquals(0, bean.stopMinute);
        // Week byte 41 yields Saturday and Sunday, as the comment above says, and no Monday.
        assertTrue(bean.weekString, bean.weekString.contains("Saturday") && bean.weekString.contains("Sunday"));
        assertFalse(bean.weekString.contains("Monday"));

        // A record two hex digits short, 24 instead of 26, parses to null, and so does an empty
        // one.
        assertNull(SH020309Util.parseTimer(context, "01027F180C19071E180C1912", "0"));
        assertNull(SH020309Util.parseTimer(context, "", "0"));

        GetTimingRespBean resp = new GetTimingRespBean();
        resp.result = "0";
        resp.timer2 = "00027F180C19071E180C191200";
        // timer2 has status 00 yet is still listed, so timers that are off appear too; each number
        // comes from the field the record sits in, 2 and 7, and week 7F reads as Everyday.
        resp.timer7 = "01037F180C19071E180C191200";
        List<SH020309TimingBean> list = SH020309Util.parseTimingList(context, resp);
        assertEquals(2, list.size());
        assertEquals("2", list.get(0).number);
        assertEquals("Everyday", list.get(0).weekString);
        assertEquals("7", list.get(1).number);
        // A result of 1 gives null instead of a list.
        resp.result = "1";
        assertNull(SH020309Util.parseTimingList(context, resp));
    }

    @Test
    public void plugTimerRecordsCarryTheOutletMask() {
        // The plug record is the one-socket layout plus a mask byte: 40 marks plug two on and plug
        // one off, and week 41 reads as Weekend here.
        SH08TimingBean plug2 = SH08Util.parseTimer(context, "01044118" + "0C19071E" + "180C191200" + "40", "3");
        assertEquals("3", plug2.number);
        assertEquals("40", plug2.switchValue);
        assertFalse(plug2.isPlugOneOn);
        assertTrue(plug2.isPlugTwoOn);
        assertEquals("Weekend", plug2.weekString);
        assertEquals(7, plug2.startHour);
        assertEquals(30, plug2.startMinute);
        // Without the mask byte, the 26-digit record is too short for SH08Util and gives null.
        assertNull(SH08Util.parseTimer(context, "01027F180C19071E180C191200", "0"));

        // Times go to the device as yyMMddHHmm decimal.
        assertEquals("2412250730", SH08Util.createSendToDeviceTime(context, 24, 12, 25, 7, 30));
        // Each field is padded to two decimal digits, so 1, 2, 3 and 4 become 01020304 after the
        // year 24.
        assertEquals("2401020304", SH020309Util.createSendToDeviceTime(context, 24, 1, 2, 3, 4));
    }

    @Test
    public void outletTimerRecordsGiveTwoDigitTimesAndWeekText() {
        // A bare Activity, built through setup, serves as the context the list utility is given.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        List<TimingListInfoBean> list = new SH192021TimingListUtils()
                .getTimingListDte(activity, new ArrayList<>(), "01033E180C19061E180C19070520", 7, "1");
        // The outlet record carries mask 20 at its end; hours and minutes come back as two-digit
        // decimal strings, so 06 1E gives 06 and 30, and 07 05 gives 07 and 05, while week 3E
        // reads as Workingday.
        assertEquals(1, list.size());
        TimingListInfoBean bean = list.get(0);
        assertEquals("3", bean.circle);
        assertEquals("06", bean.str_hour);
        assertEquals("30", bean.str_minu);
        assertEquals("07", bean.stop_hour);
        assertEquals("05", bean.stop_minu);
        assertEquals("Workingday", bean.week);

        // The one-entry list goes back in with a record that lacks its mask byte; the size stays
        // 1, so that record adds no entry.
        assertEquals(1, new SH192021TimingListUtils()
                .getTimingListDte(activity, list, "01033E180C19061E180C190705", 8, "1").size());
    }

    @Test
    public void countdownsCountAsTheNextSwitchTime() {
        // With no timers in the reply, only the countdown counts: type 1 puts 45 in the start
        // slot, type 2 in the stop slot, and the other slot is 0.
        GetTimingRespBean none = new GetTimingRespBean();
        none.result = "0";
        // 1000 series: type 1 turns on after count minutes, type 2 turns off.
        assertEquals(Arrays.asList("45", "0"), new SH03TimingServiceUtils().getStartAndStoptime("1", "45", none));
        assertEquals(Arrays.asList("0", "45"), new SH03TimingServiceUtils().getStartAndStoptime("2", "45", none));

        // 400 series: one TTMMMM entry per outlet, minutes in hex.
        QueryTimingListRespBean noTimers = new QueryTimingListRespBean();
        noTimers.setResult("0");
        // Five six-digit entries, one per outlet: outlet 2's 02 with 003C gives a stop 60 minutes
        // away, and outlet 3's 01 with 0005 a start 5 minutes away.
        List<?> lists = new SH192021TimingServiceUtils()
                .getStartAndStopTimeList("000000" + "02003C" + "010005" + "000000" + "000000", noTimers);
        List<?> starts = (List<?>) lists.get(0);
        List<?> stops = (List<?>) lists.get(1);
        assertEquals("60", String.valueOf(stops.get(1)));
        assertEquals("5", String.valueOf(starts.get(2)));
    }

    @Test
    public void withNothingLaterTodayTheNextTimesAreTomorrowsEarliest() {
        // The rules read the phone's clock; in a zone where it is just noon, midnight is far away.
        TimeZone zone = TimeZone.getDefault();
        // The offset is noon minus the UTC time of day, so the local clock reads 12:00 as this
        // runs; at 09:30 UTC, for example, 43200000 - 34200000 gives +2.5 h.
        TimeZone.setDefault(new SimpleTimeZone((int) (43200000L - System.currentTimeMillis() % 86400000L), "Noon"));
        try {
            Calendar tomorrow = Calendar.getInstance();
            tomorrow.add(Calendar.DAY_OF_MONTH, 1);
            // Tomorrow's date as three hex bytes, yy MM dd, the date layout the records use.
            String day = String.format("%02X%02X%02X", tomorrow.get(Calendar.YEAR) % 100,
                    tomorrow.get(Calendar.MONTH) + 1, tomorrow.get(Calendar.DAY_OF_MONTH));
            // One-time timers for tomorrow only: 18:00 - 19:00 and 08:00 - 09:00 (hex hours).
            String late = "010100" + day + "1200" + day + "1300";
            // 12 in hex is 18:00 and 08 is 08:00; both timers run on tomorrow only.
            String early = "010100" + day + "0800" + day + "0900";
            // From 12:00 today: 08:00 tomorrow is 20 h away, 09:00 tomorrow 21 h.
            GetTimingRespBean oneSocket = new GetTimingRespBean();
            oneSocket.result = "0";
            oneSocket.timer0 = late;
            oneSocket.timer1 = early;
            // 1200 minutes is the 20 h from 12:00 to 08:00 tomorrow and 1260 the 21 h to 09:00, so
            // the earliest timer wins although it sits in the second field.
            assertEquals(Arrays.asList("1200", "1260"), new SH03TimingServiceUtils().getStartAndStoptime("0", "0", oneSocket));

            QueryTimingListRespBean outlets = new QueryTimingListRespBean();
            outlets.setResult("0");
            // The outlet records repeat the same times with mask 80 appended, and both utilities
            // must agree.
            outlets.setTimer0(late + "80");
            outlets.setTimer1(early + "80");
            List<?> lists = new SH192021TimingServiceUtils().getStartAndStopTimeList("000000000000000000000000000000", outlets);
            assertEquals("1200", String.valueOf(((List<?>) lists.get(0)).get(0)));
            assertEquals("1260", String.valueOf(((List<?>) lists.get(1)).get(0)));

            // Today's only timer is over; tomorrow's 10:00 - 11:00 is next, not today's again.
            Calendar now = Calendar.getInstance();
            String today = String.format("%02X%02X%02X", now.get(Calendar.YEAR) % 100,
                    now.get(Calendar.MONTH) + 1, now.get(Calendar.DAY_OF_MONTH));
            // Today's 08:00 to 09:00 is over by noon and is not rolled on to tomorrow, so
            // tomorrow's 10:00 (0A), 22 h or 1320 minutes away, comes next, and its end at 11:00
            // is 1380.
            String over = "010100" + today + "0800" + today + "0900";
            String next = "010100" + day + "0A00" + day + "0B00";
            oneSocket.timer0 = over;
            oneSocket.timer1 = next;
            assertEquals(Arrays.asList("1320", "1380"), new SH03TimingServiceUtils().getStartAndStoptime("0", "0", oneSocket));
            outlets.setTimer0(over + "80");
            outlets.setTimer1(next + "80");
            lists = new SH192021TimingServiceUtils().getStartAndStopTimeList("000000000000000000000000000000", outlets);
            assertEquals("1320", String.valueOf(((List<?>) lists.get(0)).get(0)));
            assertEquals("1380", String.valueOf(((List<?>) lists.get(1)).get(0)));
        } finally {
            // Restores the zone so later tests in the same JVM read the real clock.
            TimeZone.setDefault(zone);
        }
    }
}
