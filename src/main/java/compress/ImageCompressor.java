/*
 * The builder methods store the source file and the listener. launch calls onStart on the calling
 * thread, runs compress on a new thread, and posts either the result or the exception to a Handler
 * on the main looper. compress reports each failure by throwing, so one catch sends every failure
 * to onError. Each output file is named by System.nanoTime under the cache directory's compress
 * folder.
 */
package compress;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * Shrinks a photo for upload, e.g.
 * {@code ImageCompressor.with(context).load(file).setCompressListener(listener).launch()}.
 * The image is decoded at a power-of-two sample size so its longer side is at most 1280 px, turned
 * upright by its EXIF orientation and written as a JPEG into the cache directory. The work runs on
 * a background thread; the listener hears back on the main thread.
 */
public class ImageCompressor {

    private static final int MAX_SIDE = 1280;
    /**
     * JPEG quality on the 0 to 100 scale.
     */
    private static final int QUALITY = 60;

    private final Context context;
    private File source;
    private CompressListener listener;

    private ImageCompressor(Context context) {
        // Keeps the application context rather than the caller's, since it is used later on the
        // background thread.
        this.context = context.getApplicationContext();
    }

    public static ImageCompressor with(Context context) {
        return new ImageCompressor(context);
    }

    public ImageCompressor load(File file) {
        this.source = file;
        return this;
    }

    public ImageCompressor setCompressListener(CompressListener listener) {
        this.listener = listener;
        return this;
    }

    /**
     * Starts the compression: onStart now, then onSuccess with the new file or onError.
     */
    public void launch() {
        final Handler mainHandler = new Handler(Looper.getMainLooper());
        if (listener != null) {
            // Called on whatever thread calls launch, before the work starts.
            listener.onStart();
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    final File result = compress();
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (listener != null) {
                                listener.onSuccess(result);
                            }
                        }
                    });
                } catch (final Exception e) {
                    // Any Exception, runtime ones included, goes to onError; Errors such as
                    // OutOfMemoryError are not caught here.
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (listener != null) {
                                listener.onError(e);
                            }
                        }
                    });
                }
            }
        }).start();
    }

    private File compress() throws IOException {
        if (source == null || !source.exists()) {
            throw new IOException("no image file: " + source);
        }
        String path = source.getAbsolutePath();
        BitmapFactory.Options options = new BitmapFactory.Options();
        // The bounds-only pass reads the image size without allocating any pixels.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        // A non-positive size means the decoder could not read the file as an image.
        if (options.outWidth <= 0 || options.outHeight <= 0) {
            throw new IOException("not an image: " + path);
        }
        int longSide = Math.max(options.outWidth, options.outHeight);
        int sampleSize = 1;
        // Doubles the sample size until the longer side fits; a 4000 x 3000 photo goes 4000, 2000,
        // 1000, so it ends at 4 and decodes to about 1000 x 750.
        while (longSide / sampleSize > MAX_SIDE) {
            sampleSize *= 2;
        }
        // Must be reset, or the second decode would return only bounds and no bitmap.
        options.inJustDecodeBounds = false;
        options.inSampleSize = sampleSize;
        Bitmap bitmap = BitmapFactory.decodeFile(path, options);
        if (bitmap == null) {
            throw new IOException("cannot decode " + path);
        }
        // Orientation is read from the file's EXIF, because the decoded bitmap doesn't carry it.
        int degrees = readRotation(path);
        if (degrees != 0) {
            Matrix matrix = new Matrix();
            matrix.postRotate(degrees);
            Bitmap rotated = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
            // createBitmap can return the same bitmap, and recycling it then would free the one
            // still in use.
            if (rotated != bitmap) {
                bitmap.recycle();
                bitmap = rotated;
            }
        }
        File dir = new File(context.getCacheDir(), "compress");
        if (!dir.exists() && !dir.mkdirs()) {
            throw new IOException("cannot create " + dir);
        }
        File out = new File(dir, System.nanoTime() + ".jpg");
        try (OutputStream stream = new FileOutputStream(out)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, QUALITY, stream);
        } finally {
            // In finally, so the pixels are freed even when writing fails.
            bitmap.recycle();
        }
        return out;
    }

    private static int readRotation(String path) {
        try {
            int orientation = new ExifInterface(path).getAttributeInt(ExifInterface.TAG_ORIENTATION,
                    ExifInterface.ORIENTATION_NORMAL);
            // Only the three pure rotations count; mirrored orientations and a missing tag give 0.
            switch (orientation) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    return 90;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    return 180;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    return 270;
                default:
                    return 0;
            }
        } catch (IOException e) {
            // An unreadable EXIF block is treated as upright.
            return 0;
        }
    }
}
