/*
 * Shows an icon picker of three pages with six cells each, where every cell has a normal and a
 * selected drawable at the same index in two parallel lists. instantiateItem builds each page and
 * can show as selected the first icon whose resource name contains preselectName, then clears that
 * name so later cells and pages skip the check. Taps go to onClick, which puts the previous choice
 * back to its normal image, shows the tapped icon as selected, and records its overall index. That
 * index is computed from the page field, so the caller must keep setPage in step with the visible
 * page.
 */
package com.pritarel.labelgo.ui.printer.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.viewpager.widget.PagerAdapter;

import com.pritarel.labelgo.R;

import java.util.List;

public class IconPickerPagerAdapter extends PagerAdapter implements View.OnClickListener {
    private Context context;
    /**
     * Indexed by the same overall index as selectedIconIds. Three pages of six read indexes 0 to
     * 17, so both lists need at least 18 entries.
     */
    private List<Integer> normalIconIds;
    private List<Integer> selectedIconIds;
    private String preselectName;
    /**
     * Changed only by setPage and starts at 0. It drives onClick's index, not instantiateItem's.
     */
    private int page;
    /**
     * Stays 0 until a preselection or a tap sets it.
     */
    private int selectedIndex;
    /**
     * The cell now showing its selected image, possibly on a page other than the current one.
     */
    ImageView selectedView;

    public IconPickerPagerAdapter(Context context, List<Integer> normalIconIds, List<Integer> selectedIconIds,
                                  String preselectName) {
        this.context = context;
        this.normalIconIds = normalIconIds;
        this.selectedIconIds = selectedIconIds;
        this.preselectName = preselectName;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public void onClick(View v) {
        // index of the last of the six icons on the current page
        int index = (page + 1) * 6 - 1;
        // For example, on page 1 the index is 11, so cells img1 to img6 map to indexes 6 to 11.
        if (null != selectedView) {
            // The old cell goes back to normal before the new one is marked, so at most one cell
            // looks selected. Tapping the same cell again just restores and re-marks it.
            selectedView.setImageResource(normalIconIds.get(selectedIndex));
        }
        switch (v.getId()) {
            case R.id.item_subject_pic_pop_img1:
                ((ImageView) v).setImageResource(selectedIconIds.get(index - 5));
                selectedIndex = index - 5;
                break;
            case R.id.item_subject_pic_pop_img2:
                ((ImageView) v).setImageResource(selectedIconIds.get(index - 4));
                selectedIndex = index - 4;
                break;
            case R.id.item_subject_pic_pop_img3:
                ((ImageView) v).setImageResource(selectedIconIds.get(index - 3));
                selectedIndex = index - 3;
                break;
            case R.id.item_subject_pic_pop_img4:
                ((ImageView) v).setImageResource(selectedIconIds.get(index - 2));
                selectedIndex = index - 2;
                break;
            case R.id.item_subject_pic_pop_img5:
                ((ImageView) v).setImageResource(selectedIconIds.get(index - 1));
                selectedIndex = index - 1;
                break;
            case R.id.item_subject_pic_pop_img6:
                ((ImageView) v).setImageResource(selectedIconIds.get(index));
                selectedIndex = index;
                break;
        }
        // Remembered so the next tap can put this cell back to its normal image.
        selectedView = (ImageView) v;
    }

    public int getSelectedIndex() {
        return selectedIndex;
    }

    @Override
    public View instantiateItem(ViewGroup container, int position) {
        // Inflated without a parent. addView below attaches the page at full size.
        View view = LayoutInflater.from(context).inflate(R.layout.item_subject_picture_pop, null);
        // index of the last of the six icons on this page
        int index = (position + 1) * 6 - 1;
        // the icon whose resource name contains preselectName is shown selected once
        ImageView img = (ImageView) view.findViewById(R.id.item_subject_pic_pop_img1);
        // For page position 2 the index is 17, so this cell reads index 12.
        if (preselectName != null) {
            // getResourceName returns the full package:type/entry name, so a substring such as the
            // entry name is enough to match.
            if (context.getResources().getResourceName(normalIconIds.get(index - 5)).contains(preselectName)) {
                img.setImageResource(selectedIconIds.get(index - 5));
                selectedIndex = index - 5;
                selectedView = img;
                // Cleared so only this one cell is preselected across all pages.
                preselectName = null;
            } else {
                img.setImageResource(normalIconIds.get(index - 5));
            }
        } else {
            img.setImageResource(normalIconIds.get(index - 5));
        }

        // Every cell sends its taps to this adapter's onClick.
        img.setOnClickListener(this);
        img = (ImageView) view.findViewById(R.id.item_subject_pic_pop_img2);
        if (preselectName != null) {
            if (context.getResources().getResourceName(normalIconIds.get(index - 4)).contains(preselectName)) {
                img.setImageResource(selectedIconIds.get(index - 4));
                selectedIndex = index - 4;
                selectedView = img;
                preselectName = null;
            } else {
                img.setImageResource(normalIconIds.get(index - 4));
            }
        } else {
            img.setImageResource(normalIconIds.get(index - 4));
        }
        img.setOnClickListener(this);
        img = (ImageView) view.findViewById(R.id.item_subject_pic_pop_img3);
        if (preselectName != null) {
            if (context.getResources().getResourceName(normalIconIds.get(index - 3)).contains(preselectName)) {
                img.setImageResource(selectedIconIds.get(index - 3));
                selectedIndex = index - 3;
                selectedView = img;
                preselectName = null;
            } else {
                img.setImageResource(normalIconIds.get(index - 3));
            }
        } else {
            img.setImageResource(normalIconIds.get(index - 3));
        }
        img.setOnClickListener(this);
        img = (ImageView) view.findViewById(R.id.item_subject_pic_pop_img4);
        if (preselectName != null) {
            if (context.getResources().getResourceName(normalIconIds.get(index - 2)).contains(preselectName)) {
                img.setImageResource(selectedIconIds.get(index - 2));
                selectedIndex = index - 2;
                selectedView = img;
                preselectName = null;
            } else {
                img.setImageResource(normalIconIds.get(index - 2));
            }
        } else {
            img.setImageResource(normalIconIds.get(index - 2));
        }
        img.setOnClickListener(this);
        img = (ImageView) view.findViewById(R.id.item_subject_pic_pop_img5);
        if (preselectName != null) {
            if (context.getResources().getResourceName(normalIconIds.get(index - 1)).contains(preselectName)) {
                img.setImageResource(selectedIconIds.get(index - 1));
                selectedIndex = index - 1;
                selectedView = img;
                preselectName = null;
            } else {
                img.setImageResource(normalIconIds.get(index - 1));
            }
        } else {
            img.setImageResource(normalIconIds.get(index - 1));
        }
        img.setOnClickListener(this);
        img = (ImageView) view.findViewById(R.id.item_subject_pic_pop_img6);
        // The normal image set here is replaced below when this cell matches preselectName.
        img.setImageResource(normalIconIds.get(index));
        if (preselectName != null) {
            if (context.getResources().getResourceName(normalIconIds.get(index)).contains(preselectName)) {
                img.setImageResource(selectedIconIds.get(index));
                selectedIndex = index;
                selectedView = img;
                preselectName = null;
            } else {
                img.setImageResource(normalIconIds.get(index));
            }
        } else {
            img.setImageResource(normalIconIds.get(index));
        }
        img.setOnClickListener(this);

        container.addView(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // The page view itself is the key object, which isViewFromObject compares by identity.
        return view;
    }

    public void setPage(int page) {
        this.page = page;
    }

    @Override
    public int getCount() {
        // Fixed at three pages, so exactly 18 icon slots.
        return 3;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

}
