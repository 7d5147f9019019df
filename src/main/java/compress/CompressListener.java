package compress;

import java.io.File;

/**
 * Progress of one {@link ImageCompressor} run. Every method is called on the main thread.
 */
public interface CompressListener {

    void onStart();

    void onSuccess(File file);

    void onError(Throwable e);
}
