/*
 * Shows album images in a swipeable pager titled 编辑相册, with a visible delete button. A page
 * listener keeps currentPosition in step with the pager. The delete dialog reads currentPosition
 * to pick which image to remove, both on the server through destroyAlbum and from the local
 * imageItems list. originalCount, taken once in onCreate, is what onBackPressed compares against
 * to decide whether the caller gets the shortened list back.
 */
package com.app.imagePicker.ui;

import android.content.DialogInterface;
import android.content.Intent;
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
 * 可删除的图片预览界面
 */

public class ImagePreviewDelActivity extends ImagePreviewBaseActivity {
    /**
     * Image count at creation. It stays 0 when the list is null or empty, so an empty list counts
     * as unchanged on back.
     */
    private int originalCount = 0;//原始图片数量

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        findViewById(R.id.top_bar).setVisibility(View.VISIBLE);
        TextView mBtnDel = findViewById(R.id.btn_del);
        mBtnDel.setOnClickListener(this);
        mBtnDel.setVisibility(View.VISIBLE);
        bottomBar.setVisibility(View.GONE);
        titleView.setVisibility(View.VISIBLE);
        // The title counts from one: for example, position 0 of 3 images passes 1 and 3 to the
        // format string.
        titleView.setText("编辑相册" +getString(R.string.ip_preview_image_count, currentPosition+1, imageItems.size()));

        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // Stored so the delete dialog removes the page the user is looking at.
                currentPosition = position;
                titleView.setText("编辑相册"+getString(R.string.ip_preview_image_count, currentPosition + 1, imageItems.size()));
            }
        });

        if(imageItems !=null && imageItems.size() >0){
            originalCount = imageItems.size();
        }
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
        // Any deletion lowers the size below originalCount, which sends the remaining list back
        // instead of doing a plain back.
        if(imageItems!=null && imageItems.size() == originalCount){//没有做任何操作
            super.onBackPressed();
        }else {//做了删除操作
            Intent intent = new Intent();
            intent.putExtra("data", imageItems);
            // Result code 1005 carries the remaining list under "data" so the caller can replace
            // its images.
            setResult(1005, intent);
            finish();
        }
    }

    @Override
    public void finishWithTransition() {
        // finishAfterTransition exists only from Lollipop, so older versions close without the
        // exit transition.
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
                    startRequestData();
                    // The id is read before the removal below, because removing first would shift
                    // another image into currentPosition.
                    int wiki_id = imageItems.get(currentPosition).getImageId();
                    UserControllerImpl.getInstance().destroyAlbum(wiki_id,new RequestDataCallback<GeneralResultP>(){
                        @Override
                        public void dataCallback(GeneralResultP result) {
                            handleResult(result);

                        }

                        // Shows the server's error_reason text in either branch, then ends the
                        // loading state begun by startRequestData.
                        public void handleResult(GeneralResultP result) {
                            if (result.isErrorNone()){
                                showToast(result.getError_reason());
                            }else {
                                showToast(result.getError_reason());
                            }
                                requestDataFinish();
                        }
                    });
                    // The local list is changed right after the request is sent, without waiting
                    // for the callback.
                    imageItems.remove(currentPosition);
                    int currentSize = imageItems.size();
                    // Deleting the last image closes the screen, which returns the now-empty list
                    // through onBackPressed.
                    if(currentSize == 0){
                        onBackPressed();
                    }
                    adapter.setData(imageItems);
                    adapter.notifyDataSetChanged();
                    titleView.setText("编辑相册"+getString(R.string.ip_preview_image_count, currentPosition+1, imageItems.size()));
                }else{
                    onBackPressed();
                }
            }
        });
        builder.show();
    }
}
