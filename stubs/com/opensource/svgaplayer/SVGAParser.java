// Stand-in for the SVGA player (com.opensource.svgaplayer): reads a file or URL on a worker thread and reports on the main thread; no frame decoding.
package com.opensource.svgaplayer;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.zip.DataFormatException;
import java.util.zip.Inflater;

public class SVGAParser {

    public interface ParseCompletion {
        void onComplete(SVGAVideoEntity videoItem);

        void onError();
    }

    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * The context is ignored; this stub keeps no cache.
     */
    public SVGAParser(Context context) {
    }

    public void parse(final InputStream inputStream, final String cacheKey, final ParseCompletion callback,
                      final boolean closeInputStream) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                byte[] data = null;
                try {
                    data = readAll(inputStream);
                } catch (IOException e) {
                    data = null;
                } finally {
                    if (closeInputStream) {
                        try {
                            inputStream.close();
                        } catch (IOException ignored) {
                        }
                    }
                }
                report(cacheKey, data, callback);
            }
        }).start();
    }

    public void parse(final URL url, final ParseCompletion callback) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                byte[] data;
                InputStream in = null;
                try {
                    in = url.openStream();
                    data = readAll(in);
                } catch (IOException e) {
                    data = null;
                } finally {
                    if (in != null) {
                        try {
                            in.close();
                        } catch (IOException ignored) {
                        }
                    }
                }
                report(url.toString(), data, callback);
            }
        }).start();
    }

    private void report(String cacheKey, byte[] data, final ParseCompletion callback) {
        // Nothing is decoded, unlike the real parser. A zip header passes. A zlib stream passes
        // only if it inflates to its end; a truncated one stops when inflate returns 0 and needs
        // input, and onError follows.
        final SVGAVideoEntity entity = isAnimationFile(data) ? new SVGAVideoEntity(cacheKey, data) : null;
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (entity != null) {
                    callback.onComplete(entity);
                } else {
                    callback.onError();
                }
            }
        });
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int n;
        while ((n = in.read(buffer)) != -1) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    /** Accepts a zip archive or a zlib stream that inflates to its end. */
    private static boolean isAnimationFile(byte[] data) {
        if (data == null || data.length < 4) {
            return false;
        }
        if (data[0] == 'P' && data[1] == 'K' && data[2] == 3 && data[3] == 4) {
            return true;
        }
        Inflater inflater = new Inflater();
        try {
            inflater.setInput(data);
            byte[] out = new byte[8192];
            while (!inflater.finished()) {
                if (inflater.inflate(out) == 0 && (inflater.needsInput() || inflater.needsDictionary())) {
                    return false;
                }
            }
            return true;
        } catch (DataFormatException e) {
            return false;
        } finally {
            inflater.end();
        }
    }
}
