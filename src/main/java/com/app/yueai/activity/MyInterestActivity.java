/*
 * Edits five free-text interest fields (song, person, book, movie, place) held in an InfoForm that
 * the caller passes in, and hands the edited form back as the activity result. Every keystroke is
 * copied straight into the shared form and sets the edited flag, which decides both what the save
 * button returns and whether leaving asks for confirmation. The order in onCreateContent matters:
 * fields are prefilled before the text watchers are attached, so the prefill does not count as an
 * edit. Each field has its own counter showing its current length against 20.
 */
package com.app.yueai.activity;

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
import com.jieyuanhunlian.main.R;

/**
 * 我的爱好
 */
public class MyInterestActivity extends BaseActivity {

    private TextView songNumText;
    private TextView personNumText;
    private TextView bookNumText;
    private TextView movieNumText;
    private TextView placeNumText;

    private EditText songEdit;
    private EditText personEdit;
    private EditText bookEdit;
    private EditText movieEdit;
    private EditText placeEdit;
    /**
     * The form received as parameter, or a new empty one; the watchers write into this same object
     * and the save button returns it.
     */
    private InfoForm form;
    //是否已经编辑
    private boolean edited = false;

    @Override
    protected void onCreateContent(Bundle savedInstanceState) {
        setContentView(R.layout.activity_myinterest);
        super.onCreateContent(savedInstanceState);
        // A missing parameter is replaced by an empty InfoForm so the getters in fillData and the
        // setters in the watchers never work on null.
        form = (InfoForm) getParam();
        if (form == null) {
            form = new InfoForm();
        }
        initView();
        // Prefill must come before addTextWatchers; otherwise setText would fire the watchers,
        // mark the screen edited, and a plain open-and-save would return RESULT_OK.
        fillData();
        addTextWatchers();
    }

    private void initView() {
        setTitle(R.string.txt_my_like);
        setLeftPic(R.drawable.icon_black_back, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The title bar back button follows the same rule as the back key: after any edit
                // it shows the discard dialog instead of closing.
                if (edited) {
                    showExitDialog();
                } else {
                    finish();
                }
            }
        });
        setRightText(R.string.txt_save, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (edited) {
                    // Only an edited form is sent back, under the extra key "param" with
                    // RESULT_OK; an unedited save just closes, so the caller receives no result.
                    Intent intent = new Intent();
                    intent.putExtra("param", MyInterestActivity.this.form);
                    setResult(RESULT_OK, intent);
                    MyInterestActivity.this.finish();
                } else {
                    MyInterestActivity.this.finish();
                }
            }
        });
        songNumText = (TextView) findViewById(R.id.tv_song_num);
        personNumText = (TextView) findViewById(R.id.tv_celebrity_num);
        bookNumText = (TextView) findViewById(R.id.tv_book_num);
        movieNumText = (TextView) findViewById(R.id.tv_movie_num);
        placeNumText = (TextView) findViewById(R.id.tv_city_num);

        songEdit = (EditText) findViewById(R.id.et_song);
        personEdit = (EditText) findViewById(R.id.et_celebrity);
        bookEdit = (EditText) findViewById(R.id.et_book);
        movieEdit = (EditText) findViewById(R.id.et_movie);
        placeEdit = (EditText) findViewById(R.id.et_city);
    }

    private void fillData() {

        // Empty values are skipped, so their boxes stay empty and their counters keep the layout's
        // text; for example a song value of "abc" fills the box and sets the counter to "3/20".
        if (!TextUtils.isEmpty(form.getSong())) {
            songEdit.setText(form.getSong());
            songNumText.setText(songEdit.getText().toString().length() + "/20");
        }
        if (!TextUtils.isEmpty(form.getPerson())) {
            personEdit.setText(form.getPerson());
            personNumText.setText(personEdit.getText().toString().length() + "/20");
        }
        if (!TextUtils.isEmpty(form.getBook())) {
            bookEdit.setText(form.getBook());
            bookNumText.setText(bookEdit.getText().toString().length() + "/20");
        }
        if (!TextUtils.isEmpty(form.getMovie())) {
            movieEdit.setText(form.getMovie());
            movieNumText.setText(movieEdit.getText().toString().length() + "/20");
        }
        if (!TextUtils.isEmpty(form.getPlace())) {
            placeEdit.setText(form.getPlace());
            placeNumText.setText(placeEdit.getText().toString().length() + "/20");
        }
    }

    private void addTextWatchers() {
        songEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The flag is set on any change and never reset, so typing and then deleting back
                // to the original text still counts as an edit.
                edited = true;
                // Both branches show the length: an empty box reads "0/20" and a box holding
                // "hello" reads "5/20"; the 20 is only displayed, as nothing in this watcher stops
                // longer input.
                if (!TextUtils.isEmpty(songEdit.getText().toString())) {
                    songNumText.setText(songEdit.getText().toString().length() + "/20");
                } else {
                    songNumText.setText("0/20");
                }
                // The form is rewritten on every change, so it always mirrors the box, including
                // an empty string after the box is cleared.
                form.setSong(songEdit.getText().toString());
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        personEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                edited = true;
                // Same counting and copying as the song field, applied to the person field.
                if (!TextUtils.isEmpty(personEdit.getText().toString())) {
                    personNumText.setText(personEdit.getText().toString().length() + "/20");
                } else {
                    personNumText.setText("0/20");
                }
                form.setPerson(personEdit.getText().toString());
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
                edited = true;
                if (!TextUtils.isEmpty(bookEdit.getText().toString())) {
                    bookNumText.setText(bookEdit.getText().toString().length() + "/20");
                } else {
                    bookNumText.setText("0/20");
                }
                form.setBook(bookEdit.getText().toString());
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
                edited = true;
                if (!TextUtils.isEmpty(movieEdit.getText().toString())) {
                    movieNumText.setText(movieEdit.getText().toString().length() + "/20");
                } else {
                    movieNumText.setText("0/20");
                }
                form.setMovie(movieEdit.getText().toString());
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
                edited = true;
                if (!TextUtils.isEmpty(placeEdit.getText().toString())) {
                    placeNumText.setText(placeEdit.getText().toString().length() + "/20");
                } else {
                    placeNumText.setText("0/20");
                }
                form.setPlace(placeEdit.getText().toString());
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // The back key follows the same rule as the title bar button; every other key goes to
            // the base class.
            if (edited) {
                showExitDialog();
                return false;
            } else {
                finish();
                return false;
            }
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    private void showExitDialog() {
        String title = getString(com.app.hx_lib.R.string.txt_warm_front);
        String cancel = getString(com.app.hx_lib.R.string.txt_abandon);
        String confirm = getString(com.app.hx_lib.R.string.txt_cancel);
        String content = getString(com.app.hx_lib.R.string.txt_hint_edit_profile);
        // The local named confirm holds the txt_cancel string and cancel holds txt_abandon, and
        // they are passed in that order after the content.
        QiDialogManager.getInstance().showDialog(this, title, content, confirm, cancel, new QiDialogManager.EventListener() {


            @Override
            public void onResult(Object param) {

            }

            @Override
            public void onConfirm() {
                // Closing from the dialog sets no result, so the caller does not receive the
                // edited form.
                MyInterestActivity.this.finish();
            }

            // Choosing this option only dismisses the dialog and leaves the screen open with its
            // edits intact.
            @Override
            public void onCancel() {

            }

        });
    }

}
