/*
 * Works through the EditBankClickListener it is built with. From that listener come the adapter,
 * which owns the dialog's fields, the progress view and the prefs, and the GridItem5 being edited.
 * onClick runs first and captures the values it sends. parseResult then receives those same
 * values, so the row gets exactly what went to the server.
 */
package com.mobile.androidapprecharge;

import android.view.View;
import android.widget.Toast;

import java.io.ByteArrayInputStream;
import java.net.URLEncoder;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

/**
 * Edit dialog: Update checks the fields, sends them to updatebankdetails.aspx and, on Success,
 * puts them into the row and closes the dialog. The server's message is shown either way.
 */
class UpdateBankClickListener implements View.OnClickListener
{
   /**
    * The adapter and the item are read through this listener at each click rather than copied when
    * the listener is built.
    */
   final EditBankClickListener clickListener;

   UpdateBankClickListener(EditBankClickListener outer)
   {
      clickListener = outer;
   }

   public void onClick(View view)
   {
      final GridViewAdapterBankDetailList gridAdapter = clickListener.gridAdapter;
      // The fields are checked in order: name, account number, IFSC. The first empty one gets
      // focus and an error, and the click ends with nothing sent. Branch may be empty.
      if (gridAdapter.etAccountname.getText().toString().length() == 0) {
         gridAdapter.etAccountname.requestFocus();
         gridAdapter.etAccountname.setError("Enter Account Name");
         return;
      }
      if (gridAdapter.etAccountNo.getText().toString().length() == 0) {
         gridAdapter.etAccountNo.requestFocus();
         gridAdapter.etAccountNo.setError("Enter Account No");
         return;
      }
      if (gridAdapter.etIFSC.getText().toString().length() == 0) {
         gridAdapter.etIFSC.requestFocus();
         gridAdapter.etIFSC.setError("Enter IFSC");
         return;
      }
      // Bank and account type come from the adapter's static oldBank and oldAccounttype, not from
      // an edit field, so they are sent as those fields hold them.
      final String Bank = GridViewAdapterBankDetailList.oldBank;
      final String AccountType = GridViewAdapterBankDetailList.oldAccounttype;
      final String AccountName = gridAdapter.etAccountname.getText().toString();
      final String AccountNo = gridAdapter.etAccountNo.getText().toString();
      final String IFSC = gridAdapter.etIFSC.getText().toString();
      final String Branch = gridAdapter.etBranch.getText().toString();
      // The progress view stays up until parseResult or onError hides it.
      gridAdapter.customProgress.showProgress(gridAdapter.mContext, gridAdapter.mContext.getString(R.string.title_pleasewait), false);
      try {
         // Every value is URL-encoded, and WebService moves this query into a POST body.
         String url = clsVariables.DomailUrl(gridAdapter.mContext) + "updatebankdetails.aspx?UserName="
               + URLEncoder.encode(gridAdapter.SharedPrefs.getString("Username", null), "UTF-8")
               + "&Password=" + URLEncoder.encode(gridAdapter.SharedPrefs.getString("Password", null), "UTF-8")
               + "&id=" + URLEncoder.encode(clickListener.item.getId(), "UTF-8")
               + "&Bank=" + URLEncoder.encode(Bank, "UTF-8")
               + "&AccountType=" + URLEncoder.encode(AccountType, "UTF-8")
               + "&AccountName=" + URLEncoder.encode(AccountName, "UTF-8")
               + "&AccountNo=" + URLEncoder.encode(AccountNo, "UTF-8")
               + "&IFSC=" + URLEncoder.encode(IFSC, "UTF-8")
               + "&Branch=" + URLEncoder.encode(Branch, "UTF-8");
         new WebService(gridAdapter.mContext, url, new OnTaskDoneListener() {
            @Override
            public void onTaskDone(String responseData) {
               // The values captured before the request are passed on, so later edits to the
               // dialog fields do not change what the row receives.
               parseResult(responseData, Bank, AccountType, AccountName, AccountNo, IFSC, Branch);
            }

            @Override
            public void onError() {
               // Hides the progress view before the toast, since parseResult never runs on this
               // path.
               gridAdapter.customProgress.hideProgress();
               Toast.makeText(gridAdapter.mContext, "Error!", Toast.LENGTH_SHORT).show();
            }
         }).execute();
      }
      catch (Exception ex) {
         ex.printStackTrace();
      }
   }

   private void parseResult(String result, String Bank, String AccountType, String AccountName, String AccountNo, String IFSC, String Branch)
   {
      GridViewAdapterBankDetailList gridAdapter = clickListener.gridAdapter;
      System.out.println("output: " + result);
      // Hidden before parsing, so any outcome below, including a thrown exception, leaves it
      // closed.
      gridAdapter.customProgress.hideProgress();
      try {
         DocumentBuilder db = DocumentBuilderFactory.newInstance().newDocumentBuilder();
         InputSource is = new InputSource();
         is.setByteStream(new ByteArrayInputStream(result.getBytes()));

         Document doc = db.parse(is);
         doc.getDocumentElement().normalize();

         // Only the first data element is read; a reply without one ends here with no dialog
         // shown.
         NodeList listOfPersons = doc.getElementsByTagName("data");
         if (listOfPersons.getLength() > 0) {
            Node firstPersonNode = listOfPersons.item(0);
            Element firstPersonElement = (Element) firstPersonNode;
            String strstatus = GridViewAdapterBankDetailList.getValue("status", firstPersonElement);
            String strmessage = GridViewAdapterBankDetailList.getValue("message", firstPersonElement);
            // Status must equal Success exactly; any other status leaves the row and the edit
            // dialog as they are.
            if (strstatus.equals("Success")) {
               GridItem5 item = clickListener.item;
               item.setBank(Bank);
               item.setAccountType(AccountType);
               item.setUsername(AccountName);
               item.setAccountNo(AccountNo);
               item.setIFSC(IFSC);
               item.setBranch(Branch);
               // The list is redrawn with the item's new values before the dialog is dismissed.
               gridAdapter.notifyDataSetChanged();
               gridAdapter.dialog.dismiss();
            }
            gridAdapter.showCustomDialog(strmessage);
         }
      }
      catch (Exception ex) {
         // Any exception while parsing shows its message in the same dialog.
         gridAdapter.showCustomDialog(ex.getMessage());
      }
   }
}
