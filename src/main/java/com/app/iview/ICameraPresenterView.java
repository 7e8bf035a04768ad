/*
 * The presenter's one call into the screen is to show the picture-source menu.
 */
package com.app.iview;

/**
 * A screen that lets CameraPresenter get a picture from the camera or the album.
 */
public interface ICameraPresenterView {

    void showTakePictureMenu();
}
