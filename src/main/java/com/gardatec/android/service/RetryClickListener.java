/*
 * Handles the retry click of a DownloadDialog by working directly on the dialog's task, url,
 * savePath and progress view fields, so those fields must be set before the button can be pressed.
 */
package com.gardatec.android.service;

import android.view.View;

class RetryClickListener implements View.OnClickListener {
    final DownloadDialog owner;

    RetryClickListener(DownloadDialog dialog) {
        this.owner = dialog;
    }

    /**
     * Stops the running download, if any, and starts it again from the beginning with the same
     * URL and save path. The status line and progress bar hidden after the last failed try come back.
     */
    @Override
    public void onClick(View v) {
        if (owner.task != null) {
            owner.task.cancel(true);
        }
        owner.statusText.setVisibility(View.VISIBLE);
        owner.progressBar.setVisibility(View.VISIBLE);
        owner.progressBar.setProgress(0);
        // A new DownloadTask is built each time because an AsyncTask instance can run only once.
        // execute returns the task itself, which is stored so a later cancel or retry can stop it.
        if (owner.savePath != null)
            owner.task = (DownloadDialog.DownloadTask) owner.new DownloadTask().execute(new String[] {owner.url, owner.savePath});
        else
            owner.task = (DownloadDialog.DownloadTask) owner.new DownloadTask().execute(new String[] {owner.url});
    }
}
