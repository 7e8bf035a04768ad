/*
 * Shows the current user's name, car and house verification states and lets the user start any
 * check that is still open. Each onResume reads the user again from UserControllerImpl and
 * restyles the three buttons, so a status changed on a verification screen shows up on return.
 * Name verification opens NameAuthActivity, while car and house verification both open
 * CarHouseAuthActivity, told apart by a CommonForm click_from value.
 */
package com.app.yueai.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.app.activity.BaseActivity;
import com.app.controller.impl.UserControllerImpl;
import com.app.form.CommonForm;
import com.app.model.protocol.UserSimpleP;
import com.jieyuanhunlian.main.R;

/**
 * 我的认证
 */
public class MyAuthActivity extends BaseActivity implements View.OnClickListener {

    private TextView nameAuthText;//去认证
    private TextView carAuthText;//去认证
    private TextView houseAuthText;//去认证
    /**
     * Snapshot of the signed-in user, replaced on every refreshAuthStatus call.
     */
    private UserSimpleP user;

    private boolean authChecked = true;

    @Override
    protected void onCreateContent(Bundle savedInstanceState) {
        setContentView(R.layout.activity_myauth);
        super.onCreateContent(savedInstanceState);
        initView();
    }

    private void initView() {
        setTitle(R.string.txt_my_auth);
        setLeftPic(R.drawable.icon_black_back, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        nameAuthText = (TextView) findViewById(R.id.tv_go_auth_name);
        carAuthText = (TextView) findViewById(R.id.tv_go_auth_car);
        houseAuthText = (TextView) findViewById(R.id.tv_go_auth_house);
        // All three buttons share the one onClick handler, which tells them apart by view id.
        nameAuthText.setOnClickListener(this);
        carAuthText.setOnClickListener(this);
        houseAuthText.setOnClickListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Refreshing here rather than in initView keeps the buttons current after returning from a
        // verification screen.
        refreshAuthStatus();
    }

    /**
     * Each of the three statuses is mapped the same way: 1 shows the verified text, 2 the failed
     * text and 3 the waiting text, all in gray #C0C0C0 on the plain background, while any other
     * value shows the go-verify text in the main color on the alternate background. Only 1 and 3
     * disable the button, so a failed check can be retried; for example car status 2 shows the
     * failed text yet a tap still opens CarHouseAuthActivity with click_from 2.
     */
    private void refreshAuthStatus() {
        user = UserControllerImpl.getInstance().getCurrentUser();
        // With no current user the buttons keep their layout defaults and stay clickable.
        if (user != null) {
            //填充真人认证信息
            if (user.getId_card_auth_status() == 1) {
                nameAuthText.setText(R.string.txt_authed);
                nameAuthText.setTextColor(Color.parseColor("#C0C0C0"));
                nameAuthText.setBackgroundResource(R.drawable.shape_myauth_btn_bg);
                nameAuthText.setEnabled(false);
            } else if (user.getId_card_auth_status() == 2) {
                nameAuthText.setText(com.app.hx_lib.R.string.txt_auth_fail);
                nameAuthText.setTextColor(Color.parseColor("#C0C0C0"));
                nameAuthText.setBackgroundResource(R.drawable.shape_myauth_btn_bg);
                nameAuthText.setEnabled(true);
            } else if (user.getId_card_auth_status() == 3) {
                nameAuthText.setText(com.app.hx_lib.R.string.txt_wait_auth);
                nameAuthText.setTextColor(Color.parseColor("#C0C0C0"));
                nameAuthText.setBackgroundResource(R.drawable.shape_myauth_btn_bg);
                nameAuthText.setEnabled(false);
            } else {
                nameAuthText.setText(R.string.txt_go_auth);
                // The main color is read from resources, unlike the fixed gray used for statuses 1
                // to 3.
                nameAuthText.setTextColor(MyAuthActivity.this.getResources().getColor(com.app.core.R.color.mainColor));
                nameAuthText.setBackgroundResource(R.drawable.shape_myauth_btn_bg_not);
                nameAuthText.setEnabled(true);
            }

            //填充名车认证信息
            if (user.getCar_auth_status() == 1) {
                carAuthText.setText(R.string.txt_authed);
                carAuthText.setTextColor(Color.parseColor("#C0C0C0"));
                carAuthText.setBackgroundResource(R.drawable.shape_myauth_btn_bg);
                carAuthText.setEnabled(false);
            } else if (user.getCar_auth_status() == 2) {
                carAuthText.setText(com.app.hx_lib.R.string.txt_auth_fail);
                carAuthText.setTextColor(Color.parseColor("#C0C0C0"));
                carAuthText.setBackgroundResource(R.drawable.shape_myauth_btn_bg);
                carAuthText.setEnabled(true);
            } else if (user.getCar_auth_status() == 3) {
                carAuthText.setText(com.app.hx_lib.R.string.txt_wait_auth);
                carAuthText.setTextColor(Color.parseColor("#C0C0C0"));
                carAuthText.setBackgroundResource(R.drawable.shape_myauth_btn_bg);
                carAuthText.setEnabled(false);
            } else {
                carAuthText.setText(R.string.txt_go_auth);
                carAuthText.setTextColor(MyAuthActivity.this.getResources().getColor(com.app.core.R.color.mainColor));
                carAuthText.setBackgroundResource(R.drawable.shape_myauth_btn_bg_not);
                carAuthText.setEnabled(true);
            }

            //填充豪宅认证信息
            if (user.getHouse_auth_status() == 1) {
                houseAuthText.setText(R.string.txt_authed);
                houseAuthText.setTextColor(Color.parseColor("#C0C0C0"));
                houseAuthText.setBackgroundResource(R.drawable.shape_myauth_btn_bg);
                houseAuthText.setEnabled(false);
            } else if (user.getHouse_auth_status() == 2) {
                houseAuthText.setText(com.app.hx_lib.R.string.txt_auth_fail);
                houseAuthText.setTextColor(Color.parseColor("#C0C0C0"));
                houseAuthText.setBackgroundResource(R.drawable.shape_myauth_btn_bg);
                houseAuthText.setEnabled(true);
            } else if (user.getHouse_auth_status() == 3) {
                houseAuthText.setText(com.app.hx_lib.R.string.txt_wait_auth);
                houseAuthText.setTextColor(Color.parseColor("#C0C0C0"));
                houseAuthText.setBackgroundResource(R.drawable.shape_myauth_btn_bg);
                houseAuthText.setEnabled(false);
            } else {
                houseAuthText.setText(R.string.txt_go_auth);
                houseAuthText.setTextColor(MyAuthActivity.this.getResources().getColor(com.app.core.R.color.mainColor));
                houseAuthText.setBackgroundResource(R.drawable.shape_myauth_btn_bg_not);
                houseAuthText.setEnabled(true);
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_go_auth_name:// 去认证
                goTo(NameAuthActivity.class);
                break;
            case R.id.tv_go_auth_house://房产认证
                // House verification passes click_from 1 and car verification passes 2 to the same
                // CarHouseAuthActivity, so this value is the only thing that tells the two apart
                // on arrival.
                CommonForm commonForm = new CommonForm();
                commonForm.setClick_from(1);
                goTo(CarHouseAuthActivity.class, commonForm);
                break;
            case R.id.tv_go_auth_car://名车认证
                CommonForm commonForm2 = new CommonForm();
                commonForm2.setClick_from(2);
                goTo(CarHouseAuthActivity.class, commonForm2);
                break;
            default:
                break;
        }
    }


}
