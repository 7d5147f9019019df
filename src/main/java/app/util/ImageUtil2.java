/*
 * Shrinks a bitmap in both size and bytes. toPngBytes calls downscale, which JPEG-encodes the
 * image, reads its bounds, and decodes it again with a sampling factor aimed at about 200 pixels.
 * downscale then passes the result to compressToTargetSize, which lowers JPEG quality until the
 * encoding is about 32 KB. The bitmap decoded from that JPEG is what toPngBytes finally encodes as
 * PNG.
 */
package app.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;

public class ImageUtil2 {
	
	/**
	 * 图片转成PNG字节数组
	 */
	public static byte[] toPngBytes(Bitmap bitmap) {
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		Bitmap b = downscale(bitmap);
		// PNG is lossless, so the encoder ignores the quality value of 100.
		b.compress(Bitmap.CompressFormat.PNG, 100, baos);
		byte[] bitmapBytes = baos.toByteArray();
		return bitmapBytes;
	}
	
	/**
	 * 图片质量压缩
	 * @param bitmap
	 * @return Bitmap
	 */
	public static Bitmap compressToTargetSize(Bitmap bitmap) {
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
		 int options = 80;
		// Integer division moves the threshold to 33 KB: 33000 bytes gives 32, so the loop stops.
		// After the first encode, the qualities tried are 80, 75, and so on down to 5. The loop
		// ends after quality 5 even if the result is still too large.
		while (baos.toByteArray().length / 1024 > 8* 4 && options > 0) {
			baos.reset();
			bitmap.compress(Bitmap.CompressFormat.JPEG, options, baos);
			options -= 5;// 每次都减少5
			LogUtil.logWithTag("compressImage", baos.toByteArray().length + "-----");
		}
		ByteArrayInputStream isBm = new ByteArrayInputStream(baos.toByteArray());
		// The bitmap is rebuilt from the last JPEG bytes, so the quality loss is carried into the
		// returned image.
		Bitmap newBitmap = BitmapFactory.decodeStream(isBm, null, null);
		return newBitmap;
	}
	
	/**
	 * 图片尺寸压缩
	 * @param oldBitmap
	 * @return Bitmap
	 */
	public static Bitmap downscale(Bitmap oldBitmap) {
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		oldBitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
		// Re-encoding at quality 50 only shrinks the bytes that are decoded below; the pixel
		// dimensions do not change here.
		if (baos.toByteArray().length / 1024 > 8  * 4) {// 判断如果图片大于32KB,先进行质量压缩
			baos.reset();// 重置baos即清空baos
			oldBitmap.compress(Bitmap.CompressFormat.JPEG, 50, baos);// 这里压缩50%，把压缩后的数据存放到baos中
		}
		ByteArrayInputStream isBm = new ByteArrayInputStream(baos.toByteArray());
		BitmapFactory.Options newOpts = new BitmapFactory.Options();
		// A bounds-only decode fills outWidth and outHeight without allocating pixels, and it
		// returns null.
		newOpts.inJustDecodeBounds = true;
		Bitmap  bitmap = BitmapFactory.decodeStream(isBm, null, newOpts);
		newOpts.inJustDecodeBounds = false;
		
		int desWidth = 200;
		int desHeight = 200;
		int widthScale = (int) (newOpts.outWidth / desWidth);
		int heightScale = (int) (newOpts.outHeight / desHeight);
		int compressScale ;
		// Example: 1200x800 is wider than tall and over 200, so the scale is 1200/200 = 6. The
		// decoder rounds that down to the power of two 4, giving 300x200. Square images use the
		// width, and anything under 200 gives 0, which is raised to 1.
		if (newOpts.outWidth > newOpts.outHeight && newOpts.outWidth > desWidth) {// 如果宽度大的话根据宽度固定大小缩放
			compressScale =  widthScale ;
		} else if (newOpts.outWidth < newOpts.outHeight && newOpts.outHeight > desHeight) {// 如果高度高的话根据高度固定大小缩放
			compressScale = heightScale ;
		}else {
			compressScale = widthScale;
		}
		if (compressScale <= 0) {
			compressScale = 1;
		}
		LogUtil.logWithTag("compressScale",compressScale+"==="+newOpts.outWidth + "--" + newOpts.outHeight);
		newOpts.inSampleSize = compressScale;
		// A fresh stream is needed because the bounds decode has already read the first one.
		isBm = new ByteArrayInputStream(baos.toByteArray());
		bitmap = BitmapFactory.decodeStream(isBm, null, newOpts);
		
		return compressToTargetSize(bitmap);
	}
}
