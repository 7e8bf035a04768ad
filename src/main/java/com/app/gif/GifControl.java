/*
 * Loads an image into a GifImageView, decoding .gif paths into a GifDrawable on a GifLoadThread
 * and sending other paths to ImagePresenter, and also offers a callback-based GIF load.
 */
package com.app.gif;

import com.app.controller.RequestDataCallback;
import com.app.presenter.ImagePresenter;
import com.app.utils.GifLoadThread;

import pl.droidsonroids.gif.GifDrawable;
import pl.droidsonroids.gif.GifImageView;

public class GifControl {

    private static GifControl instance;

    public static void displayGif(String path, final GifImageView imageView) {
        // The suffix check is case-sensitive, so a path ending in .GIF goes through
        // ImagePresenter; a null path throws NullPointerException.
        if (path.endsWith(".gif")) {
            GifLoadThread gifLoadThread = new GifLoadThread(path, new GifLoadThread.GifLoadListener() {
                @Override
                public void onGifLoaded(GifDrawable drawable) {
                    imageView.setImageDrawable(drawable);
                }
            });
            gifLoadThread.execute();
        } else {
            ImagePresenter imagePresenter = new ImagePresenter(0);
            imagePresenter.loadImage(path, imageView);
        }
    }

    public static void loadGifData(String path, final RequestDataCallback<GifDrawable> callback) {
        GifLoadThread gifLoadThread = new GifLoadThread(path, new GifLoadThread.GifLoadListener() {
            @Override
            public void onGifLoaded(GifDrawable drawable) {
                // There is no suffix check here: every path goes to GifLoadThread and the
                // resulting drawable is forwarded to the callback.
                callback.dataCallback(drawable);
            }
        });
        gifLoadThread.execute("");
    }

}
