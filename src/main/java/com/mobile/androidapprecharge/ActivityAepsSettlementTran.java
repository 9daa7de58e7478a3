/*
 * Runs a settlement transfer to a bank account whose name, IFSC, account number and recipient id
 * arrive as intent extras. On creation it loads the transfer modes into the spinner. Each edit of
 * the amount asks the server for a fee quote and fills a breakdown panel from the XML reply. The
 * send button checks the amount and the mode, then posts the settlement. Every request builds its
 * URL from the domain in clsVariables and the username and password stored in "MyPrefs", and every
 * reply is XML read through getValue; the settlement reply goes through responseMobile and the
 * handler before the result dialogs are shown.
 */
package com.mobile.androidapprecharge;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.material.appbar.MaterialToolbar;

import java.io.ByteArrayInputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;
import activity.anim.transition.ActivityTransitions;

public class ActivityAepsSettlementTran extends AppCompatActivity {
    Spinner spMode;
    Intent intent;
    EditText amount,accountno,IFSC,accountname;
    LinearLayout llAmount;
    TextView tv_amount,tv_convenience_fee,tv_final_amount;
    SharedPreferences SharedPrefs;
    /**
     * Sentinel meaning no mode is chosen; the spinner listener resets to it and the send button
     * refuses to post while it holds.
     */
    String Modetype=" - Select - ";
    ProgressBar progress_bar;
    AlertDialog alertDialog,alertDialog2,alertDialog3;
    /**
     * Filled by parseResult2 in the same order as modeNames, so a spinner position indexes both
     * lists alike.
     */
    ArrayList<GridItem> griditem;
    ArrayList<String> modeNames;
    ArrayAdapter<String> adapter;
    TextView tv_info;
    CustomProgress customProgress;
    MaterialToolbar toolbar;
    /**
     * Id is the recipient id from the intent, sent as recipient_id; responseMobile carries the
     * settlement reply from the web callback to the handler.
     */
    String Id="",responseMobile = "";

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_aeps_settlement_tran);
        overridePendingTransition(R.anim.right_move, R.anim.move_left);

        setTitle("Settlement");
        // Holds the login; each of the three requests reads "Username" and "Password" from it.
        SharedPrefs = this.getSharedPreferences("MyPrefs", Context.MODE_PRIVATE);
        intent = getIntent();
        toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle(Html.fromHtml("Settlement"));

        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
                ActivityTransitions.applyTransition(ActivityAepsSettlementTran.this, "right-to-left");
            }
        });

        Button bttnSend= findViewById(R.id.bttnSend);
        progress_bar = findViewById(R.id.progress_bar);

        amount= findViewById(R.id.Amount);
        accountno= findViewById(R.id.AccountNo);
        IFSC= findViewById(R.id.IFSC);
        accountname= findViewById(R.id.AccountName);

        llAmount= findViewById(R.id.llAmount);
        tv_amount= findViewById(R.id.tv_amount);
        tv_convenience_fee= findViewById(R.id.tv_convenience_fee);
        tv_final_amount= findViewById(R.id.tv_final_amount);

        // The payee details come from the intent and are only shown, so focus is turned off and
        // just the amount stays editable.
        accountno.setFocusable(false);
        IFSC.setFocusable(false);
        accountname.setFocusable(false);
        Id=intent.getStringExtra("id");

        accountname.setText(intent.getStringExtra("name"));
        IFSC.setText(intent.getStringExtra("ifsc"));
        accountno.setText(intent.getStringExtra("account"));

        tv_info= findViewById(R.id.tv_info);
        spMode= findViewById(R.id.spMode);

        // Registered before getsearch2 fills the spinner, so the selection the spinner makes once
        // its adapter is set is handled here too.
        spMode.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view,
                                       int position, long id) {

                // A position whose text equals the sentinel, in any case, clears the mode; any
                // other position takes its title from griditem at the same index.
                if (!(parent.getItemAtPosition(position).toString().equalsIgnoreCase(" - Select - ")))
                {
                    System.out.println("Mode: " + parent.getItemAtPosition(position).toString());
                    Modetype=griditem.get(position).getTitle();
                    System.out.println(Modetype);

                    tv_info.setVisibility(View.VISIBLE);

                    // NEFT must match exactly, but IMPS matches any title that contains it; a mode
                    // that is neither hides the info line.
                    if(Modetype.equalsIgnoreCase("NEFT"))
                    {
                        tv_info.setText(Html.fromHtml("<b>NEFT</b> Available from 8:00AM to 7:00PM on Bank working days. Transfer will be reflects on beneficiary's account within 3 to 4 hours."));
                    }
                    else if(Modetype.contains("IMPS"))
                    {
                        tv_info.setText(Html.fromHtml("<b>IMPS</b> (Immediately) Available 24x7, Maximum limit 2 lakhs per transaction."));
                    }
                    else {
                        tv_info.setVisibility(View.GONE);
                    }

                }
                else
                {
                    tv_info.setVisibility(View.GONE);
                    Modetype=" - Select - ";
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        // Loads the mode list once; parseResult2 attaches the adapter when the reply comes back.
        getsearch2();

        // Sends one fee request per change to the amount text, not just when typing ends.
        amount.addTextChangedListener(new TextWatcher() {
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                // An empty field sends no request and hides the breakdown and spinner, so a
                // deleted amount leaves no old quote on screen.
                if(s.length()!=0)
                {
                    try {
                        // The text is captured per request. Typing 1, 10 and 100 fires three
                        // requests; if the reply for 10 arrives while the field reads 100, the
                        // check below drops it.
                        final String typed = s.toString();
                        progress_bar.setVisibility(View.VISIBLE);
                        // The amount is added as typed, while the credentials are URL-encoded; if
                        // no username is stored, encoding throws and the catch below only prints
                        // it, so no request is made.
                        String FEED_URL = clsVariables.DomailUrl(getApplicationContext())+"getaepsfee.aspx?UserName=" + URLEncoder.encode(SharedPrefs.getString("Username", null), "UTF-8") + "&Password=" + URLEncoder.encode(SharedPrefs.getString("Password", null), "UTF-8") + "&amount="+s;
                        new WebService(ActivityAepsSettlementTran.this, FEED_URL, new OnTaskDoneListener() {
                            @Override
                            public void onTaskDone(String response) {
                                if (typed.equals(amount.getText().toString())) // skip the answer for an amount changed since
                                    parseResult5(response);
                            }

                            @Override
                            public void onError() {
                                Toast.makeText(ActivityAepsSettlementTran.this, "Error", Toast.LENGTH_SHORT).show();
                                progress_bar.setVisibility(View.GONE);
                            }
                        }).execute();
                    }
                    catch (Exception ex)
                    {
                        ex.printStackTrace();
                    }
                }
                else {
                    // Also stops the spinner, in case a request for an earlier value was still
                    // showing it.
                    llAmount.setVisibility(View.GONE);
                    progress_bar.setVisibility(View.GONE);
                }

            }
            public void afterTextChanged(Editable s) {
            }
        });

        bttnSend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The amount is checked before the mode, so an empty amount gets the field error
                // even when no mode is picked either.
                if(amount.getText().toString().equals(""))
                {
                    amount.requestFocus();
                    amount.setError("Enter Amount");
                }
                else if(Modetype.equalsIgnoreCase(" - Select - "))
                {
                    showCustomDialog("Select Mode");
                }
                else{

                    // The progress dialog is kept in a field because sendSettlement's error path
                    // and the handler both hide it.
                    customProgress = CustomProgress.getInstance();
                    customProgress.showProgress(ActivityAepsSettlementTran.this,getString(R.string.title_pleasewait),false);
                    try {
                        // Sends the account number, IFSC and mode URL-encoded, the amount as
                        // typed, and the intent's id as recipient_id.
                        sendSettlement(clsVariables.DomailUrl(getApplicationContext())+"aepssett.aspx?UserName=" + URLEncoder.encode(SharedPrefs.getString("Username", null), "UTF-8") + "&Password=" + URLEncoder.encode(SharedPrefs.getString("Password", null), "UTF-8") + "&accountno="+URLEncoder.encode(accountno.getText().toString(), "UTF-8")+"&ifsc="+URLEncoder.encode(IFSC.getText().toString(), "UTF-8")+"&Amount="+amount.getText().toString()+"&mode="+URLEncoder.encode(Modetype, "UTF-8")+"&recipient_id="+Id);
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                }

            }
        });
    }

    /**
     * Reads a fee quote. It takes the first data element; if status is Success it shows the typed
     * amount, the amountCharge value as the fee and the amount value as the final sum, otherwise
     * it toasts the message and hides the panel. With no data element the panel is left as it was.
     */
    private void parseResult5(String result) {

        try {
            System.out.println(result);
            try {
                // Hidden before parsing, so a reply that fails to parse still stops the spinner.
                progress_bar.setVisibility(View.GONE);
                DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();

                DocumentBuilder db = dbf.newDocumentBuilder();

                Document doc = db.parse(new InputSource(new ByteArrayInputStream(result.getBytes())));
                doc.getDocumentElement().normalize();

                NodeList listOfPersons = doc.getElementsByTagName("data");

                if(listOfPersons.getLength()>0) {
                    Node firstPersonNode = listOfPersons.item(0);

                    Element firstPersonElement = (Element) firstPersonNode;

                    String status = getValue("status", firstPersonElement);

                    if(status.equalsIgnoreCase("Success"))
                    {
                        String final_amount = getValue("amount", firstPersonElement);
                        String amount_charge = getValue("amountCharge", firstPersonElement);

                        llAmount.setVisibility(View.VISIBLE);

                        // The first line shows the field's current text, which the check in the
                        // watcher keeps equal to the amount that was quoted.
                        tv_amount.setText("₹ "+amount.getText().toString());
                        tv_convenience_fee.setText("₹ "+amount_charge);
                        tv_final_amount.setText("₹ "+final_amount);
                    }
                    else
                    {
                        String message = getValue("message", firstPersonElement);
                        Toast.makeText(this, ""+message, Toast.LENGTH_SHORT).show();
                        llAmount.setVisibility(View.GONE);
                    }
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        } catch (Exception e1) {
            e1.printStackTrace();
        }
    }

    /**
     * Requests the list of transfer modes; an error shows a toast and leaves the spinner empty, so
     * Modetype stays at the sentinel and sending stays blocked.
     */
    private  void getsearch2() {
        try {
            String FEED_URL = clsVariables.DomailUrl(getApplicationContext())+"getmode.aspx?UserName=" + URLEncoder.encode(SharedPrefs.getString("Username", null), "UTF-8") + "&Password=" + URLEncoder.encode(SharedPrefs.getString("Password", null), "UTF-8");
            new WebService(this, FEED_URL, new OnTaskDoneListener() {
                @Override
                public void onTaskDone(String response) {
                    parseResult2(response);
                }

                @Override
                public void onError() {
                    Toast.makeText(ActivityAepsSettlementTran.this, "Error!", Toast.LENGTH_SHORT).show();
                }
            }).execute();
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }
    }

    /**
     * Turns each Recharge element into a mode: its User value is the spinner title and its Id
     * value the opcode. Both lists are replaced before parsing, so a reply without Recharge
     * elements leaves them empty and only shows "Type Not Found".
     */
    private void parseResult2(String result) {

        try {
            System.out.println(result);
            // Recreated here, so a second reply would replace the mode list rather than add to it.
            griditem = new ArrayList<>();
            modeNames=new ArrayList<>();
            try
            {
                DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
                DocumentBuilder db = dbf.newDocumentBuilder();
                Document doc = db.parse(new InputSource(new ByteArrayInputStream(result.getBytes())));
                doc.getDocumentElement().normalize();
                NodeList listOfPersons = doc.getElementsByTagName("Recharge");


                if(listOfPersons.getLength()>0) {
                    for (int s = 0; s < listOfPersons.getLength(); s++) {
                        Node firstPersonNode = listOfPersons.item(s);
                        // Skips anything that is not an element, so griditem and modeNames always
                        // grow together and keep their indexes aligned.
                        if (firstPersonNode.getNodeType() == Node.ELEMENT_NODE) {

                            Element firstPersonElement = (Element) firstPersonNode;
                            GridItem mode = new GridItem();

                            String Title = getValue("User", firstPersonElement);
                            String Id = getValue("Id", firstPersonElement);

                            mode.setTitle(Title);
                            mode.setOpcode(Id);

                            griditem.add(mode);
                            modeNames.add(Title);
                        }

                    }

                    // The adapter is set only when at least one mode was read; the closed spinner
                    // uses the platform item layout and the open list uses R.layout.simple_dialog.
                    adapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_item, modeNames);
                    adapter.setDropDownViewResource(R.layout.simple_dialog);
                    spMode.setAdapter(adapter);

                }
                else
                {
                    Toast.makeText(getApplicationContext(), "Type Not Found", Toast.LENGTH_LONG).show();
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        } catch (Exception e1) {
            e1.printStackTrace();
        }

    }

    private void getType() {
        try {

            griditem = new ArrayList<>();
            modeNames=new ArrayList<>();

            GridItem option0 = new GridItem();
            option0.setTitle(" - Select Mode - ");
            option0.setOpcode("0");
            griditem.add(option0);
            modeNames.add(" - Select Mode - ");

            GridItem option1 = new GridItem();
            option1.setTitle("NEFT");
            option1.setOpcode("1");
            griditem.add(option1);
            modeNames.add("NEFT");

            GridItem option2 = new GridItem();
            option2.setTitle("IMPS");
            option2.setOpcode("2");
            griditem.add(option2);
            modeNames.add("IMPS");
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }

    }



    /**
     * Posts the settlement and passes the reply to the handler through responseMobile. A network
     * error only toasts and hides the progress dialog, so the form stays filled for another try.
     */
    private void sendSettlement(String myurl) {
        try {
            new WebService(ActivityAepsSettlementTran.this, myurl, new OnTaskDoneListener() {
                @Override
                public void onTaskDone(String response) {
                    // Stored before the message is sent, because handleMessage reads the field,
                    // not the message.
                    responseMobile = response;
                    handler.sendEmptyMessage(0);
                }

                @Override
                public void onError() {
                    Toast.makeText(ActivityAepsSettlementTran.this, "error", Toast.LENGTH_SHORT).show();
                    customProgress.hideProgress();
                }
            }).execute();

        }
        catch(Exception ex)
        {
            // The exception text goes down the same handler path; since it is not XML, parsing
            // throws and the handler shows it in the dialog that closes the screen.
            responseMobile = ex.getMessage();
            handler.sendEmptyMessage(0);
        }
    }
    /**
     * Created while the activity is built, so with no looper given it runs handleMessage on that
     * thread's looper. Only what 0 is acted on.
     */
    Handler handler = new Handler() {
        public void handleMessage(Message msg) {

            if (msg.what == 0) {
                // Hidden first, so the dialog goes away whatever the reply holds, even one with no
                // data element, which shows nothing more.
                customProgress.hideProgress();
                try {
                    System.out.println(responseMobile);

                    DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
                    DocumentBuilder db = dbf.newDocumentBuilder();

                    Document doc = db.parse(new InputSource(new ByteArrayInputStream(responseMobile.getBytes())));
                    doc.getDocumentElement().normalize();

                    NodeList listOfPersons = doc.getElementsByTagName("data");

                    if(listOfPersons.getLength()>0) {
                        Node firstPersonNode = listOfPersons.item(0);
                        Element firstPersonElement = (Element) firstPersonNode;

                        String strstatus = getValue("status", firstPersonElement);
                        String strmessage = getValue("message", firstPersonElement);
                        // Success clears the amount and shows the dialog that closes the screen on
                        // OK; any other status shows the dialog that keeps the form open so the
                        // user can retry.
                        if (strstatus.equalsIgnoreCase("Success"))
                        {
                            amount.setText("");
                            showCustomDialog1(strmessage);
                        }
                        else
                        {
                            showCustomDialog(strmessage);
                        }
                    }
                }
                catch(Exception ex)
                {
                    // A reply that is not XML, or a data element without status or message, ends
                    // here and closes the screen once the user taps OK.
                    showCustomDialog1(ex.getMessage());
                }
            }
        }
    };

    /**
     * Returns the text of the first child of the first element named tag under element, or an
     * empty string when that element has no children. For <status>Success</status> it returns
     * Success; for <message/> it returns an empty string.
     */
    private static String getValue(String tag, Element element) {
        // A missing tag makes item(0) null and this line throws; every caller runs inside a catch,
        // so the exception goes to that catch.
        NodeList nodeList=element.getElementsByTagName(tag).item(0).getChildNodes();
        Node node = nodeList.item(0);
        String value = "";
        if(node!=null)
        {
            value =nodeList.item(0).getNodeValue();
        }
        return value;
    }

    /**
     * Shows a message in a dialog that cannot be cancelled; OK only dismisses it, so the user
     * stays on the form. Used for a missing mode and for a failed settlement.
     */
    private void showCustomDialog(String messagetxt) {
        ViewGroup viewGroup =findViewById(android.R.id.content);
        View dialogView= LayoutInflater.from(this).inflate(R.layout.my_dialog,viewGroup,false);

        TextView tvDialogText =dialogView.findViewById(R.id.tvDialogText);
        tvDialogText.setText(messagetxt);

        Button buttonOk =dialogView.findViewById(R.id.buttonOk);
        AlertDialog.Builder builder= new AlertDialog.Builder(this);
        builder.setCancelable(false);
        builder.setView(dialogView);
        // Kept in a field so the OK listener, attached after show, can dismiss this dialog.
        alertDialog3= builder.create();
        alertDialog3.show();

        buttonOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                alertDialog3.dismiss();
            }
        });
    }

    /**
     * Same layout as showCustomDialog but built with the NewDialog style; OK also finishes the
     * activity, so it follows a successful settlement or a reply that cannot be read.
     */
    private void showCustomDialog1(String messagetxt) {
        ViewGroup viewGroup =findViewById(android.R.id.content);
        View dialogView= LayoutInflater.from(this).inflate(R.layout.my_dialog,viewGroup,false);

        TextView tvDialogText =dialogView.findViewById(R.id.tvDialogText);
        tvDialogText.setText(messagetxt);

        Button buttonOk =dialogView.findViewById(R.id.buttonOk);
        AlertDialog.Builder builder= new AlertDialog.Builder(this,R.style.NewDialog);
        builder.setCancelable(false);
        builder.setView(dialogView);
        alertDialog= builder.create();
        alertDialog.show();

        buttonOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                alertDialog.dismiss();
                // Finishes after dismissing, so the dialog is gone before the screen closes.
                finish();
            }
        });
    }

    /**
     * Returns true without inflating any items, so the options menu has no entries.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        return true;
    }

    /**
     * The home item finishes the screen the same way as the toolbar's navigation click; every
     * other item goes to the default handling.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                return true;
        }

        return super.onOptionsItemSelected(item);
    }
}
