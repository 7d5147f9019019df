/*
 * Converts dp to pixels with rounding: density 1.5 and 3 dp give 5.
 */
package view.paging;

import android.content.Context;

public final class DensityUtils
{
  public static int dpToPx(Context context, double dp)
  {
    return (int)(context.getResources().getDisplayMetrics().density * dp + 0.5D);
  }
}
