/*
 * Builds a row of title views over an indicator layer from a TitleNavigatorAdapter and keeps both
 * in step with a pager. The views are built only when onPageStart or an adapter data change calls
 * init, so setAdapter on a navigator that has not started builds nothing. Pager callbacks update
 * the PagingStateTracker and go on to the indicator. The tracker reports per-title changes back
 * through the four-argument listener methods, which forward them to the matching TitleView. After
 * every layout, each title's bounds are handed to the indicator and the current page is
 * re-applied.
 */
package com.ly.domestic.driver.buildins.commonnavigator;

import android.content.Context;
import android.database.DataSetObserver;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import com.ly.domestic.driver.buildins.commonnavigator.abs.TitleIndicator;
import com.ly.domestic.driver.buildins.commonnavigator.abs.TitleNavigatorAdapter;
import com.ly.domestic.driver.buildins.commonnavigator.abs.TitleView;

import java.util.ArrayList;
import java.util.List;

import model.ItemPosition;
import view.paging.PageChangeObserver;
import view.paging.PagingStateTracker;

/**
 * Navigator for a MagicIndicator: lays the adapter's titles out in a row, with the adapter's
 * indicator behind them, and hands the pager callbacks on to both.
 * In adjust mode the titles share the width equally; otherwise they keep their own width in a
 * horizontal scroll view that follows the pager.
 */
public class TitleNavigator extends FrameLayout implements PageChangeObserver, PagingStateTracker.PagingStateListener {
    private HorizontalScrollView scrollView;
    private LinearLayout titleContainer;
    private FrameLayout indicatorContainer;
    private TitleIndicator indicator;
    private TitleNavigatorAdapter adapter;
    /**
     * Read only while building, so a change takes effect at the next init.
     */
    private boolean adjustMode;
    private final PagingStateTracker tracker = new PagingStateTracker();
    /**
     * Bounds of each title child, refreshed on every layout and read when scrolling the row.
     */
    private final List<ItemPosition> positions = new ArrayList<>();

    private final DataSetObserver observer = new DataSetObserver() {
        @Override
        public void onChanged() {
            // The page count is updated before init because the title loop counts pages from the
            // tracker, not from the adapter.
            tracker.setPageCount(adapter.getCount());
            init();
        }
    };

    public TitleNavigator(Context context) {
        super(context);
        tracker.setListener(this);
    }

    public void setAdjustMode(boolean adjustMode) {
        this.adjustMode = adjustMode;
    }

    public void setAdapter(TitleNavigatorAdapter adapter) {
        // The same adapter is ignored, so the observer is never registered twice. The old adapter
        // is unregistered so its changes no longer rebuild this view.
        if (this.adapter == adapter) {
            return;
        }
        if (this.adapter != null) {
            this.adapter.unregisterDataSetObserver(observer);
        }
        this.adapter = adapter;
        adapter.registerDataSetObserver(observer);
        // The count must be set before any build, since initTitlesAndIndicator loops over the
        // tracker's count.
        tracker.setPageCount(adapter.getCount());
        // Already on a MagicIndicator: build the new titles now.
        if (titleContainer != null) {
            adapter.notifyDataSetChanged();
        }
    }

    private void init() {
        // Every call throws away the previous views and rebuilds everything from the adapter.
        removeAllViews();
        FrameLayout row = new FrameLayout(getContext());
        indicatorContainer = new FrameLayout(getContext());
        titleContainer = new LinearLayout(getContext());
        titleContainer.setOrientation(LinearLayout.HORIZONTAL);
        // The indicator container is added before the titles, so the FrameLayout draws the
        // indicator underneath them.
        row.addView(indicatorContainer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        row.addView(titleContainer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        if (adjustMode) {
            // A null scrollView is what tells onPageScrolled to skip following the pager.
            scrollView = null;
            addView(row, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        } else {
            scrollView = new HorizontalScrollView(getContext());
            scrollView.setHorizontalScrollBarEnabled(false);
            // fillViewport stretches a row narrower than the screen to the full width.
            scrollView.setFillViewport(true);
            scrollView.addView(row, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
            addView(scrollView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        }
        initTitlesAndIndicator();
    }

    private void initTitlesAndIndicator() {
        // Cleared first so that, with no adapter, no stale indicator keeps getting callbacks.
        indicator = null;
        if (adapter == null) {
            return;
        }
        for (int i = 0, count = tracker.getPageCount(); i < count; i++) {
            TitleView title = adapter.getTitleView(getContext(), i);
            // A title that is not a View is skipped, so the container can hold fewer children than
            // there are pages.
            if (title instanceof View) {
                LinearLayout.LayoutParams lp;
                if (adjustMode) {
                    // A zero width with weight 1 splits the width equally: four titles in 400px
                    // get 100px each.
                    lp = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1);
                } else {
                    lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
                }
                titleContainer.addView((View) title, lp);
            }
        }
        indicator = adapter.getIndicator(getContext());
        if (indicator instanceof View) {
            indicatorContainer.addView((View) indicator, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        }
    }

    /**
     * Built from the container's children, with positions measured inside the row. The content
     * bounds are copied from the outer bounds, so no inner padding is measured.
     */
    private void preparePositions() {
        positions.clear();
        for (int i = 0; i < titleContainer.getChildCount(); i++) {
            View v = titleContainer.getChildAt(i);
            ItemPosition p = new ItemPosition();
            p.left = v.getLeft();
            p.top = v.getTop();
            p.right = v.getRight();
            p.bottom = v.getBottom();
            p.contentLeft = p.left;
            p.contentTop = p.top;
            p.contentRight = p.right;
            p.contentBottom = p.bottom;
            positions.add(p);
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (adapter != null && titleContainer != null) {
            preparePositions();
            if (indicator != null) {
                indicator.onPositionDataProvide(positions);
            }
            // Puts the titles and the indicator on the current page once they have their places.
            if (tracker.getScrollState() == ViewPager.SCROLL_STATE_IDLE && tracker.getPageCount() > 0) {
                // Re-applies the current page at offset 0 so the indicator and the scroll land on
                // the selected title. This happens only while idle, so a drag in progress is not
                // overridden.
                onPageSelected(tracker.getCurrentPage());
                onPageScrolled(tracker.getCurrentPage(), 0.0F, 0);
            }
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        if (adapter == null) {
            return;
        }
        tracker.onScrolled(position, positionOffset, positionOffsetPixels);
        if (indicator != null) {
            indicator.onPageScrolled(position, positionOffset, positionOffsetPixels);
        }
        // Without adjust mode the row scrolls so that the current title stays in the middle.
        if (scrollView != null && !positions.isEmpty() && position >= 0 && position < positions.size()) {
            // Clamped so the last page pairs with itself and the offset has no effect there.
            int next = Math.min(positions.size() - 1, position + 1);
            float scrollTo = positions.get(position).horizontalCenter() - scrollView.getWidth() * 0.5F;
            float nextScrollTo = positions.get(next).horizontalCenter() - scrollView.getWidth() * 0.5F;
            // Interpolates between the two centres. With a width of 400, centres of 300 and 500
            // and an offset of 0.5: 100 + (300 - 100) * 0.5 = 200.
            scrollView.scrollTo((int) (scrollTo + (nextScrollTo - scrollTo) * positionOffset), 0);
        }
    }

    @Override
    public void onPageSelected(int position) {
        if (adapter == null) {
            return;
        }
        // The tracker records the page; the TitleViews change state only through what it reports
        // to the listener methods below.
        tracker.setCurrentPage(position);
        if (indicator != null) {
            indicator.onPageSelected(position);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        if (adapter == null) {
            return;
        }
        tracker.setScrollState(state);
        if (indicator != null) {
            indicator.onPageScrollStateChanged(state);
        }
    }

    @Override
    public void onPageStart() {
        // Starting the page builds the views; until then, titles and the indicator do not exist.
        init();
    }

    @Override
    public void onPageEnd() {
        // Nothing is held outside this view, so there is nothing to release.
    }

    /**
     * Returns null before init, for an index with no child, or for a child that is not a
     * TitleView. In those cases the listener callbacks do nothing.
     */
    private TitleView titleAt(int index) {
        if (titleContainer == null) {
            return null;
        }
        View v = titleContainer.getChildAt(index);
        return v instanceof TitleView ? (TitleView) v : null;
    }

    @Override
    public void onPageSelected(int index, int totalCount) {
        TitleView title = titleAt(index);
        if (title != null) {
            // Forwards the selection, with the total count, to that title only.
            title.onSelected(index, totalCount);
        }
    }

    @Override
    public void onPageDeselected(int index, int totalCount) {
        TitleView title = titleAt(index);
        if (title != null) {
            title.onDeselected(index, totalCount);
        }
    }

    @Override
    public void onPageScrolledIn(int index, int totalCount, float fraction, boolean forward) {
        TitleView title = titleAt(index);
        if (title != null) {
            // fraction and forward come unchanged from the tracker.
            title.onEnter(index, totalCount, fraction, forward);
        }
    }

    @Override
    public void onPageScrolledAway(int index, int totalCount, float fraction, boolean forward) {
        TitleView title = titleAt(index);
        if (title != null) {
            // Mirrors onEnter for the title being scrolled away from.
            title.onLeave(index, totalCount, fraction, forward);
        }
    }
}
