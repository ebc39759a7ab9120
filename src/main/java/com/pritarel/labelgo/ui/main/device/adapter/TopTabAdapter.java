/*
 * Supplies a single tab for a scroll indicator: it inflates R.layout.tab_top, labels tab 0 with a
 * string resource and sizes the tab to its text plus padding. The inflated root is cast to
 * TextView, so that layout's root has to be a TextView.
 */
package com.pritarel.labelgo.ui.main.device.adapter;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.pritarel.labelgo.R;
import com.pritarel.labelgo.util.DensityUtils;
import com.pritarel.labelgo.widget.scrollIndicator.ScrollIndicatorAdapter;

public class TopTabAdapter extends ScrollIndicatorAdapter.BaseTabAdapter {

    private final Activity activity;

    public TopTabAdapter(Activity ac) {
        this.activity = ac;
    }

    /**
     * Returns 0 for null, and otherwise the right edge of the text's drawn bounds, the left offset
     * plus the width.
     */
    private int measureTextWidth(TextView textView) {
        if (null == textView) {
            return 0;
        }
        int textWidth = 0;
        String text = "";
        Rect bounds = new Rect();
        text = textView.getText().toString();
        textView.getPaint().getTextBounds(text, 0, text.length(), bounds);
        textWidth = bounds.left + bounds.width();

        return textWidth;
    }

    @Override
    public View createTabView() {
        TextView tv = new TextView(activity);
        return tv;
    }

    @Override
    public int getTabCount() {
        return 1;
    }

    @Override
    public View getTabView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = activity.getLayoutInflater().inflate(R.layout.tab_top, parent, false);
        }

        TextView textView = (TextView) convertView;
        if (position == 0) {
            textView.setText(activity.getString(R.string.pt_funcs_title_tv_0));
        }

        // Example: text measuring 100 px and dp2px(20) giving 40 px make a width of 130 + 40 = 170
        // px.
        textView.setWidth((int) (measureTextWidth(textView) * 1.3f) + DensityUtils.dp2px(activity.getApplicationContext(), 20.0F));

        return convertView;
    }

    @Override
    public int getInitialTab() {
        return -1;
    }
}
