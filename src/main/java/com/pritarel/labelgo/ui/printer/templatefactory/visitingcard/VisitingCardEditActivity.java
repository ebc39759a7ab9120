/*
 * Lets the user fill in a business card and sends a rendered image of it to the print preview. The
 * template index comes from the intent extra on first creation and from saved state afterwards. It
 * selects one of three card layouts and, at 0, hides the QR code picker. Tapping the QR code or
 * logo image records the slot in pickTarget and opens a single-image picker, then a square UCrop
 * session, and the cropped file is decoded into that slot's bitmap. Submit fills the chosen layout
 * with the form text and both bitmaps, saves it as a PNG and opens PreviewPageActivity with its
 * path.
 */
package com.pritarel.labelgo.ui.printer.templatefactory.visitingcard;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.ColorInt;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import butterknife.BindView;

import com.pritarel.labelgo.R;
import com.pritarel.labelgo.commons.base.BaseActivity;
import com.pritarel.labelgo.glide.GifSizeFilter;
import com.pritarel.labelgo.glide.MatisseGlideEngine;
import com.pritarel.labelgo.ui.printer.templatefactory.print.PreviewPageActivity;
import com.pritarel.labelgo.util.BitmapUtils;
import com.pritarel.labelgo.util.FileUtil;
import com.pritarel.labelgo.util.FilePathUtil;
import com.pritarel.labelgo.util.PermissionHelper;
import com.yalantis.ucrop.UCrop;
import com.zhihu.matisse.Matisse;
import com.zhihu.matisse.MimeType;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.File;
import java.util.List;

/**
 * @desc：Visiting card edit
 */
public class VisitingCardEditActivity extends BaseActivity {

    @BindView(R.id.iv_visiting_card_edit_back)
    ImageView ivBack;//返回
    @BindView(R.id.iv_visiting_card_edit_submit)
    TextView ivSubmit;//预览提交
    @BindView(R.id.et_name)
    EditText etName;
    @BindView(R.id.et_phone_number)
    EditText etPhoneNumber;
    @BindView(R.id.et_company)
    EditText etCompany;
    @BindView(R.id.et_positon)
    EditText etPositon;
    @BindView(R.id.et_url)
    EditText etUrl;
    @BindView(R.id.et_mailbox)
    EditText etMailbox;
    @BindView(R.id.et_address)
    EditText etAddress;
    @BindView(R.id.ll_qr_code)
    LinearLayout layoutQrCode;
    @BindView(R.id.iv_qr_code)
    ImageView ivQrCode;
    @BindView(R.id.iv_logo)
    ImageView ivLogo;

    private static final String TAG = VisitingCardEditActivity.class.getSimpleName();
    //模板样式
    private int cardStyle;
    private static final int DEFAULT_STYLE = 0;
    /**
     * Cropped images kept as decoded. Each stays null until a crop for its slot completes and is
     * reused every time the card is rendered.
     */
    private Bitmap qrCodeBitmap;
    private Bitmap logoBitmap;
    /**
     * Indexed by cardStyle, which therefore has to be 0, 1 or 2 when submit runs.
     */
    private int[] styleLayouts = new int[]{R.layout.layout_visiting_card_template_style_01, R.layout.layout_visiting_card_template_style_02, R.layout.layout_visiting_card_template_style_03};

    //选择图像请求码
    private static final int REQUEST_CODE_CHOOSE_IMAGE = 1;

    private void showImagePicker() {
        // The picker is built inside the permission callback, so it opens only once onResult is
        // called. It is capped at one image through REQUEST_CODE_PICK_IMAGE and returns under
        // REQUEST_CODE_CHOOSE_IMAGE.
        requestStoragePermission(false, new PermissionHelper.PermissionCallback() {

            @Override
            public void onResult(int requestCode) {
                //选择图片
                Matisse.from(activity)
                        .choose(MimeType.ofImage(), false)
                        .theme(R.style.Matisse_Dracula)
                        .showSingleMediaType(true)
                        .countable(true)
                        .capture(true)
                        .captureStrategy(new com.zhihu.matisse.internal.entity.CaptureStrategy(false, getPackageName() + ".fileprovider"))
                        .maxSelectable(REQUEST_CODE_PICK_IMAGE)
                        .addFilter(new GifSizeFilter(320, 320, 5242880))
                        .gridExpectedSize(getResources().getDimensionPixelSize(R.dimen.dp_120))
                        .restrictOrientation(-1)
                        .thumbnailScale(0.85f)
                        .imageEngine(new MatisseGlideEngine()).forResult(REQUEST_CODE_CHOOSE_IMAGE);
            }
        });
    }

    private Bitmap buildCardBitmap(int layoutStyle) {
        // The template is inflated without a parent and filled with the form contents at the
        // moment of the call, so later edits do not change an already saved preview.
        View layout = LayoutInflater.from(this).inflate(layoutStyle, null, false);
        // Every template layout must contain all nine ids below, because a missing one yields null
        // and the following setter throws.
        ImageView ivQrCode = layout.findViewById(R.id.iv_qr_code);
        CircleImageView civLogo = layout.findViewById(R.id.civ_logo);
        TextView tvName = layout.findViewById(R.id.tv_name);
        TextView tvPosition = layout.findViewById(R.id.tv_positon);
        TextView tvCompany = layout.findViewById(R.id.tv_company);
        TextView tvPhone = layout.findViewById(R.id.tv_phone);
        TextView tvUrl = layout.findViewById(R.id.tv_url);
        TextView tvEmail = layout.findViewById(R.id.tv_email);
        TextView tvAddress = layout.findViewById(R.id.tv_address);

        // A slot that was never cropped passes null, so that image view shows no bitmap.
        ivQrCode.setImageBitmap(qrCodeBitmap);
        civLogo.setImageBitmap(logoBitmap);
        tvName.setText(getTrimmedText(etName));
        tvPosition.setText(getTrimmedText(etPositon));
        tvCompany.setText(getTrimmedText(etCompany));
        tvPhone.setText(getTrimmedText(etPhoneNumber));
        tvUrl.setText(getTrimmedText(etUrl));
        tvEmail.setText(getTrimmedText(etMailbox));
        tvAddress.setText(getTrimmedText(etAddress));
        return BitmapUtils.viewToBitmap(layout);
    }

    @Override
    public void initView() {

    }

    @Override
    public void onInitData() {
        ivBack.setOnClickListener(this::onBackClick);
        ivSubmit.setOnClickListener(this::onSubmitClick);
        ivQrCode.setOnClickListener(this::onQrCodeClick);
        ivLogo.setOnClickListener(this::onLogoClick);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_visiting_card_edit;
    }

    @Override
    public int getTitleBarId() {
        return 0;
    }

    @Override
    public void onViewReady(Bundle savedInstanceState) {
        // On recreation the style comes from the key written in onSaveInstanceState, so both
        // places must use the same key.
        if (firstCreate) {
            Intent intent = getIntent();
            if (intent != null) {
                // Bundle.getInt returns 0 when the key is missing, which selects the default
                // style.
                cardStyle = intent.getExtras().getInt("visiting_card_style");
            }
        } else {
            cardStyle = savedInstanceState.getInt("mVistingCardStyle");
        }

        // With the default style the QR code row is hidden, so only the logo can be picked and
        // qrCodeBitmap stays null for that card.
        if (cardStyle == DEFAULT_STYLE) {
            getPageHelper().hideView(layoutQrCode);
        }
    }

    //返回
    private void onBackClick(View v) {
        finish();
    }

    //提交
    private void onSubmitClick(View v) {
        // The preview goes to a fixed file name, so each submit replaces the previous file.
        String mPreviewPicPath = new File(getExternalFilesDir(Environment.DIRECTORY_PICTURES), "visiting_card_print_preview.png").getAbsolutePath();
        Bitmap viewBitmap = buildCardBitmap(styleLayouts[cardStyle]);
        boolean success = BitmapUtils.saveBitmap(viewBitmap, mPreviewPicPath);
        // If saving fails, the preview screen is not opened and the user stays on the form.
        if (success) {
            Intent previewPageIntent = new Intent(this, PreviewPageActivity.class);
            previewPageIntent.putExtra("print_preview_title", getString(R.string.pt_template_print_preview_title));
            previewPageIntent.putExtra("print_preview_pic_path", mPreviewPicPath);
            startActivity(previewPageIntent);
        }
    }

    //QrCode
    private void onQrCodeClick(View v) {
        // pickTarget must be set before the picker opens, because startCrop and the crop result
        // both read it to choose the slot.
        pickTarget = 0;
        showImagePicker();
    }

    //LOGO
    private void onLogoClick(View v) {
        pickTarget = 1;
        showImagePicker();
    }

    private void startCrop(Uri uri) {
        //获取颜色资源
        @ColorInt int white = ContextCompat.getColor(this, R.color.white);
        @ColorInt int black = ContextCompat.getColor(this, R.color.black);
        @ColorInt int trans = ContextCompat.getColor(this, R.color.transparent);

        // Each slot crops into its own file, so cropping a logo does not overwrite the QR code
        // image.
        String fileName = pickTarget == 0 ? "visiting_card_qrcode.jpg" : "visiting_card_logo.jpg";
        UCrop.Options options = new UCrop.Options();
        UCrop uCrop = UCrop.of(uri, Uri.fromFile(new File(getExternalFilesDir(Environment.DIRECTORY_PICTURES), fileName)));
        uCrop.withAspectRatio(1, 1);

        options.setAllowedGestures(3, 0, 3);
        options.setToolbarTitle(getString(R.string.ucrop_pic));
        options.setCropGridStrokeWidth(2);
        options.setCropFrameStrokeWidth(5);
        options.setMaxScaleMultiplier(3.0F);
        options.setHideBottomControls(true);
        options.setShowCropGrid(true);
        options.setShowCropFrame(true);
        options.setToolbarWidgetColor(white);
        options.setDimmedLayerColor(trans);
        options.setToolbarColor(black);
        options.setStatusBarColor(black);
        options.setCropGridColor(white);
        options.setCropFrameColor(white);

        uCrop.withOptions(options);
        // UCrop returns its result to onActivityResult under its request code 69.
        uCrop.start(this);
    }

    /********************************* Matisse *******************************/
    //选取的目标视图：0-二维码控件，1-LOGO控件
    private int pickTarget = 0;
    /**
     * This is the picker's selection limit and the request code checked for its result, while the
     * picker is started with REQUEST_CODE_CHOOSE_IMAGE. The flow works because both constants
     * equal 1.
     */
    private static final int REQUEST_CODE_PICK_IMAGE = 1;


    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // For the picker result, only the first selected uri is used, and an empty list ends the
        // flow without cropping.
        if (requestCode == REQUEST_CODE_PICK_IMAGE && resultCode == RESULT_OK) {
            List<Uri> selectUris = Matisse.obtainResult(data);
            if (!isListEmpty(selectUris)) {
                Uri imageUri = selectUris.get(0);
                // On Android 10 and later without legacy storage, the uri is resolved to a path
                // and copied through FileUtil under its last segment, and the copy's file uri is
                // cropped instead. For example, a path ending in /DCIM/IMG_1.jpg gives IMG_1.jpg.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q && !Environment.isExternalStorageLegacy()) {
                    String path = FilePathUtil.getPathFromDocumentUri(imageUri);
                    String name = path.substring(path.lastIndexOf("/") + 1);
                    imageUri = Uri.fromFile(FileUtil.copyUriToFile(imageUri, Environment.DIRECTORY_PICTURES, name, this));
                }
                startCrop(imageUri);
            }
        } else if (requestCode == 69 && resultCode == RESULT_OK) {
            // For the crop result, the output uri is turned into a file path and decoded in full.
            // pickTarget, still holding the tapped slot, decides where the bitmap goes.
            Uri resultImgUri = UCrop.getOutput(data);
            String resultImgPath = FilePathUtil.getPathFromDocumentUri(resultImgUri);
            Bitmap bitmap = BitmapFactory.decodeFile(resultImgPath);
            if (pickTarget == 0) {//专门处理二维码图片
                qrCodeBitmap = bitmap;
                ivQrCode.setImageBitmap(bitmap);
            } else {
                logoBitmap = bitmap;
                ivLogo.setImageBitmap(bitmap);
            }
        } else if (96 == resultCode) {
            String error = "UCrop Error:" + UCrop.getError(data);
        }
    }

    @Override
    protected void onSaveInstanceState(@NonNull Bundle outState) {
        // Saves only the card style.
        outState.putInt("mVistingCardStyle", cardStyle);
        super.onSaveInstanceState(outState);
    }
}
