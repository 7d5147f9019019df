/*
 * Loads, downsamples and recompresses images, and launches the camera. decodeSampledBitmap reads a
 * content Uri twice, first for its dimensions only and then with a sample size. It hands the
 * result to compressBitmap, which lowers JPEG quality in steps of 10 until the encoding is at most
 * 100 KB, then decodes it back.
 */
package app.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class ImageUtil {
    public static Bitmap compressBitmap(Bitmap bitmap) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        int quality = 100;
        bitmap.compress(Bitmap.CompressFormat.JPEG, quality, baos);

        // Integer KB division lets anything up to 103423 bytes pass (103423/1024 = 100). After the
        // pass at quality 0, quality becomes -10 and the loop stops whatever the size.
        while(baos.toByteArray().length / 1024 > 100 && quality >= 0) {
            baos.reset();
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, baos);
            quality -= 10;
        }
        ByteArrayInputStream bais = new ByteArrayInputStream(baos.toByteArray());
        return BitmapFactory.decodeStream(bais, null, null);
    }

    public static Bitmap decodeSampledBitmap(Context context, Uri uri) throws IOException
    {
        InputStream in = context.getContentResolver().openInputStream(uri);
        BitmapFactory.Options opt = new BitmapFactory.Options();
        // The bounds-only pass reads width and height without allocating pixels. The consumed
        // stream is closed, and a new one is opened for the real decode.
        opt.inJustDecodeBounds = true;
        opt.inDither = true;
        opt.inPreferredConfig = Bitmap.Config.ARGB_8888;
        BitmapFactory.decodeStream(in, null, opt);
        in.close();
        final int w = opt.outWidth;
        final int h = opt.outHeight;
        // A -1 dimension means the stream could not be decoded as an image.
        if (w == -1 || h == -1) {
            return null;
        }
        int be = 1;
        // The sample factor divides the longer side by 480 (width) or 800 (height). For example,
        // 2000×1500 gives 2000/480 = 4, decoding at about 500×375.
        if (w >= h && w > 480f) {//如果宽度大的话根据宽度固定大小缩放
            be = (int) (w / 480f);
        } else if (w < h && h > 800f) {//如果高度高的话根据高度固定大小缩放
            be = (int) (h / 800f);
        }
        if (be <= 0)
            be = 1;
        opt = new BitmapFactory.Options();
        opt.inSampleSize = be;
        opt.inDither = true;
        opt.inPreferredConfig = Bitmap.Config.ARGB_8888;
        in = context.getContentResolver().openInputStream(uri);
        Bitmap bitmap = BitmapFactory.decodeStream(in, null, opt);
        in.close();
        return compressBitmap(bitmap);
    }

    public static void openCamera(Activity activity, Uri uri, int RequestCode)
    {
        Intent intent = new Intent();
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)
        {
            // On API 24 and later, this grants the camera app read access to the passed Uri.
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        }
        intent.setAction("android.media.action.IMAGE_CAPTURE");// 照相
        intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);// 保存照片的路径
        if (activity != null) {
            activity.startActivityForResult(intent, RequestCode);
        }
    }
}
