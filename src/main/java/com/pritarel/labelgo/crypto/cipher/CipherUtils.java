/*
 * Takes UTF-8 text and the static key and returns the ciphertext as Base64 without line breaks.
 * Each call builds a new Cipher, so the key can change between calls.
 */
package com.pritarel.labelgo.crypto.cipher;

import android.util.Base64;

import java.nio.charset.StandardCharsets;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

/**
 * DES encryption of request header values, sent as Base64 text.
 */
public class CipherUtils {

    /**
     * The DES key (its first 8 bytes are used); set at run time, by default from the system property
     * "labelgo.cipher.key".
     */
    public static String key = System.getProperty("labelgo.cipher.key");

    /**
     * ECB encrypts each 8-byte block on its own with no IV, so equal input always gives equal
     * output. PKCS5 padding adds 1 to 8 bytes: 5 bytes become 8 and 8 become 16. DESKeySpec throws
     * InvalidKeyException when the key has fewer than 8 UTF-8 bytes.
     */
    public static String encrypt(String data) throws Exception {
        if (key == null) {
            throw new IllegalStateException("No cipher key set");
        }
        DESKeySpec keySpec = new DESKeySpec(key.getBytes(StandardCharsets.UTF_8));
        Cipher cipher = Cipher.getInstance("DES/ECB/PKCS5Padding");
        cipher.init(Cipher.ENCRYPT_MODE, SecretKeyFactory.getInstance("DES").generateSecret(keySpec));
        return Base64.encodeToString(cipher.doFinal(data.getBytes(StandardCharsets.UTF_8)), Base64.NO_WRAP);
    }
}
