/*
 * Encrypts and decrypts strings with AES in ECB mode with PKCS5 padding, carrying the ciphertext
 * as Base64 text. encrypt and decrypt both get their key from buildKey, which uses the raw bytes
 * of the key string. Each method first asks the shared static sMethodTrampoline and returns its
 * payload when the result has skipCheck set and async unset. Failures inside encrypt or decrypt
 * are printed and give empty output instead of an exception.
 */
package com.norvarel.framework.core.security;


import com.norvarel.qukan.patch.PatchSettings;
import android.util.Base64;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.norvarel.qukan.patch.MethodTrampoline;

import java.security.Key;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class AesCipher {
    public static MethodTrampoline sMethodTrampoline;

    public static String encrypt(String key, String data) {
        if (sMethodTrampoline != null) {
            PatchSettings patchResult = sMethodTrampoline.invoke(9, 710, null, new Object[]{key, data}, String.class);
            if (patchResult.skipCheck && !patchResult.async) {
                return (String) patchResult.payload;
            }
        }
        byte[] encrypted = null;
        try {
            // The key string's byte length must be an AES key size (16, 24 or 32 bytes), or init
            // throws and the result falls back to empty.
            Key keySpec = buildKey(key);
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            cipher.init(Cipher.ENCRYPT_MODE, keySpec);
            // getBytes uses the platform default charset, so decrypt must run with the same
            // charset to get the text back.
            encrypted = cipher.doFinal(data.getBytes());
        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
        }

        if (encrypted == null) {
            encrypted = new byte[0];
        }
        // Base64.DEFAULT can put line breaks in the output, and Base64.decode in decrypt accepts
        // them.
        return new String(Base64.encode(encrypted, Base64.DEFAULT));
    }

    public static String decrypt(String key, String data) {
        if (sMethodTrampoline != null) {
            PatchSettings patchResult = sMethodTrampoline.invoke(9, 711, null, new Object[]{key, data}, String.class);
            if (patchResult.skipCheck && !patchResult.async) {
                return (String) patchResult.payload;
            }
        }
        byte[] decrypted = null;
        try {
            Key keySpec = buildKey(key);
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            cipher.init(Cipher.DECRYPT_MODE, keySpec);
            decrypted = cipher.doFinal(Base64.decode(data, Base64.DEFAULT));
        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
        }
        if (decrypted == null) {
            decrypted = new byte[0];
        }
        // trim strips leading and trailing whitespace and control characters from the plaintext. A
        // failed decrypt returns an empty string.
        return new String(decrypted).trim();
    }

    private static Key buildKey(String key) throws Exception {
        if (sMethodTrampoline != null) {
            PatchSettings patchResult = sMethodTrampoline.invoke(10, 712, null, new Object[]{key}, Key.class);
            if (patchResult.skipCheck && !patchResult.async) {
                return (Key) patchResult.payload;
            }
        }
        Key keySpec = null;
        try {
            keySpec = new SecretKeySpec(key.getBytes(), "AES");
        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
            // The rethrow lets the caller's catch turn a bad key, such as a null string, into
            // empty output.
            throw e;
        }
        return keySpec;
    }
}
