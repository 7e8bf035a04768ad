/*
 * Single shared uploader. init stores the application context and the settings, and upload builds
 * a multipart post from the type and the path and reports to the listener from the request
 * callback.
 */
package com.app.controller.impl;

import android.content.Context;

import com.app.controller.RequestDataCallback;
import com.app.model.RuntimeData;
import com.app.model.net.HTTPCaller;
import com.app.model.net.NameValuePair;
import com.app.model.protocol.GeneralResultP;
import com.app.model.protocol.OssConfigP;
import com.app.model.protocol.OssUploadConfig;
import com.app.util.MLog;

import java.util.ArrayList;
import java.util.List;

/**
 * Uploads files that the server asked for (e.g. room screenshots). The file goes to the app's
 * own server as a multipart post to UPLOAD_PATH, with the upload type in "file_type" and the
 * file in "file"; the listener hears the progress (0 at the start, 100 when stored) and the
 * success.
 */
public class OssServiceControl {
    public static final String UPLOAD_PATH = "/api/files/upload";

    /** Progress in percent and the end of a successful upload. */
    public interface UploadLisetener {
        void onProgress2(int progress);

        void onSuccess2();
    }

    /**
     * Created on the first getInstance call; the synchronized getter keeps two threads from
     * creating two instances.
     */
    private static OssServiceControl instance = null;

    private Context context = null;
    private OssConfigP config = null;

    private OssServiceControl() {
    }

    public static synchronized OssServiceControl getInstance() {
        if (instance == null) {
            instance = new OssServiceControl();
        }
        return instance;
    }

    /** Keeps the upload settings of the home config. */
    public void init(Context context, OssConfigP config) {
        // Keeps the application context rather than the one given, so a passed activity is not
        // held. upload reads neither field, so calling upload before init still works.
        this.context = context.getApplicationContext();
        this.config = config;
    }

    public void upload(String type, String filePath, OssUploadConfig uploadConfig,
                       final UploadLisetener listener) {
        String url = RuntimeData.getInstance().getURL(UPLOAD_PATH);
        List<NameValuePair> params = new ArrayList<>();
        params.add(new NameValuePair("file_type", type));
        params.add(new NameValuePair("file", filePath, true));
        // Progress 0 is reported before the request starts, so a listener sees it even when the
        // upload later fails.
        listener.onProgress2(0);
        HTTPCaller.Instance().postFile(GeneralResultP.class, url, params,
                new RequestDataCallback<GeneralResultP>() {
                    @Override
                    public void dataCallback(GeneralResultP result) {
                        // On failure the listener hears nothing after the 0: neither 100 nor
                        // success, only a log line. A caller waiting only for onSuccess2 waits
                        // forever in that case.
                        if (result != null && result.isErrorNone()) {
                            listener.onProgress2(100);
                            listener.onSuccess2();
                        } else {
                            MLog.e("OssServiceControl", "upload failed: " + (result == null
                                    ? "no answer" : result.getError_reason()));
                        }
                    }
                });
    }
}
