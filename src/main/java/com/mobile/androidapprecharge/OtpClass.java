/*
 * Runs the OTP step of sign-in. The Activity receives the username, password and remember flag as
 * Intent extras, and the Verify button sends those with the typed code to verifyotp.aspx through
 * WebService. On a Success answer, every profile value is read from the XML and written to the
 * MyPrefs preferences in one commit. The Dashboard then starts with six of those values as extras,
 * and this screen finishes. Any other status, or a parse failure, shows the message in a
 * one-button dialog and leaves the user on this screen.
 */
package com.mobile.androidapprecharge;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.material.textfield.TextInputLayout;

import java.io.ByteArrayInputStream;
import java.net.URLEncoder;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

public class OtpClass extends AppCompatActivity {
    SharedPreferences SharedPrefs;
    TextInputLayout etOTP;
    Button bttnVerify;
    CustomProgress customProgress;

    // The OTP typed is checked by the server (verifyotp.aspx), which answers with the profile.
    String remember, username, password;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_otp);
        overridePendingTransition(R.anim.right_move, R.anim.move_left);
        setTitle("OTP Verification");

        SharedPrefs = getSharedPreferences("MyPrefs", MODE_PRIVATE);
        customProgress = CustomProgress.getInstance();

        // These extras are required. A missing Username or Password reaches URLEncoder.encode as
        // null in verifyOtp, which throws, and the catch there only prints the trace, so nothing
        // is sent.
        remember = getIntent().getStringExtra("Remember");
        username = getIntent().getStringExtra("Username");
        password = getIntent().getStringExtra("Password");

        etOTP = findViewById(R.id.etOTP);
        bttnVerify = findViewById(R.id.bttnVerify);
        bttnVerify.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String typed = etOTP.getEditText().getText().toString();
                // Only an exactly empty field is refused. A code made of spaces passes and is left
                // for the server to reject.
                if (typed.equals("")) {
                    etOTP.requestFocus();
                    etOTP.setError("Please enter OTP");
                    return;
                } else {
                    // Replaces any earlier "Please enter OTP" message before the request goes out.
                    etOTP.setError("");
                }

                verifyOtp(typed);
            }
        });
    }

    private void verifyOtp(String typed) {
        try {
            String FEED_URL = clsVariables.DomailUrl(getApplicationContext()) + "verifyotp.aspx?UserName=" +
                    URLEncoder.encode(username, "UTF-8") +
                    "&Password=" + URLEncoder.encode(password, "UTF-8") +
                    "&otp=" + URLEncoder.encode(typed, "UTF-8");

            // The progress dialog is shown before execute and hidden first in each callback. That
            // way it is gone before the result dialog or toast appears.
            customProgress.showProgress(OtpClass.this, getString(R.string.app_name), false);
            new WebService(OtpClass.this, FEED_URL, new OnTaskDoneListener() {
                @Override
                public void onTaskDone(String responseData) {
                    customProgress.hideProgress();
                    parseResult(responseData);
                }

                @Override
                public void onError() {
                    customProgress.hideProgress();
                    Toast.makeText(OtpClass.this, "Error!", Toast.LENGTH_SHORT).show();
                }
            }).execute();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    // Reads the profile from a login-shaped answer, saves it as Signin does and opens Dashboard.
    private void parseResult(String result) {
        try {
            DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
            DocumentBuilder db = dbf.newDocumentBuilder();
            Document doc = db.parse(new InputSource(new ByteArrayInputStream(result.getBytes())));
            doc.getDocumentElement().normalize();
            NodeList listOfPersons = doc.getElementsByTagName("data");

            // Without a data element nothing happens: no dialog, no toast, and the user stays on
            // this screen.
            if (listOfPersons.getLength() > 0) {
                Node firstPersonNode = listOfPersons.item(0);
                Element element = (Element) firstPersonNode;
                String strstatus = getValue("status", element);
                String strmessage = getValue("message", element);
                // The comparison is exact and case-sensitive, so only the text Success signs the
                // user in. Anything else, including an empty status, shows the server's message.
                if (!strstatus.equals("Success")) {
                    showCustomDialog(strmessage);
                    return;
                }

                // Every value is read before the editor is opened. A missing tag therefore throws
                // here, goes to the catch and shows its message without changing any saved
                // preference.
                String strbalance = getValue("balance", element);
                String strbalance2 = getValue("balance2", element);
                String strbalance3 = getValue("balance3", element);
                String strusertype = getValue("usertype", element);
                String email = getValue("email", element);
                String strname = getValue("name", element);
                String fail = getValue("f", element);
                String success = getValue("s", element);
                String pending = getValue("p", element);
                String refund = getValue("r", element);
                String color = getValue("color", element);
                String news = getValue("news", element);
                String minret = getValue("MinRet", element);
                String maxret = getValue("MaxRet", element);
                String mindist = getValue("MinDist", element);
                String maxdist = getValue("MaxDist", element);
                String minsd = getValue("MinSd", element);
                String maxsd = getValue("MaxSd", element);
                String minapi = getValue("MinAPIUser", element);
                String maxapi = getValue("MaxAPIUser", element);
                String minuser = getValue("MinUser", element);
                String maxuser = getValue("MaxUser", element);
                String enablegateway = getValue("EnableGateway", element);
                String whatsapp = getValue("whatsapp", element);
                String AePSOnboarding = getValue("AePSOnboarding", element);
                String AePSservice = getValue("AePSservice", element);
                String startupbannerstatus = getValue("startupbannerstatus", element);
                String fType = getValue("fType", element);
                String PINStatus = getValue("PINStatus", element);
                String EnableGateway3 = getValue("EnableGateway3", element);

                SharedPreferences.Editor editor = SharedPrefs.edit();
                editor.putString("fail", fail);
                editor.putString("success", success);
                editor.putString("pending", pending);
                editor.putString("refund", refund);
                editor.putString("color", color);
                editor.putString("news", news);
                // The complete XML answer is saved under images, not just the tags read above.
                editor.putString("images", result);
                editor.putString("pinsecurity", PINStatus);

                editor.putString("MinRet", minret);
                editor.putString("MaxRet", maxret);
                editor.putString("MinDist", mindist);
                editor.putString("MaxDist", maxdist);
                editor.putString("MinSd", minsd);
                editor.putString("MaxSd", maxsd);
                editor.putString("MinAPIUser", minapi);
                editor.putString("MaxAPIUser", maxapi);
                editor.putString("MinUser", minuser);
                editor.putString("MaxUser", maxuser);
                editor.putString("EnableGateway", enablegateway);
                editor.putString("whatsapp", whatsapp);
                editor.putString("AePSOnboarding", AePSOnboarding);
                editor.putString("AePSservice", AePSservice);
                editor.putString("startupbannerstatus", startupbannerstatus);
                editor.putString("fType", fType);
                editor.putString("EnableGateway3", EnableGateway3);

                // Username and password come from the Intent extras, not from the answer, so what
                // is saved is what the user signed in with.
                editor.putString("Username", username);
                editor.putString("Password", password);
                editor.putString("Remember", remember);
                editor.putString("Balance", strbalance);
                editor.putString("Balance2", strbalance2);
                editor.putString("Balance3", strbalance3);
                editor.putString("Name", strname);
                editor.putString("Email", email);
                editor.putString("Usertype", strusertype);

                // commit writes synchronously, so the values are stored before Dashboard is
                // started below.
                editor.commit();

                Toast.makeText(OtpClass.this, strmessage, Toast.LENGTH_LONG).show();
                // Six of the saved values also travel as extras, under the same keys used in the
                // preferences.
                Intent iDashborad = new Intent(OtpClass.this, Dashboard.class);
                iDashborad.putExtra("fail", fail);
                iDashborad.putExtra("success", success);
                iDashborad.putExtra("pending", pending);
                iDashborad.putExtra("refund", refund);
                iDashborad.putExtra("color", color);
                iDashborad.putExtra("news", news);
                startActivity(iDashborad);
                // finish takes the OTP screen off the back stack, so Back from Dashboard does not
                // return to it.
                finish();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            // The dialog shows the exception's own message, for example one raised by malformed
            // XML.
            showCustomDialog(ex.getMessage());
        }
    }

    /**
     * Returns the text of the first child of the first matching element, or an empty string for an
     * element with no children. It throws NullPointerException when the tag is absent.
     */
    private static String getValue(String tag, Element element) {
        NodeList nodes = element.getElementsByTagName(tag).item(0).getChildNodes();
        Node node = nodes.item(0);
        if (node != null)
            return nodes.item(0).getNodeValue();
        return "";
    }

    /**
     * Inflates the one-button message layout against the content view without attaching it, so its
     * layout parameters resolve. Pressing OK only dismisses the dialog.
     */
    private void showCustomDialog(String messagetxt) {
        ViewGroup viewGroup = findViewById(android.R.id.content);
        Rect displayRectangle = new Rect();
        Window window = getWindow();
        window.getDecorView().getWindowVisibleDisplayFrame(displayRectangle);
        View dialogView = LayoutInflater.from(this).inflate(R.layout.my_dialog, viewGroup, false);

        TextView tvDialogText;
        tvDialogText = dialogView.findViewById(R.id.tvDialogText);
        tvDialogText.setText(messagetxt);
        Button buttonOk = dialogView.findViewById(R.id.buttonOk);

        AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.NewDialog);
        builder.setView(dialogView);
        final AlertDialog alertDialog = builder.create();
        alertDialog.show();

        buttonOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                alertDialog.dismiss();
            }
        });
    }
}
