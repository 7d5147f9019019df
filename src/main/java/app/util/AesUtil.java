/*
 * Encrypts and decrypts strings with AES/ECB/PKCS5Padding. The UTF-8 bytes of the key string serve
 * directly as the key, and the ciphertext travels as single-line Base64. Both methods catch every
 * exception, log it, and return their input string unchanged. A failed key, Base64 or cipher step
 * therefore hands back the original text instead of throwing.
 */
package app.util;

import android.util.Base64;

import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.Cipher;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.SecretKeySpec;

public class AesUtil {
    private static final String TAG = "a";

    //AES/ECB/PKCS5Padding 填充模式
    private static final String mCipherTransformation = "AES/ECB/PKCS5Padding";

    private static final String mAesCipher = "AES";
    private static final Charset charset = StandardCharsets.UTF_8;

    public static byte[] base64Decode(String encode) {
        // NO_WRAP omits line breaks, so encode and decode round-trip a single-line string.
        return Base64.decode(encode, Base64.NO_WRAP);
    }

    public static String base64Encode(byte[] input) {
        return Base64.encodeToString(input, Base64.NO_WRAP);
    }

    public static String decrypt(String key, String input) {
        // Starts as the input, so any failure below returns the ciphertext as given.
        String result = input;
        try {
            byte[] base64 = base64Decode(input);
            // AES accepts only 16-, 24- or 32-byte keys. Any other UTF-8 key length makes init
            // throw, which the catch below absorbs.
            SecretKeySpec secretKeySpec = new SecretKeySpec(key.getBytes(charset), mAesCipher);
            Cipher cipher = Cipher.getInstance(mCipherTransformation);
            cipher.init(Cipher.DECRYPT_MODE, secretKeySpec);
            byte[] bytes = cipher.doFinal(base64);
            result = new String(bytes, charset);
        } catch (Exception e) {
            String tag = TAG;
            e.printStackTrace();
            LogUtil.logWithTag(tag, "decrypt" + "---->" + e);
        }

        return result;
    }

    //aes加密算法
    public static String encrypt(String key, String content) {
        // Starts as the plaintext, which is returned unchanged if any step fails.
        String result = content;
        try {
            SecretKeySpec secretKeySpec = new SecretKeySpec(key.getBytes(charset), mAesCipher);
            Cipher cipher = Cipher.getInstance(mCipherTransformation);
            cipher.init(Cipher.ENCRYPT_MODE, secretKeySpec);
            // PKCS5 padding rounds the length up to the next multiple of 16 before Base64: 5 bytes
            // give 16, and exactly 16 bytes give 32.
            byte[] iblock = cipher.doFinal(content.getBytes(charset));
            result = base64Encode(iblock);
        } catch (NoSuchPaddingException error) {
            String tag = TAG;
            error.printStackTrace();
            LogUtil.logWithTag(tag, "encrypt" + "---->" + error);
        } catch (NoSuchAlgorithmException error) {
            String tag = TAG;
            error.printStackTrace();
            LogUtil.logWithTag(tag, "encrypt" + "---->" + error);
        } catch (InvalidKeyException error) {
            String tag = TAG;
            error.printStackTrace();
            LogUtil.logWithTag(tag, "encrypt" + "---->" + error);
        } catch (Exception error) {
            String tag = TAG;
            error.printStackTrace();
            LogUtil.logWithTag(tag, "encrypt" + "---->" + error);
        }

        return result;
    }
}
