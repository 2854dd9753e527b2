/*
 * Encrypts a string under whatever key CryptoConfig holds at the moment of the call and returns
 * the result as Base64 text.
 */
package internal.app.common.crypto;

import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class Encryptor {
    /** AES under CryptoConfig.key (its SHA-256 as the key bytes), as Base64 text. */
    public static String encrypt(String text) {
        try {
            // The key is hashed on every call, so a changed CryptoConfig.key takes effect at once;
            // SHA-256 always gives 32 bytes, a valid AES key length whatever the length of the
            // source string.
            byte[] key = MessageDigest.getInstance("SHA-256").digest(CryptoConfig.key.getBytes(StandardCharsets.UTF_8));
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key, "AES"));
            // NO_WRAP keeps the Base64 on one line, with no line breaks inside it.
            return Base64.encodeToString(cipher.doFinal(text.getBytes(StandardCharsets.UTF_8)), Base64.NO_WRAP);
        } catch (Exception e) {
            // Any failure becomes an unchecked exception, so callers need no try block; a null
            // text also ends here, as its getBytes call throws inside the try.
            throw new IllegalStateException(e);
        }
    }
}
