/*
 * Upload-head view on IBaseView with a single parameterless success callback.
 */
package com.app.yueai.iview;

import com.app.iview.IBaseView;

public interface IUploadHeadView extends IBaseView {
    void onUploadHeadSuccess();
}
