/*
 * Collects the details for a return or replacement card from a form and turns them into a
 * printable image. On submit, one of three card layouts, chosen by the style index, is inflated
 * off-screen and filled with the trimmed form text. The two radio buttons become checked or empty
 * box icons. The filled layout is drawn into a bitmap, saved as a PNG in the app's pictures
 * folder, and opened by path in PreviewPageActivity. The style index comes from the launch intent
 * on first creation and from the saved state after recreation.
 */
package com.pritarel.labelgo.ui.printer.templatefactory.replacecard;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;

import butterknife.BindView;

import com.pritarel.labelgo.R;
import com.pritarel.labelgo.commons.base.BaseActivity;
import com.pritarel.labelgo.ui.printer.templatefactory.print.PreviewPageActivity;
import com.pritarel.labelgo.util.BitmapUtils;

import java.io.File;

public class ReplaceCardEditActivity extends BaseActivity {

    @BindView(R.id.iv_replace_card_edit_back)
    ImageView ivBack;

    @BindView(R.id.iv_replace_card_edit_submit)
    TextView ivSubmit;

    @BindView(R.id.et_name)
    EditText etName;

    @BindView(R.id.et_taobao_id)
    EditText etTaobaoId;

    @BindView(R.id.et_contact)
    EditText etContact;

    @BindView(R.id.et_order_number)
    EditText etOrderNumber;

    @BindView(R.id.et_replace_reason)
    EditText etReplaceReason;

    @BindView(R.id.rb_return)
    RadioButton rbReturn;

    @BindView(R.id.rb_replace)
    RadioButton rbReplace;

    @BindView(R.id.et_address)
    EditText etAddress;

    /**
     * cardStyle indexes this array, so only 0, 1 and 2 are valid; for example, an extra of 1 picks
     * style_02, and any other value fails on submit.
     */
    private int[] layoutIds = new int[]{R.layout.layout_replace_card_template_style_01, R.layout.layout_replace_card_template_style_02, R.layout.layout_replace_card_template_style_03};
    private int cardStyle;

    private void onBackClick(View v) {
        finish();
    }

    private void onSubmitClick(View v) {
        // The same file name is used on every submit, so each card overwrites the last one.
        File file = new File(getExternalFilesDir(Environment.DIRECTORY_PICTURES), "replace_card_print_preview.png");
        String path = file.getAbsolutePath();

        Bitmap viewBitmap = createCardBitmap(layoutIds[cardStyle]);
        // If saving fails nothing happens; on success the preview is opened without the
        // show-picture flag, so it decodes this file.
        if (BitmapUtils.saveBitmap(viewBitmap, path)) {
            Intent printIntent = new Intent(this, PreviewPageActivity.class);
            printIntent.putExtra("print_preview_title", getString(R.string.pt_template_print_preview_title));
            printIntent.putExtra("print_preview_pic_path", path);
            startActivity(printIntent);
        }
    }

    private Bitmap createCardBitmap(@LayoutRes int layoutId) {
        //加载layout布局
        View rootView = LayoutInflater.from(this).inflate(layoutId, null, false);

        // Each of the three layouts must contain all eight ids, or the matching setter below is
        // called on null.
        TextView tvTaobaoId = rootView.findViewById(R.id.tv_taobao_id);
        TextView tvOrderNumber = rootView.findViewById(R.id.tv_order_number);
        TextView tvName = rootView.findViewById(R.id.tv_name);
        TextView tvContact = rootView.findViewById(R.id.tv_contact);
        ImageView ivReturn = rootView.findViewById(R.id.iv_return);
        ImageView ivReplace = rootView.findViewById(R.id.iv_replace);
        TextView tvReplaceReason = rootView.findViewById(R.id.tv_replace_reason);
        TextView tvAddress = rootView.findViewById(R.id.tv_address);

        tvTaobaoId.setText(getTrimmedText(etTaobaoId));
        tvOrderNumber.setText(getTrimmedText(etOrderNumber));
        tvName.setText(getTrimmedText(etName));
        tvContact.setText(getTrimmedText(etContact));
        // A checked radio button is shown as a selected box and an unchecked one as an empty box.
        ivReturn.setImageResource(rbReturn.isChecked() ? R.mipmap.ic_box_selected : R.mipmap.ic_box_normal);
        ivReplace.setImageResource(rbReplace.isChecked() ? R.mipmap.ic_box_selected : R.mipmap.ic_box_normal);
        tvReplaceReason.setText(getTrimmedText(etReplaceReason));
        tvAddress.setText(getTrimmedText(etAddress));

        //把View转为Bitmap
        return BitmapUtils.viewToBitmap(rootView);
    }

    @Override
    public void onInitData() {
        ivBack.setOnClickListener(v -> onBackClick(v));
        ivSubmit.setOnClickListener(v -> onSubmitClick(v));
    }

    @Override
    public void onViewReady(Bundle savedInstanceState) {
        if (firstCreate) {
            Intent intent = getIntent();
            if (intent != null) {
                // Falls back to style 0 when the extra is absent.
                cardStyle = intent.getIntExtra("replace_card_style", 0);
            }
        } else {
            // Reads the key written in onSaveInstanceState.
            cardStyle = savedInstanceState.getInt("mReplaceCardStyle");
        }
    }

    @Override
    public void onAfterInit() {

    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_replace_card_edit;
    }

    @Override
    public int getTitleBarId() {
        return 0;
    }

    @Override
    protected void onSaveInstanceState(@NonNull Bundle outState) {
        outState.putInt("mReplaceCardStyle", cardStyle);

        super.onSaveInstanceState(outState);
    }
}
