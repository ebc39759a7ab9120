// Stand-in for AgentWeb's com.just.agentweb.DefaultWebClient (AgentWeb is served by no registry here): how a
// link that the WebView cannot show (another app's scheme) is opened. ASK asks the user first; with no way
// set such links are not followed.
package com.just.agentweb;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;

import java.net.URISyntaxException;

public class DefaultWebClient {

    public enum OpenOtherPageWays {
        /**
         * Only ASK exists here, while the library's enum also has DERECT and DISALLOW.
         */
        ASK
    }

    /**
     * @return true when the WebView must not load the link itself
     */
    static boolean openOtherPage(Activity activity, OpenOtherPageWays ways, Uri uri) {
        String scheme = uri.getScheme() == null ? "" : uri.getScheme().toLowerCase();
        switch (scheme) {
            case "http":
            case "https":
            case "about":
            case "data":
            case "javascript":
            case "file":
                return false;
        }
        if (ways != OpenOtherPageWays.ASK || activity == null) {
            return true;
        }
        Intent intent;
        try {
            intent = "intent".equals(scheme) ? Intent.parseUri(uri.toString(), Intent.URI_INTENT_SCHEME)
                    : new Intent(Intent.ACTION_VIEW, uri);
        } catch (URISyntaxException e) {
            return true;
        }
        ResolveInfo target = activity.getPackageManager().resolveActivity(intent, 0);
        if (target == null) {
            return true;
        }
        final Intent open = intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        new AlertDialog.Builder(activity)
                .setTitle(target.loadLabel(activity.getPackageManager()))
                .setMessage(uri.toString())
                .setPositiveButton(android.R.string.ok, (dialog, which) -> {
                    try {
                        activity.startActivity(open);
                    } catch (ActivityNotFoundException ignored) {
                    }
                })
                .setNegativeButton(android.R.string.cancel, null)
                .show();
        return true;
    }
}
