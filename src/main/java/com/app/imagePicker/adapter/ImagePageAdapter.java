/*
 * Builds the pages of a full-screen image viewer, choosing per item among three views inflated
 * together in one page layout. Remote GIFs go to a GifImageView loaded on a GifLoadThread; other
 * remote images go to a PhotoView through Glide or, past the size limits checked below, to a
 * SubsamplingScaleImageView showing a file Glide downloads; anything not starting with "http" goes
 * to a PhotoView. Loaded GIF drawables and downloaded files are cached by item id so pages rebuilt
 * later reuse them until clearCaches empties both. Taps on any of the views are forwarded to one
 * PhotoViewClickListener.
 */
package com.app.imagePicker.adapter;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.PointF;
import android.support.v4.view.PagerAdapter;
import android.util.DisplayMetrics;
import android.util.SparseArray;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.app.baseproduct.R;
import com.app.imagePicker.ImagePicker;
import com.app.imagePicker.Utils;
import com.app.imagePicker.bean.ImageItem;
import com.app.presenter.ImagePresenter;
import com.app.utils.BaseConstants;
import com.app.utils.GifLoadThread;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.davemorrissey.labs.subscaleview.ImageSource;
import com.davemorrissey.labs.subscaleview.ImageViewState;
import com.davemorrissey.labs.subscaleview.SubsamplingScaleImageView;

import java.io.File;
import java.util.ArrayList;

import pl.droidsonroids.gif.GifDrawable;
import pl.droidsonroids.gif.GifImageView;

import uk.co.senab.photoview.PhotoView;

public class ImagePageAdapter extends PagerAdapter {

    private ArrayList<ImageItem> items = new ArrayList<>();
    private ImagePresenter presenter = new ImagePresenter(0);
    private Activity activity;
    private ImagePicker imagePicker;
    private int screenWidth;
    private int screenHeight;

    /**
     * Keyed by ImageItem.getId(); entries are added only from load callbacks and removed only by
     * clearCaches.
     */
    private SparseArray<GifDrawable> gifCache = new SparseArray<>();
    private SparseArray<File> fileCache = new SparseArray<>();

    public ImagePageAdapter(Activity activity, ArrayList<ImageItem> images) {
        this.activity = activity;
        this.items = images;

        DisplayMetrics dm = Utils.getScreenMetrics(activity);
        screenWidth = dm.widthPixels;
        screenHeight = dm.heightPixels;

        imagePicker = ImagePicker.getInstance();
    }

    public void setItems(ArrayList<ImageItem> items) {
        // Does not notify the pager; callers must call notifyDataSetChanged, after which
        // getItemPosition makes every page rebuild.
        this.items = items;
    }

    /** The same as setItems(items). */
    public void setData(ArrayList<ImageItem> items) {
        setItems(items);
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View view = LayoutInflater.from(activity).inflate(R.layout.ip_image_view, container, false);

        PhotoView photoView = (PhotoView) view.findViewById(R.id.phto_view);
        GifImageView iv_gif = (GifImageView) view.findViewById(R.id.imgView_gif);
        SubsamplingScaleImageView imageView = (SubsamplingScaleImageView) view.findViewById(R.id.image_view);

        final ImageItem item = items.get(position);
        // All three views start hidden and exactly one is made visible below, so each page shows a
        // single image view.
        photoView.setVisibility(View.GONE);
        iv_gif.setVisibility(View.GONE);
        imageView.setVisibility(View.GONE);

        if (item.getUrl().startsWith("http")) {
            if (item.getUrl().endsWith(".gif")) {
                iv_gif.setVisibility(View.VISIBLE);
                // A cache miss starts a load; only a non-null result is cached, so a failed GIF
                // load is attempted again the next time this page is instantiated.
                if (gifCache.get(item.getId()) == null) {
                    GifLoadThread thread = new GifLoadThread(item.getUrl(), new GifLoadThread.GifLoadListener() {
                        @Override
                        public void onGifLoaded(GifDrawable gifDrawable) {
                            if (gifDrawable != null) {
                                gifCache.put(item.getId(), gifDrawable);
                                iv_gif.setImageDrawable(gifDrawable);
                            }
                        }
                    });
                    thread.execute("");
                } else {
                    GifDrawable gifDrawable = gifCache.get(item.getId());
                    if (gifDrawable != null)
                        iv_gif.setImageDrawable(gifDrawable);
                }
                iv_gif.setOnClickListener(tapListener);
            } else {

                //根据图片的尺寸判断是显示 图片放大控件还是超大图控件

                if (item.getWidth() <= BaseConstants.statusBarHeight && item.getHeight() <= BaseConstants.navigationBarHeight) {
                    // PhotoView is used only when width is at most BaseConstants.statusBarHeight
                    // and height at most BaseConstants.navigationBarHeight; any larger image takes
                    // the tiled SubsamplingScaleImageView path.
                    photoView.setVisibility(View.VISIBLE);
                    attachTapListener(photoView);
                    // thumbnail(0.1f) shows a tenth-size version first, and the placeholder stays
                    // until anything has loaded.
                    Glide.with(activity)
                            .load(item.getUrl())
                            .thumbnail(0.1f)
                            .placeholder(R.mipmap.ip_default_image)
                            .into(photoView);
                } else {
                    imageView.setVisibility(View.VISIBLE);
                    if (fileCache.get(item.getId()) == null) {
                        // downloadOnly hands back the image as a local File that the tiling view
                        // decodes from disk; the file is cached before display so revisiting the
                        // page reuses it.
                        Glide.with(activity).load(item.getUrl()).downloadOnly(new SimpleTarget<File>() {
                            @Override
                            public void onResourceReady(File file, GlideAnimation<? super File> glideAnimation) {
                                fileCache.put(item.getId(), file);
                                showImageFile(imageView, file);
                            }
                        });
                    } else {
                        File file = fileCache.get(item.getId());
                        if (file != null)
                            showImageFile(imageView, file);
                    }
                }
            }
        } else {
            photoView.setVisibility(View.VISIBLE);
            attachTapListener(photoView);
            Glide.with(activity)
                    .load(item.getUrl())
                    .thumbnail(0.1f)
                    .placeholder(R.mipmap.ip_default_image)
                    .into(photoView);
        }
        // The page must be added to the container and returned as the key object, which
        // isViewFromObject compares by identity.
        container.addView(view);
        return view;
    }

    private void attachTapListener(PhotoView photoView) {
        // Single taps go to clickListener; onDoubleTap returns true without acting, so double taps
        // are consumed and do nothing.
        photoView.setOnDoubleTapListener(new GestureDetector.OnDoubleTapListener() {

            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                if (clickListener != null) {
                    clickListener.onPhotoClick();
                }
                return true;
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                return true;
            }

            @Override
            public boolean onDoubleTapEvent(MotionEvent e) {
                return false;
            }
        });
    }

    private void showImageFile(SubsamplingScaleImageView imageView, File file) {
        // Example: a scale of 0.5 from computeScale gives a maxScale of 2.5, so the user can zoom
        // to five times the fitted size.
        final float scale = computeScale(file.getAbsolutePath());
        final float maxScale = scale + 2.0f;
        imageView.setMaxScale(maxScale);
        // The view opens at the computed scale with source point (0, 0) as center and no rotation.
        imageView.setImage(ImageSource.uri(file.getAbsolutePath()),
                new ImageViewState(scale, new PointF(0, 0), 0));
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (clickListener != null) {
                    clickListener.onPhotoClick();
                }
            }
        });
    }

    public void clearCaches() {
        if (gifCache != null) {
            gifCache.clear();
        }
        if (fileCache != null) {
            fileCache.clear();
        }
    }

    /**
     * Every branch returns screen width divided by bitmap width. For example, a screen 1080 wide
     * and a bitmap 2160 wide give 0.5, and a bitmap 540 wide gives 2.0. The result stays 1.0
     * when no branch matches, such as a bitmap exactly screen-sized, or when the file cannot be
     * decoded.
     */
    public float computeScale(String path) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // Only the bounds are decoded, so the image's size is read without allocating its pixels.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        WindowManager wm = activity.getWindowManager();
        // These are the current display's size, read on each call rather than taken from
        // screenWidth and screenHeight.
        int width = wm.getDefaultDisplay().getWidth();
        int height = wm.getDefaultDisplay().getHeight();
        int bitmapWidth = options.outWidth;
        int bitmapHeight = options.outHeight;
        float initialScale = 1.0f;
        if (bitmapWidth <= 0 || bitmapHeight <= 0) {
            return initialScale;
        }
        if (bitmapWidth > width && bitmapHeight > height) {
            initialScale = width * 1.0f / bitmapWidth;
        } else if (bitmapWidth < width && bitmapHeight < height) {
            initialScale = width * 1.0f / bitmapWidth;
        } else if (bitmapWidth <= width && bitmapHeight > height) {
            initialScale = width * 1.0f / bitmapWidth;
        } else if (bitmapWidth > width && bitmapHeight <= height) {
            initialScale = width * 1.0f / bitmapWidth;
        }
        return initialScale;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public int getItemPosition(Object object) {
        // POSITION_NONE makes the pager destroy and re-instantiate every page on
        // notifyDataSetChanged, which is how new items from setItems become visible; the caches
        // survive this rebuild.
        return POSITION_NONE;
    }

    /**
     * Shared by every GIF page, since it only forwards to clickListener and holds no per-page
     * state.
     */
    private View.OnClickListener tapListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if (clickListener != null) {
                clickListener.onPhotoClick();
            }
        }
    };
    /**
     * Read at tap time by every listener above, so it may be set or replaced after pages exist.
     */
    public PhotoViewClickListener clickListener;
    public View.OnLongClickListener longClickListener;

    public void setPhotoViewClickListener(PhotoViewClickListener listener) {
        this.clickListener = listener;
    }


    public void setLongClickListener(View.OnLongClickListener longClickListener) {
        this.longClickListener = longClickListener;
    }

    public interface PhotoViewClickListener {
        void onPhotoClick();
    }
}
