/*
 * Sends one datagram through UdpHelper.sendAndReceive to a loopback socket served by a one-shot
 * echo thread. It then checks TimeUtil's conversions with the default time zone fixed. Each time
 * test restores the zone in a finally block so other tests keep the machine's zone.
 */
package com.minolio.base;

import com.minolio.base.utils.TimeUtil;
import com.minolio.base.utils.UdpHelper;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.nio.charset.StandardCharsets;
import java.util.TimeZone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

/** UdpHelper on loopback and TimeUtil's conversions. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class UdpAndTimeTest {

    @Test
    public void sendAndReceiveGetsTheReplyAndTimesOutToNull() throws Exception {
        // Port 0 lets the system pick a free port on the loopback address, and the helper is given
        // that port.
        try (DatagramSocket peer = new DatagramSocket(0, InetAddress.getLoopbackAddress())) {
            // Answers exactly one datagram, prefixing "re:", and then ends, so a second request
            // gets no reply.
            Thread echo = new Thread(() -> {
                try {
                    byte[] buf = new byte[512];
                    DatagramPacket p = new DatagramPacket(buf, buf.length);
                    peer.receive(p);
                    byte[] reply = ("re:" + new String(buf, 0, p.getLength(), StandardCharsets.UTF_8))
                            .getBytes(StandardCharsets.UTF_8);
                    peer.send(new DatagramPacket(reply, reply.length, p.getSocketAddress()));
                } catch (Exception ignored) {
                }
            });
            echo.start();
            byte[] got = UdpHelper.sendAndReceive(2000, "127.0.0.1", peer.getLocalPort(),
                    "{\"command\":\"comm1\"}".getBytes(StandardCharsets.UTF_8));
            echo.join();
            // The reply comes back in a 4096-byte buffer whatever its length; trim() strips the
            // trailing zero bytes along with whitespace before the comparison.
            assertEquals(4096, got.length);
            assertEquals("re:{\"command\":\"comm1\"}", new String(got, StandardCharsets.UTF_8).trim());

            // The echo thread has already ended, so this call waits out the shorter timeout and
            // returns null.
            assertNull(UdpHelper.sendAndReceive(200, "127.0.0.1", peer.getLocalPort(), new byte[]{1}));
        }
    }

    @Test
    public void timeConversionsFollowTheZoneAndWrapTheDay() {
        TimeZone saved = TimeZone.getDefault();
        try {
            TimeZone.setDefault(TimeZone.getTimeZone("GMT+08:00"));
            // A fixed offset has no daylight saving: 02:55:21 UTC plus eight hours is 10:55:21,
            // and the fractional seconds are dropped.
            assertEquals("2017-06-21 10:55:21", TimeUtil.sysTime2PhoneTime("2017-06-21T02:55:21.02Z"));
            assertNull(TimeUtil.sysTime2PhoneTime("not a time"));
            // Hours wrap around the day: 20 + 8 = 28 becomes 4, and 3 - 8 = -5 becomes 19.
            assertEquals(4, TimeUtil.sysHour2PhoneHour(20, 0));
            assertEquals(19, TimeUtil.phoneHour2SysHour(3, 0));
            // 3725 seconds is 62 minutes and 5 seconds, shown as 01:02 in hours and minutes, with
            // the seconds dropped.
            assertEquals("01:02", TimeUtil.second2TimeStr(3725));
            assertEquals("07:05-23:30", TimeUtil.hourMinute2TimeStr(7, 5, 23, 30));
        } finally {
            TimeZone.setDefault(saved);
        }
    }

    @Test
    public void alarmTimesIncludeDaylightSavingOfTheirDate() {
        TimeZone saved = TimeZone.getDefault();
        try {
            TimeZone.setDefault(TimeZone.getTimeZone("Europe/Berlin"));
            // The alarm log's patterns (LogListAdapter): Berlin is UTC+2 in June and UTC+1 in January.
            assertEquals("2017-06-21 04:55:21", TimeUtil.sysTime2PhoneTime(
                    "yyyy-MM-dd'T'HH:mm:ss.SS", "yyyy-MM-dd HH:mm:ss", "2017-06-21T02:55:21.02Z"));
            assertEquals("2017-01-21 03:55:21", TimeUtil.sysTime2PhoneTime(
                    "yyyy-MM-dd'T'HH:mm:ss.SS", "yyyy-MM-dd HH:mm:ss", "2017-01-21T02:55:21.02Z"));
        } finally {
            TimeZone.setDefault(saved);
        }
    }
}
