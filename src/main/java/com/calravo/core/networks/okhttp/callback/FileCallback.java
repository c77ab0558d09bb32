/*
 * Streams a 2xx response body into a file on OkHttp's thread, creating the directory first, and
 * returns that file.
 */
package com.calravo.core.networks.okhttp.callback;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

import okhttp3.Response;

/**
 * Writes the response body to directory/fileName and delivers that File (as an Object).
 */
public abstract class FileCallback extends Callback<Object> {

    private final String directory;
    private final String fileName;

    public FileCallback(String directory, String fileName) {
        this.directory = directory;
        this.fileName = fileName;
    }

    @Override
    public Object parseNetworkResponse(Response response, int id) throws Exception {
        File dir = new File(directory);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        File file = new File(dir, fileName);
        InputStream in = response.body().byteStream();
        // An existing file of that name is overwritten.
        OutputStream out = new FileOutputStream(file);
        try {
            // Copies in 8 KB chunks so the download never sits whole in memory.
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            out.flush();
        } finally {
            // Both streams are closed even when the copy fails; the exception still reaches
            // onError.
            out.close();
            in.close();
        }
        return file;
    }
}
