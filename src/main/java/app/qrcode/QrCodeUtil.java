package app.qrcode;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.util.HashMap;
import java.util.Map;

/**
 * Draws QR codes as bitmaps (ZXing encoder).
 */
public class QrCodeUtil {

    /** A black-on-white size×size QR code of content, UTF-8, high error correction, no margin. */
    public static Bitmap createQrCode(String content, int size) {
        return createQrCodeBitmap(content, size, "UTF-8", "H", "0", Color.BLACK, Color.WHITE, null, null, 0.0f);
    }

    /**
     * A size×size QR code of content.
     *
     * @param charset         text encoding of content, e.g. "UTF-8"
     * @param errorCorrection "L", "M", "Q" or "H"
     * @param margin          quiet zone in modules, e.g. "0"
     * @param black           colour of the dark modules
     * @param white           colour of the light modules
     * @param logo            drawn in the centre when not null, logoRatio of the size wide
     * @param background      when not null, the dark modules take its pixels (scaled to size)
     *                        instead of black
     * @return null when content cannot be encoded
     */
    public static Bitmap createQrCodeBitmap(String content, int size, String charset, String errorCorrection,
                                            String margin, int black, int white, Bitmap logo, Bitmap background,
                                            float logoRatio) {
        Map<EncodeHintType, Object> hints = new HashMap<>();
        hints.put(EncodeHintType.CHARACTER_SET, charset);
        hints.put(EncodeHintType.ERROR_CORRECTION, errorCorrection);
        hints.put(EncodeHintType.MARGIN, margin);
        BitMatrix matrix;
        try {
            matrix = new QRCodeWriter().encode(content, BarcodeFormat.QR_CODE, size, size, hints);
        } catch (WriterException e) {
            e.printStackTrace();
            return null;
        }
        Bitmap scaledBackground = background == null ? null : Bitmap.createScaledBitmap(background, size, size, false);
        int[] pixels = new int[size * size];
        for (int y = 0; y < size; y++) {
            for (int x = 0; x < size; x++) {
                if (matrix.get(x, y)) {
                    pixels[y * size + x] = scaledBackground != null ? scaledBackground.getPixel(x, y) : black;
                } else {
                    pixels[y * size + x] = white;
                }
            }
        }
        Bitmap bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        bitmap.setPixels(pixels, 0, size, 0, 0, size, size);
        if (logo != null && logoRatio > 0) {
            int logoSize = (int) (size * logoRatio);
            Bitmap scaledLogo = Bitmap.createScaledBitmap(logo, logoSize, logoSize, true);
            Canvas canvas = new Canvas(bitmap);
            canvas.drawBitmap(scaledLogo, (size - logoSize) / 2f, (size - logoSize) / 2f, null);
        }
        return bitmap;
    }
}
