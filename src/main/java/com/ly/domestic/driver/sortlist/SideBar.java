/*
 * Draws the 27 entries of LETTERS in rows of equal height and turns touch positions into row
 * indexes. The field choose holds the touched row and links touch handling to drawing: a touch on
 * a new row sets it, calls the listener, fills the letter TextView and redraws. Release or cancel
 * sets it back to -1, which clears the highlight and hides that TextView.
 */
package com.ly.domestic.driver.sortlist;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

/**
 * Column of the letters A-Z and #. Touching or sliding over a letter reports it and shows it in the
 * given TextView; letting go hides that TextView again.
 */
public class SideBar extends View {

    /**
     * Called only when the touched row changes, so sliding within one letter's row reports it
     * once.
     */
    public interface OnTouchingLetterChangedListener {
        void onTouchingLetterChanged(String s);
    }

    /**
     * The array order fixes the rows from top to bottom; "#" is the last row, index 26.
     */
    private static final String[] LETTERS = {"A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L",
            "M", "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z", "#"};

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private OnTouchingLetterChangedListener listener;
    private TextView letterView;
    /**
     * Index of the highlighted row, or -1 while nothing is touched; onDraw colours this row
     * differently.
     */
    private int choose = -1;

    public SideBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 12, getResources().getDisplayMetrics()));
    }

    /** The TextView that shows the touched letter. */
    public void setTextView(TextView letterView) {
        this.letterView = letterView;
    }

    public void setOnTouchingLetterChangedListener(OnTouchingLetterChangedListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Prefers a width of 24dp, and takes whatever height the parent gives.
        int width = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 24, getResources().getDisplayMetrics());
        setMeasuredDimension(resolveSize(width, widthMeasureSpec),
                getDefaultSize(getSuggestedMinimumHeight(), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Each letter gets an equal slice of the height, e.g. 540px / 27 = 20px per row.
        float itemHeight = getHeight() / (float) LETTERS.length;
        for (int i = 0; i < LETTERS.length; i++) {
            paint.setColor(i == choose ? Color.parseColor("#FE5043") : Color.parseColor("#666666"));
            // ascent is negative, so subtracting half of ascent plus descent moves the baseline so
            // the glyph sits centred in its row.
            canvas.drawText(LETTERS[i], getWidth() / 2f, itemHeight * i + itemHeight / 2 - (paint.ascent() + paint.descent()) / 2, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Maps Y to a row, e.g. y = 310 on a 540px view gives 310 / 540 * 27 = 15.5, truncated to
        // 15, which is "P"; Y past the bottom gives 27 or more.
        int index = (int) (event.getY() / getHeight() * LETTERS.length);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                choose = -1;
                if (letterView != null) {
                    letterView.setVisibility(View.INVISIBLE);
                }
                invalidate();
                break;
            default:
                // Out-of-range rows are ignored, so the last chosen letter stays highlighted while
                // the finger is past the bottom edge.
                if (index != choose && index >= 0 && index < LETTERS.length) {
                    choose = index;
                    if (listener != null) {
                        listener.onTouchingLetterChanged(LETTERS[index]);
                    }
                    if (letterView != null) {
                        letterView.setText(LETTERS[index]);
                        letterView.setVisibility(View.VISIBLE);
                    }
                    invalidate();
                }
                break;
        }
        // Returning true for every action keeps the rest of the gesture coming to this view after
        // the down event.
        return true;
    }
}
