/*
 * Matches Activity.onActivityResult's signature, so a result can be forwarded as received.
 */
package com.app.iview;

import android.content.Intent;

/**
 * Receives the activity results that CoreActivity hands on.
 */
public interface IActivityResult {

    void onActivityResult(int requestCode, int resultCode, Intent data);
}
