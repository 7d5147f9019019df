package app.base;

/**
 * A screen that shows the state of a request: loading, done, or failed. The retry count tells
 * which attempt the state belongs to.
 */
public interface LoadView {

    void showLoadingState(int retryCount);

    void hideLoading(int retryCount);

    void showError(Throwable t, int retryCount);
}
