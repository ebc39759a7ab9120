/*
 * Shows one date as text built from two format strings: a date part and a time part. Each setter
 * stores its value and then calls showDate. showDate formats the current date with every format
 * that is not the "none" string and joins the parts. saveAttrs writes the date as epoch
 * milliseconds plus both formats into the draft bean, and restoreAttrs reads them back.
 */
package com.pritarel.labelgo.widget.label;

import android.content.Context;

import com.pritarel.labelgo.R;
import com.pritarel.labelgo.bean.LabelDraftViewAttrsBean;
import com.pritarel.labelgo.util.AppUtils;

import java.util.Date;

/**
 * Date text: the date in its date format, then its time format; a part whose format is the
 * "none" text (R.string.component_bar_time_none) is left out. Both parts start as "none"; the
 * editor sets the date format as it adds the element.
 */
public class LabelDateTextView extends LabelTextView {
    static final String TYPE = "date";

    /**
     * Defaults to the moment the view is built, so a new element shows that instant until setDate
     * is called.
     */
    private Date date = new Date();
    private String dateFormat;
    private String timeFormat;

    public LabelDateTextView(Context context) {
        super(context);
        // The constructor never calls showDate, so no date text is set here; the first setter
        // builds it.
        dateFormat = getNone();
        timeFormat = getNone();
    }

    @Override
    protected String getTypeName() {
        return TYPE;
    }

    public Date getDate() {
        return date;
    }

    public void setDate(Date date) {
        this.date = date;
        showDate();
    }

    public String getDateFormat() {
        return dateFormat;
    }

    public void setDateFormat(String dateFormat) {
        this.dateFormat = dateFormat;
        showDate();
    }

    public String getTimeFormat() {
        return timeFormat;
    }

    public void setTimeFormat(String timeFormat) {
        this.timeFormat = timeFormat;
        showDate();
    }

    private String getNone() {
        // Read from the context's resources on each call, so the comparison in showDate uses the
        // same string the editor offers.
        return getContext().getString(R.string.component_bar_time_none);
    }

    private void showDate() {
        String none = getNone();
        StringBuilder text = new StringBuilder();
        // With dateFormat none and a time format set, only the time part is written, with no
        // leading space; with both none the text becomes empty.
        if (!none.equals(dateFormat)) {
            text.append(AppUtils.formatDate(date, dateFormat));
        }
        if (!none.equals(timeFormat)) {
            // The space goes in only after a non-empty date part.
            if (text.length() > 0) {
                text.append(' ');
            }
            text.append(AppUtils.formatDate(date, timeFormat));
        }
        setText(text.toString());
    }

    @Override
    protected void saveAttrs(LabelDraftViewAttrsBean bean, boolean forDraft) {
        super.saveAttrs(bean, forDraft);
        // Stored as milliseconds since the epoch; restoreAttrs wraps them back in a Date.
        bean.date = date.getTime();
        bean.dateFormat = dateFormat;
        bean.timeFormat = timeFormat;
    }

    @Override
    protected void restoreAttrs(LabelDraftViewAttrsBean bean) {
        super.restoreAttrs(bean);
        // The date and date format are assigned to the fields without a redraw. setTimeFormat
        // comes last, so its one showDate call formats with all three restored values. Calling a
        // setter earlier would format with stale values first.
        date = new Date(bean.date);
        dateFormat = bean.dateFormat;
        setTimeFormat(bean.timeFormat);
    }
}
