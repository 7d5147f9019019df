package view.paging;

import android.support.v4.view.ViewPager;
import android.util.SparseArray;
import android.util.SparseBooleanArray;

/**
 * Tracks selection and scroll fraction per page. The current page is kept selected and every
 * other page is kept deselected.
 */
public class PagingStateTracker
{
  private int currentPage;
  private int lastPage;
  private float lastPosition;
  private PagingStateListener listener;
  private SparseBooleanArray deselectedPages = new SparseBooleanArray();
  private int pageCount;
  /**
   * Holds the last fraction stored per page. Missing entries read as 0, and 1.0 marks a page the
   * loops leave alone.
   */
  private SparseArray<Float> pageOffsets = new SparseArray<>();
  private int scrollState;
  private boolean userDriven;

  private void notifyPageDeselected(int index)
  {
    if (this.listener != null) {
      this.listener.onPageDeselected(index, this.pageCount);
    }
    this.deselectedPages.put(index, true);
  }

  private void notifyPageScrolledIn(int index, float fraction, boolean forward, boolean force)
  {
    // Only forced calls, user-driven mode, dragging or the current page get through. Otherwise
    // neither the listener nor pageOffsets changes.
    if ((this.userDriven) || (index == this.currentPage) || (this.scrollState == ViewPager.SCROLL_STATE_DRAGGING) || (force))
    {
      if (this.listener != null) {
        this.listener.onPageScrolledIn(index, this.pageCount, fraction, forward);
      }
      // Stored inverted, so scrolling in by 0.25 records 0.75.
      this.pageOffsets.put(index, 1.0F - fraction);
    }
  }

  private void notifyPageScrolledAway(int index, float fraction, boolean forward, boolean force)
  {
    // Also lets through the previous current page, and neighbours of the current page not yet at 1.0.
    if ((this.userDriven) || (index == this.lastPage) || (this.scrollState == ViewPager.SCROLL_STATE_DRAGGING) || (((index == this.currentPage - 1) || (index == this.currentPage + 1)) && (this.pageOffsets.get(index, 0.0F) != 1.0F)) || (force))
    {
      if (this.listener != null) {
        this.listener.onPageScrolledAway(index, this.pageCount, fraction, forward);
      }
      this.pageOffsets.put(index, fraction);
    }
  }

  private void notifyPageSelected(int index)
  {
    if (this.listener != null) {
      this.listener.onPageSelected(index, this.pageCount);
    }
    this.deselectedPages.put(index, false);
  }

  public int getCurrentPage()
  {
    return this.currentPage;
  }

  public int getScrollState()
  {
    return this.scrollState;
  }

  public int getPageCount()
  {
    return this.pageCount;
  }

  public void setScrollState(int scrollState)
  {
    this.scrollState = scrollState;
  }

  public void onScrolled(int position, float positionOffset, int positionOffsetPixels)
  {
    float scrollPosition = position + positionOffset;
    // Compared with the previous call's position. The first call compares against 0.
    boolean forward = this.lastPosition <= scrollPosition;
    if (this.scrollState != ViewPager.SCROLL_STATE_IDLE)
    {
      if (scrollPosition == this.lastPosition) {
        return;
      }
      int nextPage = position + 1;
      int partial;
      // When landing exactly on a page while moving forward, the page left behind is position - 1,
      // reported with fraction 1.0.
      if ((positionOffset == 0.0F) && (forward))
      {
        nextPage = position - 1;
        partial = 0;
      }
      else
      {
        partial = 1;
      }
      // pages not involved in this scroll are reset to fully scrolled away
      for (int page = 0; page < this.pageCount; page++) {
        if ((page != position) && (page != nextPage) && (this.pageOffsets.get(page, 0.0F) != 1.0F)) {
          notifyPageScrolledAway(page, 1.0F, forward, true);
        }
      }
      if (partial != 0)
      {
        if (forward)
        {
          // For example, position 2 with offset 0.25 scrolls page 2 away by 0.25 and page 3 in by
          // 0.25.
          notifyPageScrolledAway(position, positionOffset, true, false);
          notifyPageScrolledIn(nextPage, positionOffset, true, false);
        }
        else
        {
          float remaining = 1.0F - positionOffset;
          notifyPageScrolledAway(nextPage, remaining, false, false);
          notifyPageScrolledIn(position, remaining, false, false);
        }
      }
      else
      {
        float remaining = 1.0F - positionOffset;
        notifyPageScrolledAway(nextPage, remaining, true, false);
        notifyPageScrolledIn(position, remaining, true, false);
      }
    }
    else
    {
      // When idle, every non-current page is deselected and forced to 1.0. Then the current page is
      // forced to 0 and selected.
      for (int page = 0; page < this.pageCount; page++) {
        if (page != this.currentPage)
        {
          if (!this.deselectedPages.get(page)) {
            notifyPageDeselected(page);
          }
          if (this.pageOffsets.get(page, 0.0F) != 1.0F) {
            notifyPageScrolledAway(page, 1.0F, false, true);
          }
        }
      }
      notifyPageScrolledIn(this.currentPage, 1.0F, false, true);
      notifyPageSelected(this.currentPage);
    }
    this.lastPosition = scrollPosition;
  }

  public void setCurrentPage(int page)
  {
    // Saved before the overwrite so notifyPageScrolledAway can still let through the previous page.
    this.lastPage = this.currentPage;
    this.currentPage = page;
    notifyPageSelected(page);
    for (int i = 0; i < this.pageCount; i++) {
      if ((i != this.currentPage) && (!this.deselectedPages.get(i))) {
        notifyPageDeselected(i);
      }
    }
  }

  public void setListener(PagingStateListener listener)
  {
    this.listener = listener;
  }

  public void setUserDriven(boolean userDriven)
  {
    this.userDriven = userDriven;
  }

  public void setPageCount(int pageCount)
  {
    this.pageCount = pageCount;
    // Entries from the old count are dropped, so no page reads as deselected and every offset reads 0.
    this.deselectedPages.clear();
    this.pageOffsets.clear();
  }

  public static abstract interface PagingStateListener
  {
    public abstract void onPageSelected(int index, int totalCount);

    public abstract void onPageScrolledIn(int index, int totalCount, float fraction, boolean forward);

    public abstract void onPageScrolledAway(int index, int totalCount, float fraction, boolean forward);

    public abstract void onPageDeselected(int index, int totalCount);
  }
}
