package com.mobile.androidapprecharge;

import android.view.View;

/** Edit dialog: the arrow next to the account type opens its spinner. */
class AccountTypeArrowListener implements View.OnClickListener
{
   final EditBankClickListener clickListener;

   AccountTypeArrowListener(EditBankClickListener outer)
   {
      clickListener = outer;
   }

   public void onClick(View view)
   {
      clickListener.gridAdapter.spAccountType.performClick();
   }
}
