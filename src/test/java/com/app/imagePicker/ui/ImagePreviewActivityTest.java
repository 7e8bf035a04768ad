/*
 * Checks the photo preview screens. The first test opens the plain and the avatar-style previews
 * at a chosen position and reads the page counter. The second uploads two photos through the user
 * controller, opens the editing preview on the second, deletes it, and checks both the items
 * returned on back and that the server now refuses to delete it again. The helpers build the
 * intent extras the screens read, read the counter view, write small PNGs and turn a controller
 * callback into an AtomicReference that Waits.until polls.
 */
package com.app.imagePicker.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.widget.TextView;

import app.AppTestRunner;
import app.Session;
import app.Waits;

import com.app.baseproduct.R;
import com.app.controller.RequestDataCallback;
import com.app.controller.impl.UserControllerImpl;
import com.app.imagePicker.bean.ImageItem;
import com.app.model.protocol.AlbumP;
import com.app.model.protocol.GeneralResultP;
import com.app.model.protocol.bean.AlbumB;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(AppTestRunner.class)
public class ImagePreviewActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void previewsOpenAtTheTappedPhotoAndCountThePages() {
        ArrayList<ImageItem> items = new ArrayList<>(Arrays.asList(
                new ImageItem("a.png", 1, ""), new ImageItem("b.png", 2, ""), new ImageItem("c.png", 3, "")));
        // As the album and profile screens open them: the photos and the tapped one.
        ImagePreviewActivity preview = Robolectric.buildActivity(ImagePreviewActivity.class, intent(
                ImagePreviewActivity.class, items, 1)).setup().get();
        // Opened at position 1 of three items, the counter is one-based and reads 2/3.
        assertEquals("2/3", title(preview));
        ((ViewPager) preview.findViewById(R.id.viewpager)).setCurrentItem(2);
        // Moving the pager updates the counter to the new page.
        assertEquals("3/3", title(preview));

        ImagePreviewYLActivity avatar = Robolectric.buildActivity(ImagePreviewYLActivity.class, intent(
                ImagePreviewYLActivity.class, items, 0)).setup().get();
        // The avatar preview puts its own label before the same one-based counter; opened at
        // position 0 it shows 1/3.
        assertEquals("查看相册1/3", title(avatar));
    }

    @Test
    public void theEditPreviewDeletesThePhotoOnTheServerAndReturnsTheRest() throws Exception {
        Session.signIn();
        List<String> files = Arrays.asList(writeImage("a.png"), writeImage("b.png"));
        AtomicReference<AlbumP> uploaded = new AtomicReference<>();
        // createAlbum answers through its callback; the test waits for that answer on the next
        // loop.
        UserControllerImpl.getInstance().createAlbum(files, into(uploaded));
        ArrayList<ImageItem> items = new ArrayList<>();
        // Each returned album becomes a preview item with its server url, id and status text, so
        // the ids the screen deletes are real server ids.
        for (AlbumB album : Waits.until(uploaded::get).getAlbums()) {
            items.add(new ImageItem(album.getImage_url(), album.getId(), album.getAuth_status_text()));
        }
        // Kept so the same photo can be deleted again at the end; position 1 is where the edit
        // screen opens.
        int deleted = items.get(1).getImageId();

        ImagePreviewDelActivity edit = Robolectric.buildActivity(ImagePreviewDelActivity.class, intent(
                ImagePreviewDelActivity.class, items, 1)).setup().get();
        // Delete first asks for confirmation, which the latest dialog's positive button gives.
        edit.findViewById(R.id.btn_del).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling the main looper runs the queued work after confirming, so the request's dialog is
        // showing before it is captured.
        shadowOf(Looper.getMainLooper()).idle();
        Dialog request = ShadowDialog.getLatestDialog();
        // The request dialog closing marks the server call as done.
        Waits.until(() -> !request.isShowing());
        assertEquals("编辑相册1/1", title(edit));
        edit.onBackPressed();
        // On back the screen returns result code 1005 with the remaining items under "data".
        assertEquals(1005, shadowOf(edit).getResultCode());
        @SuppressWarnings("unchecked")
        List<ImageItem> rest = (List<ImageItem>) shadowOf(edit).getResultIntent().getSerializableExtra("data");
        assertEquals(1, rest.size());
        assertEquals(items.get(0).getImageId(), rest.get(0).getImageId());

        // The photo is gone from the server: deleting it again is refused.
        AtomicReference<GeneralResultP> again = new AtomicReference<>();
        UserControllerImpl.getInstance().destroyAlbum(deleted, into(again));
        // The server refuses a second delete of the same id, so the result is not error-free.
        assertFalse(Waits.until(again::get).isErrorNone());
    }

    /**
     * The screens read the items from "extra_image_items" and the page to open on from
     * "selected_image_position".
     */
    private Intent intent(Class<?> screen, ArrayList<ImageItem> items, int position) {
        return new Intent(app, screen).putExtra("extra_image_items", items)
                .putExtra("selected_image_position", position);
    }

    private static String title(ImagePreviewBaseActivity screen) {
        return ((TextView) screen.findViewById(R.id.tv_des)).getText().toString();
    }

    private String writeImage(String name) throws Exception {
        File file = new File(app.getCacheDir(), name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file.getPath();
    }

    /**
     * The callback only stores the answer; callers poll the reference with Waits.until.
     */
    private static <T> RequestDataCallback<T> into(AtomicReference<T> ref) {
        return new RequestDataCallback<T>() {
            @Override
            public void dataCallback(T obj) {
                ref.set(obj);
            }
        };
    }
}
