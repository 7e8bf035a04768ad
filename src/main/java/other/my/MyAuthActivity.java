/*
 * Shows the current user's status for three kinds of verification (identity, car and house) and
 * opens the matching verification flow when one is tapped. On every resume it reads the locally
 * cached user and restyles each of the three buttons from that user's status code. Identity
 * verification goes through the app controller, while car and house both open
 * CarHouseAuthActivity, told apart by a click_from value on the form.
 */
package other.my;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.app.activity.BaseActivity;
import com.app.controller.BaseControllerFactory;
import com.app.controller.impl.UserControllerImpl;
import com.app.form.CommonForm;
import com.app.model.protocol.UserSimpleP;
import com.wyb.otherpagelib.R;

public class MyAuthActivity extends BaseActivity implements View.OnClickListener {
    private TextView nameAuthView;
    private TextView carAuthView;
    private TextView houseAuthView;
    /**
     * Re-read from the local user cache on each resume, never fetched here.
     */
    private UserSimpleP user;
    private boolean firstResume = true;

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
                MyAuthActivity.this.finish();
            }
        });
        nameAuthView = (TextView) findViewById(R.id.tv_go_auth_name);
        carAuthView = (TextView) findViewById(R.id.tv_go_auth_car);
        houseAuthView = (TextView) findViewById(R.id.tv_go_auth_house);
        nameAuthView.setOnClickListener(this);
        carAuthView.setOnClickListener(this);
        houseAuthView.setOnClickListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Refreshing in onResume means the buttons show the new state after the user returns from
        // a verification screen.
        refreshAuthStatus();
    }

    private void refreshAuthStatus() {
        user = UserControllerImpl.getInstance().getCurrentLocalUser();
        // With no cached user, the buttons keep whatever text and style they had before.
        if (null != user) {
            // 实名认证
            if (user.getId_card_auth_status() == 1) {
                nameAuthView.setText(R.string.txt_authed);
                nameAuthView.setTextColor(Color.parseColor("#C0C0C0"));
                nameAuthView.setBackgroundResource(R.drawable.shape_myauth_btn_bg);
                nameAuthView.setEnabled(false);
            } else if (user.getId_card_auth_status() == 2) {
                nameAuthView.setText(R.string.txt_auth_fail);
                nameAuthView.setTextColor(Color.parseColor("#C0C0C0"));
                nameAuthView.setBackgroundResource(R.drawable.shape_myauth_btn_bg);
                nameAuthView.setEnabled(true);
            } else if (user.getId_card_auth_status() == 3) {
                nameAuthView.setText(R.string.txt_wait_auth);
                nameAuthView.setTextColor(Color.parseColor("#C0C0C0"));
                nameAuthView.setBackgroundResource(R.drawable.shape_myauth_btn_bg);
                nameAuthView.setEnabled(false);
            } else {
                nameAuthView.setText(R.string.txt_go_auth);
                nameAuthView.setTextColor(getResources().getColor(R.color.mainColor));
                nameAuthView.setBackgroundResource(R.drawable.shape_myauth_btn_bg_not);
                nameAuthView.setEnabled(true);
            }

            // 车辆认证
            if (user.getCar_auth_status() == 1) {
                carAuthView.setText(R.string.txt_authed);
                carAuthView.setTextColor(Color.parseColor("#C0C0C0"));
                carAuthView.setBackgroundResource(R.drawable.shape_myauth_btn_bg);
                carAuthView.setEnabled(false);
            } else if (user.getCar_auth_status() == 2) {
                carAuthView.setText(R.string.txt_auth_fail);
                carAuthView.setTextColor(Color.parseColor("#C0C0C0"));
                carAuthView.setBackgroundResource(R.drawable.shape_myauth_btn_bg);
                carAuthView.setEnabled(true);
            } else if (user.getCar_auth_status() == 3) {
                carAuthView.setText(R.string.txt_wait_auth);
                carAuthView.setTextColor(Color.parseColor("#C0C0C0"));
                carAuthView.setBackgroundResource(R.drawable.shape_myauth_btn_bg);
                carAuthView.setEnabled(false);
            } else {
                carAuthView.setText(R.string.txt_go_auth);
                carAuthView.setTextColor(getResources().getColor(R.color.mainColor));
                carAuthView.setBackgroundResource(R.drawable.shape_myauth_btn_bg_not);
                carAuthView.setEnabled(true);
            }

            // 房产认证
            if (user.getHouse_auth_status() == 1) {
                houseAuthView.setText(R.string.txt_authed);
                houseAuthView.setTextColor(Color.parseColor("#C0C0C0"));
                houseAuthView.setBackgroundResource(R.drawable.shape_myauth_btn_bg);
                houseAuthView.setEnabled(false);
            } else if (user.getHouse_auth_status() == 2) {
                houseAuthView.setText(R.string.txt_auth_fail);
                houseAuthView.setTextColor(Color.parseColor("#C0C0C0"));
                houseAuthView.setBackgroundResource(R.drawable.shape_myauth_btn_bg);
                houseAuthView.setEnabled(true);
            } else if (user.getHouse_auth_status() == 3) {
                houseAuthView.setText(R.string.txt_wait_auth);
                houseAuthView.setTextColor(Color.parseColor("#C0C0C0"));
                houseAuthView.setBackgroundResource(R.drawable.shape_myauth_btn_bg);
                houseAuthView.setEnabled(false);
            } else {
                houseAuthView.setText(R.string.txt_go_auth);
                houseAuthView.setTextColor(getResources().getColor(R.color.mainColor));
                houseAuthView.setBackgroundResource(R.drawable.shape_myauth_btn_bg_not);
                houseAuthView.setEnabled(true);
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Only the three buttons registered in initView use this listener, so any other id falls
        // through without doing anything.
        int viewId = v.getId();
        if (viewId == R.id.tv_go_auth_name) {
            BaseControllerFactory.getAppController().goNameAuth();
        } else if (viewId == R.id.tv_go_auth_car) {
            CommonForm form = new CommonForm();
            // Car and house open the same activity. The click_from value, 2 for car and 1 for
            // house, is what tells it which flow to show.
            form.setClick_from(2);
            goTo(CarHouseAuthActivity.class, form);
        } else if (viewId == R.id.tv_go_auth_house) {
            CommonForm form1 = new CommonForm();
            form1.setClick_from(1);
            goTo(CarHouseAuthActivity.class, form1);
        }
    }
}
