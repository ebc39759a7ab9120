/*
 * Runs a doodle editor over a SketchpadView and passes the finished drawing back over EventBus.
 * Two radio buttons pick one of two pen groups, and the eraser image switches the current group
 * into its eraser form. Settings pages opened from here send color, alpha and width back as int[]
 * events, and an incoming Bitmap event loads a copy for editing. OK posts a ready string, then a
 * snapshot Bitmap 50 ms later, and closes. Back or dismiss posts a cancel string, and the
 * lastClickTime guard and sendPending flag tie these timed steps together.
 */
package com.pritarel.labelgo.ui.printer.edit;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioGroup;

import butterknife.BindView;
import butterknife.OnClick;

import com.pritarel.labelgo.R;
import com.pritarel.labelgo.commons.base.BaseActivity;
import com.pritarel.labelgo.commons.base.DialogHelper;
import com.pritarel.labelgo.ui.draw.DrawAddColorHSVActivity;
import com.pritarel.labelgo.ui.draw.DrawPenSetActivity;
import com.pritarel.labelgo.widget.drawpadview.SketchpadView;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class CtbgTuYaActivity extends BaseActivity implements RadioGroup.OnCheckedChangeListener,
        View.OnLongClickListener {

    /**
     * Posted as a one-element String[] when OK is tapped, ahead of the snapshot Bitmap.
     */
    public static final String READY_SEND_TUYA_PIC = "com.pritarel.labelgo.activity.Printer.erroredit.PrintTuYaActivity.READY_SEND_TUYA_PIC";
    /**
     * Posted as a one-element String[] on every onBackPressed, which includes the close at the end
     * of the OK path.
     */
    public static final String CANCEL_SEND_TUYA_PIC = "com.pritarel.labelgo.activity.Printer.erroredit.PrintTuYaActivity.CANCEL_SEND_TUYA_PIC";

    /**
     * Drawing surface; every stroke, eraser, undo, clear and snapshot call goes through it.
     */
    @BindView(R.id.print_tuya_image)
    SketchpadView mImageView;
    @BindView(R.id.print_tuya_fun_rgs)
    RadioGroup mFunRgs;
    @BindView(R.id.print_tuya_undo_image)
    ImageView mUndoImage;
    @BindView(R.id.print_tuya_eraser_img)
    ImageView eraserImage;

    // 为 true 时忽略本页自己发出的快照
    private boolean sendPending;
    // 单选按钮刚切换时，不打开画笔设置页
    private boolean penChecked;

    @Override
    public int getLayoutId() {
        return R.layout.activity_print_ctbg_tu_ya;
    }

    @Override
    public int getTitleBarId() {
        return 0;
    }

    @Override
    public void initListeners() {
        // Starts with black strokes on an unlocked pad; no stroke type is set here.
        applyStrokeColor(Color.BLACK);
        mImageView.setLocked(false);
        // Posted so the size is read after layout, because before layout the view reports 0 width
        // and height.
        mImageView.post(this::syncCanvasSize);
        // A long press on the eraser asks to clear the pad; its short press is wired by the view
        // binding.
        eraserImage.setOnLongClickListener(this);
        mFunRgs.setOnCheckedChangeListener(this);
    }

    private void syncCanvasSize() {
        mImageView.setBtDrawCanvasWh(mImageView.getWidth(), mImageView.getHeight());
    }

    @Override
    public void onBackPressed() {
        // Posted before super so subscribers get it before the activity finishes.
        EventBus.getDefault().post(new String[]{CANCEL_SEND_TUYA_PIC});
        super.onBackPressed();
        System.gc();
    }

    @Override
    public void onCheckedChanged(RadioGroup radioGroup, int i) {
        switch (i) {
            case R.id.print_tuya_fun1:
                // The click handler runs after this on the same tap and reads this flag to skip
                // opening pen settings.
                penChecked = true;
                // The eraser state carries over: the eraser toggle pairs 1 with 5 and 4 with 6, so
                // 5 becomes 6 and any other type becomes 4.
                if (5 == mImageView.getmStrokeType()) {
                    mImageView.setStrokeType(6, false);
                } else {
                    mImageView.setStrokeType(4, false);
                }
                break;
            case R.id.print_tuya_fun2:
                penChecked = true;
                // Mirror of the first button: 6 becomes 5 and any other type becomes 1.
                if (6 == mImageView.getmStrokeType()) {
                    mImageView.setStrokeType(5, false);
                } else {
                    mImageView.setStrokeType(1, false);
                }
                break;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(int[] values) {
        // values[0] picks the setting and values[1] holds its value; other codes are ignored, an
        // empty array throws, and codes 2001 to 2003 need at least two entries.
        if (values[0] == 2001) { // 画笔颜色
            applyStrokeColor(values[1]);
        } else if (values[0] == 2002) { // 马克笔透明度
            mImageView.setMarkePenAlpha(values[1]);
        } else if (values[0] == 2003) { // 当前画笔宽度
            // The width is set for whichever stroke type is active at this moment.
            mImageView.setStrokeSize(values[1], mImageView.getmStrokeType());
        }
    }

    @OnClick({R.id.print_tuya_undo_image, R.id.print_tuya_eraser_img, R.id.print_tuya_dismiss_image,
            R.id.print_tuya_ok_bt_img, R.id.print_tuya_add_color_image, R.id.print_tuya_fun1, R.id.print_tuya_fun2})
    protected void onViewClick(View view) {
        switch (view.getId()) {
            case R.id.print_tuya_add_color_image:
                // Opens the color picker seeded with the current stroke color.
                Intent intent = new Intent(context, DrawAddColorHSVActivity.class);
                intent.putExtra("currentDrawColor", mImageView.getmStrokeColor());
                context.startActivity(intent);
                break;
            case R.id.print_tuya_dismiss_image:
                // lastClickTime is one guard shared by dismiss and OK: 0 means free, so a second
                // tap on either button within the next second does nothing.
                if (lastClickTime == 0) {
                    lastClickTime = System.currentTimeMillis();
                    onBackPressed();
                    getMessageHandler().postDelayed(this::resetDismissGuard, 1000L);
                }
                break;
            case R.id.print_tuya_eraser_img:
                // Toggles the eraser in place: 1 and 5 swap, 4 and 6 swap, and the icon follows;
                // any other stroke type leaves both unchanged.
                switch (mImageView.getmStrokeType()) {
                    case 1:
                        eraserImage.setImageResource(R.mipmap.btn_eraser_on);
                        mImageView.setStrokeType(5, false);
                        break;
                    case 5:
                        eraserImage.setImageResource(R.mipmap.btn_eraser_off);
                        mImageView.setStrokeType(1, false);
                        break;
                    case 4:
                        eraserImage.setImageResource(R.mipmap.btn_eraser_on);
                        mImageView.setStrokeType(6, false);
                        break;
                    case 6:
                        eraserImage.setImageResource(R.mipmap.btn_eraser_off);
                        mImageView.setStrokeType(4, false);
                        break;
                }
                break;
            case R.id.print_tuya_fun1:
                // The first tap on an unselected button only selects it, because onCheckedChanged
                // already set penChecked. A tap on the already selected button opens pen settings,
                // and the flag is cleared either way.
                if (!penChecked) {
                    Intent intent2 = new Intent(context, DrawPenSetActivity.class);
                    // Only this group sends penType and alpha, and its size comes from
                    // getmMarkeDrawPenSize rather than getmDrawPenSize.
                    intent2.putExtra("penType", true);
                    intent2.putExtra("penColor", mImageView.getmStrokeColor());
                    intent2.putExtra("penSize", mImageView.getmMarkeDrawPenSize());
                    intent2.putExtra("penAlpha", mImageView.getMarkePenAlpha());
                    context.startActivity(intent2);
                }
                penChecked = false;
                break;
            case R.id.print_tuya_fun2:
                if (!penChecked) {
                    Intent intent3 = new Intent(context, DrawPenSetActivity.class);
                    intent3.putExtra("penColor", mImageView.getmStrokeColor());
                    intent3.putExtra("penSize", mImageView.getmDrawPenSize());
                    context.startActivity(intent3);
                }
                penChecked = false;
                break;
            case R.id.print_tuya_ok_bt_img:
                if (lastClickTime == 0) {
                    // Order on a tap at t=0: the ready string at 0 ms, the snapshot and close at
                    // 50 ms, and the guard back to 0 at 1000 ms.
                    lastClickTime = System.currentTimeMillis();
                    EventBus.getDefault().post(new String[]{READY_SEND_TUYA_PIC});
                    // Must be set before the 50 ms post runs, because the snapshot is posted from
                    // the main thread and reaches this MAIN-mode subscriber at once.
                    sendPending = true;
                    getMessageHandler().postDelayed(this::postSnapshotAndFinish, 50L);
                    getMessageHandler().postDelayed(this::resetOkGuard, 1000L);
                }
                break;
            case R.id.print_tuya_undo_image:
                // Disabled for 500 ms so rapid taps cannot pile up calls to redo.
                mUndoImage.setEnabled(false);
                mUndoImage.postDelayed(this::enableUndo, 500);
                mImageView.redo();
                break;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(Bitmap bitmap) {
        // The flag covers one event only, and a null Bitmap that arrives while it is set is the
        // one consumed.
        if (sendPending) {
            sendPending = false;
            return;
        }
        if (bitmap != null) {
            // Posted so the load waits its turn on the view's message queue.
            mImageView.post(() -> loadEditBitmap(bitmap));
        }
    }

    private void applyStrokeColor(int color) {
        mImageView.setStrokeColor(color);
    }

    private void resetDismissGuard() {
        lastClickTime = 0;
    }

    private void postSnapshotAndFinish() {
        EventBus.getDefault().post(mImageView.getFinalCanvasSnapshot());
        onBackPressed();
    }

    private void resetOkGuard() {
        lastClickTime = 0;
    }

    private void enableUndo() {
        // The view may already be unbound when this runs 500 ms later, since unbind sets
        // mUndoImage to null.
        if (mUndoImage != null) {
            mUndoImage.setEnabled(true);
        }
    }

    private void loadEditBitmap(Bitmap bitmap) {
        // Edits a mutable ARGB_8888 copy, so the sender's Bitmap is not drawn on.
        Bitmap copy = bitmap.copy(Bitmap.Config.ARGB_8888, true);
        mImageView.setEditBitmap(copy);
    }

    @Override
    public boolean onLongClick(View view) {
        // Only the eraser gets this listener; returning true consumes the press, so the eraser's
        // click toggle does not also fire.
        if (view.getId() == R.id.print_tuya_eraser_img) {
            final DialogHelper mDialog = new DialogHelper(activity);
            mDialog.runCustomDialog("", getString(R.string.bt_draw_clear_tv), getString(R.string.string_ok), v -> {
                onClearConfirmed(mDialog, v);
            }, getString(R.string.string_cancel), v -> mDialog.dismissAll(), false);
        }
        return true;
    }

    private void onClearConfirmed(DialogHelper dialog, View button) {
        // Reached only from the dialog's OK button; cancel dismisses without touching the pad.
        mImageView.recycle();
        dialog.dismissAll();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Runs on return from the color or pen pages opened here, and is posted so it runs on the
        // view's queue.
        mImageView.post(this::enableDrawing);
    }

    private void enableDrawing() {
        mImageView.resetCanvas(true);
    }
}
