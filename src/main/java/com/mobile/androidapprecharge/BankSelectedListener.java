/*
 * Writes each bank name picked in the edit dialog's spinner into the static
 * GridViewAdapterBankDetailList.oldBank. EditBankClickListener also sets that field from the row,
 * and BankNamesRunnable reads it to preselect the bank.
 */
package com.mobile.androidapprecharge;

import android.view.View;
import android.widget.AdapterView;

/** Edit dialog: keeps the bank name picked, for the update (UpdateBankClickListener). */
class BankSelectedListener implements AdapterView.OnItemSelectedListener
{
   final EditBankClickListener clickListener;

   BankSelectedListener(EditBankClickListener outer)
   {
      clickListener = outer;
   }

   public void onItemSelected(AdapterView<?> parent, View view, int position, long id)
   {
      GridViewAdapterBankDetailList.oldBank = parent.getItemAtPosition(position).toString();
   }

   public void onNothingSelected(AdapterView<?> parent)
   {
   }
}
