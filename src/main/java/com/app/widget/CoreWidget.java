/*
 * Subclasses supply the presenter, the view link and the three build steps. The base class fixes
 * their order and passes resume, pause and destroy on to the presenter; the other life-cycle hooks
 * do nothing unless overridden.
 */
package com.app.widget;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

import com.app.iview.IView;
import com.app.presenter.Presenter;

/**
 * A part of a screen with its own view, presenter and life cycle. The hosting CoreActivity or
 * CoreFragment creates it in onCreateWidget(), registers it and hands on its life-cycle and key
 * calls. init(view) builds it: setWidgetView, getPresenter, onInitView, initListener; the host's
 * onAfterCreate(intent) then loads its data with initData().
 */
public abstract class CoreWidget extends FrameLayout {

    public CoreWidget(Context context) {
        super(context);
    }

    public CoreWidget(Context context, AttributeSet set) {
        super(context, set);
    }

    public CoreWidget(Context context, AttributeSet set, int theme) {
        super(context, set, theme);
    }

    /** Connects the widget to the screen it reports to and builds its views. */
    protected void init(IView view) {
        setWidgetView(view);
        // Called for its effect alone, after the view is linked and before views and listeners are
        // built. The presenter is fetched again on each life-cycle call rather than stored here.
        getPresenter();
        onInitView();
        initListener();
    }

    /** Inflates the layout as the widget's content, replacing what it held. */
    protected void setContentView(int layoutId) {
        // Earlier children are removed first, so a second call swaps the layout instead of
        // stacking another copy.
        removeAllViews();
        // Attached straight to this FrameLayout, so the layout's root becomes the widget's child.
        LayoutInflater.from(getContext()).inflate(layoutId, this, true);
    }

    public abstract Presenter getPresenter();

    public abstract void setWidgetView(IView view);

    protected abstract void onInitView();

    protected abstract void initListener();

    protected abstract void initData();

    /** Called by the host once it is created, with the intent it was started with. */
    public void onAfterCreate(Intent intent) {
        // The intent is not used here; a widget that needs it overrides this.
        initData();
    }

    /** Stops the widget's own loading indicator; widgets that show one override this. */
    public void cancelProgress() {
    }

    public void onNewIntent(Intent intent) {
    }

    public void onStart() {
    }

    public void onRestart() {
    }

    public void onResume() {
        Presenter presenter = getPresenter();
        // A null presenter is skipped, here and in onPause and onDestroy, so a widget without one
        // needs no override.
        if (presenter != null) {
            presenter.onResume();
        }
    }

    public void onPause() {
        Presenter presenter = getPresenter();
        if (presenter != null) {
            presenter.onPause();
        }
    }

    public void onStop() {
    }

    public void onDestroy() {
        Presenter presenter = getPresenter();
        if (presenter != null) {
            presenter.onDestroy();
        }
    }
}
