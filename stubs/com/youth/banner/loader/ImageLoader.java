// Stand-in for the youth banner 1.4 ImageLoader (com.youth.banner.loader): fills one page's ImageView.
package com.youth.banner.loader;

import android.content.Context;
import android.widget.ImageView;

public abstract class ImageLoader {

    // Shows path (one entry of the banner's image list) in imageView.
    public abstract void a(Context context, Object path, ImageView imageView);
}
