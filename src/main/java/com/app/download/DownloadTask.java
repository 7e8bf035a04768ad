/*
 * Holds one download's settings, set by the caller before it starts, and its progress, written by
 * DownloadManager from the download thread. Names and paths are derived on demand. getFilePath
 * falls back on getFileName, which falls back on the URL's last path segment and then on a name
 * built from the id. The progress fields are volatile and their setters package-private, so only
 * the download package writes them while other threads read the latest values.
 */
package com.app.download;

import android.net.Uri;
import android.text.TextUtils;

import com.app.util.FileUtil;

import java.io.File;
import java.io.Serializable;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * One file to download: what to fetch and where to keep it, how to tell the user, and the
 * progress that DownloadManager writes while it runs. Serializable, so it can travel in an
 * Intent to the background service.
 */
public class DownloadTask implements Serializable {

    /**
     * Each state is a distinct power of two; a task holds exactly one of them at a time.
     */
    public static final int STATE_WAITING = 1;
    public static final int STATE_RUNNING = 2;
    public static final int STATE_PAUSED = 4;
    public static final int STATE_CANCELED = 8;
    public static final int STATE_SUCCESS = 16;
    public static final int STATE_FAILED = 32;

    /**
     * Shared counter: getAndIncrement hands out 1000, 1001 and so on, and no two threads get the
     * same id.
     */
    private static final AtomicInteger NEXT_ID = new AtomicInteger(1000);

    private final int id = NEXT_ID.getAndIncrement();
    private String url;
    private String name;
    private String fileName;
    private String savePath;
    private String iconUrl;
    private int iconResId = -1;
    private boolean alertNotification;
    private boolean autoInstall;
    private boolean directDownload;
    private boolean showNotify;
    /**
     * Written by the download thread and read from others, hence volatile like the fields below.
     */
    private volatile long totalSize;
    private volatile long downloadedSize;
    private volatile long speed;
    private volatile int state = STATE_WAITING;

    /** Unique in the process; also used as the id of the task's notification. */
    public int getId() {
        return id;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    /** The name shown to the user; the file name when none was set. */
    public String getName() {
        return TextUtils.isEmpty(name) ? getFileName() : name;
    }

    public void setName(String name) {
        this.name = name;
    }

    /** The name of the file; when none was set, the last part of the URL's path. */
    public String getFileName() {
        if (!TextUtils.isEmpty(fileName)) {
            return fileName;
        }
        String last = url == null ? null : Uri.parse(url).getLastPathSegment();
        return TextUtils.isEmpty(last) ? "download_" + id : last;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    /**
     * The file the download is written to. An empty save path means the app's download folder;
     * a save path that is a folder gets the file name added.
     */
    public String getFilePath() {
        if (TextUtils.isEmpty(savePath)) {
            return FileUtil.getDownloadDir() + File.separator + getFileName();
        }
        File file = new File(savePath);
        // isDirectory asks the file system, so an existing folder works without a trailing
        // separator. A path that does not exist yet counts as a folder only if it ends with one.
        // E.g. "/sdcard/dl/" becomes "/sdcard/dl/app.apk".
        if (file.isDirectory() || savePath.endsWith(File.separator)) {
            return new File(file, getFileName()).getPath();
        }
        return savePath;
    }

    /** As set, or the file being written once the download has started. */
    public String getSavePath() {
        return savePath;
    }

    public void setSavePath(String savePath) {
        this.savePath = savePath;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    /** Icon resource for the notification; -1 when none was set. */
    public int getIconResId() {
        return iconResId;
    }

    /**
     * Same value as getIconResId.
     */
    public int getIconRes() {
        return iconResId;
    }

    public void setIconResId(int iconResId) {
        this.iconResId = iconResId;
    }

    public boolean isAlertNotification() {
        return alertNotification;
    }

    public void setAlertNotification(boolean alertNotification) {
        this.alertNotification = alertNotification;
    }

    public boolean isAutoInstall() {
        return autoInstall;
    }

    /**
     * Same flag as isAutoInstall.
     */
    public boolean isNeedInstall() {
        return autoInstall;
    }

    public void setAutoInstall(boolean autoInstall) {
        this.autoInstall = autoInstall;
    }

    public void setDirectDownload(boolean directDownload) {
        this.directDownload = directDownload;
    }

    public boolean isShowNotification() {
        return showNotify;
    }

    public void setShowNotify(boolean showNotify) {
        this.showNotify = showNotify;
    }

    /** Size of the file in bytes, as the server gave it; -1 when unknown. */
    public long getTotalSize() {
        return totalSize;
    }

    void setTotalSize(long totalSize) {
        this.totalSize = totalSize;
    }

    public long getDownloadedSize() {
        return downloadedSize;
    }

    /**
     * Same count as getDownloadedSize; getDownloadedBytes below returns it too.
     */
    public long getCurrentSize() {
        return downloadedSize;
    }

    public long getDownloadedBytes() {
        return downloadedSize;
    }

    void setDownloadedSize(long downloadedSize) {
        this.downloadedSize = downloadedSize;
    }

    /** Bytes per second since the download started. */
    public long getSpeed() {
        return speed;
    }

    void setSpeed(long speed) {
        this.speed = speed;
    }

    /** One of the STATE_ values. */
    public int getState() {
        return state;
    }

    /**
     * Same value as getState.
     */
    public int getStatus() {
        return state;
    }

    void setState(int state) {
        this.state = state;
    }

    /** "downloaded/total" in bytes, or the downloaded bytes alone while the total is unknown. */
    public String getProgressText() {
        // E.g. 512 of 2048 bytes gives "512/2048"; with a total of -1 or 0 it gives "512".
        return totalSize > 0 ? downloadedSize + "/" + totalSize : String.valueOf(downloadedSize);
    }
}
