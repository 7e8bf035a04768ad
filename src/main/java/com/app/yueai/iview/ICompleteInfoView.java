/*
 * Single callback that signals the user's completed info was saved.
 */
package com.app.yueai.iview;

import com.app.iview.IView;

public interface ICompleteInfoView extends IView{
    /**
     * 顺利完成用户信息补足
     */
    void onInfoCompleted();
}
