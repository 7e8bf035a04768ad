/*
 * Single callback that shows a user's detailed profile.
 */
package other.my.iview;

import com.app.iview.IView;
import com.app.model.protocol.UserSimpleP;

public interface IUserInfoView extends IView {
    void showUserDetail(UserSimpleP userSimpleP);
}
