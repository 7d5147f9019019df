package view.paging;

import android.annotation.TargetApi;

import java.util.List;

import model.ItemPosition;

@TargetApi(11)
public class PagerItemExtrapolator
{
  /**
   * Returns the position at index; indexes outside the list are derived from the
   * first or last item, shifted horizontally by whole item widths.
   */
  public static ItemPosition extrapolate(List<ItemPosition> list, int index)
  {
    // An empty list falls through to list.get and throws.
    if ((index >= 0) && (index <= list.size() - 1)) {
      return list.get(index);
    }
    ItemPosition result = new ItemPosition();
    ItemPosition edge;
    if (index < 0)
    {
      edge = list.get(0);
    }
    else
    {
      edge = list.get(list.size() - 1);
      // After this, index counts steps past the last item. With size 3, index 4 becomes 2.
      index = index - list.size() + 1;
    }
    // Only horizontal edges shift. For example, index -1 with left 0 and width 100 gives left
    // -100.
    result.left = (edge.left + index * edge.width());
    result.top = edge.top;
    result.right = (edge.right + index * edge.width());
    result.bottom = edge.bottom;
    result.contentLeft = (edge.contentLeft + index * edge.width());
    result.contentTop = edge.contentTop;
    result.contentRight = (edge.contentRight + index * edge.width());
    result.contentBottom = edge.contentBottom;
    return result;
  }
}
