/*
 * Holds shared static settings and gives string helpers for uppercase hex, MD5 digests and zlib
 * compression. The hex helpers feed md5, and the String form of zipCompress passes UTF-8 bytes to
 * the stream form and then turns the compressed bytes into a one-char-per-byte String.
 */
package com.brivavia.android.dfm;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.zip.DeflaterOutputStream;

public class Utils {

    /**
     * 写入sp标签
     */
    public static final String SP_TAG = "FINGERPRINT";

    /**
     * 网络错误
     */
    public static final String NETWORK_ERROR = "Network Error";

    /**
     * 验证错误
     */
    public static final String VALIDATE_ERROR = "Validate Error";

    /**
     * url
     */
    public static String URL = "";

    /**
     * secret_key
     */
    public static String SECRET_KEY = "";

    /**
     * partner code
     */
    public static String PARTNER_CODE = "";

    /**
     * 平台
     */
    public static String PLATFORM_CODE = "1";

    /**
     * android lite版本
     */
    public static boolean isLite = false;

    /**
     * 转为16进制字符
     */
    public static String byteToHex(byte ch) {
        String hexDigital[] = {"0", "1", "2", "3", "4", "5", "6", "7", "8",
                "9", "A", "B", "C", "D", "E", "F"};
        // The shift takes the high nibble, and the 0xf mask drops the sign extension of negative
        // bytes: byte -1 gives index 15 both times, so the result is "FF".
        return hexDigital[(ch >> 4) & 0xf] + hexDigital[ch & 0xf];
    }


    /**
     * 字节数组转为16进制
     */
    public static String bytesToHex(byte[] ch) {
        // Each byte adds exactly two characters, so an empty array gives "" and a 16-byte MD5
        // digest gives 32.
        StringBuffer buffer = new StringBuffer("");
        for (int i = 0; i < ch.length; i++) {
            buffer.append(byteToHex(ch[i]));
        }
        return buffer.toString();
    }

    /**
     * md5
     *
     * @throws NoSuchAlgorithmException
     */
    public static String md5(byte[] buffer) throws NoSuchAlgorithmException {
        MessageDigest messagedigest = MessageDigest.getInstance("MD5");
        messagedigest.update(buffer);
        return bytesToHex(messagedigest.digest());
    }
    public static String md5(String num) throws NoSuchAlgorithmException {
        // Null or empty input returns null rather than a digest of zero bytes.
        if(num == null || num.isEmpty()){
            return null;
        }
        // getBytes() uses the platform default charset, so the digest of non-ASCII text depends on
        // it.
        return md5(num.getBytes());
    }

    /**
     * zlib圧縮
     *
     * @throws IOException
     */
    public static String zipCompress(String source) throws IOException {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        // Passing zero for both start and length compresses the whole array.
        zipCompress(source.getBytes("utf-8"), 0, 0, bos);
        // ISO-8859-1 maps each byte to one char, so getBytes("ISO-8859-1") gives the deflate data back.
        return new String(bos.toByteArray(), "ISO-8859-1");
    }

    /**
     * zlib圧縮
     *
     * @throws IOException
     */
    public static void zipCompress(byte[] in_buffer, int startIndex, int in_buffer_len, OutputStream destination) throws IOException {
        // DeflaterOutputStream writes the zlib format, and closing it also closes destination.
        DeflaterOutputStream compressOut =
                new DeflaterOutputStream(destination);
        if (startIndex < 0) {
            startIndex = 0;
        }
        // A length of zero means the rest of the array: for 10 bytes and start 3, 7 bytes are
        // written.
        in_buffer_len = in_buffer_len == 0 ? (in_buffer.length - startIndex) : in_buffer_len;
        try {
            compressOut.write(in_buffer, startIndex, in_buffer_len);
            compressOut.finish();
            compressOut.close();
        } finally {
            // Any exceptions from these repeat calls are ignored, so an exception from write
            // propagates unchanged.
            try {
                compressOut.finish();
            } catch (Exception e) {
            }
            try {
                compressOut.close();
            } catch (Exception e) {
            }
        }
    }

}
