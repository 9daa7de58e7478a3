/*
 * Runs when the user confirms a bank deletion. It prepares the adapter's preferences and shows a
 * non-cancelable progress dialog on the UI thread, then starts a thread for the network request.
 */
package com.mobile.androidapprecharge;

import android.content.Context;
import android.content.DialogInterface;

class DeleteConfirmListener implements DialogInterface.OnClickListener
{
    final DeleteBankClickListener clickListener;
    
    DeleteConfirmListener(final DeleteBankClickListener deleteBankClickListener) {
        this.clickListener = deleteBankClickListener;
    }
    
    public void onClick(final DialogInterface dialog, final int which) {
        // Loaded here so the worker thread can read the stored Username and Password.
        this.clickListener.gridAdapter.SharedPrefs = this.clickListener.gridAdapter.mContext.getSharedPreferences("MyPrefs", Context.MODE_PRIVATE);
        this.clickListener.gridAdapter.customProgress = CustomProgress.getInstance();
        this.clickListener.gridAdapter.customProgress.showProgress(this.clickListener.gridAdapter.mContext, this.clickListener.gridAdapter.mContext.getString(R.string.title_pleasewait), false);
        new Thread(new DeleteRunnable(this)).start();
    }
}
