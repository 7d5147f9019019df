package app.listener;

import android.view.View;

/**
 * Click on a child view of a list row: the view, its id, and the row's adapter position.
 */
public interface OnChildClickListener {
    void onChildClick(View view, int viewId, int position);
}
