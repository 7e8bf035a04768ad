/*
 * Single callback fired once a user-info update succeeds.
 */
package other.my.iview;

import com.app.iview.IView;

public interface ICompleteInfoView extends IView {
    void onInfoCompleted();
}
