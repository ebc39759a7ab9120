/*
 * Shows bundled material pictures as a horizontal row of type names above a five-column staggered
 * grid of pictures. After a 200 ms delay, the asset folders under material are scanned on a worker
 * thread into typePicsMap, keyed by names from the material_type string array. Back on the main
 * thread, the first type's pictures fill picPaths and the type row is built. Tapping a type clears
 * picPaths and refills it from the map. Tapping a picture opens MaterialPicsDetailActivity with
 * the shown list and the tapped index.
 */
package com.pritarel.labelgo.ui.main.material;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import butterknife.BindView;

import com.pritarel.labelgo.R;
import com.pritarel.labelgo.commons.base.BaseFragment;
import com.pritarel.labelgo.ui.main.material.adapter.MaterialPicTypesAdapter;
import com.pritarel.labelgo.ui.main.material.adapter.MaterialPicsAdapter;
import com.pritarel.labelgo.util.ThreadPoolUtils;
import com.pritarel.labelgo.widget.AutoLoadRecyclerView;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class MaterialFragment extends BaseFragment {

    @BindView(R.id.rcv_share_one_ctl_type)
    RecyclerView picTypeMainRcv;

    @BindView(R.id.tv_lp360_muban_empty)
    TextView emptyHintTv;

    @BindView(R.id.srl_lp360_muban)
    AutoLoadRecyclerView mPicRcv;

    private MaterialPicTypesAdapter typeAdapter;
    private MaterialPicsAdapter picsAdapter;
    /**
     * List handed to picsAdapter; the fragment changes its contents and then calls
     * notifyDataSetChanged, always from the main thread.
     */
    private List<String> picPaths;

    /**
     * Insertion order is kept, so the combined entry comes first and then each folder in the order
     * list() returned them. It is filled on a worker thread and read on the main thread after the
     * post in initData.
     */
    private Map<String, List<String>> typePicsMap = new LinkedHashMap<>();
    /**
     * Keys of typePicsMap copied in map order; a tapped position in the type row indexes into this
     * array.
     */
    private String[] typeNames;

    private void loadMaterialAssets() {
        try {
            String[] typeDirNames = activity.getAssets().list("material");
            if (typeDirNames == null || typeDirNames.length == 0) {
                return;
            }

            List<String> allPics = new ArrayList<>();

            // Entry 0 names the combined type and entry i + 1 names asset folder i, so the array
            // must hold one more entry than there are folders.
            String[] materialTypeNames = getResources().getStringArray(R.array.material_type);

            // The first type collects the pictures of all other types
            typePicsMap.put(materialTypeNames[0], allPics);

            for (int i = 0; i < typeDirNames.length; i++) {
                String[] typeFileNames = activity.getAssets().list("material/" + typeDirNames[i]);
                // An empty folder ends the scan here, so it and any folders after it get no map
                // entry, while pictures already added to allPics stay.
                if (typeFileNames == null || typeFileNames.length == 0) {
                    return;
                }
                String[] typeDirFullPics = new String[typeFileNames.length];
                for (int j = 0; j < typeFileNames.length; j++) {
                    typeDirFullPics[j] = "file:///android_asset/material/" + typeDirNames[i] + "/" + typeFileNames[j];
                    allPics.add(typeDirFullPics[j]);
                }
                typePicsMap.put(materialTypeNames[i + 1], Arrays.asList(typeDirFullPics));

            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    private void addPicsForType(int position) {
        picPaths.addAll(typePicsMap.get(typeNames[position]));
        picsAdapter.notifyDataSetChanged();
    }

    private void onTypeClicked(View v, int position) {
        picPaths.clear();
        picsAdapter.notifyDataSetChanged();
        // Clearing and notifying first empties the grid; the chosen type's pictures are added 100
        // ms later.
        getHandler().postDelayed(() -> addPicsForType(position), 100);
    }

    /**
     * picsList is the list the adapter reports; it is copied into a new ArrayList because the
     * intent extra takes an ArrayList<String>.
     */
    private void openPicDetail(final List picsList, final int position) {

        Intent intent = new Intent(activity, MaterialPicsDetailActivity.class);
        ArrayList<String> picShowList = new ArrayList<>();
        picShowList.addAll(picsList);
        intent.putStringArrayListExtra(MaterialPicsDetailActivity.EXTRA_SHOW_IMG_TYPE_PIC_STRS_KEY, picShowList);
        intent.putExtra(MaterialPicsDetailActivity.EXTRA_SHOW_IMG_TYPE_POSITION_KEY, position);

        // Pictures opened from this screen always show the bottom print bar.
        intent.putExtra(MaterialPicsDetailActivity.EXTRA_SHOW_BOTTOM_LAYOUT_KEY, true);
        activity.startActivity(intent);
    }

    private void initTypeList() {
        picTypeMainRcv.setLayoutManager(new LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false));
        typeAdapter = new MaterialPicTypesAdapter(typeNames);
        picTypeMainRcv.setAdapter(typeAdapter);
        typeAdapter.setOnItemClickListener((view, position) -> onTypeClicked(view, position));
    }

    private void initPicList() {
        picsAdapter = new MaterialPicsAdapter(activity, picPaths);
        // Five columns laid out vertically.
        StaggeredGridLayoutManager staggeredGridLayoutManager = new StaggeredGridLayoutManager(5, StaggeredGridLayoutManager.VERTICAL);
        mPicRcv.setLayoutManager(staggeredGridLayoutManager);
        mPicRcv.setAdapter(picsAdapter);
        picsAdapter.setOnItemClickListener((picPaths, position) -> openPicDetail(picPaths, position));
    }

    @Override
    public void initData() {
        picPaths = new ArrayList<>();
        initPicList();
        // Scanning starts 200 ms after initData and runs on the thread pool, so the AssetManager
        // list() calls stay off the main thread.
        getHandler().postDelayed(new Runnable() {
            @Override
            public void run() {
                ThreadPoolUtils.executeTask(() -> loadAssetsInBackground());
            }

            private void loadAssetsInBackground() {
                loadMaterialAssets();
                // typeNames is built on the worker thread before the post, so it is ready when the
                // main thread reads it.
                typeNames = new String[typePicsMap.size()];
                typePicsMap.keySet().toArray(typeNames);
                getHandler().post(() -> refreshTypeListAndPics());
            }

            private void refreshTypeListAndPics() {
                // The adapter's list changes here, on the main thread. If nothing was loaded,
                // typeNames is empty and index 0 throws.
                picPaths.addAll(typePicsMap.get(typeNames[0]));
                initTypeList();
                picsAdapter.notifyDataSetChanged();
            }
        }, 200);
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_sucai_system_server;
    }
}
