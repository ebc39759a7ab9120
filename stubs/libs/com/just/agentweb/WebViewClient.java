// Stand-in for AgentWeb's com.just.agentweb.WebViewClient (AgentWeb is served by no registry here): the
// android WebViewClient whose links to other apps (tel:, mailto:, intent: ...) go the way set with
// AgentBuilder.setOpenOtherPageWays (see DefaultWebClient); web links load in the page.
package com.just.agentweb;

import android.app.Activity;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;

public class WebViewClient extends android.webkit.WebViewClient {

    Activity activity;
    DefaultWebClient.OpenOtherPageWays openOtherPageWays;

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
        return DefaultWebClient.openOtherPage(activity, openOtherPageWays, request.getUrl());
    }
}
