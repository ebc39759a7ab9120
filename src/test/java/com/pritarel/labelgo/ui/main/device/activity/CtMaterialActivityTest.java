/*
 * Opens the material picker with asset folders supplied by ShadowAssetFolders and checks the
 * picture count for All and for one category. It then taps a picture and captures the String[]
 * EventBus message the tap sends. The test class registers itself as the subscriber, and sent
 * holds only the latest message.
 */
package com.pritarel.labelgo.ui.main.device.activity;

import static com.pritarel.labelgo.ui.main.device.activity.Screens.clickRow;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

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
 * The material picker: "All" lists every picture, a category only its folder's; a tap sends the
 * picture's asset URL.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowAssetFolders.class)
public class CtMaterialActivityTest {
    private String[] sent;

    @Subscribe
    public void onEvent(String[] event) {
        sent = event;
    }

    @Test
    public void categoryNarrowsThePicturesAndATapSendsOne() {
        EventBus.getDefault().register(this);
        CtMaterialActivity picker = Robolectric.buildActivity(CtMaterialActivity.class).setup().get();
        RecyclerView pictures = picker.findViewById(R.id.rcv_ct_material_pics);
        // All lists the six pictures from every material folder.
        assertEquals(6, pictures.getAdapter().getItemCount());

        // Category row 2 narrows the list to its folder's two pictures; row 1 of those is the one
        // tapped next.
        clickRow(picker.findViewById(R.id.rcv_ct_material_type), 2);
        assertEquals(2, pictures.getAdapter().getItemCount());
        clickRow(pictures, 1);
        assertArrayEquals(new String[]{"READY_SEND_CT_MATERIAL_PIC", "file:///android_asset/material/food/cake.png"}, sent);
        EventBus.getDefault().unregister(this);
    }
}
