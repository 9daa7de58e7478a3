/*
 * Handles a tap on a bank entry's delete control by asking "Are you sure?" in an AlertDialog built
 * on the adapter's context. The Yes and No listeners each receive this object to reach its
 * adapter, item and position.
 */
package com.mobile.androidapprecharge;

import android.app.AlertDialog;
import android.view.View;

class DeleteBankClickListener implements View.OnClickListener
{
   /**
    * Row index, later copied into the adapter's static index by the delete worker thread.
    */
   final int position;

   final GridItem5 item;

   final GridViewAdapterBankDetailList gridAdapter;

   DeleteBankClickListener(final GridViewAdapterBankDetailList gridAdapter, final GridItem5 item, final int position) {
      this.gridAdapter = gridAdapter;
      this.item = item;
      this.position = position;
   }

   @Override
   public void onClick(final View view) {
      new AlertDialog.Builder(this.gridAdapter.mContext).setTitle("Are you sure?").setMessage("Want to delete bank details: " + this.item.getUsername()).setPositiveButton("Yes", new DeleteConfirmListener(this)).setNegativeButton("No", new DeleteCancelListener(this)).show();
   }
}
