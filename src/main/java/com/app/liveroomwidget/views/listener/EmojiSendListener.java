/*
 * Lets an emoji panel hand the picked EmojiB to its listener; both methods are defaults, so an
 * empty implementation compiles and ignores the pick.
 */
package com.app.liveroomwidget.views.listener;

import com.app.model.protocol.bean.EmojiB;

/**
 * Told when an emoji is picked. Implementors override either name; onEmojiSend is the one called.
 */
public interface EmojiSendListener {

    default void onEmojiSend(EmojiB emoji) {
        onSendEmoji(emoji);
    }

    default void onSendEmoji(EmojiB emoji) {
    }
}
