// Stand-in for AgentWeb's com.just.agentweb.WebChromeClient (AgentWeb is served by no registry here): the
// android WebChromeClient that also moves the progress bar AgentWeb puts on top of the page.
package com.just.agentweb;

import android.view.View;
import android.webkit.WebView;
import android.widget.ProgressBar;

/**
 * The bar is hidden at 100 and shown again below it, so a new page load makes it reappear.
 */
public class WebChromeClient extends android.webkit.WebChromeClient {

    ProgressBar indicator;

    @Override
    public void onProgressChanged(WebView view, int newProgress) {
        super.onProgressChanged(view, newProgress);
        if (indicator != null) {
            indicator.setProgress(newProgress);
            indicator.setVisibility(newProgress < 100 ? View.VISIBLE : View.GONE);
        }
    }
}
