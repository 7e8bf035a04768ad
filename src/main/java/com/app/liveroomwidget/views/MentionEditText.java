/*
 * Behaves exactly as EditText; the constructors pass through unchanged, so @mentions are plain
 * characters that are edited or deleted like any other text.
 */
package com.app.liveroomwidget.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

/**
 * The chat input of the room's input dialog (R.id.edt_chat); the @mention text is put into it as
 * plain text.
 */
public class MentionEditText extends EditText {

    public MentionEditText(Context context) {
        super(context);
    }

    public MentionEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MentionEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
