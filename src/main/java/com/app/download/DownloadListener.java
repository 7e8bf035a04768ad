/*
 * Declares one callback per download state change (start, progress, success, failure, cancel,
 * pause, resume, retry), each receiving the task concerned.
 */
package com.app.download;

/**
 * Told about each step of a download. DownloadManager calls these on its download thread.
 */
public interface DownloadListener {

    void onDownloadStart(DownloadTask task);

    void onDownloadUpdated(DownloadTask task);

    void onDownloadSuccessed(DownloadTask task);

    void onDownloadFailed(DownloadTask task);

    void onDownloadCanceled(DownloadTask task);

    void onDownloadPaused(DownloadTask task);

    void onDownloadResumed(DownloadTask task);

    void onDownloadRetry(DownloadTask task);
}
