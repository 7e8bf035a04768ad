/*
 * Room-creation options split into separate video and voice lists of CreateRoomTypeB. Because the
 * class is Serializable, it can only be serialized if CreateRoomTypeB and the list implementations
 * it holds are serializable too.
 */
package com.app.liveroomwidget.model;

import com.app.liveroomwidget.model.bean.CreateRoomTypeB;
import com.app.model.protocol.BaseProtocol;

import java.io.Serializable;
import java.util.List;

public class CreateRoomListP extends BaseProtocol implements Serializable {

    private List<CreateRoomTypeB> video;
    private List<CreateRoomTypeB> voice;

    public List<CreateRoomTypeB> getVoice() {
        return voice;
    }

    public void setVoice(List<CreateRoomTypeB> voice) {
        this.voice = voice;
    }


    public List<CreateRoomTypeB> getVideo() {
        return video;
    }

    public void setVideo(List<CreateRoomTypeB> video) {
        this.video = video;
    }
}
