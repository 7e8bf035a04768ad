/*
 * Lets the user pick, crop and upload an avatar image. A CommonForm passed in as the page
 * parameter sets, through its click_from value, whether the page offers back or skip and where it
 * goes after upload. Tapping the avatar or the upload text starts takePicture with CropActivity.
 * The returned file path is previewed and sent to UploadHeadPresenter inside a UserSimpleP.
 * onHeadUploaded shows a success toast, may open the main screen, and then closes the page.
 */
package com.app.yueai.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.app.activity.BaseCameraActivity;
import com.app.activity.CropActivity;
import com.app.controller.RequestDataCallback;
import com.app.form.CommonForm;
import com.app.model.protocol.UserSimpleP;
import com.app.presenter.ImagePresenter;
import com.app.presenter.Presenter;
import com.app.widget.CircleImageView;
import other.my.iview.IUploadHeadView;
import other.my.presenter.UploadHeadPresenter;
import com.wyb.otherpagelib.R;

/**
 * 上传头像
 */
public class UploadHeadActivity extends BaseCameraActivity implements View.OnClickListener,IUploadHeadView {
    private ImageView backButton;
    private TextView jumpText;
    private CircleImageView avatarImage;
    private TextView uploadText;
    private String avatarPath;
    /**
     * Created lazily in getPresenter, which is also how the pick callback reaches it.
     */
    private UploadHeadPresenter presenter = null;
    private ImagePresenter imagePresenter;
    private CommonForm form;

    @Override
    protected Presenter getPresenter() {
        if (null == presenter) {
            presenter = new UploadHeadPresenter(this);
        }
        return presenter;
    }

    @Override
    protected void onCreateContent(Bundle savedInstanceState) {
        setContentView(R.layout.activity_uploadhead);
        super.onCreateContent(savedInstanceState);
        // With no parameter passed, an empty CommonForm is used, so the getClick_from calls in
        // initViews and onHeadUploaded never run on null.
        form = (CommonForm) getParam();
        if (form == null) {
            form = new CommonForm();
        }
        initViews();
        bindListeners();
    }

    private void initViews(){
        imagePresenter = new ImagePresenter(0);
        backButton = findViewById(com.jieyuanhunlian.main.R.id.iv_back);
        jumpText = findViewById(R.id.tv_jump);
        avatarImage = findViewById(R.id.img_upload_photo);
        uploadText = findViewById(R.id.tv_upload);

        // With click_from 1, the page offers back. Any other value offers skip to the main screen.
        // onHeadUploaded makes the same choice.
        if (form.getClick_from() == 1){
            backButton.setVisibility(View.VISIBLE);
            jumpText.setVisibility(View.GONE);
        }else{
            jumpText.setVisibility(View.VISIBLE);
            backButton.setVisibility(View.GONE);
        }
    }

    private void bindListeners(){
        backButton.setOnClickListener(this);
        jumpText.setOnClickListener(this);
        avatarImage.setOnClickListener(this);
        uploadText.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case com.jieyuanhunlian.main.R.id.iv_back:
                finish();
                break;
            case R.id.tv_jump:
                // Skipping clears the task before opening the main screen; finish then closes this
                // page as well.
                goTo(MainActivity.class, Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                finish();
                break;
            case R.id.img_upload_photo:
            case R.id.tv_upload:
                pickAvatar();
                break;
        }
    }

    public void pickAvatar()
    {
        // The callback gets the picked and cropped image path as an Object, which is cast to
        // String.
        takePicture(new RequestDataCallback()
        {
            @Override
            public void dataCallback(Object object)
            {
                handleAvatarPath((String) object);
            }

            public void handleAvatarPath(String avatarPath)
            {
                // A null path leaves the preview and the stored path unchanged, and no upload is
                // sent.
                if (null == avatarPath)
                {
                    return;
                }
                UploadHeadActivity.this.avatarPath = avatarPath;
                avatarImage.setImageURI(Uri.parse(avatarPath));

                // The path is sent as the avatar file, and the presenter is reached through
                // getPresenter so that it exists even if the field is still null.
                UserSimpleP params = new UserSimpleP();
                params.setAvatar_file(UploadHeadActivity.this.avatarPath);
                ((UploadHeadPresenter) getPresenter()).uploadHead(params);
            }
        },CropActivity.class, 0);
    }

    @Override
    public void onHeadUploaded() {
        showToast(com.app.hx_lib.R.string.txt_upload_success);
        // With click_from 1 the page only closes and goes back to the caller; any other value
        // first opens the main screen in a cleared task.
        if (form.getClick_from() != 1) {
            goTo(MainActivity.class, Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        }
        finish();
    }

}
