/*
 * View contract through which a presenter delivers one red-flower ranking page.
 */
package other.meeting.rank.iview;

import com.app.iview.IView;
import com.app.model.protocol.RedFlowerListP;

public interface IRedFlowerView extends IView {
    public void showRedFlowerList(RedFlowerListP p);
}
