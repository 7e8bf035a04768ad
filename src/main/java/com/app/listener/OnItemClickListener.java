/*
 * Each default forwards to a narrower hook, and every hook does nothing unless overridden.
 */
package com.app.listener;

import android.view.View;
import android.widget.TextView;

/**
 * Click and long click on a list item. Listeners override the names they use: a click also
 * reaches onUserChildClick, a long click onChildEmpty, and a click on a TextView the View form
 * unless the TextView form is overridden.
 */
public interface OnItemClickListener {

    /**
     * An override of this form cuts off onUserChildClick unless it calls
     * OnItemClickListener.super.onItemClick.
     */
    default void onItemClick(View view, int position) {
        onUserChildClick(view, position);
    }

    /**
     * The cast selects the View overload, so a TextView click reaches onUserChildClick through it.
     */
    default void onItemClick(TextView view, int position) {
        onItemClick((View) view, position);
    }

    default void onItemLongClick(View view, int position) {
        onChildEmpty(view, position);
    }

    default void onUserChildClick(View view, int position) {
    }

    default void onChildEmpty(View view, int position) {
    }
}
