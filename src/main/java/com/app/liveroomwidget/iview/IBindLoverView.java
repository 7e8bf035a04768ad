/*
 * Callbacks for showing either a BindLoverP result or a plain bind message string.
 */
package com.app.liveroomwidget.iview;

import com.app.iview.IBaseView;
import com.app.model.protocol.BindLoverP;

public interface IBindLoverView extends IBaseView {

    void showBindLover(BindLoverP bindLover);
    void showBindMessage(String bindMessage);


}
