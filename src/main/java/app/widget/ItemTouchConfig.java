package app.widget;

import android.graphics.Canvas;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import app.listener.OnChildClickListener;

/**
 * Pins the row of one item type at the top of a RecyclerView once it has scrolled up out of
 * place: the latest such row above the first visible one is drawn over the list, and the next
 * such row pushes it up. Taps on the pinned copy's listed child views go to the
 * OnChildClickListener with the row's adapter position; with intercept on, other taps on the
 * pinned copy are kept from the rows beneath it.
 */
public class ItemTouchConfig extends RecyclerView.ItemDecoration {
    private final int itemType;
    private final int[] clickViewIds;
    private final boolean intercept;
    private final OnChildClickListener listener;

    private RecyclerView attachedTo;
    private RecyclerView.Adapter holderAdapter;
    private RecyclerView.ViewHolder pinnedHolder;
    private int pinnedPosition = RecyclerView.NO_POSITION;
    private int pinnedOffset;
    private boolean pinned;
    private View touchTarget;

    private ItemTouchConfig(Builder builder) {
        this.itemType = builder.itemType;
        this.clickViewIds = builder.clickViewIds;
        this.intercept = builder.intercept;
        this.listener = builder.listener;
    }

    @Override
    public void onDrawOver(Canvas c, RecyclerView parent, RecyclerView.State state) {
        if (attachedTo != parent) {
            attachedTo = parent;
            parent.addOnItemTouchListener(touchListener);
        }
        pinned = updatePinned(parent);
        if (!pinned) {
            return;
        }
        c.save();
        c.translate(parent.getPaddingLeft(), parent.getPaddingTop() + pinnedOffset);
        pinnedHolder.itemView.draw(c);
        c.restore();
    }

    @SuppressWarnings("unchecked")
    private boolean updatePinned(RecyclerView parent) {
        RecyclerView.Adapter adapter = parent.getAdapter();
        if (adapter == null || parent.getChildCount() == 0) {
            return false;
        }
        View first = parent.getChildAt(0);
        int firstPosition = parent.getChildAdapterPosition(first);
        if (firstPosition == RecyclerView.NO_POSITION) {
            return false;
        }
        int headerPosition = RecyclerView.NO_POSITION;
        for (int p = firstPosition; p >= 0; p--) {
            if (adapter.getItemViewType(p) == itemType) {
                headerPosition = p;
                break;
            }
        }
        if (headerPosition == RecyclerView.NO_POSITION) {
            return false;
        }
        // The row itself is still in place at the top: it needs no pinned copy.
        if (headerPosition == firstPosition && first.getTop() >= parent.getPaddingTop()) {
            return false;
        }
        if (pinnedHolder == null || holderAdapter != adapter) {
            pinnedHolder = adapter.createViewHolder(parent, itemType);
            holderAdapter = adapter;
        }
        // Bound on each draw so the copy shows the row's current data.
        adapter.bindViewHolder(pinnedHolder, headerPosition);
        pinnedPosition = headerPosition;
        View header = pinnedHolder.itemView;
        int width = parent.getWidth() - parent.getPaddingLeft() - parent.getPaddingRight();
        ViewGroup.LayoutParams lp = header.getLayoutParams();
        int heightSpec = lp != null && lp.height > 0
                ? View.MeasureSpec.makeMeasureSpec(lp.height, View.MeasureSpec.EXACTLY)
                : View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        header.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY), heightSpec);
        header.layout(0, 0, header.getMeasuredWidth(), header.getMeasuredHeight());
        pinnedOffset = 0;
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            int position = parent.getChildAdapterPosition(child);
            if (position > headerPosition && adapter.getItemViewType(position) == itemType) {
                int top = child.getTop() - parent.getPaddingTop();
                if (top < header.getMeasuredHeight()) {
                    pinnedOffset = top - header.getMeasuredHeight();
                }
                break;
            }
        }
        return true;
    }

    /** The listed child view of the pinned copy under (x, y), in the copy's coordinates. */
    private View findClickView(float x, float y) {
        View header = pinnedHolder.itemView;
        for (int id : clickViewIds) {
            View v = header.findViewById(id);
            if (v == null || v.getVisibility() != View.VISIBLE) {
                continue;
            }
            int left = 0;
            int top = 0;
            for (View p = v; p != header; p = (View) p.getParent()) {
                left += p.getLeft();
                top += p.getTop();
            }
            if (x >= left && x < left + v.getWidth() && y >= top && y < top + v.getHeight()) {
                return v;
            }
        }
        return null;
    }

    /**
     * Claims a press on a listed child of the pinned copy and reports it on release over the same
     * child. RecyclerView hands the later events of a gesture to onInterceptTouchEvent or
     * onTouchEvent, so both go through handleTouch.
     */
    private final RecyclerView.OnItemTouchListener touchListener = new RecyclerView.SimpleOnItemTouchListener() {
        @Override
        public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {
            return handleTouch(rv, e);
        }

        @Override
        public void onTouchEvent(RecyclerView rv, MotionEvent e) {
            handleTouch(rv, e);
        }
    };

    private boolean handleTouch(RecyclerView rv, MotionEvent e) {
        int action = e.getActionMasked();
        float x = e.getX() - rv.getPaddingLeft();
        float y = e.getY() - rv.getPaddingTop() - pinnedOffset;
        if (action == MotionEvent.ACTION_DOWN) {
            touchTarget = null;
            if (!pinned) {
                return false;
            }
            View header = pinnedHolder.itemView;
            if (x < 0 || y < 0 || x >= header.getWidth() || y >= header.getHeight()) {
                return false;
            }
            touchTarget = findClickView(x, y);
            return touchTarget != null || intercept;
        }
        if (touchTarget == null) {
            return false;
        }
        if (action == MotionEvent.ACTION_UP) {
            View target = touchTarget;
            touchTarget = null;
            if (pinned && findClickView(x, y) == target && listener != null) {
                listener.onChildClick(target, target.getId(), pinnedPosition);
            }
            return true;
        }
        if (action == MotionEvent.ACTION_CANCEL) {
            touchTarget = null;
            return false;
        }
        return true;
    }

    public static class Builder {
        private final int itemType;
        private int[] clickViewIds = new int[0];
        private boolean intercept;
        private OnChildClickListener listener;

        public Builder(int itemType) {
            this.itemType = itemType;
        }

        public Builder setClickViewIds(int... clickViewIds) {
            this.clickViewIds = clickViewIds;
            return this;
        }

        public Builder setIntercept(boolean intercept) {
            this.intercept = intercept;
            return this;
        }

        public Builder setOnChildClickListener(OnChildClickListener listener) {
            this.listener = listener;
            return this;
        }

        public ItemTouchConfig build() {
            return new ItemTouchConfig(this);
        }
    }
}
