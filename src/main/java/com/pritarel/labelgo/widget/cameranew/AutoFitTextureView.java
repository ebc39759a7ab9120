/*
 * TextureView that keeps a set width-to-height ratio by growing wider than its parent and shifting
 * left to stay centred. It also forwards touches to an optional callback and holds a picture-size
 * pair for other code to read.
 */
package com.pritarel.labelgo.widget.cameranew;

import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.TextureView;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.RequiresApi;

/**
 * A {@link TextureView} that can be adjusted to a specified aspect ratio.
 */
@RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
public class AutoFitTextureView extends TextureView {

    private int aspectWidth = 0;
    private int aspectHeight = 0;
    private TouchCallback callBack;
    /**
     * getFinalPicSize returns this same array, so later setFinalPicSize writes show through to
     * callers.
     */
    private int[] finalPicSize = new int[2];

    public interface TouchCallback {
        void onTouch(MotionEvent motionEvent);
    }

    public AutoFitTextureView(Context context) {
        super(context);
    }

    public int[] getFinalPicSize() {
        return finalPicSize;
    }

    public AutoFitTextureView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AutoFitTextureView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int width = View.MeasureSpec.getSize(widthMeasureSpec);
        int height = View.MeasureSpec.getSize(heightMeasureSpec);
        // A zero in either part means no ratio is set, and the view takes the size it was offered.
        if (aspectWidth == 0 || aspectHeight == 0) {
            setMeasuredDimension(width, height);
            return;
        }
        // Example: a 3:4 ratio in a 1080x1920 slot gives 3*1920/4 = 1440, which is wider than
        // 1080. The view becomes 1440 wide and is shifted by (1080-1440)/2 = -180 pixels to centre
        // it.
        int scaledWidth = (aspectWidth * height) / aspectHeight;
        if (scaledWidth <= width) {
            setMeasuredDimension(width, height);
            return;
        }
        // Applying new layout params during measure requests another layout pass with the wider
        // width.
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(getLayoutParams());
        layoutParams.width = scaledWidth;
        layoutParams.height = height;
        setMeasuredDimension(scaledWidth, height);
        setTranslationX((width - (height * aspectWidth) / aspectHeight) / 2.0f);
        setLayoutParams(layoutParams);
    }

    @Override
    public boolean onTouchEvent(MotionEvent motionEvent) {
        // When a callback is set, it receives every event and the event is always consumed, so the
        // view's own touch handling never runs.
        if (callBack != null) {
            callBack.onTouch(motionEvent);
            return true;
        }
        return super.onTouchEvent(motionEvent);
    }

    /**
     * Zero is accepted and turns the ratio off; requestLayout makes onMeasure apply the new
     * values.
     */
    public void setAspectRation(int width, int height) {
        if (width < 0 || height < 0) {
            throw new IllegalArgumentException("width or height can not be negative.");
        }
        aspectWidth = width;
        aspectHeight = height;
        requestLayout();
    }

    public void setCallBack(TouchCallback touchCallback) {
        callBack = touchCallback;
    }


    public void setFinalPicSize(int width, int height) {
        finalPicSize[0] = width;
        finalPicSize[1] = height;
    }
}
