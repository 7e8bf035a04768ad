/*
 * Single callback reporting that a head image upload finished, built on IBaseView.
 */
package other.my.iview;

import com.app.iview.IBaseView;

public interface IUploadHeadView extends IBaseView {
    void onHeadUploaded();
}
