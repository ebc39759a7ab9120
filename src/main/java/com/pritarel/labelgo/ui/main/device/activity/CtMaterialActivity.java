/*
 * Shows bundled material pictures grouped by type and sends the one the user taps through the
 * EventBus. initData scans the material asset folders into an ordered map from type name to
 * picture URLs. It then copies the map's keys into the type-name array and the first type's URLs
 * into the list shown by the picture grid. Tapping a type refills that same list in place. Tapping
 * a picture posts a two-element String array of the action tag and the picture's URL, then closes
 * the activity.
 */
package com.pritarel.labelgo.ui.main.device.activity;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import butterknife.BindView;

import com.pritarel.labelgo.R;
import com.pritarel.labelgo.commons.base.BaseActivity;
import com.pritarel.labelgo.ui.main.material.adapter.MaterialPicTypesAdapter;
import com.pritarel.labelgo.ui.main.material.adapter.MaterialPicsAdapter;
import com.pritarel.labelgo.widget.AutoLoadRecyclerView;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

public class CtMaterialActivity extends BaseActivity {

    /**
     * Tag placed first in the posted array, so a receiver of String[] events can tell this
     * selection apart.
     */
    public static final String CT_MATERIAL_PIC_ACTION = "READY_SEND_CT_MATERIAL_PIC";
    private MaterialPicTypesAdapter picTypeAdapter;
    private MaterialPicsAdapter picsAdapter;
    /**
     * LinkedHashMap keeps insertion order, so the key array built in initData lists the
     * all-pictures type first and then the folders in the order they were scanned, matching the
     * type list's positions.
     */
    private Map<String, List<String>> typeToPicUrls = new LinkedHashMap<>();
    private String[] materialTypeNames;
    /**
     * Refilled in place by onPicTypeSelected and never reassigned after initData.
     */
    private List<String> materialPicUrls;
    @BindView(R.id.rcv_ct_material_type)
    RecyclerView picTypeMainRcv;
    @BindView(R.id.tv_ct_material_empty)
    TextView emptyHintTv;
    @BindView(R.id.rcv_ct_material_pics)
    AutoLoadRecyclerView mPicRcv;



    @Override
    public int getLayoutId() {
        return R.layout.activity_print_ct_material;
    }

    @Override
    public void initData() {
        // Must run first, because the array below is sized from the map this fills.
        loadMaterialAssets();
        materialTypeNames = new String[typeToPicUrls.size()];
        materialPicUrls = new ArrayList<>();
        // toArray with an exactly sized array fills that array, which puts the all-pictures entry
        // at index 0.
        typeToPicUrls.keySet().toArray(materialTypeNames);
        materialPicUrls.addAll(typeToPicUrls.get(materialTypeNames[0]));

        setupTypeList();
        setupPicList();
    }

    private void loadMaterialAssets() {
        try {

            String[] category = context.getAssets().list("material");
            if (category == null || category.length == 0) {
                return;
            }
            List<String> allPicUrls = new ArrayList<>();
            String[] allType = getResources().getStringArray(R.array.material_type);
            // Type name 0 maps to a list that collects every picture across folders. It is put in
            // the map before the loop so it stays first, and the same list object keeps growing as
            // folders are read.
            typeToPicUrls.put(allType[0], allPicUrls);
            int i = 0;
            // Folder i takes type name i + 1, so the third folder scanned (i = 2) is stored under
            // allType[3]. The first folder with no files stops the scan, which leaves later
            // folders out of both the map and the combined list.
            for (; i < category.length; i++) {
                String[] pics = context.getAssets().list("material/" + category[i]);
                if (pics == null || pics.length == 0) {
                    break;
                }

                String[] picUrls = new String[pics.length];
                for (int j = 0; j < pics.length; j++) {
                    picUrls[j] = "file:///android_asset/material/" + category[i] + "/" + pics[j];
                    allPicUrls.add(picUrls[j]);

                }
                typeToPicUrls.put(allType[i + 1], Arrays.asList(picUrls));
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    private void setupTypeList() {
        picTypeMainRcv.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
        picTypeAdapter = new MaterialPicTypesAdapter(materialTypeNames);
        picTypeMainRcv.setAdapter(picTypeAdapter);
        picTypeAdapter.setOnItemClickListener((view, pos) -> onPicTypeSelected(view, pos));
    }

    /**
     * Requires picsAdapter from setupPicList. The list is cleared and the adapter notified, then
     * the list is refilled and notified again, so the same list object serves every type.
     */
    private void onPicTypeSelected(View view, int position) {
        materialPicUrls.clear();
        picsAdapter.notifyDataSetChanged();
        materialPicUrls.addAll(typeToPicUrls.get(materialTypeNames[position]));
        picsAdapter.notifyDataSetChanged();
    }

    private void setupPicList() {
        picsAdapter = new MaterialPicsAdapter(activity, materialPicUrls);
        // Five columns, scrolling vertically.
        StaggeredGridLayoutManager mgr = new StaggeredGridLayoutManager(5, StaggeredGridLayoutManager.VERTICAL);
        mPicRcv.setLayoutManager(mgr);
        mPicRcv.setAdapter(picsAdapter);
        picsAdapter.setOnItemClickListener((urls, pos) -> sendSelectedPic(urls, pos));
    }


    /**
     * pos indexes the list the adapter hands back. finish runs right after posting, so this screen
     * closes on the first pick.
     */
    private void sendSelectedPic(List<String> urls, int pos) {
        EventBus.getDefault().post(new String[]{CT_MATERIAL_PIC_ACTION, urls.get(pos)});
        finish();
    }

}
