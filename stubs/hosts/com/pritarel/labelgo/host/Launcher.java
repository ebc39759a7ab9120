/*
 * Drives the app as Android's activity manager would, but in fixed steps. The main looper advances
 * in 20 ms slices, each with a real 20 ms sleep, and new activities, services and results are only
 * handled between seconds of such idling. A screen counts as settled only when a whole second
 * passes with no new start and no finishing. Unlike on a phone, no other app ever opens: every
 * outside request is printed and, if it wants a result, answered at once.
 */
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
import android.net.Uri;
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
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.net.URLConnection;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.time.Duration;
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
 * and activities the app starts (pausing and stopping the one below; one that finishes is destroyed and hands its
 * result back to the one below, which restarts and resumes), taps views given by id name (or focuses and types text
 * into them), answers the picks it makes of other apps (the phone's gallery), prints the toasts and dialogs, what went
 * to other apps and the screen (ids and texts of the visible views) and saves it as a PNG under target/, once the
 * stand-in printer has received nothing for a few seconds; what it received goes to target/printer-rows.png.
 *
 * Run (README): mvn -q test -Dtest=Launcher -Dsurefire.failIfNoSpecifiedTests=false
 *   -Dlaunch.activity=com.pritarel.labelgo.ui.main.WebViewActivity  (optional; default: the launcher activity)
 *   -Dlaunch.extras=key=value,key2=value2                             (optional string extras; int: key=i:5)
 *   -Dlaunch.taps=view_id_name,other_id,edit_id=text                  (optional, tapped or typed in order)
 *   -Dhost.media=DIR                    (optional: pictures and documents in the phone's storage and media index)
 *   -Dlaunch.pick=NAME                  (optional: the -Dhost.media file the gallery answers a picture pick with;
 *                                        none: the pick is cancelled)
 *   -Dhost.printer=NAME                 (optional: the name the stand-in printer advertises; default 9512#P)
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class Launcher {

    /** The running service of each class, as Android keeps one. */
    private final Map<String, ServiceController<? extends Service>> services = new HashMap<>();
    private int startId;
    /** The activities under the one on screen. */
    private final Deque<Screen> below = new ArrayDeque<>();
    /** The media index's URI of each -Dhost.media file, by name. */
    private final Map<String, Uri> media = new HashMap<>();
    private int toasts;
    private int shownDialogs;

    @Test
    public void launch() throws Exception {
        HostSettings.apply();
        // A phone draws frames at its display's pace, not back to back: a repeating animation lets the looper rest.
        ShadowChoreographer.setPaused(true);
        ShadowChoreographer.setFrameDelay(Duration.ofMillis(16));
        addMedia();
        Screen top = start(new ShadowActivity.IntentForResult(firstIntent(), -1));
        String taps = System.getProperty("launch.taps", "");
        for (String tap : taps.split(",")) {
            if (tap.trim().isEmpty()) {
                continue;
            }
            top = settle(top);
            // id=text focuses the view, as a touch does, and types the text into it, as the keyboard does; id alone
            // taps it
            String[] idText = tap.trim().split("=", 2);
            View view = find(top.activity(), idText[0]);
            // a view not on screen yet is waited for, 10 s at most (a scan result, a screen still loading)
            for (int wait = 0; view == null && wait < 10; wait++) {
                top = settle(top);
                view = find(top.activity(), idText[0]);
            }
            System.out.println("== " + (idText.length > 1 ? "type " : "tap ") + tap.trim()
                    + (view == null ? " (not on screen)" : ""));
            if (view != null && idText.length > 1) {
                // Unlike typing on a phone, setText sends no key events, so key listeners never
                // see the text; only text watchers do.
                view.requestFocus();
                ((TextView) view).setText(idText[1]);
            } else if (view != null) {
                // a touch goes to the first view that takes clicks, the view or one around it
                while (!view.isClickable() && view.getParent() instanceof View) {
                    view = (View) view.getParent();
                }
                // performClick runs the click listener without any touch events, so touch
                // listeners and pressed states do not react as they would to a real tap.
                view.performClick();
            }
        }
        // the last tap's work on the app's pool threads gets a few seconds before the screen is printed, and a print
        // runs until the printer has received nothing for a few seconds (10 minutes at most)
        for (int i = 0; i < 3 || HostSettings.printer.quietMillis() < 3000 && i < 600; i++) {
            top = settle(top);
        }
        printScreen(top.activity());
        saveScreen(top.activity(), new File("target/launcher-screen.png"));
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

    /** An activity of the app's stack, with the request it was started with (its result goes back under it). */
    private static final class Screen {
        final ActivityController<? extends Activity> controller;
        final ShadowActivity.IntentForResult request;

        Screen(ActivityController<? extends Activity> controller, ShadowActivity.IntentForResult request) {
            this.controller = controller;
            this.request = request;
        }

        Activity activity() {
            return controller.get();
        }
    }

    @SuppressWarnings("unchecked")
    private Screen start(ShadowActivity.IntentForResult request) throws ClassNotFoundException {
        Intent intent = request.intent;
        Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        System.out.println("== start " + type.getName());
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, intent);
        controller.setup();
        return new Screen(controller, request);
    }

    /**
     * Runs what is due on the main thread, the services and the next activity the app started, until it rests; an
     * activity that finished gives the screen back to the one below it. Prints the toasts and dialogs as they show and
     * what went to other apps.
     */
    private Screen settle(Screen top) throws Exception {
        for (int round = 0; round < 20; round++) {
            // a second of app time, paced in real time: the printer answers from its own thread
            for (int step = 0; step < 50; step++) {
                Thread.sleep(20);
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
                printShown();
            }
            startServices();
            ShadowActivity shadow = shadowOf(top.activity());
            ShadowActivity.IntentForResult next = shadow.getNextStartedActivityForResult();
            if (next != null) {
                // the same start, logged in the plain list too
                shadow.getNextStartedActivity();
            }
            // An intent with no component is meant for another app. A phone would resolve and open
            // one; here answerOtherApp replies in its place.
            if (next != null && next.intent.getComponent() == null) {
                answerOtherApp(top, next);
                continue;
            }
            if (next == null) {
                if (!top.activity().isFinishing()) {
                    return top;
                }
                if (!below.isEmpty()) {
                    top = back(top);
                }
                continue;
            }
            // the one that started it pauses, and stops once the new one shows (destroyed if it finished)
            top.controller.pause();
            Screen started = start(next);
            if (top.activity().isFinishing()) {
                top.controller.stop().destroy();
            } else {
                top.controller.stop();
                below.push(top);
            }
            top = started;
        }
        return top;
    }

    /**
     * The finished activity goes, handing its result to the one below it (if that one asked for it), which restarts
     * and resumes.
     */
    private Screen back(Screen top) {
        Screen under = below.pop();
        top.controller.pause();
        under.controller.restart();
        if (top.request.requestCode >= 0) {
            ShadowActivity finished = shadowOf(top.activity());
            shadowOf(under.activity()).receiveResult(top.request.intent, finished.getResultCode(),
                    finished.getResultIntent());
        }
        under.controller.resume();
        top.controller.stop().destroy();
        System.out.println("== back to " + under.activity().getClass().getName());
        return under;
    }

    /**
     * An intent to another app: printed; a picture pick (ACTION_PICK, ACTION_GET_CONTENT, also in a chooser) is
     * answered as the gallery does, with the media index's URI of the -Dlaunch.pick file, any other request for a
     * result (the camera is a device) comes back cancelled. The app's activity is stopped meanwhile.
     */
    private void answerOtherApp(Screen top, ShadowActivity.IntentForResult asked) {
        Intent next = asked.intent;
        Intent inner = next.getParcelableExtra(Intent.EXTRA_INTENT);
        System.out.println("== to another app: " + next + " " + next.getExtras()
                + (inner == null ? "" : " " + inner.getExtras()));
        // A plain start that wants no result is only printed, and nothing opens, unlike on a
        // phone.
        if (asked.requestCode < 0) {
            return;
        }
        String action = (inner != null && Intent.ACTION_CHOOSER.equals(next.getAction()) ? inner : next).getAction();
        Uri picked = Intent.ACTION_PICK.equals(action) || Intent.ACTION_GET_CONTENT.equals(action)
                ? media.get(System.getProperty("launch.pick", "")) : null;
        // The caller is stopped and restarted right away, instead of staying stopped while another
        // app is in front.
        top.controller.pause().stop();
        top.controller.restart();
        shadowOf(top.activity()).receiveResult(next, picked == null ? Activity.RESULT_CANCELED : Activity.RESULT_OK,
                picked == null ? null : new Intent().setData(picked));
        top.controller.resume();
        System.out.println("== " + (picked == null ? "cancelled" : "picked " + picked));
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
            // Each start goes to the single controller kept for that class, with flags 0 and a
            // rising start id. Nothing here ever destroys a service, whereas a phone destroys one
            // that stops itself.
            running.withIntent(service).startCommand(0, ++startId);
        }
    }

    /**
     * As a phone's media scanner: the files of -Dhost.media copied into shared storage (pictures to DCIM/Camera,
     * the others to Download) and entered in the media index.
     */
    private void addMedia() throws Exception {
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
            // Unlike a phone's media scanner, each entry carries only these columns, with no
            // width, height or orientation for pictures.
            values.put(MediaStore.MediaColumns.DATA, copy.getAbsolutePath());
            values.put(MediaStore.MediaColumns.DISPLAY_NAME, name);
            values.put(MediaStore.MediaColumns.TITLE, name.substring(0, name.lastIndexOf('.')));
            values.put(MediaStore.MediaColumns.MIME_TYPE, type);
            values.put(MediaStore.MediaColumns.DATE_ADDED, file.lastModified() / 1000);
            values.put(MediaStore.MediaColumns.DATE_MODIFIED, file.lastModified() / 1000);
            values.put(MediaStore.MediaColumns.SIZE, file.length());
            media.put(name, RuntimeEnvironment.getApplication().getContentResolver().insert(type.startsWith("image/")
                    ? MediaStore.Images.Media.EXTERNAL_CONTENT_URI : MediaStore.Files.getContentUri("external"), values));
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
        // The screen is drawn once into a bitmap after drawables jump to their current state, so
        // drawable transitions show their end state instead of a frame in between.
        decor.jumpDrawablesToCurrentState();
        decor.draw(new Canvas(bitmap));
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("== saved " + file.getAbsolutePath());
    }
}
