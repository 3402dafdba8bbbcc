/*
 * Encrypts and decrypts text with DES in CBC mode, using the fixed KEY and IV. encrypt goes from
 * UTF-8 bytes through the cipher to Base64 without line breaks, and decrypt runs the same steps in
 * reverse. Each call gets a new Cipher from cipher().
 */
package com.taltetro.file.cache;

import android.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

/**
 * 缓存文件内容的加密：DES/CBC/PKCS5Padding，UTF-8 文本加密后以 Base64 保存
 */
public class DES {
    /**
     * Both arrays are 8 bytes, the DES key length and the DES block size that the IV must match.
     */
    private static final byte[] KEY = {0x74, 0x53, 0x65, 0x22, 0x66, 0x48, 0x45, 0x05};
    private static final byte[] IV = {0x12, 0x34, 0x56, 0x78, (byte) 0x90, (byte) 0xab, (byte) 0xcd, (byte) 0xef};

    public static String encrypt(String text) throws Exception {
        byte[] bytes = cipher(Cipher.ENCRYPT_MODE).doFinal(text.getBytes("UTF-8"));
        return Base64.encodeToString(bytes, Base64.NO_WRAP);
    }

    public static String decrypt(String text) throws Exception {
        // Input that was not made by encrypt fails in doFinal with an exception, usually a padding
        // error.
        byte[] bytes = cipher(Cipher.DECRYPT_MODE).doFinal(Base64.decode(text, Base64.NO_WRAP));
        return new String(bytes, "UTF-8");
    }

    /**
     * A new Cipher is made for each call, so the static methods share no cipher state.
     */
    private static Cipher cipher(int mode) throws Exception {
        Cipher cipher = Cipher.getInstance("DES/CBC/PKCS5Padding");
        cipher.init(mode, SecretKeyFactory.getInstance("DES").generateSecret(new DESKeySpec(KEY)),
                new IvParameterSpec(IV));
        return cipher;
    }
}
