package com.app.util;

import android.content.Context;
import android.text.TextUtils;

import com.app.model.RuntimeData;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

public class WeexUtil {
    public static final String JS_THEMES_DIR = "jsThemes";

    /**
     * 读取文件
     *
     * @param filePath
     * @return
     */
    public static String readFile(String filePath) {
        // A null path gives null and a read failure gives an empty string, so callers can tell the
        // two apart.
        if (filePath == null) {
            return null;
        }

        try {
            FileInputStream file = new FileInputStream(filePath);
            // available() only sizes the buffer; the +10 keeps the capacity positive for empty
            // files.
            StringBuilder sb = new StringBuilder(file.available()+10);

            BufferedReader reader = new BufferedReader(new InputStreamReader(file));
            char[] buf = new char[4096];
            int len;
            // read returns -1 at end of stream, so the loop stops on any value that is not
            // positive.
            while ((len = reader.read(buf)) > 0) {
                sb.append(buf, 0, len);
            }

            reader.close();
            try {
                file.close();
            } catch (IOException ignore) {

            }

            return sb.toString();
        } catch (IOException e) {
            e.printStackTrace();
        }

        return "";
    }

    /**
     * 读取asset文件
     *
     * @param filePath
     * @param mContext
     * @return
     */
    public static String readAsset(String filePath, Context mContext) {
        // A null context or empty path gives null, while an IOException gives an empty string.
        if (mContext == null || TextUtils.isEmpty(filePath)) {
            return null;
        }
        BufferedReader reader = null;
        InputStream is = null;
        try {
            is = mContext.getAssets().open(filePath);
            StringBuilder sb = new StringBuilder(is.available() + 10);
            reader = new BufferedReader(new InputStreamReader(is));
            char[] buf = new char[4096];
            int len;
            while ((len = reader.read(buf)) > 0) {
                sb.append(buf, 0, len);
            }
            return sb.toString();
        } catch (IOException e) {
            e.printStackTrace();
            MLog.d("WXFileUtils", e.toString());
        } finally {
            // Closing the reader also closes the stream; the second close is harmless.
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e) {
                    MLog.d("WXFileUtils loadAsset: ", e.toString());
                }
            }
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                    MLog.d("WXFileUtils loadAsset: ", e.toString());
                }
            }
        }
        return "";
    }


    /**
     * 获取拼接好的相对路径
     *
     * @param url
     * @return
     */

    public static String getRelativePath(String url) {
        String fileDir = "";
        if (url != null && !url.isEmpty()) {
            int start = url.indexOf("://");
            if (start < 0) {
                // Without "://" the search starts at index 3; if no slash follows, firstDivider is
                // -1 and the substring starts at 0.
                start = 0;
            }
            start += 3;
            int firstDivider = url.indexOf("/", start);
            int questionPoint = url.indexOf("?");
            int end = questionPoint < 0 ? url.length() : questionPoint;
            fileDir = url.substring(firstDivider + 1, end);
        }

        if (fileDir.contains("output/")) {
            // replace swaps every occurrence of "output", e.g. "output/x.png" becomes
            // "hybrid/yiyuan/x.png".
            fileDir = fileDir.replace("output", "hybrid/yiyuan");
        }
        return fileDir;
    }

    /**
     * 获取指定文件地址
     *
     * @param url     图片地址
     * @param rootDir 本地根地址
     * @return
     */
    public static String getCachedFile(String url, String rootDir) {
        String fileDir = getRelativePath(url);
        File file = new File(rootDir, fileDir);
        if (file.exists()) {
            return file.getAbsolutePath();
        } else {
            return null;
        }
    }

    public static String getThemesDir() {
        File file = new File(FileUtil.f() + File.separator + JS_THEMES_DIR);
        // mkdirs also creates missing parents; its result is ignored, and the path is rebuilt for
        // the return value.
        if (!file.exists()) {
            file.mkdirs();
        }
        return FileUtil.f() + File.separator + JS_THEMES_DIR;
    }

    /**
     * 路径替换
     *
     * @param url
     * @return
     */
    public static String resolveUrl(String url) {
        MLog.a("devtag", "url_original:"+url);
        // url must be non-null, since startsWith is called on it directly.
        if (url.startsWith("image://")) {
            url = resolveImageUrl(url);
        } else if (url.startsWith("js://")) {
            String resolved;
            if (url.indexOf("/", 5) > 0) {
                resolved = url.replace("js://", RuntimeData.getInstance().getCurrentServerUrl() +"/");
            } else {
                resolved = url.replace("js://", RuntimeData.getInstance().getAppConfig().jsServerAddress +"/");
            }
            MLog.e("XX","js文件路径: "+url +" 替换成: "+resolved);
            url = resolved;
        } else {
            if (MLog.a && url.equals("/images/avatar.png")) {
                url = "http://p4.music.126.net/vKFrrLnkvKVRwaAsN8Im-g==/3285340750699489.jpg";
            }
        }
        return url;
    }

    private static String resolveImageUrl(String url) {
        // The cache lookup uses the path after the image address's host, so any path in
        // imagesAddress becomes part of the local relative path.
        url = url.replace("image://", RuntimeData.getInstance().getAppConfig().imagesAddress + "/");
        String imagePath = getCachedFile(url, getThemesDir());
        if (!TextUtils.isEmpty(imagePath)) {
            url = "file://" + imagePath;
        }
        MLog.d("imagepath", imagePath + "");
        return url;
    }


    /**
     * The name the function router asks hasDomain by.
     */
    public static boolean hasHost(String url) {
        // Alias that forwards unchanged to hasDomain.
        return hasDomain(url);
    }

    public static boolean hasDomain(String url) {
        url = url.replace("//", "");
        int firstPointer = url.indexOf(".");
        int firstDivider = url.indexOf("/");
        if (firstPointer < 1) {
            return false;
        }
        if (firstDivider > 0) {
            return firstPointer < firstDivider;
        }
        return true;
    }
}
