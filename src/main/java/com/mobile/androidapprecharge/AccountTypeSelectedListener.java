/*
 * Stores each account type picked in the edit dialog's spinner in the static
 * GridViewAdapterBankDetailList.oldAccounttype. That field is shared by every edit dialog, and
 * each selection overwrites it.
 */
package com.mobile.androidapprecharge;

import android.view.View;
import android.widget.AdapterView;

/** Edit dialog: keeps the account type picked, for the update (UpdateBankClickListener). */
class AccountTypeSelectedListener implements AdapterView.OnItemSelectedListener
{
   final EditBankClickListener clickListener;

   AccountTypeSelectedListener(EditBankClickListener outer)
   {
      clickListener = outer;
   }

   public void onItemSelected(AdapterView<?> parent, View view, int position, long id)
   {
      GridViewAdapterBankDetailList.oldAccounttype = parent.getItemAtPosition(position).toString();
   }

   public void onNothingSelected(AdapterView<?> parent)
   {
   }
}
