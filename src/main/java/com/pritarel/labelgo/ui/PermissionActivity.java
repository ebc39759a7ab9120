/*
 * Shows a consent screen with three permission rows and agree and disagree buttons, then hands
 * control back through the activity's message handler. Both buttons end by posting an empty
 * message whose what value is printerType: disagree does so once its dialog is confirmed, agree
 * once the storage permission request returns. printerType comes from the "msg" extra on first
 * creation and from saved state after recreation, and falls back to 1. onPrintCheckTimeout records
 * that this screen has been passed, opens MainActivity with the 9510 type and the jump flag, and
 * finishes half a second later.
 */
package com.pritarel.labelgo.ui;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import butterknife.BindView;

import com.pritarel.labelgo.R;
import com.pritarel.labelgo.commons.base.AppPreferences;
import com.pritarel.labelgo.commons.base.BaseActivity;
import com.pritarel.labelgo.ui.main.MainActivity;
import com.pritarel.labelgo.ui.main.WebViewActivity;
import com.pritarel.labelgo.util.AppUtils;
import com.pritarel.labelgo.widget.dialog.MessageDialogs;

public class PermissionActivity extends BaseActivity {
    @BindView(R.id.rl_permission_1)
    RelativeLayout layoutPer1;
    @BindView(R.id.rl_permission_2)
    RelativeLayout layoutPer2;
    @BindView(R.id.rl_permission_3)
    RelativeLayout layoutPer3;
    @BindView(R.id.button_permission_unagree)
    TextView tvPerUnAgree;
    @BindView(R.id.button_permission_agree)
    TextView tvPerAgree;
    /**
     * Sent as the what of the handler message; SplashActivity passes 9510 under "msg", and 1 is
     * used when neither the extra nor a saved value exists.
     */
    private int printerType = 1;

    @Override
    public int getLayoutId() {
        return R.layout.activity_permissions;
    }

    @Override
    public int getTitleBarId() {
        return 0;
    }

    @Override
    public void initViews() {
        // All three rows start selected; only the first two get click handlers in onInitData, so
        // the third keeps this state.
        layoutPer1.setSelected(true);
        layoutPer2.setSelected(true);
        layoutPer3.setSelected(true);
    }

    @Override
    @SuppressLint("CheckResult")
    public void onInitData() {
        // Each subscribe returns a Disposable that is dropped here, which is what the CheckResult
        // suppression covers; a click on either of the first two rows flips its selected state.
        clicksByView(layoutPer1).subscribe(this::togglePer1);
        clicksByView(layoutPer2).subscribe(this::togglePer2);
        clicksByView(tvPerUnAgree).subscribe(this::showDisagreeDialog);
        clicksByView(tvPerAgree).subscribe(this::onAgreeClicked);
        clicksById(R.id.tv_serve).subscribe(this::openServiceAgreement);
        clicksById(R.id.tv_privacy).subscribe(this::openPrivacyPolicy);
    }

    private void togglePer1(Object o) throws Exception {
        layoutPer1.setSelected(!layoutPer1.isSelected());
    }

    private void togglePer2(Object o) throws Exception {
        layoutPer2.setSelected(!layoutPer2.isSelected());
    }

    private void showDisagreeDialog(Object o) throws Exception {
        // The disagree flag is stored as soon as the button is tapped, before the dialog appears,
        // and the empty cancel text leaves only the confirm action.
        AppPreferences.setDisagreePermission(context, true);
        new MessageDialogs.MessageDialogBuilder(this)
                .setTitle(getString(R.string.permission_disagree_title))
                .setMessage(getString(R.string.permission_disagree_msg))
                .setConfirmText(getString(R.string.permission_disagree_confirm))
                .setCancelText("")
                .setListener(new MessageDialogs.MessageDialogListener() {
                    @Override
                    public void onCancel(Dialog dialog) {
                    }

                    @Override
                    public void onConfirm(Dialog dialog) {
                        // Removing pending messages first keeps an earlier post or a repeated
                        // confirm from leaving two copies of the printerType message queued.
                        cancelPendingMessages();
                        getMessageHandler().sendEmptyMessageDelayed(printerType, 0L);
                    }
                })
                .show2();
    }

    private void onAgreeClicked(Object o) throws Exception {
        // Clears the flag the disagree path sets, so choosing agree after disagree overwrites it.
        AppPreferences.setDisagreePermission(context, false);
        checkAndEnter();
    }

    private void checkAndEnter() {
        requestStoragePermission(false, this::enterApp);
    }

    /**
     * The permission result is not read; whatever it is, the same printerType message is posted as
     * on the disagree path.
     */
    private void enterApp(int result) {
        getMessageHandler().sendEmptyMessageDelayed(printerType, 0L);
    }

    private void openServiceAgreement(Object o) throws Exception {
        Bundle bundle = new Bundle();
        bundle.putString("title", getString(R.string.setting_agreement_title));
        // Both Simplified and Traditional Chinese get the Chinese page and every other locale the
        // English one; title and address reach WebViewActivity under the keys "title" and "url".
        if (AppUtils.isSimplifiedChinese(activity) || AppUtils.isTraditionalChinese(activity)) {
            bundle.putString("url", "https://files.example/docs/serviceAgreement_cn.html");
        } else {
            bundle.putString("url", "https://files.example/docs/serviceAgreement_en.html");
        }
        startActivityWithBundle(WebViewActivity.class, bundle);
    }

    private void openPrivacyPolicy(Object o) throws Exception {
        Bundle bundle = new Bundle();
        bundle.putString("title", getString(R.string.setting_policy_title));
        if (AppUtils.isSimplifiedChinese(activity) || AppUtils.isTraditionalChinese(activity)) {
            bundle.putString("url", "https://files.example/docs/privacyPolicy_cn.html");
        } else {
            bundle.putString("url", "https://files.example/docs/privacyPolicy_en.html");
        }
        startActivityWithBundle(WebViewActivity.class, bundle);
    }

    @Override
    public void onViewReady(Bundle savedInstanceState) {
        // firstCreate separates a fresh start, which reads the launch extra, from a recreation,
        // which reads the value onSaveInstanceState stored under "startActivity".
        if (firstCreate) {
            printerType = getIntent().getIntExtra("msg", 1);
        } else {
            printerType = savedInstanceState.getInt("startActivity", 1);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The theme is set before super.onCreate so that the views inflated afterwards use it.
        setTheme(R.style.AppTheme);
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onSaveInstanceState(@NonNull Bundle outState) {
        outState.putInt("startActivity", printerType);
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onPrintCheckTimeout() {
        cancelPendingMessages();
        // Setting this flag makes SplashActivity open MainActivity directly instead of this screen
        // on later starts.
        AppPreferences.setShowStartPermission(activity, true);
        Intent intent = new Intent(context, MainActivity.class);
        intent.putExtra("user_pt_type", 9510);
        intent.putExtra("user_pt_jump_main", true);
        startActivity(intent);
        // Finishing after 500 ms rather than at once lets MainActivity come up before this screen
        // closes.
        getMessageHandler().postDelayed(this::finish, 500L);
    }

    @Override
    public void setTheme(int themeRes) {
        super.setTheme(themeRes);
    }

}
