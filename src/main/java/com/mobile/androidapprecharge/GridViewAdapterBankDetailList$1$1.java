package com.mobile.androidapprecharge;

import android.view.View;

/** Edit dialog: the arrow next to the account type opens its spinner. */
class GridViewAdapterBankDetailList$1$1 implements View.OnClickListener
{
   final GridViewAdapterBankDetailList$1 this$1;

   GridViewAdapterBankDetailList$1$1(GridViewAdapterBankDetailList$1 outer)
   {
      this$1 = outer;
   }

   public void onClick(View paramView)
   {
      this$1.this$0.spAccountType.performClick();
   }
}
