/*
 * Lets the user pick one of twelve languages. onClick maps the tapped button to a LanguageType
 * code, and applyLanguage saves it under "language". It then restarts the app at MainActivity in a
 * fresh task so the screens are created again under the new language.
 */
package com.pritarel.labelgo.ui.main.about;

import android.content.Intent;
import android.os.Build;
import android.view.View;

import com.pritarel.labelgo.R;
import com.pritarel.labelgo.commons.base.BaseActivity;
import com.pritarel.labelgo.ui.AppContext;
import com.pritarel.labelgo.ui.main.MainActivity;
import com.pritarel.labelgo.util.LanguageType;
import com.pritarel.labelgo.util.LanguageUtil;
import com.pritarel.labelgo.util.AppUtils;

public class ChangeLanguageActivity extends BaseActivity {

  public ChangeLanguageActivity() {
  }

  @Override
  protected boolean useDefaultStatusBar() {
    return true;
  }

  @Override
  public void initView() {
  }

  @Override
  public int getLayoutId() {
    return R.layout.activity_change_language;
  }

  private void applyLanguage(String language) {
    // Below API 24 the locale is applied to the application context right away; on 24 and later
    // only the saved string is written here.
    if (Build.VERSION.SDK_INT < 24) {
      LanguageUtil.setAppLanguage(AppContext.getInstance(), language);
    }

    AppUtils.saveString(this, "language", language);
    Intent intent = new Intent(this, MainActivity.class);
    // NEW_TASK together with CLEAR_TASK finishes the existing back stack, so no screen keeps the
    // old language.
    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
    startActivity(intent);
    finish();
  }

  public void onClick(View view) {
    // An id outside the switch leaves this null, and null is what gets saved and applied.
    String language = null;
    switch(view.getId()) {
      case R.id.btn_de_rde:
        language = LanguageType.GERMANY.getLanguage();
        break;
      case R.id.btn_english:
        language = LanguageType.ENGLISH.getLanguage();
        break;
      case R.id.btn_es_res:
        language = LanguageType.SPAIN.getLanguage();
        break;
      case R.id.btn_fr_rfr:
        language = LanguageType.FRANCE.getLanguage();
        break;
      case R.id.btn_it_rit:
        language = LanguageType.ITALY.getLanguage();
        break;
      case R.id.btn_ja:
        language = LanguageType.JAPAN.getLanguage();
        break;
      case R.id.btn_ko_rkr:
        language = LanguageType.KOREA.getLanguage();
        break;
      case R.id.btn_pt_rbr:
        language = LanguageType.PORTUGAL.getLanguage();
        break;
      case R.id.btn_ru_rru:
        language = LanguageType.RUSSIA.getLanguage();
        break;
      case R.id.btn_thailand:
        language = LanguageType.THAILAND.getLanguage();
        break;
      case R.id.btn_chinese:
        language = LanguageType.CHINESE.getLanguage();
        break;
      case R.id.btn_zh_rhktw:
        language = LanguageType.HONGKONG.getLanguage();
    }

    this.applyLanguage(language);
  }
}
