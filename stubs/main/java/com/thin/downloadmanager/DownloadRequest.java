/* Stand-in for ThinDownloadManager (not served here): a small working downloader. */
package com.thin.downloadmanager;

import android.net.Uri;

import java.util.concurrent.Future;

public class DownloadRequest {
    final Uri uri;
    Uri destination;
    DownloadStatusListener listener;
    volatile boolean cancelled;
    Future<?> future;

    /**
     * Unlike the library's, accepts any URI, not just HTTP or HTTPS.
     */
    public DownloadRequest(Uri uri) {
        this.uri = uri;
    }

    public DownloadRequest setDownloadListener(DownloadStatusListener listener) {
        this.listener = listener;
        return this;
    }

    public DownloadRequest setDestinationURI(Uri destination) {
        this.destination = destination;
        return this;
    }
}
