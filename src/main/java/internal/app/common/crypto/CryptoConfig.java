/*
 * One static, writable field that every Encryptor call reads afresh, so a new value applies to all
 * later encryptions.
 */
package internal.app.common.crypto;

public class CryptoConfig {
    /** The key that Encryptor uses; the server may send a new one. */
    public static String key = "transit-device-key";
}
