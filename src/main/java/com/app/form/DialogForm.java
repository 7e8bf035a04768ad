/*
 * Holds the text for a dialog (a title, a body and two button labels) plus a public input flag and
 * buffer that callers read and write directly. As a Form it can be handed to CoreFragment.goTo,
 * which stores it serialized in the intent under the key "param".
 */
package com.app.form;

import com.app.model.form.Form;

/**
 * 说明：对话框参数
 */
public class DialogForm extends Form {

    private String title;

    private String content;

    private String left_txt;

    private String right_txt;

    /**
     * Public and never assigned here, so it stays null until a caller sets it.
     */
    public StringBuffer stringBuffer;

    public boolean isNeedInput;

    public DialogForm() {
    }

    /**
     * Any field a constructor does not take keeps its default, so after this one both button
     * labels are null and isNeedInput is false.
     */
    public DialogForm(String title, String content) {
        this.title = title;
        this.content = content;
    }

    public DialogForm(String title, String content, String left_txt, String right_txt) {
        this.left_txt = left_txt;
        this.right_txt = right_txt;
        this.content = content;
        this.title = title;
    }

    public DialogForm(String title, String content, String left_txt, String right_txt, boolean isNeedInput) {
        this.left_txt = left_txt;
        this.right_txt = right_txt;
        this.content = content;
        this.title = title;
        this.isNeedInput = isNeedInput;
    }

    public String getLeft_txt() {
        return left_txt;
    }

    public void setLeft_txt(String left_txt) {
        this.left_txt = left_txt;
    }

    public String getRight_txt() {
        return right_txt;
    }

    public void setRight_txt(String right_txt) {
        this.right_txt = right_txt;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
