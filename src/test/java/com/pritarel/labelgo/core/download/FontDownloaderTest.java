/*
 * Downloads a 4 MiB font from a local server that serves a temporary folder. A Recorder captures
 * the DownloadListener callbacks from whichever thread sends them, and a latch wakes the test on
 * completion or error. One test checks the saved bytes and the steadily rising progress. The other
 * cancels through the static FontDownloader.cancel() at the first progress report and checks that
 * no file is left behind.
 */
package com.pritarel.labelgo.core.download;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.pritarel.labelgo.host.StandInServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;
import java.util.List;
import java.util.Random;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class FontDownloaderTest {

    /**
     * The path ends in the name of the served file.
     */
    private static final String FONT_PATH = "file/05be336794913b55a6651df115f097da/HYRunYuan-55W.ttf";

    /**
     * Records the callbacks; with cancelAtFirstProgress it cancels the download once it has begun.
     */
    private static class Recorder implements DownloadListener {
        /**
         * The list is thread-safe because the callbacks may come from the downloader's thread
         * while the test thread reads it after the latch.
         */
        final List<Integer> progress = new CopyOnWriteArrayList<>();
        /**
         * One count suffices, since a download ends either in onComplete or in onError.
         */
        final CountDownLatch finished = new CountDownLatch(1);
        final boolean cancelAtFirstProgress;
        volatile boolean completed;
        volatile String error;

        Recorder(boolean cancelAtFirstProgress) {
            this.cancelAtFirstProgress = cancelAtFirstProgress;
        }

        @Override
        public void onStart() {
        }

        @Override
        public void onProgress(int percent) {
            progress.add(percent);
            // Cancelling only on the first report makes sure the download had already begun
            // writing when it was stopped.
            if (cancelAtFirstProgress && progress.size() == 1) {
                FontDownloader.cancel();
            }
        }

        @Override
        public void onComplete() {
            completed = true;
            finished.countDown();
        }

        @Override
        public void onError(String errMsg) {
            // A null message is stored as "" so that the cancelled test can tell "error reported"
            // from "no error" with assertNotNull.
            error = errMsg == null ? "" : errMsg;
            finished.countDown();
        }
    }

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    private StandInServer server;
    private byte[] font;

    @Before
    public void startServer() throws Exception {
        File served = folder.newFolder("served");
        // 4 << 20 is 4,194,304 bytes, enough for several progress steps. The fixed seed 7 makes
        // the content the same on every run.
        font = new byte[4 << 20];
        new Random(7).nextBytes(font);
        Files.write(new File(served, "HYRunYuan-55W.ttf").toPath(), font);
        server = StandInServer.start(served);
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /**
     * Fails the test if neither onComplete nor onError arrives within 30 seconds.
     */
    private Recorder download(File dest, boolean cancelAtFirstProgress) throws InterruptedException {
        Recorder recorder = new Recorder(cancelAtFirstProgress);
        new FontDownloader(server.baseUrl(), recorder).download(FONT_PATH, dest.getPath());
        assertTrue(recorder.finished.await(30, TimeUnit.SECONDS));
        return recorder;
    }

    @Test
    public void downloadWritesTheFileWithRisingProgress() throws Exception {
        // The "font" folder does not exist yet, so a passing test also shows that the downloader
        // creates the parent folder.
        File dest = new File(folder.getRoot(), "font/HYRunYuan-55W.ttf");
        Recorder recorder = download(dest, false);

        assertTrue(recorder.completed);
        assertArrayEquals(font, Files.readAllBytes(dest.toPath()));
        // Each report must be strictly higher than the one before and the last must be 100, so
        // repeated or backward percentages fail the test.
        assertTrue(recorder.progress.size() > 2);
        for (int i = 1; i < recorder.progress.size(); i++) {
            assertTrue(recorder.progress.toString(), recorder.progress.get(i) > recorder.progress.get(i - 1));
        }
        assertEquals(100, (int) recorder.progress.get(recorder.progress.size() - 1));
    }

    @Test
    public void cancelledDownloadLeavesNoFile() throws Exception {
        File dest = new File(folder.getRoot(), "font/HYRunYuan-55W.ttf");
        Recorder recorder = download(dest, true);

        assertNotNull(recorder.error);
        assertFalse(recorder.completed);
        // A partly written file must be removed when the download is cancelled.
        assertFalse(dest.exists());
    }
}
