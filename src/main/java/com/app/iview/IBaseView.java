package com.app.iview;

/**
 * The view that BaseActivity stands for; screens built on it extend this instead of IView.
 */
public interface IBaseView extends IView {
}
