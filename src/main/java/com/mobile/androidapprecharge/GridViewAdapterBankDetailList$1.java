package com.mobile.androidapprecharge;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

class GridViewAdapterBankDetailList$1 implements View.OnClickListener
{
   final GridViewAdapterBankDetailList this$0;
   final GridViewAdapterBankDetailList.ViewHolder val$holder;
   final int val$position;
   final GridItem5 val$item;
   
   GridViewAdapterBankDetailList$1(GridViewAdapterBankDetailList gridAdapter, GridViewAdapterBankDetailList.ViewHolder holder, int position, GridItem5 item)
   {
      this$0 = gridAdapter;
      val$holder = holder;
      val$position = position;
      val$item = item;
   }
   
   public void onClick(View paramView)
   {
      // Keep the row's current bank and account type for the edit dialog
      GridViewAdapterBankDetailList.oldareaId = val$holder.tvBank.getText().toString();
      GridViewAdapterBankDetailList.oldAccounttype = val$holder.tvAccountType.getText().toString();
      AlertDialog.Builder localBuilder = new AlertDialog.Builder(this$0.mContext);
      paramView = ((Activity)this$0.mContext).getLayoutInflater().inflate(R.layout.bank_details_edit, null);
      this$0.tvDetails = ((TextView)paramView.findViewById(R.id.tvDetails));
      this$0.etAccountname = ((EditText)paramView.findViewById(R.id.etAccountname));
      this$0.etAccountNo = ((EditText)paramView.findViewById(R.id.etAccountNo));
      this$0.etIFSC = ((EditText)paramView.findViewById(R.id.etIFSC));
      this$0.linearLayout = ((LinearLayout)paramView.findViewById(R.id.lin));
      this$0.imgErrow = ((ImageView)paramView.findViewById(R.id.imgErrow));
      this$0.imgpack = ((ImageView)paramView.findViewById(R.id.imgpack));
      this$0.etBranch = ((EditText)paramView.findViewById(R.id.etBranch));
      this$0.spAccountType = ((Spinner)paramView.findViewById(R.id.spAccountType));
      this$0.spBanks = ((Spinner)paramView.findViewById(R.id.spBanks));
      localBuilder.setCancelable(false);
      this$0.adapter = new ArrayAdapter<>(this$0.mContext, android.R.layout.simple_spinner_item, GridViewAdapterBankDetailList.administrator);
      this$0.imgErrow.setOnClickListener(new GridViewAdapterBankDetailList$1$1(this));
      this$0.adapter.setDropDownViewResource(R.layout.simple_dialog);
      this$0.spAccountType.setAdapter(this$0.adapter);
      this$0.imgpack.setOnClickListener(new GridViewAdapterBankDetailList$1$2(this));
      this$0.spAccountType.setOnItemSelectedListener(new GridViewAdapterBankDetailList$1$3(this));
      this$0.spBanks.setOnItemSelectedListener(new GridViewAdapterBankDetailList$1$4(this));
      this$0.spAccountType.setSelection(this$0.getIndex(this$0.spAccountType, GridViewAdapterBankDetailList.oldAccounttype));
      this$0.tvDetails.setText(val$holder.tvAccountName.getText().toString());
      this$0.etAccountname.setText(val$holder.tvAccountName.getText().toString());
      this$0.etAccountNo.setText(val$holder.tvAccountNo.getText().toString());
      this$0.etIFSC.setText(val$holder.tvIFSC.getText().toString());
      this$0.etBranch.setText(val$holder.tvBranch.getText().toString());
      this$0.SharedPrefs = this$0.mContext.getSharedPreferences("MyPrefs", Context.MODE_PRIVATE);
      this$0.customProgress = CustomProgress.getInstance();
      this$0.customProgress.showProgress(this$0.mContext, this$0.mContext.getString(R.string.title_pleasewait), false);
      new Thread(new GridViewAdapterBankDetailList$1$5(this)).start();
      localBuilder.setView(paramView);
      Button localButton1 = (Button)paramView.findViewById(R.id.bttnUpdate);
      Button localButton2 = (Button)paramView.findViewById(R.id.bttnCancel);
      this$0.dialog = localBuilder.create();
      localButton1.setOnClickListener(new GridViewAdapterBankDetailList$1$6(this));
      localButton2.setOnClickListener(new GridViewAdapterBankDetailList$1$7(this));
      this$0.dialog.show();
   }
}
