/*
 * Holds the server's base URL and request key, and turns a text into the encrypted Base64 form
 * that the server expects for some request fields.
 */
package com.app.akash_bkash.sv;

import android.util.Base64;

import java.nio.charset.StandardCharsets;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * The app server's address and key, and the cipher for the fields that drive_request.php wants
 * encrypted.
 */
public class MyMethode {
    /** The server's base URL, ending in "/": the system property "server.url", else this machine. */
    public static String SEND_OTP_CHECK_IP_DOMAIN = System.getProperty("server.url", "http://127.0.0.1:8086/");
    /** The key that the server checks on every request. */
    public static final String MY_KEY = "akash_bkash_api_key_2024";
    /** AES-128 key and IV that the server shares to decrypt encryptData's output. */
    private static final String CIPHER_KEY = "AkashBkashKey128";
    private static final String CIPHER_IV = "AkashBkashIv0016";

    /** AES/CBC/PKCS5Padding of the UTF-8 text, as Base64 on one line. */
    public static String encryptData(String data) throws Exception {
        // Each call builds and initialises its own Cipher, so no cipher state is shared between
        // calls.
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        // The key string and the IV string are 16 ASCII characters each, so each gives 16 UTF-8
        // bytes, the sizes that AES-128 and CBC need; a non-ASCII character would change the byte
        // count and make init throw.
        cipher.init(Cipher.ENCRYPT_MODE,
                new SecretKeySpec(CIPHER_KEY.getBytes(StandardCharsets.UTF_8), "AES"),
                new IvParameterSpec(CIPHER_IV.getBytes(StandardCharsets.UTF_8)));
        // PKCS5 padding rounds up to whole 16-byte blocks, so a 5-byte text gives 16 bytes and a
        // 16-byte text gives 32.
        byte[] encrypted = cipher.doFinal(data.getBytes(StandardCharsets.UTF_8));
        // NO_WRAP keeps the Base64 on one line, so it can go into a request field without line
        // breaks.
        return Base64.encodeToString(encrypted, Base64.NO_WRAP);
    }
}
