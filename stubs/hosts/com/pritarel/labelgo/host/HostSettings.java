package com.pritarel.labelgo.host;

/**
 * Points the app's settings at the stand-ins on this machine (the printer behind Robolectric's Bluetooth
 * shadows, the HTTP server on loopback) before the app starts. Filled as those stand-ins arrive.
 */
public final class HostSettings {

    private HostSettings() {
    }

    public static void apply() throws java.io.IOException {
        // The HTTP server: serves the firmware and font files of -Dhost.files (default target/host-files)
        java.io.File files = new java.io.File(System.getProperty("host.files", "target/host-files"));
        files.mkdirs();
        String baseUrl = StandInServer.start(files).baseUrl();
        com.pritarel.labelgo.ui.Constant.BASE_URL = baseUrl;
        com.pritarel.labelgo.ui.Constant.DOWNLOAD_BASE_URL = baseUrl;
    }
}
