/*
 * Draws a filled bar in the bottom strip of the indicator view. The bar's left and right edges are
 * blended between the current title's positions and the next title's positions by the pager's
 * scroll offset. The navigator first hands over the title positions through onPositionDataProvide.
 * Each onPageScrolled call then recomputes lineRect and the paint colour and invalidates the view.
 * onDraw only paints the stored rectangle, so the bar appears once positions are set and a scroll
 * callback has run. onPageSelected and onPageScrollStateChanged do nothing here.
 */
package com.ly.domestic.driver.buildins.commonnavigator.indicators;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.View;

import com.ly.domestic.driver.buildins.commonnavigator.abs.TitleIndicator;

import java.util.Arrays;
import java.util.List;

import model.ItemPosition;
import view.paging.ColorUtils;
import view.paging.DensityUtils;
import view.paging.PagerItemExtrapolator;

/**
 * A plain line along the bottom edge under the current title. While the pager scrolls, the line
 * moves towards the next title and its colour blends towards the next colour.
 */
public class LinePagerIndicator extends View implements TitleIndicator {
    /** The line spans the whole title. */
    public static final int MODE_MATCH_EDGE = 0;
    /** The line spans the title's content. */
    public static final int MODE_WRAP_CONTENT = 1;
    /** The line is lineWidth long, centred under the title. */
    public static final int MODE_EXACTLY = 2;

    /**
     * Any value other than MODE_MATCH_EDGE or MODE_WRAP_CONTENT falls into the last branch of
     * onPageScrolled, so it behaves like MODE_EXACTLY.
     */
    private int mode = MODE_MATCH_EDGE;
    /**
     * The bar's thickness, 3dp by default. It is also the height asked for in onMeasure when the
     * height is not exact.
     */
    private float lineHeight;
    /**
     * Read only in the MODE_EXACTLY branch; 10dp by default.
     */
    private float lineWidth;
    /**
     * Cycled by page index. If it is null or empty, the paint keeps whatever colour it already
     * had.
     */
    private List<Integer> colors;
    /**
     * Held by reference as the navigator passed it; onPageScrolled returns early while it is null
     * or empty.
     */
    private List<ItemPosition> positions;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF lineRect = new RectF();

    public LinePagerIndicator(Context context) {
        super(context);
        paint.setStyle(Paint.Style.FILL);
        lineHeight = DensityUtils.dpToPx(context, 3);
        lineWidth = DensityUtils.dpToPx(context, 10);
    }

    /**
     * Asks for no more height than the line, so a wrap_content navigator is as tall as its titles;
     * the navigator then stretches the indicator to the titles' height.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int height = MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.EXACTLY
                ? MeasureSpec.getSize(heightMeasureSpec) : (int) lineHeight;
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec), height);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawRect(lineRect, paint);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        if (positions == null || positions.isEmpty()) {
            return;
        }
        if (colors != null && colors.size() > 0) {
            // Indexing with modulo wraps around the list. With three colours, page 4 uses index 1
            // and blends towards index 2, and the last colour blends back towards the first.
            int currentColor = colors.get(Math.abs(position) % colors.size());
            int nextColor = colors.get(Math.abs(position + 1) % colors.size());
            paint.setColor(ColorUtils.blendColors(positionOffset, currentColor, nextColor));
        }
        // The next index can be one past the last title; PagerItemExtrapolator is asked for both,
        // so the last page still has a target position.
        ItemPosition current = PagerItemExtrapolator.extrapolate(positions, position);
        ItemPosition next = PagerItemExtrapolator.extrapolate(positions, position + 1);
        float left;
        float nextLeft;
        float right;
        float nextRight;
        if (mode == MODE_MATCH_EDGE) {
            left = current.left;
            nextLeft = next.left;
            right = current.right;
            nextRight = next.right;
        } else if (mode == MODE_WRAP_CONTENT) {
            left = current.contentLeft;
            nextLeft = next.contentLeft;
            right = current.contentRight;
            nextRight = next.contentRight;
        } else {
            // The bar is centred on the title. For a title with left 100 and width 80 and a
            // lineWidth of 10, left is 100 + 35 = 135 and right is 100 + 45 = 145.
            left = current.left + (current.width() - lineWidth) / 2;
            nextLeft = next.left + (next.width() - lineWidth) / 2;
            right = current.left + (current.width() + lineWidth) / 2;
            nextRight = next.left + (next.width() + lineWidth) / 2;
        }
        // Linear interpolation by offset. With left 0, nextLeft 100 and positionOffset 0.3, the
        // bar starts at 30.
        lineRect.left = left + (nextLeft - left) * positionOffset;
        lineRect.right = right + (nextRight - right) * positionOffset;
        // Taken from the current view height on every scroll, so the bar always sits in the bottom
        // lineHeight pixels, even after the navigator stretches the view.
        lineRect.top = getHeight() - lineHeight;
        lineRect.bottom = getHeight();
        invalidate();
    }

    @Override
    public void onPageSelected(int position) {
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    public void onPositionDataProvide(List<ItemPosition> positions) {
        this.positions = positions;
    }

    public void setColors(Integer... colors) {
        // Arrays.asList wraps the varargs array, so the stored list has a fixed size.
        this.colors = Arrays.asList(colors);
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    public void setLineWidth(float lineWidth) {
        this.lineWidth = lineWidth;
    }
}
