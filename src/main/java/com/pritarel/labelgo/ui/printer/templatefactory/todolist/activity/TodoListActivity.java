/*
 * Lets the user build a to-do list label in one of five styles, edit its items and send an image
 * of it to a print preview screen. The style index comes from the launching intent or saved state
 * and picks head, foot, side, icon and line images from parallel arrays. Once the head image is
 * laid out, its width against the head bitmap's width gives a scale used to set up the
 * swipe-to-delete list adapter. The input button either adds a new item or replaces the one being
 * edited, tracked by isEditing and editPosition, and print saves the content layout as a PNG
 * before opening the preview.
 */
package com.pritarel.labelgo.ui.printer.templatefactory.todolist.activity;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Environment;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;

import butterknife.BindView;

import com.pritarel.labelgo.R;
import com.pritarel.labelgo.commons.base.BaseActivity;
import com.pritarel.labelgo.ui.printer.templatefactory.print.PreviewPageActivity;
import com.pritarel.labelgo.ui.printer.templatefactory.todolist.adapter.TodoListAdapter;
import com.pritarel.labelgo.util.BitmapUtils;
import com.pritarel.labelgo.widget.dialog.ToastDialog;
import com.yanzhenjie.recyclerview.SwipeMenu;
import com.yanzhenjie.recyclerview.SwipeMenuBridge;
import com.yanzhenjie.recyclerview.SwipeMenuItem;
import com.yanzhenjie.recyclerview.SwipeRecyclerView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class TodoListActivity extends BaseActivity {


    @BindView(R.id.iv_todo_list_back)
    ImageView ivBack;
    @BindView(R.id.iv_todo_list_print)
    ImageView ivPrint;
    @BindView(R.id.ll_content)
    LinearLayout llContent;
    @BindView(R.id.iv_list_head)
    ImageView ivListHead;
    @BindView(R.id.rv_todo_list)
    SwipeRecyclerView rvTodoList;
    @BindView(R.id.iv_list_foot)
    ImageView ivListFoot;
    @BindView(R.id.et_input_content)
    EditText etInputContent;
    @BindView(R.id.tv_input)
    TextView tvInput;
    @BindView(R.id.tv_number)
    TextView tvNumber;

    /**
     * Index into every style array below, each holding five entries, so it must lie in the range 0
     * to 4.
     */
    private int listStyle;
    private TodoListAdapter todoAdapter;
    private int[] headStyles = new int[]{R.mipmap.pic_todo_list_head_style_01,
            R.mipmap.pic_todo_list_head_style_02,
            R.mipmap.pic_todo_list_head_style_03,
            R.mipmap.pic_todo_list_head_style_04,
            R.mipmap.pic_todo_list_head_style_05};
    private int[] footStyles = new int[]{R.mipmap.pic_todo_list_foot_style_01,
            R.mipmap.pic_todo_list_foot_style_02,
            R.mipmap.pic_todo_list_foot_style_03,
            R.mipmap.pic_todo_list_foot_style_04,
            R.mipmap.pic_todo_list_foot_style_05};

    /**
     * Styles 0 and 3 hold 0 instead of a resource id, and that 0 is passed to the adapter
     * unchanged.
     */
    private int[] leftStyles = new int[]{0,
            R.mipmap.pic_todo_list_left_style_02,
            R.mipmap.pic_todo_list_left_style_03,
            0,
            R.mipmap.pic_todo_list_left_style_05};

    /**
     * Style 0 holds 0 instead of a resource id here.
     */
    private int[] rightStyles = new int[]{0,
            R.mipmap.pic_todo_list_right_style_02,
            R.mipmap.pic_todo_list_right_style_03,
            R.mipmap.pic_todo_list_right_style_04,
            R.mipmap.pic_todo_list_right_style_05};

    private int[] iconStyles = new int[]{R.mipmap.ic_todo_list_icon_style_01,
            R.mipmap.ic_todo_list_icon_style_02,
            R.mipmap.ic_todo_list_icon_style_03,
            R.mipmap.ic_todo_list_icon_style_04,
            R.mipmap.ic_todo_list_icon_style_05};

    private int[] lineStyles = new int[]{R.mipmap.pic_todo_list_line_style_01,
            R.mipmap.pic_todo_list_line_style_02,
            R.mipmap.pic_todo_list_line_style_03,
            R.mipmap.pic_todo_list_line_style_04,
            R.mipmap.pic_todo_list_line_style_05};


    /**
     * Together with editPosition this records which item the input box is replacing; editPosition
     * only matters while isEditing is true.
     */
    private boolean isEditing = false;
    private int editPosition = 0;
    /**
     * Items in display order; onInputClick changes this list in place and then calls
     * notifyDataSetChanged on the adapter.
     */
    private List<String> todoItems = new ArrayList<>();


    @Override
    public int getLayoutId() {
        return R.layout.activity_todo_list;
    }

    @Override
    public int getTitleBarId() {
        return 0;
    }

    @Override
    public void onReady() {
    }

    @Override
    public void onViewReady(Bundle savedInstanceState) {
        // On a first creation the style comes from the intent extra, defaulting to 0; otherwise it
        // comes from the bundle written in onSaveInstanceState, so savedInstanceState must be
        // non-null in that case.
        if (firstCreate) {
            Intent intent = getIntent();
            if (null != intent) {
                listStyle = intent.getIntExtra("list_todo_style", 0);
            }
        } else {
            listStyle = savedInstanceState.getInt("mTodoListStyle");
        }
        // Head and foot images are set here so the global layout listener in onInitData can
        // measure the laid-out head.
        ivListHead.setImageDrawable(ContextCompat.getDrawable(this, headStyles[listStyle]));
        ivListFoot.setImageDrawable(ContextCompat.getDrawable(this, footStyles[listStyle]));
    }


    /**
     * Runs from the head image's first layout pass, so the list has no adapter before then;
     * headLayOut and scale are passed straight to the adapter along with this style's image ids.
     */
    private void initAdapter(int headLayOut, float scale) {
        rvTodoList.setLayoutManager(new LinearLayoutManager(this));
        todoAdapter = new TodoListAdapter(headLayOut);
        todoAdapter.setIconResIds(leftStyles[listStyle], rightStyles[listStyle], iconStyles[listStyle], lineStyles[listStyle]);
        todoAdapter.setScale(scale);
        todoAdapter.setData(todoItems);
        // Every row gets the same single delete item on its right side; the position argument is
        // ignored.
        rvTodoList.setSwipeMenuCreator((leftMenu, rightMenu, position) -> {
            createDeleteMenu(leftMenu, rightMenu, position);
        });
        rvTodoList.setOnItemClickListener((view, position) -> {
            onItemClick(view, position);
        });
        rvTodoList.setOnItemMenuClickListener((MenuBridge, position) -> {
            onItemMenuClick(MenuBridge, position);
        });
        rvTodoList.setAdapter(todoAdapter);
    }

    private void createDeleteMenu(SwipeMenu leftMenu, SwipeMenu rightMenu, int position) {
        SwipeMenuItem deleteItem = new SwipeMenuItem(this);
        // A height of -1 equals MATCH_PARENT, so the delete item spans the full row height at a
        // fixed width of 150.
        deleteItem.setText(getString(R.string.delete))
                .setBackgroundColor(ContextCompat.getColor(this, R.color.red))
                .setTextColor(ContextCompat.getColor(this, R.color.white))
                .setTextSize(15)
                .setWidth(150)
                .setHeight(-1);
        rightMenu.addMenuItem(deleteItem);
    }

    /**
     * Puts the input box into edit mode for the tapped item: the button shows the done text and
     * the item's text is loaded with the cursor placed at its end.
     */
    private void onItemClick(View view, int position) {
        isEditing = true;
        editPosition = position;
        tvInput.setText(getString(R.string.album_at_done));
        String itemContent = todoItems.get(position);
        etInputContent.setText(itemContent);
        etInputContent.setSelection(itemContent.length());
    }

    /**
     * Deletes the swiped row while keeping the edit state consistent. Deleting the row being
     * edited ends edit mode and clears the input, and deleting a row above it shifts editPosition
     * down by one; for example, while editing index 3, deleting index 1 makes editPosition 2.
     */
    private void onItemMenuClick(SwipeMenuBridge MenuBridge, int position) {
        MenuBridge.closeMenu();
        todoAdapter.removeItem(position);
        if (isEditing) {
            if (position == editPosition) {
                isEditing = false;
                tvInput.setText(R.string.pt_template_todo_input_txt);
                etInputContent.setText("");
            } else if (position < editPosition) {
                editPosition--;
            }
        }
    }


    @Override
    public void onInitData() {
        ivBack.setOnClickListener(view -> {
            onBackClick(view);
        });
        ivPrint.setOnClickListener(view -> {
            onPrintClick(view);
        });
        ivListHead.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // Removed first so the adapter is built on the first layout pass only, not again
                // on every later layout.
                ivListHead.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                BitmapFactory.Options options = new BitmapFactory.Options();
                // Decodes only the bounds, so outWidth is filled without loading the bitmap's
                // pixels.
                options.inJustDecodeBounds = true;
                BitmapFactory.decodeResource(getResources(), headStyles[listStyle], options);
                // Example: a head view 1080 px wide and a head bitmap 540 px wide give a scale of
                // 2.0.
                float scale = (float) ivListHead.getWidth() / options.outWidth;
                // Style 0 gets head layout 0; every other style gets 1.
                int headLayOut = 1;
                if (listStyle == 0) {
                    headLayOut = 0;
                }
                initAdapter(headLayOut, scale);
            }
        });
        etInputContent.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // The counter shows the current length out of 30, for example "12/30"; the warning
                // toast fires each time the length becomes exactly 30.
                int num = editable.length();
                tvNumber.setText(String.format("%s/30", num));
                if (num == 30) {
                    getPageHelper().showToast(getString(R.string.pt_template_text_max_hint), ToastDialog.Type.WARN);
                }
            }
        });
        tvInput.setOnClickListener(view -> {
            onInputClick(view);
        });
    }

    @Override
    protected void onSaveInstanceState(@NonNull Bundle outState) {
        // Saves the style index so onViewReady can restore the same images after the activity is
        // recreated.
        outState.putInt("mTodoListStyle", listStyle);
        super.onSaveInstanceState(outState);
    }

    private void onBackClick(View view) {
        finish();
    }

    private void onPrintClick(View view) {
        // The preview is written to a fixed file name in the app's external pictures directory,
        // and the preview screen opens only if the save reports success.
        String previewPath = new File(getExternalFilesDir(Environment.DIRECTORY_PICTURES), "todo_list_print_preview.png")
                .getAbsolutePath();
        boolean result = BitmapUtils.saveBitmap(BitmapUtils.viewToBitmap(llContent), previewPath);
        if (result) {
            Intent intent = new Intent(TodoListActivity.this, PreviewPageActivity.class);
            intent.putExtra("print_preview_title", getString(R.string.pt_template_print_preview_title));
            intent.putExtra("print_preview_pic_path", previewPath);
            startActivity(intent);
        }
    }

    private void onInputClick(View view) {
        // In edit mode the trimmed text replaces the item even when it is empty; in add mode empty
        // input returns early and leaves the box unchanged.
        String input = getTrimmedText(etInputContent);
        //1. update
        if (isEditing) {
            isEditing = false;
            todoItems.set(editPosition, input);
            tvInput.setText(R.string.pt_template_todo_input_txt);
        }
        //2. add
        else {
            if (TextUtils.isEmpty(input)) return;
            todoItems.add(input);
        }
        // Refreshes the whole list, then clears the input, which also resets the counter to "0/30"
        // through the text watcher.
        todoAdapter.notifyDataSetChanged();
        etInputContent.setText("");
    }
}
