/*
 * Each loadGif call starts a worker thread that looks the url up in a byte cache under the cache
 * folder, downloads it through HTTPCaller only on a miss and stores what arrives. The result is
 * handed to the main thread, where the bytes are decoded into a GifDrawable and exactly one
 * listener callback fires.
 */
package com.app.utils;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.app.model.net.HTTPCaller;
import com.app.util.FileUtil;

import java.io.File;

import pl.droidsonroids.gif.GifDrawable;
import pl.droidsonroids.gif.GifImageView;

/**
 * Loads animated emojis: the GIF is fetched once, kept in the cache folder and decoded on the
 * main thread for the listener. The view is left to the caller.
 */
public class GifHelper {

    /**
     * Bound to the main looper, so posted work runs on the UI thread whatever thread loadGif was
     * called from.
     */
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    /**
     * Told how a load ended. The helper calls onGifLoaded and onGifLoadFailed; a caller
     * overrides these or the shorter names they reach.
     */
    public interface GifLoadListener {
        /**
         * The two levels of defaults let a listener override either the long or the short names;
         * overriding neither makes the callbacks do nothing.
         */
        default void onGifLoaded(GifDrawable drawable) {
            onLoaded(drawable);
        }

        default void onGifLoadFailed() {
            onFailed();
        }

        default void onLoaded(GifDrawable drawable) {
        }

        default void onFailed() {
        }
    }

    public static void loadGif(final String url, GifImageView view, final GifLoadListener listener) {
        if (TextUtils.isEmpty(url)) {
            // An empty url fails at once on the calling thread before any thread starts; the
            // listener is called without a null check, so it must not be null.
            listener.onGifLoadFailed();
            return;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                ACacheUtils cache = new ACacheUtils(FileUtil.getCachePath() + File.separator + "gif");
                byte[] bytes = cache.getBytes(url);
                if (bytes == null) {
                    // A failed download leaves the cache untouched, so the next call tries the
                    // network again.
                    bytes = HTTPCaller.Instance().getSync(url, null);
                    if (bytes != null) {
                        cache.putBytes(url, bytes);
                    }
                }
                final byte[] data = bytes;
                MAIN.post(new Runnable() {
                    @Override
                    public void run() {
                        GifDrawable drawable = null;
                        if (data != null) {
                            try {
                                // Bytes that cannot be decoded count as a failure, the same as a
                                // failed download.
                                drawable = new GifDrawable(data);
                            } catch (Exception e) {
                                drawable = null;
                            }
                        }
                        if (drawable != null) {
                            listener.onGifLoaded(drawable);
                        } else {
                            listener.onGifLoadFailed();
                        }
                    }
                });
            }
        }, "gif-load").start();
    }
}
