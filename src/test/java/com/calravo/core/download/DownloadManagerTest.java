/*
 * Both tests go through download(), which enqueues a request and checks that this started
 * DownloadService. It then runs that service by hand under Robolectric and polls the status until
 * the download succeeds, fails, or 20 seconds pass. The tests then check the stored file, the
 * description column, the status column and the completion broadcast, which completionSent finds
 * by action and download id.
 */
package com.calravo.core.download;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;

import com.calravo.core.download.provider.DownloadService;
import com.calravo.stubs.server.StubServerRule;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.util.List;

/**
 * A download enqueued with the app's DownloadManager is fetched by DownloadService from the
 * stand-in server into its file, and announced with ACTION_DOWNLOAD_COMPLETE.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class DownloadManagerTest {

    @Rule
    public final StubServerRule server = new StubServerRule();

    private long download(String url, File destination) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        DownloadManager manager = new DownloadManager(app);
        DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url));
        request.setDestinationUri(Uri.fromFile(destination));
        // The description is arbitrary text; downloadFinishesIntoItsFile reads the same string
        // back from the "description" column.
        request.setDescription("{\"id\":7}");
        long id = manager.enqueue(request);
        assertTrue(id >= 0);

        // Robolectric records started services rather than running them, so the test takes the
        // recorded intent and starts DownloadService itself, with flags 0 and start id 1.
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(DownloadService.class.getName(), started.getComponent().getClassName());
        Robolectric.buildService(DownloadService.class, started).create().startCommand(0, 1);
        // Polls every 20 ms for at most 20 s. A timeout is not reported here; the caller's status
        // assertion fails instead.
        long end = System.currentTimeMillis() + 20000;
        while (manager.getStatus(id) != android.app.DownloadManager.STATUS_SUCCESSFUL
                && manager.getStatus(id) != android.app.DownloadManager.STATUS_FAILED
                && System.currentTimeMillis() < end) {
            Thread.sleep(20);
        }
        return id;
    }

    private static boolean completionSent(long id) {
        // Scans every broadcast the application has sent; the -1 default means an intent without
        // the extra never matches, since enqueue returned an id of at least 0.
        List<Intent> sent = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
        for (Intent intent : sent) {
            if (android.app.DownloadManager.ACTION_DOWNLOAD_COMPLETE.equals(intent.getAction())
                    && intent.getLongExtra(android.app.DownloadManager.EXTRA_DOWNLOAD_ID, -1) == id) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void downloadFinishesIntoItsFile() throws Exception {
        File destination = new File(RuntimeEnvironment.getApplication().getCacheDir(), "splash/7.png");
        String url = "http://cdn.shop.example/ads/7.png";
        long id = download(url, destination);

        DownloadManager manager = new DownloadManager(RuntimeEnvironment.getApplication());
        assertEquals(android.app.DownloadManager.STATUS_SUCCESSFUL, manager.getStatus(id));
        byte[] expected;
        // The expected bytes come from opening the same URL directly, so the file is compared with
        // whatever the server rule answers for it.
        try (InputStream in = new URL(url).openStream()) {
            expected = readAll(in);
        }
        assertArrayEquals(expected, Files.readAllBytes(destination.toPath()));
        assertEquals("{\"id\":7}", manager.getColumnString(id, "description"));
        assertTrue(completionSent(id));
        // The file can also be opened through the manager by its id, and it is not empty.
        assertTrue(manager.openDownloadedFile(id).getStatSize() > 0);
    }

    @Test
    public void serverErrorFailsTheDownload() throws Exception {
        File destination = new File(RuntimeEnvironment.getApplication().getCacheDir(), "missing.apk");
        // A missing file on the server must end as STATUS_FAILED, with the HTTP code "404" in the
        // status column and the completion broadcast still sent.
        long id = download("http://api.shop.example/no-such-file.apk", destination);

        DownloadManager manager = new DownloadManager(RuntimeEnvironment.getApplication());
        assertEquals(android.app.DownloadManager.STATUS_FAILED, manager.getStatus(id));
        assertEquals("404", manager.queryColumn(id, "status"));
        assertTrue(completionSent(id));
    }

    private static byte[] readAll(InputStream in) throws Exception {
        java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        // Copies in 8 KB chunks until read returns a count of 0 or less.
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }
}
