package com.pririnix.app.yewubanli.utils;

import java.security.MessageDigest;
import java.util.UUID;

/**
 * 本机的唯一标识 (only_id): 生成一次, 由启动页存起来
 */
public class Encryption {

    public static String encryption() {
        try {
            // A random UUID plus the time is hashed into 32 lowercase hex characters. Each call
            // gives a new value, so the caller must store it.
            byte[] md5 = MessageDigest.getInstance("MD5").digest((UUID.randomUUID().toString() + System.nanoTime()).getBytes("UTF-8"));
            StringBuilder sb = new StringBuilder();
            for (byte b : md5) {
                // Masking with 0xff and %02x keeps two digits per byte, for example -1 becomes
                // "ff" and 10 becomes "0a".
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            // The fallback is also 32 hex characters: a UUID without its four dashes.
            return UUID.randomUUID().toString().replace("-", "");
        }
    }
}
