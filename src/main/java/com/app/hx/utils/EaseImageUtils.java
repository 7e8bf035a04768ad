/*
 * Maps an image name to paths in the SDK's image directory, keeping only the part after the last
 * slash and logging the result.
 */
package com.app.hx.utils;

import com.hyphenate.util.EMLog;
import com.hyphenate.util.ImageUtils;
import com.hyphenate.util.PathUtil;

public class EaseImageUtils extends ImageUtils {
    
    /**
     * 根据图片名获取本地图片路径
     *
     * **/
    public static String getImageFilePath(String imageName){
        // With no slash, lastIndexOf gives -1, so the whole name is kept; "a/b/c.jpg" becomes the
        // image directory plus "/c.jpg".
        String path = imageName.substring(imageName.lastIndexOf("/")+1, imageName.length());
        path = PathUtil.getInstance().getImagePath() + "/" + path;
        EMLog.d("msg", "image path:" + path);
        return  path;
    }

    /**
     * 根据图片名获取本地缩略图路径
     *
     * **/
    public static String getThumbnailPath(String imageName){
        String thumbPath = imageName.substring(imageName.lastIndexOf("/") + 1, imageName.length());
        // The thumbnail uses the same file name with "th" in front, so "c.jpg" becomes "thc.jpg"
        // in the same directory.
        thumbPath = PathUtil.getInstance().getImagePath()+ "/" + "th" + thumbPath;
        EMLog.d("msg", "thum image path:" + thumbPath);
        return  thumbPath;
    }
    
}
