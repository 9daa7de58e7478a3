/*
 * Started on a new Thread by EditBankClickListener right after it shows the wait dialog. Every
 * piece of state it uses is on the GridViewAdapterBankDetailList reached through the listener:
 * context, preferences, bank spinner and progress helper. The request carries the stored Username
 * and Password. Each Recharge element in the reply gives one Name, in document order, to the
 * spinner's list. The wait dialog is hidden on both the reply and the error path, and before any
 * parsing.
 */
package com.mobile.androidapprecharge;

import android.widget.ArrayAdapter;
import android.widget.Toast;

import java.io.ByteArrayInputStream;
import java.net.URLEncoder;
import java.util.ArrayList;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

/**
 * Edit dialog: loads the bank names (getbanknames.aspx) on a worker thread; the answer fills the
 * bank spinner on the main thread and selects the row's bank.
 */
class BankNamesRunnable implements Runnable
{
   final EditBankClickListener clickListener;

   BankNamesRunnable(EditBankClickListener outer)
   {
      clickListener = outer;
   }

   public void run()
   {
      final GridViewAdapterBankDetailList gridAdapter = clickListener.gridAdapter;
      try {
         String url = clsVariables.DomailUrl(gridAdapter.mContext) + "getbanknames.aspx?UserName="
               + URLEncoder.encode(gridAdapter.SharedPrefs.getString("Username", null), "UTF-8")
               + "&Password=" + URLEncoder.encode(gridAdapter.SharedPrefs.getString("Password", null), "UTF-8");
         // The callbacks below are the only places that hide the wait dialog opened by
         // EditBankClickListener.
         new WebService(gridAdapter.mContext, url, new OnTaskDoneListener() {
            @Override
            public void onTaskDone(String responseData) {
               parseResult(responseData);
            }

            @Override
            public void onError() {
               gridAdapter.customProgress.hideProgress();
               Toast.makeText(gridAdapter.mContext, "Error!", Toast.LENGTH_SHORT).show();
            }
         }).execute();
      }
      catch (Exception ex) {
         ex.printStackTrace();
      }
   }

   private void parseResult(String result)
   {
      GridViewAdapterBankDetailList gridAdapter = clickListener.gridAdapter;
      System.out.println(result);
      // Hidden before parsing, so a malformed reply still clears the wait dialog.
      gridAdapter.customProgress.hideProgress();
      try {
         DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
         DocumentBuilder builder = factory.newDocumentBuilder();
         Document doc = builder.parse(new InputSource(new ByteArrayInputStream(result.getBytes())));
         doc.getDocumentElement().normalize();
         NodeList listOfPersons = doc.getElementsByTagName("Recharge");
         ArrayList<String> banks = new ArrayList<String>();
         // A reply with no Recharge elements gives an empty list, and the spinner is set with no
         // entries.
         for (int s = 0; s < listOfPersons.getLength(); s++) {
            Node firstPersonNode = listOfPersons.item(s);
            if (firstPersonNode.getNodeType() == Node.ELEMENT_NODE) {
               Element firstPersonElement = (Element) firstPersonNode;
               // Uses the adapter's static getValue to read the text of each row's Name child.
               banks.add(GridViewAdapterBankDetailList.getValue("Name", firstPersonElement));
            }
         }
         ArrayAdapter<String> bankAdapter = new ArrayAdapter<String>(gridAdapter.mContext, android.R.layout.simple_spinner_item, banks);
         // The closed spinner uses the platform simple_spinner_item, while the open list uses the
         // app's simple_dialog layout.
         bankAdapter.setDropDownViewResource(R.layout.simple_dialog);
         gridAdapter.spBanks.setAdapter(bankAdapter);
         // oldBank holds the bank stored by EditBankClickListener, or whatever
         // BankSelectedListener wrote since.
         gridAdapter.spBanks.setSelection(gridAdapter.getIndex(gridAdapter.spBanks, GridViewAdapterBankDetailList.oldBank));
      }
      catch (Exception ex) {
         ex.printStackTrace();
      }
   }
}
