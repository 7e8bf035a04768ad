/*
 * Callbacks that report a deleted photo's message and its list index.
 */
package com.app.yueai.iview;

import com.app.iview.IView;

/**
 * 相册详情页接口
 */
public interface IAlbumMoreView extends IView{

    void onPhotoDeleted(String msg, int index);
}
