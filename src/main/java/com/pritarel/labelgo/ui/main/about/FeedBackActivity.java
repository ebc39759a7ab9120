/*
 * Feedback screen with a single text field. The title bar's right action trims the text and shows
 * a hint toast when it is empty; for non-empty text the method returns with no further action.
 */
package com.pritarel.labelgo.ui.main.about;

import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import butterknife.BindView;

import com.pritarel.labelgo.R;
import com.pritarel.labelgo.commons.base.BaseActivity;

public class FeedBackActivity extends BaseActivity {

  @BindView(R.id.question_feedback_et) EditText contentEt;

  @Override
  public void initView() {
  }

  @Override
  public int getLayoutId() {
    return R.layout.activity_feed_back;
  }

  @Override public void onRightClick(View v) {
    // Trimming makes whitespace-only input count as empty.
    String content=contentEt.getText().toString().trim();
    if(TextUtils.isEmpty(content)){
      String contentEmpty=getString(R.string.feed_back_hint_tv);
      Toast.makeText(this,contentEmpty,Toast.LENGTH_SHORT).show();
      return;
    }

  }


}
