package com.app.yueai.iview;

import com.app.iview.IView;
import com.app.model.protocol.HomeConfigP;

/**
 *  展示戏配置信息
 */
public interface IMeetingView extends IView{

    /**
     *  展示戏配置
     */
    void showHomeConfig(HomeConfigP homeConfig);
}
