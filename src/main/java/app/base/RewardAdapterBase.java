/*
 * Flattens a grouped data set into the single position range a RecyclerView uses, with the
 * subclass's callbacks describing each group. getItemCount adds up every group's rows. locate
 * walks the groups in order to turn a flat position back into a group and child index.
 * getItemViewType and onBindViewHolder both go through locate, so header, child and footer rows
 * reach the matching bind callback. The counting and locating code share the showHeader flag, so
 * they always agree on whether header rows exist.
 */
package app.base;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import app.holder.ItemView;

/**
 * RecyclerView adapter over groups: each group is an optional header row, its child rows and an
 * optional footer row, in that order. Header rows are shown only after setShowHeader(true).
 * With no groups at all the list shows the subclass's empty view.
 * The view type of a row is its layout id.
 */
public abstract class RewardAdapterBase extends RecyclerView.Adapter<ItemView> {
    /**
     * Marker view type of the single row shown when there are no groups; onCreateViewHolder builds
     * that row from createEmptyView instead of inflating a layout.
     */
    private static final int TYPE_EMPTY = -1;

    protected Context mContext;
    private boolean showHeader;
    private OnItemClick onItemClick;

    public RewardAdapterBase(Context context) {
        this.mContext = context;
    }

    public abstract int getGroupCount();

    public abstract int getChildCount(int groupPosition);

    public abstract boolean hasHeader(int groupPosition);

    public abstract boolean hasFooter(int groupPosition);

    public abstract int getHeaderLayoutId(int groupPosition);

    public abstract int getFooterLayoutId(int groupPosition);

    public abstract int getChildLayoutId(int groupPosition);

    public abstract void onBindGroupHeader(ItemView holder, int groupPosition);

    public abstract void onBindGroupFooter(ItemView holder, int groupPosition);

    public abstract void onBindChildViewHolder(ItemView holder, int groupPosition, int childPosition);

    public abstract View createEmptyView(ViewGroup parent);

    /**
     * This changes the row count of every group that has a header, so the whole list is refreshed
     * rather than single items.
     */
    public void setShowHeader(boolean showHeader) {
        this.showHeader = showHeader;
        notifyDataChanged();
    }

    public void setOnItemClick(OnItemClick onItemClick) {
        this.onItemClick = onItemClick;
    }

    public void notifyDataChanged() {
        notifyDataSetChanged();
    }

    private boolean showsHeader(int groupPosition) {
        return showHeader && hasHeader(groupPosition);
    }

    /**
     * Example: with the header shown, 3 children and a footer, a group has 1 + 3 + 1 = 5 rows.
     */
    private int getGroupItemCount(int groupPosition) {
        return (showsHeader(groupPosition) ? 1 : 0) + getChildCount(groupPosition) + (hasFooter(groupPosition) ? 1 : 0);
    }

    /**
     * Finds the row at position: {group, child} where child is -1 for the header and
     * getChildCount(group) for the footer.
     */
    private int[] locate(int position) {
        int start = 0;
        for (int group = 0; group < getGroupCount(); group++) {
            int count = getGroupItemCount(group);
            if (position < start + count) {
                // Example: take two groups of 5 and 4 rows, with headers shown. For position 6,
                // group 0 is passed and start becomes 5, giving offset 6 - 5 - 1 = 0, the first
                // child of group 1. Position 5 gives -1, which is group 1's header.
                int offset = position - start - (showsHeader(group) ? 1 : 0);
                return new int[]{group, offset};
            }
            start += count;
        }
        throw new IndexOutOfBoundsException("position " + position + " is past the last row");
    }

    @Override
    public int getItemCount() {
        int groups = getGroupCount();
        if (groups == 0) {
            // With no groups there is still one row, so the empty view has a place;
            // getItemViewType and onBindViewHolder test the same condition.
            return 1;
        }
        int count = 0;
        for (int group = 0; group < groups; group++) {
            count += getGroupItemCount(group);
        }
        return count;
    }

    @Override
    public int getItemViewType(int position) {
        if (getGroupCount() == 0) {
            return TYPE_EMPTY;
        }
        int[] row = locate(position);
        // An offset below zero marks the header, and an offset of getChildCount or more marks the
        // footer, following how locate encodes rows.
        if (row[1] < 0) {
            return getHeaderLayoutId(row[0]);
        } else if (row[1] >= getChildCount(row[0])) {
            return getFooterLayoutId(row[0]);
        }
        return getChildLayoutId(row[0]);
    }

    @Override
    public ItemView onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == TYPE_EMPTY) {
            return new ItemView(createEmptyView(parent));
        }
        // For every other row the view type is the layout id itself, so it is inflated directly.
        return new ItemView(LayoutInflater.from(mContext).inflate(viewType, parent, false));
    }

    @Override
    public void onBindViewHolder(final ItemView holder, int position) {
        if (getGroupCount() == 0) {
            return;
        }
        final int[] row = locate(position);
        if (row[1] < 0) {
            onBindGroupHeader(holder, row[0]);
        } else if (row[1] >= getChildCount(row[0])) {
            onBindGroupFooter(holder, row[0]);
        } else {
            onBindChildViewHolder(holder, row[0], row[1]);
        }
        // The listener is set again on each bind and reports only the group index, so the receiver
        // cannot tell a click on a header, a child or a footer of one group apart.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onItemClick != null) {
                    onItemClick.onItemClick(RewardAdapterBase.this, holder, row[0]);
                }
            }
        });
    }

    /** Click on any row of a group; position is the group's index. */
    public interface OnItemClick {
        void onItemClick(RewardAdapterBase adapter, ItemView holder, int groupPosition);
    }
}
