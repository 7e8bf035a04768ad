/*
 * Drives an in-app KeyboardView that types into a single EditText. The constructor loads two
 * layouts from XML, finds keyboard_view in the activity's layout, starts on the
 * province-abbreviation layout and attaches the key listener. onKey edits the field's Editable at
 * the cursor and switches layouts. It moves to the number-and-letter layout when a non-delete key
 * is pressed on an empty field, and back to the province layout when deleting from a one-character
 * field. showKeyboard and hideKeyboard only toggle visibility. init suppresses the system soft
 * keyboard for the field.
 */
package other.my.util;

import android.app.Activity;
import android.inputmethodservice.Keyboard;
import android.inputmethodservice.KeyboardView;
import android.os.Build;
import android.text.Editable;
import android.text.InputType;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;

import com.jieyuanhunlian.main.R;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class KeyboardUtil {
    private Activity activity;
    private KeyboardView keyboardView;
    private Keyboard provinceKeyboard;
    private Keyboard numberKeyboard;
    private EditText editText;
 
    public KeyboardUtil(Activity activity, EditText editText) {
        super();
        this.activity = activity;
        this.editText = editText;
        this.provinceKeyboard = new Keyboard(activity, R.xml.province_abbreviation);
        this.numberKeyboard = new Keyboard(activity, R.xml.number_or_letters);
        // The activity's content view must already contain keyboard_view; if the lookup returns
        // null, the next line throws.
        this.keyboardView = (KeyboardView) this.activity.findViewById(R.id.keyboard_view);
        this.keyboardView.setKeyboard(provinceKeyboard);// 一开始出现的是省份简称键盘
        this.keyboardView.setEnabled(true);
        // Turns off the popup preview that shows above a pressed key.
        this.keyboardView.setPreviewEnabled(false);
        this.keyboardView.setOnKeyboardActionListener(keyActionListener);
    }
 
    /**
     * 切换键盘
     *
     * @param switchToNumber
     *            true切换至数字和字母键盘 false切换至省份简称键盘
     */
    private void switchKeyboard(boolean switchToNumber) {
        if (switchToNumber) {
            this.keyboardView.setKeyboard(this.numberKeyboard);// 切换至数字和字母键盘
        } else {
            this.keyboardView.setKeyboard(this.provinceKeyboard);// 切换至省份简称键盘
        }
    }
 
    /**
     * Field initialisers run before the constructor body, so this listener is already set when the
     * constructor registers it.
     */
    private KeyboardView.OnKeyboardActionListener keyActionListener = new KeyboardView.OnKeyboardActionListener() {
        @Override
        public void swipeUp() {}
        @Override
        public void swipeRight() {}
        @Override
        public void swipeLeft() {}
        @Override
        public void swipeDown() {}
        @Override
        public void onText(CharSequence text) {}
        @Override
        public void onRelease(int primaryCode) {}
        @Override
        public void onPress(int primaryCode) {}
 
        @Override
        public void onKey(int primaryCode, int[] keyCodes) {
            Editable editable = editText.getText();// 返回的是Editable接口的实例，Editable接口继承了GetChars接口，可以操作字符串
            int start = editText.getSelectionStart();// 得到光标开始的位置
            // In Keyboard, -1 is the shift code and -3 is the delete code. The shift key here only
            // moves to the number layout, and only while the field is empty.
            if (primaryCode == -1) {// 切换省份和数字键盘
                // matches("") is true only for an empty string.
                if (editText.getText().toString().matches("")) {// 未输入任何字符时切换至数字和字母键盘
                    switchKeyboard(true);
                }
            } else if (primaryCode == -3) {// -3代表删除
                if(editable != null && editable.length() > 0) {
                    // With one character left, the layout switches back to provinces before
                    // deleting, even if the cursor is at 0 and nothing gets deleted.
                    if(editable.length() == 1){
                        switchKeyboard(false);
                    }
                    // Deletes the character before the cursor; with the cursor at 0, nothing is
                    // removed.
                    if (start > 0) {
                        editable.delete(start - 1, start);// 删除一位字符
                    }
                }
            } else {
                // On an empty field, the layout switches before the insert. The first key
                // therefore types from the current layout, and the keys after it come from the
                // number-and-letter layout.
                if (editText.getText().toString().matches("")) {// 在进入该界面，未输入任何字符，按下除-1和-3按钮外的其他按钮
                    switchKeyboard(true);
                }
                // The key code is used directly as a character, so code 65 inserts "A" at the
                // cursor.
                editable.insert(start, Character.toString((char) primaryCode));// 将输入的字符插入
            }
        }
    };
 
    public boolean isShowing() {
        return this.keyboardView.getVisibility() == View.VISIBLE;
    }
 
    public void showKeyboard() {
        int visibility = this.keyboardView.getVisibility();
        // GONE and INVISIBLE are both made visible.
        if (visibility == View.GONE || visibility == View.INVISIBLE) {// 如果自定义键盘不可见则显示出来
            this.keyboardView.setVisibility(View.VISIBLE);
        }
    }
 
    public void hideKeyboard() {
        if (this.keyboardView.getVisibility() == View.VISIBLE) {// 如果自定义键盘可见则设置为INVISIBLE
            // INVISIBLE keeps the keyboard's space in the layout, unlike GONE.
            this.keyboardView.setVisibility(View.INVISIBLE);
        }
    }
 
    /** Keeps the system keyboard away from the plate field, so only this keyboard types in it. */
    public void init() {
        this.activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);// 屏蔽系统键盘
        String methodName = null;
        int currentVersion = Build.VERSION.SDK_INT;
        // API 16 and later use the public method name, API 14 and 15 use the older name, and below
        // 14 no method is tried, so the input type falls back to TYPE_NULL.
        if (currentVersion >= 16) {
            methodName = "setShowSoftInputOnFocus";
        } else if (currentVersion >= 14) {
            methodName = "setSoftInputShownOnFocus";
        }
        if (methodName == null) {
            this.editText.setInputType(InputType.TYPE_NULL);
        } else {
            try {
                Method setShowSoftInputOnFocus = EditText.class.getMethod(methodName, boolean.class);
                setShowSoftInputOnFocus.setAccessible(true);
                setShowSoftInputOnFocus.invoke(this.editText, false);// 通过反射调用该方法
            } catch (NoSuchMethodException e) {
                this.editText.setInputType(InputType.TYPE_NULL);
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            } catch (InvocationTargetException e) {
                e.printStackTrace();
            }
        }
    }
}
