/*
 * Edits five free-text interest fields (song, person, book, movie and place) passed in as an
 * InfoForm, with a live "n/20" length label under each. Text watchers write every edit straight
 * into the form and set a modified flag. Saving returns the form to the caller only if something
 * changed. Leaving through the back arrow or the back key asks for confirmation when there are
 * unsaved edits. Setup must run in the order initView, fillData and then addTextWatchers.
 */
package other.my;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.app.activity.BaseActivity;
import com.app.form.InfoForm;
import com.app.widget.QiDialogManager;
import com.wyb.otherpagelib.R;

/**
 * 我喜欢
 */
public class MyInterestActivity extends BaseActivity {

    private TextView songCountView;
    private TextView celebrityCountView;
    private TextView bookCountView;
    private TextView movieCountView;
    private TextView cityCountView;
    private EditText songEdit;
    private EditText celebrityEdit;
    private EditText bookEdit;
    private EditText movieEdit;
    private EditText placeEdit;
    /**
     * Holds the caller's data, and each edit is written into it as it happens, so it is the result
     * returned on save.
     */
    private InfoForm info;
    /**
     * Set by any text change after the watchers are attached, even if the user then types the text
     * back to what it was.
     */
    private boolean modified = false;

    @Override
    protected void onCreateContent(Bundle savedInstanceState) {
        setContentView(R.layout.activity_myinterest);
        super.onCreateContent(savedInstanceState);

        // A missing parameter gives an empty form, so every field starts blank and the getters
        // below return no text.
        info = (InfoForm) getParam();
        if (null == info) {
            info = new InfoForm();
        }
        initView();
        // Fills the fields before the watchers are added, so these setText calls don't mark the
        // screen as modified.
        fillData();
        addTextWatchers();
    }

    private void initView() {
        setTitle(R.string.txt_my_like);
        setLeftPic(R.drawable.icon_black_back, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (modified) {
                    showExitDialog();
                } else {
                    finish();
                }
            }
        });
        setRightText(R.string.txt_save, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only a modified form is returned, under the "param" extra with RESULT_OK. With
                // no changes, the screen closes without setting a result.
                if (modified) {
                    Intent intent = new Intent();
                    intent.putExtra("param", info);
                    setResult(RESULT_OK, intent);
                    finish();
                } else {
                    finish();
                }
            }
        });

        songCountView = (TextView) findViewById(R.id.tv_song_num);
        celebrityCountView = (TextView) findViewById(R.id.tv_celebrity_num);
        bookCountView = (TextView) findViewById(R.id.tv_book_num);
        movieCountView = (TextView) findViewById(R.id.tv_movie_num);
        cityCountView = (TextView) findViewById(R.id.tv_city_num);
        songEdit = (EditText) findViewById(R.id.et_song);
        celebrityEdit = (EditText) findViewById(R.id.et_celebrity);
        bookEdit = (EditText) findViewById(R.id.et_book);
        movieEdit = (EditText) findViewById(R.id.et_movie);
        placeEdit = (EditText) findViewById(R.id.et_city);
    }

    private void fillData() {
        // Empty values are skipped, so their count labels keep the layout's default text. A value
        // such as "Paris" gives the label "5/20".
        if (!TextUtils.isEmpty(info.getSong())) {
            songEdit.setText(info.getSong());
            songCountView.setText(songEdit.getText().toString().length() + "/20");
        }
        if (!TextUtils.isEmpty(info.getPerson())) {
            celebrityEdit.setText(info.getPerson());
            celebrityCountView.setText(celebrityEdit.getText().toString().length() + "/20");
        }
        if (!TextUtils.isEmpty(info.getBook())) {
            bookEdit.setText(info.getBook());
            bookCountView.setText(bookEdit.getText().toString().length() + "/20");
        }
        if (!TextUtils.isEmpty(info.getMovie())) {
            movieEdit.setText(info.getMovie());
            movieCountView.setText(movieEdit.getText().toString().length() + "/20");
        }
        if (!TextUtils.isEmpty(info.getPlace())) {
            placeEdit.setText(info.getPlace());
            cityCountView.setText(placeEdit.getText().toString().length() + "/20");
        }
    }

    private void addTextWatchers() {
        songEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Any keystroke, including one that deletes text, marks the form as modified.
                modified = true;
                // The label shows the character count out of 20, or "0/20" once the field is
                // cleared.
                if (!TextUtils.isEmpty(songEdit.getText().toString())) {
                    songCountView.setText(songEdit.getText().toString().length() + "/20");
                } else {
                    songCountView.setText("0/20");
                }
                // Copies the whole current text into the form on every change, not just the part
                // that changed.
                info.setSong(songEdit.getText().toString());
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        celebrityEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                modified = true;
                if (!TextUtils.isEmpty(celebrityEdit.getText().toString())) {
                    celebrityCountView.setText(celebrityEdit.getText().toString().length() + "/20");
                } else {
                    celebrityCountView.setText("0/20");
                }
                // Writes the celebrity field into the form's person value.
                info.setPerson(celebrityEdit.getText().toString());
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        bookEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                modified = true;
                if (!TextUtils.isEmpty(bookEdit.getText().toString())) {
                    bookCountView.setText(bookEdit.getText().toString().length() + "/20");
                } else {
                    bookCountView.setText("0/20");
                }
                // Writes the book text into the form and updates the label the same way as the
                // song field.
                info.setBook(bookEdit.getText().toString());
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        movieEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                modified = true;
                if (!TextUtils.isEmpty(movieEdit.getText().toString())) {
                    movieCountView.setText(movieEdit.getText().toString().length() + "/20");
                } else {
                    movieCountView.setText("0/20");
                }
                // Writes the movie text into the form and updates the label the same way as the
                // song field.
                info.setMovie(movieEdit.getText().toString());
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        placeEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                modified = true;
                if (!TextUtils.isEmpty(placeEdit.getText().toString())) {
                    cityCountView.setText(placeEdit.getText().toString().length() + "/20");
                } else {
                    cityCountView.setText("0/20");
                }
                // The place field writes to the form's place value but updates the label held in
                // cityCountView.
                info.setPlace(placeEdit.getText().toString());
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is handled here instead of in super, so it follows the same
        // confirm-or-finish rule as the back arrow.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (modified) {
                showExitDialog();
            } else {
                finish();
            }
            return false;
        } else {
            return super.onKeyDown(keyCode, event);
        }

    }

    /**
     * Only the right button, "abandon", closes the screen, and it does so without setting a
     * result. The left button just dismisses the dialog, so the user stays and keeps editing.
     */
    private void showExitDialog() {
        String mTitle = getString(R.string.txt_warm_front);
        String mContentStr = getString(R.string.txt_hint_edit_profile);
        String leftStr = getString(R.string.txt_cancel);
        String rightStr = getString(R.string.txt_abandon);
        QiDialogManager.getInstance().showCommonDialog(MyInterestActivity.this,
                mTitle, mContentStr, leftStr, rightStr, new QiDialogManager.EventListener() {
                    @Override
                    public void onEvent(Object o) {

                    }

                    @Override
                    public void onLeftClick() {

                    }

                    @Override
                    public void onRightClick() {
                        finish();
                    }
                });
    }
}
