/*
 * Lists one thumbnail per ctbg asset folder in a three-column grid, and on a tap posts every
 * picture of the chosen folder through the EventBus before closing. loadBgAssets fills both the
 * thumbnail list, whose first entry is the placeholder "000", and a map from folder name to that
 * folder's URLs. sendSelectedBg turns the tapped position back into a folder name and looks the
 * URLs up in that map.
 */
package com.pritarel.labelgo.ui.main.device.activity;

import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import butterknife.BindView;

import com.pritarel.labelgo.R;
import com.pritarel.labelgo.commons.base.BaseActivity;
import com.pritarel.labelgo.ui.main.device.adapter.CtBgPicsAdapter;
import com.pritarel.labelgo.widget.AutoLoadRecyclerView;

import java.io.IOException;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

/**
 * Picks a background set from the bundled ctbg assets and posts its pictures.
 */
public class CtbgActivity extends BaseActivity {
    @BindView(R.id.print_zhuti_recyview)
    AutoLoadRecyclerView mPicRcv;
    /**
     * Insertion-ordered map from folder name to its picture URLs, plus an empty list under the
     * placeholder key.
     */
    private Map<String, List<String>> picsByCategory = new LinkedHashMap<>();
    private List<String> picUrls;
    private CtBgPicsAdapter picsAdapter;

    public static final String CTBG_PIC_ACTION = "READY_SEND_CTBG_PIC";


    @Override
    public int getLayoutId() {
        return R.layout.activity_print_ctbg;
    }

    @Override
    public void initData() {
        picUrls = new ArrayList<>();
        loadBgAssets();
        setupPicList();
    }
    private void loadBgAssets() {
        try {
            String[] type = context.getAssets().list("ctbg");
            if (type == null || type.length == 0) {
                return;
            }
            // Grid position 0 is this placeholder rather than a picture. Its key maps to an empty
            // list, so choosing it posts only the tag and "000".
            picUrls.add("000");
            picsByCategory.put(picUrls.get(0), new ArrayList<>());
            for (String t : type) {
                String[] pics = context.getAssets().list("ctbg/" + t);
                // An empty folder ends the scan, so later folders get neither a thumbnail nor a
                // map entry.
                if (pics == null || pics.length == 0) {
                    break;
                }
                String[] ctbgUrls = new String[pics.length];
                for (int i = 0; i < pics.length; i++) {
                    ctbgUrls[i] = "file:///android_asset/ctbg/" + t + "/" + pics[i];
                    // Only each folder's first picture becomes its thumbnail, while the full list
                    // goes into the map.
                    if (i == 0) {
                        picUrls.add(ctbgUrls[0]);
                    }
                }

                picsByCategory.put(t, Arrays.asList(ctbgUrls));
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
    private void setupPicList() {
        picsAdapter = new CtBgPicsAdapter(activity, picUrls);
        // Three columns, scrolling vertically.
        StaggeredGridLayoutManager mgr = new StaggeredGridLayoutManager(3, StaggeredGridLayoutManager.VERTICAL);
        mPicRcv.setLayoutManager(mgr);
        mPicRcv.setAdapter(picsAdapter);
        picsAdapter.setClickListener((s, i) -> sendSelectedBg(s, i));
    }
    /**
     * Rebuilds the key from the position alone as "0" plus i padded to two digits, so i = 3 gives
     * "003" and i = 12 gives "012". The lookup finds a folder only when its name has that form. A
     * folder with 4 pictures yields a 6-element array: the tag, "003", then the 4 URLs.
     */
    private void sendSelectedBg(List<String> s, int i) {
        DecimalFormat df = new DecimalFormat("00");
        String category = "0" + df.format(i);
        List<String> annls = picsByCategory.get(category);
        String[] bgAn = new String[annls.size() + 2];
        bgAn[0] = CTBG_PIC_ACTION;
        bgAn[1] = category;
        for (int k = 0; k < annls.size(); k++) {
            bgAn[k + 2] = annls.get(k);
        }
        EventBus.getDefault().post(bgAn);
        finish();
    }
}
