/*
 * Holds a one-way cancel flag whose cancel call runs an optional listener and, on JELLY_BEAN and
 * later, an Android CancellationSignal made lazily by getCancellationSignal. All fields are read
 * and written under the instance lock. cancel takes a snapshot under that lock, runs the callbacks
 * outside it, then clears executing and calls notifyAll.
 */
package support.cancel;

import android.os.Build;
import android.os.CancellationSignal;
import android.support.v4.os.OperationCanceledException;

public final class CancellationToken
{
  private boolean cancelled;
  private CancelListener listener;
  private Object cancellationSignal;
  /**
   * True while cancel is running its callbacks, and cleared in the finally block.
   */
  private boolean executing;

  public void cancel()
  {
    CancelListener cancelListener;
    Object signal;
    synchronized (this)
    {
      // Only the first call proceeds, so later calls return without running callbacks again.
      if (this.cancelled) {
        return;
      }
      this.cancelled = true;
      this.executing = true;
      cancelListener = this.listener;
      signal = this.cancellationSignal;
    }

    // Callbacks run without the lock held, so a slow listener does not block other threads calling
    // isCancelled.
    try
    {
      if (cancelListener != null) {
        cancelListener.onCancel();
      }
      if ((signal != null) && (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN)) {
        ((CancellationSignal)signal).cancel();
      }
    }
    finally
    {
      // Runs in finally, so executing is reset and waiters are woken even if a callback throws.
      synchronized (this)
      {
        this.executing = false;
        notifyAll();
      }
    }
  }

  public Object getCancellationSignal()
  {
    // Below JELLY_BEAN no signal exists, and callers get null.
    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
      return null;
    }
    synchronized (this)
    {
      if (this.cancellationSignal == null)
      {
        this.cancellationSignal = new CancellationSignal();
        // A signal created after cancel starts cancelled, because cancel could only reach a signal
        // that already existed when it took its snapshot.
        if (this.cancelled) {
          ((CancellationSignal)this.cancellationSignal).cancel();
        }
      }
      return this.cancellationSignal;
    }
  }

  public boolean isCancelled()
  {
    synchronized (this)
    {
      return this.cancelled;
    }
  }

  public void throwIfCancelled()
  {
    if (isCancelled()) {
      throw new OperationCanceledException();
    }
  }

  public static abstract interface CancelListener
  {
    public abstract void onCancel();
  }
}
