/*
 * Computes MD5 digests as 32 lower-case hex characters. Strings are hashed from their UTF-8 bytes,
 * and files are streamed through the digest in 8 KB chunks. hash and digest are the same
 * operation, as are md5(File), computeMd5 and fileDigest; every path shares newMd5 and toHex.
 */
package com.calravo.core.utils.encoding;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * MD5 digests in lower-case hex: of a string's UTF-8 bytes (passwords, request signs, hashed
 * ids, file names) and of a file's content (downloads checked against the server's md5). A file
 * that cannot be read gives "".
 */
public final class Digest {

    private Digest() {
    }

    public static String md5(byte[] data) {
        return toHex(newMd5().digest(data));
    }

    public static String digest(String text) {
        // null is hashed as the empty string, so digest(null) equals digest("").
        return md5((text == null ? "" : text).getBytes(Charset.forName("UTF-8")));
    }

    public static String hash(String text) {
        return digest(text);
    }

    public static String md5(File file) {
        if (file == null || !file.isFile()) {
            return "";
        }
        MessageDigest md = newMd5();
        InputStream in = null;
        try {
            in = new FileInputStream(file);
            byte[] buffer = new byte[8192];
            int n;
            // The loop ends at end of stream, when read returns -1.
            while ((n = in.read(buffer)) > 0) {
                md.update(buffer, 0, n);
            }
            return toHex(md.digest());
        } catch (IOException e) {
            return "";
        } finally {
            // Closing in finally releases the stream after both success and IOException; a failed
            // close does not change the returned digest.
            if (in != null) {
                try {
                    in.close();
                } catch (IOException ignored) {
                    // nothing left to do
                }
            }
        }
    }

    public static String computeMd5(File file) {
        return md5(file);
    }

    public static String fileDigest(File file) {
        return md5(file);
    }

    private static MessageDigest newMd5() {
        try {
            return MessageDigest.getInstance("MD5");
        } catch (NoSuchAlgorithmException e) {
            // MD5 must exist on every Java platform, so this unchecked wrap is not expected to
            // fire.
            throw new IllegalStateException(e);
        }
    }

    private static String toHex(byte[] bytes) {
        StringBuilder sb = new StringBuilder(bytes.length * 2);
        for (byte b : bytes) {
            // Each byte gives two hex digits, high nibble first; masking with 0xf drops the sign
            // bits, so byte -1 (0xff) yields "ff".
            sb.append(Character.forDigit((b >> 4) & 0xf, 16)).append(Character.forDigit(b & 0xf, 16));
        }
        return sb.toString();
    }
}
