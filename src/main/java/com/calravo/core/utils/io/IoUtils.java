/*
 * Gives the stream helpers that FileUtils builds on. copy moves bytes in 8 KB chunks, readBytes
 * gathers copy's output in memory, and readToString decodes that as UTF-8 and closes any non-null
 * stream it was given.
 */
package com.calravo.core.utils.io;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.Charset;

/** Streams: close quietly, copy, read whole. */
public final class IoUtils {
    /**
     * Package-visible so FileUtils can decode with it; forName cannot fail here because UTF-8 is a
     * required charset.
     */
    static final Charset UTF_8 = Charset.forName("UTF-8");

    private IoUtils() {
    }

    /**
     * Swallows close failures so the call can sit in a finally block without replacing the
     * method's own result; null is ignored.
     */
    public static void close(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException ignored) {
                // closing quietly
            }
        }
    }

    static void copy(InputStream in, OutputStream out) throws IOException {
        byte[] buffer = new byte[8192];
        int n;
        // The loop ends at -1 (end of stream); read returns 0 only for a zero-length buffer, which
        // this one is not.
        while ((n = in.read(buffer)) > 0) {
            out.write(buffer, 0, n);
        }
    }

    static byte[] readBytes(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        copy(in, out);
        return out.toByteArray();
    }

    /** The stream's text (UTF-8), closing the stream; null for a null or unreadable stream. */
    public static String readToString(InputStream in) {
        if (in == null) {
            return null;
        }
        try {
            return new String(readBytes(in), UTF_8);
        } catch (IOException e) {
            return null;
        } finally {
            close(in);
        }
    }
}
