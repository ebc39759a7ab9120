/*
 * Unlike a phone, which asks the user for each permission at run time and grants all-files access
 * only from Settings, every listed permission here is granted at once with no prompt.
 */
package com.pritarel.labelgo.host;

import android.os.Environment;

import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;

/**
 * Points the app's settings at the stand-ins on this machine (the printer behind Robolectric's Bluetooth
 * shadows, the HTTP server on loopback) and lays out what a phone supplies (shared storage, the media index, the
 * permissions a user grants) before the app starts. Called again for each test: Robolectric resets its host.
 */
public final class HostSettings {

    /** The stand-in printer the app finds and prints on. */
    public static StandInPrinter printer;
    private static StandInServer server;

    private HostSettings() {
    }

    public static void apply() throws java.io.IOException {
        // The HTTP server, started once a run: serves the firmware and font files of -Dhost.files (default
        // target/host-files)
        if (server == null) {
            File files = new File(System.getProperty("host.files", "target/host-files"));
            files.mkdirs();
            server = StandInServer.start(files);
        }
        com.pritarel.labelgo.ui.Constant.BASE_URL = server.baseUrl();
        com.pritarel.labelgo.ui.Constant.DOWNLOAD_BASE_URL = server.baseUrl();
        // Shared storage as a phone has it: mounted, its public folders inside it, where the FileProvider's
        // roots and the all-files access look; FileProvider keeps the roots it read first, so it reads them again.
        File storage = ShadowEnvironment.addExternalDir("emulated/0");
        ShadowEnvironment.setExternalStorageDirectory(storage.toPath());
        ShadowEnvironment.setExternalStoragePublicDirectory(storage.toPath());
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        for (String folder : new String[]{Environment.DIRECTORY_DCIM, Environment.DIRECTORY_PICTURES,
                Environment.DIRECTORY_DOWNLOADS}) {
            new File(storage, folder).mkdirs();
        }
        org.robolectric.util.ReflectionHelpers.<java.util.Map<?, ?>>getStaticField(
                androidx.core.content.FileProvider.class, "sCache").clear();
        // The media index (MediaStore's provider)
        org.robolectric.Robolectric.setupContentProvider(MediaStoreProvider.class, android.provider.MediaStore.AUTHORITY);
        // The printer: Bluetooth on and the stand-in printer in range (the last one switched off); location on and
        // the permissions granted, as a user does when the app asks: scan, camera, pictures and all-files access
        // (in Settings). printer.writePng keeps what it printed; -Dhost.printer names the printer it advertises.
        if (printer != null) {
            printer.close();
        }
        printer = StandInPrinter.attach(System.getProperty("host.printer", "9512#P"), "A1:B2:C3:D4:E5:F6");
        android.location.LocationManager location = (android.location.LocationManager) org.robolectric.RuntimeEnvironment
                .getApplication().getSystemService(android.content.Context.LOCATION_SERVICE);
        org.robolectric.Shadows.shadowOf(location).setLocationEnabled(true);
        org.robolectric.Shadows.shadowOf(location).setProviderEnabled(android.location.LocationManager.GPS_PROVIDER, true);
        org.robolectric.Shadows.shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).grantPermissions(
                android.Manifest.permission.ACCESS_FINE_LOCATION, android.Manifest.permission.ACCESS_COARSE_LOCATION,
                android.Manifest.permission.BLUETOOTH_SCAN, android.Manifest.permission.BLUETOOTH_CONNECT,
                android.Manifest.permission.CAMERA, android.Manifest.permission.READ_MEDIA_IMAGES,
                android.Manifest.permission.MANAGE_EXTERNAL_STORAGE);
    }
}
