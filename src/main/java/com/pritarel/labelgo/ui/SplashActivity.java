/*
 * Runs the launch screen: the logo fades once, and when the fade ends the app either asks for
 * agreement to the declaration terms or moves to the next screen. Navigation needs both animation
 * flags set and then checks the stored terms agreement; if it is missing, a full-screen dialog is
 * shown whose confirm stores it and retries the same path. Once agreed, the next screen receives
 * the 9510 type with the jump flag, and the splash finishes after a delay. A splash that is not
 * its task's root finishes at once and does not navigate.
 */
package com.pritarel.labelgo.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatCheckBox;

import butterknife.BindView;

import com.pritarel.labelgo.R;
import com.pritarel.labelgo.commons.base.AppPreferences;
import com.pritarel.labelgo.commons.base.BaseActivity;
import com.pritarel.labelgo.commons.base.PopupDialog;
import com.pritarel.labelgo.ui.main.MainActivity;
import com.pritarel.labelgo.ui.main.WebViewActivity;
import com.pritarel.labelgo.util.AppUtils;
import com.pritarel.labelgo.util.ScreenUtils;

/**
 * Plays a short fade on the logo, then either asks for agreement to the terms or opens
 * PermissionActivity on the first start and MainActivity after it.
 */
public class SplashActivity extends BaseActivity implements Animation.AnimationListener {
    /**
     * The logo the fade runs on; its background is cleared in onDestroy.
     */
    @BindView(R.id.reOpenApp)
    ImageView reOpenApp;

    /**
     * Built on first use and reused; dismissed on pause and shown again on restart, so it
     * reappears when the user comes back.
     */
    private PopupDialog termsDialog;
    /**
     * tryNavigateToMain acts only when both flags are true: started is set just before the fade
     * begins, ended when it finishes.
     */
    private boolean animationEnded = false;
    private boolean animationStarted = false;
    private AlphaAnimation logoAnimation;
    /**
     * Read from the stored preference in onViewReady; PermissionActivity sets that preference in
     * onPrintCheckTimeout.
     */
    private boolean firstLaunch = false;

    @Override
    public int getLayoutId() {
        return R.layout.activity_splash;
    }

    @Override
    public int getTitleBarId() {
        return 0;
    }

    @Override
    public void initViews() {
        // Fades from full opacity to 0.8 once, and fillAfter keeps the logo at 0.8 afterwards.
        logoAnimation = new AlphaAnimation(1f, 0.8f);
        logoAnimation.setDuration(Constant.TIMEOUT_SHORT_MS);
        logoAnimation.setRepeatCount(0);
        logoAnimation.setFillAfter(true);
        logoAnimation.setAnimationListener(this);
        animationStarted = true;

        reOpenApp.startAnimation(logoAnimation);
    }

    @Override
    public void onViewReady(Bundle savedInstanceState) {
        firstLaunch = AppPreferences.isShowStartPermission(activity);
        // A splash that is not the first activity of its task closes at once; onAnimationEnd then
        // sees isFinishing and does not navigate.
        if (!isTaskRoot()) {
            finish();
        }
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        animationEnded = true;

        if (!activity.isFinishing()) {
            tryNavigateToMain();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The theme goes before super.onCreate so it applies to the inflated layout.
        setTheme(R.style.SplashTheme_started);
        super.onCreate(savedInstanceState);
        setSystemUiFlags();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (reOpenApp != null) {
            reOpenApp.setBackground(null);
        }
        System.gc();
    }

    @Override
    public void onPause() {
        super.onPause();
        if (termsDialog != null) {
            termsDialog.dismiss();
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        if (termsDialog != null) {
            termsDialog.show();
        }
    }

    /**
     * Called from onAnimationEnd and from the terms confirm; the non-short-circuit & gives the
     * same result as && here because both operands are plain fields.
     */
    private synchronized void tryNavigateToMain() {
        if (animationEnded & animationStarted) {
            navigateToMain();
        }
    }

    private void navigateToMain() {
        // Example: on a first run with no stored agreement the dialog shows; once confirm stores
        // true, the second call through tryNavigateToMain reaches the else branch because the
        // animation has already ended.
        if (!AppPreferences.isAgreeDeclarationTerms(context)) {
            showTermsDialog(true);
        } else {
            // The permission screen comes first until it has set the flag read as firstLaunch.
            Intent intent = new Intent(context, firstLaunch ? MainActivity.class : PermissionActivity.class);
            // PermissionActivity reads "msg" as its printerType; the other two keys are the ones
            // SetPrinterTypeActivity reads as its current type and jump flag.
            intent.putExtra("msg", 9510);
            intent.putExtra("user_pt_type", 9510);
            intent.putExtra("user_pt_jump_main", true);
            startActivity(intent);
            // Finishing 500 ms later lets the next screen come up before the splash goes away.
            getMessageHandler().postDelayed(this::finish, 500L);
        }
    }

    private void showTermsDialog(boolean show) {
        // The dialog and its listeners are created only once; later calls just show or dismiss it.
        if (termsDialog == null) {
            PopupDialog.PopupDialogBuilder<?> builder = new PopupDialog.PopupDialogBuilder<>(this);
            // Sized to the full screen and not cancelable, so a back press does not close it.
            termsDialog = builder
                    .setContentView(R.layout.pop_use_app_declaration_terms)
                    .setWidth(ScreenUtils.getScreenWidth(this))
                    .setHeight(ScreenUtils.getScreenHeight(this))
                    .setCancelable(false)
                    .create();
            View tvCancel = termsDialog.findViewById(R.id.tv_cancel_use_app_terms);
            View tvConfirm = termsDialog.findViewById(R.id.tv_confirm_use_app_terms);
            TextView tvAgreement = termsDialog.findViewById(R.id.tv_use_app_terms_agreement_service);
            TextView tvPrivacy = termsDialog.findViewById(R.id.tv_use_app_terms_agreement_privacy);
            AppCompatCheckBox cbAgreement = termsDialog.findViewById(R.id.cb_use_app_terms);
            tvAgreement.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Bundle bundle = new Bundle();
                    bundle.putString("title", getString(R.string.setting_agreement_title));
                    if (AppUtils.isChineseLocale(context)) {
                        bundle.putString("url", "https://files.example/docs/serviceAgreement_cn.html");
                    } else {
                        bundle.putString("url", "https://files.example/docs/serviceAgreement_en.html");
                    }
                    startActivityWithBundle(WebViewActivity.class, bundle);
                }
            });
            tvPrivacy.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Bundle bundle = new Bundle();
                    bundle.putString("title", getString(R.string.setting_policy_title));
                    if (AppUtils.isChineseLocale(activity)) {
                        bundle.putString("url", "https://files.example/docs/privacyPolicy_cn.html");
                    } else {
                        bundle.putString("url", "https://files.example/docs/privacyPolicy_en.html");
                    }
                    startActivityWithBundle(WebViewActivity.class, bundle);
                }
            });
            tvCancel.setOnClickListener(v -> exitApp(v));
            tvConfirm.setOnClickListener(v -> onAgreeConfirmed(cbAgreement, v));
        }
        // An exception from show or dismiss is caught and followed by one more dismiss attempt.
        try {
            if (show) {
                termsDialog.show();
            } else {
                termsDialog.dismiss();
            }
        } catch (Exception ex) {
            if (termsDialog != null) {
                termsDialog.dismiss();
            }
        }
    }

    private void exitApp(View v) {
        // Finishing without agreeing leaves the stored agreement unset, so the dialog appears
        // again on the next launch.
        finish();
    }

    private void onAgreeConfirmed(AppCompatCheckBox cb, View v) {
        // An unchecked box only shows a toast; nothing is stored and the dialog stays open.
        if (!cb.isChecked()) {
            getPageHelper().showShortToast(getString(R.string.please_agreement_read_agree));
            return;
        } else {
            AppPreferences.setAgreeDeclarationTerms(context, true);
            // Navigation passes through the same guard; the dialog is not dismissed here but by
            // onPause once the next screen covers this one.
            tryNavigateToMain();
        }
    }

    public void onAnimationRepeat(Animation animation) {
    }

    public void onAnimationStart(Animation animation) {
    }

}
