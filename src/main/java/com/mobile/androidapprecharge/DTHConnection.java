/*
 * Lets a signed-in user order a new DTH connection: it loads the set-top boxes for the operator id
 * passed in the launching intent, then the packages of the chosen box, and fills price, MRP and
 * description from the chosen package. Each of the two list requests is parsed from XML into a
 * pair of parallel lists whose index 0 is a placeholder row, so a spinner position indexes
 * straight into its GridItem list. The Recharge button validates the form, shows a confirmation,
 * then a PIN dialog. The PIN check and the booking request each store their reply in
 * responseMobile and post a message code to the handler, which parses it. The booking is only sent
 * after the handler sees a "Success" status from the PIN check, and a successful booking clears
 * the form.
 */
package com.mobile.androidapprecharge;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.ContactsContract;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.material.appbar.MaterialToolbar;
import com.google.android.material.textfield.TextInputLayout;
import com.squareup.picasso.Picasso;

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

public class DTHConnection extends AppCompatActivity {
    TextInputLayout etMobile,etFullName,etPincode,etInstallationAdrees,etPrice;

    Button bttnRecharge;
    LinearLayout linearLayout,LinearLayout3,alldata;
    ImageView imgLogo;
    MaterialToolbar toolbar;
    SharedPreferences SharedPrefs;

    /**
     * boxNames and griditem are filled together by parseResult, so label i in the box spinner
     * describes the same row as griditem.get(i); both start with the placeholder at index 0.
     */
    ArrayList<String> boxNames;
    ArrayList<GridItem> griditem;
    ArrayAdapter<String> adapter;

    Spinner spPackage,spSubPackage;

    /**
     * PackageId and SubPackageId hold the Id of the selected box and package, or "0" while a
     * placeholder is chosen; Mrp, price and opcode2 are copied from the selected package row;
     * responseMobile carries the latest web reply from a callback to the handler.
     */
    String Usertype="",PackageId="0",SubUsertype="",SubPackageId="0",responseMobile="",Mrp="",price="",opcode2="";

    TextView tvOperator,tvMRP,tvInformation;
    String opcode,opid="",no1="",operator1="";
    ArrayAdapter<String> adapter1;
    /**
     * packageNames and griditem1 are the package-level pair built by parseResultSubPackage,
     * replaced on every box selection and kept index-aligned the same way.
     */
    ArrayList<String> packageNames;
    ArrayList<GridItem> griditem1;
    private ProgressBar mProgressBar;
    public static final int RequestPermissionCode = 1;
    /**
     * Holds the PIN dialog created by showCustomDialogPin so handler code 100 can dismiss it once
     * the PIN is accepted; showCustomDialog keeps its own local dialog and does not touch this
     * field.
     */
    AlertDialog alertDialog;
    /**
     * Shown before each PIN check and booking request, and hidden either at the top of the
     * matching handler case or in the request's onError callback.
     */
    CustomProgress customProgress;
    ProgressDialog progressDialog;


    /**
     * The no-argument Handler binds to the looper of the thread that builds the activity, so these
     * cases run on the UI thread and may update views. Every case hides the progress indicator
     * first, then parses responseMobile as XML and reads status and message from the first data
     * element.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what)
            {
                // Code 0 shows the server message whatever the status is.
                case 0:
                    customProgress.hideProgress();
                    try
                    {
                        System.out.println("OUTPUT:......." + responseMobile);
                        DocumentBuilderFactory df = DocumentBuilderFactory.newInstance();
                        DocumentBuilder db = df.newDocumentBuilder();
                        // The reply is turned into bytes with the platform default charset before
                        // parsing; a parse failure lands in the catch below and its message
                        // becomes the dialog text.
                        InputSource is = new InputSource(new ByteArrayInputStream(responseMobile.getBytes()));
                        Document doc = db.parse(is);
                        doc.getDocumentElement().normalize();
                        NodeList listOfPersons = doc.getElementsByTagName("data");
                        // A reply with no data element shows no dialog and changes nothing.
                        if(listOfPersons.getLength()>0) {
                            Node firstPersonNode = listOfPersons.item(0);
                            final Element firstPersonElement = (Element) firstPersonNode;
                            String strstatus=getValue("status",firstPersonElement);
                            String strmessage=getValue("message",firstPersonElement);
                            if(strstatus.equals("Success")) {
                                showCustomDialog(strmessage);
                            }
                            else {
                                showCustomDialog(strmessage);
                            }
                        }
                    }
                    catch (Exception e)
                    {
                        showCustomDialog(e.getMessage());
                    }

                    break;
                // Code 1 handles the booking reply posted by bookConnection.
                case 1:
                    System.out.println("output: "+responseMobile);
                    customProgress.hideProgress();
                    try
                    {
                        DocumentBuilderFactory df = DocumentBuilderFactory.newInstance();
                        DocumentBuilder db = df.newDocumentBuilder();
                        InputSource is = new InputSource(new ByteArrayInputStream(responseMobile.getBytes()));
                        Document doc = db.parse(is);
                        doc.getDocumentElement().normalize();
                        NodeList listOfPersons = doc.getElementsByTagName("data");
                        if(listOfPersons.getLength()>0) {
                            Node firstPersonNode = listOfPersons.item(0);
                            final Element firstPersonElement = (Element) firstPersonNode;
                            String strstatus=getValue("status",firstPersonElement);
                            String strmessage=getValue("message",firstPersonElement);
                            // The status match is case-sensitive here, so only an exact "Success"
                            // clears the form; any other value just shows the message.
                            if(strstatus.equals("Success"))
                            {
                                // When this actually changes the box selection, the box listener
                                // sees the placeholder and hides the package row and form and
                                // resets both ids to "0".
                                spPackage.setSelection(0);
                                etPincode.getEditText().setText("");
                                etFullName.getEditText().setText("");
                                etMobile.getEditText().setText("");
                                etPrice.getEditText().setText("");
                                etInstallationAdrees.getEditText().setText("");
                                showCustomDialog(strmessage);
                            }
                            else
                            {
                                showCustomDialog(strmessage);
                            }
                        }
                    }
                    catch (Exception e)
                    {
                        showCustomDialog(e.getMessage());
                    }

                    break;
                // Code 100 handles the PIN check reply from verifyPin; unlike code 1 it ignores
                // case, so "SUCCESS" or "success" also lets the booking go out.
                case 100:
                    System.out.println("output: "+responseMobile);
                    customProgress.hideProgress();
                    try
                    {
                        DocumentBuilderFactory df = DocumentBuilderFactory.newInstance();
                        DocumentBuilder db = df.newDocumentBuilder();
                        InputSource is = new InputSource(new ByteArrayInputStream(responseMobile.getBytes()));
                        Document doc = db.parse(is);
                        doc.getDocumentElement().normalize();
                        NodeList listOfPersons = doc.getElementsByTagName("data");
                        if(listOfPersons.getLength()>0) {
                            Node firstPersonNode = listOfPersons.item(0);
                            final Element firstPersonElement = (Element) firstPersonNode;
                            String strstatus=getValue("status",firstPersonElement);
                            String strmessage=getValue("message",firstPersonElement);
                            if(strstatus.equalsIgnoreCase("Success"))
                            {
                                // The PIN dialog is closed only on success; after a wrong PIN it
                                // stays open under the error dialog so the user can try again.
                                alertDialog.dismiss();
                                // The indicator hidden at the top of this case is shown again for
                                // the booking request; code 1 or the booking onError hides it.
                                customProgress.showProgress(DTHConnection.this, getString(R.string.title_pleasewait), false);
                                // Builds the booking request from stored credentials, a fixed
                                // circle code of 12, operator code opcode2, MRP and package id
                                // from the selected package, and amount, name, pincode, address
                                // and customer mobile from the form; the mobile is sent twice, as
                                // CustMobile and as number. Typed fields and credentials are
                                // URL-encoded as UTF-8, while opcode2, Mrp and SubPackageId are
                                // appended as stored.
                                bookConnection(clsVariables.DomailUrl(getApplicationContext())+"MobRecharge.aspx?UserName="+ URLEncoder.encode(SharedPrefs.getString("Username", null),"UTF-8")+"&Password="+URLEncoder.encode(SharedPrefs.getString("Password", null),"UTF-8")+"&circlecode=12&operatorcode="+opcode2+"&amount="+URLEncoder.encode(etPrice.getEditText().getText().toString(),"UTF-8")+"&CustName="+URLEncoder.encode(etFullName.getEditText().getText().toString(),"UTF-8")+"&AreaPincode="+URLEncoder.encode(etPincode.getEditText().getText().toString(),"UTF-8")+"&CustMobile="+URLEncoder.encode(etMobile.getEditText().getText().toString(),"UTF-8")+"&MRP="+Mrp+"&IAddress="+URLEncoder.encode(etInstallationAdrees.getEditText().getText().toString(),"UTF-8")+"&number="+URLEncoder.encode(etMobile.getEditText().getText().toString(),"UTF-8")+"&rechargeType=DTH Connection&dob=na&PackageId="+SubPackageId);
                            }
                            else
                            {
                                showCustomDialog(strmessage);
                            }
                        }
                    }
                    catch (Exception e)
                    {
                        // Any exception while parsing the PIN reply or building the booking URL is
                        // shown as the dialog text and no booking is sent.
                        showCustomDialog(e.getMessage());
                    }

                    break;
            }
        }
    };

    /**
     * Reads title, image, opcode and id from the launching intent, binds the views, starts the
     * set-top box request and wires both spinners and the Recharge button; opid is read before
     * getsearch runs because it goes into that request's URL.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_dthconnection);

        overridePendingTransition(R.anim.right_move, R.anim.move_left);

        // Every request reads the credentials from this private preferences file under the keys
        // Username and Password.
        SharedPrefs =getSharedPreferences("MyPrefs", Context.MODE_PRIVATE);

        toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle(Html.fromHtml("DTH Connection"));

        // Navigation closes the screen and plays the same right-to-left transition as the back
        // key.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
                ActivityTransitions.applyTransition(DTHConnection.this, "right-to-left");
            }
        });

        customProgress = CustomProgress.getInstance();

        // title and image are final so the confirmation dialogs built inside the button listener
        // can reuse them.
        final String title=getIntent().getStringExtra("title");
        final String image=getIntent().getStringExtra("image");
        opcode=getIntent().getStringExtra("opcode");
        opid=getIntent().getStringExtra("id");


        tvOperator= findViewById(R.id.tvOperator);
        etMobile= findViewById(R.id.etMobile);
        etFullName= findViewById(R.id.etFullName);
        etPincode= findViewById(R.id.etPincode);
        etInstallationAdrees= findViewById(R.id.etInstallationAdrees);
        etPrice= findViewById(R.id.etPrice);
        spPackage = findViewById(R.id.spUsertype);
        spSubPackage = findViewById(R.id.spSubPackage);
        LinearLayout3 = findViewById(R.id.LinearLayout3);
        linearLayout = findViewById(R.id.lin);

        tvInformation = findViewById(R.id.tvInformation);
        bttnRecharge= findViewById(R.id.bttnRecharge);
        alldata= findViewById(R.id.alldata);
        tvMRP= findViewById(R.id.tvMRP);
        imgLogo= findViewById(R.id.imgLogo);
        // The title extra is rendered as HTML, so markup in it shows formatted.
        tvOperator.setText(Html.fromHtml(title));
        // Picasso shows the progress animation while loading and the nopreview drawable if the
        // image fails.
        Picasso.get().load(image).placeholder(R.drawable.progress_animation).error(R.drawable.nopreview).into(imgLogo);

        mProgressBar = findViewById(R.id.progressBar);
        getsearch();


        spPackage.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // The placeholder is recognised by its exact text, which must match the label
                // parseResult puts at index 0; any other position indexes griditem directly, so
                // position 2 is the second box from the reply.
                if (!parent.getItemAtPosition(position).toString().equals(" - Select Set Top Box - ")) {
                    PackageId = griditem.get(position).getOpcode();
                    System.out.println("Usertype: "+PackageId);
                    // Each real selection starts a fresh package request, which replaces
                    // packageNames and griditem1 and gives the package spinner a new adapter.
                    getsearch2(PackageId);
                }
                else
                {
                    // Choosing the placeholder hides both the package row and the form and forgets
                    // both ids.
                    alldata.setVisibility(View.GONE);
                    LinearLayout3.setVisibility(View.GONE);
                    PackageId ="0";
                    SubPackageId="0";
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        spSubPackage.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Same placeholder-by-text test as the box spinner, against the label
                // parseResultSubPackage puts at index 0.
                if (!parent.getItemAtPosition(position).toString().equals(" - Select Package - ")) {
                    SubPackageId = griditem1.get(position).getOpcode();
                    System.out.println("Usertype: "+PackageId);
                    System.out.println("SubUsertype: "+SubPackageId);
                    GridItem item=griditem1.get(position);


                    // The form is shown and its fields enabled only after a real package is
                    // picked; etPrice keeps whatever enabled state it already had.
                    alldata.setVisibility(View.VISIBLE);
                    etFullName.setEnabled(true);
                    etInstallationAdrees.setEnabled(true);
                    etMobile.setEnabled(true);
                    etPincode.setEnabled(true);

                    tvInformation.setText(item.getDesc());
                    // The price is prefilled but stays editable, and the button handler later
                    // compares whatever is typed with Mrp; a row with Price 1400 and MRP 1500
                    // fills 1400 and shows "MRP ₹ 1500".
                    etPrice.getEditText().setText(item.getPrice());
                    tvMRP.setText("MRP ₹ "+item.getMRP());
                    // Mrp, opcode2 and price keep these values until another package is picked;
                    // choosing the package placeholder only hides the form.
                    Mrp=item.getMRP();
                    opcode2=item.getOperatorCode();
                    price=item.getPrice();
                }
                else
                {
                    alldata.setVisibility(View.GONE);
                }


            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });


        // Checks run in order and stop at the first failing field, which gets focus and an error;
        // each passing field has its error cleared, so fixing one field and pressing again moves
        // on to the next check.
        bttnRecharge.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Position 0 is the box placeholder.
                if (spPackage.getSelectedItemPosition() == 0) {
                    spPackage.requestFocus();
                    showCustomDialog("Please select usertype");
                } else if (etFullName.getEditText().getText().toString().equals("")) {
                    etFullName.requestFocus();
                    etFullName.setErrorEnabled(true);
                    etFullName.setError("Please enter name");
                } else {
                    etFullName.setErrorEnabled(false);
                    // The length must be exactly 10 characters, so 9 or 11 are rejected; it counts
                    // characters, not digits.
                    if (etMobile.getEditText().getText().length() != 10) {
                        etMobile.requestFocus();
                        etMobile.setErrorEnabled(true);
                        etMobile.setError("Please enter valid mobile number");
                    } else {
                        etMobile.setErrorEnabled(false);
                        if (etPincode.getEditText().getText().toString().equals("")) {
                            etPincode.requestFocus();
                            etPincode.setErrorEnabled(true);
                            etPincode.setError("Please enter area pincode");
                        } else {
                            etPincode.setErrorEnabled(false);

                            if (etInstallationAdrees.getEditText().getText().toString().equals("")) {
                                etInstallationAdrees.requestFocus();
                                etInstallationAdrees.setErrorEnabled(true);
                                etInstallationAdrees.setError("Please enter installation address");
                            } else {
                                etInstallationAdrees.setErrorEnabled(false);

                                    // Both values are parsed as doubles; an empty or non-numeric
                                    // price, or an Mrp that does not parse, shows the error and
                                    // stops before any dialog.
                                    double MRP, PRICE;
                                    try {
                                        MRP = Double.parseDouble(Mrp);
                                        PRICE = Double.parseDouble(etPrice.getEditText().getText().toString());
                                    } catch (NumberFormatException e) {
                                        showCustomDialog("Please enter valid price");
                                        return;
                                    }
                                // Only a price above MRP is rejected: with MRP 1500, a typed 1600
                                // shows the error, 1400 reaches the confirmation below, and 1500
                                // takes the equal branch, which builds the same confirmation.
                                if (PRICE != MRP) {
                                    if (PRICE >= MRP) {
                                        showCustomDialog("Please enter valid price");
                                    } else {
                                        etPrice.requestFocus();
                                        ViewGroup viewGroup = findViewById(android.R.id.content);

                                        Rect displayRectangle = new Rect();
                                        Window window = DTHConnection.this.getWindow();
                                        window.getDecorView().getWindowVisibleDisplayFrame(displayRectangle);


                                        // The confirmation shows the operator title, the typed
                                        // amount and the customer mobile; it is not cancelable, so
                                        // only its own buttons close it.
                                        final AlertDialog.Builder builder = new AlertDialog.Builder(DTHConnection.this,R.style.NewDialog);
                                        final View view2 = LayoutInflater.from(DTHConnection.this).inflate(R.layout.confirm_recharge, viewGroup, false);

                                        ImageView imgLogo= view2.findViewById(R.id.imgLogo);
                                        TextView tvOperator= view2.findViewById(R.id.tvOperator);
                                        TextView tvAmount= view2.findViewById(R.id.tvAmount);
                                        TextView tvMobile= view2.findViewById(R.id.tvMobile);

                                        tvOperator.setText(Html.fromHtml(title));
                                        tvAmount.setText("₹ "+etPrice.getEditText().getText().toString());
                                        tvMobile.setText(etMobile.getEditText().getText().toString());
                                        Picasso.get().load(image).into(imgLogo);

                                        builder.setCancelable(false);
                                        builder.setView(view2);


                                        final TextView bttnCancel = view2.findViewById(R.id.bttnCancel);
                                        final TextView bttnSubmit = view2.findViewById(R.id.bttnSubmit);

                                        final AlertDialog dialog = builder.create();
                                        bttnSubmit.setOnClickListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View view) {
                                                new GridItem();

                                                dialog.dismiss();

                                                // Submit closes the confirmation and opens the PIN
                                                // dialog; nothing reaches the server until a PIN is
                                                // entered there.
                                                showCustomDialogPin();

                                            }
                                        });
                                        bttnCancel.setOnClickListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View view) {
                                                // Cancel only closes the confirmation; the form
                                                // keeps its values.
                                                dialog.dismiss();
                                            }
                                        });
                                        dialog.show();



                                    }
                                } else {
                                    // Handles a price equal to MRP with the same confirmation and
                                    // PIN flow as the lower-price branch.
                                    etPrice.requestFocus();
                                    ViewGroup viewGroup = findViewById(android.R.id.content);

                                    Rect displayRectangle = new Rect();
                                    Window window = DTHConnection.this.getWindow();
                                    window.getDecorView().getWindowVisibleDisplayFrame(displayRectangle);


                                    final AlertDialog.Builder builder = new AlertDialog.Builder(DTHConnection.this,R.style.NewDialog);
                                    final View view2 = LayoutInflater.from(DTHConnection.this).inflate(R.layout.confirm_recharge, viewGroup, false);

                                    ImageView imgLogo= view2.findViewById(R.id.imgLogo);
                                    TextView tvOperator= view2.findViewById(R.id.tvOperator);
                                    TextView tvAmount= view2.findViewById(R.id.tvAmount);
                                    TextView tvMobile= view2.findViewById(R.id.tvMobile);

                                    tvOperator.setText(Html.fromHtml(title));
                                    tvAmount.setText("₹ "+etPrice.getEditText().getText().toString());
                                    tvMobile.setText(etMobile.getEditText().getText().toString());
                                    Picasso.get().load(image).into(imgLogo);

                                    builder.setCancelable(false);
                                    builder.setView(view2);


                                    final TextView bttnCancel = view2.findViewById(R.id.bttnCancel);
                                    final TextView bttnSubmit = view2.findViewById(R.id.bttnSubmit);

                                    final AlertDialog dialog = builder.create();
                                    bttnSubmit.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View view) {
                                            new GridItem();

                                            dialog.dismiss();

                                            showCustomDialogPin();

                                        }
                                    });
                                    bttnCancel.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View view) {
                                            dialog.dismiss();
                                        }
                                    });
                                    dialog.show();

                                }

                            }
                        }
                    }
                }

            }
        });

    }



    /**
     * Requests the packages for one box id and, in the callback, rebuilds the package lists
     * through parseResultSubPackage before giving the package spinner a new adapter.
     */
    private void getsearch2(String packageid1) {
        try
        {
            String FEED_URL = clsVariables.DomailUrl(this) + "getsubPackagelist.aspx?Id="+packageid1;
            System.out.println("Output:......" + FEED_URL);
            WebService webService = new WebService(this, FEED_URL, new OnTaskDoneListener() {
                @Override
                public void onTaskDone(String responseData) {
                    Integer aBoolean = 0;
                    parseResultSubPackage(responseData);
                    aBoolean = 1;
                    if (aBoolean == 1) {
                        // The size includes the placeholder, so more than 1 means the reply had at
                        // least one package; with none, only the placeholder remains and the form
                        // stays hidden.
                        if (packageNames.size() > 1) {
                            LinearLayout3.setVisibility(View.VISIBLE);
                        } else {
                            alldata.setVisibility(View.GONE);
                        }
                        // adapter1 is also assigned by getsearch, but the box spinner keeps the
                        // adapter object it was given, so replacing the field here leaves that
                        // spinner's list unchanged.
                        adapter1 = new ArrayAdapter<String>(DTHConnection.this, android.R.layout.simple_spinner_item, packageNames);
                        adapter1.setDropDownViewResource(R.layout.simple_dialog);
                        spSubPackage.setAdapter(adapter1);
                    } else {
                        Toast.makeText(DTHConnection.this, responseData, Toast.LENGTH_SHORT).show();
                    }

                }

                @Override
                public void onError() {
                    // On a failed request only a toast appears, and the package spinner keeps its
                    // previous adapter.
                    Toast.makeText(DTHConnection.this, "Error", Toast.LENGTH_SHORT).show();
                }
            });

            webService.execute();

        }
        catch (Exception ex){
            ex.printStackTrace();
        }
    }

    /**
     * Requests the set-top boxes for opid with the stored credentials and fills the box spinner
     * through parseResult; the progress bar is shown right after the request starts and hidden by
     * either callback.
     */
    private void getsearch() {
        try
        {
            // If Username or Password is absent from preferences, URLEncoder.encode receives null
            // and throws, so the catch logs it, no request is sent and the progress bar is never
            // shown.
            String FEED_URL = clsVariables.DomailUrl(this) + "getdth.aspx?UserName="+ URLEncoder.encode(SharedPrefs.getString("Username", null),"UTF-8")+"&Password="+URLEncoder.encode(SharedPrefs.getString("Password", null),"UTF-8")+"&opid="+opid;
            WebService webService = new WebService(this, FEED_URL, new OnTaskDoneListener() {
                @Override
                public void onTaskDone(String responseData) {
                    Integer aBoolean = 0;
                    parseResult(responseData);
                    aBoolean = 1;
                    if (aBoolean == 1) {
                        LinearLayout3.setVisibility(View.VISIBLE);
                        // The box spinner's list comes from boxNames, which parseResult has just
                        // rebuilt in step with griditem.
                        adapter1 = new ArrayAdapter<String>(DTHConnection.this, android.R.layout.simple_spinner_item, boxNames);
                        adapter1.setDropDownViewResource(R.layout.simple_dialog);
                        spPackage.setAdapter(adapter1);
                    } else {
                        Toast.makeText(DTHConnection.this, responseData, Toast.LENGTH_SHORT).show();
                    }
                    mProgressBar.setVisibility(View.GONE);
                }

                @Override
                public void onError() {
                    Toast.makeText(DTHConnection.this, "Error", Toast.LENGTH_SHORT).show();
                    mProgressBar.setVisibility(View.GONE);
                }
            });

            webService.execute();

            mProgressBar.setVisibility(View.VISIBLE);

        }
        catch (Exception ex){
            ex.printStackTrace();
        }
    }
    /**
     * Rebuilds griditem1 and packageNames from the reply's Recharge elements, seeding both with
     * the placeholder so a spinner position maps one-to-one onto griditem1. Each element's Id
     * becomes the row's opcode, which the package listener stores as SubPackageId, while
     * OperatorCode becomes opcode2 and MRP becomes Mrp.
     */
    private void parseResultSubPackage(final String response) {
        try {
            System.out.println(response);
            // New lists are created on each call, so packages from a previously chosen box never
            // carry over.
            griditem1 = new ArrayList<GridItem>();
            packageNames = new ArrayList<String>();

            GridItem row = new GridItem();
            row.setTitle(" - Select Package - ");
            row.setOpcode("0");
            griditem1.add(row);
            packageNames.add(" - Select Package - ");

            try {

                DocumentBuilderFactory df = DocumentBuilderFactory.newInstance();
                DocumentBuilder db = df.newDocumentBuilder();
                InputSource is = new InputSource(new ByteArrayInputStream(response.getBytes()));
                Document doc = db.parse(is);
                doc.getDocumentElement().normalize();
                NodeList listOfPersons = doc.getElementsByTagName("Recharge");
                if(listOfPersons.getLength()>0)
                {
                    // Only element nodes are added, so the two lists always grow together and stay
                    // the same length.
                    for (int s = 0; s < listOfPersons.getLength(); s++) {
                        Node firstPersonNode = listOfPersons.item(s);
                        if (firstPersonNode.getNodeType() == Node.ELEMENT_NODE) {
                            final Element firstPersonElement = (Element) firstPersonNode;
                            row = new GridItem();

                            // getValue needs each of these child tags under the element; a missing
                            // one throws, the inner catch ends the loop, and rows added before it
                            // are kept.
                            String MRP = getValue("MRP", firstPersonElement);
                            String Price = getValue("Price", firstPersonElement);
                            String Desc = getValue("Desc", firstPersonElement);
                            String Name = getValue("Name", firstPersonElement);
                            String OperatorId = getValue("OperatorId", firstPersonElement);
                            String OperatorCode = getValue("OperatorCode", firstPersonElement);
                            String Id = getValue("Id", firstPersonElement);

                            row.setMRP(MRP);
                            row.setDesc(Desc);
                            row.setName(Name);
                            row.setPrice(Price);
                            row.setOpcode(Id);
                            row.setOperatorId(OperatorId);
                            row.setOperatorCode(OperatorCode);

                            griditem1.add(row);
                            packageNames.add(Name);
                        }
                    }
                }
                else
                {
                    // With no Recharge elements the user is told and the package row is hidden;
                    // both lists still hold just the placeholder.
                    Toast.makeText(getApplicationContext(), "No Package found", Toast.LENGTH_LONG).show();
                    LinearLayout3.setVisibility(View.GONE);
                }

            }

            catch (Exception e) {

                // A parse failure is only logged; the lists keep the rows added before it, at
                // least the placeholder.
                e.printStackTrace();

            }

        }

        catch (Exception e) {

            e.printStackTrace();

        }

    }

    /**
     * Works like parseResultSubPackage but for set-top boxes, filling griditem and boxNames under
     * a different placeholder label that the box listener matches by text.
     */
    private void parseResult(final String response) {
        try {
            System.out.println(response);
            griditem = new ArrayList<GridItem>();
            boxNames = new ArrayList<String>();

            GridItem row = new GridItem();
            row.setTitle(" - Select Set Top Box - ");
            row.setOpcode("0");
            griditem.add(row);
            boxNames.add(" - Select Set Top Box - ");

            try {

                DocumentBuilderFactory df = DocumentBuilderFactory.newInstance();
                DocumentBuilder db = df.newDocumentBuilder();
                InputSource is = new InputSource(new ByteArrayInputStream(response.getBytes()));
                Document doc = db.parse(is);
                doc.getDocumentElement().normalize();
                NodeList listOfPersons = doc.getElementsByTagName("Recharge");
                if(listOfPersons.getLength()>0)
                {
                    for (int s = 0; s < listOfPersons.getLength(); s++) {
                        Node firstPersonNode = listOfPersons.item(s);
                        if (firstPersonNode.getNodeType() == Node.ELEMENT_NODE) {
                            final Element firstPersonElement = (Element) firstPersonNode;
                            row = new GridItem();

                            String MRP = getValue("MRP", firstPersonElement);
                            String Price = getValue("Price", firstPersonElement);
                            String Desc = getValue("Desc", firstPersonElement);
                            String Name = getValue("Name", firstPersonElement);
                            String OperatorId = getValue("OperatorId", firstPersonElement);
                            String OperatorCode = getValue("OperatorCode", firstPersonElement);
                            String Id = getValue("Id", firstPersonElement);

                            row.setMRP(MRP);
                            row.setDesc(Desc);
                            row.setName(Name);
                            row.setPrice(Price);
                            // The Id goes into the row's opcode, which the box listener reads back
                            // as PackageId to request that box's packages.
                            row.setOpcode(Id);
                            row.setOperatorId(OperatorId);
                            row.setOperatorCode(OperatorCode);

                            griditem.add(row);
                            boxNames.add(Name);
                        }
                    }
                }
                else
                {
                    // Unlike the package parser, this leaves view visibility alone; getsearch
                    // shows the row in either case.
                    Toast.makeText(getApplicationContext(), "No record(s) found", Toast.LENGTH_LONG).show();
                }

            }

            catch (Exception e) {

                e.printStackTrace();

            }

        }

        catch (Exception e) {

            e.printStackTrace();

        }

    }




    /**
     * Request code 7 fills the mobile field from a picked contact: it reads the contact row, and
     * when HAS_PHONE_NUMBER is 1 it queries that contact's phone rows by CONTACT_ID.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 2018) {
            if (resultCode == RESULT_OK) {
                String amount = new String(data.getStringExtra("Amount").toString().trim());
            }
        } else if (requestCode == 7) {
            if (resultCode == RESULT_OK) {
                try
                {
                    Uri contactData = data.getData();
                    Cursor c1 = getContentResolver().query(contactData, null, null, null, null);
                    if (c1.moveToFirst()) {
                        String name = c1.getString(c1.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME));
                        String id = c1.getString(c1.getColumnIndex(ContactsContract.Contacts._ID));

                        String hasPhone = c1.getString(c1.getColumnIndex(ContactsContract.Contacts.HAS_PHONE_NUMBER));
                        if (Integer.valueOf(hasPhone) == 1) {
                            Cursor phones = getContentResolver().query(
                                    ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null,
                                    ContactsContract.CommonDataKinds.Phone.CONTACT_ID + " = " + id, null, null);
                            // Each phone row overwrites the field, so a contact with several
                            // numbers ends up showing the last one returned.
                            while (phones.moveToNext()) {
                                String number = phones.getString(phones.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));

                                // keep only the last 10 digits of longer numbers
                                if(number.length() > 10)
                                {
                                    // The length counts every character, separators included, so a
                                    // 12-character entry simply loses its first two characters.
                                    String lastTenDigits = number.substring(number.length() - 10);
                                    etMobile.getEditText().setText(lastTenDigits);
                                }
                                else
                                {
                                    etMobile.getEditText().setText(number);
                                }


                            }
                        }

                    }
                }
                catch (Exception ex)
                {
                    // Any failure while reading the contact is only logged; the field keeps
                    // whatever text was last set.
                    ex.printStackTrace();
                }

            }
        }

    }





    /**
     * Sends the booking URL, storing the reply in responseMobile before posting code 1 so the
     * handler reads the new value. If setting up or starting the request throws, the exception
     * message is posted through the same code so the handler still runs and hides the progress
     * indicator.
     */
    private void bookConnection(final String myurl)
    {
        try {
            WebService webService = new WebService(this, myurl, new OnTaskDoneListener() {
                @Override
                public void onTaskDone(String responseData) {
                    responseMobile = responseData;
                    handler.sendEmptyMessage(1);

                }
                @Override
                public void onError() {
                    // The handler is not reached on a network error, so the progress indicator is
                    // hidden here.
                    Toast.makeText(DTHConnection.this, "Error!", Toast.LENGTH_SHORT).show();
                    customProgress.hideProgress();
                }
            });
            webService.execute();
        }
        catch (Exception ex)
        {
            responseMobile = ex.getMessage();
            handler.sendEmptyMessage(1);
        }
    }



    /**
     * Returns the text of the first child of the first descendant named tag, or an empty string
     * when that descendant has no children; for example <status>Success</status> gives "Success"
     * and <Desc/> gives "". The tag must exist under the element, otherwise item(0) is null and
     * the call throws, which the callers' catch blocks absorb.
     */
    private static String getValue(String tag, Element element) {
        NodeList nodes = element.getElementsByTagName(tag).item(0).getChildNodes();
        Node node = nodes.item(0);
        String str="";
        if(node!=null)
        {
            str=nodes.item(0).getNodeValue();
        }
        return  str;
    }


    /**
     * Shows the message in the my_dialog layout with one OK button that dismisses it; the local
     * alertDialog shadows the field, so the PIN dialog stays reachable, and each call creates a
     * new dialog, so several can stack.
     */
    private void showCustomDialog(String messagetxt) {
        ViewGroup viewGroup = findViewById(android.R.id.content);

        Rect displayRectangle = new Rect();
        Window window = DTHConnection.this.getWindow();
        window.getDecorView().getWindowVisibleDisplayFrame(displayRectangle);


        View dialogView = LayoutInflater.from(this).inflate(R.layout.my_dialog, viewGroup, false);


        TextView tvDialogText = dialogView.findViewById(R.id.tvDialogText);
        tvDialogText.setText(messagetxt);


        Button buttonOk = dialogView.findViewById(R.id.buttonOk);

        AlertDialog.Builder builder = new AlertDialog.Builder(this,R.style.NewDialog);
        builder.setView(dialogView);
        AlertDialog alertDialog = builder.create();
        alertDialog.show();

        buttonOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                alertDialog.dismiss();

            }
        });
    }


    /**
     * Opens the non-cancelable PIN dialog and stores it in alertDialog so handler code 100 can
     * close it after a successful check. Check rejects an empty PIN, otherwise it shows progress
     * and calls verifyPin with the stored credentials and the PIN.
     */
    private void showCustomDialogPin() {
        ViewGroup viewGroup = findViewById(android.R.id.content);

        Rect displayRectangle = new Rect();
        Window window = DTHConnection.this.getWindow();
        window.getDecorView().getWindowVisibleDisplayFrame(displayRectangle);


        View dialogView = LayoutInflater.from(this).inflate(R.layout.dialog_header_pin, viewGroup, false);


        final TextInputLayout  tvDialogText = dialogView.findViewById(R.id.tvPinText);


        Button Cancel = dialogView.findViewById(R.id.Cancel);
        Button Check = dialogView.findViewById(R.id.Check);


        AlertDialog.Builder builder2 = new AlertDialog.Builder(this,R.style.NewDialog);
        builder2.setCancelable(false);
        builder2.setView(dialogView);
        alertDialog = builder2.create();
        alertDialog .show();



        Check.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(tvDialogText.getEditText().getText().length()==0)
                {
                    tvDialogText.requestFocus();
                    tvDialogText.setError("Enter Pin");
                }
                else
                {
                    tvDialogText.setErrorEnabled(false);
                    customProgress.showProgress(DTHConnection.this, getString(R.string.title_pleasewait), false);
                    try {
                        // String.valueOf turns an absent preference into the text "null", so
                        // encoding here does not throw on a missing credential.
                        verifyPin(clsVariables.DomailUrl(getApplicationContext())+"verifypin.aspx?UserName="+URLEncoder.encode(String.valueOf(SharedPrefs.getString("Username", null)),"UTF-8")+"&Password="+URLEncoder.encode(String.valueOf(SharedPrefs.getString("Password", null)),"UTF-8")+"&Pin="+URLEncoder.encode(tvDialogText.getEditText().getText().toString(),"UTF-8"));
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }

                }

            }
        });

        Cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Cancel closes the PIN dialog without sending any request.
                alertDialog.dismiss();
            }
        });


    }



    /**
     * Sends the PIN check, storing the reply before posting code 100, whose handler decides
     * whether the booking request goes out; a setup exception is posted through the same code.
     */
    private void verifyPin(final String myurl)
    {
        try {
            WebService webService = new WebService(this, myurl, new OnTaskDoneListener() {
                @Override
                public void onTaskDone(String responseData) {
                    responseMobile = responseData;
                    handler.sendEmptyMessage(100);
                }
                @Override
                public void onError() {
                    // A network error only shows a toast and hides progress; the PIN dialog stays
                    // open for another try.
                    Toast.makeText(DTHConnection.this, "Error!", Toast.LENGTH_SHORT).show();
                    customProgress.hideProgress();
                }
            });
            webService.execute();
        }
        catch (Exception ex)
        {
            responseMobile = ex.getMessage();
            handler.sendEmptyMessage(100);
        }
    }




    /**
     * Plays the same right-to-left transition as the toolbar navigation button.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        ActivityTransitions.applyTransition(DTHConnection.this, "right-to-left");
    }


}
