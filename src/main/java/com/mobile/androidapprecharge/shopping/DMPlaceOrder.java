/*
 * Runs the checkout screen. The user picks a payment option in a radio group and confirms it in a
 * dialog. The activity then fetches the cart from the server and packs its lines into one
 * delimited purchase string. It sends that string to the order endpoint. The order response is
 * stored in the shared responseMobile field and read by a Handler, which parses it, saves the new
 * balance and closes the screen with RESULT_OK, or shows the server message in a dialog. An order
 * needs the calls in this order: placeOreder, then purchaseorder, then Handler message 1.
 */
package com.mobile.androidapprecharge.shopping;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.SharedPreferences;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;

import com.google.android.material.appbar.MaterialToolbar;
import com.google.android.material.snackbar.Snackbar;
import com.mobile.androidapprecharge.CustomProgress;
import com.mobile.androidapprecharge.OnTaskDoneListener;
import com.mobile.androidapprecharge.R;
import com.mobile.androidapprecharge.WebService;
import com.mobile.androidapprecharge.clsVariables;
import com.mobile.androidapprecharge.myDbAdapter;
import activity.anim.transition.ActivityTransitions;

import java.io.ByteArrayInputStream;
import java.net.URLEncoder;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

public class DMPlaceOrder extends AppCompatActivity {
    private final static String TAG = DMPlaceOrder.class.getSimpleName();
    myDbAdapter helper;
    SharedPreferences SharedPrefs;
    CustomProgress customProgress;
    TextView bttnPlace;
    RadioButton radio_button_2, radio_button_1;
    private RadioGroup radioGroup;
    AlertDialog dialog, alertDialog;
    /**
     * Order payload rebuilt on each checkout: products are separated by "$$$" and the fields of
     * one product by "@@@".
     */
    String purchasedata = "";
    /**
     * Number of products appended so far; while it is 0 the next product starts the payload with
     * no leading "$$$".
     */
    int i = 0;
    MaterialToolbar toolbar;
    static String Username = "", CustName = "", Id = "", Email = "", Mobile = "", Order_id = "", Key_id = "";
    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_place_order);
        overridePendingTransition(R.anim.right_move, R.anim.move_left);
        // "MyPrefs" supplies the Username and Password sent with every request and receives the
        // updated Balance after a successful order.
        SharedPrefs = getSharedPreferences("MyPrefs", MODE_PRIVATE);
        customProgress = CustomProgress.getInstance();
        toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle(Html.fromHtml("Check Out"));
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
                // Applied after finish() so the closing screen uses the right-to-left animation.
                ActivityTransitions.applyTransition(DMPlaceOrder.this, "right-to-left");
            }
        });
        bttnPlace = findViewById(R.id.bttnPlace);
        radioGroup = findViewById(R.id.radioGroup);
        radio_button_1 = findViewById(R.id.radio_button_1);
        radio_button_2 = findViewById(R.id.radio_button_2);
        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                RadioButton rb = group.findViewById(checkedId);
            }
        });
        RadioButton rb = radioGroup.findViewById(radioGroup.getCheckedRadioButtonId());
        bttnPlace.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A new confirmation dialog is built on every tap; setCancelable(false) means only
                // Cancel or Submit can close it.
                AlertDialog.Builder builder = new AlertDialog.Builder(DMPlaceOrder.this);
                View view1 = getLayoutInflater().inflate(R.layout.confirm, null);
                TextView tvTitle = view1.findViewById(R.id.tvTitle);
                tvTitle.setText("Are you sure to continue?");
                builder.setCancelable(false);
                builder.setView(view1);
                TextView bttnCancel = view1.findViewById(R.id.bttnCancel);
                TextView bttnSubmit = view1.findViewById(R.id.bttnSubmit);
                // Kept in a field so the Submit and Cancel listeners below can dismiss it.
                dialog = builder.create();
                bttnSubmit.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // get selected radio button from radioGroup
                        int selectedId = radioGroup.getCheckedRadioButtonId();
                        // find the radiobutton by returned id
                        if (selectedId == View.NO_ID) {
                            Snackbar.make(findViewById(android.R.id.content), "Select Payment option", Snackbar.LENGTH_SHORT).show();
                            dialog.dismiss();
                            return;
                        }
                        RadioButton radioButton = radioGroup.findViewById(selectedId);
                        System.out.println(radioButton.getText().toString());
                        // The option is chosen by the button's visible label, ignoring case:
                        // "Wallet" is sent as mode "Wallet" and "Cash On Delivery" as "COD".
                        // Editing these labels in the layout changes which branch runs.
                        if (radioButton.getText().toString().equalsIgnoreCase("Wallet")) {
                            placeOreder("Wallet");
                        } else if (radioButton.getText().toString().equalsIgnoreCase("Cash On Delivery")) {
                            placeOreder("COD");
                        } else if (radioButton.getText().toString().equalsIgnoreCase("QR Code")) {
                            Toast.makeText(DMPlaceOrder.this, "QR Code", Toast.LENGTH_SHORT).show();
                        } else {
                            Snackbar.make(findViewById(android.R.id.content), "Select Payment option", Snackbar.LENGTH_SHORT).show();
                        }
                        // Closes the dialog on every branch; any request started above keeps
                        // running in the background.
                        dialog.dismiss();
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
        });
    }
    /**
     * Sends two requests: it first reads the cart from getcheckoutproduct.aspx, then builds the
     * payload and hands the order URL to purchaseorder. paymentOption becomes the Mode parameter.
     */
    public void placeOreder(String paymentOption){
        try {
            // SharedPreferences returns null for a missing key, and URLEncoder.encode throws on
            // null; the outer catch only prints the trace, so no request is sent.
            String FEED_URL = clsVariables.DomailUrl(getApplicationContext())+"getcheckoutproduct.aspx?UserName=" + URLEncoder.encode(SharedPrefs.getString("Username", null), "UTF-8") + "&Password=" + URLEncoder.encode(SharedPrefs.getString("Password", null), "UTF-8");
            new WebService(DMPlaceOrder.this, FEED_URL, new OnTaskDoneListener() {
                @Override
                public void onTaskDone(String responseData) {
                    try {
                        // Rebuild the order data for each checkout attempt
                        i = 0;
                        purchasedata = "";
                        final DocumentBuilder db = DocumentBuilderFactory.newInstance().newDocumentBuilder();
                        // getBytes() converts the response with the platform default charset
                        // before parsing.
                        final Document doc = db.parse(new InputSource(new ByteArrayInputStream(responseData.getBytes())));
                        doc.getDocumentElement().normalize();
                        // Each <Product> element is one cart line.
                        final NodeList listOfPersons = doc.getElementsByTagName("Product");

                        if (listOfPersons.getLength() > 0) {
                            for (int s = 0; s < listOfPersons.getLength(); s++) {
                                final Node firstPersonNode = listOfPersons.item(s);
                                if (firstPersonNode.getNodeType() == Node.ELEMENT_NODE) {
                                    final Element firstPersonElement = (Element) firstPersonNode;
                                    // getValue throws if a tag is missing; the catch below turns
                                    // that into an "Error" toast and no order is placed.
                                    String Name = getValue("Name", firstPersonElement);
                                    String ProductId = getValue("ProductId", firstPersonElement);
                                    String Image = getValue("Image", firstPersonElement);
                                    String QTY = getValue("Qty", firstPersonElement);
                                    String MRP = getValue("MRP", firstPersonElement);
                                    String DeliveryCharge = getValue("DeliveryCharge", firstPersonElement);
                                    // Line total as an integer: MRP "120" and Qty "3" give 360. A
                                    // non-integer value such as "10.5" throws
                                    // NumberFormatException, which is caught below.
                                    final int finaltotal = Integer.parseInt(MRP) * Integer.parseInt(QTY);
                                    System.out.println(finaltotal);
                                    // Two products build "P1@@@3@@@120@@@360$$$P2@@@1@@@50@@@50":
                                    // the first sets the string and each later one appends to it.
                                    if (i == 0) {
                                        purchasedata = ProductId + "@@@" + QTY + "@@@" + MRP + "@@@" + finaltotal;
                                    } else {
                                        purchasedata += "$$$" + ProductId + "@@@" + QTY + "@@@" + MRP + "@@@" + finaltotal;
                                    }
                                    i++;
                                }
                            }
                            // The payload is appended after PurchaseData= and the chosen mode
                            // after Mode=. This runs only when the cart has at least one Product
                            // element.
                            purchaseorder(clsVariables.DomailUrl(getApplicationContext())+"placeorder.aspx?UserName=" + URLEncoder.encode(SharedPrefs.getString("Username", null), "UTF-8") + "&Password=" + URLEncoder.encode(SharedPrefs.getString("Password", null), "UTF-8") + "&PurchaseData=" + purchasedata + "&Mode=" + paymentOption);
                        } else {
                            // An empty cart stops here and shows a toast; no order request is
                            // made.
                            Toast.makeText(DMPlaceOrder.this, "No Product In Cart", Toast.LENGTH_SHORT).show();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        Toast.makeText(DMPlaceOrder.this, "Error", Toast.LENGTH_SHORT).show();
                    }
                }
                @Override
                public void onError() {
                    // No progress indicator is open yet at this stage, so a failed cart fetch only
                    // needs the toast.
                    Toast.makeText(DMPlaceOrder.this, "Error", Toast.LENGTH_SHORT).show();
                }
            }).execute();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Shows a blocking progress indicator and sends the order. The reply is not parsed here; it
     * goes through responseMobile and Handler message 1.
     */
    private void purchaseorder(String myurl) {
        try {
            customProgress.showProgress(DMPlaceOrder.this, getString(R.string.app_name), false);
            new WebService(DMPlaceOrder.this, myurl, new OnTaskDoneListener() {
                @Override
                public void onTaskDone(String responseData) {
                    // The field must be written before the message is sent, because the handler
                    // reads responseMobile and not the message.
                    responseMobile=responseData;
                    handler.sendEmptyMessage(1);
                }

                @Override
                public void onError() {
                    Toast.makeText(DMPlaceOrder.this, "Error!", Toast.LENGTH_SHORT).show();
                    // The handler is not signalled on a network error, so the progress indicator
                    // has to be hidden here.
                    customProgress.hideProgress();
                }
            }).execute();
        } catch (Exception ex) {
            // A setup failure also signals the handler, so the progress indicator opened above is
            // still hidden.
            responseMobile=ex.getMessage();
            handler.sendEmptyMessage(1);
        }

    }

    /**
     * Sends a request and ignores both result callbacks. Only a setup exception leaves a trace, in
     * responseMobile, and the handler is not signalled.
     */
    private void StatusUpdate(String myurl) {
        try {
            new WebService(DMPlaceOrder.this, myurl, new OnTaskDoneListener() {
                @Override
                public void onTaskDone(String responseData) {

                }

                @Override
                public void onError() {

                }
            }).execute();
        } catch (Exception ex) {
            responseMobile=ex.getMessage();
        }

    }
    /**
     * Last order response, written by purchaseorder and read by the handler on message 1.
     */
    String responseMobile="";
    /**
     * The no-argument Handler constructor binds to the Looper of the thread that creates the
     * activity, so parsing and UI updates run on that thread.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                try {
                    customProgress.hideProgress();
                    final DocumentBuilder db = DocumentBuilderFactory.newInstance().newDocumentBuilder();
                    final Document doc = db.parse(new InputSource(new ByteArrayInputStream(responseMobile.getBytes())));
                    doc.getDocumentElement().normalize();
                    // Expects a <data> element holding status, message and, on success, balance;
                    // only the first one is read. If there is none, nothing is shown beyond hiding
                    // the progress indicator.
                    final NodeList listOfPersons = doc.getElementsByTagName("data");
                    if (listOfPersons.getLength() > 0) {
                        final Node firstPersonNode = listOfPersons.item(0);
                        final Element firstPersonElement = (Element) firstPersonNode;
                        String strstatus = getValue("status", firstPersonElement);
                        String strmessage = getValue("message", firstPersonElement);
                        // On "Success" (any case) the new balance is saved with commit(), which
                        // writes synchronously. The toast is shown, RESULT_OK is set for the
                        // caller and the screen closes. Any other status shows the server message.
                        if (strstatus.equalsIgnoreCase("Success")) {
                            String balance = getValue("balance", firstPersonElement);
                            SharedPreferences.Editor editor = SharedPrefs.edit();
                            editor.putString("Balance",balance);
                            editor.commit();
                            snackbar_toast_floating_image("Order Place Successful");
                            setResult(RESULT_OK);
                            finish();
                        } else {
                            showCustomDialog(strmessage);
                        }
                    }
                } catch (Exception ex) {
                    showCustomDialog(ex.getMessage());
                }
            }
        }
    };
    /**
     * Returns the text of the first child of the first descendant named tag, or "" when that
     * element has no children. If the tag is absent, item(0) is null and the call throws.
     */
    private static String getValue(String tag, Element element) {
        final NodeList nodeList = element.getElementsByTagName(tag).item(0).getChildNodes();
        final Node node = nodeList.item(0);
        String value = "";
        if (node != null) {
            value = nodeList.item(0).getNodeValue();
        }
        return value;
    }
    /**
     * Builds a dialog showing the message with one OK button; alertDialog is replaced each time it
     * is called.
     */
    private void showCustomDialog(String messagetxt) {
        ViewGroup viewGroup = findViewById(android.R.id.content);
        //then we will inflate the custom alert dialog xml that we created
        Rect displayRectangle = new Rect();
        Window window = getWindow();
        window.getDecorView().getWindowVisibleDisplayFrame(displayRectangle);
        View dialogView = LayoutInflater.from(this).inflate(R.layout.my_dialog, viewGroup, false);
        final TextView tvDialogText=dialogView.findViewById(R.id.tvDialogText);
        tvDialogText.setText(messagetxt);
        Button buttonOk = dialogView.findViewById(R.id.buttonOk);
        AlertDialog.Builder builder = new AlertDialog.Builder(this,R.style.NewDialog);
        builder.setView(dialogView);
        alertDialog = builder.create();
        alertDialog.show();

        // Dismiss on OK
        buttonOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                alertDialog.dismiss();
            }
        });
    }
    /**
     * Shows a long toast with a custom view (a done icon on a green card), placed 60 pixels above
     * the bottom. The order-success path shows it just before finish(), and the toast stays
     * visible after the screen closes.
     */
    public void snackbar_toast_floating_image(String title) {
        Toast toast = new Toast(DMPlaceOrder.this);
        @SuppressLint("InflateParams")
        View view = LayoutInflater.from(DMPlaceOrder.this).inflate(R.layout.toast_icon_text, null);
        TextView textView = view.findViewById(R.id.message);
        textView.setText(title);
        ImageView imageView = view.findViewById(R.id.icon);
        imageView.setImageResource(R.drawable.ic_done);
        CardView parent_view = view.findViewById(R.id.parent_view);
        parent_view.setCardBackgroundColor(getResources().getColor(R.color.green_500));
        toast.setView(view);
        toast.setGravity(Gravity.BOTTOM, 0, 60);
        toast.setDuration(Toast.LENGTH_LONG);
        toast.show();
    }

    /**
     * Plays the same right-to-left transition as the toolbar's back arrow.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        ActivityTransitions.applyTransition(this, "right-to-left");
    }
}
