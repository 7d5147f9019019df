/*
 * A callback that reports a chosen item as a single int through onSelected.
 */
package app.dialog;

public interface SelectionListener {
    public void onSelected(int which);
}
