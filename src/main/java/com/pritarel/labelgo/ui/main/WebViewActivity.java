/*
 * Shows one web page with a title bar inside an AgentWeb view. The title and URL come from the
 * starting intent, or from the saved bundle after recreation, and they are saved again in
 * `onSaveInstanceState`. Requests are filtered by domain as the page loads. Back navigation walks
 * the page history before closing the screen, and the activity passes its pause, resume and
 * destroy events on to AgentWeb.
 */
package com.pritarel.labelgo.ui.main;

import android.app.Dialog;
import android.content.Intent;
import android.net.http.SslError;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebStorage;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.BindView;
import butterknife.OnClick;

import com.just.agentweb.AgentWeb;
import com.just.agentweb.DefaultWebClient;
import com.just.agentweb.WebChromeClient;
import com.just.agentweb.WebViewClient;
import com.pritarel.labelgo.R;
import com.pritarel.labelgo.commons.base.BaseActivity;
import com.pritarel.labelgo.util.WebFilter;
import com.pritarel.labelgo.widget.dialog.MessageDialogs;

public class WebViewActivity extends BaseActivity {
    @BindView(R.id.wev_view_title_tv_title)
    TextView titleViewTitle;// 标题

    private AgentWeb agentWeb;
    private ConstraintLayout webContainer;

    private String url;
    private String title;

    /**
     * The back icon goes back through the page history first; the close icon finishes the screen
     * at once.
     */
    @OnClick({R.id.wev_view_title_iv_back, R.id.wev_view_title_iv_right})
    protected void onTestClick(View v) {
        switch (v.getId()) {
            case R.id.wev_view_title_iv_back:// 返回
                onBackPressed();
                break;
            case R.id.wev_view_title_iv_right:// 关闭
                finish();
                break;
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_web_view;
    }

    @Override
    public int getTitleBarId() {
        return 0;
    }

    @Override
    public void onInitData() {
    }

    @Override
    public void onInitFinished() {
    }

    @Override
    public void onViewReady(Bundle savedInstanceState) {
        // If the intent is null on first creation, `title` and `url` stay null.
        if (firstCreate) {
            Intent data = getIntent();
            if (null != data) {
                title = data.getStringExtra("title");
                url = data.getStringExtra("url");
            }
        } else {
            title = savedInstanceState.getString("title");
            url = savedInstanceState.getString("url");
        }
        titleViewTitle.setText(title);
        webContainer = findView(R.id.llcontainer);
        agentWeb = AgentWeb.with(this) // 传入Activity或者Fragment
                .setAgentWebParent(webContainer, new LinearLayout.LayoutParams(-1, -1))
                .useDefaultIndicator() // 使用默认进度条
                .setOpenOtherPageWays(DefaultWebClient.OpenOtherPageWays.ASK) // 打开其他应用时，弹窗咨询用户是否前往其他应用
                .setWebChromeClient(new WebChromeClient() {
                    // These settings are applied each time a page reports its title.
                    @Override
                    public void onReceivedTitle(WebView view, String t) {
                        super.onReceivedTitle(view, t);
                        view.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
                        view.getSettings().setDomStorageEnabled(true);
                        view.getSettings().setJavaScriptEnabled(true);
                    }
                }) // 设置WebChromeClient
                .setWebViewClient(new WebViewClient() {
                    @Override
                    public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                        showConfirmCancelDialog(getString(R.string.notification_error_ssl_cert_invalid), new MessageDialogs.MessageDialogListener() {
                            @Override
                            public void onFirstButtonClick(Dialog customDialog) {
                                handler.cancel();
                            }

                            @Override
                            public void onSecondButtonClick(Dialog customDialog) {
                                handler.proceed();
                            }
                        });
                    }

                    // Requests whose full URL passes `WebFilter.matchesLegalDomain`, or whose host
                    // contains the fixed substring, load as normal. Any other request gets an
                    // empty response with no type, encoding or data, so it never reaches the
                    // network.
                    @Override
                    public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
                        String host = request.getUrl().getHost();
                        if (WebFilter.matchesLegalDomain(request.getUrl().toString()) || (host != null && host.contains("examplevendor"))) {
                            return super.shouldInterceptRequest(view, request);
                        }
                        return new WebResourceResponse(null, null, null);
                    }
                })
                .setSecurityType(AgentWeb.SecurityType.STRICT_CHECK)
                .createAgentWeb()
                .ready()
                .go(url);
    }

    /**
     * `agentWeb.back()` returns false when there is no page history left, and only then does the
     * activity close.
     */
    @Override
    public void onBackPressed() {
        if (!agentWeb.back()) {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        agentWeb.getWebLifeCycle().onDestroy();
        super.onDestroy();
    }

    /**
     * AgentWeb handles the key first, such as back through the history; other keys fall through to
     * the default handling.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (agentWeb.handleKeyEvent(keyCode, event)) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onPause() {
        agentWeb.getWebLifeCycle().onPause();
        super.onPause();
    }

    @Override
    protected void onResume() {
        agentWeb.getWebLifeCycle().onResume();
        super.onResume();
    }

    @Override
    protected void onSaveInstanceState(@NonNull Bundle outState) {
        outState.putString("title", title);
        outState.putString("url", url);
        super.onSaveInstanceState(outState);
    }

    private void clearWebCache(WebView webView) {
        WebStorage.getInstance().deleteAllData();
        webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
    }
}
