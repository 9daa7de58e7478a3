package com.mobile.androidapprecharge;

import android.view.View;

/** Edit dialog: Cancel closes it. */
class GridViewAdapterBankDetailList$1$7 implements View.OnClickListener
{
   final GridViewAdapterBankDetailList$1 this$1;

   GridViewAdapterBankDetailList$1$7(GridViewAdapterBankDetailList$1 outer)
   {
      this$1 = outer;
   }

   public void onClick(View paramView)
   {
      this$1.this$0.dialog.dismiss();
   }
}
