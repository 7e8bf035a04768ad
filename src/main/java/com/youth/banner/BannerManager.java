/*
 * Connects a Banner to a caller's DisplayImageListener through one shared BannerManager. When
 * banner.a() is true, the new list only goes to c and nothing else is set. Otherwise the banner
 * gets its settings in a fixed order: the flag passed to a(boolean), an interval, an image loader
 * and a click listener that both forward to the listener, the list, and finally b(). The two a
 * overloads differ only in the interval: 5000 or the caller's value.
 */
package com.youth.banner;

import android.content.Context;
import android.widget.ImageView;

import com.youth.banner.listener.OnBannerListener;
import com.youth.banner.loader.ImageLoader;

import java.util.List;

public class BannerManager {
    /**
     * Holds the one instance that a() creates on its first call and returns on every later call.
     */
    public static BannerManager a;

    public static BannerManager a() {
        if (a == null) {
            a = new BannerManager();
        }
        return a;
    }

    /**
     * A null banner or list returns without doing anything. The listener is never checked, so a
     * null listener fails only when an image loads or a click fires.
     */
    public void a(Banner banner, List<?> images, final DisplayImageListener listener) {
        if (banner == null || images == null) {
            return;
        }
        if (banner.a()) {
            banner.c(images);
            return;
        }
        // One image passes false and two or more pass true; an empty list also passes false.
        if (images.size() > 1) {
            banner.a(true);
        } else {
            banner.a(false);
        }
        banner.a(5000);
        // Ignores the Context and forwards only the path and the view.
        banner.a(new ImageLoader() {
            @Override
            public void a(Context context, Object path, ImageView imageView) {
                listener.a(path, imageView);
            }
        });
        banner.a(new OnBannerListener() {
            @Override
            public void a(int position) {
                listener.a(position);
            }
        });
        banner.b(images);
        //banner设置方法全部调用完毕时最后调用
        banner.b();
    }

    public void a(Banner banner, List<?> images, final DisplayImageListener listener, int intervalMillis) {
        if (banner == null || images == null) {
            return;
        }
        if (banner.a()) {
            banner.c(images);
            return;
        }
        if (images.size() > 1) {
            banner.a(true);
        } else {
            banner.a(false);
        }
        banner.a(intervalMillis);
        banner.a(new ImageLoader() {
            @Override
            public void a(Context context, Object path, ImageView imageView) {
                listener.a(path, imageView);
            }
        });
        banner.a(new OnBannerListener() {
            @Override
            public void a(int position) {
                listener.a(position);
            }
        });
        banner.b(images);
        //banner设置方法全部调用完毕时最后调用
        banner.b();
    }

    public interface DisplayImageListener {
        void a(Object path, ImageView imageView);

        void a(int position);
    }
}
