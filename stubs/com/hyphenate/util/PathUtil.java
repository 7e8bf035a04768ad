// Stand-in for the Hyphenate chat SDK (com.hyphenate.util): in-process, in memory, no network.
package com.hyphenate.util;

import java.io.File;

/** Where chat files are kept: under the process temp dir (the app cache dir on Android). */
public class PathUtil {
    private static PathUtil instance;
    private final File imagePath;

    private PathUtil() {
        imagePath = new File(new File(System.getProperty("java.io.tmpdir"), "hyphenate"), "image");
    }

    public static synchronized PathUtil getInstance() {
        if (instance == null) {
            instance = new PathUtil();
        }
        return instance;
    }

    public File getImagePath() {
        if (!imagePath.exists()) {
            imagePath.mkdirs();
        }
        return imagePath;
    }
}
