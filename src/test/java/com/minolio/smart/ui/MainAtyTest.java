/*
 * Tests the home screen of a logged-in user and the permission checks around it. setUp logs in,
 * builds MainAty and waits until the scene grid holds four scenes that all have ids, so each test
 * starts from the same four scenes. The tests then work through the category list, the scene grid,
 * the drawer views, the options menu and the dialog fragments. They check the intents, services,
 * toasts and server data that result. Permission answers are given by calling
 * onRequestPermissionsResult by hand, after a grant through the application's shadow when the
 * answer is a grant.
 */
package com.minolio.smart.ui;

import android.Manifest;
import android.app.Activity;
import android.app.DialogFragment;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.minolio.smart.bean.resp.SceneListRespBean;
import com.minolio.smart.R;
import com.minolio.smart.TestApp;
import com.minolio.smart.db.LoginResultDao;
import com.minolio.smart.product.scene.MySceneActivity;
import com.minolio.smart.product.valves.ui.ValveDeviceListAty;
import com.minolio.smart.service.DownloadApkService;
import com.minolio.smart.util.UserUtil;
import com.minolio.smart.zxing.CaptureActivity;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import static com.minolio.smart.ui.ShellRule.app;
import static com.minolio.smart.ui.ShellRule.nextStarted;
import static com.minolio.smart.ui.ShellRule.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Job 4 (home: categories, scenes, drawer, menu) and job 10 (permissions).
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = TestApp.class, sdk = 35)
public class MainAtyTest {
    @Rule
    public ShellRule shell = new ShellRule();
    /**
     * The controller is kept so that setUp can pause and resume the same activity.
     */
    private ActivityController<MainAty> controller;
    private MainAty a;

    @Before
    public void setUp() throws Exception {
        shell.logIn();
        controller = Robolectric.buildActivity(MainAty.class).setup();
        a = controller.get();
        // The four default scenes are seeded one by one; a resume reloads them with their ids.
        waitUntil(() -> grid().getCount() == 4);
        controller.pause().resume();
        waitUntil(() -> grid().getCount() == 4
                && !((SceneListRespBean) grid().getItemAtPosition(3)).getId().isEmpty());
    }

    /**
     * Looked up on each call rather than cached, so it reflects the activity's current view.
     */
    private GridView grid() {
        return (GridView) a.findViewById(R.id.gridView);
    }

    private static String dialogText(int id) {
        // Null when the latest dialog has no view with that id.
        TextView tv = (TextView) ShadowDialog.getLatestDialog().findViewById(id);
        return tv == null ? null : tv.getText().toString();
    }

    @Test
    public void categoriesOpenTheirDeviceList() throws Exception {
        RecyclerView recycler = (RecyclerView) a.findViewById(R.id.recycler);
        // Six categories. The RecyclerView is measured and laid out by hand at 1080 by 1920
        // because view holders exist only for laid-out positions, and position 4 here opens the
        // valve list.
        assertEquals(6, recycler.getAdapter().getItemCount());
        recycler.measure(0, 0);
        recycler.layout(0, 0, 1080, 1920);
        recycler.findViewHolderForAdapterPosition(4).itemView.findViewById(R.id.cardview).performClick();
        Intent list = nextStarted();
        assertEquals(ValveDeviceListAty.class.getName(), list.getComponent().getClassName());
        // The extras carry the category key "valve" as bigType and its localized name as
        // bigTypeName.
        assertEquals("valve", list.getStringExtra("bigType"));
        assertEquals(a.getString(R.string.valve), list.getStringExtra("bigTypeName"));
    }

    @Test
    public void aTapRunsTheSceneAndALongPressRenamesIt() throws Exception {
        // Position 0 is the at_home scene; the server's run log gets exactly one entry, with that
        // name.
        grid().performItemClick(null, 0, 0);
        waitUntil(() -> shell.standIns.api.scenes.runs.size() == 1);
        assertEquals(a.getString(R.string.at_home), shell.standIns.api.scenes.runs.get(0).get("Name").getAsString());
        waitUntil(() -> a.getString(R.string.success).equals(ShadowToast.getTextOfLatestToast()));

        // The long-click listener is called directly on position 1; the new name "Away" must reach
        // the server's scene list and then the grid item.
        grid().getOnItemLongClickListener().onItemLongClick(grid(), null, 1, 1);
        ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.et_scene_name)).setText("Away");
        ShadowDialog.getLatestDialog().findViewById(R.id.bt_scene_sure).performClick();
        waitUntil(() -> "Away".equals(shell.standIns.api.scenes.scenes("demo").get(1).get("Name").getAsString()));
        waitUntil(() -> "Away".equals(((SceneListRespBean) grid().getItemAtPosition(1)).getName()));
    }

    @Test
    public void bindEmailSendsTheCodeAndBinds() throws Exception {
        // The server user's email is cleared first, so the bind flow starts with no email on
        // record.
        shell.standIns.api.user("demo").email = null;
        a.findViewById(R.id.tv_bind).performClick();
        waitUntil(() -> a.getFragmentManager().findFragmentByTag("bindFgt") != null);
        View v = ((DialogFragment) a.getFragmentManager().findFragmentByTag("bindFgt")).getView();
        ((EditText) v.findViewById(R.id.et_bind_email)).setText("me@example.com");
        v.findViewById(R.id.btn_bind_code).performClick();
        // The code is taken from what the server recorded for that address, so the test never has
        // to know it ahead of time.
        waitUntil(() -> shell.standIns.api.lastEmailCode("me@example.com") != null);

        ((EditText) v.findViewById(R.id.et_bind_code)).setText(shell.standIns.api.lastEmailCode("me@example.com"));
        ((EditText) v.findViewById(R.id.et_bind_pwd)).setText("demo123");
        v.findViewById(R.id.btn_bind_email).performClick();
        // The bound email reaches the server first, then the stored login, then the drawer's
        // tv_user_email view.
        waitUntil(() -> "me@example.com".equals(shell.standIns.api.user("demo").email));
        waitUntil(() -> "me@example.com".equals(LoginResultDao.getLoginResultByUserName("demo").email));
        assertEquals("me@example.com", ((TextView) a.findViewById(R.id.tv_user_email)).getText().toString());
    }

    @Test
    public void aNewerVersionIsDownloadedOnceStorageIsGranted() throws Exception {
        // With a newer version on the server, the about entry opens the version dialog showing
        // "V2.0".
        shell.standIns.api.setAppVersion("2", "2.0");
        a.findViewById(R.id.tv_about_us).performClick();
        waitUntil(() -> a.getFragmentManager().findFragmentByTag("versionDialogFgt") != null);
        View v = ((DialogFragment) a.getFragmentManager().findFragmentByTag("versionDialogFgt")).getView();
        assertEquals(a.getString(R.string.tv_find_new_version, "V2.0"), ((TextView) v.findViewById(R.id.tv_new_version)).getText().toString());
        v.findViewById(R.id.btn_positive).performClick();

        // Storage is asked for first (request 1); the download starts only once it is granted.
        assertEquals(1, shadowOf(a).getLastRequestedPermission().requestCode);
        shadowOf(app()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        a.onRequestPermissionsResult(1, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                new int[]{PackageManager.PERMISSION_GRANTED});
        // Other services may have started earlier; the loop skips intents until it reaches
        // DownloadApkService, and if none is found the null service fails the assert.
        Intent service = shadowOf(app()).getNextStartedService();
        while (service != null && !service.getComponent().getClassName().equals(DownloadApkService.class.getName())) {
            service = shadowOf(app()).getNextStartedService();
        }
        assertEquals(DownloadApkService.class.getName(), service.getComponent().getClassName());

        // The service is started by hand; its start command queues a DownloadManager request,
        // whose URI and destination path are checked.
        Robolectric.buildService(DownloadApkService.class, service).create().startCommand(0, 1);
        DownloadManager.Request request = shadowOf((DownloadManager) app().getSystemService(Context.DOWNLOAD_SERVICE)).getRequest(0);
        assertEquals("http://www.download-host.example/app/download/Amahome.apk", shadowOf(request).getUri().toString());
        assertTrue(shadowOf(request).getDestination().getPath().endsWith("Download/ssg/AmaHome.apk"));
    }

    @Test
    public void scanOpensTheScannerOnlyWhenTheCameraIsGranted() throws Exception {
        a.onOptionsItemSelected(new RoboMenuItem(R.id.menu_scan));
        // The scan item asks for the camera with request code 2, and the shadow also records that
        // request as an activity started for result. That entry is taken off next, so the null
        // check below sees only what follows a denial.
        assertEquals(2, shadowOf(a).getLastRequestedPermission().requestCode);
        shadowOf(a).getNextStartedActivityForResult(); // the permission request itself
        a.onRequestPermissionsResult(2, new String[]{Manifest.permission.CAMERA}, new int[]{PackageManager.PERMISSION_DENIED});
        // A denial starts nothing.
        assertNull(shadowOf(a).getNextStartedActivityForResult());

        shadowOf(app()).grantPermissions(Manifest.permission.CAMERA);
        a.onRequestPermissionsResult(2, new String[]{Manifest.permission.CAMERA}, new int[]{PackageManager.PERMISSION_GRANTED});
        org.robolectric.shadows.ShadowActivity.IntentForResult scan = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(CaptureActivity.class.getName(), scan.intent.getComponent().getClassName());
        // After a grant, CaptureActivity is started for result with request code 260.
        assertEquals(260, scan.requestCode);

        // Its text goes on to SmartConfigAty as a scanned device.
        shadowOf(a).receiveResult(scan.intent, Activity.RESULT_OK, new Intent().putExtra("data", "AABBCCDDEEFF,SH-03,0"));
        // The scanner's "data" extra is passed on unchanged as scanResult, with configSign "3".
        Intent config = shadowOf(a).getNextStartedActivity();
        assertEquals(SmartConfigAty.class.getName(), config.getComponent().getClassName());
        assertEquals("3", config.getStringExtra("configSign"));
        assertEquals("AABBCCDDEEFF,SH-03,0", config.getStringExtra("scanResult"));
    }

    @Test
    public void menuOpensMyScenesAndAddDevice() throws Exception {
        a.onOptionsItemSelected(new RoboMenuItem(R.id.my_scene));
        assertEquals(MySceneActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        // Opening my scenes leaves App.sceneList with the four scenes loaded in setUp.
        assertEquals(4, com.minolio.smart.App.sceneList.size());
        a.onOptionsItemSelected(new RoboMenuItem(R.id.menu_add));
        assertEquals(ChooseDeviceTypeActivityPlus.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void logoutForgetsTheUserAndOpensLogin() throws Exception {
        a.findViewById(R.id.btn_quit).performClick();
        List<Intent> started = new java.util.ArrayList<>();
        Intent i;
        // Drains every activity started on the application; only the last one is checked to be
        // LoginAty.
        while ((i = shadowOf(app()).getNextStartedActivity()) != null) {
            started.add(i);
        }
        assertEquals(LoginAty.class.getName(), started.get(started.size() - 1).getComponent().getClassName());
        assertNull(UserUtil.getCurrentUser(app()));
        assertTrue(a.isFinishing());
    }

    @Test
    public void aNewSceneIsRefusedATakenNameButMayTakeTheOldNameOfARenamedOne() throws Exception {
        // Naming a new scene after the existing sleep scene is refused with a name_existed toast,
        // and cancel closes the dialog.
        a.onOptionsItemSelected(new RoboMenuItem(R.id.scene_add));
        ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.et_scene_name)).setText(a.getString(R.string.sleep));
        ShadowDialog.getLatestDialog().findViewById(R.id.bt_scene_sure).performClick();
        assertEquals(a.getString(R.string.name_existed), ShadowToast.getTextOfLatestToast());
        ShadowDialog.getLatestDialog().findViewById(R.id.bt_scene_cancel).performClick();

        // Renaming "Go out" frees its name for a new scene.
        grid().getOnItemLongClickListener().onItemLongClick(grid(), null, 1, 1);
        ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.et_scene_name)).setText("Away");
        ShadowDialog.getLatestDialog().findViewById(R.id.bt_scene_sure).performClick();
        // The test waits for the rename to show in the grid before adding the new scene.
        waitUntil(() -> "Away".equals(((SceneListRespBean) grid().getItemAtPosition(1)).getName()));
        a.onOptionsItemSelected(new RoboMenuItem(R.id.scene_add));
        ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.et_scene_name)).setText(a.getString(R.string.go_out));
        ShadowDialog.getLatestDialog().findViewById(R.id.bt_scene_sure).performClick();
        // The server then holds five scenes, and the new one, at index 4, carries the freed go_out
        // name.
        waitUntil(() -> shell.standIns.api.scenes.scenes("demo").size() == 5);
        assertEquals(a.getString(R.string.go_out), shell.standIns.api.scenes.scenes("demo").get(4).get("Name").getAsString());
    }
}
