/*
 * Screen contract for the blacklist: show its users, show the empty state, and confirm a removal.
 */
package com.app.yueai.iview;

import com.app.iview.IView;
import com.app.model.protocol.UserSimpleP;

import java.util.List;

public interface IDeFriendListView extends IView{
    /**
     * 展示黑名单列表
     * @param users
     */
    void showBlacklist(List<UserSimpleP> users);

    /**
     * 列表为空
     */
    void showEmptyBlacklist();

    /**
     * 从黑名单移除成功
     */
    void onRemoveSuccess();
}
