/*
 * Shows a user's album as a grid and lets the user upload, preview and delete photos.
 * onCreateContent copies the albums of the UserSimpleP passed as the screen parameter into
 * imageItems. The adapter, the upload and preview launches, and the result and delete callbacks
 * all read or change that same list in place. Upload hands a copy of the list to the image picker
 * with request 100, and any items it sends back are appended. Tapping an item opens a preview at
 * that position with request 101. Leaving through the back arrow or the back key returns
 * RESULT_OK.
 */
package com.app.yueai.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import com.app.activity.BaseCameraActivity;
import com.app.imagePicker.bean.ImageItem;
import com.app.imagePicker.ui.ImageGridActivity;
import com.app.imagePicker.ui.ImagePreviewActivity;
import com.app.model.protocol.UserSimpleP;
import com.app.model.protocol.bean.AlbumB;
import com.app.presenter.Presenter;
import com.app.yueai.adapter.AlbumMoreAdapter;
import com.app.yueai.iview.IAlbumMoreView;
import com.app.yueai.presenter.AlbumMorePresenter;
import com.jieyuanhunlian.main.R;

import java.util.ArrayList;

public class AlbumMoreActivity extends BaseCameraActivity implements IAlbumMoreView {

    private GridView gridView;
    private AlbumMoreAdapter adapter;
    /**
     * Created lazily in getPresenter. initViews hands this field to the adapter as it stands at
     * that moment, so the adapter gets whatever presenter exists by then.
     */
    private AlbumMorePresenter presenter = null;
    private ArrayList<ImageItem> imageItems;
    private UserSimpleP userSimple;

    /**
     * 获取Presenter
     */
    @Override
    protected Presenter getPresenter() {
        if (presenter == null) {
            presenter = new AlbumMorePresenter(this);
        }
        return presenter;
    }

    @Override
    protected void onCreateContent(Bundle savedInstanceState) {
        setContentView(R.layout.activity_albummore);
        super.onCreateContent(savedInstanceState);
        imageItems = new ArrayList<>();
        userSimple = (UserSimpleP) getParam();
        // A missing parameter is replaced by a new UserSimpleP so the screen still opens; the
        // albums check below then decides whether any items are added.
        if (null == userSimple)
            userSimple = new UserSimpleP();

        if (userSimple.getAlbums() != null && userSimple.getAlbums().size() > 0) {
            if (imageItems != null) {
                imageItems.clear();
            }
            for (int i = 0; i < userSimple.getAlbums().size(); i++) {
                // Each AlbumB becomes an ImageItem carrying its image URL, id and auth status
                // text, in album order, so grid position i matches album index i.
                imageItems.add(new ImageItem(((AlbumB) userSimple.getAlbums().get(i)).getImage_url(), ((AlbumB) userSimple.getAlbums().get(i)).getId()
                        , ((AlbumB) userSimple.getAlbums().get(i)).getAuth_status_text()));
            }
        }
        initViews();
    }

    private void initViews() {
        setTitle(com.app.hx_lib.R.string.txt_album);
        setLeftPic(R.drawable.icon_black_back, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setResult(RESULT_OK);
                finish();
            }
        });
        setRightText(R.string.txt_upload, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A new list holding the same items is built on each tap and sent as the picker's
                // starting selection; imageItems itself is not put in the intent.
                ArrayList<ImageItem> temporaryData = new ArrayList<>();
                temporaryData.clear();
                for (int i = 0; i < imageItems.size(); i++) {
                    temporaryData.add(imageItems.get(i));
                }
                Intent intent = new Intent(AlbumMoreActivity.this, ImageGridActivity.class);
                intent.putExtra("extra_image_items", temporaryData);
                intent.putExtra("isUpload", false);
                // Request code 100 is the only one onActivityResult acts on.
                startActivityForResult(intent, 100);
            }
        });
        gridView = (GridView) findViewById(com.app.hx_lib.R.id.gridview);
        adapter = new AlbumMoreAdapter(this, imageItems, presenter);
        gridView.setAdapter(adapter);
        gridView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                // A long press only records the position in the adapter and redraws; anything done
                // with the marked item is left to the adapter and the presenter it was given.
                adapter.setSelectedPosition(position);
                adapter.notifyDataSetChanged();
                return true;
            }
        });
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                ArrayList<ImageItem> temporaryData = new ArrayList<>();
                temporaryData.clear();
                for (int i = 0; i < imageItems.size(); i++) {
                    temporaryData.add(imageItems.get(i));
                }
                Intent intent = new Intent(AlbumMoreActivity.this, ImagePreviewActivity.class);
                intent.putExtra("extra_image_items", temporaryData);
                intent.putExtra("selected_image_position", position);
                // Request code 101 has no branch in onActivityResult, so nothing returned from the
                // preview changes this list.
                startActivityForResult(intent, 101);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Acts only when result code 1005 comes back for request 100; any other pairing is
        // ignored. Returned items are appended after the existing ones, and a null list is
        // skipped.
        if (1005 == resultCode && (100 == requestCode)) {
            ArrayList<ImageItem> l = (ArrayList<ImageItem>) data.getSerializableExtra("data");
            if (l != null) {
                imageItems.addAll(l);
                adapter.notifyDataSetChanged();
            }

        }
    }

    @Override
    public void onPhotoDeleted(String message, int position) {
        showToast(message);
        // position must still index the same item in imageItems. Removing it shifts every later
        // item down by one, so a stale index would drop the wrong photo.
        imageItems.remove(position);
        adapter.notifyDataSetChanged();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // The result is set before finish, so the caller receives RESULT_OK whenever the back
            // key closes this screen.
            setResult(RESULT_OK);
            finish();
            return false;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }
}
