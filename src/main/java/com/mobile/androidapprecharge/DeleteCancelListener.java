/*
 * Backs the No button of the delete confirmation: it only cancels the dialog, so nothing is
 * deleted and the stored click listener is never read.
 */
package com.mobile.androidapprecharge;

import android.content.DialogInterface;

class DeleteCancelListener implements DialogInterface.OnClickListener
{
    final DeleteBankClickListener clickListener;
    
    DeleteCancelListener(final DeleteBankClickListener deleteBankClickListener) {
        this.clickListener = deleteBankClickListener;
    }
    
    public void onClick(final DialogInterface dialog, final int which) {
        dialog.cancel();
    }
}
