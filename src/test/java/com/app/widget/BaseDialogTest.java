/*
 * Exercises BaseDialog's singleton helpers on ImagePreviewActivity screens. showCommonDialog shows
 * one dialog at a time, and a dialog left open when its screen is destroyed does not block the
 * next screen's dialogs. Two showAutoDismissDialog dialogs can be open at once and are answered in
 * turn. showInfoTip closes from its button. The listener() helper records each answer as
 * "name:side" in the answers list, which is what the assertions read. form() and timed() build the
 * DialogForm inputs.
 */
package com.app.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.widget.TextView;

import app.AppTestRunner;

import com.app.baseproduct.R;
import com.app.form.DialogForm;
import com.app.imagePicker.ui.ImagePreviewActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

@RunWith(AppTestRunner.class)
public class BaseDialogTest {
    /**
     * Filled in click order, so the assertions can check which dialog and which button answered.
     */
    private final List<String> answers = new ArrayList<>();

    @Test
    public void oneCommonDialogAtATimeWhileItsScreenIsInFront() {
        ActivityController<ImagePreviewActivity> first = Robolectric.buildActivity(ImagePreviewActivity.class).setup();
        BaseDialog.getInstance().showCommonDialog(first.get(), form("Top up?"), listener("top up"));
        Dialog shown = ShadowDialog.getLatestDialog();
        // A second request while one shows is dropped.
        BaseDialog.getInstance().showCommonDialog(first.get(), form("Other"), listener("other"));
        // The latest dialog is still the first one, so the second request created nothing.
        assertSame(shown, ShadowDialog.getLatestDialog());
        shown.findViewById(R.id.btn_right).performClick();
        // The right button runs the first request's rightListener and dismisses the dialog.
        assertEquals("top up:right", answers.get(0));
        assertFalse(shown.isShowing());

        // A screen closed while its dialog shows does not block the next screen's dialogs.
        BaseDialog.getInstance().showCommonDialog(first.get(), form("Left open"), listener("left open"));
        // The screen is destroyed while "Left open" is still showing.
        first.pause().stop().destroy();
        ImagePreviewActivity second = Robolectric.buildActivity(ImagePreviewActivity.class).setup().get();
        BaseDialog.getInstance().showCommonDialog(second, form("Next"), listener("next"));
        // The message text of the latest dialog proves the new screen's request was shown.
        assertEquals("Next", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.txt_center_message)).getText().toString());
    }

    @Test
    public void twoTimedDialogsAreAnsweredOneAfterTheOther() {
        ImagePreviewActivity screen = Robolectric.buildActivity(ImagePreviewActivity.class).setup().get();
        BaseDialog.getInstance().showAutoDismissDialog(screen, timed("Private room?"), listener("first"));
        Dialog first = ShadowDialog.getLatestDialog();
        BaseDialog.getInstance().showAutoDismissDialog(screen, timed("Private room?"), listener("second"));
        Dialog second = ShadowDialog.getLatestDialog();
        first.findViewById(R.id.btn_left).performClick();
        // Idling the main looper runs any work the click posted before the next dialog is touched.
        shadowOf(Looper.getMainLooper()).idle();
        second.findViewById(R.id.btn_right).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Each dialog reports through its own listener, in the order the buttons were pressed.
        assertEquals(Arrays.asList("first:left", "second:right"), answers);
        assertFalse(second.isShowing());
    }

    @Test
    public void anInfoTipClosesWithItsButtons() {
        ImagePreviewActivity screen = Robolectric.buildActivity(ImagePreviewActivity.class).setup().get();
        BaseDialog.getInstance().showInfoTip(screen, new DialogForm("Note", "The seat is taken"));
        Dialog tip = ShadowDialog.getLatestDialog();
        tip.findViewById(R.id.btn_right).performClick();
        assertFalse(tip.isShowing());
    }

    private static DialogForm timed(String content) {
        DialogForm form = form(content);
        // Timed forms differ from plain ones only by having stringBuffer set.
        form.stringBuffer = new StringBuffer("Go");
        return form;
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
