/*
 * Lets the user pick between the normal printer type, 1, and the label type, 9510, and passes the
 * choice on. When the picked type differs from the current one and a model code is set, a string
 * event goes out on the default EventBus before the new selection state is stored. With the jump
 * flag the choice is sent straight to MainActivity; without it the screen finishes with a result
 * carrying the type under "DO_SWITCH_PT_TYPE".
 */
package com.pritarel.labelgo.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;

import butterknife.OnClick;

import com.pritarel.labelgo.R;
import com.pritarel.labelgo.commons.base.AppPreferences;
import com.pritarel.labelgo.commons.base.BaseActivity;
import com.pritarel.labelgo.ui.bt.PrintConfig;
import com.pritarel.labelgo.ui.main.MainActivity;

import org.greenrobot.eventbus.EventBus;

public class SetPrinterTypeActivity extends BaseActivity {
    /**
     * -1 means no current type; this and the jump flag come from the launch extras or, after
     * recreation, from the keys onSaveInstanceState writes.
     */
    private int printerType = -1;
    private boolean jumpToMain = false;

    @Override
    public int getLayoutId() {
        return R.layout.activity_set_printer_type;
    }

    @Override
    public void initViews() {}

    @Override
    public void onViewReady(Bundle savedInstanceState) {
        if (firstCreate) {
            printerType = getIntent().getIntExtra("user_pt_type", -1);
            jumpToMain = getIntent().getBooleanExtra("user_pt_jump_main", false);
        } else {
            printerType = savedInstanceState.getInt("currentUserPtType", -1);
            jumpToMain = savedInstanceState.getBoolean("doJumpMain", false);
        }
        // With no current type the title bar's left view is hidden; a value of -1 also makes
        // either choice below count as a switch.
        if (printerType < 0) {
            getTitleBar().getLeftView().setVisibility(View.GONE);
        }
    }

    @Override
    protected void onSaveInstanceState(@NonNull Bundle outState) {
        outState.putInt("currentUserPtType", printerType);
        outState.putBoolean("doJumpMain", jumpToMain);
        super.onSaveInstanceState(outState);
    }

    @OnClick({R.id.rl_set_printer_type_normal, R.id.rl_set_printer_type_label})
    protected void onViewClick(View v) {
        switch (v.getId()) {
            case R.id.rl_set_printer_type_normal:
                // Only a real switch resets PrintConfig's secondary model code and auto-detect;
                // picking 1 while already on 1 goes straight to storing the state.
                if (printerType != 1) {
                    PrintConfig.secondaryModelCode = null;
                    PrintConfig.autoDetect = false;
                    if (PrintConfig.modelCode != null) {
                        EventBus.getDefault().post("com.pritarel.labelgo.ui.fragment.MainActivity.VSON_BLE_NO_RECEIVE");
                    }
                }
                AppPreferences.setPtSelectState(context, false, 1);
                Intent intentNormal = new Intent();
                intentNormal.putExtra("DO_SWITCH_PT_TYPE", 1);
                if (jumpToMain) {
                    intentNormal.putExtra("user_pt_type", 1);
                    intentNormal.setClass(context, MainActivity.class);
                    startActivity(intentNormal);
                    finish();
                } else {
                    // -1 is Activity.RESULT_OK, so the caller receives the chosen type as a
                    // successful result.
                    finishWithIntent(-1, intentNormal);
                }
                break;
            case R.id.rl_set_printer_type_label:
                // 9510 is the label printer type
                if (printerType != 9510) {
                    // Unlike the normal branch, switching to the label type leaves
                    // secondaryModelCode and autoDetect as they were and only posts the event when
                    // a model code is set.
                    if (PrintConfig.modelCode != null) {
                        EventBus.getDefault().post("com.pritarel.labelgo.ui.fragment.MainActivity.VSON_BLE_NO_RECEIVE");
                    }
                }
                AppPreferences.setPtSelectState(context, false, 9510);
                Intent intentLabel = new Intent();
                intentLabel.putExtra("DO_SWITCH_PT_TYPE", 9510);
                if (jumpToMain) {
                    intentLabel.putExtra("user_pt_type", 9510);
                    intentLabel.setClass(context, MainActivity.class);
                    startActivity(intentLabel);
                    finish();
                } else {
                    finishWithIntent(-1, intentLabel);
                }
                break;
        }
    }
}
