/*
 * Handles the cancel click of a DownloadDialog. It cancels the dialog's current download task with
 * interruption allowed, skipping that step when no task has started, and then dismisses the
 * dialog.
 */
package com.gardatec.android.service;

import android.view.View;

class CancelClickListener implements View.OnClickListener {
    final DownloadDialog owner;

    CancelClickListener(DownloadDialog dialog) {
        this.owner = dialog;
    }

    /**
     * Stops the download and closes the dialog.
     */
    @Override
    public void onClick(View v) {
        if (owner.task != null) {
            owner.task.cancel(true);
        }
        owner.dismiss();
    }
}
