/*
 * Runs the settings and about screen: it shows the logo and app version, and keeps a two-choice
 * camera mode in AppPreferences. It also routes taps on the setting rows to other screens. Row
 * clicks reach onViewClick through the ButterKnife binding. The rows open the manual, a
 * locale-dependent web page, the language picker, the bound-printer list, or a mail draft to the
 * support address. initView restores the checked radio button before attaching the change
 * listener, so the restore does not write the preference back.
 */
package com.pritarel.labelgo.ui.main.about;

import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.pritarel.labelgo.R;
import com.pritarel.labelgo.commons.base.AppPreferences;
import com.pritarel.labelgo.commons.base.BaseFragment;
import com.pritarel.labelgo.glide.ImageLoader;
import com.pritarel.labelgo.ui.AppContext;
import com.pritarel.labelgo.ui.main.WebViewActivity;
import com.pritarel.labelgo.util.AppUtils;

public class AboutFragment extends BaseFragment{

  public static final String TAG = "RightFragment";
  public static final String SUPPORT_EMAIL = "support@printer-help.example";


  @BindView(R.id.setting_app_ver)TextView about_app_ver;
  @BindView(R.id.about_portrait_img)ImageView loginImg;
  @BindView(R.id.rg_funcs_one_camera_mode)RadioGroup mCameraMode;

  public AboutFragment(){}

  /**
   * Does nothing for null or empty text. setText stores the trimmed text, then setPrimaryClip
   * replaces it with the untrimmed text, so the clip ends up untrimmed.
   */
  public static void copyToClipboard(String content){
    if (!TextUtils.isEmpty(content)){
      ClipboardManager cmb = (ClipboardManager) AppContext.getInstance().getSystemService(Context.CLIPBOARD_SERVICE);
      String sendContent = content.trim();
      cmb.setText(sendContent);
      cmb.setPrimaryClip(ClipData.newPlainText(null, content));
    }
  }

  private void onCameraModeChanged(RadioGroup group, int checkedId){
    // Only the rb1 button stores true; any other checked id stores false.
    AppPreferences.setPrinterCameraSet(activity, checkedId == R.id.rb1_funcs_one_camera_mode);
  }

  @Override
  public void initView() {

    //load logo
    ImageLoader.loadResource(activity,R.mipmap.icon,loginImg);
    //设置APP版本号
    String config_app_version = getString(R.string.about_us_version);
    String version_name= AppUtils.getVersionName(getActivity());
    String wholeVersion =config_app_version+version_name;

    //select camera mode
    about_app_ver.setText(wholeVersion);
    // Child 0 stands for the stored true value and child 1 for false. This must match the rb1 test
    // in onCameraModeChanged.
    if(AppPreferences.isPrinterCameraSet(activity)){
      ((RadioButton) mCameraMode.getChildAt(0)).setChecked(true);
    }else{
      ((RadioButton) mCameraMode.getChildAt(1)).setChecked(true);
    }

    // The listener is attached after the initial setChecked, so restoring the saved state does not
    // fire it.
    mCameraMode.setOnCheckedChangeListener((group, checkedId) -> onCameraModeChanged(group, checkedId));
  }

  @Override
  public int getLayoutId(){
    return R.layout.fragment_right;
  }

  /**
   * 调用第三方邮件客户端进行发送
   * @param emailReciver 收件人（选填）
   * @param emailSubject 邮件主题（选填）
   */
  public void sendEmail(String[] emailReciver, String emailSubject) {
    // SENDTO with a bare "mailto:" URI resolves only to mail apps. The recipients and subject go
    // in as extras, and either may be null.
    Intent intent = new Intent(Intent.ACTION_SENDTO);
    intent.setData(Uri.parse("mailto:"));
    intent.putExtra(Intent.EXTRA_EMAIL, emailReciver);
    intent.putExtra(Intent.EXTRA_SUBJECT, emailSubject);
    // With no mail app installed this throws ActivityNotFoundException; the address stays on the
    // clipboard for the user.
    try {
      startActivity(intent);
    } catch (ActivityNotFoundException e) {
      // no mail client available
    }

  }

  @OnClick(value = {
      R.id.setting_instruction_layout,
      R.id.setting_common_problem_layout,
      R.id.setting_report_failure_layout,
      R.id.setting_agreement_layout,
      R.id.setting_privacy_policy_layout,
      R.id.setting_change_language_layout,
      R.id.setting_unbound_printer_layout,
  })
  protected void onViewClick(View view){
    // Each bound row id leads to one destination; an id outside these cases does nothing.
    switch (view.getId()){
      case R.id.setting_instruction_layout:
        openActivity(ManualActivity.class);

        break;

      case R.id.setting_common_problem_layout:
        // WebViewActivity is given a page title and a URL under the keys "title" and "url".
        Bundle b = new Bundle();
        b.putString("title",getString(R.string.setting_common_problem));
        // The Chinese or English page is chosen by AppUtils.isChineseLocale at click time.
        b.putString("url",AppUtils.isChineseLocale(activity)?"https://file.label-docs.example/Labelgo/commonProblem_cn.html":"https://file.label-docs.example/Labelgo/commonProblem_en.html");
        openActivityWithExtras(WebViewActivity.class,b);

        break;

      case R.id.setting_report_failure_layout:
        copyToClipboard(SUPPORT_EMAIL);
        sendEmail(new String[]{SUPPORT_EMAIL}, "MyPrinter issue");
        break;
      case R.id.setting_agreement_layout:
        Bundle agreementBundle = new Bundle();
        agreementBundle.putString("title",getString(R.string.setting_agreement_title));
        agreementBundle.putString("url",AppUtils.isChineseLocale(activity)?"https://file.label-docs.example/Labelgo/serviceAgreement_cn.html":"https://file.label-docs.example/Labelgo/serviceAgreement_en.html");
        openActivityWithExtras(WebViewActivity.class,agreementBundle);
        break;
      case R.id.setting_privacy_policy_layout:
        Bundle privacyBundle = new Bundle();
        privacyBundle.putString("title",getString(R.string.setting_policy_title));
        privacyBundle.putString("url",AppUtils.isChineseLocale(activity)?"https://file.label-docs.example/Labelgo/privacyPolicy_cn.html":"https://file.label-docs.example/Labelgo/privacyPolicy_en.html");
        openActivityWithExtras(WebViewActivity.class,privacyBundle);
        break;
      case R.id.setting_change_language_layout:
        Intent languageIntent = new Intent(activity, ChangeLanguageActivity.class);
        activity.startActivity(languageIntent);
        break;
      case R.id.setting_unbound_printer_layout:
        Intent shareIntent = new Intent(getActivity(), BoundedDeviceActivity.class);
        // The true flag makes BoundedDeviceActivity load the printer list and post disconnect
        // events.
        shareIntent.putExtra("doCheckPrinter", true);
        getActivity().startActivity(shareIntent);

        break;
    }
  }
}
