/*
 * Runs SocketTask against real loopback sockets. One test uses a one-shot echo server and the
 * other uses a port left with no listener. SocketTask reports through SocketListener callbacks on
 * its own thread. Events turns the callbacks the tests need into blocking queues, so the test
 * thread can wait for them with poll and a 10-second limit. The connected event is awaited before
 * sending, so send runs only once the connection is up.
 */
package com.calravo.core.socket;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

/**
 * The live chat's connection: it connects, sends frames and hands on what the server sends; a
 * refused connection is reported as a socket error.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SocketTaskTest {

    /**
     * Each queue holds at most 16 entries, and add throws if one fills up. The text, sent and
     * connecting callbacks are ignored.
     */
    private static class Events implements SocketTask.SocketListener {
        final BlockingQueue<Object> received = new ArrayBlockingQueue<Object>(16);
        final BlockingQueue<Exception> errors = new ArrayBlockingQueue<Exception>(16);
        final BlockingQueue<Boolean> connected = new ArrayBlockingQueue<Boolean>(16);

        @Override public void onBytesReceived(byte[] reply) { received.add(reply); }
        @Override public void onTextReceived(String reply) { }
        @Override public void onBytesSent(byte[] reply) { }
        @Override public void onTextSent(String reply) { }
        @Override public void onSocketConnecting() { }
        @Override public void onSocketConnected() { connected.add(true); }
        @Override public void onSocketError(Exception e) { errors.add(e); }
    }

    @Test
    public void sentFrameComesBackFromAnEchoServer() throws Exception {
        // Port 0 picks a free port, and the backlog of one is enough for the task's single
        // connection.
        final ServerSocket server = new ServerSocket(0, 1, InetAddress.getLoopbackAddress());
        Executors.newSingleThreadExecutor().execute(new Runnable() {
            @Override
            public void run() {
                // One read of up to 64 bytes is written straight back. The sleep keeps the
                // connection open briefly so the echo is delivered before the socket closes. Any
                // failure on this thread is swallowed, and the test then fails by timing out on
                // its poll.
                try (Socket client = server.accept()) {
                    InputStream in = client.getInputStream();
                    OutputStream out = client.getOutputStream();
                    byte[] buffer = new byte[64];
                    int n = in.read(buffer);
                    out.write(buffer, 0, n);
                    out.flush();
                    Thread.sleep(500);
                } catch (Exception ignored) {
                }
            }
        });
        Events events = new Events();
        SocketTask task = new SocketTask("127.0.0.1", server.getLocalPort(), events);
        task.executeOnExecutor(Executors.newSingleThreadExecutor());
        // poll returns null on timeout, so this fails if no connection is reported within 10
        // seconds.
        assertNotNull(events.connected.poll(10, TimeUnit.SECONDS));

        byte[] frame = {0, 11, 0, 0};
        task.send(frame);
        // The frame received back must match the sent bytes value for value.
        assertArrayEquals(frame, (byte[]) events.received.poll(10, TimeUnit.SECONDS));
        task.close();
        server.close();
    }

    @Test
    public void refusedConnectionIsASocketError() throws Exception {
        // The server socket is opened only to reserve a free port, then closed, so a connection to
        // that port is refused. The task must report this through onSocketError as a
        // ConnectException.
        ServerSocket closed = new ServerSocket(0, 1, InetAddress.getLoopbackAddress());
        int port = closed.getLocalPort();
        closed.close();
        Events events = new Events();
        new SocketTask("127.0.0.1", port, events).executeOnExecutor(Executors.newSingleThreadExecutor());

        assertTrue(events.errors.poll(10, TimeUnit.SECONDS) instanceof java.net.ConnectException);
    }
}
