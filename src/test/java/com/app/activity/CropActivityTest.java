/*
 * Runs the web screen's picture request from end to end: WebActivity.getPicture shows a popup
 * menu, its album entry starts a pick intent, the picked file is handed to CropActivity, and the
 * cropped file's path reaches the page's RequestDataCallback. ShadowActivity stands in for the
 * system picker and for result delivery, and the test feeds each started intent's result back by
 * hand. The results must therefore be delivered in the order the screen started the requests: pick
 * first, then crop.
 */
package com.app.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.widget.PopupWindow;

import app.AppTestRunner;

import com.app.baseproduct.R;
import com.app.controller.RequestDataCallback;
import com.app.model.form.WebForm;
import com.app.presenter.CameraPresenter;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

/** A web page asks for a picture: album, then the crop screen, then the page gets the file. */
@RunWith(AppTestRunner.class)
public class CropActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void aPickedPictureIsCroppedSquareForThePage() throws Exception {
        // A 40 by 20 PNG, not square, so the size of the crop's output shows that the crop squared
        // it.
        File photo = new File(app.getCacheDir(), "photo.png");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            Bitmap.createBitmap(40, 20, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        WebForm form = new WebForm();
        // The WebForm only needs a URL so the web screen can be built; the page's content plays no
        // part in the flow.
        form.setUrl("file:///android_asset/none.html");
        WebActivity web = Robolectric.buildActivity(WebActivity.class,
                new Intent(app, WebActivity.class).putExtra("param", form)).setup().get();
        // Starts at "none" instead of null, so the final assertNull proves that the cancel path
        // called back with null.
        AtomicReference<String> picture = new AtomicReference<>("none");
        RequestDataCallback<String> page = new RequestDataCallback<String>() {
            @Override
            public void dataCallback(String path) {
                picture.set(path);
            }
        };

        // The menu's album entry opens the system picker; it answers with the photo.
        web.getPicture(page);
        PopupWindow menu = shadowOf(app).getLatestPopupWindow();
        menu.getContentView().findViewById(R.id.btn_camera_pop_album).performClick();
        ShadowActivity shadow = shadowOf(web);
        // Takes the first started-for-result intent from the shadow's queue; the crop request is
        // taken from the same queue after the result is delivered.
        ShadowActivity.IntentForResult pick = shadow.getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        // The result carries a file URI; the web screen has to turn it into a plain path, which
        // the EXTRA_IMAGE_PATH check below confirms.
        shadow.receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));

        // The crop screen gets the photo and answers with the cropped file.
        ShadowActivity.IntentForResult toCrop = shadow.getNextStartedActivityForResult();
        assertEquals(photo.getPath(), toCrop.intent.getStringExtra(CameraPresenter.EXTRA_IMAGE_PATH));
        CropActivity crop = Robolectric.buildActivity(CropActivity.class, toCrop.intent).setup().get();
        crop.findViewById(R.id.btn_crop_ok).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(crop).getResultCode());
        // The crop screen's own result intent is handed back to the web screen as the answer to
        // its crop request, which makes the screen call the page's callback.
        shadow.receiveResult(toCrop.intent, Activity.RESULT_OK, shadowOf(crop).getResultIntent());

        BitmapFactory.Options size = new BitmapFactory.Options();
        // Decodes only the bounds, so the file's width and height are read without loading the
        // pixels.
        size.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(picture.get(), size);
        // 40 by 20 in, 20 by 20 out: the crop keeps a square the size of the shorter side.
        assertEquals(20, size.outWidth);
        assertEquals(20, size.outHeight);

        // Cancelling the menu tells the page that no picture comes.
        web.getPicture(page);
        // The menu is fetched again because the second getPicture call shows a new popup.
        shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.btn_camera_pop_cancel).performClick();
        assertNull(picture.get());
    }
}
