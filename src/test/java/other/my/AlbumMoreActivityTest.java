/*
 * Uploads one photo to the signed-in user's album, then reaches the album screen through the
 * profile editor, deletes the photo with a long press and the delete button, and checks both the
 * grid and the user detail from the server. Each request answer arrives through callback() into an
 * AtomicReference that the test polls.
 */
package other.my;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import app.AppTestRunner;
import app.Session;
import app.Waits;

import com.app.controller.BaseControllerFactory;
import com.app.controller.RequestDataCallback;
import com.app.controller.impl.UserControllerImpl;
import com.app.model.protocol.AlbumP;
import com.app.model.protocol.UserSimpleP;
import com.wyb.otherpagelib.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Collections;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

@RunWith(AppTestRunner.class)
public class AlbumMoreActivityTest {

    /** The profile's album opens the album screen, where a long press offers to delete a photo. */
    @Test
    public void deletesAPhoto() throws IOException {
        Session.signIn();
        AtomicReference<AlbumP> uploaded = new AtomicReference<>();
        UserControllerImpl.getInstance().createAlbum(Collections.singletonList(photo()), callback(uploaded));
        // The upload's answer must already list one album entry before any screen is opened.
        assertEquals(1, Waits.until(uploaded::get).getAlbums().size());

        BaseControllerFactory.getAppController().goEidtProfile();
        EditProfileActivity edit = Robolectric.buildActivity(EditProfileActivity.class,
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup().get();
        TextView count = (TextView) edit.findViewById(R.id.tv_pic_num);
        // The editor fills its photo count from a later answer, so the wait needs the text to
        // contain 1.
        Waits.until(() -> count.getText().toString().contains("1"));
        edit.findViewById(R.id.ll_my_album).performClick();
        // The album is started for a result, so the intent is read from the started-for-result
        // record.
        Intent intent = shadowOf(edit).getNextStartedActivityForResult().intent;
        AlbumMoreActivity album = Robolectric.buildActivity(AlbumMoreActivity.class, intent).setup().get();

        GridView grid = (GridView) album.findViewById(R.id.gridview);
        assertEquals(1, grid.getAdapter().getCount());
        // The listener is called directly with a freshly made cell, as a long press on position 0
        // would.
        grid.getOnItemLongClickListener().onItemLongClick(grid, grid.getAdapter().getView(0, null, grid), 0, 0);
        // A new cell is requested after the long press, so the visible delete bar shows the
        // adapter's own state, not the old view's.
        View cell = grid.getAdapter().getView(0, null, grid);
        assertEquals(View.VISIBLE, cell.findViewById(R.id.ll_del).getVisibility());
        cell.findViewById(R.id.tv_del).performClick();
        // The grid empties only after the delete answer comes back.
        Waits.until(() -> grid.getAdapter().getCount() == 0);

        AtomicReference<UserSimpleP> me = new AtomicReference<>();
        UserControllerImpl.getInstance().getUserDetail(callback(me));
        UserSimpleP user = Waits.until(me::get);
        // An album list of null counts as zero entries, the same as an empty one.
        assertEquals(0, user.getAlbums() == null ? 0 : user.getAlbums().size());
    }

    /**
     * Writes an 8 by 8 PNG into the app's cache folder and returns its path for the upload.
     */
    private static String photo() throws IOException {
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "album.png");
        OutputStream out = new FileOutputStream(file);
        try {
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        } finally {
            // Closed in finally so the file is released even if compress throws.
            out.close();
        }
        return file.getPath();
    }

    /**
     * Keeps only the latest answer; callers wait until it is set.
     */
    private static <T> RequestDataCallback<T> callback(AtomicReference<T> into) {
        return new RequestDataCallback<T>() {
            @Override
            public void dataCallback(T obj) {
                into.set(obj);
            }
        };
    }
}
