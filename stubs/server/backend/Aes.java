// Part of the backend stand-in: the AES field encoding the app's protocol uses (AES/ECB/PKCS5,
// Base64). A key that is not 16 bytes leaves the value as it is, as on the app's side.
package backend;

import java.nio.charset.StandardCharsets;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

final class Aes {

    static String decrypt(String key, String value) throws Exception {
        if (key.length() != 16 || value.isEmpty()) {
            return value;
        }
        Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
        cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "AES"));
        return new String(cipher.doFinal(Base64.getDecoder().decode(value)), StandardCharsets.UTF_8);
    }

    /** The phone number in a field that its callers encrypt under one of several keys. */
    static String decryptPhone(String value, String... keys) {
        for (String key : keys) {
            try {
                String phone = decrypt(key, value);
                if (phone.matches("\\d{6,}")) {
                    return phone;
                }
            } catch (Exception wrongKey) {
                // try the next key
            }
        }
        return value;
    }

    static String encrypt(String key, String value) throws Exception {
        if (key.length() != 16 || value.isEmpty()) {
            return value;
        }
        Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
        cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "AES"));
        return Base64.getEncoder().encodeToString(cipher.doFinal(value.getBytes(StandardCharsets.UTF_8)));
    }
}
