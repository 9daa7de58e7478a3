/*
 * Runs AePS onboarding (KYC) in two rounds through one form with PAN, Aadhaar, mobile and email
 * fields. The first successful submit (otp 0) gets an OTP reference and hash from the server,
 * shows the OTP row and moves otp to 1. The next submit sends the same fields plus the typed OTP
 * and those two values. A Success reply then saves the AePSOnboarding value in MyPrefs and shows a
 * dialog whose OK closes the screen. Replies come back through WebService, are stored in
 * responseMobile and are parsed on the handler from the first XML data element.
 */
package com.mobile.androidapprecharge;

import android.app.AlertDialog;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import com.google.android.material.appbar.MaterialToolbar;

import java.io.ByteArrayInputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

import activity.anim.transition.ActivityTransitions;

public class ActivityAepsOnboarding extends AppCompatActivity {
    MaterialToolbar toolbar;
    SharedPreferences SharedPrefs;
    EditText etPancardNo,etNumber,etEmail,etAadhaarNo,etOTP;
    Button bttnSubmit;
    LinearLayout ll_otp;
    CustomProgress customProgress;
    // 0 until an OTP has been requested, 1 while waiting for the OTP to be verified
    int otp = 0;
    /**
     * Both start empty, so the first request sends empty values; they are filled only from a
     * Success reply in the first round and sent back on every later request.
     */
    String otpreference = "",hash = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_aeps_onboarding);

        overridePendingTransition(R.anim.right_move, R.anim.move_left);
        setTitle("KYC");
        SharedPrefs = getSharedPreferences("MyPrefs", MODE_PRIVATE);
        toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle(Html.fromHtml("KYC"));
        // The toolbar arrow finishes with the right-to-left transition, while the ActionBar home
        // item in onOptionsItemSelected only calls finish.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
                ActivityTransitions.applyTransition(ActivityAepsOnboarding.this, "right-to-left");
            }
        });
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
        customProgress = CustomProgress.getInstance();
        etPancardNo =  findViewById(R.id.etPancardNo);
        etNumber =  findViewById(R.id.etNumber);
        etEmail = findViewById(R.id.etEmail);
        etAadhaarNo = findViewById(R.id.etAadhaarNo);
        ll_otp = findViewById(R.id.ll_otp);
        etOTP = findViewById(R.id.etOTP);
        bttnSubmit = findViewById(R.id.bttnSubmit);
        bttnSubmit.setOnClickListener(view -> submitOnboarding(view));
    }

    /**
     * Checks stop at the first failure, so one dialog shows per tap, in the order PAN, Aadhaar,
     * mobile, email. Only character counts are checked: PAN 10, Aadhaar 12, mobile 10, and email
     * just non-empty. For example, an 11-character Aadhaar stops at "Aadhaar number not valid"
     * before the mobile field is read.
     */
    private void submitOnboarding(View v){
        if (etPancardNo.getText().length() == 0) {
            showCustomDialog("Enter Pancard number");
            return;
        }
        if (etPancardNo.getText().length() != 10) {
            showCustomDialog("Pancard number not valid");
            return;
        }
        if (etAadhaarNo.getText().length() == 0) {
            showCustomDialog("Enter Aadhaar number");
            return;
        }
        if (etAadhaarNo.getText().length() != 12) {
            showCustomDialog("Aadhaar number not valid");
            return;
        }
        if (etNumber.getText().length() == 0) {
            showCustomDialog("Enter Mobile number");
            return;
        }
        if (etNumber.getText().length() != 10) {
            showCustomDialog("Mobile number not valid");
            return;
        }
        if (etEmail.getText().length() == 0) {
            showCustomDialog("Enter Email");
            return;
        }
        // The OTP is required only after the first round has succeeded and the OTP row is visible;
        // in the first round an empty OTP is sent.
        if(otp == 1 && ll_otp.getVisibility() == View.VISIBLE) {
            if (etOTP.getText().length() == 0) {
                showCustomDialog("Enter OTP");
                return;
            }
        }
        // This progress dialog is hidden later by the handler or by onError, not in this method.
        customProgress.showProgress(this, getString(R.string.app_name), false);

        try {
            // Clearing the OTP box before an OTP has been requested keeps stale text from being
            // sent in the first round.
            if(otp == 0)
                etOTP.setText("");
            // Each value is percent-encoded as UTF-8, so characters such as spaces or @ in the
            // email cannot break the query string. The user name and password come from MyPrefs
            // and travel as parameters of the same URL.
            String myurl = clsVariables.DomailUrl(getApplicationContext()) + "aepsonboarding.aspx?UserName=" + URLEncoder.encode(SharedPrefs.getString("Username", null), "UTF-8") + "&Password=" + URLEncoder.encode(SharedPrefs.getString("Password", null), "UTF-8") + "&PancardNo=" + URLEncoder.encode(etPancardNo.getText().toString(), "UTF-8") + "&AadhaarNo=" + URLEncoder.encode( etAadhaarNo.getText().toString(), "UTF-8")+"&Mobile=" + URLEncoder.encode(etNumber.getText().toString(), "UTF-8")+"&Email=" + URLEncoder.encode(etEmail.getText().toString(), "UTF-8")+"&OTP=" + URLEncoder.encode(etOTP.getText().toString(), "UTF-8")+"&otpreference="+ URLEncoder.encode(otpreference, "UTF-8") +"&hash="+URLEncoder.encode(hash, "UTF-8");
            sendOnboarding(myurl);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }

    /**
     * The request runs through WebService.execute, and the result returns through the listener. On
     * success the raw reply is parked in responseMobile, and message 0 moves parsing to the
     * handler. On error a toast is shown and the progress is hidden, and otp is left unchanged, so
     * tapping Submit repeats the same round.
     */
    private void sendOnboarding(String myurl) {

        try {
            WebService webService = new WebService(this, myurl, new OnTaskDoneListener() {

                @Override
                public void onTaskDone(String responseData) {
                    responseMobile = responseData;
                    handler.sendEmptyMessage(0);

                }

                @Override
                public void onError() {
                    Toast.makeText(ActivityAepsOnboarding.this, "Error", Toast.LENGTH_SHORT).show();
                    customProgress.hideProgress();
                }
            });
            webService.execute();

        } catch (Exception ex) {
            // If building or starting the request throws, the exception message goes down the same
            // handler path as a real reply.
            responseMobile = ex.getMessage();
            handler.sendEmptyMessage(0);
        }

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Returning true without inflating anything gives an empty options menu.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return true;
    }

    /**
     * Holds the last raw reply; it is written just before message 0 is sent and read once in
     * handleMessage.
     */
    String responseMobile = "";
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 0) {
                customProgress.hideProgress();
                try {
                    // The reply text is turned into bytes with the platform default charset and
                    // parsed as XML.
                    Document doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new InputSource(new ByteArrayInputStream(responseMobile.getBytes())));
                    doc.getDocumentElement().normalize();
                    // Only the first data element is read; if none is present, the progress is
                    // hidden and nothing else changes.
                    NodeList listOfPersons = doc.getElementsByTagName("data");
                    if (listOfPersons.getLength() > 0) {
                        Node firstPersonNode = listOfPersons.item(0);
                        Element firstPersonElement = (Element) firstPersonNode;
                        String strstatus = getValue("status", firstPersonElement);
                        String strmessage = getValue("message", firstPersonElement);

                        // The status must equal "Success" exactly, case included. otp then tells
                        // whether this reply answers the OTP request or the OTP verification.
                        if (strstatus.equals("Success")) {
                            if(otp == 0) {
                                otpreference = getValue("otpreference", firstPersonElement);
                                hash = getValue("hash", firstPersonElement);

                                ll_otp.setVisibility(View.VISIBLE);
                                etOTP.setText("");
                                // With otp at 1, the next submit requires the OTP and counts as
                                // the verification round.
                                otp = 1;
                            }
                            else if(otp == 1) {
                                // The server's AePSOnboarding value is stored under the same key
                                // in MyPrefs. showCustomDialog2 then makes OK the only way to
                                // close the screen.
                                String AePSOnboarding  = getValue("AePSOnboarding",firstPersonElement);
                                SharedPreferences.Editor editor = SharedPrefs.edit();
                                editor.putString("AePSOnboarding",AePSOnboarding);
                                editor.apply();
                                showCustomDialog2(strmessage);
                            }
                        } else {
                            // A failure in the first round hides the OTP row. A failure in the
                            // second round keeps the row and otp at 1, so the user can retype the
                            // OTP and submit again.
                            if(otp == 0) {
                                ll_otp.setVisibility(View.GONE);
                                etOTP.setText("");
                            }
                            showCustomDialog(strmessage);
                        }
                    }

                } catch (Exception ex) {
                        // Unparseable replies, or a data element without an expected child tag,
                        // end up here and show the exception message in the dialog.
                        showCustomDialog(ex.getMessage());
                }
            }
        }
    };

    /**
     * Returns the text of the first child of the first element named tag under element, or an
     * empty string when that element has no children. For example, <hash/> gives "" and
     * <hash>abc</hash> gives "abc".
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
     * Holds only the latest error dialog; dismissDialog closes that one.
     */
    AlertDialog alertDialog;
    private void showCustomDialog(String messagetxt) {
        ViewGroup viewGroup = findViewById(android.R.id.content);
        LayoutInflater inflater = LayoutInflater.from(this);
        View dialogView = inflater.inflate(R.layout.my_dialog, viewGroup, false);

        TextView tvDialogText = dialogView.findViewById(R.id.tvDialogText);
        tvDialogText.setText(messagetxt);

        Button buttonOk = dialogView.findViewById(R.id.buttonOk);

        // Unlike showCustomDialog2, this dialog keeps the default cancelable setting, so back or
        // an outside tap also dismisses it.
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setView(dialogView);
        alertDialog = builder.create();
        alertDialog.show();

        buttonOk.setOnClickListener(view -> dismissDialog(view));
    }

    private void dismissDialog(View view){
        alertDialog.dismiss();
    }

    AlertDialog alertDialog2;
    private void showCustomDialog2(String messagetxt) {
        ViewGroup viewGroup = findViewById(android.R.id.content);
        LayoutInflater inflater = LayoutInflater.from(this);
        View dialogView = inflater.inflate(R.layout.my_dialog, viewGroup, false);

        TextView tvDialogText = dialogView.findViewById(R.id.tvDialogText);
        tvDialogText.setText(messagetxt);
        Button buttonOk = dialogView.findViewById(R.id.buttonOk);

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        // Not cancelable, so OK is the only way out, and OK also finishes the activity once
        // onboarding has succeeded.
        builder.setCancelable(false);
        builder.setView(dialogView);
        alertDialog2 = builder.create();
        alertDialog2.show();

        buttonOk.setOnClickListener(view -> dismissDialogAndFinish(view));
    }

    private void dismissDialogAndFinish(View view){
        alertDialog2.dismiss();
        finish();
    }

}
