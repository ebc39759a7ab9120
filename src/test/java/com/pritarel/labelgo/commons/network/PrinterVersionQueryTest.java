/*
 * Tests the printer firmware version query end to end against a local server that serves a
 * temporary folder of firmware files. The setup writes the files before the server starts and
 * points Constant.BASE_URL at it before any query runs. The tests expect the newest version of the
 * asked model, a null result for an unknown model, and a non-zero retCode routed to the observer's
 * network error path with the server's message in a dialog. A last test checks
 * DeviceHeaderInterceptor renaming a "code" key to "retCode".
 */
package com.pritarel.labelgo.commons.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.TextView;

import com.pritarel.labelgo.R;
import com.pritarel.labelgo.api.PrinterApi;
import com.pritarel.labelgo.bean.QueryPrinterVersionBean;
import com.pritarel.labelgo.commons.base.BaseActivity;
import com.pritarel.labelgo.host.StandInServer;
import com.pritarel.labelgo.ui.Constant;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import io.reactivex.Observable;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Protocol;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

@RunWith(RobolectricTestRunner.class)
public class PrinterVersionQueryTest {

    /**
     * A bare BaseActivity subclass with an existing layout, so ActivityObserver has a live
     * activity to show its dialog in.
     */
    public static class HostActivity extends BaseActivity {
        @Override
        public int getLayoutId() {
            return R.layout.layout_custom_load_dialog;
        }
    }

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    private StandInServer server;

    @Before
    public void startServer() throws Exception {
        // Names carry model and version. For 9510 the newest must be 12, not 3, so a string order,
        // where "V3" sorts after "V12", would fail. The 9520 file is newer but belongs to another
        // model.
        for (String name : new String[]{"WP9510_V3.bin", "WP9510_V12.bin", "WP9520_V20.bin"}) {
            // Only the names matter; the 64 bytes are never checked.
            Files.write(new File(folder.getRoot(), name).toPath(), new byte[64]);
        }
        // Shares its base name with the V12 binary and becomes that version's describe text.
        Files.write(new File(folder.getRoot(), "WP9510_V12.txt").toPath(), "Faster printing".getBytes(StandardCharsets.UTF_8));
        server = StandInServer.start(folder.getRoot());
        // Assigned before any query is made, so every service built in query goes to this server.
        Constant.BASE_URL = server.baseUrl();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    private Observable<DataResponse<QueryPrinterVersionBean>> query(String modelCode) {
        // Only modelCode varies; the language and the other three arguments are the same in every
        // call.
        return RetrofitFactory.createService(PrinterApi.class).queryPrinterVersion("en", modelCode, "384", "0", "48");
    }

    @Test
    public void versionQueryAnswersTheNewestFirmwareOfTheModelOrNone() {
        // blockingFirst waits on this thread for the single response.
        QueryPrinterVersionBean newest = query("9510").blockingFirst().getResult();
        assertEquals(12, newest.getVersionCode());
        assertEquals("Faster printing", newest.getDescribe());
        // Only the server's file/ prefix and the V12 file name are checked; the path between them
        // may be anything.
        assertTrue(newest.getUrl(), newest.getUrl().startsWith(server.baseUrl() + "file/")
                && newest.getUrl().endsWith("/WP9510_V12.bin"));

        DataResponse<QueryPrinterVersionBean> unknown = query("1234").blockingFirst();
        // An unknown model is a success with retCode 0 and no result, not an error.
        assertEquals(0, unknown.getRetCode());
        assertNull(unknown.getResult());
    }

    @Test
    public void nonZeroRetCodeReachesTheObserverErrorPath() {
        HostActivity activity = Robolectric.buildActivity(HostActivity.class).setup().get();
        // A one-element array, so the anonymous observer can count into a variable it captures.
        int[] networkErrors = {0};
        // A null modelCode makes the server answer retCode 1 with "modelCode missing", which must
        // skip onSuccess.
        query(null).subscribe(new ActivityObserver<DataResponse<QueryPrinterVersionBean>>(activity, true, "...") {
            @Override
            public void onSuccess(DataResponse<QueryPrinterVersionBean> response) {
                fail("retCode 1 reached onSuccess");
            }

            @Override
            public void onNetworkError() {
                networkErrors[0]++;
            }
        });
        // Runs what the subscription posted to the main looper, so the callbacks and the dialog
        // have happened before the asserts.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(1, networkErrors[0]);
        TextView message = ShadowDialog.getLatestDialog().findViewById(R.id.tv_toast_dialog_msg);
        assertEquals("modelCode missing", message.getText().toString());
    }

    @Test
    public void aCodeKeyIsReadAsRetCodeAndTheRestOfTheBodyIsKept() throws Exception {
        // A server answering "code" in place of "retCode", with the word in other text too.
        String body = "{\"code\":0,\"result\":{\"versionCode\":3,\"describe\":\"barcode fix\"}}";
        // The lambda never calls proceed and returns the canned body, so nothing reaches the
        // network. The server URL only serves to build a valid Request.
        OkHttpClient client = new OkHttpClient.Builder().addInterceptor(new DeviceHeaderInterceptor())
                .addInterceptor(chain -> new Response.Builder().request(chain.request()).protocol(Protocol.HTTP_1_1)
                        .code(200).message("OK").body(ResponseBody.create(MediaType.get("application/json"), body)).build())
                .build();
        try (Response response = client.newCall(new Request.Builder().url(server.baseUrl()).build()).execute()) {
            // "code" is dropped and "retCode":0 is appended at the end. "barcode" inside describe
            // is untouched, so only the key is renamed, not the substring.
            assertEquals("{\"result\":{\"versionCode\":3,\"describe\":\"barcode fix\"},\"retCode\":0}",
                    response.body().string());
        }
    }
}
