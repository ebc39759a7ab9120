package com.pritarel.labelgo.host;

import android.app.Activity;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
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
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

/**
 * Stand-in for the Android host: starts the app as Android would (the Application from the manifest, then the
 * manifest's launcher activity, or the activity given with its extras as `am start` does), then runs the services
 * and activities the app starts, taps views given by id name, prints the screen (ids and texts of the visible
 * views) and saves it as a PNG under target/; what the stand-in printer received goes to target/printer-rows.png.
 *
 * Run (README): mvn -q test -Dtest=Launcher -Dsurefire.failIfNoSpecifiedTests=false
 *   -Dlaunch.activity=com.pritarel.labelgo.ui.main.WebViewActivity  (optional; default: the launcher activity)
 *   -Dlaunch.extras=key=value,key2=value2                             (optional string extras; int: key=i:5)
 *   -Dlaunch.taps=view_id_name,other_id                               (optional, tapped in order)
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class Launcher {

    private final List<Service> services = new ArrayList<>();

    @Test
    public void launch() throws Exception {
        HostSettings.apply();
        Intent intent = firstIntent();
        Activity activity = start(intent);
        String taps = System.getProperty("launch.taps", "");
        for (String tap : taps.split(",")) {
            if (tap.trim().isEmpty()) {
                continue;
            }
            activity = settle(activity);
            View view = find(activity, tap.trim());
            System.out.println("== tap " + tap.trim() + (view == null ? " (not on screen)" : ""));
            if (view != null) {
                view.performClick();
            }
        }
        activity = settle(activity);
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

    /** Runs what is due on the main thread, the services and the next activity the app started, until it rests. */
    private Activity settle(Activity activity) throws Exception {
        for (int round = 0; round < 20; round++) {
            // a second of app time, paced in real time: the printer answers from its own thread
            for (int step = 0; step < 50; step++) {
                Thread.sleep(20);
                shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(20));
            }
            startServices();
            ShadowActivity shadow = shadowOf(activity);
            Intent next = shadow.getNextStartedActivity();
            if (next == null || next.getComponent() == null) {
                if (!activity.isFinishing()) {
                    return activity;
                }
                continue;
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
            services.add(Robolectric.buildService(type, service).create().startCommand(0, services.size() + 1).get());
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
