package com.app.yueai.iview;

import com.app.iview.IView;
import com.app.model.protocol.MeetFateP;

/**
 *  展示邂逅类型
 */
public interface IMeetFateView extends IView{

    /**
     *  显示邂逅类型
     */
    void showMeetFate(MeetFateP meetFate);
}
