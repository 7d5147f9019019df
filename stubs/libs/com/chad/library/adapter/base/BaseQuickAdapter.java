// Stand-in for BaseRecyclerViewAdapterHelper 2.x (no registry serves it): the adapter API the app calls.
package com.chad.library.adapter.base;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.entity.IExpandable;
import com.chad.library.adapter.base.loadmore.LoadMoreView;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * Rows, in adapter order: one header row (all header views stacked), the data rows, one load-more
 * row, one footer row (all footer views stacked). When the data list is empty and an empty view
 * is set, the empty view is the only row. Positions given to listeners are data-list positions.
 */
public abstract class BaseQuickAdapter<T, K extends BaseViewHolder> extends RecyclerView.Adapter<K> {
    static final int HEADER_VIEW = 0x111;
    static final int LOADING_VIEW = 0x222;
    static final int FOOTER_VIEW = 0x333;
    static final int EMPTY_VIEW = 0x555;
    /** Log tag for subclasses, as the library has it. */
    protected static final String TAG = BaseQuickAdapter.class.getSimpleName();

    public interface OnItemClickListener {
        void onItemClick(BaseQuickAdapter adapter, View view, int position);
    }

    public interface OnItemChildClickListener {
        void onItemChildClick(BaseQuickAdapter adapter, View view, int position);
    }

    public interface RequestLoadMoreListener {
        void onLoadMoreRequested();
    }

    /** The context of the RecyclerView, set when the first row is created. */
    protected Context mContext;
    int mLayoutResId;
    LayoutInflater mLayoutInflater;
    List<T> mData;

    private RecyclerView recyclerView;
    private LinearLayout headerLayout;
    private LinearLayout footerLayout;
    private FrameLayout emptyLayout;

    private OnItemClickListener onItemClickListener;
    private OnItemChildClickListener onItemChildClickListener;

    private RequestLoadMoreListener loadMoreListener;
    private boolean loadMoreEnable;
    private int loadMoreStatus = LoadMoreView.STATUS_DEFAULT;
    private LoadMoreView loadMoreView;
    private int preLoadNumber = 1;

    private boolean animationEnabled;
    private int animationType = 1;
    private int lastAnimatedPosition = -1;

    public BaseQuickAdapter(int layoutResId, List<T> data) {
        mLayoutResId = layoutResId;
        mData = data == null ? new ArrayList<T>() : data;
    }

    public BaseQuickAdapter(int layoutResId) {
        this(layoutResId, null);
    }

    /** Binds one data row. */
    protected abstract void convert(K helper, T item);

    // ---- data ----

    /** Replaces the list (kept by reference) and re-arms load more. */
    public void setNewData(List<T> data) {
        mData = data == null ? new ArrayList<T>() : data;
        if (loadMoreListener != null) {
            loadMoreEnable = true;
        }
        loadMoreStatus = LoadMoreView.STATUS_DEFAULT;
        lastAnimatedPosition = -1;
        notifyDataSetChanged();
    }

    public void addData(Collection<? extends T> newData) {
        if (newData == null || newData.isEmpty()) {
            return;
        }
        int oldSize = mData.size();
        mData.addAll(newData);
        if (oldSize == 0) {
            notifyDataSetChanged();
        } else {
            notifyItemRangeInserted(getHeaderLayoutCount() + oldSize, newData.size());
        }
    }

    public List<T> getData() {
        return mData;
    }

    /** The item at a data-list position, or null when out of range. */
    public T getItem(int position) {
        if (position >= 0 && position < mData.size()) {
            return mData.get(position);
        }
        return null;
    }

    // ---- header, footer, empty view ----

    int getHeaderLayoutCount() {
        return headerLayout == null || headerLayout.getChildCount() == 0 ? 0 : 1;
    }

    int getFooterLayoutCount() {
        return footerLayout == null || footerLayout.getChildCount() == 0 ? 0 : 1;
    }

    private boolean showingEmpty() {
        return emptyLayout != null && emptyLayout.getChildCount() > 0 && mData.isEmpty();
    }

    public int addHeaderView(View header) {
        if (headerLayout == null) {
            headerLayout = newStackLayout(header.getContext());
        }
        boolean first = headerLayout.getChildCount() == 0;
        detach(header);
        headerLayout.addView(header);
        if (first) {
            notifyDataSetChanged();
        }
        return headerLayout.getChildCount() - 1;
    }

    public int addFooterView(View footer) {
        if (footerLayout == null) {
            footerLayout = newStackLayout(footer.getContext());
        }
        boolean first = footerLayout.getChildCount() == 0;
        detach(footer);
        footerLayout.addView(footer);
        if (first) {
            notifyDataSetChanged();
        }
        return footerLayout.getChildCount() - 1;
    }

    public void removeAllFooterView() {
        if (getFooterLayoutCount() == 0) {
            return;
        }
        footerLayout.removeAllViews();
        notifyDataSetChanged();
    }

    /** Shown as the only row while the data list is empty. */
    public void setEmptyView(View emptyView) {
        if (emptyLayout == null) {
            emptyLayout = new FrameLayout(emptyView.getContext());
        }
        RecyclerView.LayoutParams lp = new RecyclerView.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        ViewGroup.LayoutParams own = emptyView.getLayoutParams();
        if (own != null) {
            lp.width = own.width;
            lp.height = own.height;
        }
        emptyLayout.setLayoutParams(lp);
        emptyLayout.removeAllViews();
        detach(emptyView);
        emptyLayout.addView(emptyView);
        notifyDataSetChanged();
    }

    /** Inflates layoutResId with viewGroup's layout params, then uses it as the empty view. */
    public void setEmptyView(int layoutResId, ViewGroup viewGroup) {
        // A null viewGroup falls back to the attached RecyclerView's context, then to the context
        // of the last created row; the library reads viewGroup's context directly, so a null
        // viewGroup fails there.
        Context context = viewGroup != null ? viewGroup.getContext()
                : recyclerView != null ? recyclerView.getContext() : mContext;
        View view = LayoutInflater.from(context).inflate(layoutResId, viewGroup, false);
        setEmptyView(view);
    }

    private LinearLayout newStackLayout(Context context) {
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setLayoutParams(new RecyclerView.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return layout;
    }

    private static void detach(View view) {
        ViewParent parent = view.getParent();
        if (parent instanceof ViewGroup) {
            ((ViewGroup) parent).removeView(view);
        }
    }

    // ---- listeners ----

    public void setOnItemClickListener(OnItemClickListener listener) {
        onItemClickListener = listener;
    }

    public void setOnItemChildClickListener(OnItemChildClickListener listener) {
        onItemChildClickListener = listener;
    }

    OnItemChildClickListener getOnItemChildClickListener() {
        return onItemChildClickListener;
    }

    // ---- load more ----

    /** Turns load more on: when the last row comes into view, the listener is asked for the next page. */
    public void setOnLoadMoreListener(RequestLoadMoreListener listener) {
        loadMoreListener = listener;
        loadMoreEnable = true;
        loadMoreStatus = LoadMoreView.STATUS_DEFAULT;
    }

    /** As above; the listener is called back through recyclerView's message queue. */
    public void setOnLoadMoreListener(RequestLoadMoreListener listener, RecyclerView recyclerView) {
        setOnLoadMoreListener(listener);
        if (this.recyclerView == null) {
            this.recyclerView = recyclerView;
        }
    }

    public void setLoadMoreView(LoadMoreView view) {
        loadMoreView = view;
    }

    /** How many rows before the end binding starts the next load (default 1: the load-more row itself). */
    public void setPreLoadNumber(int number) {
        if (number > 1) {
            preLoadNumber = number;
        }
    }

    private int getLoadMoreViewCount() {
        return loadMoreListener != null && loadMoreEnable && !mData.isEmpty() ? 1 : 0;
    }

    private int getLoadMorePosition() {
        return getHeaderLayoutCount() + mData.size();
    }

    /** The page has arrived; the next one may be requested. */
    public void loadMoreComplete() {
        setLoadMoreStatus(LoadMoreView.STATUS_DEFAULT);
    }

    /** No more pages: the row shows its end view and no further request is made. */
    public void loadMoreEnd() {
        setLoadMoreStatus(LoadMoreView.STATUS_END);
    }

    /** The request failed: the row shows its fail view; tapping it asks again. */
    public void loadMoreFail() {
        setLoadMoreStatus(LoadMoreView.STATUS_FAIL);
    }

    private void setLoadMoreStatus(int status) {
        loadMoreStatus = status;
        if (getLoadMoreViewCount() == 1) {
            notifyItemChanged(getLoadMorePosition());
        }
    }

    private void requestLoadMore() {
        loadMoreStatus = LoadMoreView.STATUS_LOADING;
        final RequestLoadMoreListener listener = loadMoreListener;
        Runnable call = new Runnable() {
            @Override
            public void run() {
                listener.onLoadMoreRequested();
            }
        };
        // The listener usually changes the adapter, which is not allowed while the list is laying out.
        if (recyclerView != null) {
            recyclerView.post(call);
        } else {
            call.run();
        }
    }

    private View createLoadMoreRow(ViewGroup parent) {
        View row;
        // With no LoadMoreView set, this stub builds a plain centred TextView and bindLoadMoreRow
        // fills in fixed texts, whereas the library defaults to its own SimpleLoadMoreView layout.
        if (loadMoreView != null) {
            row = mLayoutInflater.inflate(loadMoreView.getLayoutId(), parent, false);
        } else {
            TextView text = new TextView(parent.getContext());
            text.setGravity(Gravity.CENTER);
            int pad = (int) (12 * parent.getResources().getDisplayMetrics().density);
            text.setPadding(pad, pad, pad, pad);
            text.setLayoutParams(new RecyclerView.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            row = text;
        }
        row.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (loadMoreStatus == LoadMoreView.STATUS_FAIL) {
                    loadMoreStatus = LoadMoreView.STATUS_DEFAULT;
                    notifyItemChanged(getLoadMorePosition());
                }
            }
        });
        return row;
    }

    private void bindLoadMoreRow(K holder) {
        if (loadMoreView != null) {
            loadMoreView.setLoadMoreStatus(loadMoreStatus);
            loadMoreView.convert(holder);
            return;
        }
        String text;
        switch (loadMoreStatus) {
            case LoadMoreView.STATUS_LOADING: text = "正在加载..."; break;
            case LoadMoreView.STATUS_FAIL: text = "加载失败，点击重试"; break;
            case LoadMoreView.STATUS_END: text = "没有更多数据了"; break;
            default: text = ""; break;
        }
        ((TextView) holder.itemView).setText(text);
    }

    // ---- animation ----

    /** Fades data rows in the first time each one appears. */
    public void openLoadAnimation() {
        openLoadAnimation(1);
    }

    /** 1 fade in, 2 scale in, 3 slide in from the bottom, 4 from the left, 5 from the right. */
    public void openLoadAnimation(int animationType) {
        this.animationEnabled = true;
        this.animationType = animationType;
    }

    @Override
    public void onViewAttachedToWindow(K holder) {
        super.onViewAttachedToWindow(holder);
        int type = holder.getItemViewType();
        if (type == HEADER_VIEW || type == FOOTER_VIEW || type == EMPTY_VIEW || type == LOADING_VIEW) {
            if (recyclerView != null && recyclerView.getLayoutManager() instanceof android.support.v7.widget.StaggeredGridLayoutManager) {
                ViewGroup.LayoutParams lp = holder.itemView.getLayoutParams();
                if (lp instanceof android.support.v7.widget.StaggeredGridLayoutManager.LayoutParams) {
                    ((android.support.v7.widget.StaggeredGridLayoutManager.LayoutParams) lp).setFullSpan(true);
                }
            }
            return;
        }
        if (!animationEnabled || holder.getLayoutPosition() <= lastAnimatedPosition) {
            return;
        }
        lastAnimatedPosition = holder.getLayoutPosition();
        View v = holder.itemView;
        switch (animationType) {
            case 2:
                v.setScaleX(0.5f);
                v.setScaleY(0.5f);
                v.animate().scaleX(1f).scaleY(1f).setDuration(300).start();
                break;
            case 3:
                v.setTranslationY(v.getRootView().getHeight());
                v.animate().translationY(0f).setDuration(300).start();
                break;
            case 4:
                v.setTranslationX(-v.getRootView().getWidth());
                v.animate().translationX(0f).setDuration(300).start();
                break;
            case 5:
                v.setTranslationX(v.getRootView().getWidth());
                v.animate().translationX(0f).setDuration(300).start();
                break;
            default:
                v.setAlpha(0f);
                v.animate().alpha(1f).setDuration(300).start();
                break;
        }
    }

    // ---- expandable items ----

    /**
     * Inserts the sub-items of the IExpandable item at this adapter position right after it.
     * Returns the number of rows added (0 if the item is not expandable or already expanded).
     */
    @SuppressWarnings("unchecked")
    public int expand(int position) {
        T item = getItem(position - getHeaderLayoutCount());
        if (!(item instanceof IExpandable)) {
            return 0;
        }
        IExpandable<T> expandable = (IExpandable<T>) item;
        if (expandable.isExpanded()) {
            return 0;
        }
        expandable.setExpanded(true);
        List<T> subs = expandable.getSubItems();
        int count = subs == null ? 0 : subs.size();
        if (count > 0) {
            // Only the direct sub-items are inserted, and a sub-item already marked expanded
            // brings none of its own rows; the library's expand also inserts the rows of such
            // expanded sub-items.
            mData.addAll(position - getHeaderLayoutCount() + 1, subs);
            notifyItemRangeInserted(position + 1, count);
        }
        notifyItemChanged(position);
        return count;
    }

    /**
     * Removes the shown sub-items (and theirs, if expanded) of the IExpandable item at this adapter
     * position. Returns the number of rows removed.
     */
    @SuppressWarnings("unchecked")
    public int collapse(int position) {
        T item = getItem(position - getHeaderLayoutCount());
        if (!(item instanceof IExpandable)) {
            return 0;
        }
        IExpandable<T> expandable = (IExpandable<T>) item;
        if (!expandable.isExpanded()) {
            return 0;
        }
        int removed = removeSubItems(expandable);
        expandable.setExpanded(false);
        if (removed > 0) {
            notifyItemRangeRemoved(position + 1, removed);
        }
        notifyItemChanged(position);
        return removed;
    }

    @SuppressWarnings("unchecked")
    private int removeSubItems(IExpandable<T> expandable) {
        List<T> subs = expandable.getSubItems();
        if (subs == null) {
            return 0;
        }
        int removed = 0;
        for (T sub : subs) {
            // This stub clears the expanded flag of nested sub-items as it removes them, so a
            // later expand shows only one level; the library leaves those flags set.
            if (sub instanceof IExpandable && ((IExpandable<T>) sub).isExpanded()) {
                removed += removeSubItems((IExpandable<T>) sub);
                ((IExpandable<T>) sub).setExpanded(false);
            }
            if (mData.remove(sub)) {
                removed++;
            }
        }
        return removed;
    }

    // ---- RecyclerView.Adapter ----

    @Override
    public int getItemCount() {
        if (showingEmpty()) {
            return 1;
        }
        return getHeaderLayoutCount() + mData.size() + getLoadMoreViewCount() + getFooterLayoutCount();
    }

    @Override
    public int getItemViewType(int position) {
        if (showingEmpty()) {
            return EMPTY_VIEW;
        }
        int headers = getHeaderLayoutCount();
        if (position < headers) {
            return HEADER_VIEW;
        }
        int p = position - headers;
        if (p < mData.size()) {
            return getDefItemViewType(p);
        }
        p -= mData.size();
        return p < getLoadMoreViewCount() ? LOADING_VIEW : FOOTER_VIEW;
    }

    /** View type of the data row at this data-list position. */
    int getDefItemViewType(int position) {
        return 0;
    }

    @Override
    public K onCreateViewHolder(ViewGroup parent, int viewType) {
        mContext = parent.getContext();
        mLayoutInflater = LayoutInflater.from(mContext);
        K holder;
        switch (viewType) {
            case HEADER_VIEW:
                detach(headerLayout);
                holder = createBaseViewHolder(headerLayout);
                break;
            case FOOTER_VIEW:
                detach(footerLayout);
                holder = createBaseViewHolder(footerLayout);
                break;
            case EMPTY_VIEW:
                detach(emptyLayout);
                holder = createBaseViewHolder(emptyLayout);
                break;
            case LOADING_VIEW:
                holder = createBaseViewHolder(createLoadMoreRow(parent));
                break;
            default:
                holder = onCreateDefViewHolder(parent, viewType);
                bindItemClick(holder);
                break;
        }
        holder.setAdapter(this);
        return holder;
    }

    /** Inflates the row layout for a data row. */
    K onCreateDefViewHolder(ViewGroup parent, int viewType) {
        return createBaseViewHolder(mLayoutInflater.inflate(mLayoutResId, parent, false));
    }

    @SuppressWarnings("unchecked")
    K createBaseViewHolder(View view) {
        // This stub always builds a plain BaseViewHolder, whereas the library creates the
        // BaseViewHolder subclass given as K by reflection and falls back to BaseViewHolder only
        // when it cannot.
        return (K) new BaseViewHolder(view);
    }

    private void bindItemClick(final K holder) {
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int position = holder.getLayoutPosition();
                if (onItemClickListener != null && position != RecyclerView.NO_POSITION) {
                    onItemClickListener.onItemClick(BaseQuickAdapter.this, v, position - getHeaderLayoutCount());
                }
            }
        });
    }

    @Override
    public void onBindViewHolder(K holder, int position) {
        if (getLoadMoreViewCount() == 1 && loadMoreStatus == LoadMoreView.STATUS_DEFAULT
                && position >= getItemCount() - preLoadNumber) {
            requestLoadMore();
        }
        switch (holder.getItemViewType()) {
            case HEADER_VIEW:
            case FOOTER_VIEW:
            case EMPTY_VIEW:
                break;
            case LOADING_VIEW:
                bindLoadMoreRow(holder);
                break;
            default:
                convert(holder, getItem(position - getHeaderLayoutCount()));
                break;
        }
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView view) {
        super.onAttachedToRecyclerView(view);
        recyclerView = view;
        if (view.getLayoutManager() instanceof GridLayoutManager) {
            final GridLayoutManager grid = (GridLayoutManager) view.getLayoutManager();
            final GridLayoutManager.SpanSizeLookup old = grid.getSpanSizeLookup();
            // Header, footer, empty and load-more rows take the whole width of a grid.
            grid.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    int type = getItemViewType(position);
                    if (type == HEADER_VIEW || type == FOOTER_VIEW || type == EMPTY_VIEW || type == LOADING_VIEW
                            || isFullSpanType(type)) {
                        return grid.getSpanCount();
                    }
                    // Other rows keep the answer of the lookup the grid had when the adapter was
                    // attached, asked with the adapter position; the library instead gives them
                    // one span unless a lookup was set on the adapter, which it asks with the data
                    // position.
                    return old.getSpanSize(position);
                }
            });
        }
    }

    /** Extra view types that span a whole grid row (section headers). */
    boolean isFullSpanType(int type) {
        return false;
    }
}
