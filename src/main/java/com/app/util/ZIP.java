/*
 * Fetches a zip archive over HTTP into a timestamp-named file in the cache folder, reads it
 * through once to prove it is intact, optionally empties the target folder, then unpacks it there.
 * Each call runs these steps on its own new thread, and the temporary archive is deleted whether
 * the run succeeds or fails. Nothing in the target folder is touched until the download has been
 * fully checked. unzip is public on its own and also serves archives already on disk.
 */
package com.app.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipInputStream;

/**
 * Downloads a zip file and unpacks it into a folder.
 */
public class ZIP {

    /**
     * Exactly one of the two callbacks fires per downloadAndUnzip call, on the background download
     * thread, so a listener that updates views must move to the main thread itself.
     */
    public interface IUnZipListener {
        /** The files are in place; destDir is the folder they were unpacked into. */
        void onSuccess3(String destDir);

        /**
         * Called after the temporary archive is deleted; if the failure came while clearing or
         * unpacking, the target folder may already be empty or hold only the entries written
         * before the error.
         */
        void onError();
    }

    /**
     * Runs on its own thread and tells the listener there. With replace set the folder's old
     * content is removed before the new files are unpacked.
     */
    public static void downloadAndUnzip(final boolean replace, final String url, final String destDir,
                                        final IUnZipListener listener) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                File zip = new File(FileUtil.getCachePath(), "unzip_" + System.currentTimeMillis() + ".zip");
                try {
                    download(url, zip);
                    // Verifying before the clear means a truncated or corrupt download fails here
                    // with the folder's old content still in place.
                    verify(zip);
                    if (replace) {
                        FileUtil.clearDir(destDir);
                    }
                    unzip(zip, new File(destDir));
                } catch (Exception e) {
                    MLog.e("ZIP", "downloadAndUnzip " + url + ": " + e);
                    zip.delete();
                    if (listener != null) {
                        listener.onError();
                    }
                    return;
                }
                zip.delete();
                if (listener != null) {
                    listener.onSuccess3(destDir);
                }
            }
        }, "zip-download").start();
    }

    private static void download(String url, File target) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try {
            // Connecting may take up to 15 s and each read may wait up to 30 s before an exception
            // ends the download.
            connection.setConnectTimeout(15000);
            connection.setReadTimeout(30000);
            int code = connection.getResponseCode();
            // Any code but 200, for example 206 or 404, counts as a failure and nothing is
            // written.
            if (code != HttpURLConnection.HTTP_OK) {
                throw new IOException("HTTP " + code);
            }
            copy(connection.getInputStream(), new FileOutputStream(target));
        } finally {
            connection.disconnect();
        }
    }

    /** Unpacks a zip file into a folder; entries that would land outside it are refused. */
    public static void unzip(File zip, File destDir) throws IOException {
        if (!destDir.exists()) {
            destDir.mkdirs();
        }
        // The trailing separator stops a sibling from passing the prefix test: with dest /x/dest,
        // entry ../dest2/a resolves to /x/dest2/a, which starts with /x/dest but not with
        // /x/dest/.
        String root = destDir.getCanonicalPath() + File.separator;
        ZipInputStream in = new ZipInputStream(new FileInputStream(zip));
        try {
            ZipEntry entry;
            while ((entry = in.getNextEntry()) != null) {
                File out = new File(destDir, entry.getName());
                if (!out.getCanonicalPath().startsWith(root)) {
                    // Extraction stops at the first such entry; entries unpacked before it stay on
                    // disk.
                    throw new IOException("zip entry outside the folder: " + entry.getName());
                }
                if (entry.isDirectory()) {
                    out.mkdirs();
                } else {
                    // Parent folders are made here because an archive may list a file without
                    // listing its folder first.
                    File parent = out.getParentFile();
                    if (parent != null && !parent.exists()) {
                        parent.mkdirs();
                    }
                    OutputStream os = new FileOutputStream(out);
                    try {
                        byte[] buffer = new byte[8192];
                        int n;
                        // read returns -1 at the end of the current entry, not of the archive, so
                        // this copies one entry; an existing file of the same name is overwritten.
                        while ((n = in.read(buffer)) != -1) {
                            os.write(buffer, 0, n);
                        }
                    } finally {
                        os.close();
                    }
                }
                in.closeEntry();
            }
        } finally {
            in.close();
        }
    }

    /** Reads the whole archive once so a broken download is found before anything is touched. */
    private static void verify(File zip) throws IOException {
        // Opening a ZipFile reads the central directory at the end of the file, so a cut-off
        // download fails here first.
        new ZipFile(zip).close();
        ZipInputStream in = new ZipInputStream(new FileInputStream(zip));
        try {
            byte[] buffer = new byte[8192];
            while (in.getNextEntry() != null) {
                while (in.read(buffer) != -1) {
                    // read to the end of the entry so its checksum is checked
                }
            }
        } finally {
            in.close();
        }
    }

    /**
     * Both streams are closed whether the copy ends or fails, so the caller hands over ownership
     * of them.
     */
    private static void copy(InputStream in, OutputStream out) throws IOException {
        try {
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
        } finally {
            in.close();
            out.close();
        }
    }
}
