/*
 * Checks the page screen that shows a title and a URL taken from its intent extras. setUp opens
 * the screen and finds its WebView by walking the view tree under llcontainer. The tests then
 * drive the WebView's Robolectric shadow: the last loaded URL, the installed WebViewClient, and
 * the back-history flag.
 */
package com.pritarel.labelgo.ui.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.pritarel.labelgo.R;

import java.util.Collections;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The legal/help page screen: shows the page it is given, keeps other hosts out, steps back through the page.
 */
@RunWith(RobolectricTestRunner.class)
public class WebViewActivityTest {
    private static final String PAGE = "https://files.example/docs/privacyPolicy_en.html";

    private WebViewActivity activity;
    private WebView webView;

    @Before
    public void setUp() {
        Intent intent = new Intent().putExtra("title", "Privacy policy").putExtra("url", PAGE);
        activity = Robolectric.buildActivity(WebViewActivity.class, intent).setup().get();
        // The WebView is searched for under the container, so the tests do not depend on its place
        // in the layout.
        webView = findWebView(activity.findViewById(R.id.llcontainer));
    }

    @Test
    public void showsTitleAndLoadsPage() {
        assertEquals("Privacy policy", ((TextView) activity.findViewById(R.id.wev_view_title_tv_title)).getText());
        assertEquals(PAGE, shadowOf(webView).getLastLoadedUrl());
    }

    @Test
    public void onlyLegalHostsAreLoaded() {
        WebViewClient client = shadowOf(webView).getWebViewClient();

        // The page itself is legal; what counts is the host of each request.
        WebResourceResponse blocked = client.shouldInterceptRequest(webView, request("https://tracker.other.test/t.js"));
        assertNotNull(blocked);
        assertNull(blocked.getData());
        // A null result means the WebView loads the request normally. A subdomain of the page's
        // host passes.
        assertNull(client.shouldInterceptRequest(webView, request("https://cdn.files.example/style.css")));
        // A different host, over http, also passes, so what is allowed is not only the page's own
        // domain.
        assertNull(client.shouldInterceptRequest(webView, request("http://examplevendor.test/logo.png")));
    }

    @Test
    public void backStepsThroughHistoryThenCloses() {
        View back = activity.findViewById(R.id.wev_view_title_iv_back);

        // While the shadow reports history, back steps back in the page and the screen stays open.
        shadowOf(webView).setCanGoBack(true);
        back.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, shadowOf(webView).getGoBackInvocations());
        assertFalse(activity.isFinishing());

        shadowOf(webView).setCanGoBack(false);
        back.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // With no history left, back closes the screen.
        assertTrue(activity.isFinishing());
    }

    /**
     * Depth-first search that returns the first WebView found, or null if the tree has none.
     */
    private static WebView findWebView(View view) {
        if (view instanceof WebView) {
            return (WebView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                WebView found = findWebView(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * A minimal request in which only the URL varies: a GET with no headers, not for the main
     * frame, with no redirect and no gesture.
     */
    private static WebResourceRequest request(String url) {
        return new WebResourceRequest() {
            @Override
            public Uri getUrl() {
                return Uri.parse(url);
            }

            @Override
            public boolean isForMainFrame() {
                return false;
            }

            @Override
            public boolean isRedirect() {
                return false;
            }

            @Override
            public boolean hasGesture() {
                return false;
            }

            @Override
            public String getMethod() {
                return "GET";
            }

            @Override
            public Map<String, String> getRequestHeaders() {
                return Collections.emptyMap();
            }
        };
    }
}
