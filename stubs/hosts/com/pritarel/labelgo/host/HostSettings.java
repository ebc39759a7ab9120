package com.pritarel.labelgo.host;

/**
 * Points the app's settings at the stand-ins on this machine (the printer behind Robolectric's Bluetooth
 * shadows, the HTTP server on loopback) before the app starts. Filled as those stand-ins arrive.
 */
public final class HostSettings {

    /** The stand-in printer the app finds and prints on. */
    public static StandInPrinter printer;

    private HostSettings() {
    }

    public static void apply() throws java.io.IOException {
        // The HTTP server: serves the firmware and font files of -Dhost.files (default target/host-files)
        java.io.File files = new java.io.File(System.getProperty("host.files", "target/host-files"));
        files.mkdirs();
        String baseUrl = StandInServer.start(files).baseUrl();
        com.pritarel.labelgo.ui.Constant.BASE_URL = baseUrl;
        com.pritarel.labelgo.ui.Constant.DOWNLOAD_BASE_URL = baseUrl;
        // The printer: Bluetooth on and the stand-in printer in range; location on and the scan and camera
        // permissions granted, as a user does before looking for a printer. printer.writePng keeps what it printed.
        printer = StandInPrinter.attach();
        android.location.LocationManager location = (android.location.LocationManager) org.robolectric.RuntimeEnvironment
                .getApplication().getSystemService(android.content.Context.LOCATION_SERVICE);
        org.robolectric.Shadows.shadowOf(location).setLocationEnabled(true);
        org.robolectric.Shadows.shadowOf(location).setProviderEnabled(android.location.LocationManager.GPS_PROVIDER, true);
        org.robolectric.Shadows.shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).grantPermissions(
                android.Manifest.permission.ACCESS_FINE_LOCATION, android.Manifest.permission.ACCESS_COARSE_LOCATION,
                android.Manifest.permission.BLUETOOTH_SCAN, android.Manifest.permission.BLUETOOTH_CONNECT,
                android.Manifest.permission.CAMERA);
    }
}
