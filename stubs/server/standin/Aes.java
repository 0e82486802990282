// Stands in for the app's AESOperator on the server side: AES-128-CBC, PKCS#7, same key and IV, so the stand-ins read and write what the app does.
package standin;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/** The algorithm parameters of product/light/util/AESOperator (a protocol need): key zero-padded to a multiple of 16. */
public final class Aes {
    private static final byte[] KEY = pad("REPLACE_WITH_KEY".getBytes(StandardCharsets.US_ASCII));
    private static final byte[] IV = "REPLACE_WITH_IV_".getBytes(StandardCharsets.US_ASCII);

    private Aes() {
    }

    private static byte[] pad(byte[] key) {
        return key.length % 16 == 0 ? key : Arrays.copyOf(key, (key.length / 16 + 1) * 16);
    }

    private static byte[] run(int mode, byte[] data) throws Exception {
        // PKCS5Padding in the JDK is PKCS#7 for a 16-byte block, as the app's "PKCS7Padding" (BC).
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(mode, new SecretKeySpec(KEY, "AES"), new IvParameterSpec(IV));
        return cipher.doFinal(data);
    }

    /** Raw ciphertext of the bytes. */
    public static byte[] encrypt(byte[] plain) {
        try {
            return run(Cipher.ENCRYPT_MODE, plain);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** Plain bytes of raw ciphertext, or null when it does not decrypt (as AESOperator.decrypt). */
    public static byte[] decrypt(byte[] cipherText) {
        try {
            return run(Cipher.DECRYPT_MODE, cipherText);
        } catch (Exception e) {
            return null;
        }
    }

    /** AESOperator.encrypt: UTF-8, AES, standard Base64 on one line. */
    public static String encryptToBase64(String plain) {
        return Base64.getEncoder().encodeToString(encrypt(plain.getBytes(StandardCharsets.UTF_8)));
    }

    /** Reverse of encryptToBase64, or null when the text is not Base64 of a valid ciphertext. */
    public static String decryptBase64(String base64) {
        try {
            byte[] plain = decrypt(Base64.getMimeDecoder().decode(base64.trim()));
            return plain == null ? null : new String(plain, StandardCharsets.UTF_8);
        } catch (IllegalArgumentException e) {
            return null;
        }
    }
}
