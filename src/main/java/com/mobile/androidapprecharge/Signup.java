/*
 * Runs the registration screen. A tap on the register button checks the name, then the mobile
 * number, then the email, and stops at the first field that fails with an error on it. Valid input
 * is built into a GET URL on a new thread and handed to sendRegistration, whose WebService
 * callback stores the reply in responseMobile and posts message 0. The handler then parses that
 * reply as XML on the main thread, shows the server's message in a dialog and clears the form on
 * success. responseMobile and customProgress are the state shared by the thread, the callback and
 * the handler.
 */
package com.mobile.androidapprecharge;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.material.textfield.TextInputLayout;

import activity.anim.transition.ActivityTransitions;

import java.io.ByteArrayInputStream;
import java.net.URLEncoder;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

public class Signup extends AppCompatActivity {
    Button bttnRegister;
    TextInputLayout etMobile,etEmail,etName;
    CustomProgress customProgress;
    String responseMobile="",emailPattern = "[a-zA-Z0-9._-]+@[a-z]+\\.+[a-z]+";
    ProgressDialog progressDialog;

//  for terms and condition
    ClickableSpan terms = new ClickableSpan() {
        @Override
        public void onClick(View widget) {
            // Both spans open the same terms-and-privacy screen; a span only decides which words
            // can be tapped.
            startActivity(new Intent(Signup.this, ActivityTermAndPrivacy.class));
        }
    };
    ClickableSpan privacy = new ClickableSpan() {
        @Override
        public void onClick(View widget) {
            startActivity(new Intent(Signup.this, ActivityTermAndPrivacy.class));
        }
    };
    public void setClickableString(String wholeValue, TextView textView, String[] clickableValue, ClickableSpan[] clickableSpans){
        SpannableString spannableString = new SpannableString(wholeValue);
        for(int i=0;i<clickableValue.length;i++) {
            ClickableSpan clickableSpan = clickableSpans[i];
            String link = clickableValue[i];
            int startIndexOfLink = wholeValue.indexOf(link);
            spannableString.setSpan(clickableSpan, startIndexOfLink, startIndexOfLink + link.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        // A transparent highlight hides the coloured box drawn on a tapped link.
        textView.setHighlightColor(Color.TRANSPARENT);
        // LinkMovementMethod is what passes taps to the ClickableSpans; without it they never
        // fire.
        textView.setMovementMethod(LinkMovementMethod.getInstance());
        // SPANNABLE keeps the spans attached to the text the view shows.
        textView.setText(spannableString, TextView.BufferType.SPANNABLE);
    }
// for terms and condition

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.signup);
        overridePendingTransition(R.anim.right_move,R.anim.move_left);

// for back icon
        androidx.appcompat.app.ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
        // The small tag makes the title render in smaller text.
        this.setTitle(Html.fromHtml("<small>"+"Registration"+"</small>"));
// for back icon

//    for terms and condition
        TextView tvtandc = findViewById(R.id.tvtandc);
        // Both phrases must appear in the string resource with exactly these capitals, or the span
        // range is invalid.
        setClickableString(getString(R.string.terms_and_policy_register), tvtandc,new String[] {"Terms of Use", "Privacy Policy"}, new ClickableSpan[] {terms, privacy});
// for terms and condition

        bttnRegister = findViewById(R.id.bttnRegister);

//        for dynamic textlayout
        etMobile = findViewById(R.id.etMobile);
        etEmail = findViewById(R.id.etEmail);
        etName = findViewById(R.id.etName);
//        for dynamic textlayout

        bttnRegister.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {

                // Fields are checked in order name, mobile, email; only the first failing field
                // gets an error, and later fields are not checked on that tap.
                if (etName.getEditText().getText().toString().isEmpty()){
                    etName.requestFocus();
                    etName.setError("Please enter name");
                }else {
                    // An empty error overwrites the earlier message, so a corrected field stops
                    // showing it.
                    etName.setError("");
                    if (etMobile.getEditText().getText().toString().isEmpty()){
                        etMobile.requestFocus();
                        etMobile.setError("Please enter your mobile number");
                    }else if (etMobile.getEditText().getText().toString().length()!=10) {
                        etMobile.requestFocus();
                        etMobile.setError("Please enter valid mobile number");
                    }else {
                        etMobile.setError("");
                        // The empty check is untrimmed, so spaces-only input passes it, then trims
                        // to "" and fails the pattern with "Invalid email address".
                        if (etEmail.getEditText().getText().toString().isEmpty()){
                            etEmail.setError("Please enter email address");
                        }else if (etEmail.getEditText().getText().toString().trim().matches(emailPattern)){

                             // Kept in a field because hideProgress is later called from the
                             // handler and from the error callback.
                             customProgress = CustomProgress.getInstance();

                            customProgress.showProgress(Signup.this,  getString(R.string.app_name),false);

                            new Thread(new Runnable()
                            {
                                public void run()
                                {
                                    try {

                                        // Only Name is URL-encoded as UTF-8, where a space becomes
                                        // '+', so "A B" is sent as A+B; mobile and email are
                                        // appended trimmed but otherwise as typed.
                                        String myUrl = clsVariables.DomailUrl(getApplicationContext()) + "register.aspx?" +
                                                "Mobile="+etMobile.getEditText().getText().toString().trim()+
                                                "&Email="+etEmail.getEditText().getText().toString().trim()
                                                + "&Name=" + URLEncoder.encode(etName.getEditText().getText().toString().trim(), "UTF-8");

                                        sendRegistration(myUrl);
                                    }catch (Exception ex){
                                        ex.printStackTrace();
                                    }
                                }
                            }).start();
                        }else {
                            etEmail.setError("Invalid email address");
                        }

                    }
                }

            }
        });


    }


    // click on back icon to finish the current activity and go back to the previous activity
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The home id is the up arrow enabled in onCreate; finishing returns to the previous
        // activity.
        switch (item.getItemId()) {
            case android.R.id.home:
                this.finish();

                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Returns true without adding any items.
        return true;
    }

    /**
     * Created while the activity is constructed on the main thread, so handleMessage runs there,
     * where dialogs and EditText changes are allowed. Code 0 handles the registration reply, 1 and
     * 3 dismiss progressDialog, and 2 shows responseMobile as HTML; sendRegistration only ever
     * sends 0.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    // Hidden before parsing so the progress goes away even when parsing fails.
                    customProgress.hideProgress();
                    try {
//                       get xml data
                        Document doc = DocumentBuilderFactory.newInstance().newDocumentBuilder()
                                .parse(new InputSource(new ByteArrayInputStream(responseMobile.getBytes())));

                        doc.getDocumentElement().normalize();

                        NodeList nodeList = doc.getElementsByTagName("data");
                        // A reply with no data element shows nothing.
                        if (nodeList.getLength() > 0) {
                            Node node1 = nodeList.item(0);
                            Element e = (Element) node1;

                            String strstatus = getValue("status", e);
                            String strmessage = getValue("message", e);

                            // The match is exact and case-sensitive; any other status still shows
                            // the server message but keeps the form filled for correction.
                            if (strstatus.equals("Success")) {
                                showCustomDialog(strmessage);
                                etEmail.getEditText().setText("");
                                etMobile.getEditText().setText("");
                                etName.getEditText().setText("");
                            } else {
                                showCustomDialog(strmessage);
                            }
                        }
//                      get xml data
                    }  catch (Exception ex) {
                        // Malformed XML, a null reply or a missing tag ends here, and the
                        // exception text is shown in the same dialog.
                        showCustomDialog(ex.getMessage());

                    }

                    break;
                case 1:
                    progressDialog.dismiss();
                    break;
                case 2:
                    progressDialog.dismiss();
                    // Case 2 renders responseMobile as HTML inside an AlertDialog whose OK button
                    // cancels it.
                    WebView wv = new WebView(Signup.this);
                    wv.loadData(responseMobile, "text/html", "utf-8");
                    AlertDialog alert;
                    AlertDialog.Builder alert2Builder=new AlertDialog.Builder(Signup.this);
                    alert =alert2Builder.create();
                    alert.setTitle(R.string.app_name);
                    alert.setView(wv);
                    alert.setIcon(R.drawable.ic_menu_gallery);

                    alert.setButton("OK", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.cancel();

                        }

                    });
                    alert.show();
                    break;
                case 3:
                    progressDialog.dismiss();
                    break;
            }
        }
    };



    // Read xml tag data function
    private static String getValue(String tag, Element element) {
        // Takes the first descendant element named tag and returns its first child's text, so
        // <status>Success</status> gives "Success" and <message/> gives "". An absent tag makes
        // item(0) null and throws, which the handler's catch turns into a dialog.
        NodeList nodes = element.getElementsByTagName(tag).item(0).getChildNodes();
        final Node node = nodes.item(0);
        String value = "";
        if(node != null){
            value = nodes.item(0).getNodeValue();
        }
        return value;
    }
    // Read xml tag data function


    private void sendRegistration(String myurl){
        System.out.println(myurl);
        try {
            // onTaskDone sets responseMobile before posting 0; the handler reads that field, so
            // the order matters.
            new WebService(Signup.this, myurl, new OnTaskDoneListener() {
                @Override
                public void onError() {
                    // On error only a toast is shown; responseMobile is unchanged and no message
                    // is posted.
                    customProgress.hideProgress();
                    Toast.makeText(Signup.this, "Error!", Toast.LENGTH_SHORT).show();
                }

                @Override
                public void onTaskDone(String response) {
                    responseMobile = response;
                    handler.sendEmptyMessage(0);
                }

            }).execute();
        }catch (Exception ex){
            // If WebService cannot be created or started, the exception text takes the place of
            // the reply and goes through the same handler path, where it is not XML and normally
            // ends in the catch dialog.
            responseMobile = ex.getMessage();
            handler.sendEmptyMessage(0);
        }
    }

    private void showCustomDialog(String messagetxt) {
        ViewGroup viewGroup = findViewById(android.R.id.content);
        Rect displayRectangle = new Rect();
        Window window = getWindow();
        window.getDecorView().getWindowVisibleDisplayFrame(displayRectangle);

        LayoutInflater layoutInflater = LayoutInflater.from(this);
        // The content view is passed only so the inflated layout gets layout params; attachToRoot
        // false keeps it out of the activity until the dialog takes it.
        View dialogView = layoutInflater.inflate(R.layout.my_dialog,  viewGroup,false);

        TextView tvDialogText = dialogView.findViewById(R.id.tvDialogText);
        tvDialogText.setText(messagetxt);

        Button buttonOk = dialogView.findViewById(R.id.buttonOk);

        AlertDialog.Builder builder = new AlertDialog.Builder(this,R.style.NewDialog);

        builder.setView(dialogView);

        // The OK button belongs to the custom layout, not the dialog, so it needs its own
        // listener, and the dialog is final so that listener can dismiss it.
        final AlertDialog alertDialog = builder.create();
        alertDialog.show();

        buttonOk.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                alertDialog.dismiss();
            }
        });
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Applied after super so the chosen transition replaces the default closing animation.
        ActivityTransitions.applyTransition(this, "right-to-left");
    }
}
