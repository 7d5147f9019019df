package model;

/**
 * Bounds of one title in the navigator, and of its content, in pixels relative to the title row.
 */
public class ItemPosition {
    public int left;
    public int top;
    public int right;
    public int bottom;
    public int contentLeft;
    public int contentTop;
    public int contentRight;
    public int contentBottom;

    public int width() {
        return right - left;
    }

    public int horizontalCenter() {
        return left + width() / 2;
    }
}
