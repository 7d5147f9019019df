/*
 * setViewPager registers a page listener and builds one TextView tab per adapter page in
 * tabsContainer, so tab i belongs to page i. onPageScrolled stores the page and fraction in
 * currentPosition and currentOffset, and onDraw reads them to slide the indicator between two
 * tabs. onPageSelected recolours the tabs and scrolls the chosen one toward the centre. Every
 * other public method touches the pager and needs setViewPager first, except updateTab and the
 * colour and height setters.
 */
package com.ly.domestic.driver.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Row of tabs titled by a ViewPager's page titles. The current page's tab is marked by an
 * indicator bar that follows the paging, over an underline; dividers separate the tabs. Tapping a
 * tab selects its page.
 */
public class PagerSlidingTabStripFour extends HorizontalScrollView {

    /**
     * The scroll view's only child; child index equals page index, which updateTabColors,
     * updateTab and onDraw rely on.
     */
    private final LinearLayout tabsContainer;
    private final Paint rectPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint dividerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private ViewPager pager;
    /**
     * Page reported by onPageScrolled, or the pager's current item after a rebuild; onDraw starts
     * the indicator from this tab.
     */
    private int currentPosition;
    /**
     * Fraction from 0 to 1 of the way from currentPosition toward the next page.
     */
    private float currentOffset;
    /**
     * Read only when tabs are created in addTab, so changing it needs a rebuild.
     */
    private boolean shouldExpand;
    private int indicatorHeight;
    private int underlineHeight;
    private int dividerPadding;
    private int indicatorColor = 0xFF666666;
    /**
     * ARGB; the alpha 0x1A, about 10%, gives a faint black line.
     */
    private int underlineColor = 0x1A000000;
    private int dividerColor = 0x1A000000;

    public PagerSlidingTabStripFour(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Stretches the container to the strip's width when the tabs are narrower, which
        // equal-weight tabs need.
        setFillViewport(true);
        // ViewGroups skip onDraw by default; without this the underline, indicator and dividers
        // would not be drawn.
        setWillNotDraw(false);
        setHorizontalScrollBarEnabled(false);
        tabsContainer = new LinearLayout(context);
        tabsContainer.setOrientation(LinearLayout.HORIZONTAL);
        addView(tabsContainer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        indicatorHeight = dp(2);
        underlineHeight = dp(1);
        dividerPadding = dp(12);
        dividerPaint.setStrokeWidth(dp(1));
    }

    /**
     * The int cast rounds down, e.g. 1dp at density 1.5 gives 1px.
     */
    private int dp(int value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }

    public void setViewPager(ViewPager pager) {
        this.pager = pager;
        // Each call adds a new listener to the pager; the strip keeps no reference to remove it.
        pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                currentPosition = position;
                currentOffset = positionOffset;
                // Redrawing on each scroll step makes the indicator track the finger.
                invalidate();
            }

            @Override
            public void onPageSelected(int position) {
                updateTabColors(position);
                View tab = tabsContainer.getChildAt(position);
                if (tab != null) {
                    // Scrolls so the tab is centred, e.g. tab left 400 and width 100 in a 300px
                    // strip gives 400 - (300 - 100) / 2 = 300; smoothScrollTo keeps it within
                    // range.
                    smoothScrollTo(tab.getLeft() - (getWidth() - tab.getWidth()) / 2, 0);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
        notifyDataSetChanged();
    }

    /** Rebuilds the tabs from the pager adapter's titles. */
    public void notifyDataSetChanged() {
        // Drops every tab and rebuilds one per page; a null adapter leaves the strip empty.
        tabsContainer.removeAllViews();
        PagerAdapter adapter = pager.getAdapter();
        int count = adapter == null ? 0 : adapter.getCount();
        for (int i = 0; i < count; i++) {
            CharSequence title = adapter.getPageTitle(i);
            addTab(i, title == null ? "" : title.toString());
        }
        // Resyncs with the pager, because onPageScrolled may not have fired yet; currentOffset is
        // left as it was.
        currentPosition = pager.getCurrentItem();
        updateTabColors(currentPosition);
    }

    private void addTab(final int position, String title) {
        TextView tab = new TextView(getContext());
        tab.setText(title);
        tab.setGravity(Gravity.CENTER);
        tab.setSingleLine();
        tab.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        tab.setPadding(dp(12), 0, dp(12), 0);
        tab.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                pager.setCurrentItem(position);
            }
        });
        // With width 0 and weight 1, every tab gets an equal share of the container.
        LinearLayout.LayoutParams lp = shouldExpand
                ? new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1f)
                : new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
        tabsContainer.addView(tab, position, lp);
    }

    /**
     * Casts every child to TextView, which holds because addTab adds only TextViews.
     */
    private void updateTabColors(int selected) {
        for (int i = 0; i < tabsContainer.getChildCount(); i++) {
            ((TextView) tabsContainer.getChildAt(i)).setTextColor(i == selected ? 0xFF333333 : 0xFF999999);
        }
    }

    /** Replaces the title of the tab at index. */
    public void updateTab(int index, String title) {
        // An index out of range gives null from getChildAt, which fails instanceof, so the call
        // does nothing.
        View tab = tabsContainer.getChildAt(index);
        if (tab instanceof TextView) {
            ((TextView) tab).setText(title);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int count = tabsContainer.getChildCount();
        // With no tabs, getChildAt would return null below, so drawing stops here.
        if (count == 0) {
            return;
        }
        int height = getHeight();
        rectPaint.setColor(underlineColor);
        canvas.drawRect(0, height - underlineHeight, tabsContainer.getWidth(), height, rectPaint);

        // The indicator slides between the current tab and the next one with the page offset.
        View current = tabsContainer.getChildAt(currentPosition);
        float left = current.getLeft();
        float right = current.getRight();
        // Blends the edges linearly, e.g. current tab 0 to 100 and next tab 100 to 250 at offset
        // 0.4 give left 40 and right 160.
        if (currentOffset > 0f && currentPosition < count - 1) {
            View next = tabsContainer.getChildAt(currentPosition + 1);
            left = currentOffset * next.getLeft() + (1f - currentOffset) * left;
            right = currentOffset * next.getRight() + (1f - currentOffset) * right;
        }
        rectPaint.setColor(indicatorColor);
        // Drawn after the underline, so the indicator covers it over the tab's width.
        canvas.drawRect(left, height - indicatorHeight, right, height, rectPaint);

        dividerPaint.setColor(dividerColor);
        // Draws a divider at the right edge of each tab except the last, inset by dividerPadding
        // at top and bottom.
        for (int i = 0; i < count - 1; i++) {
            View tab = tabsContainer.getChildAt(i);
            canvas.drawLine(tab.getRight(), dividerPadding, tab.getRight(), height - dividerPadding, dividerPaint);
        }
    }

    /** Tabs share the width equally instead of taking their text width. */
    public void setShouldExpand(boolean shouldExpand) {
        // Before setViewPager this only stores the flag, which the first build then uses.
        this.shouldExpand = shouldExpand;
        if (pager != null) {
            notifyDataSetChanged();
        }
    }

    /** Indicator height in pixels. */
    public void setIndicatorHeight(int indicatorHeight) {
        // Pixels, unlike the dp default set in the constructor.
        this.indicatorHeight = indicatorHeight;
        invalidate();
    }

    public void setIndicatorColor(int indicatorColor) {
        this.indicatorColor = indicatorColor;
        invalidate();
    }

    public void setDividerColor(int dividerColor) {
        this.dividerColor = dividerColor;
        invalidate();
    }

    public void setUnderlineColor(int underlineColor) {
        this.underlineColor = underlineColor;
        invalidate();
    }
}
