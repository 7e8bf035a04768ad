/*
 * Callbacks that show a fetched meet-fate result or an empty state.
 */
package other.my.iview;

import com.app.iview.IView;
import com.app.model.protocol.MeetFateP;

public interface IMeetFateView extends IView{
    void showMeetFate(MeetFateP meetFateP);
    void showEmptyFate();
}
