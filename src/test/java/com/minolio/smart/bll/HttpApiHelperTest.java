/*
 * Each test starts fresh StandIns servers, points the app at them, registers one user and takes
 * its token. It then calls an HttpApiHelper method with a Recorder and checks the order of the
 * callbacks and the parsed answer. Recorder appends "!" to any event heard off the main thread.
 * Matching the exact event lists therefore also shows that every callback arrived on the main
 * thread.
 */
package com.minolio.smart.bll;

import com.google.gson.JsonObject;
import com.minolio.smart.App;
import com.minolio.smart.TestApp;
import com.minolio.smart.bean.resp.HttpResult;
import com.minolio.smart.bean.resp.LoginResult;
import com.minolio.smart.bean.resp.UserInfoRespBean;
import com.minolio.smart.bean.resp.VersionRespBean;
import com.minolio.smart.product.anhome.bean.resp.GetAlarmLogResult;
import com.minolio.smart.product.light.util.AESOperator;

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
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

/**
 * HttpApiHelper against the API stand-in: the answer reaches the callback on the main thread.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = TestApp.class)
public class HttpApiHelperTest {
    private StandIns standIns;
    private String token;

    @Before
    public void setUp() throws Exception {
        standIns = StandIns.start();
        // Has to run before any request so the helper's calls reach the local servers.
        HostSetup.pointAt(App.sInstance, standIns);
        standIns.addUser("anna", "secret1", "anna@example.com");
        token = standIns.token("anna");
    }

    @After
    public void tearDown() {
        standIns.stop();
    }

    @Test
    public void loginAnswerArrivesOnTheMainThread() throws Exception {
        Recorder<HttpResult<LoginResult>> cb = new Recorder<>();
        HttpApiHelper.login("anna", "secret1", cb);
        // onStart arrives synchronously inside the call, before any answer exists.
        assertEquals(Arrays.asList("start"), cb.events);

        // Pumps the main looper until next, error or completed has been recorded, so the answer is
        // delivered before the checks.
        cb.await();
        assertEquals(Arrays.asList("start", "next", "completed"), cb.events);
        assertEquals(100, cb.result.errcode);
        assertEquals("anna", cb.result.data.username);
        assertNotNull(cb.result.data.token);
    }

    @Test
    public void userInfoAndVersionAreReadFromTheServersNames() throws Exception {
        Recorder<HttpResult<UserInfoRespBean>> user = new Recorder<>();
        HttpApiHelper.getUserInfo(token, user);
        assertEquals("anna@example.com", user.await().result.data.getEmail());

        // The version is set on the server before the request, so the answer carries these values.
        standIns.api.setAppVersion("7", "1.7");
        Recorder<HttpResult<VersionRespBean>> version = new Recorder<>();
        HttpApiHelper.getAppVersion(token, "1", version);
        assertEquals("7", version.await().result.data.getVersionCode());
        assertEquals("1.7", version.result.data.getVersionName());
    }

    @Test
    public void alarmLogsArriveAsAParsedResult() throws Exception {
        // The device is registered for the user first, and the log row is then added under the
        // same MAC.
        standIns.addUserDevice("anna", "AABBCCDDEEFF", "1234", "T-18-01", "Hall");
        JsonObject row = new JsonObject();
        row.addProperty("EventCode", "1130");
        row.addProperty("Content", "Burglary");
        standIns.api.addAlarmLog("AABBCCDDEEFF", row);

        Recorder<GetAlarmLogResult> cb = new Recorder<>();
        // The MAC is passed encrypted with AESOperator, in the form the call takes it.
        HttpApiHelper.getAnHomeAlarmLogs(token, AESOperator.encrypt("AABBCCDDEEFF"), 1, cb);
        cb.await();
        assertEquals(Arrays.asList("start", "next", "completed"), cb.events);
        assertEquals(1, cb.result.total);
        assertEquals("Burglary", cb.result.rows.get(0).Content);

        // An answer without data (here: an unknown device) gives null.
        Recorder<GetAlarmLogResult> unknown = new Recorder<>();
        // The callback sequence is the same as for a known device; only the delivered value
        // differs.
        HttpApiHelper.getAnHomeAlarmLogs(token, AESOperator.encrypt("001122334455"), 1, unknown);
        assertEquals(Arrays.asList("start", "next", "completed"), unknown.await().events);
        assertNull(unknown.result);
    }

    @Test
    public void unreachableServerGivesOnErrorOnTheMainThread() throws Exception {
        // Stopping the servers first makes the request fail to connect.
        standIns.stop();
        Recorder<HttpResult<String>> cb = new Recorder<>();
        HttpApiHelper.controlScene(token, "1", cb);
        // onError ends the sequence, so neither next nor completed follows.
        assertEquals(Arrays.asList("start", "error"), cb.await().events);
    }
}
