/* Stand-in for ThinDownloadManager (not served here): a small working downloader. */
package com.thin.downloadmanager;

import android.os.Handler;
import android.os.Looper;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Fetches each request's URL over HTTP into its destination file on a background thread and
 * reports progress, completion or failure on the main thread. cancelAll() drops pending requests.
 */
public class ThinDownloadManager {
    /**
     * Every failure, from a non-200 status to a file or network error, is reported with this one
     * code, where the library reports distinct codes by cause.
     */
    public static final int ERROR_DOWNLOAD_FAILED = 1;

    private final ExecutorService pool;
    private final Handler main = new Handler(Looper.getMainLooper());
    private final List<DownloadRequest> pending = new CopyOnWriteArrayList<>();
    private final AtomicInteger ids = new AtomicInteger();

    public ThinDownloadManager(int threadPoolSize) {
        pool = Executors.newFixedThreadPool(threadPoolSize, r -> {
            Thread t = new Thread(r, "download");
            t.setDaemon(true);
            return t;
        });
    }

    public int add(DownloadRequest request) {
        int id = ids.incrementAndGet();
        pending.add(request);
        request.future = pool.submit(() -> download(id, request));
        return id;
    }

    public void cancelAll() {
        for (DownloadRequest request : pending) {
            request.cancelled = true;
            request.future.cancel(true);
        }
        pending.clear();
    }

    private void download(int id, DownloadRequest request) {
        try {
            HttpURLConnection conn = (HttpURLConnection) new URL(request.uri.toString()).openConnection();
            if (conn.getResponseCode() != HttpURLConnection.HTTP_OK)
                throw new IOException("HTTP " + conn.getResponseCode());
            long total = conn.getContentLengthLong();
            try (InputStream in = conn.getInputStream(); OutputStream out = new FileOutputStream(request.destination.getPath())) {
                byte[] buffer = new byte[8192];
                long done = 0;
                int lastPercent = -1;
                for (int n; (n = in.read(buffer)) > 0; ) {
                    if (request.cancelled)
                        return;
                    out.write(buffer, 0, n);
                    done += n;
                    int percent = total > 0 ? (int) (done * 100 / total) : 0;
                    if (percent != lastPercent) {
                        lastPercent = percent;
                        deliver(request, () -> request.listener.onProgress(id, total, percent));
                    }
                }
            }
            deliver(request, () -> request.listener.onDownloadComplete(id));
        } catch (Exception e) {
            deliver(request, () -> request.listener.onDownloadFailed(id, ERROR_DOWNLOAD_FAILED, String.valueOf(e.getMessage())));
        } finally {
            pending.remove(request);
        }
    }

    private void deliver(DownloadRequest request, Runnable callback) {
        main.post(() -> {
            if (!request.cancelled)
                callback.run();
        });
    }
}
