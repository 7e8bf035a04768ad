/*
 * View contract for the nearby list, which gets each fetched page through showUsers.
 */
package other.meeting.nearby;

import com.app.iview.IView;
import com.app.model.protocol.HomeP;

public interface INearbyUserView extends IView {

    /** 显示附近的人*/
    public void showUsers(HomeP p);

}
