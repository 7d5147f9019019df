/*
 * Caches the child views of one row by id, so repeated binds skip findViewById, and offers
 * chainable setters that each return the holder.
 */
package app.holder;

import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * Row holder of a RewardAdapterBase. Looks views up by id once and keeps them.
 */
public class ItemView extends RecyclerView.ViewHolder {
    /**
     * Filled lazily by getView. An id that is not found is stored as null, which reads back as a
     * miss, so it is looked up again on the next call.
     */
    private final SparseArray<View> views = new SparseArray<>();

    public ItemView(View itemView) {
        super(itemView);
    }

    public View getView(int viewId) {
        View view = views.get(viewId);
        if (view == null) {
            view = itemView.findViewById(viewId);
            views.put(viewId, view);
        }
        return view;
    }

    /**
     * The cast needs the id to name a TextView (or an ImageView in setImageDrawable); any other
     * view type throws ClassCastException.
     */
    public ItemView setText(int viewId, CharSequence text) {
        ((TextView) getView(viewId)).setText(text);
        return this;
    }

    public ItemView setTextColor(int viewId, int color) {
        ((TextView) getView(viewId)).setTextColor(color);
        return this;
    }

    public ItemView setImageDrawable(int viewId, Drawable drawable) {
        ((ImageView) getView(viewId)).setImageDrawable(drawable);
        return this;
    }

    /** Hidden views are GONE, so they take no space. */
    public ItemView setVisible(int viewId, boolean visible) {
        getView(viewId).setVisibility(visible ? View.VISIBLE : View.GONE);
        return this;
    }

    public ItemView setBackgroundResource(int viewId, int resId) {
        getView(viewId).setBackgroundResource(resId);
        return this;
    }
}
