/*
 * Callback contract for pager events: scroll progress, scroll state changes, page selection, and
 * start and end notifications.
 */
package view.paging;

public abstract interface PageChangeObserver
{
  public abstract void onPageEnd();

  public abstract void onPageScrollStateChanged(int state);

  public abstract void onPageScrolled(int position, float positionOffset, int positionOffsetPixels);

  public abstract void onPageSelected(int position);

  public abstract void onPageStart();
}
