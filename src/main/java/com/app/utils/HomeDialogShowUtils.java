/*
 * Queues dialogs so only one is shown at a time: the first enqueued dialog shows at once, and each
 * dismissal removes the head and shows the next.
 */
package com.app.utils;

import android.app.Dialog;
import android.content.DialogInterface;

import com.app.model.RuntimeData;

import java.util.ArrayList;
import java.util.List;

public class HomeDialogShowUtils {

    public static HomeDialogShowUtils instance;

    public List<Dialog> dialogQueue;

    public static HomeDialogShowUtils getInstance() {
        if (instance == null) {
            instance = new HomeDialogShowUtils();
        }
        return instance;
    }

    public void enqueueDialog(Dialog dialog) {
        if (dialogQueue == null) {
            dialogQueue = new ArrayList<>();
        }
        dialogQueue.add(dialog);
        // A size of 1 means nothing was showing, so this dialog is shown now; otherwise it waits
        // for the earlier dismissals.
        if (dialogQueue.size() == 1) {
            showNextDialog();
        }
    }

    public void showNextDialog() {
        // While the update dialog flag is set, nothing is shown and the queue is left as it is.
        if (RuntimeData.getInstance().isShowUpdateDialog()) {
            return;
        }
        if (dialogQueue != null && dialogQueue.size() > 0) {
            dialogQueue.get(0).show();
            dialogQueue.get(0).setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    dialogQueue.remove(0);
                    showNextDialog();
                }
            });
        }
    }
}
