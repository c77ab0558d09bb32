/*
 * Runs one TCP connection on an AsyncTask's background thread. doInBackground connects within 15
 * seconds, then reads until the stream ends or close is called, passing each read to the listener
 * as a fresh array. send queues writes on one writer thread, so they go out in call order. close
 * sets the closed flag first, so errors caused by closing are not reported.
 */
package com.calravo.core.socket;

import android.os.AsyncTask;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.Arrays;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * A TCP connection run as an AsyncTask: it connects, then hands every chunk of bytes it reads to
 * the listener until the connection ends or close is called. send writes on a writer thread of
 * its own. Listener calls come on those threads.
 */
public class SocketTask extends AsyncTask<Void, Void, Void> {

    private static final int CONNECT_TIMEOUT_MILLIS = 15000;

    private final String host;
    private final int port;
    private final SocketListener listener;
    private final ExecutorService writer = Executors.newSingleThreadExecutor();
    /**
     * Set before connecting, so close can abort a connect still in progress; volatile because send
     * and close read it on other threads.
     */
    private volatile Socket socket;
    private volatile boolean closed;

    public SocketTask(String host, int port, SocketListener listener) {
        this.host = host;
        this.port = port;
        this.listener = listener;
    }

    @Override
    protected Void doInBackground(Void... params) {
        listener.onSocketConnecting();
        try {
            Socket s = new Socket();
            socket = s;
            s.connect(new InetSocketAddress(host, port), CONNECT_TIMEOUT_MILLIS);
            listener.onSocketConnected();
            InputStream in = s.getInputStream();
            // One buffer is reused across reads; copyOf hands the listener only the n bytes just
            // read, e.g. a 100-byte read gives a 100-byte array.
            byte[] buffer = new byte[8192];
            int n;
            while (!closed && (n = in.read(buffer)) != -1) {
                listener.onBytesReceived(Arrays.copyOf(buffer, n));
            }
            // End of stream without close means the peer hung up, which is reported as an error.
            if (!closed) {
                listener.onSocketError(new IOException("connection closed by server"));
            }
        } catch (IOException e) {
            if (!closed) {
                listener.onSocketError(e);
            }
        }
        return null;
    }

    public void send(final byte[] bytes) {
        writer.execute(new Runnable() {
            @Override
            public void run() {
                Socket s = socket;
                try {
                    // A send before connect finishes, or after it failed, reports "not connected"
                    // through onSocketError.
                    if (s == null || !s.isConnected()) {
                        throw new IOException("not connected");
                    }
                    OutputStream out = s.getOutputStream();
                    out.write(bytes);
                    out.flush();
                    listener.onBytesSent(bytes);
                } catch (IOException e) {
                    if (!closed) {
                        listener.onSocketError(e);
                    }
                }
            }
        });
    }

    public void close() {
        // The flag is set before the socket closes, so the read loop and the writer see it and
        // stay silent about the exceptions the close causes.
        closed = true;
        writer.shutdown();
        Socket s = socket;
        if (s != null) {
            try {
                s.close();
            } catch (IOException ignored) {
            }
        }
    }

    public interface SocketListener {
        void onBytesReceived(byte[] reply);

        void onTextReceived(String reply);

        void onBytesSent(byte[] reply);

        void onTextSent(String reply);

        void onSocketConnecting();

        void onSocketConnected();

        void onSocketError(Exception e);
    }
}
