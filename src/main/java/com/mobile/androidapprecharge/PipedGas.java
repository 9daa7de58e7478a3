/*
 * Fetches and pays piped-gas and cylinder-booking bills, shaping the form by the opcode passed in
 * the launching Intent. The INDANE opcode gets a booking-type spinner, and the HPG opcode gets a
 * gas-agency picker. Fetch and payment requests run off the UI thread; each stores the raw reply
 * in responseMobile and posts a numbered message to handler, which parses the XML on the UI thread
 * and updates the views. A successful fetch (case 3) reveals the bill details and the Recharge
 * button, and a successful payment (case 1) returns the form to its pre-fetch state. Lists for
 * agencies, cities and billing units are shown in a searchable dialog backed by MyAdapter, whose
 * row clicks fill tvValue and sName.
 */
package com.mobile.androidapprecharge;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.Html;
import android.text.Selection;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.appbar.MaterialToolbar;
import com.google.android.material.textfield.TextInputLayout;
import com.squareup.picasso.Picasso;

import activity.anim.transition.ActivityTransitions;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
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

public class PipedGas extends AppCompatActivity {

    MaterialToolbar toolbar;
    Spinner sp;
    Button bttnRecharge, bttnFetch;
    LinearLayout ll_amount, liBilldetails, lin2, llSubdivision, llGasCode;
    RecyclerView recyclerview;
    TextView tvOperator, tvAmount, tvValue, tvHint;
    TextInputLayout etAmount, etMobile, etProcessingCycle, etSubdivisioncode;
    TextInputLayout etGascode;
    ImageView imgLogo, imgSubdivisioncode, imgGascode;
    SharedPreferences SharedPrefs;
    CustomProgress customProgress;
    private MyAdapter adapter1;
    private ArrayList<Product> mProductArrayList;
    ArrayAdapter<String> spinnerArrayAdapter;
    AlertDialog alertDialog, dialog1;
    String sName;
    ProgressDialog progressDialog;
    private CustomAdapterFetchLabels customAdapterFetchLabels;
    public ArrayList<GridItem> gridItems;
    TextInputLayout etDealerCode;
    /**
     * Booking type last picked in the spinner, kept exactly as the spinner text. It is sent as
     * field1 for INDANE requests and tested by the fetch validation, so it must match the strings
     * in service2.
     */
    String field1 = "";
    /**
     * Spinner entries for the INDANE opcode. Index 0 is a placeholder, which the spinner listener
     * and the Recharge check treat as "no type chosen".
     */
    String[] service2 = {" - Select Booking Type - ", "Consumer No and Dealer Code", "LPG ID", "Mobile No"};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_piped_gas);
        overridePendingTransition(R.anim.right_move,R.anim.move_left);
        // Holds the stored Username, Password and pinsecurity values that every request URL below
        // reads.
        SharedPrefs = getSharedPreferences("MyPrefs", MODE_PRIVATE);
        customProgress = CustomProgress.getInstance();
        toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle(Html.fromHtml("Piped Gas"));
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
                ActivityTransitions.applyTransition(PipedGas.this, "right-to-left");
            }
        });

        String title = getIntent().getStringExtra("title");
        String image = getIntent().getStringExtra("image");
        // The Intent must carry opcode, because the equalsIgnoreCase calls below dereference it;
        // without it getStringExtra returns null and onCreate throws.
        opcode = getIntent().getStringExtra("opcode");

        recyclerview = findViewById(R.id.recyclerview);
        ll_amount = findViewById(R.id.ll_amount);
        liBilldetails = findViewById(R.id.liBilldetails);
        tvOperator = findViewById(R.id.tvOperator);
        tvAmount = findViewById(R.id.tvAmount);
        etAmount = findViewById(R.id.etAmount);
        etMobile = findViewById(R.id.etMobile);
        bttnFetch = findViewById(R.id.bttnFetch);
        etProcessingCycle = findViewById(R.id.etProcessingCycle);
        etSubdivisioncode = findViewById(R.id.etSubdivisioncode);
        imgSubdivisioncode = findViewById(R.id.imgSubdivisioncode);
        llSubdivision = findViewById(R.id.llSubdivision);
        bttnRecharge = findViewById(R.id.bttnRecharge);
        llGasCode = findViewById(R.id.llGasCode);
        etGascode = findViewById(R.id.etGascode);
        imgGascode = findViewById(R.id.imgGascode);
        tvHint = findViewById(R.id.tvHint);
        etDealerCode = findViewById(R.id.etDealerCode);

        lin2 = findViewById(R.id.lin2);
        sp = findViewById(R.id.sp);

        // Only INDANE gets spinner entries; for other opcodes the spinner has no adapter, so its
        // listener is never fed a selection.
        if (opcode.equalsIgnoreCase("INDANE")) {
            spinnerArrayAdapter = new ArrayAdapter<String>(getApplicationContext(), android.R.layout.simple_spinner_item, service2);
            spinnerArrayAdapter.setDropDownViewResource(R.layout.simple_dialog);
            sp.setAdapter(spinnerArrayAdapter);
        }

        sp.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view,
                                       int position, long id) {
                // A real booking type resets both inputs and relabels the number field. The
                // placeholder hides them again, which is what bttnFetch later reads as "no type
                // selected".
                if (!parent.getItemAtPosition(position).toString().equalsIgnoreCase(" - Select Booking Type - ")) {
                    field1 = parent.getItemAtPosition(position).toString();
                    etMobile.setVisibility(View.VISIBLE);
                    tvHint.setVisibility(View.VISIBLE);
                    etDealerCode.setVisibility(View.GONE);
                    etMobile.getEditText().setText("");
                    etDealerCode.getEditText().setText("");
                    etMobile.requestFocus();
                    // Only the consumer-number mode needs a second value, so the dealer-code field
                    // is shown just for that entry. The other two modes reuse etMobile alone.
                    if (field1.equalsIgnoreCase("Consumer No and Dealer Code")) {
                        etMobile.setHint("Consumer No");
                        tvHint.setText("Enter Consumer No. registered with Indane or proceed with Consumer No and Dealer Code");
                        etDealerCode.setVisibility(View.VISIBLE);
                    } else if (field1.equalsIgnoreCase("LPG ID")) {
                        etMobile.setHint("LPG ID");
                        tvHint.setText("Enter the last 16 digits of your LPG ID. Example: Enter 705xxxxxxxxxxx82 for LPG ID 3705xxxxxxxxxxx82");
                    } else if (field1.equalsIgnoreCase("Mobile No")) {
                        etMobile.setHint("Mobile No");
                        tvHint.setText("Enter Mobile no. Registered with Indane or proceed with LPG ID");
                    }
                } else {
                    etMobile.getEditText().setText("");
                    tvHint.setVisibility(View.GONE);
                    etDealerCode.setVisibility(View.GONE);
                    etMobile.setVisibility(View.GONE);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        // Initial layout per operator. INDANE hides etMobile until a booking type is chosen, and
        // HPG shows the number field and the agency field straight away.
        if (opcode.equalsIgnoreCase("INDANE")) {
            lin2.setVisibility(View.VISIBLE);
            etMobile.setVisibility(View.GONE);
        } else if (opcode.equalsIgnoreCase("HPG")) {

            etMobile.setVisibility(View.VISIBLE);
            tvHint.setVisibility(View.VISIBLE);
            etMobile.setHint("Consumer No./ Mobile No./17-digit LPG ID");
            tvHint.setText("Enter Mobile No. registered with HP Gas or proceed with Consumer No./17-Digit LPG ID");

            llGasCode.setVisibility(View.VISIBLE);
            etGascode.setHint("Gas Agency");
        }

        // The icon and the agency field both open the agency list. For opcodes other than HPG,
        // SearchList shows the progress dialog but starts no load.
        imgGascode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SearchList();
            }
        });

        etGascode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SearchList();
            }
        });

        bttnFetch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // lin2 is visible only for INDANE, so this branch validates by booking type. A
                // hidden etMobile here means the spinner is still on its placeholder.
                if (lin2.getVisibility() == View.VISIBLE) {
                    if (etMobile.getVisibility() == View.VISIBLE) {
                        if (field1.equalsIgnoreCase("Consumer No and Dealer Code")) {
                            if (etMobile.getEditText().getText().toString().equals("")) {
                                etMobile.requestFocus();
                                etMobile.setErrorEnabled(true);
                                etMobile.setError("Please Enter Consumer No");
                                return;
                            } else {
                                etMobile.setErrorEnabled(false);
                            }
                            if (etDealerCode.getEditText().getText().toString().equals("")) {
                                etDealerCode.requestFocus();
                                etDealerCode.setErrorEnabled(true);
                                etDealerCode.setError("Please Enter Dealer Code");
                                return;
                            } else {
                                etDealerCode.setErrorEnabled(false);
                            }

                        } else if (field1.equalsIgnoreCase("LPG ID")) {
                            if (etMobile.getEditText().getText().toString().equals("")) {
                                etMobile.requestFocus();
                                etMobile.setErrorEnabled(true);
                                etMobile.setError("Please Enter LPG ID");
                                return;
                            } else {
                                etMobile.setErrorEnabled(false);
                            }
                        } else if (field1.equalsIgnoreCase("Mobile No")) {
                            if (etMobile.getEditText().getText().toString().equals("")) {
                                etMobile.requestFocus();
                                etMobile.setErrorEnabled(true);
                                etMobile.setError("Please Enter Mobile No");
                                return;
                            } else {
                                etMobile.setErrorEnabled(false);
                            }
                        }
                    } else {
                        showCustomDialog("Please Select Type");
                        return;
                    }
                } else if (opcode.equalsIgnoreCase("HPG")) {
                    if (etMobile.getEditText().getText().toString().equals("")) {
                        etMobile.requestFocus();
                        etMobile.setErrorEnabled(true);
                        etMobile.setError("Please Enter " + "Consumer No./ Mobile No./17-digit LPG ID");
                        return;
                    } else {
                        etMobile.setErrorEnabled(false);
                    }

                    if (tvValue == null || etGascode.getEditText().getText().toString().equals("")) {
                        etGascode.requestFocus();
                        etGascode.setErrorEnabled(true);
                        etGascode.setError("Please Enter " + "Gas Agency");
                        return;
                    } else {
                        etGascode.setErrorEnabled(false);
                    }
                } else {
                    if (etMobile.getEditText().getText().toString().equals("")) {
                        etMobile.requestFocus();
                        etMobile.setErrorEnabled(true);
                        etMobile.setError("Please Enter Consumer number/LPG Id/Mobile No.");
                        return;
                    } else {
                        etMobile.setErrorEnabled(false);
                    }
                }
                // Validation passed: the progress dialog stays up until a handler case or onError
                // hides it.
                try {
                    customProgress.showProgress(PipedGas.this, getString(R.string.title_pleasewait), false);
                    // The request is built on a worker thread. sendfillfetch itself passes it to
                    // WebService, and the reply comes back through handler case 3.
                    Thread thread = new Thread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                String otherurl = "";

                                // Extra operator fields. For INDANE with the "LPG ID" type and an
                                // empty dealer code, otherurl becomes "&field1=LPG+ID&field2=",
                                // since URLEncoder turns spaces into plus signs.
                                if (opcode.equalsIgnoreCase("INDANE")) {
                                    otherurl = otherurl + "&field1=" + URLEncoder.encode(field1, "UTF-8") + "&field2=" + URLEncoder.encode(etDealerCode.getEditText().getText().toString(), "UTF-8");
                                }
                                // For HPG, field1 is the agency code that a list-row click wrote
                                // into tvValue, not the agency name shown in etGascode.
                                if (opcode.equalsIgnoreCase("HPG")) {
                                    otherurl = otherurl + "&field1=" + URLEncoder.encode(tvValue.getText().toString(), "UTF-8");
                                }
                                // Credentials come from SharedPrefs. A missing Username or
                                // Password makes URLEncoder.encode throw, so the catch below
                                // prints the error and no request is sent. opcode is appended
                                // without encoding.
                                sendfillfetch(clsVariables.DomailUrl(getApplicationContext()) + "billinfo.aspx?UserName=" + URLEncoder.encode(SharedPrefs.getString("Username", null), "UTF-8") + "&Password=" + URLEncoder.encode(SharedPrefs.getString("Password", null), "UTF-8") + "&operatorcode=" + opcode + "&number=" + URLEncoder.encode(etMobile.getEditText().getText().toString(), "UTF-8") + otherurl);
                            } catch (Exception ex) {
                                ex.printStackTrace();
                            }
                        }
                    });
                    thread.start();
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        });
        etMobile.setFocusable(true);

        imgLogo = findViewById(R.id.imgLogo);
        tvOperator.setText(Html.fromHtml(title));
        // The logo loads asynchronously; a placeholder animation shows meanwhile and a fallback
        // image appears if the load fails.
        Picasso.get().load(image).placeholder(R.drawable.progress_animation).error(R.drawable.nopreview).into(imgLogo);


        // Recharge checks run in order and return on the first failure, flagging that field. The
        // confirmation dialog is built only once every check has passed.
        bttnRecharge.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // Operator-specific required fields. Each else branch clears the matching error,
                // so a stale error disappears once the check no longer applies.
                if (opcode.equals("MSEDC") && etSubdivisioncode.getEditText().getText().toString().equals("")) {
                    etSubdivisioncode.requestFocus();
                    etSubdivisioncode.setErrorEnabled(true);
                    etSubdivisioncode.setError("Please enter billing unit");
                    return;
                } else {
                    etSubdivisioncode.setErrorEnabled(false);
                }

                if (opcode.equals("JHAR") && etSubdivisioncode.getEditText().getText().toString().equals("")) {
                    etProcessingCycle.requestFocus();
                    etProcessingCycle.setErrorEnabled(true);
                    etProcessingCycle.setError("Please select District/Type");
                    return;
                } else {
                    etProcessingCycle.setErrorEnabled(false);
                }

                if (opcode.equals("TPL") && etSubdivisioncode.getEditText().getText().toString().equals("")) {
                    etProcessingCycle.requestFocus();
                    etProcessingCycle.setErrorEnabled(true);
                    etProcessingCycle.setError("Please select city");
                    return;
                } else {
                    etProcessingCycle.setErrorEnabled(false);
                }

                // For INDANE, spinner index 0 is the placeholder from service2, so a real booking
                // type must be chosen before paying.
                if (lin2.getVisibility() == View.VISIBLE) {
                    if (sp.getSelectedItemPosition() == 0) {
                        showCustomDialog("Please select Distrct Type");
                        sp.requestFocus();
                        return;
                    }
                }
                if (etMobile.getEditText().getText().toString().equals("")) {
                    etMobile.requestFocus();
                    etMobile.setErrorEnabled(true);
                    etMobile.setError("Please enter number");
                    return;
                } else {
                    etMobile.setErrorEnabled(false);
                }
                // For these three opcodes an amount must be typed and must not start with a zero
                // digit, so both "0" and "050" are rejected.
                if (opcode.equalsIgnoreCase("DGVCL") || opcode.equalsIgnoreCase("PGVCL") || opcode.equalsIgnoreCase("UGVCL")) {
                    if (etAmount.getEditText().getText().toString().length() == 0) {
                        etAmount.requestFocus();
                        etAmount.setErrorEnabled(true);
                        etAmount.setError("Please Enter Amount");
                        return;
                    } else {
                        etAmount.setErrorEnabled(false);
                    }
                    if (etAmount.getEditText().getText().toString().startsWith("0")) {
                        etAmount.requestFocus();
                        etAmount.setErrorEnabled(true);
                        etAmount.setError("Please Enter Valid Amount");
                        return;
                    } else {
                        etAmount.setErrorEnabled(false);
                    }
                }
                // Whenever the amount field is shown (case 3 shows it when autoamount is not
                // "yes"), it must be non-empty. Otherwise the fetched amount field is used
                // instead.
                if (etAmount.getVisibility() == View.VISIBLE) {
                    if (etAmount.getEditText().getText().toString().equals("")) {
                        etAmount.requestFocus();
                        etAmount.setErrorEnabled(true);
                        etAmount.setError("Please enter amount");
                        return;
                    } else {
                        etAmount.setErrorEnabled(false);
                    }
                }

                // Recharge confirmation dialog

                ViewGroup viewGroup = findViewById(android.R.id.content);
                Rect displayRectangle = new Rect();
                Window window = getWindow();
                window.getDecorView().getWindowVisibleDisplayFrame(displayRectangle);
                // This confirmation dialog uses local views that shadow the activity's imgLogo,
                // tvOperator and tvAmount, so filling them leaves the main screen untouched.
                AlertDialog.Builder builder = new AlertDialog.Builder(PipedGas.this, R.style.NewDialog);
                View dialogView = LayoutInflater.from(PipedGas.this).inflate(R.layout.confirm_recharge, viewGroup, false);
                ImageView imgLogo = dialogView.findViewById(R.id.imgLogo);
                TextView tvOperator = dialogView.findViewById(R.id.tvOperator);
                TextView tvAmount = dialogView.findViewById(R.id.tvAmount);
                TextView tvMobile = dialogView.findViewById(R.id.tvMobile);

                tvOperator.setText(Html.fromHtml(title));
                // Shows the same amount that payBill will send: the typed value when etAmount is
                // visible, otherwise amount as set by case 3 (still "0.000" if no fetch supplied
                // one).
                tvAmount.setText("₹ " + (etAmount.getVisibility() == View.VISIBLE ? etAmount.getEditText().getText().toString() : amount));
                tvMobile.setText(etMobile.getEditText().getText().toString());
                Picasso.get().load(image).into(imgLogo);

                etSubdivisioncode.requestFocus();
                etProcessingCycle.requestFocus();


                // Not cancelable, so the dialog closes only through its Submit or Cancel buttons.
                builder.setCancelable(false);
                builder.setView(dialogView);
                TextView bttnCancel = dialogView.findViewById(R.id.bttnCancel);
                TextView bttnSubmit = dialogView.findViewById(R.id.bttnSubmit);
                AlertDialog dialog = builder.create();

                bttnSubmit.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        // pinsecurity defaults to "on" when the preference is absent, so the PIN
                        // prompt appears unless another value was stored.
                        String value = SharedPrefs.getString("pinsecurity", "on");
                        if (value.equals("on")) {
                            AlertDialog.Builder builder = new AlertDialog.Builder(PipedGas.this);
                            View dialogView = getLayoutInflater().inflate(R.layout.input_dailog2, null);
                            final EditText etRemarks2 = dialogView.findViewById(R.id.etRemarks2);

                            builder.setCancelable(false);
                            builder.setView(dialogView);
                            Button bttnCan = dialogView.findViewById(R.id.bttnCan);
                            Button bttnOK = dialogView.findViewById(R.id.bttnOK);
                            // The PIN dialog is kept in dialog1 so handler case 1 can close it
                            // after a successful payment. After a failure it stays open for
                            // another attempt.
                            dialog1 = builder.create();
                            bttnOK.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // Each OK press starts a new payment request with the entered
                                    // PIN, and dialog1 is not dismissed here.
                                    payBill(etRemarks2.getText().toString());
                                }
                            });

                            // Cancel clears the typed PIN before closing, so it is not shown if
                            // the dialog is reopened.
                            bttnCan.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    etRemarks2.getText().clear();
                                    dialog1.dismiss();
                                }
                            });
                            dialog1.show();
                            // The confirmation dialog is closed after the PIN dialog opens; the
                            // PIN dialog now carries the flow.
                            dialog.cancel();
                        } else {
                            // With PIN security off, the payment goes out with an empty PIN
                            // parameter straight away.
                            payBill("");
                            dialog.cancel();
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

        // Loads a picker list for the TPL and MSEDC opcodes on a worker thread. The reply arrives
        // in handler case 2 for cities or case 4 for billing units.
        imgSubdivisioncode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    customProgress.showProgress(PipedGas.this, getString(R.string.title_pleasewait), false);
                    Thread thread = new Thread(new Runnable() {
                        @Override
                        public void run() {
                            try {

                                // TPL uses loadCities, which reads the response synchronously on
                                // this worker thread. MSEDC goes through WebService instead and
                                // sends no credentials.
                                if (opcode.equals("TPL")) {
                                    loadCities(clsVariables.DomailUrl(getApplicationContext()) + "getcity.aspx?UserName=" + URLEncoder.encode(SharedPrefs.getString("Username", null), "UTF-8") + "&Password=" + URLEncoder.encode(SharedPrefs.getString("Password", null), "UTF-8"));
                                } else if (opcode.equalsIgnoreCase("MSEDC")) {
                                    loadBillingUnits(clsVariables.DomailUrl(getApplicationContext()) + "billingunit.aspx");
                                }

                            } catch (Exception ex) {
                                ex.printStackTrace();
                            }
                        }
                    });
                    thread.start();
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        });
    }

    /**
     * Starts the payment request on a worker thread, showing progress first. sendPayment routes
     * the reply to handler case 1. Building the URL reads views from this background thread.
     */
    private void payBill(String pin) {
        customProgress = CustomProgress.getInstance();
        customProgress.showProgress(PipedGas.this, getString(R.string.title_pleasewait), false);
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // Adds the same operator extras as the fetch request, so the payment carries
                    // the booking type and dealer code, or the agency code, that was used to fetch
                    // the bill.
                    String otherurl = "";
                    if (opcode.equalsIgnoreCase("INDANE")) {
                        otherurl = otherurl + "&field1=" + URLEncoder.encode(field1, "UTF-8") + "&field2=" + URLEncoder.encode(etDealerCode.getEditText().getText().toString(), "UTF-8");
                    }
                    if (opcode.equalsIgnoreCase("HPG")) {
                        otherurl = otherurl + "&field1=" + URLEncoder.encode(tvValue.getText().toString(), "UTF-8");
                    }
                    // circlecode is the fixed value 12. pinsecurity is appended raw; if that
                    // preference is absent, string concatenation writes the text "null". The
                    // amount follows the same visible-field-or-fetched rule as the confirmation
                    // dialog.
                    sendPayment(clsVariables.DomailUrl(getApplicationContext()) + "MobRecharge.aspx?UserName=" + URLEncoder.encode(SharedPrefs.getString("Username", null), "UTF-8") + "&Password=" + URLEncoder.encode(SharedPrefs.getString("Password", null), "UTF-8") + "&circlecode=" + 12 + "&operatorcode=" + opcode + "&number=" + URLEncoder.encode(etMobile.getEditText().getText().toString(), "UTF-8") + "&amount=" + URLEncoder.encode(etAmount.getVisibility() == View.VISIBLE ? etAmount.getEditText().getText().toString() : amount, "UTF-8") + "&PIN=" + URLEncoder.encode(pin, "UTF-8") + "&pinsecurity=" + SharedPrefs.getString("pinsecurity", null) + "&rechargeType=" + "Piped Gas" + "&dob=na" + otherurl);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        });
        thread.start();
    }

    /**
     * opcode is overwritten from the Intent in onCreate. amount holds the fetched payable value;
     * "0.000" means none has been set, and case 1 restores it after a successful payment.
     */
    String opcode = "", amount = "0.000";
    /**
     * Opens the agency list: only HPG triggers a gasagency request, whose reply reaches handler
     * case 5 and then listSelect.
     */
    private void SearchList() {
        try {
            customProgress = CustomProgress.getInstance();
            customProgress.showProgress(PipedGas.this, getString(R.string.title_pleasewait), false);
            Thread thread = new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        if (opcode.equals("HPG")) {
                            loadGasAgencies(clsVariables.DomailUrl(getApplicationContext()) + "gasagency.aspx");
                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
            });
            thread.start();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Plays the same exit transition as the toolbar's back arrow, applied after the activity
     * starts finishing.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        ActivityTransitions.applyTransition(PipedGas.this, "right-to-left");
    }

    /**
     * Last raw reply, written by a request callback or worker just before it posts a message, and
     * read by handler. A newer reply overwrites it, so each message is expected to be handled
     * before the next one arrives.
     */
    String responseMobile = "";
    /**
     * A Handler built with no arguments binds to the looper of the creating thread; the activity
     * is created on the main thread, so every case below may touch views. msg.what picks how
     * responseMobile is parsed.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Every case first hides the progress dialog that the matching request showed, then
            // parses responseMobile as XML. Any parse or lookup exception becomes a message
            // dialog.
            switch (msg.what) {
                // Case 0 hides the amount field and shows the server message, whether or not the
                // status is "Success".
                case 0:
                    customProgress.hideProgress();
                    etAmount.setVisibility(View.GONE);
                    try {
                        DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
                        DocumentBuilder db = dbf.newDocumentBuilder();
                        Document doc = db.parse(new InputSource(new ByteArrayInputStream(responseMobile.getBytes())));
                        doc.getDocumentElement().normalize();
                        NodeList listOfPersons = doc.getElementsByTagName("data");
                        // The loop bound of 1 processes only the first data element. If there is
                        // none, nothing is shown beyond the progress dialog being hidden.
                        if (listOfPersons.getLength() > 0) {
                            for (int s = 0; s < 1; s++) {
                                Node firstPersonNode = listOfPersons.item(s);
                                if (firstPersonNode.getNodeType() == Node.ELEMENT_NODE) {
                                    Element firstPersonElement = (Element) firstPersonNode;
                                    String strstatus = getValue("status", firstPersonElement);
                                    String strmessage = getValue("message", firstPersonElement);

                                    // The status match is exact and case-sensitive, so "success"
                                    // would take the else branch.
                                    if (strstatus.equals("Success")) {
                                        showCustomDialog(strmessage);
                                    } else {
                                        showCustomDialog(strmessage);
                                    }
                                }
                            }
                        }
                    } catch (Exception ex) {
                        showCustomDialog(ex.getMessage());
                    }
                    break;
                // Case 1 handles the payment reply from sendPayment.
                case 1:
                    System.out.println("output: " + responseMobile);
                    customProgress.hideProgress();
                    try {
                        DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
                        DocumentBuilder db = dbf.newDocumentBuilder();
                        Document doc = db.parse(new InputSource(new ByteArrayInputStream(responseMobile.getBytes())));
                        doc.getDocumentElement().normalize();
                        NodeList listOfPersons = doc.getElementsByTagName("data");
                        if (listOfPersons.getLength() > 0) {
                            for (int s = 0; s < 1; s++) {
                                Node firstPersonNode = listOfPersons.item(s);
                                if (firstPersonNode.getNodeType() == Node.ELEMENT_NODE) {
                                    Element firstPersonElement = (Element) firstPersonNode;
                                    String strstatus = getValue("status", firstPersonElement);
                                    String strmessage = getValue("message", firstPersonElement);
                                    // On success the form returns to its pre-fetch state: number
                                    // and amount cleared, Fetch visible, Recharge and bill details
                                    // hidden. The next payment therefore needs a new fetch.
                                    if (strstatus.equals("Success")) {
                                        showCustomDialog(strmessage);
                                        etMobile.getEditText().getText().clear();
                                        bttnFetch.setVisibility(View.VISIBLE);
                                        bttnRecharge.setVisibility(View.GONE);
                                        liBilldetails.setVisibility(View.GONE);
                                        etAmount.getEditText().getText().clear();
                                        etAmount.setVisibility(View.GONE);
                                        amount = "0.000";
                                        // dialog1 exists only if the PIN prompt was used, hence
                                        // the null check.
                                        if (dialog1!=null) {
                                            dialog1.cancel();
                                        }
                                    } else {
                                        showCustomDialog(strmessage);
                                    }
                                }
                            }
                        }
                    } catch (Exception ex) {
                        showCustomDialog(ex.getMessage());
                    }
                    break;
                // Case 2 builds the city list from Recharge elements. The display name comes from
                // the Subdivision tag, and the code is read from Code.
                case 2:
                    customProgress.hideProgress();
                    System.out.println("output.........." + responseMobile);
                    try {
                        // A fresh list for each reply, so entries from an earlier list are not
                        // carried over.
                        mProductArrayList = new ArrayList<Product>();
                        DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
                        DocumentBuilder db = dbf.newDocumentBuilder();
                        Document doc = db.parse(new InputSource(new ByteArrayInputStream(responseMobile.getBytes())));


                        doc.getDocumentElement().normalize();
                        NodeList listOfPersons = doc.getElementsByTagName("Recharge");
                        if (listOfPersons.getLength() > 0) {

                            for (int s = 0; s < listOfPersons.getLength(); s++) {
                                Node firstPersonNode = listOfPersons.item(s);
                                if (firstPersonNode.getNodeType() == Node.ELEMENT_NODE) {
                                    Element firstPersonElement = (Element) firstPersonNode;

                                    // getValue throws when a child tag is missing. One malformed
                                    // element therefore aborts the whole list and shows the
                                    // exception dialog instead of the picker.
                                    String Name = getValue("Subdivision", firstPersonElement);
                                    String Code = getValue("Code", firstPersonElement);
                                    String Id = getValue("Id", firstPersonElement);
                                    mProductArrayList.add(new Product(Id, Name, Code));
                                }
                            }
                        }
                        // A new adapter is needed each time, because listSelect binds adapter1 to
                        // a newly inflated dialog.
                        adapter1 = new MyAdapter(PipedGas.this, mProductArrayList);
                        listSelect();
                    } catch (Exception ex) {
                        showCustomDialog(ex.getMessage());
                    }
                    break;
                // Case 3 handles the bill-fetch reply. On Success, the message tag holds JSON
                // label/value pairs rather than plain text.
                case 3:
                    customProgress.hideProgress();
                    try {
                        DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
                        DocumentBuilder db = dbf.newDocumentBuilder();
                        Document doc = db.parse(new InputSource(new ByteArrayInputStream(responseMobile.getBytes())));
                        doc.getDocumentElement().normalize();

                        NodeList listOfPersons = doc.getElementsByTagName("data");
                        if (listOfPersons.getLength() > 0) {
                            for (int s = 0; s < 1; s++) {
                                Node firstPersonNode = listOfPersons.item(s);
                                if (firstPersonNode.getNodeType() == Node.ELEMENT_NODE) {
                                    Element firstPersonElement = (Element) firstPersonNode;
                                    String strstatus = getValue("status", firstPersonElement);
                                    String strmessage = getValue("message", firstPersonElement);
                                    // autoamount decides whether the fetched amount is fixed or
                                    // the user must type one. amont is the fetched bill amount.
                                    String autoamount = getValue("autoamount", firstPersonElement);
                                    String amont = getValue("amount", firstPersonElement);

                                    if (strstatus.equals("Success")) {
                                        gridItems = new ArrayList<>();
                                        try {
                                            // Expected shape:
                                            // {"data":[{"label":"...","value":"..."}]}. A
                                            // JSONException keeps the rows parsed so far, and the
                                            // bill panel is still shown.
                                            JSONObject obj = new JSONObject(strmessage);
                                            JSONArray m_jArry = obj.getJSONArray("data");
                                            for (int i = 0; i < m_jArry.length(); i++) {
                                                JSONObject jo_inside = m_jArry.getJSONObject(i);
                                                String label = jo_inside.getString("label");
                                                String value = jo_inside.getString("value");
                                                GridItem myItem = new GridItem();
                                                myItem.setName(label);
                                                myItem.setValue(value);

                                                gridItems.add(myItem);
                                            }
                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                        }

                                        // A new adapter and layout manager are set on each fetch,
                                        // so the recycler shows only the latest bill's rows.
                                        customAdapterFetchLabels = new CustomAdapterFetchLabels(PipedGas.this, gridItems);
                                        recyclerview.setAdapter(customAdapterFetchLabels);
                                        recyclerview.setLayoutManager(new LinearLayoutManager(getApplicationContext(), LinearLayoutManager.VERTICAL, false));
                                        tvAmount.setText("₹ " + amont);
                                        bttnFetch.setVisibility(View.GONE);
                                        bttnRecharge.setVisibility(View.VISIBLE);
                                        liBilldetails.setVisibility(View.VISIBLE);
                                        // "yes" in any case fixes the payable amount to the
                                        // fetched one and hides the input. Any other value shows
                                        // etAmount, and the fetched figure then only appears in
                                        // tvAmount.
                                        if (autoamount.equalsIgnoreCase("yes")) {
                                            amount = amont;
                                            ll_amount.setVisibility(View.VISIBLE);
                                            etAmount.setVisibility(View.GONE);
                                        } else {
                                            ll_amount.setVisibility(View.GONE);
                                            etAmount.setVisibility(View.VISIBLE);
                                            etAmount.requestFocus();
                                        }
                                    } else if (strmessage.length() == 0) {
                                        String str = "";
                                        try {
                                            str = getValue("desc", firstPersonElement);
                                        } catch (Exception ex) {
                                            ex.printStackTrace();
                                        }
                                        showCustomDialog(str);
                                    } else {
                                        showCustomDialog(strmessage);
                                    }
                                }
                            }
                        }
                    } catch (Exception ex) {
                        showCustomDialog(ex.getMessage());
                    }
                    break;
                // Cases 4 and 5 parse the billing-unit and gas-agency lists. Both read Name and
                // Value tags and open the same searchable dialog.
                case 4:
                    customProgress.hideProgress();
                    System.out.println("" + responseMobile);
                    try {
                        mProductArrayList = new ArrayList<Product>();
                        DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
                        DocumentBuilder db = dbf.newDocumentBuilder();
                        Document doc = db.parse(new InputSource(new ByteArrayInputStream(responseMobile.getBytes())));
                        doc.getDocumentElement().normalize();
                        NodeList listOfPersons = doc.getElementsByTagName("Recharge");
                        if (listOfPersons.getLength() > 0) {
                            for (int s = 0; s < listOfPersons.getLength(); s++) {
                                Node firstPersonNode = listOfPersons.item(s);
                                if (firstPersonNode.getNodeType() == Node.ELEMENT_NODE) {
                                    Element firstPersonElement = (Element) firstPersonNode;
                                    String Name = getValue("Name", firstPersonElement);
                                    String Code = getValue("Value", firstPersonElement);
                                    String Id = getValue("Id", firstPersonElement);
                                    mProductArrayList.add(new Product(Id, Name, Code));
                                }
                            }
                        }
                        adapter1 = new MyAdapter(PipedGas.this, mProductArrayList);
                        listSelect();
                    } catch (Exception ex) {
                        showCustomDialog(ex.getMessage());
                    }
                    break;

                case 5:
                    customProgress.hideProgress();
                    System.out.println("" + responseMobile);
                    try {
                        mProductArrayList = new ArrayList<Product>();
                        DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
                        DocumentBuilder db = dbf.newDocumentBuilder();
                        Document doc = db.parse(new InputSource(new ByteArrayInputStream(responseMobile.getBytes())));
                        doc.getDocumentElement().normalize();
                        NodeList listOfPersons = doc.getElementsByTagName("Recharge");
                        if (listOfPersons.getLength() > 0) {
                            for (int s = 0; s < listOfPersons.getLength(); s++) {
                                Node firstPersonNode = listOfPersons.item(s);
                                if (firstPersonNode.getNodeType() == Node.ELEMENT_NODE) {
                                    Element firstPersonElement = (Element) firstPersonNode;
                                    String Name = getValue("Name", firstPersonElement);
                                    String Code = getValue("Value", firstPersonElement);
                                    String Id = getValue("Id", firstPersonElement);
                                    mProductArrayList.add(new Product(Id, Name, Code));
                                }
                            }
                        }
                        adapter1 = new MyAdapter(PipedGas.this, mProductArrayList);
                        listSelect();
                    } catch (Exception ex) {
                        showCustomDialog(ex.getMessage());
                    }
                    break;
            }
        }
    };


    /**
     * Sends the payment URL through WebService, which reports back through the listener.
     * onTaskDone hands the reply to handler case 1.
     */
    private void sendPayment(String myurl) {
        // Only the path is logged; the query carries credentials and the PIN
        System.out.println("Url: " + myurl.split("\\?")[0]);
        // onError only shows a toast and hides progress. responseMobile is untouched and no
        // handler case runs, so the form stays as it was.
        try {
            new WebService(PipedGas.this, myurl, new OnTaskDoneListener() {
                @Override
                public void onTaskDone(String s) {
                    responseMobile = s;
                    handler.sendEmptyMessage(1);
                }

                @Override
                public void onError() {
                    Toast.makeText(PipedGas.this, "Error!", Toast.LENGTH_SHORT).show();
                    customProgress.hideProgress();
                }
            }).execute();
        } catch (Exception ex) {
            // An exception here is passed to case 1 as if it were the reply. Anything other than
            // the expected XML ends in that case's parse-error dialog.
            responseMobile = ex.getMessage();
            handler.sendEmptyMessage(1);
        }
    }

    /**
     * Fetch counterpart of sendPayment. The reply goes to handler case 3, which fills the bill
     * details.
     */
    private void sendfillfetch(String myurl) {
        // Logs only the part before the first question mark, leaving out the query with its
        // credentials.
        System.out.println(myurl.split("\\?")[0]);
        try {
            new WebService(PipedGas.this, myurl, new OnTaskDoneListener() {
                @Override
                public void onTaskDone(String s) {
                    responseMobile = s;
                    handler.sendEmptyMessage(3);
                }

                @Override
                public void onError() {
                    Toast.makeText(PipedGas.this, "Error!", Toast.LENGTH_SHORT).show();
                    customProgress.hideProgress();
                }
            }).execute();
        } catch (Exception ex) {
            // As in sendPayment, a thrown exception is passed to case 3 as the reply text.
            responseMobile = ex.getMessage();
            handler.sendEmptyMessage(3);
        }
    }

    /**
     * Unlike the other loaders, this one performs the HTTP call itself and blocks, so it must run
     * off the UI thread, as the imgSubdivisioncode worker does.
     */
    private void loadCities(String myurl) {
        try {
            System.out.println("url: " + myurl.split("\\?")[0]);
            HttpURLConnection urlConnection = WebService.open(myurl);
            int code = urlConnection.getResponseCode();
            if (code == HttpURLConnection.HTTP_OK) {
                InputStream in = new BufferedInputStream(urlConnection.getInputStream());
                InputStreamReader read = new InputStreamReader(in);
                BufferedReader buff = new BufferedReader(read);
                StringBuilder dta = new StringBuilder();
                String chunks;
                // Lines are joined with no separator. This is harmless for the XML parsed in case
                // 2, but any line breaks inside text values are lost.
                while ((chunks = buff.readLine()) != null) {
                    dta.append(chunks);
                }
                buff.close();
                responseMobile = dta.toString();
                handler.sendEmptyMessage(2);
            } else {
                // A non-200 status sends this plain text to case 2. It is not XML, so the parser
                // fails and its error message is shown.
                responseMobile = "Error in request";
                handler.sendEmptyMessage(2);
            }
            // Reached only when no exception occurred; on the exception path the connection is not
            // disconnected here.
            urlConnection.disconnect();
        } catch (Exception ex) {
            // Any I/O failure is routed to case 2 the same way, so the progress dialog is still
            // hidden there.
            responseMobile = ex.getMessage();
            handler.sendEmptyMessage(2);
        }
    }

    /**
     * Requests the billing-unit list without credentials; the reply is parsed by handler case 4.
     */
    private void loadBillingUnits(String myurl) {
        System.out.println(myurl);
        try {
            new WebService(PipedGas.this, myurl, new OnTaskDoneListener() {
                @Override
                public void onTaskDone(String s) {
                    responseMobile = s;
                    handler.sendEmptyMessage(4);
                }

                @Override
                public void onError() {
                    Toast.makeText(PipedGas.this, "Error!", Toast.LENGTH_SHORT).show();
                    customProgress.hideProgress();
                }
            }).execute();
        } catch (Exception ex) {
            responseMobile = ex.getMessage();
            handler.sendEmptyMessage(4);
        }
    }

    /**
     * Requests the gas-agency list without credentials; the reply is parsed by handler case 5,
     * which opens the picker.
     */
    private void loadGasAgencies(String myurl) {
        System.out.println(myurl);
        try {
            new WebService(PipedGas.this, myurl, new OnTaskDoneListener() {
                @Override
                public void onTaskDone(String s) {
                    responseMobile = s;
                    handler.sendEmptyMessage(5);
                }

                @Override
                public void onError() {
                    Toast.makeText(PipedGas.this, "Error!", Toast.LENGTH_SHORT).show();
                    customProgress.hideProgress();
                }
            }).execute();
        } catch (Exception ex) {
            responseMobile = ex.getMessage();
            handler.sendEmptyMessage(5);
        }
    }

    /**
     * Shows adapter1 in a searchable dialog. A row click stores the code in tvValue and the name
     * in sName, and OK copies sName into the agency field.
     */
    public void listSelect() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        View dialogView = getLayoutInflater().inflate(R.layout.list_view, null);
        EditText search = dialogView.findViewById(R.id.search);
        ListView listView = dialogView.findViewById(R.id.listView);
        // tvValue is rebound to this dialog's text view each time a list opens. Its text is read
        // later by fetch and payment as the agency code.
        tvValue = dialogView.findViewById(R.id.tvIfsc);

        listView.setAdapter(adapter1);
        // Each keystroke re-filters on the full text; MyAdapter's filter matches names that start
        // with it, ignoring case.
        search.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                adapter1.getFilter().filter(s.toString());
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        builder.setCancelable(false);
        builder.setView(dialogView);
        // OK writes whichever name was last clicked, which may come from an earlier opening of the
        // list. The cursor is then moved to the end of the text.
        builder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                etGascode.getEditText().setText(sName);
                int position = etGascode.getEditText().length();
                Editable etext = etGascode.getEditText().getText();
                Selection.setSelection(etext, position);
            }
        });
        builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        });
        AlertDialog dialog = builder.create();

        // Dialog buttons exist only once the dialog is shown, so their colours are set in the show
        // listener rather than after create.
        dialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialogInterface) {
                dialog.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(getResources().getColor(R.color.colorPrimary));
                dialog.getButton(AlertDialog.BUTTON_NEGATIVE).setTextColor(getResources().getColor(R.color.colorPrimary));
            }
        });
        dialog.show();
    }

    /**
     * List adapter with prefix search. mOriginalValues keeps the full list, and mDisplayedValues
     * is whatever the last filter published.
     */
    public class MyAdapter extends BaseAdapter implements Filterable {
        private ArrayList<Product> mOriginalValues;
        private ArrayList<Product> mDisplayedValues;
        LayoutInflater inflater;

        /**
         * Both fields start as the same list object. Filtering replaces only mDisplayedValues, so
         * the full list stays available for an empty query.
         */
        public MyAdapter(Context context, ArrayList<Product> mProductArrayList) {
            this.mOriginalValues = mProductArrayList;
            this.mDisplayedValues = mProductArrayList;
            inflater = LayoutInflater.from(context);
        }

        @Override
        public int getCount() {
            return mDisplayedValues.size();
        }

        /**
         * Returns the position rather than a Product; rows read mDisplayedValues directly.
         */
        @Override
        public Object getItem(int position) {
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * Uses the view-holder pattern. A recycled row keeps its holder in the tag, so
         * findViewById runs only when a row view is first inflated.
         */
        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {

            final MyAdapter.ViewHolder holder;

            if (convertView == null) {
                holder = new MyAdapter.ViewHolder();
                convertView = inflater.inflate(R.layout.ifsc_row, null);
                holder.llContainer = convertView.findViewById(R.id.llContainer);
                holder.tvName = convertView.findViewById(R.id.tvName);

                convertView.setTag(holder);
            } else {
                holder = (MyAdapter.ViewHolder) convertView.getTag();
            }
            holder.tvName.setText(mDisplayedValues.get(position).Name);

            // The listener is replaced on every bind, so a recycled row reports its current
            // position. It reads mDisplayedValues, so a click maps to the filtered list, not the
            // original one.
            holder.llContainer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    tvValue.setText(mDisplayedValues.get(position).Code);

                    sName = mDisplayedValues.get(position).Name;

                }
            });

            return convertView;
        }

        /**
         * A new Filter is created on every call. Filtering runs on a background thread, and
         * publishResults runs on the UI thread.
         */
        @Override
        public Filter getFilter() {

            Filter filter = new Filter() {

                @SuppressWarnings("unchecked")
                @Override
                protected void publishResults(CharSequence constraint,
                                              Filter.FilterResults results) {
                    // Swaps in the filtered list and redraws; an empty query puts the original
                    // list object back.
                    mDisplayedValues = (ArrayList<Product>) results.values;
                    notifyDataSetChanged();
                }

                @Override
                protected Filter.FilterResults performFiltering(CharSequence constraint) {
                    Filter.FilterResults results = new Filter.FilterResults();
                    ArrayList<Product> FilteredArrList = new ArrayList<Product>();

                    // Takes a copy of the displayed rows if no original list is held, so filtering
                    // has a base to restore.
                    if (mOriginalValues == null) {
                        mOriginalValues = new ArrayList<Product>(mDisplayedValues); // saves the original data in mOriginalValues
                    }

                    if (constraint == null || constraint.length() == 0) {
                        results.count = mOriginalValues.size();
                        results.values = mOriginalValues;
                    } else {

                        // Matching is a lower-case prefix test. For the query "Ab", the constraint
                        // becomes "ab", so a name "Abc Agency" matches while "New Abc" does not.
                        constraint = constraint.toString().toLowerCase();
                        for (int i = 0; i < mOriginalValues.size(); i++) {
                            String data = mOriginalValues.get(i).Name;
                            if (data.toLowerCase().startsWith(constraint.toString())) {
                                // Matches are copied into new Product objects rather than shared
                                // with the original list.
                                FilteredArrList.add(new Product(mOriginalValues.get(i).Id, mOriginalValues.get(i).Name, mOriginalValues.get(i).Code));
                            }
                        }
                        // set the Filtered result to return
                        results.count = FilteredArrList.size();
                        results.values = FilteredArrList;
                    }
                    return results;
                }
            };
            return filter;
        }

        /**
         * Caches the row views looked up in getView so a recycled row needs no new lookups.
         */
        private class ViewHolder {
            TextView tvName, tvPrice;
            LinearLayout llContainer;

        }
    }

    /**
     * Returns the text of the first child node of the first tag element under the given element,
     * or an empty string when that tag has no children.
     */
    private static String getValue(String tag, Element element) {
        // If the tag is absent, item(0) is null and this line throws. Every caller sits inside a
        // try block that turns this into a dialog or an empty value.
        NodeList nodes = element.getElementsByTagName(tag).item(0).getChildNodes();
        Node node = nodes.item(0);
        String value = "";
        if (node != null) {
            value = nodes.item(0).getNodeValue();
        }

        return value;
    }

    /**
     * Shows a one-button message dialog. The dialog is kept in alertDialog, so the OK listener
     * dismisses whatever dialog that field holds when it is pressed.
     */
    private void showCustomDialog(String messagetxt) {
        ViewGroup viewGroup = findViewById(android.R.id.content);
        Rect displayRectangle = new Rect();
        Window window = this.getWindow();

        window.getDecorView().getWindowVisibleDisplayFrame(displayRectangle);

        View dialogView = LayoutInflater.from(this).inflate(R.layout.my_dialog, viewGroup, false);

        TextView tvDialogText = dialogView.findViewById(R.id.tvDialogText);
        tvDialogText.setText(messagetxt);
        Button buttonOk = dialogView.findViewById(R.id.buttonOk);

        AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.NewDialog);
        builder.setView(dialogView);
        alertDialog = builder.create();
        // The dialog is shown before the OK listener is attached; both happen on the UI thread, so
        // no click can land in between.
        alertDialog.show();

        buttonOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                alertDialog.dismiss();
            }
        });
    }
}
