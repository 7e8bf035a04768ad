/*
 * List result carrying emoticon images as EmojiB beans; the list is null until set and is stored
 * without copying.
 */
package com.app.liveroomwidget.model;

import com.app.model.protocol.BaseListProtocol;
import com.app.model.protocol.bean.EmojiB;

import java.util.List;

public class EmojiP extends BaseListProtocol {


    private List<EmojiB> emoticon_images;

    public List<EmojiB> getEmoticon_images() {
        return emoticon_images;
    }

    public void setEmoticon_images(List<EmojiB> emoticon_images) {
        this.emoticon_images = emoticon_images;
    }


}
