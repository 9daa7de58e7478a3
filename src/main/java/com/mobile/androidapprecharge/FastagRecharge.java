/*
 * Drives a two-step FASTag payment screen: the vehicle number is first sent to the billinfo
 * endpoint, whose XML reply fills a label list and either fixes the amount or asks for one, and
 * only then can the recharge request go to MobRecharge. The fetch reply is handled directly in the
 * WebService callback by setFetch. The payment is started from a background thread and hands its
 * reply through the shared responseMobile field to the handler, which parses it on message 1. Both
 * endpoints answer with a data element carrying status and message, read through getValue. The
 * amount field, the button visibility and the enabled state of the vehicle input together record
 * which step the screen is in, and a successful payment puts them back to the fetch step.
 */
package com.mobile.androidapprecharge;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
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
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.textfield.TextInputLayout;
import com.squareup.picasso.Picasso;

import java.io.ByteArrayInputStream;
import java.net.URLEncoder;
import java.util.ArrayList;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;
import activity.anim.transition.ActivityTransitions;

public class FastagRecharge extends AppCompatActivity {

    TextView tvOperator,tvAmount;
    TextInputLayout etMobile,etAmount;
    ImageView imgLogo;
    LinearLayout liBilldetails,ll_amount;
    Button bttnRecharge,bttnFetch;RecyclerView recyclerview;
    SharedPreferences SharedPrefs;
    CustomProgress customProgress;
    AlertDialog dialog1;
    ProgressDialog progressDialog;
    public static final int RequestPermissionCode = 1;
    AlertDialog alertDialog;
    /**
     * responseMobile carries the payment reply from sendPayment's callback to the handler. amount
     * holds the server-given amount after a fetch whose autoamount is yes and is "0.000"
     * otherwise; it is only sent or shown when the amount box is hidden.
     */
    String responseMobile = "" ,opcode="",amount = "0.000",no1 = "",operator1="";
    public ArrayList<GridItem> gridItems;
    private CustomAdapterFetchLabels customAdapterFetchLabels;
    /**
     * Message 1 is what sendPayment posts. Each case hides the progress shown by payBill before
     * parsing, so the spinner goes away even when the reply cannot be parsed.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            Document doc;
            switch (msg.what){
                case 0:
                    customProgress.hideProgress();
                    try {
                        DocumentBuilder db = DocumentBuilderFactory.newInstance().newDocumentBuilder();
                        doc = db.parse(new InputSource(new ByteArrayInputStream(responseMobile.getBytes())));
                        doc.getDocumentElement().normalize();
                        NodeList listOfPersons = doc.getElementsByTagName("data");
                        if (listOfPersons.getLength()>0) {
                            Node firstPersonNode = listOfPersons.item(0);
                            Element firstPersonElement = (Element) firstPersonNode;
                            // A missing status or message tag makes getValue throw, which lands in
                            // the catch below and shows the exception text instead.
                            String strstatus = getValue("status", firstPersonElement);
                            String strmessage = getValue("message", firstPersonElement);
                            if (strstatus.equals("Success")){
                                showCustomDialog(strmessage);
                            }else{
                                showCustomDialog(strmessage);
                            }
                        }
                    } catch (Exception ex) {
                        showCustomDialog(ex.getMessage());
                    }

                    break;
                case 1:
                    customProgress.hideProgress();
                    try {
                        DocumentBuilder db = DocumentBuilderFactory.newInstance().newDocumentBuilder();
                        doc = db.parse(new InputSource(new ByteArrayInputStream(responseMobile.getBytes())));
                        doc.getDocumentElement().normalize();
                        NodeList listOfPersons = doc.getElementsByTagName("data");
                        if (listOfPersons.getLength()>0) {
                            Node firstPersonNode = listOfPersons.item(0);
                            Element firstPersonElement = (Element) firstPersonNode;
                            String strstatus = getValue("status", firstPersonElement);
                            String strmessage = getValue("message", firstPersonElement);
                            // Status is compared ignoring case here, so "success" also counts,
                            // while setFetch needs exactly "Success".
                            if (strstatus.equalsIgnoreCase("Success")){
                                // The balance from the reply replaces the stored Balance
                                // preference; commit writes it synchronously before the dialog
                                // appears.
                                String strbalance = getValue("balance", firstPersonElement);
                                SharedPreferences.Editor editor = SharedPrefs.edit();
                                editor.putString("Balance",strbalance);
                                editor.commit();
                                showCustomDialog(strmessage);
                                // Back to the fetch step: both inputs are enabled and cleared,
                                // Fetch is shown, Recharge and bill details are hidden, and amount
                                // returns to its default so the next bill cannot reuse an old auto
                                // amount.
                                etMobile.setEnabled(true);
                                etAmount.setEnabled(true);
                                etMobile.getEditText().getText().clear();
                                etAmount.getEditText().getText().clear();
                                bttnFetch.setVisibility(View.VISIBLE);
                                bttnRecharge.setVisibility(View.GONE);
                                liBilldetails.setVisibility(View.GONE);
                                amount = "0.000";
                                // dialog1 exists only when the PIN dialog was used. It stays open
                                // while the payment runs and is closed only on success, so a
                                // rejected PIN can be typed again.
                                if (dialog1!=null){
                                    dialog1.cancel();
                                }
                            }else{
                                // On failure the form keeps its state, so the user can submit
                                // again without a new fetch.
                                showCustomDialog(strmessage);
                            }
                        }
                    } catch (Exception ex) {
                        showCustomDialog(ex.getMessage());
                    }

                    break;

                default:
                    break;
            }
        }
    };
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fastag_recharge);
        overridePendingTransition(R.anim.right_move, R.anim.move_left);
        // These preferences supply the credentials and the pinsecurity setting used by both
        // requests, and receive the new balance.
        SharedPrefs = getSharedPreferences("MyPrefs", Context.MODE_PRIVATE);
        customProgress = CustomProgress.getInstance();
        TextView mTitleTextView = findViewById(R.id.title_text);
        ImageView imagBack = findViewById(R.id.imgBack);
        mTitleTextView.setText(Html.fromHtml(  "FASTag"));
        imagBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
                ActivityTransitions.applyTransition(FastagRecharge.this, "right-to-left");
            }
        });
        String title = getIntent().getStringExtra("title");
        String image = getIntent().getStringExtra("image");
        // opcode comes from the launching intent and is put into both request URLs without URL
        // encoding.
        opcode = getIntent().getStringExtra("opcode");
        tvOperator = findViewById(R.id.tvOperator);
        etMobile = findViewById(R.id.etMobile);
        etAmount = findViewById(R.id.etAmount);
        bttnRecharge = findViewById(R.id.bttnRecharge);
        bttnFetch = findViewById(R.id.bttnFetch);
        recyclerview = findViewById(R.id.recyclerview);
        ll_amount = findViewById(R.id.ll_amount);
        tvAmount = findViewById(R.id.tvAmount);
        liBilldetails = findViewById(R.id.liBilldetails);
        imgLogo = findViewById(R.id.imgLogo);
        tvOperator.setText(Html.fromHtml(title));
        // The placeholder shows while the logo loads, and nopreview replaces it if loading fails.
        Picasso
                .get()
                .load(image)
                .placeholder(R.drawable.progress_animation)
                .error(R.drawable
                        .nopreview)
                .into(imgLogo);
        bttnFetch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Fetch only needs a non-empty vehicle number; the text is not trimmed, so spaces
                // alone pass.
                if (etMobile.getEditText().getText().toString().equals("")) {
                    etMobile.requestFocus();
                    etMobile.setErrorEnabled(true);
                    etMobile.setError("Please Enter Vehicle number");
                    return;
                }
                etMobile.setErrorEnabled(false);
                getFetch();
            }
        });
        bttnRecharge.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (etMobile.getEditText().getText().toString().equals("")) {
                    etMobile.requestFocus();
                    etMobile.setErrorEnabled(true);
                    etMobile.setError("Please Enter Vehicle number");
                    return;
                }
                etMobile.setErrorEnabled(false);
                // The amount box is visible only after a fetch whose autoamount was not yes, so
                // these checks apply only then; with an auto amount the server value in amount is
                // used as is.
                if (etAmount.getVisibility() == View.VISIBLE) {
                    if (etAmount.getEditText().getText().toString().equals("")) {
                        etAmount.requestFocus();
                        etAmount.setErrorEnabled(true);
                        etAmount.setError("Enter Amount");
                        return;
                    }
                    // Any text starting with 0 is refused, e.g. "0", "050" or "0.5", while "5.0"
                    // passes.
                    if (etAmount.getEditText().getText().toString().startsWith("0")) {
                        etAmount.requestFocus();
                        etAmount.setErrorEnabled(true);
                        etAmount.setError("Enter Valid Amount");
                        return;
                    }
                }
                etAmount.setErrorEnabled(false);
                ViewGroup viewGroup = findViewById(android.R.id.content);
                //then we will inflate the custom alert dialog xml that we created
                Rect displayRectangle = new Rect();
                Window window = FastagRecharge.this.getWindow();
                window.getDecorView().getWindowVisibleDisplayFrame(displayRectangle);
                // The confirmation dialog is not cancelable, so it closes only through its Cancel
                // or Submit buttons.
                AlertDialog.Builder builder = new AlertDialog.Builder(  FastagRecharge.this, R.style.NewDialog);
                View dialogView = LayoutInflater.from( FastagRecharge.this).inflate(R.layout.confirm_recharge, viewGroup, false);
                ImageView imgLogo = dialogView.findViewById(R.id.imgLogo);
                TextView tvOperator = dialogView.findViewById(R.id.tvOperator);
                TextView tvAmount = dialogView.findViewById(R.id.tvAmount);
                TextView tvMobile = dialogView.findViewById(R.id.tvMobile);
                tvOperator.setText(Html.fromHtml(title));
                // Shows the same amount payBill will send: the typed value if the box is visible,
                // otherwise the fetched one, e.g. "₹ 499.00" after an auto-amount fetch returning
                // 499.00.
                tvAmount.setText("₹ "+(etAmount.getVisibility()==View.VISIBLE?etAmount.getEditText().getText().toString() : amount));
                tvMobile.setText(etMobile.getEditText().getText().toString());
                Picasso.get().load(image).into(imgLogo);
                builder.setCancelable(false);
                builder.setView(dialogView);
                TextView bttnCancel = dialogView.findViewById(R.id.bttnCancel);
                TextView bttnSubmit = dialogView.findViewById(R.id.bttnSubmit);
                AlertDialog dialog = builder.create();
                bttnSubmit.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // PIN entry is the default: an unset pinsecurity preference reads as "on",
                        // and only a stored value other than "on" skips the PIN dialog and pays
                        // with an empty PIN.
                        String value = SharedPrefs.getString("pinsecurity", "on");
                        if (value.equals("on")) {
                            AlertDialog.Builder builder = new AlertDialog.Builder(FastagRecharge.this);
                            final View dialogView = getLayoutInflater().inflate(R.layout.input_dailog2, null);
                            final EditText etRemarks2 = dialogView.findViewById(R.id.etRemarks2);
                            builder.setCancelable(false);
                            builder.setView(dialogView);
                            Button bttnCan = dialogView.findViewById(R.id.bttnCan);
                            Button bttnOK = dialogView.findViewById(R.id.bttnOK);
                            // dialog1 is a field rather than a local so the handler can cancel it
                            // after a successful payment.
                            dialog1 = builder.create();
                            bttnOK.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // OK does not close the PIN dialog; each press starts a new
                                    // payment request with the typed PIN.
                                    payBill(etRemarks2.getText().toString());
                                }
                            });
                            bttnCan.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    etRemarks2.getText().clear();
                                    dialog1.dismiss();
                                }
                            });
                            dialog1.show();
                            // The confirmation dialog is closed only after the PIN dialog is up.
                            dialog.dismiss();
                        } else {
                            payBill("");
                            dialog.dismiss();
                        }
                    }
                });
                bttnCancel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });
                dialog.show();
            }
        });
    }
    /**
     * Shows a non-cancelable progress, then builds the payment URL and calls sendPayment from a
     * new thread; the progress is hidden by the handler or by onError.
     */
    private void payBill(final String pin) {
        customProgress.showProgress(FastagRecharge.this, getString(R.string.title_pleasewait), false);
        new Thread(new Runnable() {
            public void run() {
                try {
                    // The amount rule matches the confirmation dialog. The circle code is sent as
                    // the constant 12, and rechargeType and dob are fixed values. If Username or
                    // Password is missing from the preferences, URLEncoder.encode gets null and
                    // throws, and the exception is only printed here.
                    sendPayment(clsVariables.DomailUrl(getApplicationContext()) + "MobRecharge.aspx?UserName="
                            + URLEncoder.encode(SharedPrefs.getString("Username", null), "UTF-8")
                            + "&Password=" + URLEncoder.encode(SharedPrefs.getString("Password", null), "UTF-8")
                            + "&circlecode=" + 12 + "&operatorcode=" + opcode + "&number=" + URLEncoder.encode(etMobile.getEditText().getText().toString(), "UTF-8")
                            + "&amount=" + URLEncoder.encode(etAmount.getVisibility()==View.VISIBLE?etAmount.getEditText().getText().toString() : amount, "UTF-8")
                            + "&PIN=" + URLEncoder.encode(pin, "UTF-8") +"&pinsecurity=" + SharedPrefs.getString("pinsecurity", null)
                            +"&rechargeType=FASTag"
                            +"&dob=na"

                    );

                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        }).start();
    }
    /**
     * Requests bill information for the vehicle number and operator code; a reply goes straight to
     * setFetch, and onError hides the progress and shows a toast.
     */
    private void getFetch(){
        try
        {
            customProgress.showProgress(FastagRecharge.this,  getString(R.string.title_pleasewait), false);
            String FEED_URL =clsVariables.DomailUrl(getApplicationContext()) + "billinfo.aspx?UserName=" + URLEncoder.encode(SharedPrefs.getString("Username", null), "UTF-8") + "&Password=" + URLEncoder.encode(SharedPrefs.getString("Password", null), "UTF-8") + "&operatorcode=" + opcode +"&number=" + URLEncoder.encode(etMobile.getEditText().getText().toString(), "UTF-8");

            new WebService(getApplicationContext(), FEED_URL, new OnTaskDoneListener() {
                @Override
                public void onTaskDone(String responseData) {
                    setFetch(responseData);
                }

                @Override
                public void onError() {
                    Toast.makeText(FastagRecharge.this, "Error", Toast.LENGTH_SHORT).show();
                    customProgress.hideProgress();
                }
            }).execute();

        }catch (Exception ex)
        {
            ex.printStackTrace();
        }
    }
    /**
     * Parses the billinfo reply. On exact status Success the message text is itself JSON whose
     * data array becomes label and value rows, and the screen moves to the recharge step;
     * otherwise a message is shown.
     */
    private void setFetch(String result){
        customProgress.hideProgress();
        try {
            DocumentBuilder db = DocumentBuilderFactory.newInstance().newDocumentBuilder();
            Document doc;
            doc = db.parse(new InputSource(new ByteArrayInputStream(result.getBytes())));
            doc.getDocumentElement().normalize();
            NodeList listOfPersons = doc.getElementsByTagName("data");
            if (listOfPersons.getLength() > 0) {
                Node firstPersonNode = listOfPersons.item(0);
                Element firstPersonElement = (Element) firstPersonNode;
                String strstatus = getValue("status", firstPersonElement);
                String strmessage = getValue("message", firstPersonElement);
                String autoamount = getValue("autoamount", firstPersonElement);
                // This local amount shadows the field; only the auto-amount branch copies it into
                // this.amount.
                String amount = getValue("amount", firstPersonElement);
                if (strstatus.equals("Success")){
                    // A fresh list per fetch. A JSON error stops the loop, keeps the rows added so
                    // far and the screen still moves on; e.g.
                    // {"data":[{"label":"Name","value":"X"}]} gives one row Name / X.
                    gridItems = new ArrayList<GridItem>();
                    try {
                        JSONObject obj = new JSONObject(strmessage);
                        JSONArray m_jArry = obj.getJSONArray("data");
                        for (int i = 0; i < m_jArry.length(); i++) {
                            JSONObject jo_inside = m_jArry.getJSONObject(i);

                            String label = jo_inside.getString("label");
                            String value = jo_inside.getString("value");
                            GridItem gridItem = new GridItem();
                            gridItem.setName(label);
                            gridItem.setValue(value);
                            gridItems.add(gridItem);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    customAdapterFetchLabels = new CustomAdapterFetchLabels(this, gridItems);
                    recyclerview.setAdapter(customAdapterFetchLabels);
                    recyclerview.setLayoutManager(new LinearLayoutManager(getApplicationContext(), RecyclerView.VERTICAL, false));
                    // The fetched amount is put in the bill details even when the user must type
                    // one.
                    tvAmount.setText("₹ "+amount);
                    bttnFetch.setVisibility(View.GONE);
                    bttnRecharge.setVisibility(View.VISIBLE);
                    liBilldetails.setVisibility(View.VISIBLE);
                    // Disabling the vehicle input keeps the number sent by payBill equal to the
                    // fetched one until handler case 1 enables it again.
                    etMobile.setEnabled(false);
                    // With autoamount yes the server amount is fixed, shown in ll_amount and
                    // stored in the field; any other value shows the amount box for manual entry.
                    if(autoamount.equalsIgnoreCase("yes")){
                        this.amount = amount;
                        ll_amount.setVisibility(View.VISIBLE);
                        etAmount.setVisibility(View.GONE);
                    }
                    else{
                        ll_amount.setVisibility(View.GONE);
                        etAmount.setVisibility(View.VISIBLE);
                        etAmount.requestFocus();
                    }
                } else {
                    // With an empty message the desc tag is shown instead; if that tag is missing,
                    // getValue throws, the exception is printed and the dialog shows empty text.
                    if (!(strmessage.length() != 0)) {
                        String desc="";
                        try {
                           desc = getValue("desc", firstPersonElement);
                        }catch (Exception ex){
                            ex.printStackTrace();
                        }
                        showCustomDialog(desc);
                    } else {
                        showCustomDialog(strmessage);

                    }
                }
            }
        } catch (Exception ex) {
            // Unparseable XML or a missing status, message, autoamount or amount tag ends here
            // with the exception text in a dialog.
            showCustomDialog(ex.getMessage());
        }
    }
    /**
     * Passes the reply to the UI through responseMobile and handler message 1 rather than updating
     * views in the callback. If creating or executing the WebService throws, the exception message
     * goes through that same handler path as if it were a reply.
     */
    private void sendPayment(final String myurl) {
        try {
            new WebService(this, myurl, new OnTaskDoneListener() {
                @Override
                public void onTaskDone(String responseData) {
                    responseMobile = responseData;
                    handler.sendEmptyMessage(1);
                }

                @Override
                public void onError() {
                    Toast.makeText(FastagRecharge.this, "Error!", Toast.LENGTH_SHORT).show();
                    customProgress.hideProgress();
                }
            }).execute();
        } catch (Exception ex) {
            responseMobile = ex.getMessage();
            handler.sendEmptyMessage(1);
        }
    }
    /**
     * Returns the text of the first child of the first descendant with this tag, or "" when that
     * element has no children; e.g. <status>Success</status> gives "Success" and <desc/> gives "".
     * If the tag is absent, item(0) is null and the call throws a NullPointerException, which the
     * callers' catch blocks handle.
     */
    private static String getValue(String tag, Element element)
    {
        NodeList nodeList = element.getElementsByTagName(tag).item(0).getChildNodes();
        Node node = nodeList.item(0);
        String value = "";
        if (node != null)
        {
            value = nodeList.item(0).getNodeValue();
        }
        return value;
    }
    /**
     * Shows the text in the my_dialog layout. The builder keeps its default cancelable setting, so
     * a touch outside or back closes it as well as OK.
     */
    private void showCustomDialog(String messagetxt) {
        //before inflating the custom alert dialog layout, we will get the current activity viewgroup
        ViewGroup viewGroup = findViewById(android.R.id.content);
        //then we will inflate the custom alert dialog xml that we created
        Rect displayRectangle = new Rect();
        Window window = FastagRecharge.this.getWindow();
        window.getDecorView().getWindowVisibleDisplayFrame(displayRectangle);
        View dialogView = LayoutInflater.from(FastagRecharge.this).inflate(R.layout.my_dialog, viewGroup, false);
        TextView tvDialogText = dialogView.findViewById(R.id.tvDialogText);
        tvDialogText.setText(messagetxt);

        Button buttonOk = dialogView.findViewById(R.id.buttonOk);

        AlertDialog.Builder builder = new AlertDialog.Builder(FastagRecharge.this, R.style.NewDialog);

        builder.setView(dialogView);
        alertDialog = builder.create();
        alertDialog.show();
        buttonOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
            }
        });

    }
    @Override
    public void onBackPressed() {
        // The slide transition is applied after super closes the screen, the same as the back
        // arrow set up in onCreate.
        super.onBackPressed();
        ActivityTransitions.applyTransition(this, "right-to-left");
    }

}
