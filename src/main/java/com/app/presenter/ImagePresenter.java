/*
 * Every public load call ends in one of two private builders. load() makes a plain request that
 * Glide puts straight into the view, and loadRoundCorner() makes a bitmap request with a corner
 * transformation. Both builders start from glide(view), which picks the request manager for the
 * view's context. Both also use the placeholder as the error image, but only when its id is above
 * zero. When a callback is given, a CallbackTarget takes the place of the view target, so the
 * bitmap is set on the view and then reported. loadBitmap alone works without a view and blocks
 * until it has a full-size bitmap.
 */
package com.app.presenter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.widget.ImageView;

import com.app.controller.RequestDataCallback;
import com.app.model.RuntimeData;
import com.app.picasso.RoundCornerTransformation;
import com.bumptech.glide.DrawableTypeRequest;
import com.bumptech.glide.BitmapRequestBuilder;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.BitmapImageViewTarget;
import com.bumptech.glide.request.target.Target;

/**
 * Loads images by URL into ImageViews through Glide. The resource given to the constructor is
 * shown while loading and on failure when a call names none; 0 or -1 means none.
 */
public class ImagePresenter {

    /**
     * Read by every overload that takes no placeholder id, so all those calls share one fallback
     * for the presenter's life.
     */
    private final int defaultResId;

    public ImagePresenter(int defaultResId) {
        this.defaultResId = defaultResId;
    }

    /**
     * The loadImage and displayImage overloads without a placeholder id all make the same call:
     * cached, with defaultResId as both the placeholder and the error image.
     */
    public void loadImage(String url, ImageView view) {
        load(url, view, defaultResId, true);
    }

    public void loadImage(String url, ImageView view, int placeholderResId) {
        load(url, view, placeholderResId, true);
    }

    /**
     * Delegates to loadRoundCorner, where a null callback makes the rounded bitmap go straight
     * into the view.
     */
    public void loadImage(String url, ImageView view, int radius,
                          RoundCornerTransformation.CornerType cornerType, int placeholderResId,
                          RequestDataCallback<Bitmap> callback) {
        loadRoundCorner(url, view, radius, cornerType, placeholderResId, callback);
    }

    public void loadImageWithPlaceholder(String url, ImageView view, int placeholderResId) {
        load(url, view, placeholderResId, true);
    }

    /**
     * Turns caching off, so a changed image at the same URL is fetched again rather than served
     * from Glide's memory or disk cache.
     */
    public void loadImageWithoutCache(String url, ImageView view) {
        load(url, view, defaultResId, false);
    }

    public void loadImageWithoutCachePlaceholder(String url, ImageView view, int placeholderResId) {
        load(url, view, placeholderResId, false);
    }

    public void displayImage(String url, ImageView view) {
        load(url, view, defaultResId, true);
    }

    public void displayImage(String url, ImageView view, int placeholderResId) {
        load(url, view, placeholderResId, true);
    }

    /**
     * Shows the image with the default resource; the callback, if any, gets the bitmap once it
     * is shown.
     */
    public void displayImage(String url, ImageView view, final RequestDataCallback<Bitmap> callback) {
        // Without a callback the plain path is used, so the image is not forced into a bitmap.
        if (callback == null) {
            load(url, view, defaultResId, true);
            return;
        }
        // asBitmap is required here because CallbackTarget is a bitmap target and the callback
        // receives a Bitmap.
        BitmapRequestBuilder<String, Bitmap> request = glide(view).load(url).asBitmap();
        // Same rule as load(): an id of 0 or below sets neither a placeholder nor an error image.
        if (defaultResId > 0) {
            request.placeholder(defaultResId).error(defaultResId);
        }
        request.into(new CallbackTarget(view, callback));
    }

    public void displayImage(String url, ImageView view, int radius,
                             RoundCornerTransformation.CornerType cornerType, int placeholderResId,
                             RequestDataCallback<Bitmap> callback) {
        loadRoundCorner(url, view, radius, cornerType, placeholderResId, callback);
    }

    public void displayImageWithPlaceholder(String url, ImageView view, int placeholderResId) {
        load(url, view, placeholderResId, true);
    }

    public void displayImageWithoutCache(String url, ImageView view) {
        load(url, view, defaultResId, false);
    }

    /**
     * Rounds the given corners by radius pixels; the callback, if any, gets the shown bitmap, and
     * so its size.
     */
    public void loadRoundCornerImageWithCallbackSize(String url, ImageView view, int radius,
                                                     RoundCornerTransformation.CornerType cornerType,
                                                     int placeholderResId,
                                                     RequestDataCallback<Bitmap> callback) {
        loadRoundCorner(url, view, radius, cornerType, placeholderResId, callback);
    }

    /**
     * Downloads and decodes the image at its own size. Blocks, so it is called off the main
     * thread; gives null when the image cannot be had.
     */
    public Bitmap loadBitmap(String url) {
        // There is no view here to take a context from, so the request is tied to the context that
        // RuntimeData holds.
        Context context = RuntimeData.getInstance().getContext();
        try {
            // SIZE_ORIGINAL in both dimensions makes Glide decode without scaling, and get() waits
            // on the returned future until the bitmap is ready.
            return Glide.with(context).load(url).asBitmap()
                    .into(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL).get();
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Shared path of the plain overloads: it builds a request without asBitmap, then sets the
     * placeholder and the cache mode before into(), which starts the load.
     */
    private void load(String url, ImageView view, int placeholderResId, boolean useCache) {
        DrawableTypeRequest<String> request = glide(view).load(url);
        if (placeholderResId > 0) {
            request.placeholder(placeholderResId).error(placeholderResId);
        }
        // With caching off, this request neither reads nor writes Glide's memory or disk cache.
        // For example, loadImageWithoutCache(url, view) passes false and takes this branch.
        if (!useCache) {
            request.skipMemoryCache(true).diskCacheStrategy(DiskCacheStrategy.NONE);
        }
        request.into(view);
    }

    private void loadRoundCorner(String url, ImageView view, int radius,
                                 RoundCornerTransformation.CornerType cornerType, int placeholderResId,
                                 RequestDataCallback<Bitmap> callback) {
        // The transformation needs a context, and the view's own is used even when glide() below
        // falls back to the application's.
        Context context = view.getContext();
        // The transformation is applied to the decoded bitmap before it reaches either target, and
        // its cache key comes from RoundCorner.getId().
        BitmapRequestBuilder<String, Bitmap> request = glide(view).load(url).asBitmap()
                .transform(new RoundCorner(context, radius, cornerType));
        if (placeholderResId > 0) {
            request.placeholder(placeholderResId).error(placeholderResId);
        }
        // With a null callback the view target shows the rounded bitmap; otherwise CallbackTarget
        // shows it and then reports it.
        if (callback == null) {
            request.into(view);
        } else {
            request.into(new CallbackTarget(view, callback));
        }
    }

    /**
     * Glide for the view's screen; a reply that comes after its screen has closed loads with the
     * application's, as Glide refuses a closed screen.
     */
    private static RequestManager glide(ImageView view) {
        Context context = view.getContext();
        // Only a context that is itself an Activity is checked; any other context, a wrapper
        // included, is passed to Glide.with unchanged.
        if (context instanceof Activity && ((Activity) context).isDestroyed()) {
            return Glide.with(context.getApplicationContext());
        }
        return Glide.with(context);
    }

    /**
     * Shows the bitmap, then hands it to the callback.
     */
    private static class CallbackTarget extends BitmapImageViewTarget {
        /**
         * Never null: both callers create a CallbackTarget only after checking the callback.
         */
        private final RequestDataCallback<Bitmap> callback;

        CallbackTarget(ImageView view, RequestDataCallback<Bitmap> callback) {
            super(view);
            this.callback = callback;
        }

        @Override
        public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
            // Only a successful load reaches the callback; on failure just the error image, if one
            // was set, is shown.
            super.onResourceReady(resource, glideAnimation);
            callback.dataCallback(resource);
        }
    }

    /**
     * Glide form of the app's RoundCornerTransformation. That one recycles the bitmap it gets,
     * which Glide still owns, so it is given a copy.
     */
    private static class RoundCorner extends BitmapTransformation {
        private final int radius;
        private final RoundCornerTransformation.CornerType cornerType;

        RoundCorner(Context context, int radius, RoundCornerTransformation.CornerType cornerType) {
            super(context);
            this.radius = radius;
            this.cornerType = cornerType;
        }

        @Override
        protected Bitmap transform(BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight) {
            // The copy is made with ARGB_8888 and is mutable, so the app's transformation may
            // change and recycle it. outWidth and outHeight are not read, so the result keeps the
            // source size.
            Bitmap copy = toTransform.copy(Bitmap.Config.ARGB_8888, true);
            return new RoundCornerTransformation(radius, cornerType).transform(copy);
        }

        @Override
        public String getId() {
            // Glide keys cached transformed results by this id, so it must differ whenever the
            // radius or corner type does. For example, two loads with radius 10 and the same
            // CornerType share one cached result.
            return "com.app.presenter.ImagePresenter.RoundCorner:" + radius + ":" + cornerType;
        }
    }
}
