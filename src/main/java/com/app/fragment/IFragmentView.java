/*
 * Lets a fragment reach the Activity hosting it through one getter.
 */
package com.app.fragment;

import android.app.Activity;

/**
 * The activity that hosts core fragments.
 */
public interface IFragmentView {

    Activity getActivity();
}
