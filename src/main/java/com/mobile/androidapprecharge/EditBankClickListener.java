/*
 * Opens the edit dialog for one bank-account row when its edit control is tapped. It stores the
 * row's bank and account type in static fields of GridViewAdapterBankDetailList. It then puts the
 * dialog's views into fields of that adapter and fills them from the row's text. Every edit-dialog
 * listener it creates receives this object and reaches that shared state through gridAdapter. A
 * wait dialog is shown and BankNamesRunnable is started to load the banks, and the edit dialog is
 * shown last.
 */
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

class EditBankClickListener implements View.OnClickListener
{
   final GridViewAdapterBankDetailList gridAdapter;
   final GridViewAdapterBankDetailList.ViewHolder holder;
   /**
    * position and item are not read in onClick; they are kept for the listeners that receive this
    * object.
    */
   final int position;
   final GridItem5 item;
   
   EditBankClickListener(GridViewAdapterBankDetailList gridAdapter, GridViewAdapterBankDetailList.ViewHolder holder, int position, GridItem5 item)
   {
      this.gridAdapter = gridAdapter;
      this.holder = holder;
      this.position = position;
      this.item = item;
   }
   
   public void onClick(View view)
   {
      // Keep the row's current bank and account type for the edit dialog
      GridViewAdapterBankDetailList.oldBank = holder.tvBank.getText().toString();
      GridViewAdapterBankDetailList.oldAccounttype = holder.tvAccountType.getText().toString();
      AlertDialog.Builder builder = new AlertDialog.Builder(gridAdapter.mContext);
      // The cast requires mContext to be an Activity; the null parent is fine because the dialog
      // supplies the container.
      View dialogView = ((Activity)gridAdapter.mContext).getLayoutInflater().inflate(R.layout.bank_details_edit, null);
      // These adapter fields are overwritten on each open, so they point at the views of the
      // dialog opened most recently.
      gridAdapter.tvDetails = dialogView.findViewById(R.id.tvDetails);
      gridAdapter.etAccountname = dialogView.findViewById(R.id.etAccountname);
      gridAdapter.etAccountNo = dialogView.findViewById(R.id.etAccountNo);
      gridAdapter.etIFSC = dialogView.findViewById(R.id.etIFSC);
      gridAdapter.linearLayout = dialogView.findViewById(R.id.lin);
      gridAdapter.imgErrow = dialogView.findViewById(R.id.imgErrow);
      gridAdapter.imgpack = dialogView.findViewById(R.id.imgpack);
      gridAdapter.etBranch = dialogView.findViewById(R.id.etBranch);
      gridAdapter.spAccountType = dialogView.findViewById(R.id.spAccountType);
      gridAdapter.spBanks = dialogView.findViewById(R.id.spBanks);
      // Back and outside taps do not close the dialog; only the buttons wired below do.
      builder.setCancelable(false);
      gridAdapter.adapter = new ArrayAdapter<>(gridAdapter.mContext, android.R.layout.simple_spinner_item, GridViewAdapterBankDetailList.accountTypes);
      gridAdapter.imgErrow.setOnClickListener(new AccountTypeArrowListener(this));
      gridAdapter.adapter.setDropDownViewResource(R.layout.simple_dialog);
      gridAdapter.spAccountType.setAdapter(gridAdapter.adapter);
      gridAdapter.imgpack.setOnClickListener(new BankArrowListener(this));
      gridAdapter.spAccountType.setOnItemSelectedListener(new AccountTypeSelectedListener(this));
      gridAdapter.spBanks.setOnItemSelectedListener(new BankSelectedListener(this));
      // Runs after the account-type adapter is set, so getIndex can search its entries for the
      // type stored at the top.
      gridAdapter.spAccountType.setSelection(gridAdapter.getIndex(gridAdapter.spAccountType, GridViewAdapterBankDetailList.oldAccounttype));
      gridAdapter.tvDetails.setText(holder.tvAccountName.getText().toString());
      gridAdapter.etAccountname.setText(holder.tvAccountName.getText().toString());
      gridAdapter.etAccountNo.setText(holder.tvAccountNo.getText().toString());
      gridAdapter.etIFSC.setText(holder.tvIFSC.getText().toString());
      gridAdapter.etBranch.setText(holder.tvBranch.getText().toString());
      // The preferences and progress helper are set here because BankNamesRunnable reads both from
      // the adapter.
      gridAdapter.SharedPrefs = gridAdapter.mContext.getSharedPreferences("MyPrefs", Context.MODE_PRIVATE);
      gridAdapter.customProgress = CustomProgress.getInstance();
      gridAdapter.customProgress.showProgress(gridAdapter.mContext, gridAdapter.mContext.getString(R.string.title_pleasewait), false);
      // Started after oldBank is stored at the top, which the runnable uses to preselect the bank.
      // Until its reply arrives, the bank spinner has no adapter.
      new Thread(new BankNamesRunnable(this)).start();
      builder.setView(dialogView);
      Button bttnUpdate = dialogView.findViewById(R.id.bttnUpdate);
      Button bttnCancel = dialogView.findViewById(R.id.bttnCancel);
      // Stored on the adapter before it is shown, so EditCancelListener can later dismiss it
      // through that field.
      gridAdapter.dialog = builder.create();
      bttnUpdate.setOnClickListener(new UpdateBankClickListener(this));
      bttnCancel.setOnClickListener(new EditCancelListener(this));
      gridAdapter.dialog.show();
   }
}
