/*
 * Checks AESOperator: text encrypted to one-line Base64 decrypts back through both decrypt and
 * decryptToByte, a fixed input gives a fixed ciphertext, and bytes that cannot be decrypted give
 * null rather than an exception.
 */
package com.minolio.smart.product.light.util;

import android.util.Base64;

import com.minolio.smart.TestApp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

@RunWith(RobolectricTestRunner.class)
@Config(application = TestApp.class)
public class AESOperatorTest {

    @Test
    public void encryptedTextDecryptsBackToTheOriginal() throws Exception {
        // The non-ASCII letter checks that the round trip keeps UTF-8 text intact.
        String text = "{\"command\":\"comm1\",\"name\":\"Küche\"}";
        String encrypted = AESOperator.encrypt(text);

        // The Base64 output carries no line break.
        assertEquals(-1, encrypted.indexOf('\n'));
        assertEquals(text, AESOperator.decrypt(Base64.decode(encrypted, Base64.DEFAULT)));
        assertEquals(text, new String(AESOperator.decryptToByte(Base64.decode(encrypted, Base64.DEFAULT)), "UTF-8"));
    }

    @Test
    public void encryptionIsAes128CbcWithTheFixedKeyAndIv() throws Exception {
        // Same result as openssl enc -aes-128-cbc with the key and IV of AESOperator.
        assertEquals("+6kJCFE4w9RDcNUbFh46qw==", AESOperator.encrypt("AABBCCDDEEFF"));
    }

    @Test
    public void undecryptableBytesGiveNull() throws Exception {
        // Three bytes are not a whole 16-byte AES block.
        assertNull(AESOperator.decrypt(new byte[]{1, 2, 3}));
        assertNull(AESOperator.decryptToByte(new byte[]{1, 2, 3}));
    }
}
