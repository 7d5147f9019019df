// Part of the backend stand-in: plain images for the URLs it hands out (one solid colour each), and image codes drawn as digits.
package backend;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;

final class Png {

    /** A 64x64 PNG in a colour taken from the name, so different images look different. */
    static byte[] solid(String name) throws IOException {
        int rgb = name.hashCode() & 0xFFFFFF;
        return encode(64, 64, (x, y) -> rgb);
    }

    /** Rows of the digits 0-9 in a 3x5 cell font, three bits a row. */
    private static final int[][] DIGITS = {
            {7, 5, 5, 5, 7}, {2, 6, 2, 2, 7}, {7, 1, 7, 4, 7}, {7, 1, 7, 1, 7}, {5, 5, 7, 1, 1},
            {7, 4, 7, 1, 7}, {7, 4, 7, 5, 7}, {7, 1, 1, 1, 1}, {7, 5, 7, 5, 7}, {7, 5, 7, 1, 7}};

    /** The digits of a code, dark on white, each cell 6 pixels, readable at the size an image code shows. */
    static byte[] digits(String code) throws IOException {
        int cell = 6;
        int pad = 2 * cell;
        return encode(pad * 2 + code.length() * 4 * cell - cell, pad * 2 + 5 * cell, (x, y) -> {
            int cx = (x - pad) / cell;
            int cy = (y - pad) / cell;
            if (x < pad || y < pad || cy >= 5 || cx / 4 >= code.length() || cx % 4 == 3) {
                return 0xFFFFFF;
            }
            int row = DIGITS[code.charAt(cx / 4) - '0'][cy];
            return (row >> (2 - cx % 4) & 1) == 1 ? 0x202020 : 0xFFFFFF;
        });
    }

    private interface Pixels {
        int rgb(int x, int y);
    }

    private static byte[] encode(int width, int height, Pixels image) throws IOException {
        ByteArrayOutputStream raw = new ByteArrayOutputStream();
        for (int y = 0; y < height; y++) {
            raw.write(0);
            for (int x = 0; x < width; x++) {
                int rgb = image.rgb(x, y);
                raw.write(rgb >> 16);
                raw.write(rgb >> 8 & 0xFF);
                raw.write(rgb & 0xFF);
            }
        }
        ByteArrayOutputStream pixels = new ByteArrayOutputStream();
        try (DeflaterOutputStream deflater = new DeflaterOutputStream(pixels)) {
            deflater.write(raw.toByteArray());
        }
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(png);
        out.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1A, '\n'});
        ByteArrayOutputStream header = new ByteArrayOutputStream();
        DataOutputStream h = new DataOutputStream(header);
        h.writeInt(width);
        h.writeInt(height);
        h.write(new byte[]{8, 2, 0, 0, 0});
        chunk(out, "IHDR", header.toByteArray());
        chunk(out, "IDAT", pixels.toByteArray());
        chunk(out, "IEND", new byte[0]);
        return png.toByteArray();
    }

    private static void chunk(DataOutputStream out, String type, byte[] data) throws IOException {
        out.writeInt(data.length);
        byte[] name = type.getBytes("US-ASCII");
        out.write(name);
        out.write(data);
        CRC32 crc = new CRC32();
        crc.update(name);
        crc.update(data);
        out.writeInt((int) crc.getValue());
    }
}
