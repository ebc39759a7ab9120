package com.pritarel.labelgo.host;

import android.app.Activity;
import android.app.Dialog;
import android.app.Service;
import android.content.ComponentName;
import android.content.ContentValues;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManagerGlobal;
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
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.net.URLConnection;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import static org.robolectric.Shadows.shadowOf;

/**
 * Stand-in for the Android host: starts the app as Android would (the Application from the manifest, then the
 * manifest's launcher activity, or the activity given with its extras as `am start` does), then runs the services
 * and activities the app starts, taps views given by id name (or types text into them), prints the toasts and dialogs,
 * what went to other apps and the screen (ids and texts of the visible views) and saves it as a PNG under target/;
 * what the stand-in printer received goes to target/printer-rows.png.
 *
 * Run (README): mvn -q test -Dtest=Launcher -Dsurefire.failIfNoSpecifiedTests=false
 *   -Dlaunch.activity=com.pritarel.labelgo.ui.main.WebViewActivity  (optional; default: the launcher activity)
 *   -Dlaunch.extras=key=value,key2=value2                             (optional string extras; int: key=i:5)
 *   -Dlaunch.taps=view_id_name,other_id,edit_id=text                  (optional, tapped or typed in order)
 *   -Dhost.media=DIR                    (optional: pictures and documents in the phone's storage and media index)
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class Launcher {

    /** The running service of each class, as Android keeps one. */
    private final Map<String, ServiceController<? extends Service>> services = new HashMap<>();
    private int startId;
    /** The activities under the one on screen. */
    private final Deque<Activity> below = new ArrayDeque<>();
    private int toasts;
    private int shownDialogs;

    @Test
    public void launch() throws Exception {
        HostSettings.apply();
        addMedia();
        Intent intent = firstIntent();
        Activity activity = start(intent);
        String taps = System.getProperty("launch.taps", "");
        for (String tap : taps.split(",")) {
            if (tap.trim().isEmpty()) {
                continue;
            }
            activity = settle(activity);
            // id=text types the text into the view, as the keyboard does; id alone taps it
            String[] idText = tap.trim().split("=", 2);
            View view = find(activity, idText[0]);
            // a view not on screen yet is waited for, 10 s at most (a scan result, a screen still loading)
            for (int wait = 0; view == null && wait < 10; wait++) {
                activity = settle(activity);
                view = find(activity, idText[0]);
            }
            System.out.println("== " + (idText.length > 1 ? "type " : "tap ") + tap.trim()
                    + (view == null ? " (not on screen)" : ""));
            if (view != null && idText.length > 1) {
                ((TextView) view).setText(idText[1]);
            } else if (view != null) {
                // a touch goes to the first view that takes clicks, the view or one around it
                while (!view.isClickable() && view.getParent() instanceof View) {
                    view = (View) view.getParent();
                }
                view.performClick();
            }
        }
        // the last tap's work on the app's pool threads gets a few seconds before the screen is printed
        for (int i = 0; i < 3; i++) {
            activity = settle(activity);
        }
        printScreen(activity);
        saveScreen(activity, new File("target/launcher-screen.png"));
        if (HostSettings.printer.rowCount() > 0) {
            HostSettings.printer.writePng(new File("target/printer-rows.png"));
            System.out.println("== printed " + HostSettings.printer.rowCount() + " rows: target/printer-rows.png");
        }
    }

    private Intent firstIntent() {
        String name = System.getProperty("launch.activity", "");
        Intent intent;
        if (name.isEmpty()) {
            Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                    .setPackage(RuntimeEnvironment.getApplication().getPackageName());
            List<ResolveInfo> found = RuntimeEnvironment.getApplication().getPackageManager()
                    .queryIntentActivities(main, 0);
            intent = main.setComponent(new ComponentName(found.get(0).activityInfo.packageName,
                    found.get(0).activityInfo.name));
        } else {
            intent = new Intent().setClassName(RuntimeEnvironment.getApplication(), name);
        }
        for (String pair : System.getProperty("launch.extras", "").split(",")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                String value = pair.substring(eq + 1);
                if (value.startsWith("i:")) {
                    intent.putExtra(pair.substring(0, eq), Integer.parseInt(value.substring(2)));
                } else if (value.equals("true") || value.equals("false")) {
                    intent.putExtra(pair.substring(0, eq), Boolean.parseBoolean(value));
                } else {
                    intent.putExtra(pair.substring(0, eq), value);
                }
            }
        }
        return intent;
    }

    @SuppressWarnings("unchecked")
    private Activity start(Intent intent) throws ClassNotFoundException {
        Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        System.out.println("== start " + type.getName());
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, intent);
        controller.setup();
        return controller.get();
    }

    /**
     * Runs what is due on the main thread, the services and the next activity the app started, until it rests; an
     * activity that finished gives the screen back to the one below it. Prints the toasts and dialogs as they show and
     * what went to other apps.
     */
    private Activity settle(Activity activity) throws Exception {
        for (int round = 0; round < 20; round++) {
            // a second of app time, paced in real time: the printer answers from its own thread
            for (int step = 0; step < 50; step++) {
                Thread.sleep(20);
                shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(20));
                printShown();
            }
            startServices();
            ShadowActivity shadow = shadowOf(activity);
            Intent next = shadow.getNextStartedActivity();
            if (next != null && next.getComponent() == null) {
                Intent inner = next.getParcelableExtra(Intent.EXTRA_INTENT);
                System.out.println("== to another app: " + next + " " + next.getExtras()
                        + (inner == null ? "" : " " + inner.getExtras()));
            }
            if (next == null || next.getComponent() == null) {
                if (!activity.isFinishing()) {
                    return activity;
                }
                if (!below.isEmpty()) {
                    activity = below.pop();
                    System.out.println("== back to " + activity.getClass().getName());
                }
                continue;
            }
            if (!activity.isFinishing()) {
                below.push(activity);
            }
            activity = start(next);
        }
        return activity;
    }

    @SuppressWarnings("unchecked")
    private void startServices() throws ClassNotFoundException {
        Intent service;
        while ((service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
            Class<? extends Service> type = (Class<? extends Service>) Class.forName(service.getComponent().getClassName());
            System.out.println("== service " + type.getName());
            ServiceController<? extends Service> running = services.get(type.getName());
            if (running == null) {
                running = Robolectric.buildService(type, service).create();
                services.put(type.getName(), running);
            }
            running.withIntent(service).startCommand(0, ++startId);
        }
    }

    /**
     * As a phone's media scanner: the files of -Dhost.media copied into shared storage (pictures to DCIM/Camera,
     * the others to Download) and entered in the media index.
     */
    private static void addMedia() throws Exception {
        File[] files = new File(System.getProperty("host.media", "")).listFiles();
        for (File file : files == null ? new File[0] : files) {
            String name = file.getName();
            String type = URLConnection.guessContentTypeFromName(name);
            if (!file.isFile() || type == null) {
                continue;
            }
            File copy = new File(Environment.getExternalStoragePublicDirectory(type.startsWith("image/")
                    ? Environment.DIRECTORY_DCIM + "/Camera" : Environment.DIRECTORY_DOWNLOADS), name);
            copy.getParentFile().mkdirs();
            Files.copy(file.toPath(), copy.toPath(), StandardCopyOption.REPLACE_EXISTING);
            ContentValues values = new ContentValues();
            values.put(MediaStore.MediaColumns.DATA, copy.getAbsolutePath());
            values.put(MediaStore.MediaColumns.DISPLAY_NAME, name);
            values.put(MediaStore.MediaColumns.TITLE, name.substring(0, name.lastIndexOf('.')));
            values.put(MediaStore.MediaColumns.MIME_TYPE, type);
            values.put(MediaStore.MediaColumns.DATE_ADDED, file.lastModified() / 1000);
            values.put(MediaStore.MediaColumns.DATE_MODIFIED, file.lastModified() / 1000);
            values.put(MediaStore.MediaColumns.SIZE, file.length());
            RuntimeEnvironment.getApplication().getContentResolver().insert(MediaStore.Files.getContentUri("external"), values);
            System.out.println("== media " + copy);
        }
    }

    /** Prints the toasts and dialogs shown since the last look: the app's toasts are dialogs gone within a second. */
    private void printShown() {
        List<Dialog> dialogs = ShadowDialog.getShownDialogs();
        for (; shownDialogs < dialogs.size(); shownDialogs++) {
            System.out.println("== dialog");
            print(dialogs.get(shownDialogs).getWindow().getDecorView(), "  ");
        }
        if (ShadowToast.shownToastCount() > toasts) {
            toasts = ShadowToast.shownToastCount();
            System.out.println("== toast \"" + ShadowToast.getTextOfLatestToast() + "\"");
        }
    }

    /** The activity's windows on screen, topmost first: its dialogs and popups, then the activity. */
    private static List<View> windows(Activity activity) {
        List<View> views = new ArrayList<>();
        for (View view : ReflectionHelpers.<List<View>>getField(WindowManagerGlobal.getInstance(), "mViews")) {
            Context context = view.getContext();
            while (context instanceof ContextWrapper && !(context instanceof Activity)) {
                context = ((ContextWrapper) context).getBaseContext();
            }
            if (context == activity && view != activity.getWindow().getDecorView()) {
                views.add(0, view);
            }
        }
        views.add(activity.getWindow().getDecorView());
        return views;
    }

    private static View find(Activity activity, String idName) {
        int id = activity.getResources().getIdentifier(idName, "id", activity.getPackageName());
        for (View window : windows(activity)) {
            View view = id == 0 ? null : window.findViewById(id);
            if (view != null && view.isShown()) {
                return view;
            }
        }
        return null;
    }

    private static void printScreen(Activity activity) {
        System.out.println("== screen " + activity.getClass().getName());
        for (View window : windows(activity)) {
            print(window, "");
        }
    }

    private static void print(View view, String indent) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        String id = "";
        if (view.getId() != View.NO_ID) {
            try {
                id = view.getResources().getResourceEntryName(view.getId());
            } catch (RuntimeException ignored) {
                id = "#" + view.getId();
            }
        }
        String text = view instanceof TextView ? ((TextView) view).getText().toString() : "";
        if (!id.isEmpty() || !text.isEmpty()) {
            System.out.println(indent + view.getClass().getSimpleName() + (id.isEmpty() ? "" : " @" + id)
                    + (text.isEmpty() ? "" : " \"" + text + "\""));
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                print(group.getChildAt(i), indent + "  ");
            }
        }
    }

    private static void saveScreen(Activity activity, File file) throws Exception {
        View decor = activity.getWindow().getDecorView();
        int width = Math.max(1, decor.getWidth());
        int height = Math.max(1, decor.getHeight());
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        decor.jumpDrawablesToCurrentState();
        decor.draw(new Canvas(bitmap));
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("== saved " + file.getAbsolutePath());
    }
}
