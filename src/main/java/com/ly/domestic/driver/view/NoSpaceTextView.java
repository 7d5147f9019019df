/*
 * Trims the bottom gap from a multi-line TextView's height. After the normal measurement, the
 * height is cut by the space between the font's bottom metric and the lowest glyph bounds of the
 * last line; a single line keeps its height. setText sets a flag so the next measure pass measures
 * once more with the new text.
 */
package com.ly.domestic.driver.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Paint;
import android.graphics.Rect;
import android.text.Layout;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.widget.TextView;

@SuppressLint("AppCompatCustomView")
public class NoSpaceTextView extends TextView
{

    private boolean needsRemeasure = false;

    public NoSpaceTextView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    private void fitToLastLine(int widthMeasureSpec, int heightMeasureSpec)
    {
        // Each entry is one laid-out line, cut from the text at the layout's line ends.
        String[] linesArray = getLinesText();
        String lastLine = "";
        TextPaint textPaint = getPaint();
        Rect bounds = new Rect();
        textPaint.getTextBounds(linesArray[0], 0, linesArray[0].length(), bounds);
        Paint.FontMetricsInt fontMetricsInt = new Paint.FontMetricsInt();
        textPaint.getFontMetricsInt(fontMetricsInt);
        if (getLineCount() > 1)
        {
            setPadding(getPaddingLeft(), getPaddingTop(), getPaddingRight(), getPaddingBottom());
            lastLine = linesArray[linesArray.length - 1];
            textPaint.getTextBounds(lastLine, 0, lastLine.length(), bounds);
            // For example, a font bottom of 10 and a last-line glyph bottom of 4 take 6 pixels off
            // the measured height.
            setMeasuredDimension(getMeasuredWidth(), getMeasuredHeight() - (fontMetricsInt.bottom - bounds.bottom));
        } else
        {
            setPadding(getPaddingLeft(), getPaddingTop(), getPaddingRight(), getPaddingBottom());
            setMeasuredDimension(getMeasuredWidth(), getMeasuredHeight());
        }
        if (needsRemeasure)
        {
            // The flag is cleared before measure so the nested onMeasure does not trigger another
            // pass.
            needsRemeasure = false;
            measure(widthMeasureSpec, heightMeasureSpec);
        }
    }

    private String[] getLinesText()
    {
        String[] texts = new String[getLineCount()];
        String lineText = getText().toString();
        Layout layout = getLayout();
        int start = 0, end = 0;
        for (int i = 0; i < getLineCount(); i++)
        {
            end = layout.getLineEnd(i);
            // Each line runs from the previous line's end up to this line's end, so a trailing
            // space or newline stays with its line.
            texts[i] = lineText.substring(start, end);
            start = end;
        }
        return texts;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
    {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        fitToLastLine(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    public void setText(CharSequence text, BufferType type)
    {
        super.setText(text, type);
        // The flag is set after the text changes so the next measure pass measures again.
        needsRemeasure = true;
    }
}
