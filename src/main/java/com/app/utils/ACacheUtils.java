/*
 * Keeps byte arrays as files in one folder, one file per key, named by the MD5 hex of the key so
 * any string, URLs included, gives a flat 32-character file name. A missing or unreadable entry
 * reads as null, and entries are only ever removed here after a failed write.
 */
package com.app.utils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * A small file cache of downloaded bytes, one file per key in a folder.
 */
public class ACacheUtils {

    private final File dir;

    public ACacheUtils(String dirPath) {
        this.dir = new File(dirPath);
        if (!dir.exists()) {
            dir.mkdirs();
        }
    }

    /**
     * The same key always maps to the same file, so putBytes overwrites an earlier entry.
     */
    private File file(String key) {
        return new File(dir, BaseUtils.md5(key));
    }

    /** The bytes kept under the key, or null. */
    public byte[] getBytes(String key) {
        File file = file(key);
        if (!file.isFile()) {
            return null;
        }
        try {
            InputStream in = new FileInputStream(file);
            try {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                byte[] buffer = new byte[8192];
                int n;
                while ((n = in.read(buffer)) != -1) {
                    out.write(buffer, 0, n);
                }
                return out.toByteArray();
            } finally {
                in.close();
            }
        } catch (Exception e) {
            // A read error also gives null, so callers cannot tell a missing entry from an
            // unreadable one.
            return null;
        }
    }

    public void putBytes(String key, byte[] bytes) {
        try {
            OutputStream out = new FileOutputStream(file(key));
            try {
                out.write(bytes);
            } finally {
                out.close();
            }
        } catch (Exception e) {
            // Removing the partial file makes a later getBytes return null instead of truncated
            // bytes.
            file(key).delete();
        }
    }
}
