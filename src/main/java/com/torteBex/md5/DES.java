/*
 * Encrypts and decrypts with DES in CBC mode with PKCS5 padding. It uses one class-wide IV and a
 * key chosen at each call from the instance key or the shared static key. encrypt and decrypt wrap
 * the byte methods, turning ciphertext into Base64 text and back.
 */
package com.torteBex.md5;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

public class DES {

    /**
     * Shared by every instance that has no key of its own; setDESKey and the one-argument
     * constructor both overwrite it.
     */
    private static String DESKey = "YOUR_DES_KEY_HERE";

    /**
     * Eight bytes, the DES block size that CBC needs. Both directions use the same IV, so
     * ciphertext decrypts only with it.
     */
    private static byte[] iv = { 0x12, 0x34, 0x56, 0x78, (byte) 0x90, (byte) 0xAB, (byte) 0xCD, (byte) 0xEF };

    private String instanceKey;

    private String currentKey() {
        // Evaluated on each call, so a later setDESKey changes the key of instances made with the
        // no-argument constructor.
        return instanceKey != null ? instanceKey : DESKey;
    }

    public DES() {}

    public DES(String desKey) {
        instanceKey = desKey;
        // Also replaces the static key, which then applies to every keyless instance.
        setDESKey(desKey);
    }

    /** 加密 */
    public byte[] desEncrypt(byte[] plainText) throws Exception {
        IvParameterSpec ivParameterSpec = new IvParameterSpec(iv);
        // DESKeySpec uses the first 8 bytes of the key's default-charset encoding and throws if
        // there are fewer.
        DESKeySpec desKeySpec = new DESKeySpec(currentKey().getBytes());

        SecretKeyFactory keyFactory = SecretKeyFactory.getInstance("DES");
        SecretKey secretKey = keyFactory.generateSecret(desKeySpec);
        Cipher cipher = Cipher.getInstance("DES/CBC/PKCS5Padding");
        cipher.init(Cipher.ENCRYPT_MODE, secretKey, ivParameterSpec);
        return cipher.doFinal(plainText);
    }

    /** 解密 */
    public byte[] desDecrypt(byte[] cipherText) throws Exception {
        IvParameterSpec ivParameterSpec = new IvParameterSpec(iv);
        DESKeySpec desKeySpec = new DESKeySpec(currentKey().getBytes());

        SecretKeyFactory keyFactory = SecretKeyFactory.getInstance("DES");
        SecretKey secretKey = keyFactory.generateSecret(desKeySpec);
        Cipher cipher = Cipher.getInstance("DES/CBC/PKCS5Padding");
        cipher.init(Cipher.DECRYPT_MODE, secretKey, ivParameterSpec);
        return cipher.doFinal(cipherText);
    }

    /* 加密 */
    public String encrypt(String input) {
        String output;
        try {
            byte[] cipherByte = desEncrypt(input.getBytes());
            output = Base64Util.encodeToString(cipherByte, android.util.Base64.DEFAULT);
        } catch (Exception e) {
            e.printStackTrace();
            output = "input";
        }
        // Drops one trailing line break from the Base64 text.
        if (output.substring(output.length() - 1).equals("\n")) {
            output = output.substring(0, output.length() - 1);
        }
        return output;
    }

    /* 解密 */
    public String decrypt(String input) throws IllegalArgumentException {
        String output;
        try {
            byte[] clearByte = desDecrypt(Base64Util.decode(input, android.util.Base64.DEFAULT));
            output = new String(clearByte);
        } catch (IllegalArgumentException e) {
            throw e;
        } catch (Exception e) {
            e.printStackTrace();
            // Wrong keys or bad padding surface as IllegalArgumentException, the one type callers
            // need to catch.
            throw new IllegalArgumentException(e);
        }
        return output;
    }

    public static String getDESKey() {
        return DESKey;
    }

    public static void setDESKey(String dESKey) {
        DESKey = dESKey;
    }

}
