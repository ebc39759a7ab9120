/*
 * Lets the user pick a label border and returns the choice to the caller as an activity result.
 * When the view is ready, it uses Gson to parse the label_frame_type.json asset into a list of
 * border types and a map from type id to that type's borders. It shows the types in one
 * RecyclerView and the first type's borders in a second. Choosing a type switches the second list
 * to that type's borders. Choosing a border sets RESULT_OK with the border's position and icon
 * name, then closes the screen.
 */
package com.pritarel.labelgo.ui.printer.label.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.pritarel.labelgo.R;
import com.pritarel.labelgo.bean.LabelBorderTypeListBean;
import com.pritarel.labelgo.commons.base.BaseActivity;
import com.pritarel.labelgo.ui.printer.label.adapter.LabelBorderCategoryAdapter;
import com.pritarel.labelgo.ui.printer.label.adapter.LabelBorderCategoryBorderAdapter;
import com.pritarel.labelgo.util.AppConfig;
import com.pritarel.labelgo.util.AppUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class LabelBorderActivity extends BaseActivity {

    @BindView(R.id.iv_label_border_back)
    ImageView ivBack;

    @BindView(R.id.rv_label_border_category)
    RecyclerView rvLabelBorderCategory;
    @BindView(R.id.rv_label_border_category_border)
    RecyclerView rvLabelBorderCategoryBorder;

    /**
     * Types in asset order; a position in the category list indexes this list directly.
     */
    private final List<LabelBorderTypeListBean.TypeListDTO> typeList = new ArrayList<>();
    /**
     * Keyed by getTypeId(). Types whose subclass list is empty get no entry, so a lookup for them
     * returns null.
     */
    private final Map<String, List<LabelBorderTypeListBean.TypeListDTO.SubclassDTO>> subclassMap = new HashMap<>();

    private LabelBorderCategoryAdapter categoryAdapter;
    private LabelBorderCategoryBorderAdapter borderAdapter;

    @Override
    public int getLayoutId() {
        return R.layout.activity_label_border;
    }

    @Override
    protected boolean useDefaultStatusBar() {
        return false;
    }

    @Override
    public void onViewReady(Bundle savedInstanceState) {

        //加载边框数据
        loadFrameTypes();

        // loadFrameTypes has already filled typeList and subclassMap at this point, so the
        // adapters receive the parsed data.
        rvLabelBorderCategory.setLayoutManager(new LinearLayoutManager(this));
        categoryAdapter = new LabelBorderCategoryAdapter();
        rvLabelBorderCategory.setAdapter(categoryAdapter);
        categoryAdapter.setData(typeList);

        rvLabelBorderCategoryBorder.setLayoutManager(new LinearLayoutManager(this));
        borderAdapter = new LabelBorderCategoryBorderAdapter();
        rvLabelBorderCategoryBorder.setAdapter(borderAdapter);
        // Starts on the first type's borders, which needs at least one type in the asset; if
        // typeList is empty, get(0) throws IndexOutOfBoundsException.
        borderAdapter.setData(subclassMap.get(typeList.get(0).getTypeId()));
    }

    //加载框架种类资源
    private void loadFrameTypes() {

        // Both collections are cleared only when the parsed type list is non-empty, so a parse
        // with no types leaves whatever they held before.
        String labelFrameTypeJSON = AppUtils.readAssetFile("label_frame_type.json", this);
        LabelBorderTypeListBean labelBorderTypeListBean = AppConfig.getInstance().getGson().fromJson(labelFrameTypeJSON, LabelBorderTypeListBean.class);

        if (!isListEmpty(labelBorderTypeListBean.getTypeList())) {
            typeList.clear();
            subclassMap.clear();
            typeList.addAll(labelBorderTypeListBean.getTypeList());

            for (LabelBorderTypeListBean.TypeListDTO typeDTO : typeList) {
                if (!isListEmpty(typeDTO.getSubclass())) {
                    subclassMap.put(typeDTO.getTypeId(), typeDTO.getSubclass());
                }
            }
        }
    }

    @Override
    public void initData() {

    }

    @Override
    public void onInitData() {

        // Uses the adapters built in onViewReady, so onViewReady must run before this.
        ivBack.setOnClickListener(this::onBackClick);
        categoryAdapter.setOnItemClickListener(this::onCategorySelected);
        borderAdapter.setOnBorderClickListener(this::onBorderSelected);
    }

    private void onBackClick(View v) {
        finish();
    }

    /**
     * 分类选中事件
     */
    private void onCategorySelected(View v, int position) {
        // notifyDataSetChanged redraws every row, so both the old and the new selection update.
        categoryAdapter.setSelectedPosition(position);
        categoryAdapter.notifyDataSetChanged();
        if (!isListEmpty(typeList)) {
            // position indexes typeList directly because the category adapter was handed typeList
            // in onViewReady.
            borderAdapter.setData(subclassMap.get(typeList.get(position).getTypeId()));
            borderAdapter.notifyDataSetChanged();
        }
    }

    /**
     * 边框选中事件
     */
    private void onBorderSelected(View v, int position, LabelBorderTypeListBean.TypeListDTO.SubclassDTO dto) {
        Intent intent = new Intent();
        // position is the index within the current category's border list, not across all types;
        // picking the second border of any type returns 1.
        intent.putExtra("label_frame_res_id", position);
        intent.putExtra("label_frame_res_name", dto.getTypeIco());
        setResult(RESULT_OK, intent);
        finish();
    }
}
