package com.app.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;

import android.app.Dialog;
import android.widget.TextView;

import app.AppTestRunner;

import com.app.baseproduct.R;
import com.app.form.DialogForm;
import com.app.imagePicker.ui.ImagePreviewActivity;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

@RunWith(AppTestRunner.class)
public class BaseDialogTest {
    private final List<String> answers = new ArrayList<>();

    @Test
    public void oneCommonDialogAtATimeWhileItsScreenIsInFront() {
        ActivityController<ImagePreviewActivity> first = Robolectric.buildActivity(ImagePreviewActivity.class).setup();
        BaseDialog.getInstance().showCommonDialog(first.get(), form("Top up?"), listener("top up"));
        Dialog shown = ShadowDialog.getLatestDialog();
        // A second request while one shows is dropped.
        BaseDialog.getInstance().showCommonDialog(first.get(), form("Other"), listener("other"));
        assertSame(shown, ShadowDialog.getLatestDialog());
        shown.findViewById(R.id.btn_right).performClick();
        assertEquals("top up:right", answers.get(0));
        assertFalse(shown.isShowing());

        // A screen closed while its dialog shows does not block the next screen's dialogs.
        BaseDialog.getInstance().showCommonDialog(first.get(), form("Left open"), listener("left open"));
        first.pause().stop().destroy();
        ImagePreviewActivity second = Robolectric.buildActivity(ImagePreviewActivity.class).setup().get();
        BaseDialog.getInstance().showCommonDialog(second, form("Next"), listener("next"));
        assertEquals("Next", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.txt_center_message)).getText().toString());
    }

    private static DialogForm form(String content) {
        DialogForm form = new DialogForm();
        form.setContent(content);
        return form;
    }

    private IBaseDialogListener listener(String name) {
        return new IBaseDialogListener() {
            @Override
            public void rightListener() {
                answers.add(name + ":right");
            }

            @Override
            public void leftListener() {
                answers.add(name + ":left");
            }
        };
    }
}
