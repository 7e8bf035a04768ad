/*
 * Screen for uploading a house or car photo for verification. The click_from value of the
 * CommonForm passed in chooses the mode: 1 means house, anything else means car. One
 * UploadAuthFileP is filled as the user picks a picture and, for cars, types a plate into a
 * GridEditText through a custom keyboard run by KeyboardUtil. While no picture is held, the upload
 * button takes a picture. Once a path exists, it sends the form through CarHouseAuthPresenter:
 * uploadAuthFile for houses, submitAuthFile for cars. On success, the matching auth status on the
 * local user is set to 3 and the screen closes.
 */
package other.my;

import android.net.Uri;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.app.activity.BaseCameraActivity;
import com.app.controller.RequestDataCallback;
import com.app.controller.impl.UserControllerImpl;
import com.app.form.CommonForm;
import com.app.model.protocol.UploadAuthFileP;
import com.app.presenter.Presenter;
import com.wyb.otherpagelib.R;

import other.my.iview.ICarHouseAuthView;
import other.my.presenter.CarHouseAuthPresenter;
import other.my.util.KeyboardUtil;
import other.view.GridEditText;

public class CarHouseAuthActivity extends BaseCameraActivity implements
        View.OnClickListener, ICarHouseAuthView {

    private RelativeLayout carTopLayout;
    private TextView carTypeView;
    private GridEditText plateEditText;
    private ImageView defaultPicView;
    private ImageView picView;
    private TextView authHintView;
    private TextView uploadView;

    // 认证类型，1=房产，其他为车辆
    private int clickFrom;

    // form
    private UploadAuthFileP uploadForm;

    /**
     * Created on the first touch of the plate field. It is set to null whenever it is hidden, so
     * the next touch builds a new one.
     */
    private KeyboardUtil keyboardUtil;
    private CarHouseAuthPresenter presenter = null;
    /**
     * Path of the chosen picture. Empty means none yet, and then the upload button opens the
     * camera instead of submitting.
     */
    private String picPath = "";

    // 车牌类型
    private boolean newEnergy = false;

    /**
     * Creates the presenter lazily. onClick reads the field directly, so this must have run before
     * any click.
     */
    @Override
    protected Presenter getPresenter() {
        if (presenter == null) {
            presenter = new CarHouseAuthPresenter(this);
        }
        return presenter;
    }

    @Override
    protected void onCreateContent(Bundle savedInstanceState) {
        setContentView(R.layout.activity_carhouseauth);
        super.onCreateContent(savedInstanceState);

        // A missing param becomes a default CommonForm, so getClick_from can be read without a
        // null check.
        CommonForm f = (CommonForm) getParam();
        if (f == null) {
            f = new CommonForm();
        }
        clickFrom = f.getClick_from();

        uploadForm = new UploadAuthFileP();
        initViews();
        setupViews();
    }

    private void initViews() {
        if (clickFrom == 1) {
            setTitle(R.string.txt_house_auth);
        } else {
            setTitle(R.string.txt_car_auth);
        }
        setLeftPic(R.drawable.icon_black_back, new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });

        carTopLayout = (RelativeLayout) findViewById(R.id.rl_auth_car_top);
        carTypeView = (TextView) findViewById(R.id.tv_car_type);
        plateEditText = (GridEditText) findViewById(R.id.gedt_car_num);
        defaultPicView = (ImageView) findViewById(R.id.iv_auth_pic_default);
        picView = (ImageView) findViewById(R.id.iv_auth_pic);
        authHintView = (TextView) findViewById(R.id.tv_auth_hint);
        uploadView = (TextView) findViewById(R.id.tv_auth_upload);
    }

    private void setupViews() {
        // House mode hides the plate row and field. Car mode shows them and sizes the plate grid
        // for 7 characters, the ordinary-car length, with a matching length filter.
        if (clickFrom == 1) {
            carTopLayout.setVisibility(View.GONE);
            plateEditText.setVisibility(View.GONE);
            defaultPicView.setImageResource(R.drawable.img_auth_house_default);
            authHintView.setText(R.string.txt_house_pic_auth_hint);
            uploadView.setText(R.string.txt_upload_house_pic);
        } else {
            carTopLayout.setVisibility(View.VISIBLE);
            plateEditText.setVisibility(View.VISIBLE);
            defaultPicView.setImageResource(R.drawable.img_auth_car_default);
            authHintView.setText(R.string.txt_plate_number_auth_hint);
            uploadView.setText(R.string.txt_upload_pic);

            plateEditText.setPwdLength(7);
            plateEditText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(
                    7)});
        }
        uploadView.setOnClickListener(this);
        carTypeView.setOnClickListener(this);
        picView.setOnClickListener(this);

        // Any touch opens the plate keyboard and builds it on first use. Returning false lets the
        // field still handle the touch itself.
        plateEditText.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (keyboardUtil == null) {
                    keyboardUtil = new KeyboardUtil(CarHouseAuthActivity.this,
                            plateEditText);
                    keyboardUtil.init();
                    keyboardUtil.showKeyboard();
                } else {
                    keyboardUtil.showKeyboard();
                }
                return false;
            }
        });
    }

    @Override
    public void onClick(View v) {

        int id = v.getId();
        if (id == R.id.tv_auth_upload) {
            // With no picture yet, this button takes one. The callback shows the path and stores
            // it in the form's house or car image slot, and a null path changes nothing.
            if (TextUtils.isEmpty(picPath)) {
                takePicture(new RequestDataCallback() {

                    @Override
                    public void dataCallback(Object obj) {
                        onPicturePicked((String) obj);
                    }

                    public void onPicturePicked(String path) {
                        if (path != null) {
                            picView.setImageURI(Uri.parse(path));
                            picPath = path;

                            if (clickFrom == 1) {
                                uploadForm.setUpload_file_house_image(path);
                            } else {
                                uploadForm.setUpload_file_car_image(path);
                            }
                        }
                    }
                }, null, 0);

            } else {
                // Houses submit the form as it is. Cars also need a non-empty plate, which is
                // copied into car_no before the form is sent.
                if (clickFrom == 1) {
                    presenter.uploadAuthFile(uploadForm);
                } else {
                    if (TextUtils.isEmpty(plateEditText.getText().toString())) {
                        showToast(R.string.txt_hint_plate_number);
                        return;
                    }
                    uploadForm.setCar_no(plateEditText.getText().toString());
                    presenter.submitAuthFile(uploadForm);
                }
            }
        } else if (id == R.id.tv_car_type) {
            // Switching plate type first hides and discards an open keyboard. It then toggles
            // between ordinary (7 cells) and new-energy (8 cells), sets grid length and filter
            // together, and clears any plate typed for the other length.
            if (keyboardUtil != null && keyboardUtil.isShowing()) {
                keyboardUtil.hideKeyboard();
                keyboardUtil = null;
            }
            if (newEnergy) {
                carTypeView.setText(R.string.txt_ordinary_car);
                newEnergy = false;
                plateEditText.setPwdLength(7);
                plateEditText
                        .setFilters(new InputFilter[]{new InputFilter.LengthFilter(
                                7)});
                plateEditText.invalidate();
                plateEditText.setText("");
            } else {
                carTypeView.setText(R.string.txt_new_energy_car);
                newEnergy = true;
                plateEditText.setPwdLength(8);
                plateEditText
                        .setFilters(new InputFilter[]{new InputFilter.LengthFilter(
                                8)});
                plateEditText.invalidate();
                plateEditText.setText("");
            }
        } else if (id == R.id.iv_auth_pic) {
            // Tapping the picture while the keyboard is open only closes the keyboard. Otherwise
            // it opens the camera again, and the new path replaces picPath and the form's image.
            if (keyboardUtil != null && keyboardUtil.isShowing()) {
                keyboardUtil.hideKeyboard();
                keyboardUtil = null;
            } else {
                takePicture(new RequestDataCallback() {

                    @Override
                    public void dataCallback(Object obj) {
                        onPicturePicked((String) obj);
                    }

                    public void onPicturePicked(String path) {
                        if (path != null) {
                            picView.setImageURI(Uri.parse(path));
                            picPath = path;

                            if (clickFrom == 1) {
                                uploadForm.setUpload_file_house_image(path);
                            } else {
                                uploadForm.setUpload_file_car_image(path);
                            }
                        }
                    }
                }, null, 0);
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back closes the plate keyboard if it is showing, otherwise the screen. The method
        // returns false for every key, back included, so the event is reported as not handled.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (keyboardUtil != null && keyboardUtil.isShowing()) {
                keyboardUtil.hideKeyboard();
                keyboardUtil = null;
            } else {
                finish();
            }
        }
        return false;
    }

    @Override
    public void onAuthUploaded() {
        UserControllerImpl.getInstance().getCurrentLocalUser()
                .setHouse_auth_status(3);
        finish();
    }

    @Override
    public void onAuthSubmitted() {
        UserControllerImpl.getInstance().getCurrentLocalUser()
                .setCar_auth_status(3);
        finish();
    }

    @Override
    public void requestDataFail(String error) {
        showToast(error);
    }

}
