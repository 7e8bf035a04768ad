/*
 * Callbacks for a guards list, split between a first page and more pages appended later.
 */
package other.my.iview;

import com.app.iview.IView;
import com.app.model.protocol.GuardsP;

public interface IUserGuardView extends IView{
    void showGuards(GuardsP guardsP);
    void showMoreGuards(GuardsP guardsP);
}
