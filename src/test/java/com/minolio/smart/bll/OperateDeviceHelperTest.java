/*
 * Runs OperateDeviceHelper's HTTP, UDP, two-channel and mark-the-way calls against a StandIns set
 * holding one device, MAC, with password 1234 and an sa_ctrl of 1. Each test starts its own
 * StandIns in setUp, points the app at it, and passes the stored LAN address and the device port
 * to the UDP calls. A Recorder collects the callback events in arrival order, and await runs the
 * main looper until an answer or end arrives. tearDown stops the StandIns after every test.
 */
package com.minolio.smart.bll;

import com.google.gson.Gson;
import com.minolio.smart.App;
import com.minolio.smart.TestApp;
import com.minolio.smart.bean.req.LoginDeviceReqBean;
import com.minolio.smart.bean.req.OperateDeviceByAccessServerReqBean;
import com.minolio.smart.bean.resp.LoginDeviceRespBean;
import com.minolio.smart.util.AppServerUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Arrays;

import standin.StandIns;
import standin.host.HostSetup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

/**
 * OperateDeviceHelper against the stand-ins: HTTP through the API and access servers, UDP to the
 * device stand-in at the stored LAN address (its port is a free one, so the calls name it).
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = TestApp.class)
public class OperateDeviceHelperTest {
    private static final String MAC = "AABBCCDDEEFF";
    private StandIns standIns;
    private String lan;

    @Before
    public void setUp() throws Exception {
        standIns = StandIns.start();
        HostSetup.pointAt(App.sInstance, standIns);
        // Read after pointAt, and passed to each UDP call as the target host.
        lan = AppServerUtil.getLanAddress(App.sInstance);
        // The sa_ctrl of 1 set here is what the HTTP test finds in the login reply.
        standIns.addDevice(MAC, "1234", "SH-02").put("sa_ctrl", "1");
    }

    @After
    public void tearDown() {
        standIns.stop();
    }

    private static OperateDeviceByAccessServerReqBean loginCommand(String password) {
        LoginDeviceReqBean login = new LoginDeviceReqBean();
        login.deviceid = MAC;
        login.modelid = "SH-02";
        login.password = password;
        OperateDeviceByAccessServerReqBean bean = new OperateDeviceByAccessServerReqBean();
        bean.dataJson = new Gson().toJson(login);
        bean.mac = MAC;
        // phoneid is not set in this method, so clientId takes whatever value a new
        // LoginDeviceReqBean holds there.
        bean.clientId = login.phoneid;
        bean.pwd = password;
        return bean;
    }

    @Test
    public void httpPathGoesThroughTheAccessServer() throws Exception {
        Recorder<LoginDeviceRespBean> cb = new Recorder<>();
        OperateDeviceHelper.operateDeviceByHttp(loginCommand("1234"), cb, LoginDeviceRespBean.class);
        cb.await();

        // The HTTP path ends with the plain onCompleted, while the UDP tests below see
        // onCompleted(boolean).
        assertEquals(Arrays.asList("start", "next", "completed"), cb.events);
        assertEquals("0", cb.result.result);
        assertEquals("1", cb.result.sa_ctrl);
        // The device's first message came over the access channel, not UDP.
        assertEquals("access", standIns.received(MAC).get(0).channel);
    }

    @Test
    public void udpPathRetriesUntilTheDeviceAnswers() throws Exception {
        standIns.device(MAC).online = false;
        Recorder<LoginDeviceRespBean> silent = new Recorder<>();
        // With the device offline every try goes unanswered, so there is no next, only completed
        // false.
        new OperateDeviceHelper().operateDeviceByUdp(2, 300, lan, standIns.devicePort(), loginCommand("1234"),
                silent, LoginDeviceRespBean.class);
        assertEquals(Arrays.asList("start", "completed false"), silent.await().events);

        standIns.device(MAC).online = true;
        Recorder<LoginDeviceRespBean> cb = new Recorder<>();
        // Password 9999 does not match the 1234 the device was added with, so the reply carries
        // result -1, yet a reply still counts as an answer and ends with completed true.
        new OperateDeviceHelper().operateDeviceByUdp(3, 2000, lan, standIns.devicePort(), loginCommand("9999"),
                cb, LoginDeviceRespBean.class);
        assertEquals(Arrays.asList("start", "next", "completed true"), cb.await().events);
        assertEquals("-1", cb.result.result);
        assertEquals("udp", standIns.received(MAC).get(0).channel);
    }

    @Test
    public void bothChannelsGiveOneAnswer() throws Exception {
        Recorder<LoginDeviceRespBean> cb = new Recorder<>();
        new OperateDeviceHelper().operateDevice(1, 3000, false, lan, standIns.devicePort(), loginCommand("1234"),
                cb, LoginDeviceRespBean.class);
        cb.await();
        // The pause and second await catch a late reply from the slower channel; the events must
        // still hold only one next.
        Thread.sleep(300);
        cb.await();

        assertEquals(Arrays.asList("start", "next"), cb.events);
        assertEquals("0", cb.result.result);
        // Both channels reached the device, but only one answer reached the callback.
        assertEquals(2, standIns.received(MAC).size());
    }

    @Test
    public void noAnswerOnEitherChannelGivesNull() throws Exception {
        standIns.device(MAC).online = false;
        Recorder<MarkOperateDeviceRespWay<LoginDeviceRespBean>> cb = new Recorder<>();
        // With both channels silent, this call still delivers one next, carrying a null respData,
        // and no completed.
        new OperateDeviceHelper().operateDeviceAndMarkRespWay(1, 300, lan, standIns.devicePort(), loginCommand("1234"),
                cb, LoginDeviceRespBean.class);
        cb.await();

        assertEquals(Arrays.asList("start", "next"), cb.events);
        assertNull(cb.result.respData);
    }
}
