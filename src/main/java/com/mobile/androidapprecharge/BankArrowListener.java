package com.mobile.androidapprecharge;

import android.view.View;

/** Edit dialog: the arrow next to the bank opens its spinner. */
class BankArrowListener implements View.OnClickListener
{
   final EditBankClickListener clickListener;

   BankArrowListener(EditBankClickListener outer)
   {
      clickListener = outer;
   }

   public void onClick(View view)
   {
      clickListener.gridAdapter.spBanks.performClick();
   }
}
