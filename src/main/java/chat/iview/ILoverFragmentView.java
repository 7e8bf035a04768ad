/*
 * Callbacks showing the current couple, or the state with no couple.
 */
package chat.iview;

import com.app.iview.IView;
import com.app.model.protocol.bean.MyCoupleP;

public interface ILoverFragmentView extends IView {
    void showCouple(MyCoupleP myCoupleP);

    void showNoCouple();
}
