/*
 * Shows a counter inflated from a layout with plus and minus image buttons and a text holding the
 * count. The count is kept in currentNum and bounded by minNum and maxNum, which are read from XML
 * attributes that each default to 0. Each click steps the count by one within the bounds, redraws
 * through setNum, and passes the listener the value parsed back from the text. setNum also greys
 * out whichever button has reached its bound.
 */
package com.pritarel.labelgo.widget.templatefac;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.pritarel.labelgo.R;

/**
 * @Description: 减少添加数量
 */

public class AddAndSubView extends LinearLayout implements View.OnClickListener {

    private static final String TAG = AddAndSubView.class.getSimpleName();
    private ImageView addButton, subButton;

    /**
     * Starting count from the CurrentNum attribute. getNum also returns it when the text is empty.
     */
    private int defaultNum = 0;

    private int minNum = 0;
    /**
     * Both bounds default to 0, so a view declared without MinNum and MaxNum stays at 0: neither
     * button branch in onClick can run.
     */
    private int maxNum = 0;

    private int currentNum;
    private TextView countText;

    private OnNumChangeListener numChangeListener;

    public AddAndSubView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        // Without attributes, defaultNum, minNum and maxNum all stay 0.
        if (attrs != null) {
            TypedArray typedArray = getResources().obtainAttributes(attrs, R.styleable.AddAndSubView);
            defaultNum = typedArray.getInt(R.styleable.AddAndSubView_CurrentNum, 0);
            minNum = typedArray.getInt(R.styleable.AddAndSubView_MinNum, 0);
            maxNum = typedArray.getInt(R.styleable.AddAndSubView_MaxNum, 0);
            typedArray.recycle();
        }
        // 初始化布局
        inflateLayout(context);
        // 初始化默认属性
        initDefaults();
        // 绑定事件监听
        bindClickListeners();
    }

    /**
     * Must run after inflateLayout because it uses the button and text views. The icons set first
     * are then replaced by setNum according to the bounds.
     */
    private void initDefaults() {
        setAddBtnImageResource(R.mipmap.add_btn);
        setSubBtnImageResource(R.mipmap.sub_btn);
        currentNum = defaultNum;
        setNum(currentNum);
    }

    private void inflateLayout(Context context) {
        // Inflating with this as the root attaches the layout's children directly to this
        // LinearLayout.
        View rootView = LayoutInflater.from(context).inflate(R.layout.view_add_sub, this);
        addButton = (ImageView) rootView.findViewById(R.id.btn_add);
        subButton = (ImageView) rootView.findViewById(R.id.btn_sub);
        countText = (TextView) rootView.findViewById(R.id.et_count);
        setPadding(1, 1, 1, 1);
    }

    private void bindClickListeners() {
        addButton.setOnClickListener(this);
        subButton.setOnClickListener(this);
    }

    public int getNum() {
        String text = countText.getText().toString().trim();
        // Reads back the displayed text, so it returns whatever setNum last wrote. Empty text
        // yields defaultNum, and text that is not an integer makes Integer.parseInt throw
        // NumberFormatException.
        return TextUtils.isEmpty(text) ? defaultNum : Integer.parseInt(text);
    }


    @Override
    public void onClick(View v) {
        int i = v.getId();
        if (i == R.id.btn_add) {
            // Example: min 0, max 3, current 3. The click does nothing and the listener is not
            // called.
            if (currentNum < maxNum) {
                currentNum++;
                setNum(currentNum);

                if (numChangeListener != null) {
                    // setNum has already updated the text, so the listener receives the new value.
                    numChangeListener.onNumChange(countText,getNum());
                }
            }
        } else if (i == R.id.btn_sub) {
            if (currentNum > minNum)  {
                currentNum--;
                setNum(currentNum);

                if (numChangeListener != null) {
                    numChangeListener.onNumChange(countText,getNum());
                }
            }
        }
    }

    public interface OnNumChangeListener {
        /**
         * 输入框值改变
         *
         * @param parentView 显示数量的TextView
         * @param currentNum 当前输入的数量
         */
        void onNumChange(View parentView, int currentNum);
    }

    public void setAddBtnImageResource(int resId) {
        addButton.setImageResource(resId);
    }

    public void setSubBtnImageResource(int resId) {
        subButton.setImageResource(resId);
    }

    /**
     * num is not checked against the bounds. Example with min 1 and max 5: setNum(1) greys the
     * minus button and leaves plus active, and setNum(5) does the opposite.
     */
    public void setNum(int num) {
        // setNum updates currentNum, and the icons are chosen from it.
        currentNum = num;
        if (currentNum > minNum) {
            setSubBtnImageResource(R.mipmap.sub_btn);
        } else {
            setSubBtnImageResource(R.mipmap.sub_btn_gray);
        }

        if (currentNum < maxNum) {
            setAddBtnImageResource(R.mipmap.add_btn);
        } else {
            setAddBtnImageResource(R.mipmap.add_btn_gray);
        }

        countText.setText(String.valueOf(num));
    }

    /**
     * 设置监听器
     *
     * @param listener 监听器
     */
    public void setOnNumChangeListener(OnNumChangeListener listener) {
        this.numChangeListener = listener;
    }
}
