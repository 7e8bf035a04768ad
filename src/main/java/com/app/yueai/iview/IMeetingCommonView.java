package com.app.yueai.iview;

import com.app.iview.IView;
import com.app.model.protocol.HomeP;

/**
 *  邂逅首页
 */
public interface IMeetingCommonView extends IView{

    /**
     *  展示user列表
     */
    void showHome(HomeP home);
}
