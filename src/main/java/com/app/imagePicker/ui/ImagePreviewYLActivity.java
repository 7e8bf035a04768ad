/*
 * Shows album images in a view-only pager titled 查看相册, with the delete button and bottom bar
 * hidden. A page listener keeps currentPosition and the title in step with the visible page. The
 * class also carries a delete dialog that removes the current image through destroyAlbum and from
 * imageItems, showing a progress indicator while the request runs. Back closes the screen and
 * returns no result.
 */
package com.app.imagePicker.ui;

import android.content.DialogInterface;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.TextView;

import com.app.baseproduct.R;
import com.app.controller.RequestDataCallback;
import com.app.controller.impl.UserControllerImpl;
import com.app.model.protocol.GeneralResultP;

/**
 * 查看相册的图片预览界面
 */

public class ImagePreviewYLActivity extends ImagePreviewBaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        TextView mBtnDel = findViewById(R.id.btn_del);
        // Hidden so this screen only views images; the click listener is still attached.
        mBtnDel.setVisibility(View.GONE);
        mBtnDel.setOnClickListener(this);
        bottomBar.setVisibility(View.GONE);
        titleView.setVisibility(View.VISIBLE);
        // For example, the second of 5 images passes 2 and 5 to the format string.
        titleView.setText("查看相册"+getString(R.string.ip_preview_image_count, currentPosition+1, imageItems.size()));

        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                currentPosition = position;
                titleView.setText("查看相册"+getString(R.string.ip_preview_image_count, currentPosition + 1, imageItems.size()));
            }
        });
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.btn_del) {
            showDeleteConfirm();
        } else if (id == R.id.btn_back) {
            onBackPressed();
        }
    }

    @Override
    public void onBackPressed() {
        // No result is set, so the caller never receives an edited list from this screen.
        finish();
        super.onBackPressed();
    }

    @Override
    public void finishWithTransition() {
        // finishAfterTransition needs Lollipop, so older versions fall back to finish.
        if(android.os.Build.VERSION.SDK_INT>=android.os.Build.VERSION_CODES.LOLLIPOP){
            finishAfterTransition();
        }else{
            finish();
        }
    }

    private void showDeleteConfirm() {
        android.support.v7.app.AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("提示");
        builder.setMessage("要删除这张照片吗？");
        builder.setNegativeButton("取消", null);
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                int beforeSize = currentPosition;
                if(imageItems.size() >0){
                    showProgress("请求中~~~");
                    // Read before the removal below so the id matches the image the user
                    // confirmed.
                    int wiki_id = imageItems.get(currentPosition).getImageId();
                    UserControllerImpl.getInstance().destroyAlbum(wiki_id,new RequestDataCallback<GeneralResultP>() {

                        @Override
                        public void dataCallback(GeneralResultP result) {
                            handleResult(result);

                        }

                        // The toast shows error_reason for success or failure alike, and
                        // hideProgress closes the indicator opened before the request.
                        public void handleResult(GeneralResultP result) {
                            if (result == null || result.getError_code() != 0){
                                showToast(result.getError_reason());
                            }else {
                                showToast(result.getError_reason());
                            }
                            hideProgress();
                        }
                    });
                    // Removed locally straight away; the server reply only produces a toast.
                    imageItems.remove(currentPosition);
                    int currentSize = imageItems.size();
                    // Deleting the last image closes the screen.
                    if(currentSize == 0){
                        onBackPressed();
                    }
                    adapter.setData(imageItems);
                    adapter.notifyDataSetChanged();
                    titleView.setText("查看相册"+getString(R.string.ip_preview_image_count, currentPosition+1, imageItems.size()));
                }else{
                    onBackPressed();
                }
            }
        });
        builder.show();
    }
}
