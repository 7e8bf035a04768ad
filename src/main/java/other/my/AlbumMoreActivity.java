/*
 * Shows a user's photo album in a grid and lets the user add photos through the image picker,
 * preview them, and select one by long press. Photos come from the albums of the UserSimpleP
 * passed as the screen parameter and are kept in imageItems, which the adapter shares, so every
 * change to it is followed by notifyDataSetChanged. The presenter, created lazily and also handed
 * to the adapter, reports deletions back through onPhotoDeleted. Leaving by the back arrow or the
 * back key sets RESULT_OK before finishing.
 */
package other.my;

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
import com.app.presenter.Presenter;
import com.wyb.otherpagelib.R;

import java.util.ArrayList;

import other.my.adapter.AlbumMoreAdapter;
import other.my.iview.IAlbumMoreView;
import other.my.presenter.AlbumMorePresenter;

/**
 * 描述：相册界面
 */
public class AlbumMoreActivity extends BaseCameraActivity implements IAlbumMoreView{
    private GridView gridView;
    private AlbumMoreAdapter adapter;
    private AlbumMorePresenter presenter = null;
    private ArrayList<ImageItem> imageItems;
    private UserSimpleP userData;

    @Override
    protected Presenter getPresenter() {
        if(presenter == null){
            presenter = new AlbumMorePresenter(this);
        }
        return presenter;
    }

    @Override
    protected void onCreateContent(Bundle bundle) {
        setContentView(R.layout.activity_albummore);
        super.onCreateContent(bundle);
        imageItems = new ArrayList<>();
        userData = (UserSimpleP) getParam();
        if(userData==null){
            userData = new UserSimpleP();
        }

        // A missing parameter or a null or empty album list leaves imageItems empty. Otherwise
        // each album entry becomes an ImageItem built from its image URL, id and auth status text,
        // in list order.
        if (userData.getAlbums()!=null&&userData.getAlbums().size()>0){
            if(imageItems != null){
                imageItems.clear();
            }
            for (int i = 0; i <userData.getAlbums().size(); i++) {
            imageItems.add(new ImageItem(userData.getAlbums().get(i).getImage_url(),userData.getAlbums().get(i).getId(),userData.getAlbums().get(i).getAuth_status_text()));
        }
        }
        initView();
    }

    private void initView(){
        setTitle(R.string.txt_album);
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
                // The picker gets a separate copy of the list, and its result comes back in
                // onActivityResult under request code 100.
                ArrayList<ImageItem> items = new ArrayList<>();
                items.clear();
                for (int i = 0; i <imageItems.size(); i++) {
                    items.add(imageItems.get(i));
                }
                Intent intent = new Intent(AlbumMoreActivity.this, ImageGridActivity.class);
                intent.putExtra("extra_image_items", items);
                intent.putExtra("isUpload", false);
                startActivityForResult(intent, 100);

            }
        });

        gridView = (GridView) findViewById(R.id.gridview);
        adapter = new AlbumMoreAdapter(this,imageItems,presenter);
        gridView.setAdapter(adapter);
        gridView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                // Long press only records the selected position on the adapter and redraws.
                // Returning true consumes the event so the item click does not also fire.
                adapter.setSelectedPosition(position);
                adapter.notifyDataSetChanged();
                return true;
            }
        });

        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                ArrayList<ImageItem> items = new ArrayList<>();
                items.clear();
                for (int i = 0; i <imageItems.size(); i++) {
                    items.add(imageItems.get(i));
                }

                Intent intent = new Intent(AlbumMoreActivity.this, ImagePreviewActivity.class);
                intent.putExtra("extra_image_items", items);
                // The preview opens at the tapped index in a copy of the list; request code 101
                // gets no handling here beyond the superclass.
                intent.putExtra("selected_image_position", position);
                startActivityForResult(intent, 101);

            }
        });
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only result code 1005 for request 100 is handled. The returned images are appended after
        // the existing ones and nothing removes duplicates.
        if (resultCode == 1005 && requestCode == 100) {
            //添加图片返回
            ArrayList<ImageItem> images = (ArrayList<ImageItem>) data.getSerializableExtra("data");
            if (images != null) {
                imageItems.addAll(images);
                adapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    public void onPhotoDeleted(String message, int selectedPosition) {
        showToast(message);

        // selectedPosition must still be a valid index into imageItems; removing it shifts every
        // later photo down by one before the grid redraws.
        imageItems.remove(selectedPosition);

        adapter.notifyDataSetChanged();

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // The back key finishes with RESULT_OK just like the back arrow, so the caller sees
            // the same result code however the screen is left.
            setResult(RESULT_OK);
            finish();
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }
}
