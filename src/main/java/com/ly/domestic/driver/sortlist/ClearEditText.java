/*
 * Adds a clear icon to the right end of a text field. init takes the right compound drawable from
 * the layout, or a bundled image when none is set, as the icon, hides it, and registers the view
 * as its own focus and text listener. Gaining focus shows the icon if there is text, and losing
 * focus hides it. Each text change shows or hides it by the text's length, and a touch released
 * over the icon empties the field.
 */
package com.ly.domestic.driver.sortlist;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import com.ly.domestic.driver.R;

/**
 * 仿iphone带清除功能的EditText
 */
public class ClearEditText extends EditText implements
        View.OnFocusChangeListener, TextWatcher {
    /**
     * 删除按钮的引用
     */
    private Drawable clearDrawable;

    /**
     * Passes the platform edit text style so the field keeps the standard EditText look and
     * behaviour.
     */
    public ClearEditText(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.editTextStyle);
    }

    public ClearEditText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        // 获取EditText的DrawableRight,假如没有设置我们就使用默认的图片
        clearDrawable = getCompoundDrawables()[2];
        if (clearDrawable == null) {
            clearDrawable = getResources().getDrawable(
                    R.drawable.emotionstore_progresscancelbtn);
        }
        // setCompoundDrawables draws with the drawable's own bounds, so they are set here to its
        // natural width and height before it is ever shown.
        clearDrawable.setBounds(0, 0, clearDrawable.getIntrinsicWidth(),
                clearDrawable.getIntrinsicHeight());
        // 默认设置隐藏图标
        setClearIconVisible(false);
        // 设置焦点改变的监听
        setOnFocusChangeListener(this);
        // 设置输入框里面内容发生改变的监听
        addTextChangedListener(this);
    }

    /**
     * 因为我们不能直接给EditText设置点击事件，所以我们用记住我们按下的位置来模拟点击事件
     * 当我们按下的位置 在  EditText的宽度 - 图标到控件右边的间距 - 图标的宽度  和
     * EditText的宽度 - 图标到控件右边的间距之间我们就算点击了图标，竖直方向就没有考虑
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Slot 2 is the right drawable, which setClearIconVisible sets to null while the icon is
        // hidden, so a tap in that area cannot clear the field then.
        if (getCompoundDrawables()[2] != null) {
            if (event.getAction() == MotionEvent.ACTION_UP) {
                // The hit band is the icon's width just inside the right padding: width 300,
                // padding 10 and icon 40 accept x from 250 to 290, both ends excluded.
                boolean isInnerWidth = event.getX() > (getWidth() - getPaddingRight() - clearDrawable.getIntrinsicWidth());
                boolean isInnerWidth02 = event.getX() < (getWidth() - getPaddingRight());

                if (isInnerWidth && isInnerWidth02) {
                    // Clearing calls onTextChanged with empty text, which hides the icon again.
                    setText("");
                }
            }
        }
        // Every event still reaches EditText, so cursor placement and focus work as usual,
        // including on the tap that cleared the text.
        return super.onTouchEvent(event);
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        if (hasFocus) {
            setClearIconVisible(getText().length() > 0);
        } else {
            setClearIconVisible(false);
        }
    }

    /**
     * 当输入框里面内容发生变化的时候回调的方法
     */
    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // The parent constructor calls this before init has read the right drawable.
        if (clearDrawable == null) {
            return;
        }
        setClearIconVisible(s.length() > 0);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void afterTextChanged(Editable s) {
    }

    /**
     * 设置清除图标的显示与隐藏，调用setCompoundDrawables为EditText绘制上去
     */
    protected void setClearIconVisible(boolean visible) {
        // Slots 0, 1 and 3 are read back and passed unchanged, so only the right slot is swapped.
        Drawable right = visible ? clearDrawable : null;
        setCompoundDrawables(getCompoundDrawables()[0],
                getCompoundDrawables()[1], right, getCompoundDrawables()[3]);
    }
}
