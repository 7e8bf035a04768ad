/*
 * View callbacks for an album screen, reporting a deleted photo's message and list position.
 */
package other.my.iview;

import com.app.iview.IView;

public interface IAlbumMoreView extends IView {
    void onPhotoDeleted(String msg, int pos);
}
