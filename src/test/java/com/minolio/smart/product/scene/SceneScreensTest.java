/*
 * Opens the scene screens as the app does against StandIns and checks what reaches the scene store
 * and the devices: adding a scene, listing and adding a scene's devices, choosing valve lines,
 * switching strip lines, keeping stored lamp commands and the all switch of the UK strips. Before
 * each test an Evening scene with sort 9, whose Content turns the desk switch on, is posted
 * straight to the API for user demo. Tests of screens that edit one device first put that device's
 * entry in App.list_content and App.sceneContentInfo. Results are read back from the stored
 * Content, a JSON array kept as a string, and waited for with until.
 */
package com.minolio.smart.product.scene;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.minolio.smart.App;
import com.minolio.smart.R;
import com.minolio.smart.TestApp;
import com.minolio.smart.bean.resp.HttpResult;
import com.minolio.smart.bll.HttpApiHelper;
import com.minolio.smart.bll.Recorder;
import com.minolio.smart.bean.scene.SceneContentInfo;
import com.minolio.smart.product.StandInScreens;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Scanner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** My scenes, a scene's devices and a device's action, each opened as the app opens it. */
@RunWith(RobolectricTestRunner.class)
@Config(application = TestApp.class)
public class SceneScreensTest extends StandInScreens {
    /** The desk switch turned on, as the scene's stored Content. */
    private static final String SWITCH_ON = "[{\"DeviceKey\":\"" + SWITCH + "\",\"DeviceName\":\"old\",\"DeviceType\":\"SH-03\","
            + "\"Flag\":\"0\",\"CMD\":[{\"Command\":\"Power\",\"CommandParameters\":{\"PowerState\":\"1\"}}]}]";

    /**
     * Posts the scene over HTTP with the demo user's token instead of through a screen, so each
     * test starts with exactly this stored scene.
     */
    @Before
    public void storeEveningScene() throws Exception {
        JsonObject scene = new JsonObject();
        scene.addProperty("Name", "Evening");
        scene.addProperty("ImgType", "0");
        scene.addProperty("Sort", 9);
        scene.addProperty("Content", SWITCH_ON);
        URL url = new URL(standIns.apiUrl() + "api/Smart/SimpleScene");
        HttpURLConnection c = (HttpURLConnection) url.openConnection();
        c.setRequestMethod("POST");
        c.setDoOutput(true);
        c.setRequestProperty("token", standIns.token("demo"));
        c.setRequestProperty("Content-Type", "application/json");
        try (OutputStream out = c.getOutputStream()) {
            out.write(scene.toString().getBytes(StandardCharsets.UTF_8));
        }
        // getInputStream sends the request and waits for the answer, and the "\\A" delimiter reads
        // the whole body as one token; an empty body would throw NoSuchElementException and fail
        // the setup.
        new Scanner(c.getInputStream()).useDelimiter("\\A").next();
    }

    /**
     * The demo user's scenes in stored order; index 0 is Evening.
     */
    private JsonObject stored(int i) {
        return standIns.api.scenes.scenes("demo").get(i);
    }

    private JsonArray storedContent() {
        // Content is itself a JSON string inside the scene, so it is parsed a second time into the
        // array of device entries.
        return new JsonParser().parse(stored(0).get("Content").getAsString()).getAsJsonArray();
    }

    private static Intent sceneIntent(Class<?> cls) {
        // Extras matching the Evening scene posted before each test: its name, sort 9 and image
        // type 0.
        return new Intent(App.sInstance, cls).putExtra("sceneID", "1").putExtra("sceneName", "Evening")
                .putExtra("sceneSort", "9").putExtra("sceneImageType", "0");
    }

    @Test
    public void addingASceneStoresItBelowTheDivider() throws Exception {
        App.sceneList = new ArrayList<>();
        MySceneActivity aty = Robolectric.buildActivity(MySceneActivity.class).setup().get();
        aty.findViewById(R.id.ll_add).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.et_scene_name)).setText(" Garden ");
        dialog.findViewById(R.id.bt_scene_sure).performClick();

        // App.sceneList starts empty, so two entries means Evening and the new scene.
        until(() -> App.sceneList.size() == 2);
        // The name is trimmed, and the new scene gets Evening's sort 9.
        assertEquals("Garden", stored(1).get("Name").getAsString());
        assertEquals(9, stored(1).get("Sort").getAsInt());
        layout(aty.findViewById(R.id.recyclerView_scene));
        // The list puts two section headers before the scenes.
        assertEquals("[Scenes on the home screen, Other scenes, Evening, Garden]",
                texts(aty.findViewById(R.id.recyclerView_scene)).toString());
    }

    @Test
    public void sceneDevicesAreListedAndTheValvesAdded() throws Exception {
        // With no cached devices the screen has to fetch them itself.
        App.deviceList = null;
        SceneDeviceListActivity list = Robolectric.buildActivity(SceneDeviceListActivity.class,
                sceneIntent(SceneDeviceListActivity.class).putExtra("toaty", true)).setup().get();
        ListView lv = list.findViewById(R.id.lv);
        until(() -> {
            layout(lv);
            return texts(lv).contains("Desk switch");
        });
        // The switch's row shows its name, key and "Open" for the power-on command in SWITCH_ON.
        assertEquals("[Desk switch, " + SWITCH + ", Open]", texts(lv).toString());

        // With notprompt set, the add button starts the next screen directly, which the test then
        // takes from the recorded intent.
        list.getSharedPreferences("sp_scene", 0).edit().putBoolean("notprompt", true).commit();
        list.findViewById(R.id.iv_add).performClick();
        Intent next = shadowOf(list).getNextStartedActivity();
        SceneAddDeviceActivity add = Robolectric.buildActivity(SceneAddDeviceActivity.class, next).setup().get();
        GridView out = add.findViewById(R.id.gridview_scene_not_add_device);
        // The grid of devices not yet in the scene holds only the valve.
        until(() -> out.getAdapter() != null && out.getAdapter().getCount() == 1);
        out.performItemClick(null, 0, 0);
        add.findViewById(R.id.tv_sure).performClick();

        // The switch keeps its place and its Power command; the valve is appended with its type
        // and no CMD yet.
        until(() -> storedContent().size() == 2);
        assertEquals(SWITCH, storedContent().get(0).getAsJsonObject().get("DeviceKey").getAsString());
        assertEquals("Power", storedContent().get(0).getAsJsonObject().getAsJsonArray("CMD").get(0).getAsJsonObject()
                .get("Command").getAsString());
        JsonObject valve = storedContent().get(1).getAsJsonObject();
        assertEquals(VALVE + " SH-07S false", valve.get("DeviceKey").getAsString() + " "
                + valve.get("DeviceType").getAsString() + " " + valve.has("CMD"));
    }

    @Test
    public void valveActionNamesTheValvesFromTheDeviceAndIsStored() throws Exception {
        // Stores "Roses" on the valve under _na01; the lines screen must show it, so its line
        // names come from the device.
        standIns.device(VALVE).put("_na01", "Roses");
        SceneContentInfo entry = new SceneContentInfo();
        entry.DeviceKey = VALVE;
        entry.DeviceName = "Garden valves";
        entry.DeviceType = "SH-07S";
        entry.Flag = "0";
        App.list_content = new ArrayList<>();
        App.list_content.add(entry);
        App.sceneContentInfo = entry;
        Intent intent = sceneIntent(SceneDeviceFunActivity.class).putExtra("devicetype", "SH-07S")
                .putExtra("deviceID", VALVE).putExtra("deviceName", "Garden valves").putExtra("flag", "0");
        SceneDeviceFunActivity fun = Robolectric.buildActivity(SceneDeviceFunActivity.class, intent).setup().get();
        ListView funs = fun.findViewById(R.id.lv);
        layout(funs);
        // An SH-07S offers on, off and the lines screen, in that order.
        assertEquals("[Turn the device on, Turn the device off, Lines on]", texts(funs).toString());
        // Drawing the rows announces no change of the rows, which would redraw them again.
        int[] changes = {0};
        funs.getAdapter().registerDataSetObserver(new android.database.DataSetObserver() {
            @Override
            public void onChanged() {
                changes[0]++;
            }
        });
        funs.invalidateViews();
        layout(funs);
        assertEquals(0, changes[0]);
        // The third row starts the lines screen, built below from the recorded intent.
        funs.performItemClick(funs.getChildAt(2), 2, 2);

        SceneSH07Activity sh07 = Robolectric.buildActivity(SceneSH07Activity.class,
                shadowOf(fun).getNextStartedActivity()).setup().get();
        ListView lines = sh07.findViewById(R.id.lv);
        until(() -> {
            layout(lines);
            return texts(lines).contains("Roses");
        });
        lines.getChildAt(1).findViewById(R.id.cb_state).performClick();
        sh07.findViewById(R.id.bt_sure).performClick();

        // Content holds only the valve because App.list_content held only its entry; the wait ends
        // once the valve's commands are stored.
        until(() -> storedContent().size() == 1 && storedContent().get(0).getAsJsonObject().has("CMD")
                && storedContent().get(0).getAsJsonObject().get("DeviceKey").getAsString().equals(VALVE));
        List<String> cmds = new ArrayList<>();
        for (com.google.gson.JsonElement c : storedContent().get(0).getAsJsonObject().getAsJsonArray("CMD")) {
            cmds.add(c.getAsJsonObject().get("Command").getAsString() + "="
                    + c.getAsJsonObject().getAsJsonObject("CommandParameters").get("PowerState").getAsString());
        }
        // All nine lines are stored, each as its own Power command, and only Power2 is 1.
        assertEquals("[Power1=0, Power2=1, Power3=0, Power4=0, Power5=0, Power6=0, Power7=0, Power8=0, Power9=0]",
                cmds.toString());
        // The lines screen's first request to the valve is comm506.
        assertEquals("comm506", standIns.received(VALVE).get(0).command);
    }

    @Test
    public void stripLinesTwoAndFourAreSwitchedOnWhenTheSceneRuns() throws Exception {
        String strip = "A0B1C2D3E484";
        standIns.addUserDevice("demo", strip, "123456", "SH-18-4", "Power strip");
        SceneContentInfo entry = new SceneContentInfo();
        entry.DeviceKey = strip;
        entry.DeviceType = "SH-18-4";
        App.list_content = new ArrayList<>();
        App.list_content.add(entry);
        App.sceneContentInfo = entry;
        SceneSH180304Activity lines = Robolectric.buildActivity(SceneSH180304Activity.class, sceneIntent(SceneSH180304Activity.class)
                .putExtra("devicetype", "SH-18-4").putExtra("deviceID", strip).putExtra("deviceName", "Power strip")
                .putExtra("flag", "0")).setup().get();
        lines.findViewById(R.id.cb_switch_line_2).performClick();
        lines.findViewById(R.id.cb_switch_line_4).performClick();
        lines.findViewById(R.id.bt_sure).performClick();
        // Waits until the lines screen has stored the entry and closed.
        until(lines::isFinishing);

        Recorder<HttpResult<String>> answer = new Recorder<>();
        // Runs scene 1 as the demo user, which must switch the strip's lines on the device.
        HttpApiHelper.controlScene(standIns.token("demo"), "1", answer);
        assertEquals(0, answer.await().result.errcode);
        assertEquals("50", standIns.device(strip).get("switch"));
    }

    @Test
    public void theStoredColourAndTemperatureAreKeptWhenConfirmedUntouched() throws Exception {
        // Signs 3 and 15 open the colour and temperature screens; confirming without touching must
        // upload the stored colour FF0000 and temperature 3000 unchanged.
        assertEquals("FF0000", confirmUntouched(SceneColorActivity.class, "3",
                "{\"Command\":\"SetColor\",\"CommandParameters\":{\"Color\":\"FF0000\"}}").get("Color").getAsString());
        assertEquals("3000", confirmUntouched(SceneTemperatureActivity.class, "15",
                "{\"Command\":\"SetColor_Temp\",\"CommandParameters\":{\"Temperature\":\"3000\"}}")
                .get("Temperature").getAsString());
        // A stored entry without commands opens on the default temperature.
        assertEquals("4000", confirmUntouched(SceneTemperatureActivity.class, "15", "")
                .get("Temperature").getAsString());
    }

    @Test
    public void switchFourKeepsItsOwnStateBesideTheAllSwitch() throws Exception {
        String strip = "A0B1C2D3E420";
        standIns.addUserDevice("demo", strip, "123456", "SH-20", "UK strip");
        StringBuilder cmd = new StringBuilder();
        // Builds Power1 to Power5, each "1" except Power4, which is "0".
        for (int i = 1; i <= 5; i++) {
            cmd.append(i > 1 ? "," : "").append("{\"Command\":\"Power").append(i)
                    .append("\",\"CommandParameters\":{\"PowerState\":\"").append(i == 4 ? "0" : "1").append("\"}}");
        }
        SceneContentInfo entry = new Gson().fromJson("{\"DeviceKey\":\"" + strip + "\",\"DeviceType\":\"SH-20\","
                + "\"Flag\":\"0\",\"CMD\":[" + cmd + "]}", SceneContentInfo.class);
        App.list_content = new ArrayList<>();
        App.list_content.add(entry);
        App.sceneContentInfo = entry;
        SceneSH20Activity sh20 = Robolectric.buildActivity(SceneSH20Activity.class, sceneIntent(SceneSH20Activity.class)
                .putExtra("devicetype", "SH-20").putExtra("deviceID", strip).putExtra("deviceName", "UK strip")
                .putExtra("flag", "0")).setup().get();
        // The all switch shows on although switch 4 is off, so it follows switches 1, 2, 3 and 5
        // only.
        assertTrue(((CheckBox) sh20.findViewById(R.id.cb_all_switch)).isChecked());
        assertFalse(((CheckBox) sh20.findViewById(R.id.cb_right_switch_4)).isChecked());
        shadowOf(sh20).clickMenuItem(R.id.menu_sure);
        until(sh20::isFinishing);
        List<String> states = new ArrayList<>();
        for (com.google.gson.JsonElement c : storedContent().get(0).getAsJsonObject().getAsJsonArray("CMD")) {
            states.add(c.getAsJsonObject().getAsJsonObject("CommandParameters").get("PowerState").getAsString());
        }
        // Confirming without changes stores the five states just as they were read.
        assertEquals("[1, 1, 1, 0, 1]", states.toString());

        // From all on, switching off the other four leaves switch 4 on.
        App.sceneContentInfo = new SceneContentInfo();
        SceneSH19Activity sh19 = Robolectric.buildActivity(SceneSH19Activity.class, sceneIntent(SceneSH19Activity.class)
                .putExtra("devicetype", "SH-19").putExtra("deviceID", strip).putExtra("deviceName", "UK strip")
                .putExtra("flag", "0")).setup().get();
        sh19.findViewById(R.id.cb_all_switch).performClick();
        for (int id : new int[]{R.id.cb_right_switch_1, R.id.cb_right_switch_2, R.id.cb_right_switch_3, R.id.cb_right_switch_5}) {
            sh19.findViewById(id).performClick();
        }
        assertFalse(((CheckBox) sh19.findViewById(R.id.cb_all_switch)).isChecked());
        // Switch 4 stays checked after the other four and the all switch are cleared.
        assertTrue(((CheckBox) sh19.findViewById(R.id.cb_right_switch_4)).isChecked());
    }

    /** Opens the lamp's action screen on a stored command, confirms it and gives the uploaded parameters. */
    private JsonObject confirmUntouched(Class<? extends Activity> screen, String sign, String cmd) throws Exception {
        String lamp = "A0B1C2D3E4A2";
        // The given command is spliced into CMD; an empty cmd gives an empty array.
        SceneContentInfo entry = new Gson().fromJson("{\"DeviceKey\":\"" + lamp + "\",\"DeviceType\":\"HG-02\","
                + "\"Flag\":\"0\",\"CMD\":[" + cmd + "]}", SceneContentInfo.class);
        App.list_content = new ArrayList<>();
        App.list_content.add(entry);
        App.sceneContentInfo = entry;
        Activity aty = Robolectric.buildActivity(screen, sceneIntent(screen).putExtra("devicetype", "HG-02")
                .putExtra("deviceID", lamp).putExtra("deviceName", "Hall lamp").putExtra("flag", "0")
                .putExtra("select_sign", sign)).setup().get();
        // Confirms without touching any control.
        aty.findViewById(R.id.bt_sure).performClick();
        until(aty::isFinishing);
        // The uploaded Content starts with the lamp, since App.list_content held only its entry.
        JsonObject stored = storedContent().get(0).getAsJsonObject();
        assertEquals(lamp, stored.get("DeviceKey").getAsString());
        // The first command's parameters, which the callers compare with the stored colour or
        // temperature.
        return stored.getAsJsonArray("CMD").get(0).getAsJsonObject().getAsJsonObject("CommandParameters");
    }
}
