/*
 * Downloads a GIF synchronously on an AsyncTask background thread, then decodes the bytes on the
 * main thread and hands the resulting GifDrawable to the listener. The URL comes from the
 * constructor, and execute parameters are ignored.
 */
package com.app.utils;

import android.os.AsyncTask;
import android.text.TextUtils;

import com.app.model.net.HTTPCaller;

import java.io.IOException;

import pl.droidsonroids.gif.GifDrawable;

public class GifLoadThread extends AsyncTask<String, String, byte[]> {
    private String url;


    public interface GifLoadListener {
        public void onGifLoaded(GifDrawable drawable);
    }

    private GifLoadListener listener;
    private ACacheUtils cacheUtils;

    public GifLoadThread(String url, GifLoadListener listener) {
        this.url = url;
        this.listener = listener;
    }

    @Override
    protected byte[] doInBackground(String... params) {
        if (TextUtils.isEmpty(url)) {
            return null;
        }
        return HTTPCaller.Instance().getSync(url, null);
    }

    @Override
    protected void onPostExecute(byte[] bytes) {
        showGif(bytes);
    }

    /**
     * 显示 gif
     */
    protected void showGif(byte[] bytes) {
        // When the download returned null, the listener is never called; decoding errors and
        // out-of-memory failures call it with null instead.
        if (bytes != null) {
            GifDrawable gifFromBytes = null;
            try {
                gifFromBytes = new GifDrawable(bytes);
                listener.onGifLoaded(gifFromBytes);
            } catch (IOException e) {
                e.printStackTrace();
                listener.onGifLoaded(null);
            } catch (OutOfMemoryError e) {
                e.printStackTrace();
                listener.onGifLoaded(null);
            }

        }
    }
}
