/*
 * Every folder getter goes through dir(), which resolves the folder under a base folder, creates
 * it if missing and returns its path, so callers use the result without checking. The base is
 * chosen again on each call from the context in RuntimeData, so it follows external storage as it
 * comes and goes. The delete helpers walk folders depth first.
 */
package com.app.util;

import android.content.Context;
import android.os.Environment;
import android.os.StatFs;

import com.app.model.RuntimeData;

import java.io.File;

/**
 * The app's folders and small file operations. The folders live under the app's external files
 * folder when there is one, else under its internal one, and are created on first use.
 */
public class FileUtil {

    private static Context context() {
        return RuntimeData.getInstance().getContext();
    }

    /**
     * A null name makes the parent itself the folder to create and return.
     */
    private static String dir(File parent, String name) {
        File file = name == null ? parent : new File(parent, name);
        if (!file.exists()) {
            file.mkdirs();
        }
        return file.getPath();
    }

    private static File baseDir() {
        Context context = context();
        File external = context.getExternalFilesDir(null);
        // getExternalFilesDir gives null when shared storage is not available, and the internal
        // files folder is used instead.
        return external != null ? external : context.getFilesDir();
    }

    /** The app's own folder. */
    public static String getAppDir() {
        return dir(baseDir(), null);
    }

    /** The app's own folder, under the name WeexUtil uses. */
    public static String f() {
        return getAppDir();
    }

    public static String getCachePath() {
        Context context = context();
        File external = context.getExternalCacheDir();
        // Same fallback for the cache: the external cache folder, else the internal one.
        return dir(external != null ? external : context.getCacheDir(), null);
    }

    public static String getHttpCacheDir() {
        // getCachePath creates the cache folder first, then dir adds http under it.
        return dir(new File(getCachePath()), "http");
    }

    public static String getDownloadDir() {
        return dir(baseDir(), "download");
    }

    public static String getResourceDir() {
        return dir(baseDir(), "resource");
    }

    /** Where recordings and other files the user makes are kept. */
    public static String getSavePath() {
        return dir(baseDir(), "save");
    }

    /**
     * The root of shared storage, ending with a separator, when it is mounted and has at least
     * minFreeBytes free; else the app's own folder.
     */
    public static String getStoragePath(long minFreeBytes) {
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            File root = Environment.getExternalStorageDirectory();
            if (root != null && root.exists()) {
                StatFs stat = new StatFs(root.getPath());
                // For example, getStoragePath(0) accepts any mounted root, while getStoragePath(50
                // * 1024 * 1024) needs 50 MiB free or falls back to the app folder.
                if (stat.getAvailableBytes() >= minFreeBytes) {
                    return root.getPath() + File.separator;
                }
            }
        }
        return getAppDir() + File.separator;
    }

    public static void createDirectory(String path) {
        File file = new File(path);
        if (!file.exists()) {
            file.mkdirs();
        }
    }

    public static boolean fileExists(String path) {
        return path != null && new File(path).exists();
    }

    /**
     * With directory true: path is a folder that holds something. Else: path is a file.
     */
    public static boolean exists(String path, boolean directory) {
        if (path == null) {
            return false;
        }
        File file = new File(path);
        if (directory) {
            // list() gives null for something that is not a folder, which counts as false, and an
            // empty folder gives false as well.
            String[] names = file.list();
            return file.isDirectory() && names != null && names.length > 0;
        }
        return file.isFile();
    }

    /** Deletes a file, or a folder with all it holds. */
    public static void deleteFile(String path) {
        if (path != null) {
            delete(new File(path));
        }
    }

    /** Empties a folder and keeps it. */
    public static void clearDir(String path) {
        if (path == null) {
            return;
        }
        // Only the children are deleted, so the folder itself remains.
        File[] children = new File(path).listFiles();
        if (children != null) {
            for (File child : children) {
                delete(child);
            }
        }
    }

    private static void delete(File file) {
        // listFiles returns null for a plain file, which ends the recursion. Children go first
        // because File.delete removes only empty folders.
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                delete(child);
            }
        }
        file.delete();
    }
}
