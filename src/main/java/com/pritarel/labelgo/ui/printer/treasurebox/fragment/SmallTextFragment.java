/*
 * Offers a plain text field with no length cap for short label text, and hands the field itself
 * out as the view to print. Text survives fragment switches through TreasureBoxActivity's page
 * title. Non-empty text is saved there when the fragment is hidden, and the title is restored into
 * an empty field 300 ms after the fragment is shown or resumed.
 */
package com.pritarel.labelgo.ui.printer.treasurebox.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import butterknife.BindView;

import com.pritarel.labelgo.R;
import com.pritarel.labelgo.commons.base.BaseFragment;
import com.pritarel.labelgo.ui.printer.treasurebox.PrintViewProvider;
import com.pritarel.labelgo.ui.printer.treasurebox.TreasureBoxActivity;

/**
 * Must be hosted by TreasureBoxActivity, because loadContent and onHiddenChanged cast the host to
 * it.
 */
public class SmallTextFragment extends BaseFragment implements PrintViewProvider {
    @BindView(R.id.et_small_content)
    EditText etContent;
    public static SmallTextFragment newInstance() {
        SmallTextFragment newFragment = new SmallTextFragment();
        Bundle bundle = new Bundle();
        newFragment.setArguments(bundle);
        return newFragment;
    }

    @Override
    public void initViews() {

    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_small_text;
    }

    /**
     * 加载之前传递过来的内容
     */
    private void loadContent() {
        String content = ((TreasureBoxActivity) activity).getPageTitle();
        if (!TextUtils.isEmpty(content)) {
            etContent.setText(content);
            // Puts the caret at the end of the restored text.
            etContent.setSelection(content.length());
            etContent.setFocusable(true);
            etContent.requestFocus();
        }
    }

    /**
     * Skips the restore if the field already has text.
     */
    private void loadContentIfEmpty(String content) {
        if (TextUtils.isEmpty(content)) {
            getHandler().postDelayed(this::loadContent, 300L);
        }
    }

    @Override
    public View getPrintView() {
        // Returns null when the field is empty; otherwise the EditText itself is printed, as this
        // page has no separate preview.
        if (TextUtils.isEmpty(etContent.getText().toString())) {
            return null;
        }
        return etContent;
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        String content = getText(etContent);
        if (hidden) {
            if (!TextUtils.isEmpty(content)) {
                //内容不为空时传递给宝盒更新
                ((TreasureBoxActivity) activity).setPageTitle(content);
            }
        } else {
            loadContentIfEmpty(content);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // 恢复数据
        loadContentIfEmpty(getText(etContent));
    }
}
