/*
 * Computes lowercase 32-character hex MD5 digests of normalized strings. One MessageDigest is
 * created in the static block and shared by all calls, so digestHex locks on it and resets it
 * before each use. If MD5 is unavailable the field stays null and every hash returns null.
 */
package com.calravo.purchase.account;

import android.text.TextUtils;

import java.io.UnsupportedEncodingException;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Arrays;

public class Md5Util {
    private static final MessageDigest md5Digest;

    static {
        MessageDigest messageDigest = null;
        try {
            messageDigest = MessageDigest.getInstance("MD5");
        } catch (NoSuchAlgorithmException e) {
        }
        md5Digest = messageDigest;
    }

    private static String digestHex(String message) {
        if (md5Digest == null) {
            return null;
        }
        byte[] md5Bytes;
        try {
            md5Bytes = message.getBytes("UTF-8");
        } catch (UnsupportedEncodingException e) {
            return null;
        }
        byte[] toBeMd5;
        synchronized (md5Digest) {
            md5Digest.reset();
            toBeMd5 = md5Digest.digest(md5Bytes);
        }
        // BigInteger drops leading zero nibbles. A digest whose first byte is 0x0a therefore
        // prints as 31 characters and gets one '0' prepended to restore 32.
        String md5Hash = new BigInteger(1, toBeMd5).toString(16);
        int paddings = 32 - md5Hash.length();
        if (paddings == 0) {
            return md5Hash;
        } else {
            char[] padding = new char[paddings];
            Arrays.fill(padding, '0');
            return new StringBuilder(32).append(padding).append(md5Hash).toString();
        }
    }

    /**
     * 返回去除首尾空白并转为小写后的字符串的MD5十六进制值
     *
     * @param message
     * @return md5Hash
     */
    public static String md5Hash(String message) {
        if (TextUtils.isEmpty(message)) {
            return null;
        }
        // Trimming and lowercasing make " Abc " and "abc" hash the same. Input that is null, empty
        // or only whitespace returns null.
        message = message.trim().toLowerCase();
        if (message.length() <= 0) {
            return null;
        } else {
            return digestHex(message);
        }
    }
}
