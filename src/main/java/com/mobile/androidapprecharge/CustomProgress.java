/*
 * Keeps one progress dialog shared across the app. getInstance creates the single helper on first
 * use. showProgress first hides any dialog already showing, then opens a new one; its context must
 * be an Activity because it is cast. hideProgress skips the dismiss once that activity is
 * destroyed, but always drops the dialog reference.
 */
package com.mobile.androidapprecharge;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;

public class CustomProgress {
    private static CustomProgress customProgress = null;
    private ProgressDialog mDialog;
    private Activity mActivity;

    public static CustomProgress getInstance() {
        if (customProgress == null) {
            customProgress = new CustomProgress();
        }
        return customProgress;
    }

    public void showProgress(Context ctx, String message, boolean cancelable) {
        hideProgress();
        mActivity = (Activity) ctx;
        mDialog = new ProgressDialog(ctx);
        mDialog.setMessage(message);
        mDialog.setCancelable(cancelable);
        mDialog.show();
    }

    public void hideProgress() {
        if (mDialog != null && mDialog.isShowing() && !mActivity.isDestroyed()) {
            mDialog.dismiss();
        }
        mDialog = null;
    }
}
