/*
 * Exposes the view a fragment wants captured when the editor saves or prints.
 */
package com.pritarel.labelgo.ui.printer.treasurebox;

import android.view.View;

public interface PrintViewProvider {
    View getPrintView();
}
