/*
 * Closes the edit dialog by dismissing the AlertDialog that EditBankClickListener stored in the
 * shared adapter.
 */
package com.mobile.androidapprecharge;

import android.view.View;

/** Edit dialog: Cancel closes it. */
class EditCancelListener implements View.OnClickListener
{
   final EditBankClickListener clickListener;

   EditCancelListener(EditBankClickListener outer)
   {
      clickListener = outer;
   }

   public void onClick(View view)
   {
      clickListener.gridAdapter.dialog.dismiss();
   }
}
