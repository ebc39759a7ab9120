/*
 * Shows one saved print-failure record and lets the user change its note, its category and its
 * picture, delete it, or print its picture. The record arrives as a sticky ErrorTable event. That
 * event fills the views and decodes the stored picture into errorPicBitmap, plus a screen-width
 * copy in scaledPicBitmap. Each edit is written back through DbUtils and announced as a String[]
 * event: the first item is an action string and the second is the record time, which serves as the
 * record's key. The category and doodle screens are started first and sent their data 50 ms later.
 * Printing waits for a print-check event, which hands a bitmap to PrintConfig and opens the next
 * screen.
 */
package com.pritarel.labelgo.ui.printer.errors;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RadioGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.SuperKotlin.pictureviewer.PhotoView;
import com.pritarel.labelgo.R;
import com.pritarel.labelgo.bean.ErrorTable;
import com.pritarel.labelgo.bean.SubjectTable;
import com.pritarel.labelgo.commons.base.BaseActivity;
import com.pritarel.labelgo.commons.base.DialogHelper;
import com.pritarel.labelgo.commons.base.CurrentActivityHolder;
import com.pritarel.labelgo.dao.DbUtils;
import com.pritarel.labelgo.ui.bt.ConnectPrinterActivity;
import com.pritarel.labelgo.ui.bt.PrintConfig;
import com.pritarel.labelgo.ui.printer.PrinterPrintSetActivity;
import com.pritarel.labelgo.ui.printer.edit.CtbgTuYaActivity;
import com.pritarel.labelgo.util.ThreadPoolUtils;
import com.pritarel.labelgo.util.BitmapUtil;
import com.pritarel.labelgo.util.ScreenUtils;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Implements OnEditorActionListener so that the Done key of the note field reaches onEditorAction,
 * as wired in setupEditor.
 */
public class PrinterFtErrorUpdateActivity extends BaseActivity implements TextView.OnEditorActionListener {

    //请求分类选择页面：传当前记录的时间和分类名字
    public final static String updateRequestAction = "com.pritarel.labelgo.activity.Printer.errors.PrinterFtErrorUpdateActivity.UPDATE_ERROR_REQUEST_STR";
    //监听修改标签名字
    public final static String changeSubjectNameAction = "com.pritarel.labelgo.activity.Printer.errors.PrinterFtErrorUpdateActivity.CHANGE_ERROR_SUBJECT_NAME";
    //删除记录
    public final static String deleteSubjectAction = "com.pritarel.labelgo.activity.Printer.errors.PrinterFtErrorUpdateActivity.DELETE_ERROR_SUB";

    //编辑更新Other部分
    public final static String updateOtherAction = "om.vson.lexie.activity.Printer.PrinterFtErrorUpdateActivity.UPDATE_ERROR_OTHER";
    //列表图片更新
    public final static String updatePicAction = "om.vson.lexie.activity.Printer.PrinterFtErrorUpdateActivity.UPDATE_ERROR_PIC";

    //展示的图片内容
    @BindView(R.id.printer_error_update_img)
    ImageView updateImg;
    //标签名字
    @BindView(R.id.printer_error_update_subject_tv)
    TextView updateSubName;
    //失败时间
    @BindView(R.id.printer_error_update_time_tv)
    TextView updateSubTime;
    //其他异常说明
    @BindView(R.id.printer_error_update_other_et)
    EditText updateSubOtherEt;
    //底部三个Rgs
    @BindView(R.id.printer_error_update_rgs)
    RadioGroup bottomRgs;
    //获取到的失败图片BitMap
    private Bitmap errorPicBitmap;
    //传给涂鸦的图片 经过缩放处理过
    private Bitmap scaledPicBitmap;
    //现场快照
    private Bitmap snapshotBitmap;
    //是否使用了快照图片
    private boolean useSnapshot = false;
    //涂鸦页面是否准备发送图片回来
    private boolean awaitingTuyaPic = false;
    //传过来的异常数据
    private ErrorTable errorTable;
    //查看大图 popWindow
    private PopupWindow popupWindow;
    private View popupView;

    @OnClick({R.id.printer_error_update_back_img, R.id.printer_error_update_do_bt,
            R.id.printer_error_update_img, R.id.printer_error_update_other_et, R.id.printer_error_update_print_img,
            R.id.printer_error_update_rgs_f1, R.id.printer_error_update_rgs_f2, R.id.printer_error_update_rgs_f3})
    protected void onViewClick(View view) {
        switch (view.getId()) {
            case R.id.printer_error_update_back_img: // 退出
                onBackPressed();
                break;
            case R.id.printer_error_update_do_bt: //保存其他说明
                saveOtherDescription();
                break;
            case R.id.printer_error_update_img: //查看放大
                popSelectDialog(view);
                break;
            // Clicking the note field labels its keyboard action key; setupEditor has already made
            // that key a Done action.
            case R.id.printer_error_update_other_et:
                updateSubOtherEt.setImeActionLabel("完成", EditorInfo.IME_ACTION_DONE);
                break;
            case R.id.printer_error_update_print_img: //打印
                startPrintCheckDefault();
                break;
            case R.id.printer_error_update_rgs_f1: //打开标签分类修改
                openSelectSubject();
                break;
            case R.id.printer_error_update_rgs_f2: //打开标签图片修改 --涂鸦画板
                openTuYaEditor();
                break;
            case R.id.printer_error_update_rgs_f3: //删除整行
                confirmDelete();
                break;
            default:
                break;
        }
    }

    @Override
    public int getTitleBarId() {
        return 0;
    }

    @Override
    protected boolean useDefaultStatusBar() {
        return true;
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_printer_function_error_update;
    }

    @Override
    public void setupEditor() {
        // The Done IME option together with this listener makes the keyboard Done key call
        // onEditorAction, which saves the note.
        updateSubOtherEt.setImeOptions(EditorInfo.IME_ACTION_DONE);
        updateSubOtherEt.setOnEditorActionListener(this);
    }
    //保存其他说明 然后finish掉
    private void saveOtherDescription() {
        String string = updateSubOtherEt.getText().toString();
        // Empty text returns at once, so no save happens and the screen stays open; a stored note
        // is never replaced with empty text here.
        if (TextUtils.isEmpty(string)) return;
        // Saving and closing happen only when a record is loaded and the text differs from its
        // stored note; unchanged text leaves the screen open.
        if (errorTable != null && !string.equals(errorTable.getErrorSubjectMore())) {
            errorTable.setErrorSubjectMore(string);
            DbUtils.insertObject(errorTable);
            if (errorTable!=null) {
                //通知列表更新
                EventBus.getDefault().post(new String[]{PrinterFtErrorUpdateActivity.updateOtherAction,String.valueOf(errorTable.getErrorSubjectTime()),string});
            }
            // Finishing here also ends the screen when the save was reached through the Done key
            // or the save button.
            finish();
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        saveOtherDescription();
    }
    //完成键：保存对应数据
    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        if (v.getId() == R.id.printer_error_update_other_et) {
            if (actionId == EditorInfo.IME_ACTION_DONE) {
                //保存数据事件
                saveOtherDescription();
            } else {
                // Any editor action other than Done keeps the text and is left to the default handling.
                return false;
            }
        }
        // Returning true consumes the Done action and any action from other views.
        return true;
    }

    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onEventMainThread(ErrorTable errorTable) {
        // The entry is posted sticky (the screen may register after the post); taken once.
        EventBus.getDefault().removeStickyEvent(errorTable);
        // Keeps the record so that later edits, deletes and events can use its time and name.
        this.errorTable = errorTable;
        if (this.errorTable == null) return;
        // The label is the prefix from the string resource followed by the category name.
        updateSubName.setText(getString(R.string.pt_error_update_sub_name).concat(this.errorTable.getErrorSubjectName()));
        // The record time is in epoch milliseconds and is shown with the pattern yyyy/MM/dd HH:mm
        // in the device's default time zone.
        updateSubTime.setText(getString(R.string.pt_error_update_sub_time).concat(new SimpleDateFormat("yyyy/MM/dd HH:mm").format(new Date(this.errorTable.getErrorSubjectTime()))));
        updateSubOtherEt.setText(this.errorTable.getErrorSubjectMore());
        byte[] errorSubjectPicBlob = this.errorTable.getErrorSubjectPicBlob();
        if (null != errorSubjectPicBlob) {
            errorPicBitmap = BitmapFactory.decodeByteArray(errorSubjectPicBlob, 0, errorSubjectPicBlob.length);
            // Scales to screen width and keeps the aspect ratio with integer math: on a 1080 px
            // wide screen, a 400x300 picture gets height 300*1080/400 = 810.
            scaledPicBitmap = Bitmap.createScaledBitmap(errorPicBitmap, ScreenUtils.getScreenWidth(activity),
                    errorPicBitmap.getHeight() * ScreenUtils.getScreenWidth(activity) / errorPicBitmap.getWidth(), true);
            // The view, the popup and the doodle screen all get the scaled copy; printing uses
            // errorPicBitmap or a snapshot.
            updateImg.setImageBitmap(scaledPicBitmap);
        }
    }
    //查看放大
    public void popSelectDialog(View clickAnchor) {
        // The popup is built lazily. Its dismiss listener sets it back to null, so each opening
        // rebuilds it with the current scaledPicBitmap.
        if (null == popupWindow) {
            popupView = LayoutInflater.from(context).inflate(R.layout.pop_error_update_show_img, null);
            popupWindow = new PopupWindow(popupView, ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT, true);
            //设置SelectPicPopupWindow的View
            popupWindow.setContentView(popupView);
            //大图
            PhotoView showPhotoView = popupView.findViewById(R.id.pv_error_update_show_pop);
            //旋转按键
            ImageView ror = popupView.findViewById(R.id.iv_error_update_show_pop_ror);
            //打印键
            ImageView print = popupView.findViewById(R.id.iv_error_update_show_pop_print);
            //消失键
            ImageView dismiss = popupView.findViewById(R.id.iv_error_update_show_pop_dismiss);
            //放相应的图片
            showPhotoView.setImageBitmap(scaledPicBitmap);
            ror.setOnClickListener(v -> showPhotoView.setRotationBy(90));
            print.setOnClickListener(v -> captureSnapshot(showPhotoView, v));
            dismiss.setOnClickListener(v -> dismissPopup(v));
            showPhotoView.setOnPhotoTapListener((view, x, y) -> dismissPopupOnTap(view, x, y));

        }
        // Dims the window to 60% alpha while the popup is shown; the dismiss listener below sets
        // it back to 1.
        setWindowAlpha(activity, 0.6f);
        // 关闭时恢复窗口透明度
        popupWindow.setOnDismissListener(() -> {
            restoreWindowAlpha();
            popupWindow = null;
        });
        // 设置透明背景
        popupWindow.setBackgroundDrawable(new ColorDrawable(0));
        popupWindow.setTouchable(true);
        popupWindow.setOutsideTouchable(false);
        popupWindow.setFocusable(true);
        // 居中显示
        popupWindow.showAtLocation(clickAnchor, Gravity.CENTER, 0, 0);
    }
    //按当前显示的旋转和缩放截取快照，3000ms 后开始打印检查
    private void captureSnapshot(PhotoView photoView, View dismiss) {
        // Only a tap made while lastClickTime is 0 takes a snapshot and starts a print check;
        // later taps do nothing until that field is reset elsewhere.
        if (lastClickTime == 0) {
            lastClickTime = System.currentTimeMillis();
            // In this PhotoView, getImageDrawable returns a Bitmap, which is the source for the
            // snapshot.
            snapshotBitmap = photoView.getImageDrawable();
            if (snapshotBitmap != null) {
                // Applying the view's image matrix bakes the current rotation and zoom into a new
                // bitmap, so the print matches what the user sees.
                snapshotBitmap = Bitmap.createBitmap(snapshotBitmap, 0, 0, snapshotBitmap.getWidth(), snapshotBitmap.getHeight(), photoView.getImageMatrix(),
                        false);
            }
            // Tells the print-check handler to print this snapshot once instead of errorPicBitmap.
            useSnapshot = true;
            startPrintCheck(3000L);
        }
    }

    /**
     * Dismissing fires the dismiss listener, which restores the window alpha and also clears
     * popupWindow.
     */
    private void dismissPopup(View dismiss) {
        if (null != popupWindow) popupWindow.dismiss();
        popupWindow = null;
    }

    /**
     * Tapping the photo closes the popup the same way as the dismiss button.
     */
    private void dismissPopupOnTap(View view, float x, float y) {
        if (null != popupWindow) popupWindow.dismiss();
        popupWindow = null;
    }

    private void restoreWindowAlpha() {
        setWindowAlpha(activity, 1f);
    }

    //打开标签分类选择，稍后把当前记录发过去
    private void openSelectSubject() {
        context.startActivity(new Intent(context, PrinterFtErrorUpdateSelectSubActivity.class));
        // The post waits 50 ms so the newly started selection screen has time to subscribe before
        // the request event is sent.
        if (null != errorTable)
            getMessageHandler().postDelayed(() -> postErrorRequest(), 50L);
    }

    //传当前记录的时间和分类名字给分类选择页面
    private void postErrorRequest() {
        // Sends [updateRequestAction, record time, current category name] so the selection screen
        // knows which record to change.
        if (null != errorTable)
            EventBus.getDefault().post(new String[]{
                    PrinterFtErrorUpdateActivity.updateRequestAction, String.valueOf(errorTable.getErrorSubjectTime()), errorTable.getErrorSubjectName()});
    }

    //涂鸦编辑 稍后把图传过去
    private void openTuYaEditor() {
        context.startActivity(new Intent(context, CtbgTuYaActivity.class));
        // With no decoded picture, the doodle screen opens without receiving one.
        if (errorPicBitmap != null)
            getMessageHandler().postDelayed(() -> postPicToTuYa(), 50L);
    }

    //传图给涂鸦
    private void postPicToTuYa() {
        // Sends the screen-width copy, not the full-size errorPicBitmap.
        EventBus.getDefault().post(scaledPicBitmap);
    }

    //删除行
    private void confirmDelete() {
        DialogHelper dialogHelper = new DialogHelper(activity);
        dialogHelper.runCustomDialog("",
                getString(R.string.pt_error_update_delete_msg), getString(R.string.string_ok), (view) -> onDeleteConfirmed(dialogHelper, view),
                getString(R.string.string_cancel), (view) -> dialogHelper.dismissAll(), Boolean.FALSE);
    }

    private void onDeleteConfirmed(DialogHelper dialogHelper, View view) {
        // The list is told about the delete right away, while the database delete runs on a pool
        // thread.
        dialogHelper.dismissAll();
        if (errorTable != null) {
            EventBus.getDefault().post(new String[]{deleteSubjectAction, String.valueOf(errorTable.getErrorSubjectTime())});
            // 后台线程删除数据库记录
            ThreadPoolUtils.executeTask(() -> deleteSubjectRecord());
        }
        // Calls super::onBackPressed after 500 ms, which skips this class's override so that
        // saveOtherDescription does not write the deleted record back.
        getMessageHandler().postDelayed(super::onBackPressed, 500L);
    }

    //删除记录，并把所属分类的数量减一
    private void deleteSubjectRecord() {
        // Deletes by record time and then lowers the record's category count, never below zero: a
        // count of 3 becomes 2, and a count of 0 stays 0.
        DbUtils.deleteErrorTableBySubjectTime(errorTable.getErrorSubjectTime());
        SubjectTable subjectTable = DbUtils.getSubjectTableByName(errorTable.getErrorSubjectName());
        if (null != subjectTable) {
            int errorSubjectNum = subjectTable.getErrorSubjectNum();
            // The pre-decrement is needed; a post-decrement would store the old value.
            subjectTable.setErrorSubjectNum(errorSubjectNum > 0 ? --errorSubjectNum : errorSubjectNum);
            DbUtils.insertObject(subjectTable);
        }
    }

    //处理分类修改、打印检查结果和涂鸦事件
    @Subscribe(threadMode = ThreadMode.MAIN)
    @Override
    public void onEventMainThread(String[] msgArr) {
        // For a name change, item 2 of the array holds the new category name. The label updates at
        // once and the database write follows 500 ms later.
        if (changeSubjectNameAction.equals(msgArr[0])) {
            updateSubName.setText(getString(R.string.pt_error_update_sub_name).concat(msgArr[2]));
            getMessageHandler().postDelayed(() -> applySubjectName(msgArr), 500L);
        } else if ("com.pritarel.labelgo.ui.fragment.MainActivity.VSON_BLE_DO_PRINT_CHECK_OK".equals(msgArr[0])) {
            // A print-check result is handled only when the current-activity name is empty or
            // equals this screen's simpleName, so other open screens that receive the same event
            // do not act on it.
            String activityName = CurrentActivityHolder.getInstance().getActivityName();
            if (!TextUtils.isEmpty(activityName) && !simpleName.equals(activityName)) return;
            finishing = true;
            //直接进详细配置
            if (null == errorPicBitmap) {
                // Without a decoded picture there is nothing to print, so only a hint toast is
                // shown.
                showToast(activity, getString(R.string.connect_printer_pic_null_hint));
                return;
            }
            Bitmap bitmap = errorPicBitmap;
            // The snapshot is used once: the flag is cleared here, so the next print falls back to
            // errorPicBitmap unless a new snapshot is taken.
            if (snapshotBitmap != null && useSnapshot) {
                useSnapshot = false;
                bitmap = snapshotBitmap;
            }
            // The next screen reads the bitmap to print and the busy flag from the static fields
            // of PrintConfig.
            PrintConfig.previewBitmap = bitmap;
            PrintConfig.printerBusy = true;
            // A passed check goes straight to print settings; a failed check, below, goes to
            // printer connection first.
            startActivityCompat(PrinterPrintSetActivity.class);
        } else if ("com.pritarel.labelgo.ui.fragment.MainActivity.VSON_BLE_DO_PRINT_CHECK_NG".equals(msgArr[0])) {
            String activityName = CurrentActivityHolder.getInstance().getActivityName();
            if (!TextUtils.isEmpty(activityName) && !simpleName.equals(activityName)) return;
            finishing = true;
            //先去连接打印机
            if (null == errorPicBitmap) {
                showToast(activity, getString(R.string.connect_printer_pic_null_hint));
                return;
            }
            Bitmap bitmap = errorPicBitmap;
            if (snapshotBitmap != null && useSnapshot) {
                useSnapshot = false;
                bitmap = snapshotBitmap;
            }
            PrintConfig.previewBitmap = bitmap;
            PrintConfig.printerBusy = true;
            startActivityCompat(ConnectPrinterActivity.class);
        } else if ("com.pritarel.labelgo.activity.Printer.erroredit.PrintTuYaActivity.READY_SEND_TUYA_PIC".equals(msgArr[0])) {
            // Arms the Bitmap subscriber below to accept the next non-null bitmap as the edited
            // picture.
            awaitingTuyaPic = true;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(Bitmap bitmap) {
        // Without the flag, any Bitmap reaching this subscriber, including the one postPicToTuYa
        // sends, would replace the picture. The flag is cleared so only one bitmap is taken per
        // ready event.
        if (null != bitmap && awaitingTuyaPic) {
            awaitingTuyaPic = false;
            //传过来的图片更新到该界面
            errorPicBitmap = bitmap;
            //显示图片
            scaledPicBitmap = Bitmap.createScaledBitmap(bitmap, ScreenUtils.getScreenWidth(activity),
                    errorPicBitmap.getHeight() * ScreenUtils.getScreenWidth(activity) / errorPicBitmap.getWidth(), true);
            updateImg.setImageBitmap(scaledPicBitmap);
            if (null != errorTable) {
                // Stores the full-size edited picture as PNG bytes, not the scaled copy, then
                // tells the list which record's picture changed.
                errorTable.setErrorSubjectPicBlob(BitmapUtil.bitmapToPngBytes(errorPicBitmap));
                DbUtils.insertObject(errorTable);
                EventBus.getDefault().post(new String[]{updatePicAction, String.valueOf(errorTable.getErrorSubjectTime())});
            }
        }
    }

    /**
     * Applies the new category name from item 2 of the event to the record and saves it.
     */
    private void applySubjectName(String[] msgArr) {
        errorTable.setErrorSubjectName(msgArr[2]);
        DbUtils.insertObject(errorTable);
    }
}
