/*
 * Opens the template picker twice, taps one grid cell each time and returns the String[] EventBus
 * message the tap sent, captured by the test's own subscriber. Cell 2 is template 002, with
 * thumbnail, footer and header files; cell 0 is the no-template choice and sends only its id. Each
 * tap must also finish the picker.
 */
package com.pritarel.labelgo.ui.main.device.activity;

import static com.pritarel.labelgo.ui.main.device.activity.Screens.clickRow;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertTrue;

import androidx.recyclerview.widget.RecyclerView;

import com.pritarel.labelgo.R;
import com.pritarel.labelgo.host.ShadowAssetFolders;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The template picker's message: the template id and every file of its folder in name order
 * (thumbnail, body if any, footer, header), or only the id "000" for none.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowAssetFolders.class)
public class CtbgActivityTest {
    /**
     * Only the latest message is kept; each pick overwrites it.
     */
    private String[] sent;

    @Subscribe
    public void onEvent(String[] event) {
        sent = event;
    }

    private String[] pick(int position) {
        // A fresh picker on every call, since the tap finishes the one before.
        CtbgActivity picker = Robolectric.buildActivity(CtbgActivity.class).setup().get();
        RecyclerView grid = picker.findViewById(R.id.print_zhuti_recyview);
        clickRow(grid, position);
        assertTrue(picker.isFinishing());
        return sent;
    }

    @Test
    public void sendsTheFilesOfTheChosenTemplate() {
        EventBus.getDefault().register(this);
        String folder = "file:///android_asset/ctbg/002/";
        assertArrayEquals(new String[]{"READY_SEND_CTBG_PIC", "002", folder + "a_thumb.png", folder + "c_footer.png",
                folder + "d_header.png"}, pick(2));
        // The no-template cell sends the id alone, with no file URLs.
        assertArrayEquals(new String[]{"READY_SEND_CTBG_PIC", "000"}, pick(0));
        EventBus.getDefault().unregister(this);
    }
}
