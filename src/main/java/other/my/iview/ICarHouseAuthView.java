/*
 * Success callbacks for the house-proof upload and the car-proof submission.
 */
package other.my.iview;

import com.app.iview.IView;

public interface ICarHouseAuthView extends IView {
    void onAuthUploaded();
    void onAuthSubmitted();
}
