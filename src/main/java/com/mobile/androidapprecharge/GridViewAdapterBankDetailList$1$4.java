package com.mobile.androidapprecharge;

import android.view.View;
import android.widget.AdapterView;

/** Edit dialog: keeps the bank name picked, for the update ($1$6). */
class GridViewAdapterBankDetailList$1$4 implements AdapterView.OnItemSelectedListener
{
   final GridViewAdapterBankDetailList$1 this$1;

   GridViewAdapterBankDetailList$1$4(GridViewAdapterBankDetailList$1 outer)
   {
      this$1 = outer;
   }

   public void onItemSelected(AdapterView<?> parent, View view, int position, long id)
   {
      GridViewAdapterBankDetailList.oldareaId = parent.getItemAtPosition(position).toString();
   }

   public void onNothingSelected(AdapterView<?> parent)
   {
   }
}
