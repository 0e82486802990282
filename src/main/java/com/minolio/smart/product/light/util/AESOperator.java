/*
 * Encrypts strings and decrypts byte arrays with AES in CBC mode with PKCS7 padding, through the
 * BouncyCastle provider, using the key and IV held in the two static strings. Each of encrypt,
 * decrypt and decryptToByte first calls init, which zero-pads the key bytes to a multiple of 16
 * and rebuilds the shared static key and cipher; the method then sets up that cipher with a fresh
 * IV. Those three methods are synchronized on the class because they all reuse the one static
 * cipher and key. encodeBytes is separate and turns bytes into letters.
 */
package com.minolio.smart.product.light.util;

import android.util.Base64;

import java.security.Key;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.Security;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import org.bouncycastle.jce.provider.BouncyCastleProvider;

public class AESOperator {
    //密钥
    private static String secretKeyText = "REPLACE_WITH_KEY";
    //向量
    private static String ivParameter = "REPLACE_WITH_IV_";

    //加密算法
    private static final String KEY_AES = "AES";

    //算法名称/加密模式/填充方式
    private static Cipher cipher;

    /**
     * Rebuilt by every init call and read by the following cipher.init in the same synchronized
     * method.
     */
    private static Key aesKey;
    private static AESOperator instance = null;

    private AESOperator() {
    }

    /**
     * Lazily creates the single instance; every working method is static, so the instance holds no
     * state.
     */
    public static AESOperator getInstance() {
        if (instance == null)
            instance = new AESOperator();
        return instance;
    }

    /**
     * Pads a key whose length is not a multiple of 16 with trailing zero bytes, e.g. 10 bytes
     * become 16 (bytes 10 to 15 zero) and 20 become 32, while a 16-byte key is kept as is; an
     * empty key has length 0, stays empty and makes SecretKeySpec throw IllegalArgumentException.
     */
    public static void init(byte[] key) {
        // 密钥长度不足 16 的倍数时用 0 补齐
        if (key.length % 16 != 0) {
            int newLen = (key.length / 16 + (key.length % 16 != 0 ? 1 : 0)) * 16;
            byte[] buf = new byte[newLen];
            Arrays.fill(buf, (byte) 0);
            System.arraycopy(key, 0, buf, 0, key.length);
            key = buf;
        }
        // Registers BouncyCastle so the "BC" lookup below can succeed; on later calls addProvider
        // leaves the already installed provider in place.
        Security.addProvider(new BouncyCastleProvider());

        aesKey = new SecretKeySpec(key, KEY_AES);
        // A lookup failure is only printed, so cipher keeps whatever value it had before this
        // call.
        try {
            cipher = Cipher.getInstance("AES/CBC/PKCS7Padding", "BC");
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (NoSuchPaddingException e) {
            e.printStackTrace();
        } catch (NoSuchProviderException e) {
            e.printStackTrace();
        }

    }

    /**
     * AES算法加密字符串
     *
     * @param encryData 加密数据
     * @return 加密后的字符串
     * @throws Exception
     */
    public static synchronized String encrypt(String encryData) throws Exception {
        //获取密钥
        //cipher初始化为加密模式
        //获取加密内容的字节数组，然后加密为字节数组
        //然后采用Base64算法把加密后的字节数组转换为字符串
        init(secretKeyText.getBytes());
        // CBC needs a 16-byte IV, so cipher.init throws if ivParameter does not encode to exactly
        // 16 bytes.
        IvParameterSpec zeroIv = new IvParameterSpec(ivParameter.getBytes());
        cipher.init(Cipher.ENCRYPT_MODE, aesKey, zeroIv);
        byte[] encryByte = cipher.doFinal(encryData.getBytes("utf-8"));
        // Base64.DEFAULT breaks lines every 76 characters and ends with a newline; removing every
        // "\n" yields a single-line string.
        return Base64.encodeToString(encryByte, Base64.DEFAULT).replaceAll("\n", "");
    }

    /**
     * AES算法解密字节数组
     *
     * @param decryptStr 待解密数据
     * @return 解密后的字符串，失败时为 null
     * @throws Exception
     */
    public static synchronized String decrypt(byte[] decryptStr) throws Exception {
        //生成密钥，cipher初始化为解密模式
        //把解密后的字节数组转化为字符串

        try {
            // Any failure here, such as a wrong key or bad padding, is caught and turns into a
            // null return rather than an exception.
            init(secretKeyText.getBytes("ASCII"));
            IvParameterSpec zeroIv = new IvParameterSpec(ivParameter.getBytes());
            cipher.init(Cipher.DECRYPT_MODE, aesKey, zeroIv);
            byte[] result = cipher.doFinal(decryptStr);
            return new String(result, "utf-8");
        } catch (Exception e) {
            // 解密失败返回 null
        }
        return null;
    }

    /**
     * AES算法解密字节数组
     *
     * @param decryptStr 待解密数据
     * @return 解密后的字节数组，失败时为 null
     * @throws Exception
     */
    public static synchronized byte[] decryptToByte(byte[] decryptStr) throws Exception {
        //生成密钥，cipher初始化为解密模式

        try {
            // Same steps as decrypt, but returns the plaintext bytes without decoding them as
            // UTF-8.
            init(secretKeyText.getBytes("ASCII"));
            IvParameterSpec zeroIv = new IvParameterSpec(ivParameter.getBytes());
            cipher.init(Cipher.DECRYPT_MODE, aesKey, zeroIv);
            byte[] result = cipher.doFinal(decryptStr);
            return result;
        } catch (Exception e) {
            // 解密失败返回 null
        }
        return null;
    }


    /**
     * Writes two letters per byte, high nibble first, each as 'a' plus the nibble: 0x3C gives
     * "dm", and a negative byte such as 0xFF gives "pp" because & 0xF masks off the sign
     * extension. An empty array gives "".
     */
    public static String encodeBytes(byte[] bytes) {
        StringBuffer strBuf = new StringBuffer();

        for (int i = 0; i < bytes.length; i++) {
            strBuf.append((char) ((bytes[i] >> 4 & 0xF) + 'a'));
            strBuf.append((char) (((bytes[i]) & 0xF) + 'a'));
        }

        return strBuf.toString();
    }

}
