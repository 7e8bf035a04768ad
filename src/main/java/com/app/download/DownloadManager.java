/*
 * Runs each DownloadTask on a new thread named "download-" plus the task id. The thread streams
 * the HTTP body into the task's file and calls the listener on that same thread as the download
 * starts, progresses and ends. The tasks map, guarded by its own lock, keeps a task from being
 * started twice while it is known. Cancelling is cooperative: removeTask sets STATE_CANCELED on
 * the shared task, the download loop polls that state between chunks, and the partial file is then
 * deleted. Progress, speed and state are written onto the task itself, so anyone holding it can
 * read them.
 */
package com.app.download;

import com.app.util.MLog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

/**
 * Downloads files over HTTP, each task on its own thread, and reports to the task's listener.
 * A task stays known until removeTask; removing a task that still runs cancels it.
 */
public class DownloadManager {

    private static final String TAG = "DownloadManager";
    /** Least time between two progress reports, in ms. */
    private static final long UPDATE_INTERVAL = 300;

    private static DownloadManager instance = null;

    /**
     * Keyed by task id. A task stays here after success or failure too, so starting the same id
     * again does nothing until removeTask.
     */
    private final Map<Integer, DownloadTask> tasks = new HashMap<>();

    private DownloadManager() {
    }

    public static synchronized DownloadManager getInstance() {
        if (instance == null) {
            instance = new DownloadManager();
        }
        return instance;
    }

    /** Takes the task and starts it, unless it is already known. */
    public void addTask(DownloadTask task, DownloadListener listener) {
        startDownload(task, listener);
    }

    public void startDownload(final DownloadTask task, final DownloadListener listener) {
        // The check and the insert happen under one lock, so two threads adding the same task
        // start only one download.
        synchronized (tasks) {
            if (tasks.containsKey(task.getId())) {
                return;
            }
            tasks.put(task.getId(), task);
        }
        task.setState(DownloadTask.STATE_WAITING);
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                download(task, listener);
            }
        }, "download-" + task.getId());
        // Each call starts a fresh thread; there is no pool or cap on how many run at once.
        thread.start();
    }

    public void removeTask(DownloadTask task) {
        synchronized (tasks) {
            tasks.remove(task.getId());
        }
        // Only a waiting or running task is marked canceled, so a finished task keeps its SUCCESS
        // or FAILED state. A running thread sees the change at its next chunk.
        if (task.getState() == DownloadTask.STATE_WAITING || task.getState() == DownloadTask.STATE_RUNNING) {
            task.setState(DownloadTask.STATE_CANCELED);
        }
    }

    private boolean isCanceled(DownloadTask task) {
        return task.getState() == DownloadTask.STATE_CANCELED;
    }

    private void download(DownloadTask task, DownloadListener listener) {
        File file = new File(task.getFilePath());
        // Storing the resolved path makes getSavePath report the real file from here on.
        task.setSavePath(file.getPath());
        task.setState(DownloadTask.STATE_RUNNING);
        listener.onDownloadStart(task);
        HttpURLConnection connection = null;
        try {
            File parent = file.getParentFile();
            if (parent != null && !parent.exists()) {
                parent.mkdirs();
            }
            connection = (HttpURLConnection) new URL(task.getUrl()).openConnection();
            connection.setConnectTimeout(15000);
            connection.setReadTimeout(30000);
            connection.setInstanceFollowRedirects(true);
            int code = connection.getResponseCode();
            // Any status but 200, after redirects were followed, goes to the catch below as a
            // failure.
            if (code != HttpURLConnection.HTTP_OK) {
                throw new java.io.IOException("HTTP " + code);
            }
            // getContentLength gives -1 when the server sends no length; the total is patched
            // after the loop in that case.
            task.setTotalSize(connection.getContentLength());
            long start = System.currentTimeMillis();
            // Starting at 0 makes the first chunk always report, since now - 0 is far beyond
            // UPDATE_INTERVAL.
            long lastUpdate = 0;
            long done = 0;
            InputStream in = connection.getInputStream();
            OutputStream out = new FileOutputStream(file);
            try {
                byte[] buffer = new byte[8192];
                int n;
                while ((n = in.read(buffer)) != -1) {
                    // Checked before each write, so a cancel takes effect once the current read
                    // returns. A stalled read can delay it until the 30 s read timeout, which the
                    // catch then reports as canceled.
                    if (isCanceled(task)) {
                        break;
                    }
                    out.write(buffer, 0, n);
                    done += n;
                    task.setDownloadedSize(done);
                    long now = System.currentTimeMillis();
                    // At least 1 ms, so a first chunk arriving in the same millisecond does not
                    // divide by zero. E.g. 600000 bytes after 2000 ms gives a speed of 300000
                    // bytes per second.
                    long elapsed = Math.max(1, now - start);
                    task.setSpeed(done * 1000 / elapsed);
                    if (now - lastUpdate >= UPDATE_INTERVAL) {
                        lastUpdate = now;
                        listener.onDownloadUpdated(task);
                    }
                }
            } finally {
                in.close();
                out.close();
            }
            // A canceled download leaves no partial file and ends with onDownloadCanceled only,
            // never with success.
            if (isCanceled(task)) {
                file.delete();
                listener.onDownloadCanceled(task);
                return;
            }
            // With an unknown length, the bytes received become the total, so the final progress
            // reads e.g. 5000/5000.
            if (task.getTotalSize() <= 0) {
                task.setTotalSize(done);
            }
            // A last update after the loop, because the throttle may have skipped the final
            // chunks.
            listener.onDownloadUpdated(task);
            task.setState(DownloadTask.STATE_SUCCESS);
            listener.onDownloadSuccessed(task);
        } catch (Exception e) {
            MLog.e(TAG, "download " + task.getUrl() + " failed: " + e);
            file.delete();
            // An error raised during or after a cancel is reported as canceled rather than failed.
            if (isCanceled(task)) {
                listener.onDownloadCanceled(task);
            } else {
                task.setState(DownloadTask.STATE_FAILED);
                listener.onDownloadFailed(task);
            }
        } finally {
            if (connection != null) {
                // Runs on every path, including the early return for a canceled download.
                connection.disconnect();
            }
        }
    }
}
