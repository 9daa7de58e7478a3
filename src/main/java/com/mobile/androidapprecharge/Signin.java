/*
 * Shows a login screen that checks the username and password fields, fetches a Firebase
 * instance-ID token, and builds a login.aspx request from all three on a new thread before handing
 * it to sendLogin. The reply is stored in responseMobile and passed to the main-thread handler.
 * The handler parses it as XML and, from the status, message and askotp values of the first data
 * element, opens the OTP screen, saves the profile fields in MyPrefs and opens the dashboard, or
 * shows a dialog. Separately, onCreate asks the Play app-update API for an immediate update, and
 * onResume restarts one already in progress; onResume depends on onCreate having created
 * appUpdateManager.
 */
package com.mobile.androidapprecharge;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentSender;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.android.material.textfield.TextInputLayout;
import com.google.android.play.core.appupdate.AppUpdateInfo;
import com.google.android.play.core.appupdate.AppUpdateManager;
import com.google.android.play.core.appupdate.AppUpdateManagerFactory;
import com.google.android.play.core.install.InstallState;
import com.google.android.play.core.install.InstallStateUpdatedListener;
import com.google.android.play.core.install.model.AppUpdateType;
import com.google.android.play.core.install.model.UpdateAvailability;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.InstanceIdResult;
import com.google.firebase.messaging.FirebaseMessaging;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.StringWriter;
import java.net.URLEncoder;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

public class Signin extends AppCompatActivity {
    /**
     * Handle to the private MyPrefs file, set in onCreate; the success branch of the handler
     * writes the user's profile, counters and settings into it.
     */
    SharedPreferences SharedPrefs;
    TextInputLayout etUsername, etPassword;
    CheckBox chkRemember;
    TextView tvForgot,tvForhotPin, tvRegister;
    Button bttnLogin;
    /**
     * Holds the instance-ID token from the latest successful lookup. Because it is static, every
     * Signin instance shares it and it keeps its value after the activity finishes.
     */
    static String token = "";

    /**
     * Created and shown only once a login attempt has its token, then hidden by handler case 0 or
     * by the request's onError callback.
     */
    CustomProgress customProgress;
    /**
     * Only handler cases 1, 2 and 3 use this dialog, each by dismissing it.
     */
    ProgressDialog progressDialog;
    /**
     * Passed to the update flow so onActivityResult can tell the update result apart from other
     * activity results.
     */
    private static final int REQ_CODE_VERSION_UPDATE = 530;
    private InstallStateUpdatedListener installStateUpdatedListener;
    /**
     * Created in checkForAppUpdate, which onCreate calls before onResume can run, so
     * checkNewAppVersionState finds it set.
     */
    private AppUpdateManager appUpdateManager;

    /**
     * Both spans open the same terms-and-privacy screen; setClickableString attaches them to the
     * footer text in onCreate.
     */
    ClickableSpan terms = new ClickableSpan() {

        @Override
        public void onClick(@NonNull View view) {
            Intent it = new Intent(Signin.this, ActivityTermAndPrivacy.class);
            startActivity(it);
        }
    };

    ClickableSpan privacy = new ClickableSpan() {

        @Override
        public void onClick(@NonNull View view) {
            Intent it = new Intent(Signin.this, ActivityTermAndPrivacy.class);
            startActivity(it);
        }
    };

    /**
     * Turns each phrase in clickableValue into a link inside wholeValue, bound to the span at the
     * same index of clickableSpans, so the two arrays must match in length and order. Each phrase
     * is found by its first occurrence, so a repeated phrase is linked once. A phrase that is not
     * present gives index -1, and setSpan rejects a negative start with an
     * IndexOutOfBoundsException.
     */
    public void setClickableString(String wholeValue, TextView textView, String[] clickableValue, ClickableSpan[] clickableSpans) {
        SpannableString spannableString = new SpannableString(wholeValue);

        for (int i = 0; i < clickableValue.length; i++) {
            ClickableSpan clickableSpan = clickableSpans[i];
            String currentClickableString = clickableValue[i];
            // For example, if "Terms of Use" starts at index 20, the span covers indexes 20 up to
            // but not including 32, because the phrase has 12 characters.
            int startIndexOfLink = wholeValue.indexOf(currentClickableString);
            spannableString.setSpan(clickableSpan, startIndexOfLink, startIndexOfLink + currentClickableString.length(),
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        // A transparent highlight hides the tint shown while a link is pressed, and
        // LinkMovementMethod is what delivers taps to the ClickableSpans.
        textView.setHighlightColor(Color.TRANSPARENT);
        textView.setMovementMethod(LinkMovementMethod.getInstance());
        // BufferType.SPANNABLE makes the view keep the text as a spannable, so the link spans stay
        // attached.
        textView.setText(spannableString, TextView.BufferType.SPANNABLE);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.signin);
        // Plays the slide-in animation pair as this screen enters.
        overridePendingTransition(R.anim.right_move, R.anim.move_left);
        setTitle("Login - " + getString(R.string.app_name));

        SharedPrefs = getSharedPreferences("MyPrefs", MODE_PRIVATE);
        etUsername = findViewById(R.id.etUsername);
        etPassword = findViewById(R.id.etPassword);

        TextView tvtandc = findViewById(R.id.tvtandc);
        String whole = getString(R.string.terms_and_policy_login);
        // The two phrases must appear in terms_and_policy_login exactly as written here, since
        // setClickableString finds them with indexOf.
        setClickableString(whole, tvtandc, new String[]{"Terms of Use", "Privacy Policy"}, new ClickableSpan[]{terms, privacy});

        // Runs the update check early, which also creates appUpdateManager for the later onResume
        // call.
        checkForAppUpdate();

        tvForhotPin = findViewById(R.id.tvforgotpin);

        chkRemember = findViewById(R.id.chkRemember);
        tvForgot = findViewById(R.id.tvForgot);
        tvForgot.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Intent iForgot = new Intent(getApplicationContext(), Forgot.class);
                startActivity(iForgot);
            }
        });
        tvForhotPin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent iForgotPin = new Intent(getApplicationContext(), ForgotPin.class);
                startActivity(iForgotPin);
            }
        });
        tvRegister = findViewById(R.id.tvRegister);
        bttnLogin = findViewById(R.id.bttnLogin);
        tvRegister.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent iRegister = new Intent(getApplicationContext(), Signup.class);
                startActivity(iRegister);
            }
        });
        // Validation stops at the first empty field by focusing it and showing its error. Only
        // when both fields are filled does the token lookup start.
        bttnLogin.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (etUsername.getEditText().getText().toString().equals("")) {
                    etUsername.requestFocus();
                    etUsername.setError("Please enter username");
                    return;
                } else {
                    // An empty error string hides any message left by an earlier failed attempt.
                    etUsername.setError("");
                }
                if (etPassword.getEditText().getText().toString().equals("")) {
                    etPassword.requestFocus();
                    etPassword.setError("Please enter password");
                    return;
                } else {
                    etPassword.setError("");
                }

                // The server call waits for the instance-ID token. If the lookup fails, the
                // attempt ends with a logged warning and a toast, and no request is sent.
                FirebaseInstanceId.getInstance().getInstanceId()
                        .addOnCompleteListener(new OnCompleteListener<InstanceIdResult>() {
                            @Override
                            public void onComplete(@NonNull Task<InstanceIdResult> task) {
                                if (!task.isSuccessful()) {
                                    Log.w("Login", "getInstanceId failed", task.getException());
                                    Toast.makeText(Signin.this, "Error!", Toast.LENGTH_SHORT).show();
                                    return;
                                }

                                // Stored in the static field so the request thread started below
                                // can read it when building the URL.
                                token = task.getResult().getToken();

                                SharedPrefs.edit();
                                customProgress = CustomProgress.getInstance();
                                customProgress.showProgress(Signin.this, getString(R.string.app_name), false);
                                Thread t5 = new Thread(new Runnable() {
                                    @Override
                                    public void run() {

                                        try {

                                            // Username and password are URL-encoded as UTF-8, so
                                            // characters such as & or spaces cannot split the
                                            // query; for example, the user name "a b" is sent as
                                            // UserName=a+b. The token is appended unencoded.
                                            String loginUrl = clsVariables.DomailUrl(getApplicationContext()) + "login.aspx?UserName=" +
                                                    URLEncoder.encode(etUsername.getEditText().getText().toString(), "UTF-8") +
                                                    "&Password=" +
                                                        URLEncoder.encode(etPassword.getEditText().getText().toString(), "UTF-8") +
                                                    "&update=true&token=" + token + "&SerialNoUpdate=false";
                                            sendLogin(loginUrl);
                                        } catch (Exception ex) {

                                            ex.printStackTrace();
                                        }
                                    }

                                });
                                // The thread builds the URL and calls sendLogin. Any exception it
                                // throws, such as from URLEncoder, is only printed.
                                t5.start();
                            }
                        });
            }
        });

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every return to this screen, including after the update flow's screen closes, so
        // an interrupted immediate update is started again.
        checkNewAppVersionState();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // For the update request, any result other than RESULT_OK, such as the user backing out,
        // shows a toast and runs a fresh check. That check reopens the immediate flow while an
        // update is still available.
        if (requestCode == REQ_CODE_VERSION_UPDATE) {
            if (resultCode != RESULT_OK) {
                Toast.makeText(this, "Update flow failed!", Toast.LENGTH_SHORT).show();

                checkForAppUpdate();
            }
        }
    }

    private void checkForAppUpdate() {
        // Replaces the manager on each call, including the re-checks from onActivityResult.
        appUpdateManager = AppUpdateManagerFactory.create(this);

        Task<AppUpdateInfo> appUpdateInfoTask = appUpdateManager.getAppUpdateInfo();

        installStateUpdatedListener = new InstallStateUpdatedListener() {
            @Override
            public void onStateUpdate(InstallState installState) {
                installState.installStatus();
            }
        };

        // Only a successful lookup reaches startUpdateIfAvailable; a failed lookup starts nothing.
        appUpdateInfoTask.addOnSuccessListener(appUpdateInfo -> startUpdateIfAvailable(appUpdateInfo));
    }

    private void startUpdateIfAvailable(AppUpdateInfo appUpdateInfo) {
        // The flow starts only when an update is available and the IMMEDIATE type is allowed. Any
        // other availability, or an update that allows only the flexible type, leaves the screen
        // as it is.
        if (appUpdateInfo.updateAvailability() == UpdateAvailability.UPDATE_AVAILABLE
                && appUpdateInfo.isUpdateTypeAllowed(AppUpdateType.IMMEDIATE)) {

            startAppUpdateImmediate(appUpdateInfo);

        }
    }

    private void startAppUpdateImmediate(AppUpdateInfo appUpdateInfo) {
        try {
            // Launches the full-screen update flow on this activity; its outcome returns to
            // onActivityResult under REQ_CODE_VERSION_UPDATE. A failed launch is only printed.
            appUpdateManager.startUpdateFlowForResult(appUpdateInfo,
                    AppUpdateType.IMMEDIATE,
                    this,
                    REQ_CODE_VERSION_UPDATE);
        } catch (IntentSender.SendIntentException e) {
            e.printStackTrace();
        }
    }

    private void checkNewAppVersionState() {
        // Queries update info again on each resume and passes a successful result to
        // resumeInProgressUpdate.
        appUpdateManager.getAppUpdateInfo().addOnSuccessListener(appUpdateInfo -> {

            resumeInProgressUpdate(appUpdateInfo);

        });
    }

    // Resumes an immediate update that is already running
    private void resumeInProgressUpdate(AppUpdateInfo appUpdateInfo) {
        // DEVELOPER_TRIGGERED_UPDATE_IN_PROGRESS means an update started through
        // startUpdateFlowForResult is still running, so the same immediate flow is shown again.
        if (appUpdateInfo.updateAvailability() == UpdateAvailability.DEVELOPER_TRIGGERED_UPDATE_IN_PROGRESS) {
            startAppUpdateImmediate(appUpdateInfo);
        }
    }

    /**
     * Written before handler message 0 is sent, and read by the handler. It holds either the
     * server reply or an exception message, and on success it is also forwarded to OtpClass and
     * stored under images.
     */
    String responseMobile = "";
    /**
     * Gives the URL to WebService with a listener. A reply is stored in responseMobile, and
     * message 0 is posted so the parse runs on the handler's thread, while onError hides the
     * progress and shows a toast without parsing. If starting the request throws, the exception
     * message takes the same handler path that a reply would.
     */
    private void sendLogin(String myurl) {
        try {
            // Only the part before the query is printed, the query carries the password
            int queryStart = myurl.indexOf('?');
            System.out.println("url:....." + (queryStart >= 0 ? myurl.substring(0, queryStart) : myurl));
            new WebService(Signin.this, myurl, new OnTaskDoneListener() {

                @Override
                public void onTaskDone(String responseData) {
                    responseMobile = responseData;
                    handler.sendEmptyMessage(0);
                }

                @Override
                public void onError() {
                    customProgress.hideProgress();
                    Toast.makeText(Signin.this, "Error!", Toast.LENGTH_SHORT).show();
                }
            }).execute();
        } catch (Exception ex) {
            responseMobile = ex.getMessage();
            handler.sendEmptyMessage(0);
        }
    }

    /**
     * This field is initialised while the activity is constructed on the main thread, so the
     * no-argument Handler is bound to the main looper. That lets handleMessage touch views and
     * start activities after the request thread posts message 0.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    // The indicator is hidden before parsing, so every outcome below, including a
                    // parse error, leaves it closed.
                    customProgress.hideProgress();

                    try {
                        DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
                        // Refuse DOCTYPE declarations where the parser supports it, so no external entities are loaded
                        try {
                            dbf.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
                        } catch (ParserConfigurationException ignored) {
                        }
                        DocumentBuilder db = dbf.newDocumentBuilder();
                        InputSource is;
                        is = new InputSource(new ByteArrayInputStream(responseMobile.getBytes()));
                        Document doc = db.parse(is);

                        doc.getDocumentElement().normalize();
                        // Only the first data element is read. A reply without one falls through
                        // with no message, dialog or navigation.
                        NodeList listOfPersons = doc.getElementsByTagName("data");

                        if (listOfPersons.getLength() > 0) {
                            Node firstPersonNode = listOfPersons.item(0);
                            Element element = (Element) firstPersonNode;
                            // getValue expects each named child to be present. A missing one
                            // throws, and the catch at the end shows that exception's message in a
                            // dialog.
                            String strstatus = getValue("status", element);
                            String strmessage = getValue("message", element);
                            // Status, askotp and message are compared case-sensitively, so the
                            // server must send Success, yes and the OTP message exactly as written
                            // here.
                            if (strstatus.equals("Success")) {

                                String askotp = getValue("askotp", element);
                                // An askotp of yes sends the full reply and the entered
                                // credentials to OtpClass before anything is saved to preferences.
                                // This screen then closes, and the return skips the profile
                                // storage below.
                                if (askotp.equals("yes")) {
                                    Intent i = new Intent(Signin.this, OtpClass.class);
                                    i.putExtra("responseMobile", responseMobile);
                                    if (chkRemember.isChecked()) {
                                        i.putExtra("Remember", "On");
                                    } else {
                                        i.putExtra("Remember", "Off");
                                    }
                                    i.putExtra("Username", etUsername.getEditText().getText().toString());
                                    i.putExtra("Password", etPassword.getEditText().getText().toString());
                                    Toast.makeText(Signin.this, strmessage, Toast.LENGTH_SHORT).show();
                                    startActivity(i);
                                    finish();
                                    return;
                                }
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

                                // All fields go through one editor and are written synchronously
                                // by commit, so they are on disk before the dashboard is started.
                                SharedPreferences.Editor editor = SharedPrefs.edit();
                                editor.putString("fail", fail);
                                editor.putString("success", success);
                                editor.putString("pending", pending);
                                editor.putString("refund", refund);
                                editor.putString("color", color);
                                editor.putString("news", news);
                                // The whole XML reply is kept under images, next to the parsed
                                // fields.
                                editor.putString("images", responseMobile);
                                editor.putString("news", news);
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

                                editor.putString("Username", etUsername.getEditText().getText().toString());
                                editor.putString("Password", etPassword.getEditText().getText().toString());
                                // Remember is stored as the string On or Off, the same values sent
                                // to OtpClass on both OTP paths.
                                if (chkRemember.isChecked()) {
                                    editor.putString("Remember", "On");
                                } else {
                                    editor.putString("Remember", "Off");
                                }
                                editor.putString("Balance", strbalance);
                                editor.putString("Balance2", strbalance2);
                                editor.putString("Balance3", strbalance3);
                                editor.putString("Name", strname);
                                editor.putString("Email", email);
                                editor.putString("Usertype", strusertype);

                                editor.commit();

                                // Subscribes this install to a messaging topic named after the
                                // package name. The outcome only shows a toast and does not hold
                                // up the move to the dashboard.
                                FirebaseMessaging.getInstance().subscribeToTopic(getApplication().getPackageName())
                                        .addOnCompleteListener(new OnCompleteListener<Void>() {
                                            @Override
                                            public void onComplete(@NonNull Task<Void> task) {
                                                String msg = "Announcement subscribed successfully";
                                                if (!task.isSuccessful()) {
                                                    msg = "Announcement subscription failed";
                                                }
                                                Toast.makeText(Signin.this, msg, Toast.LENGTH_SHORT).show();
                                            }
                                        });
                                Toast.makeText(Signin.this, strmessage, Toast.LENGTH_LONG).show();
                                // finish only marks the activity as finishing, so the
                                // startActivity call after it still opens the dashboard. The
                                // dashboard also receives the counters, color and news as extras.
                                finish();
                                Intent iDashborad = new Intent(Signin.this, Dashboard.class);
                                iDashborad.putExtra("fail", fail);
                                iDashborad.putExtra("success", success);
                                iDashborad.putExtra("pending", pending);
                                iDashborad.putExtra("refund", refund);
                                iDashborad.putExtra("color", color);
                                iDashborad.putExtra("news", news);

                                startActivity(iDashborad);
                            } else {
                                // When the status is not Success, only this exact message opens
                                // OtpClass, with the credentials but without the reply, and this
                                // screen stays open. Any other message is shown in the custom
                                // dialog.
                                if (strmessage.equals("OTP verification required")) {
                                    Intent i = new Intent(Signin.this, OtpClass.class);
                                    i.putExtra("Username", etUsername.getEditText().getText().toString());
                                    i.putExtra("Password", etPassword.getEditText().getText().toString());
                                    if (chkRemember.isChecked()) {
                                        i.putExtra("Remember", "On");
                                    } else {
                                        i.putExtra("Remember", "Off");
                                    }
                                    startActivity(i);
                                } else {
                                    showCustomDialog(strmessage);
                                }
                            }
                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();

                        // Parse errors and missing tags end here. getMessage can return null, and
                        // the dialog's TextView then shows empty text.
                        showCustomDialog(ex.getMessage());
                    }
                    break;
                case 1:
                    progressDialog.dismiss();
                    break;
                // Besides dismissing the progress dialog, this case shows responseMobile as an
                // HTML page in a WebView inside an alert.
                case 2:
                    progressDialog.dismiss();
                    WebView wv = new WebView(Signin.this);
                    // loadData treats the reply as a text/html document, and the alert's OK button
                    // simply cancels the dialog.
                    wv.loadData(responseMobile, "text/html", "utf-8");

                    AlertDialog alertDialog = new AlertDialog.Builder(Signin.this).create();
                    alertDialog.setTitle(R.string.app_name);
                    alertDialog.setView(wv);
                    alertDialog.setIcon(R.drawable.ic_menu_gallery);
                    alertDialog.setButton("OK", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.cancel();
                        }
                    });
                    alertDialog.show();
                    break;
                case 3:
                    progressDialog.dismiss();
                    break;
            }
        }
    };

    /**
     * Reads the stream to its end as UTF-8 in chunks of 4096 chars. read returns -1 at the end,
     * and each chunk writes only its n characters, so a short final read of 100 chars adds exactly
     * 100. The reader is not closed here.
     */
    public static String getStringFromInputStream(InputStream stream) throws IOException {
        int n = 0;
        char[] buffer = new char[1024 * 4];
        InputStreamReader reader = new InputStreamReader(stream, "UTF8");
        StringWriter writer = new StringWriter();
        while (-1 != (n = reader.read(buffer))) writer.write(buffer, 0, n);
        return writer.toString();
    }

    /**
     * Returns the first child node's value of the first descendant named tag, or an empty string
     * for an empty element such as <news/>. The tag must exist: on an empty list item(0) gives
     * null, and calling getChildNodes on it throws a NullPointerException. Only the first child is
     * read, so text broken by a comment returns just its first piece.
     */
    private static String getValue(String tag, Element element) {
        NodeList nodes = element.getElementsByTagName(tag).item(0).getChildNodes();
        Node node = nodes.item(0);
        if (node != null)
            return nodes.item(0).getNodeValue();
        return "";
    }

    /**
     * Shows messagetxt in the my_dialog layout as an alert with the NewDialog style. The OK
     * listener is attached after show, which works because it only needs the final dialog
     * reference.
     */
    private void showCustomDialog(String messagetxt) {
        ViewGroup viewGroup = findViewById(android.R.id.content);
        Rect displayRectangle = new Rect();
        Window window = getWindow();
        window.getDecorView().getWindowVisibleDisplayFrame(displayRectangle);
        // With attachToRoot false, the content view only supplies layout parameters, and the
        // dialog becomes the view's parent through setView.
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
