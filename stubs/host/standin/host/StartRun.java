package standin.host;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.DownloadManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.hardware.Camera;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.Spinner;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowDownloadManager;
import org.robolectric.shadows.ShadowInstrumentation;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowView;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

import standin.StandIns;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start's run under Robolectric: starts the stand-in servers, points the app's settings at
 * them, opens the launcher (or the activity of a first "start CLASS key=value..." step) and runs
 * the steps file, printing each screen after each step. Not a test: surefire runs only *Test.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartRun {
    /** An open activity, with the request code it was started for (-1: none). */
    private static class Screen {
        ActivityController<? extends Activity> controller;
        int requestCode;

        Activity activity() {
            return controller.get();
        }
    }

    private final List<Screen> stack = new ArrayList<>();
    private final Map<Class<?>, ServiceController<? extends Service>> services = new HashMap<>();
    private Application app;

    @Test
    public void run() throws Exception {
        app = RuntimeEnvironment.getApplication();
        StandIns standIns = HostSetup.startStandIns(app);
        HostSetup.bindServices(app);
        try {
            List<String> steps = Files.readAllLines(Paths.get(System.getProperty("start.steps")));
            for (String step : steps) {
                step = step.trim();
                if (step.isEmpty() || step.startsWith("#")) {
                    continue;
                }
                if (stack.isEmpty() && !step.startsWith("start ") && !step.startsWith("pref ")) {
                    open(launcherIntent(), -1);
                    settle(300);
                    print("(launcher)");
                }
                System.out.println("> " + step);
                run(step);
                registerAsAndroid();
                settle(300);
                print(step);
            }
        } finally {
            standIns.stop();
        }
    }

    /**
     * Android copies a receiver's filter when it is registered, and ignores a second registration
     * of the same receiver with an equal filter; Robolectric keeps the object and adds each one.
     */
    private void registerAsAndroid() {
        List<ShadowApplication.Wrapper> live = ReflectionHelpers.getField(
                shadowOf(ShadowInstrumentation.getInstrumentation()), "registeredReceivers");
        synchronized (live) {
            List<ShadowApplication.Wrapper> kept = new ArrayList<>();
            for (ShadowApplication.Wrapper w : live) {
                w.intentFilter = new IntentFilter(w.intentFilter);
                if (kept.stream().noneMatch(k -> k.broadcastReceiver == w.broadcastReceiver
                        && IntentFilter.filterEquals(k.intentFilter, w.intentFilter))) {
                    kept.add(w);
                }
            }
            live.retainAll(kept);
        }
    }

    private Intent launcherIntent() {
        return app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
    }

    private void run(String step) throws Exception {
        String[] p = step.split("\\s+");
        String rest = step.contains(" ") ? step.substring(step.indexOf(' ') + 1) : "";
        switch (p[0]) {
            case "start": {
                Intent intent = new Intent().setClassName(app, p[1]);
                for (int i = 2; i < p.length; i++) {
                    String[] kv = p[i].split("=", 2);
                    intent.putExtra(kv[0], kv.length > 1 ? kv[1] : "");
                }
                open(intent, -1);
                break;
            }
            case "click":
                view(p[1]).performClick();
                break;
            case "longclick":
                view(p[1]).performLongClick();
                break;
            case "type": {
                // "type dialog TEXT" types into the shown dialog's edit field (it may have no id).
                View target = p[1].equals("dialog") ? dialogs().get(0).getWindow().getDecorView() : view(p[1]);
                // A wrapper view (ClearEditText, PasswordEditText) types into its first text field.
                TextView tv = target instanceof TextView ? (TextView) target : firstTextField(target);
                String text = rest.substring(rest.indexOf(' ') + 1);
                tv.setText(rest.contains(" ") ? text : "");
                break;
            }
            case "check":
                view(p[1]).performClick();
                break;
            case "item":
            case "longitem":
                item(view(p[1]), Integer.parseInt(p[2]), p[0].equals("longitem"));
                break;
            case "menu":
                menu(p[1]);
                break;
            case "dialog":
                dialog(rest);
                break;
            case "touch":
                touch(view(p[1]), pct(p[2]), pct(p[3]));
                break;
            case "drag":
            case "swipe":
                drag(view(p[1]), pct(p[2]), pct(p[3]), pct(p[4]), pct(p[5]), p[0].equals("drag"));
                break;
            case "next":
                next();
                break;
            case "back":
                top().activity().onBackPressed();
                break;
            case "wait":
                settle(Long.parseLong(p[1]));
                break;
            case "pref":
                pref(p[1], p[2], p.length > 3 ? rest.substring(rest.indexOf(p[2]) + p[2].length() + 1) : "");
                break;
            case "push":
                Class.forName("com.igexin.sdk.PushManager").getMethod("deliver", Context.class, String.class)
                        .invoke(null, app, rest);
                break;
            case "camera":
                camera(rest);
                break;
            case "location":
                location(Double.parseDouble(p[1]), Double.parseDouble(p[2]));
                break;
            case "download":
                download(rest);
                break;
            case "shot":
                shot(rest);
                break;
            default:
                throw new IllegalArgumentException("unknown step: " + step);
        }
    }

    // ---- activities and services -------------------------------------------------------------

    private Screen top() {
        return stack.get(stack.size() - 1);
    }

    private void open(Intent intent, int requestCode) throws Exception {
        if (!stack.isEmpty()) {
            top().controller.pause().stop();
        }
        Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        Screen screen = new Screen();
        screen.requestCode = requestCode;
        stack.add(screen);
        screen.controller = Robolectric.buildActivity(cls, intent);
        screen.controller.setup();
    }

    private void next() throws Exception {
        ShadowActivity shadow = shadowOf(top().activity());
        ShadowActivity.IntentForResult forResult = shadow.getNextStartedActivityForResult();
        if (forResult != null && forResult.intent.getComponent() == null
                && PackageManager.ACTION_REQUEST_PERMISSIONS.equals(forResult.intent.getAction())) {
            // The system's permission dialog: the user allows, and the screen gets the answer.
            String[] perms = forResult.intent.getStringArrayExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES);
            shadowOf(app).grantPermissions(perms);
            // Every answer is 0, which is PackageManager.PERMISSION_GRANTED, so each requested
            // permission is always granted; on Android the user may deny it.
            top().activity().onRequestPermissionsResult(forResult.requestCode, perms, new int[perms.length]);
            return;
        }
        if (forResult != null) {
            open(forResult.intent, forResult.requestCode);
            return;
        }
        Intent intent = shadowOf(app).getNextStartedActivity();
        if (intent == null) {
            throw new IllegalStateException("the screen started no activity");
        }
        open(intent, -1);
    }

    /** Closes finished activities (handing results back), runs started services, idles the looper. */
    private void settle(long ms) throws Exception {
        long end = SystemClock.uptimeMillis() + ms;
        long realEnd = System.currentTimeMillis() + ms;
        do {
            shadowOf(Looper.getMainLooper()).idle();
            runServices();
            closeFinished();
            if (System.currentTimeMillis() < realEnd) {
                Thread.sleep(25);
                shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(25));
            }
        } while (System.currentTimeMillis() < realEnd);
    }

    private void closeFinished() throws Exception {
        while (!stack.isEmpty() && top().activity().isFinishing()) {
            Screen done = stack.remove(stack.size() - 1);
            ShadowActivity shadow = shadowOf(done.activity());
            done.controller.pause().stop().destroy();
            if (stack.isEmpty()) {
                // A screen that hands over (login to home, a refused token back to login) starts
                // the next one and finishes itself: that one opens in its place.
                Intent handedOver = shadowOf(app).getNextStartedActivity();
                if (handedOver != null) {
                    open(handedOver, -1);
                    continue;
                }
                System.out.println("(the last activity finished)");
                return;
            }
            Activity caller = top().activity();
            if (done.requestCode >= 0) {
                Method m = Activity.class.getDeclaredMethod("onActivityResult", int.class, int.class, Intent.class);
                m.setAccessible(true);
                m.invoke(caller, done.requestCode, shadow.getResultCode(), shadow.getResultIntent());
            }
            top().controller.restart().resume();
        }
    }

    private void runServices() {
        Intent intent;
        while ((intent = shadowOf(app).getNextStartedService()) != null) {
            try {
                Class<? extends Service> cls = Class.forName(intent.getComponent().getClassName())
                        .asSubclass(Service.class);
                ServiceController<? extends Service> sc = services.get(cls);
                if (sc == null) {
                    sc = Robolectric.buildService(cls, intent).create();
                    services.put(cls, sc);
                }
                // Every start passes flags 0 and startId 1. Android instead gives each new start
                // of a running service a higher start ID.
                sc.withIntent(intent).startCommand(0, 1);
            } catch (Exception e) {
                System.out.println("service " + intent.getComponent() + " failed: " + e);
            }
        }
        while ((intent = shadowOf(app).getNextStoppedService()) != null) {
            stopService(intent.getComponent().getClassName());
        }
        for (Map.Entry<Class<?>, ServiceController<? extends Service>> e : new ArrayList<>(services.entrySet())) {
            if (shadowOf(e.getValue().get()).isStoppedBySelf()) {
                stopService(e.getKey().getName());
            }
        }
    }

    private void stopService(String name) {
        for (Class<?> cls : new ArrayList<>(services.keySet())) {
            if (cls.getName().equals(name)) {
                services.remove(cls).destroy();
            }
        }
    }

    /**
     * The download manager's part for each download the app queued and that is not finished: FILE
     * is copied to its destination, the download marked successful and its completion sent.
     */
    private void download(String file) throws Exception {
        Map<Long, DownloadManager.Request> requests = ReflectionHelpers.getStaticField(ShadowDownloadManager.class, "requestMap");
        List<Intent> started = ReflectionHelpers.getField(shadowOf(ShadowInstrumentation.getInstrumentation()), "startedActivities");
        for (Map.Entry<Long, DownloadManager.Request> e : new ArrayList<>(requests.entrySet())) {
            ShadowDownloadManager.ShadowRequest request = shadowOf(e.getValue());
            if (request.getStatus() == DownloadManager.STATUS_SUCCESSFUL) {
                continue;
            }
            File destination = new File(request.getDestination().getPath());
            System.out.println("  download " + request.getUri() + " -> " + destination);
            destination.getParentFile().mkdirs();
            Files.copy(Paths.get(file), destination.toPath(), StandardCopyOption.REPLACE_EXISTING);
            request.setStatus(DownloadManager.STATUS_SUCCESSFUL);
            int before = started.size();
            app.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE)
                    .putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, (long) e.getKey()));
            settle(300);
            System.out.println("  file " + (destination.exists() ? "kept" : "deleted")
                    + ", started: " + started.subList(before, started.size()));
        }
    }

    // ---- views ----------------------------------------------------------------------------------

    private List<Dialog> dialogs() {
        List<Dialog> shown = new ArrayList<>();
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d.isShowing() && !shown.contains(d)) {
                shown.add(0, d);
            }
        }
        return shown;
    }

    private List<View> roots() {
        List<View> roots = new ArrayList<>();
        for (Dialog d : dialogs()) {
            roots.add(d.getWindow().getDecorView());
        }
        if (!stack.isEmpty()) {
            roots.add(top().activity().getWindow().getDecorView());
        }
        return roots;
    }

    private View view(String idName) {
        int id = app.getResources().getIdentifier(idName, "id", app.getPackageName());
        if (id == 0) {
            id = app.getResources().getIdentifier(idName, "id", "android");
        }
        View first = null;
        for (View root : roots()) {
            View v = shown(root, id);
            if (v != null) {
                return v;
            }
            first = first != null ? first : root.findViewById(id);
        }
        if (first != null) {
            return first;
        }
        throw new IllegalArgumentException("no view with id " + idName + " on screen");
    }

    /** The first shown view with this id (tabs may keep hidden copies of the same layout ids). */
    private static View shown(View v, int id) {
        return first(v, x -> x.getId() == id && x.isShown());
    }

    /** The first view, in drawing order from v itself, that matches. */
    private static View first(View v, Predicate<View> match) {
        if (match.test(v)) {
            return v;
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                View found = first(g.getChildAt(i), match);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private void item(View v, int position, boolean longPress) {
        if (v instanceof RecyclerView) {
            RecyclerView rv = (RecyclerView) v;
            rv.scrollToPosition(position);
            rv.measure(View.MeasureSpec.makeMeasureSpec(rv.getWidth(), View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(rv.getHeight(), View.MeasureSpec.EXACTLY));
            rv.layout(rv.getLeft(), rv.getTop(), rv.getRight(), rv.getBottom());
            View row = rv.findViewHolderForAdapterPosition(position).itemView;
            if (longPress) {
                // Held like a finger, so item touch listeners (gesture detectors) see it too.
                float x = row.getLeft() + row.getWidth() / 2f;
                float y = row.getTop() + row.getHeight() / 2f;
                long t = SystemClock.uptimeMillis();
                rv.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
                shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(ViewConfiguration.getLongPressTimeout() + 100));
                rv.dispatchTouchEvent(MotionEvent.obtain(t, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x, y, 0));
            } else {
                row.performClick();
            }
        } else if (v instanceof Spinner) {
            ((Spinner) v).setSelection(position);
        } else {
            AdapterView<?> av = (AdapterView<?>) v;
            // The row handed to the listeners is freshly built by the adapter with no convertView,
            // not the row view that is on screen as Android would pass.
            View row = av.getAdapter().getView(position, null, av);
            long id = av.getAdapter().getItemId(position);
            if (longPress) {
                av.getOnItemLongClickListener().onItemLongClick(av, row, position, id);
            } else {
                av.performItemClick(row, position, id);
            }
        }
    }

    private void menu(String idName) {
        int id = app.getResources().getIdentifier(idName, "id", app.getPackageName());
        Activity activity = top().activity();
        Toolbar toolbar = find(activity.getWindow().getDecorView(), Toolbar.class);
        if (toolbar != null && toolbar.getMenu().findItem(id) != null) {
            toolbar.getMenu().performIdentifierAction(id, 0);
        } else {
            shadowOf(activity).clickMenuItem(id);
        }
    }

    private void dialog(String text) {
        for (Dialog d : dialogs()) {
            View v = withText(d.getWindow().getDecorView(), text);
            if (v == null) {
                continue;
            }
            View child = v;
            for (View parent = parentOf(v); parent != null; child = parent, parent = parentOf(parent)) {
                if (parent instanceof AdapterView) {
                    AdapterView<?> av = (AdapterView<?>) parent;
                    int position = av.getPositionForView(child);
                    av.performItemClick(child, position, av.getAdapter().getItemId(position));
                    return;
                }
            }
            while (!v.isClickable() && parentOf(v) != null) {
                v = parentOf(v);
            }
            v.performClick();
            return;
        }
        throw new IllegalArgumentException("no dialog shows " + text);
    }

    private static View parentOf(View v) {
        return v.getParent() instanceof View ? (View) v.getParent() : null;
    }

    private static View withText(View v, String text) {
        return first(v, x -> x instanceof TextView && x.isShown() && text.contentEquals(((TextView) x).getText()));
    }

    private static <T> T find(View v, Class<T> type) {
        return type.cast(first(v, type::isInstance));
    }

    private static float pct(String s) {
        return Float.parseFloat(s.replace("%", "")) / 100f;
    }

    private void touch(View v, float fx, float fy) {
        float x = v.getWidth() * fx;
        float y = v.getHeight() * fy;
        long t = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, x, y, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, x, y, 0));
    }

    /**
     * A finger pressed at the first point (held for the long-press time when asked), moved in steps
     * to the second and lifted. The screen then draws its frames for a moment, so view animations
     * started by the gesture end as on a phone, with the view's own end callback, which Robolectric
     * alone does not call (a pulled list's refresh spinner then starts the refresh).
     */
    private void drag(View v, float fx1, float fy1, float fx2, float fy2, boolean hold) throws Exception {
        float x1 = v.getWidth() * fx1;
        float y1 = v.getHeight() * fy1;
        float x2 = v.getWidth() * fx2;
        float y2 = v.getHeight() * fy2;
        ShadowView.setUseRealViewAnimations(true);
        try {
            long t = SystemClock.uptimeMillis();
            v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x1, y1, 0));
            if (hold) {
                shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(ViewConfiguration.getLongPressTimeout() + 100));
            }
            for (int i = 1; i <= 10; i++) {
                shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(20));
                v.dispatchTouchEvent(MotionEvent.obtain(t, SystemClock.uptimeMillis(), MotionEvent.ACTION_MOVE,
                        x1 + (x2 - x1) * i / 10, y1 + (y2 - y1) * i / 10, 0));
            }
            v.dispatchTouchEvent(MotionEvent.obtain(t, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x2, y2, 0));
            View root = v.getRootView();
            Canvas frame = new Canvas(Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888));
            Method drawingTime = ShadowView.class.getDeclaredMethod("setDrawingTime", long.class);
            drawingTime.setAccessible(true);
            for (int i = 0; i < 25; i++) {
                shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(20));
                drawingTime.invoke(shadowOf(root), SystemClock.uptimeMillis());
                root.draw(frame);
            }
        } finally {
            ShadowView.setUseRealViewAnimations(false);
        }
    }

    // ---- phone state ------------------------------------------------------------------------------

    private void pref(String file, String key, String value) {
        SharedPreferences.Editor editor = app.getSharedPreferences(file, Context.MODE_PRIVATE).edit();
        if (value.startsWith("int:")) {
            editor.putInt(key, Integer.parseInt(value.substring(4)));
        } else if (value.startsWith("bool:")) {
            editor.putBoolean(key, Boolean.parseBoolean(value.substring(5)));
        } else {
            editor.putString(key, value);
        }
        editor.commit();
    }

    private void location(double lat, double lon) {
        LocationManager lm = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        for (String provider : new String[]{LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER}) {
            Location location = new Location(provider);
            location.setLatitude(lat);
            location.setLongitude(lon);
            location.setTime(System.currentTimeMillis());
            shadowOf(lm).setLastKnownLocation(provider, location);
            // Both GPS and network get the same fix, both as the last known location and as a live
            // update; a phone's providers report separately.
            shadowOf(lm).simulateLocation(location);
        }
    }

    /** Hands an image, as NV21 luminance, to the preview callback of the camera the screen holds. */
    private void camera(String file) throws Exception {
        Bitmap bmp = BitmapFactory.decodeFile(file);
        int w = bmp.getWidth();
        int h = bmp.getHeight();
        byte[] nv21 = new byte[w * h * 3 / 2];
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                int c = bmp.getPixel(x, y);
                nv21[y * w + x] = (byte) ((Color.red(c) * 299 + Color.green(c) * 587 + Color.blue(c) * 114) / 1000);
            }
        }
        Camera camera = cameraOf(top().activity(), 0);
        if (camera == null) {
            throw new IllegalStateException("the screen holds no open camera");
        }
        Camera.Parameters params = camera.getParameters();
        params.setPreviewSize(w, h);
        camera.setParameters(params);
        // Only the luminance plane is filled; the chroma bytes stay 0, unlike a real camera frame.
        shadowOf(camera).invokePreviewCallback(nv21);
    }

    private static Camera cameraOf(Object o, int depth) throws IllegalAccessException {
        if (o == null || depth > 2) {
            return null;
        }
        for (Class<?> c = o.getClass(); c != null && !c.getName().startsWith("android."); c = c.getSuperclass()) {
            for (Field f : c.getDeclaredFields()) {
                if (f.getType().isPrimitive() || java.lang.reflect.Modifier.isStatic(f.getModifiers())) {
                    continue;
                }
                f.setAccessible(true);
                Object value = f.get(o);
                Camera found = value instanceof Camera ? (Camera) value : cameraOf(value, depth + 1);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private void shot(String file) throws Exception {
        View decor = top().activity().getWindow().getDecorView();
        Bitmap bmp = Bitmap.createBitmap(Math.max(decor.getWidth(), 1), Math.max(decor.getHeight(), 1),
                Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bmp);
        decor.draw(canvas);
        for (Dialog d : dialogs()) {
            View dv = d.getWindow().getDecorView();
            canvas.drawColor(0x66000000);
            canvas.save();
            canvas.translate((bmp.getWidth() - dv.getWidth()) / 2f, (bmp.getHeight() - dv.getHeight()) / 2f);
            dv.draw(canvas);
            canvas.restore();
        }
        try (FileOutputStream out = new FileOutputStream(file)) {
            bmp.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("  (screenshot " + file + ")");
    }

    // ---- output -------------------------------------------------------------------------------------

    private void print(String after) {
        if (stack.isEmpty()) {
            return;
        }
        System.out.println("== " + top().activity().getClass().getSimpleName());
        printTexts(top().activity().getWindow().getDecorView());
        CharSequence toast = ShadowToast.getTextOfLatestToast();
        if (toast != null) {
            System.out.println("  toast: " + toast);
        }
        for (Dialog d : dialogs()) {
            System.out.println("  dialog " + d.getClass().getSimpleName() + ":");
            printTexts(d.getWindow().getDecorView());
        }
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        for (Notification n : shadowOf(nm).getAllNotifications()) {
            System.out.println("  notification: " + n.extras.getCharSequence(Notification.EXTRA_TITLE)
                    + " | " + n.extras.getCharSequence(Notification.EXTRA_TEXT));
        }
    }

    private static TextView firstTextField(View v) {
        return (TextView) first(v, x -> x instanceof android.widget.EditText);
    }

    private void printTexts(View v) {
        if (!v.isShown()) {
            return;
        }
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
            String state = v instanceof CompoundButton ? (((CompoundButton) v).isChecked() ? " [x]" : " [ ]") : "";
            System.out.println("    " + idName(v) + ": " + ((TextView) v).getText().toString().replace("\n", " / ") + state);
        } else if (v instanceof CompoundButton) {
            System.out.println("    " + idName(v) + ": " + (((CompoundButton) v).isChecked() ? "[x]" : "[ ]"));
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                printTexts(g.getChildAt(i));
            }
        }
    }

    private String idName(View v) {
        if (v.getId() == View.NO_ID) {
            return "-";
        }
        try {
            return app.getResources().getResourceEntryName(v.getId());
        } catch (Exception e) {
            return String.valueOf(v.getId());
        }
    }
}
