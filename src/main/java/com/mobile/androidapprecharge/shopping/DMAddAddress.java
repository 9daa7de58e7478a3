/*
 * Shows a delivery-address form, prefilled from intent extras, that either creates a new address
 * or updates an existing one, depending on whether the Id extra is empty. Tapping the add button
 * checks the fields in order. A worker thread then builds a query URL that carries the stored
 * Username and Password and hands it to WebService. The reply callback stores the raw text in
 * responseMobile and posts message 0 to handler, which parses it as XML and calls
 * showCustomDialog. The dialog's OK button opens DMCheckout only when the status was Success.
 */
package com.mobile.androidapprecharge.shopping;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.material.appbar.MaterialToolbar;
import com.google.android.material.textfield.TextInputLayout;
import com.mobile.androidapprecharge.CustomProgress;
import com.mobile.androidapprecharge.OnTaskDoneListener;
import com.mobile.androidapprecharge.R;
import com.mobile.androidapprecharge.WebService;
import com.mobile.androidapprecharge.clsVariables;

import java.io.ByteArrayInputStream;
import java.net.URLEncoder;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;
import activity.anim.transition.ActivityTransitions;

public class DMAddAddress extends AppCompatActivity {

    CustomProgress customProgress;
    SharedPreferences SharedPrefs;
    MaterialToolbar toolbar;
    TextInputLayout Pincode,Houseno,Area,City,State,Landmark,Cname,CMobile,CAltPhoneNo;
    AlertDialog alertDialog;
    /**
     * Empty means a new address is created; any other value is sent as AddressId to the update
     * endpoint.
     */
    String Id1="";
    String Pincode1="";
    String HouseNo1="";
    String Area1="";
    String City1="";
    String State1="";
    String LandMark1="";
    String CName1="";
    String Mobile1="";
    String Mobile2="";
    /**
     * Last raw reply, or exception message, from WebService; the callback writes it just before
     * posting the message that makes handler read it.
     */
    String responseMobile="";


    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_addaddress);
        // Entry animation for this screen; both ways of leaving apply the right-to-left transition
        // through ActivityTransitions.
        overridePendingTransition(R.anim.right_move,R.anim.move_left);

        Intent intent=getIntent();

        Id1=intent.getStringExtra("Id");
        Pincode1=intent.getStringExtra("Pincode");
        HouseNo1=intent.getStringExtra("HouseNo");
        Area1=intent.getStringExtra("Area");
        City1=intent.getStringExtra("City");
        State1=intent.getStringExtra("State");
        LandMark1=intent.getStringExtra("LandMark");
        CName1=intent.getStringExtra("CName");
        Mobile1=intent.getStringExtra("Mobile");
        Mobile2=intent.getStringExtra("Mobile2");

        // The sender passes the literal text "null" for an absent landmark or alternate number,
        // and it is shown as a blank field. These extras, and Id, must be present, because
        // equalsIgnoreCase is called on them directly.
        if (LandMark1.equalsIgnoreCase("null"))
        {
            LandMark1="";
        }
        if (Mobile2.equalsIgnoreCase("null"))
        {
            Mobile2="";
        }
        // MyPrefs supplies the Username and Password appended to every request URL.
        SharedPrefs = getSharedPreferences("MyPrefs", Context.MODE_PRIVATE);

        toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle(Html.fromHtml( "Address"));
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The toolbar's back arrow closes the form without sending anything.
                finish();
                ActivityTransitions.applyTransition(DMAddAddress.this, "right-to-left");
            }
        });

        Button bttnAdd=findViewById(R.id.bttnAddAddress);
      Pincode=findViewById(R.id.Pincode);
      Houseno=findViewById(R.id.Address1);
      Area=findViewById(R.id.Address2);
      City=findViewById(R.id.City);
      State=findViewById(R.id.State);
      Landmark=findViewById(R.id.Landmark);
      Cname=findViewById(R.id.CustomerName);
      CMobile =findViewById(R.id.CustomerMobileNo);
      CAltPhoneNo=findViewById(R.id.CustomerAlternatePN);

      // The fields start from the extras, so an edit shows the stored address; a null extra leaves
      // its field empty.
      Pincode.getEditText().setText(Pincode1);
      Houseno.getEditText().setText(HouseNo1);
      Area.getEditText().setText(Area1);
      City.getEditText().setText(City1);
      State.getEditText().setText(State1);
      Landmark.getEditText().setText(LandMark1);
      Cname.getEditText().setText(CName1);
      CMobile.getEditText().setText(Mobile1);
      CAltPhoneNo.getEditText().setText(Mobile2);


        bttnAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Checks run top to bottom and stop at the first failure, which gets focus and an
                // error message, while fields that already passed have their errors cleared. For
                // example, a five-character pincode stops here and nothing else is checked. Only
                // the character count is tested, not whether the text is numeric.
                if (Pincode.getEditText().getText().toString().length()!=6)
                {
                   Pincode.requestFocus();
                    Pincode.setErrorEnabled(true);
                    Pincode.setError("Enter valid pincode");
                    return;
                }
                else
                {
                    Pincode.setErrorEnabled(false);
                }

                // House number, area, city, state and customer name only need to be non-empty;
                // Landmark has no check and may stay empty.
                if (Houseno.getEditText().getText().toString().equals(""))
                {
                    Houseno.requestFocus();
                    Houseno.setErrorEnabled(true);
                    Houseno.setError("Enter House no.");
                    return;
                }
                else
                {
                    Houseno.setErrorEnabled(false);
                }
                if (Area.getEditText().getText().toString().equals(""))
                {
                    Area.requestFocus();
                    Area.setErrorEnabled(true);
                    Area.setError("Enter Area ");
                    return;
                }
                else
                {
                    Area.setErrorEnabled(false);
                }
                if (City.getEditText().getText().toString().equals(""))
                {
                    City.requestFocus();
                    City.setErrorEnabled(true);
                    City.setError("Enter City ");
                    return;
                }
                else
                {
                    City.setErrorEnabled(false);
                }
                if (State.getEditText().getText().toString().equals(""))
                {
                    State.requestFocus();
                    State.setErrorEnabled(true);
                    State.setError("Enter State");
                    return;
                }
                else
                {
                    State.setErrorEnabled(false);
                }


                if (Cname.getEditText().getText().toString().equals(""))
                {
                    Cname.requestFocus();
                    Cname.setErrorEnabled(true);
                    Cname.setError("Enter customer name");
                    return;
                }
                else
                {
                    Cname.setErrorEnabled(false);
                }
                // The mobile number must be exactly ten characters; the alternate number is not
                // checked.
                if (CMobile.getEditText().getText().toString().length()!=10)
                {
                    CMobile.requestFocus();
                    CMobile.setErrorEnabled(true);
                    CMobile.setError("Enter valid mobile no.");
                    return;
                }
                else
                {
                    CMobile.setErrorEnabled(false);
                }
                // Empty optional fields are sent as the literal text "null", the same marker
                // onCreate turns back into a blank field. The text is written into the visible
                // fields before sending.
                if (CAltPhoneNo.getEditText().getText().toString().equals(""))
                {
                   CAltPhoneNo.getEditText().setText("null");
                }
                if (Landmark.getEditText().getText().toString().equals(""))
                {
                   Landmark.getEditText().setText("null");
                }


                // The progress dialog stays up until handler or onError hides it.
                customProgress= CustomProgress.getInstance();
                customProgress.showProgress(DMAddAddress.this,"please wait...",false);

                // Id1 selects the endpoint: addaddress.aspx for a new address, or
                // updateaddress.aspx with AddressId otherwise. Both requests send the same encoded
                // fields.
                if (Id1.equalsIgnoreCase(""))
                {

                    // The URL is built and WebService is started off the main thread. If encoding
                    // throws, for example because Username or Password is missing from MyPrefs,
                    // the catch only prints the trace and no request is sent.
                    Thread thread = new Thread(new Runnable() {
                        @Override
                        public void run() {
                            try {

                                addAddress(clsVariables.DomailUrl(getApplicationContext()) + "addaddress.aspx?" +
                                        "UserName=" + URLEncoder.encode(SharedPrefs.getString("Username", null), "UTF-8") +
                                        "&Password=" + URLEncoder.encode(SharedPrefs.getString("Password", null), "UTF-8") +
                                        "&Pincode=" + URLEncoder.encode(Pincode.getEditText().getText().toString(), "UTF-8") +
                                        "&Houseno=" + URLEncoder.encode(Houseno.getEditText().getText().toString(), "UTF-8") +
                                        "&Area=" + URLEncoder.encode(Area.getEditText().getText().toString(), "UTF-8") +
                                        "&City=" + URLEncoder.encode(City.getEditText().getText().toString(), "UTF-8") +
                                        "&State=" + URLEncoder.encode(State.getEditText().getText().toString(), "UTF-8") +
                                        "&Landmark=" + URLEncoder.encode(Landmark.getEditText().getText().toString(), "UTF-8") +
                                        "&CName=" + URLEncoder.encode(Cname.getEditText().getText().toString(), "UTF-8") +
                                        "&CMobile=" + URLEncoder.encode(CMobile.getEditText().getText().toString(), "UTF-8") +
                                        "&CAltPhoneNo=" + URLEncoder.encode(CAltPhoneNo.getEditText().getText().toString(), "UTF-8")
                                );
                            } catch (Exception ex) {
                                ex.printStackTrace();
                            }
                        }
                    });
                    thread.start();
                }
                else
                {
                    Thread thread = new Thread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                // Same parameters as the add request, plus AddressId carrying Id1
                                // as it stands.
                                update_address(clsVariables.DomailUrl(getApplicationContext()) + "updateaddress.aspx?" +
                                    "UserName=" + URLEncoder.encode(SharedPrefs.getString("Username", null), "UTF-8") +
                                    "&Password=" + URLEncoder.encode(SharedPrefs.getString("Password", null), "UTF-8") +
                                    "&Pincode=" + URLEncoder.encode(Pincode.getEditText().getText().toString(), "UTF-8") +
                                    "&Houseno=" + URLEncoder.encode(Houseno.getEditText().getText().toString(), "UTF-8") +
                                    "&Area=" + URLEncoder.encode(Area.getEditText().getText().toString(), "UTF-8") +
                                    "&City=" + URLEncoder.encode(City.getEditText().getText().toString(), "UTF-8") +
                                    "&State=" + URLEncoder.encode(State.getEditText().getText().toString(), "UTF-8") +
                                    "&Landmark=" + URLEncoder.encode(Landmark.getEditText().getText().toString(), "UTF-8") +
                                    "&CName=" + URLEncoder.encode(Cname.getEditText().getText().toString(), "UTF-8") +
                                    "&CMobile=" + URLEncoder.encode(CMobile.getEditText().getText().toString(), "UTF-8") +
                                    "&CAltPhoneNo=" + URLEncoder.encode(CAltPhoneNo.getEditText().getText().toString(), "UTF-8")+
                                        "&AddressId="+Id1);
                            } catch (Exception ex) {
                                ex.printStackTrace();
                            }
                        }
                    });
                    thread.start();

                }

            }

        });
    }

    /**
     * Sends the update URL through WebService and routes the reply through handler for parsing. If
     * building or starting the request throws, the exception message takes the reply's place, so
     * handler tries to parse it as XML and its catch shows the resulting error in the dialog.
     */
    private void update_address(String myurl) {

        try {
            new WebService(this,myurl, new OnTaskDoneListener() {
                @Override
                public void onTaskDone(String responseData) {
                    responseMobile = responseData;
                    handler.sendEmptyMessage(0);
                }

                // onError bypasses handler: it hides the progress dialog and shows a short toast,
                // leaving the form open for another try.
                @Override
                public void onError() {
                    customProgress.hideProgress();
                    Toast.makeText(DMAddAddress.this, "Error!", Toast.LENGTH_SHORT).show();
                }
            }).execute();
        } catch (Exception ex) {
            responseMobile =  ex.getMessage();
            handler.sendEmptyMessage(0);
        }
    }

    /**
     * Same flow as update_address, aimed at the create endpoint.
     */
    private void addAddress(String myurl) {

        try {
                new WebService(this,myurl, new OnTaskDoneListener() {
                    @Override
                    public void onTaskDone(String responseData) {
                        responseMobile = responseData;
                        handler.sendEmptyMessage(0);
                    }

                    @Override
                    public void onError() {
                        customProgress.hideProgress();
                        Toast.makeText(DMAddAddress.this, "Error!", Toast.LENGTH_SHORT).show();
                    }

                }).execute();
            } catch (Exception ex) {
            responseMobile =  ex.getMessage();
            handler.sendEmptyMessage(0);
        }

    }

    /**
     * Created while the activity is constructed on the main thread, so with no explicit looper it
     * handles messages there and may touch views. Only message 0 is acted on.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {

            if (msg.what == 0) {
                customProgress.hideProgress();
                try {
                    DocumentBuilder newDocumentBuilder = DocumentBuilderFactory.newInstance().newDocumentBuilder();
                    // The reply must be XML with a data element holding status and message. For
                    // example, <data><status>Success</status><message>Saved</message></data> shows
                    // "Saved" and lets OK continue to checkout. A reply with no data element only
                    // hides the progress dialog.
                    Document xmlDocument = newDocumentBuilder.parse(new InputSource(new ByteArrayInputStream(responseMobile.getBytes())));
                    xmlDocument.getDocumentElement().normalize();
                    NodeList listOfPersons = xmlDocument.getElementsByTagName("data");

                    if (listOfPersons.getLength() > 0) {
                        Node firstPersonNode = listOfPersons.item(0);
                        Element firstPersonElement = (Element) firstPersonNode;

                        String strstatus = getValue("status", firstPersonElement);
                        String strmessage = getValue("message", firstPersonElement);

                        // The match is case-sensitive, so any other status, such as "success", is
                        // treated as a failure.
                        if (strstatus.equals("Success")) {
                            showCustomDialog(strmessage, true);
                        } else {
                            showCustomDialog(strmessage, false);
                        }
                    }
                } catch (Exception ex) {
                    showCustomDialog(ex.getMessage(), false);
                }
            }
        }
    };

    /**
     * Returns the text of the first child of the first tag element, or an empty string when that
     * element has no children. A missing tag makes item(0) null, and the resulting exception
     * reaches handler's catch.
     */
    private static String getValue(String tag, Element element) {
        NodeList nodeList = element.getElementsByTagName(tag).item(0).getChildNodes();
        Node node = nodeList.item(0);
        String value = "";
        if (node != null) {
            value = nodeList.item(0).getNodeValue();
        }
        return value;
    }

    /**
     * Shows messagetxt in the custom dialog layout. The dialog is kept in alertDialog so the OK
     * listener can dismiss it; saved decides whether OK only closes the dialog or moves on.
     */
    private void showCustomDialog(String messagetxt, final boolean saved) {
        ViewGroup viewGroup = findViewById(android.R.id.content);
        Rect displayRectangle = new Rect();
        Window window = this.getWindow();
        window.getDecorView().getWindowVisibleDisplayFrame(displayRectangle);
        View dialogView = LayoutInflater.from(this).inflate(R.layout.my_dialog, viewGroup, false);

        TextView tvDialogText = dialogView.findViewById(R.id.tvDialogText);
        tvDialogText.setText(messagetxt);

        Button buttonOk = dialogView.findViewById(R.id.buttonOk);

        AlertDialog.Builder builder = new AlertDialog.Builder(DMAddAddress.this, R.style.NewDialog);
        builder.setView(dialogView);
        alertDialog = builder.create();
        alertDialog.show();

        buttonOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                alertDialog.dismiss();
                if (!saved) {
                    return;
                }
                // On success the form finishes after starting DMCheckout, so going back from
                // checkout does not return to the saved form.
                Intent myIntent2 = new Intent(getApplicationContext(), DMCheckout.class);
                startActivity(myIntent2);
                finish();

            }
        });
    }


    @Override
    public void onBackPressed() {
        // Applies the same right-to-left transition as the toolbar's back arrow.
        super.onBackPressed();
        ActivityTransitions.applyTransition(DMAddAddress.this, "right-to-left");
    }

}
