/*
 * Shows a camera focus indicator. Each show or start call makes the view visible where needed,
 * sets its background to a focus-state image, and builds a DelayedMessage. The message gets the
 * main handler, the code 100, a delay value and a counter, and is handed to
 * ThreadPoolUtils.executeTask. The handler and the animation come only from the two setters. Until
 * those run, both fields are null, and null is what gets passed on.
 */
package com.pritarel.labelgo.widget.cameranew;

import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;

import androidx.annotation.RequiresApi;
import androidx.appcompat.widget.AppCompatImageView;

import com.pritarel.labelgo.R;
import com.pritarel.labelgo.util.ThreadPoolUtils;

@RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
public class AnimationImageView extends AppCompatImageView {
    private Animation animation;
    private Handler mainHandler;
    private Context context;
    /**
     * Raised by the failed, succeeded and start calls before each message is built, so each of
     * their messages carries a new value. showFocusing neither raises it nor passes it; it sends
     * null instead.
     */
    public int focusCount = 0;

    public AnimationImageView(Context context) {
        super(context);
        this.context = context;
    }

    public AnimationImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    public AnimationImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
    }

    public void showFocusFailed() {
        focusCount++;
        setBackground(context.getDrawable(R.mipmap.focus_failed));
        DelayedMessage delayedMessage = new DelayedMessage(mainHandler, 100, 800L, focusCount);
        ThreadPoolUtils.executeTask(delayedMessage);
    }

    public void showFocusSucceed() {
        focusCount++;
        setVisibility(View.VISIBLE);
        setBackground(context.getDrawable(R.mipmap.focus_succeed));
        DelayedMessage delayedMessage = new DelayedMessage(mainHandler, 100, 800L, focusCount);
        ThreadPoolUtils.executeTask(delayedMessage);
    }

    public void showFocusing() {
        setVisibility(View.VISIBLE);
        // Unlike the other show calls, this one keeps the current background and uses the longer
        // 1000L value.
        DelayedMessage delayedMessage = new DelayedMessage(mainHandler, 100, 1000L, null);
        ThreadPoolUtils.executeTask(delayedMessage);
    }

    public void startFocusAnimation() {
        focusCount++;
        setVisibility(View.VISIBLE);
        startAnimation(animation);
        setBackground(context.getDrawable(R.mipmap.focus));
        DelayedMessage delayedMessage = new DelayedMessage(mainHandler, 100, 1000L, focusCount);
        ThreadPoolUtils.executeTask(delayedMessage);
    }

    public void hide() {
        setVisibility(View.INVISIBLE);
    }

    public void setmAnimation(Animation animation) {
        this.animation = animation;
    }

    public void setmMainHandler(Handler mainHandler) {
        this.mainHandler = mainHandler;
    }

}
