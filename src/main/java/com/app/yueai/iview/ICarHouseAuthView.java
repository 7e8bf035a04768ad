/*
 * Screen callbacks for successful submission and resubmission of car and house verification.
 */
package com.app.yueai.iview;

import com.app.iview.IView;

public interface ICarHouseAuthView extends IView{

    /**
     * 提交认证成功
     */
    void onSubmitSuccess();

    void onResubmitSuccess();

}
