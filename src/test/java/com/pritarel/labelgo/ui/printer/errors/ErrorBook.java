/*
 * Shared fixture for the Robolectric tests of the error-book screens. Each test builds one in
 * setUp, which clears the static DAO session so DbUtils opens a fresh database, and registers it
 * on the default EventBus; close in tearDown unregisters it and drains the main looper. While it
 * is registered, every String[], Bitmap and ErrorTable posted on the bus is collected into lists
 * that tests search, mostly through posted. Static helpers seed subject and question rows, read
 * rows back through a separate session, and run the main looper until the screens' pool-thread
 * work has come back.
 */
package com.pritarel.labelgo.ui.printer.errors;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Looper;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.pritarel.labelgo.bean.ErrorTable;
import com.pritarel.labelgo.bean.SubjectTable;
import com.pritarel.labelgo.dao.DaoMaster;
import com.pritarel.labelgo.dao.DaoSession;
import com.pritarel.labelgo.dao.DbUtils;
import com.pritarel.labelgo.dao.ErrorTableDao;
import com.pritarel.labelgo.dao.SubjectTableDao;
import com.pritarel.labelgo.ui.AppContext;
import com.pritarel.labelgo.util.BitmapUtil;

import java.time.Duration;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * What the error-book tests share: a fresh database, rows to start from, the events the screens
 * post, and the main looper run until the screens' pool-thread work has come back.
 */
public class ErrorBook {
    /**
     * Prefix of the action names carried in String[] events; tests append the screen's class and
     * the action to it.
     */
    public static final String P = "com.pritarel.labelgo.activity.Printer.errors.";

    /**
     * Each posted String[] in arrival order: element 0 is the action name that posted matches, the
     * rest are its arguments. Copy-on-write lists let a test iterate while handlers add.
     */
    public final List<String[]> events = new CopyOnWriteArrayList<>();
    public final List<Bitmap> bitmaps = new CopyOnWriteArrayList<>();
    /**
     * Records posted on the bus, such as the one a list screen hands to the update screen when a
     * row is tapped.
     */
    public final List<ErrorTable> records = new CopyOnWriteArrayList<>();

    public ErrorBook() {
        // The session is static; null makes the first DbUtils call open this test's database.
        AppContext.getInstance().setDaoSession(null);
        // Must be paired with close(); otherwise the default bus keeps this instance and it goes
        // on collecting events after its test ends.
        EventBus.getDefault().register(this);
    }

    public void close() {
        EventBus.getDefault().unregister(this);
        // ButterKnife takes clicks again only once its re-enable message has run; the looper is
        // cleared between tests, and the switch is static.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * MAIN delivery means events posted from a pool thread only arrive once the main looper runs,
     * which is why tests call idleFor or waitFor before reading these lists.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(String[] event) {
        events.add(event);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(Bitmap bitmap) {
        bitmaps.add(bitmap);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(ErrorTable record) {
        records.add(record);
    }

    /**
     * Returns the first event whose name matches, so later events with the same name are ignored;
     * null when none matched. An empty String[] on the bus would throw
     * ArrayIndexOutOfBoundsException here.
     */
    public String[] posted(String name) {
        for (String[] event : events) {
            if (event[0].equals(name)) {
                return event;
            }
        }
        return null;
    }

    /**
     * The question count is set directly, not derived from questions, so a test must keep the two
     * consistent itself (three questions for a count of 3).
     */
    public static SubjectTable subject(String name, int count) {
        SubjectTable subject = new SubjectTable(name, "/study_icon_math", null);
        subject.setErrorSubjectNum(count);
        DbUtils.insertObject(subject);
        return subject;
    }

    /**
     * The stored picture is a PNG of a 200 × 120 page; the time is what tests and screens use to
     * find the row again.
     */
    public static ErrorTable question(long time, String subject, String note) {
        ErrorTable record = new ErrorTable(time, subject, note, BitmapUtil.bitmapToPngBytes(page(200, 120)));
        DbUtils.insertObject(record);
        return record;
    }

    /** A white page with a black block on its left half. */
    public static Bitmap page(int width, int height) {
        Bitmap page = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        page.eraseColor(Color.WHITE);
        android.graphics.Paint ink = new android.graphics.Paint();
        ink.setColor(Color.BLACK);
        // For 200 × 120 the block runs from x 25 to 100 and y 30 to 90; height * 3 is integer
        // maths before the float division, so 360 / 4f gives 90.
        new Canvas(page).drawRect(width / 8f, height / 4f, width / 2f, height * 3 / 4f, ink);
        return page;
    }

    /** Rows as the database holds them (read by a session of its own, not the objects the screens share). */
    private static DaoSession stored() {
        // A new session on the same database has its own identity cache, so reads show what was
        // written rather than objects the screens changed in memory.
        return new DaoMaster(AppContext.getInstance().getDaoSession().getDatabase()).newSession();
    }

    public static List<ErrorTable> storedQuestions() {
        // Newest first, so get(0) is the most recent question.
        return stored().getErrorTableDao().queryBuilder().orderDesc(ErrorTableDao.Properties.ErrorSubjectTime).list();
    }

    public static SubjectTable storedSubject(String name) {
        // unique() gives null when no subject has the name, which the rename and delete checks
        // rely on.
        return stored().getSubjectTableDao().queryBuilder().where(SubjectTableDao.Properties.ErrorSubjectName.eq(name)).unique();
    }

    /**
     * Advances the looper's clock and runs messages due within millis; it does not wait for real
     * threads.
     */
    public static void idleFor(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** Runs the main looper until the condition holds; pool-thread work comes back through it. */
    public static void waitFor(String what, BooleanSupplier condition) {
        // A 15-second real-time limit; each pass drains the looper, tests the condition, then
        // sleeps 10 ms so pool threads can progress and post back.
        long end = System.currentTimeMillis() + 15000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                // An interrupt ends the wait as a test failure instead of being swallowed.
                throw new AssertionError(e);
            }
        }
        fail("timed out waiting for " + what);
    }

    /** The row view at position, after laying the list out at a phone's size. */
    public static View row(RecyclerView list, int position) {
        // The RecyclerView binds view holders only after measure and layout; without them, or for
        // a position outside the 720 × 1280 area, findViewHolderForAdapterPosition returns null
        // and itemView throws NullPointerException.
        list.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 720, 1280);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }
}
