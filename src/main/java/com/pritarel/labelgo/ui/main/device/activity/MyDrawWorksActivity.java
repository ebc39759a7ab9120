/*
 * Keeps a grid of the user's saved pictures in step with a JSON list of paths stored in
 * preferences. readFeed parses the stored list, loadWorks filters it into picPaths and refreshes
 * the grid and the empty view, and the event handler edits the stored list, saves it and reloads.
 * picPaths is the adapter's only data, and loadWorks rebuilds it whole before notifying the grid.
 */
package com.pritarel.labelgo.ui.main.device.activity;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.pritarel.labelgo.R;
import com.pritarel.labelgo.commons.base.BaseActivity;
import com.pritarel.labelgo.glide.ImageLoader;
import com.pritarel.labelgo.ui.AppContext;
import com.pritarel.labelgo.ui.main.HomePicDetailActivity;
import com.pritarel.labelgo.util.AppUtils;
import com.pritarel.labelgo.util.FileUtil;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * The user's saved pictures, newest first, as a grid: the paths kept in the prefs key FEED_INFO
 * (a JSON array) whose files still exist. A tap opens HomePicDetailActivity on that picture.
 * While open it keeps FEED_INFO up to date from the "PIC_main.add/refresh/delete" events, as
 * DevicesFragment does, without listing a path twice.
 */
public class MyDrawWorksActivity extends BaseActivity {
    private static final String FEED_INFO = "FEED_INFO";

    /**
     * Displayed paths, rebuilt in full by loadWorks; indexes here are the adapter positions.
     */
    private final ArrayList<String> picPaths = new ArrayList<>();
    private RecyclerView worksRv;

    @Override
    public int getLayoutId() {
        return R.layout.activity_my_draw_works;
    }

    @Override
    public void initViews() {
        worksRv = findViewById(R.id.rv_my_draw_works);
        worksRv.setLayoutManager(new GridLayoutManager(this, 3));
        worksRv.setAdapter(new WorksAdapter());
    }

    @Override
    public void initData() {
        loadWorks();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Reloads on return, so pictures whose files were removed meanwhile drop out of the grid.
        loadWorks();
    }

    /**
     * Gives a new, editable list: empty when nothing is saved or the JSON parses to null.
     */
    private static List<String> readFeed() {
        List<String> feed = new ArrayList<>();
        String json = AppUtils.getSavedString(AppContext.getInstance().getApplicationContext(), FEED_INFO);
        if (!TextUtils.isEmpty(json)) {
            List<String> saved = JSON.parseArray(json, String.class);
            if (saved != null) {
                feed.addAll(saved);
            }
        }
        return feed;
    }

    private void loadWorks() {
        picPaths.clear();
        for (String path : readFeed()) {
            // Keeps the saved order but drops empty paths, missing files and repeats; e.g. saved
            // [a, b, a] with b's file gone shows [a].
            if (!TextUtils.isEmpty(path) && FileUtil.isFileExists(path) && !picPaths.contains(path)) {
                picPaths.add(path);
            }
        }
        // Relies on initViews having set the adapter before the first load.
        worksRv.getAdapter().notifyDataSetChanged();
        findViewById(R.id.tv_my_draw_works_empty).setVisibility(picPaths.isEmpty() ? View.VISIBLE : View.GONE);
    }

    @Override
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(String[] event) {
        // Needs an event name and a non-empty path; shorter arrays are ignored.
        if (event.length < 2 || TextUtils.isEmpty(event[1])) {
            return;
        }
        List<String> feed = readFeed();
        if ("PIC_main.add".equals(event[0]) || "PIC_main.refresh".equals(event[0])) {
            // Add and refresh both put a new path at the front; a path already saved keeps its
            // place, so refreshing a in [b, a] leaves the list as it is.
            if (!feed.contains(event[1])) {
                feed.add(0, event[1]);
            }
        } else if ("PIC_main.delete".equals(event[0])) {
            // Removes the first match only; a path that is not there leaves the list unchanged,
            // though it is still saved.
            feed.remove(event[1]);
        } else {
            return;
        }
        // The raw list is saved, including paths whose files are gone; only the grid filters them
        // out.
        AppUtils.saveString(AppContext.getInstance(), FEED_INFO, JSON.toJSONString(feed));
        loadWorks();
    }

    private void openPicture(int position) {
        Intent intent = new Intent(this, HomePicDetailActivity.class);
        intent.putStringArrayListExtra("imgStrs", new ArrayList<>(picPaths));
        intent.putExtra("clickPosition", position);
        intent.putExtra("showTitleLayout", true);
        startActivity(intent);
    }

    private class WorksAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View item = getLayoutInflater().inflate(R.layout.item_my_draw_works, parent, false);
            // Empty anonymous subclass, since RecyclerView.ViewHolder is abstract.
            return new RecyclerView.ViewHolder(item) {
            };
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            // The item layout's root must be an ImageView for this cast.
            ImageLoader.loadSquarePreview(MyDrawWorksActivity.this, picPaths.get(position), (ImageView) holder.itemView);
            // Reads the position at click time, so the index matches picPaths after a reload.
            holder.itemView.setOnClickListener(v -> openPicture(holder.getAdapterPosition()));
        }

        @Override
        public int getItemCount() {
            return picPaths.size();
        }
    }
}
