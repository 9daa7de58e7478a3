/*
 * Shows recharge records in a list, one row per GridItem2, and parses XML replies from the
 * recharge service. getView fills a recycled row with HTML-formatted user, operator, number,
 * operator id, commission and amount, plus a coloured status, cost, balance and date. It loads the
 * row image with Picasso and wires a share button that sends the details as plain text. Replies
 * reach the parsing in two ways: the Handler parses the responseMobile field for messages 0 and 1,
 * while sendComplaint passes the reply straight to parseResult. Each path reads status and message
 * from the first data element and shows the message through showCustomDialog.
 */
package com.mobile.androidapprecharge;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.material.textfield.TextInputLayout;
import com.squareup.picasso.Picasso;

import java.io.ByteArrayInputStream;
import java.util.ArrayList;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

public class GridViewAdapterDownline extends ArrayAdapter<GridItem2> {

    SharedPreferences SharedPrefs;
    TextInputLayout etRemarks;
    AlertDialog dialog;
    String rechargeid = "";
    CustomProgress customProgress;
    private Context mContext;
    private int layoutResourceId;
    /**
     * Replaced by the caller's list in the constructor and in setGridData; getCount and getView
     * read rows only from this field.
     */
    private ArrayList<GridItem2> mGridData = new ArrayList<GridItem2>();

    /**
     * The no-argument Handler runs on the Looper of the thread that built the adapter. Codes 0 and
     * 1 both parse responseMobile, so that field has to hold the reply before the message is sent.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            Document doc;
            Node node;
            switch (msg.what) {
                case 0:
                    customProgress.hideProgress();
                    try {
                        DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
                        DocumentBuilder db = dbf.newDocumentBuilder();
                        // The reply string is turned back into bytes with the platform default
                        // charset so the DOM parser can read it as a stream.
                        InputSource is = new InputSource(new ByteArrayInputStream(responseMobile.getBytes()));
                        doc = db.parse(is);
                        doc.getDocumentElement().normalize();
                        // Only the first data element is read; if there is none, no dialog
                        // appears, though the progress indicator has already been hidden.
                        NodeList listOfPersons = doc.getElementsByTagName("data");
                        String strstatus = "", strmessage = "";
                        if (listOfPersons.getLength() > 0) {
                            node = listOfPersons.item(0);
                            Element firstPersonElement = (Element) node;
                            // getValue returns an empty string for an empty tag, so
                            // <data><status/><message>x</message></data> gives strstatus "" and
                            // takes the else branch, showing x.
                            strstatus = getValue("status", firstPersonElement);
                            strmessage = getValue("message", firstPersonElement);
                            // This comparison is case sensitive, so "success" goes to the else
                            // branch, unlike parseResult, which ignores case.
                            if (strstatus.equals("Success")) {
                                Intent i = new Intent(mContext, DeleteBene.class);
                            } else {
                                showCustomDialog(strmessage);
                            }
                        }
                    } catch (Exception ex) {
                        // Parse failures, including a missing status or message tag, show the
                        // exception message in the dialog.
                        showCustomDialog(ex.getMessage());
                    }
                    break;

                // Same parsing as case 0; on success it also closes the remarks dialog and empties
                // its text before showing the message.
                case 1:
                    System.out.println("output: " + responseMobile);
                    customProgress.hideProgress();
                    try {
                        DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
                        DocumentBuilder db = dbf.newDocumentBuilder();
                        InputSource is = new InputSource(new ByteArrayInputStream(responseMobile.getBytes()));
                        doc = db.parse(is);
                        doc.getDocumentElement().normalize();
                        NodeList listOfPersons = doc.getElementsByTagName("data");
                        String strstatus = "", strmessage = "";
                        if (listOfPersons.getLength() > 0) {
                            node = listOfPersons.item(0);
                            Element firstPersonElement = (Element) node;
                            strstatus = getValue("status", firstPersonElement);
                            strmessage = getValue("message", firstPersonElement);
                            if (strstatus.equals("Success")) {
                                dialog.cancel();
                                etRemarks.getEditText().getText().clear();
                                showCustomDialog(strmessage);
                            } else {
                                showCustomDialog(strmessage);
                            }
                        }
                    } catch (Exception ex) {
                        showCustomDialog(ex.getMessage());
                    }
                    break;
            }

        }
    };

    /**
     * Shared state: the WebService callback in sendComplaint writes it and the Handler parses it.
     */
    String responseMobile = "";

    /**
     * The same list object goes to the superclass and to mGridData, so both hold one list until
     * setGridData replaces this field.
     */
    public GridViewAdapterDownline(Context mContext, int layoutResourceId, ArrayList<GridItem2> mGridData) {
        super(mContext, layoutResourceId, mGridData);
        this.layoutResourceId = layoutResourceId;
        this.mContext = mContext;
        this.mGridData = mGridData;

    }


    public void setGridData(ArrayList<GridItem2> mGridData) {
        // Only this field changes; the superclass still holds the old list, so the item count is
        // taken from mGridData (getCount below).
        this.mGridData = mGridData;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mGridData.size();
    }


    /**
     * Reuses convertView when the list hands one back; the ViewHolder kept in the row's tag saves
     * repeated findViewById calls.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View row = convertView;
        ViewHolder holder;

        if (row == null) {
            LayoutInflater inflater = ((Activity) mContext).getLayoutInflater();
            row = inflater.inflate(layoutResourceId, parent, false);
            holder = new ViewHolder();
            holder.titleTextView = row.findViewById(R.id.grid_item_title);
            holder.tvStatus = row.findViewById(R.id.tvStatus);
            holder.tvCost = row.findViewById(R.id.tvCost);
            holder.tvBalance = row.findViewById(R.id.tvBalance);
            holder.tvDate = row.findViewById(R.id.tvDate);
            holder.bttnComplain = row.findViewById(R.id.bttnComplain);
            holder.bttnDetails = row.findViewById(R.id.bttnDetails);
            holder.imageView = row.findViewById(R.id.grid_item_image);
            holder.imgShare = row.findViewById(R.id.imgShare);
            row.setTag(holder);
        } else {
            holder = (ViewHolder) row.getTag();
        }

        final GridItem2 item = mGridData.get(position);
        // Button state is reset on each bind because a recycled row may still carry the settings
        // of another item.
        holder.bttnDetails.setVisibility(View.INVISIBLE);

        holder.bttnComplain.setVisibility(View.GONE);
        holder.bttnComplain.setText("Complain");
        holder.bttnComplain.setBackground(mContext.getResources().getDrawable(R.drawable.shape));

        // Item values go into the HTML unescaped, so any markup in them is rendered; user A,
        // operator B, service S and number N give a bold A, then "B (S)", then a bold N.
        holder.titleTextView.setText(Html.fromHtml("<b>" + item.getUser() + "</b><br/>" + item.getOpname() + " (" + item.getServicetype() + ")<br/>" +
                "<b>" + item.getNumber() + "</b><br/><br/>OperatorId: " + item.getOperatorid() + "<br/>" + "CommAmt: " + item.getCommamt() + "<br/>Amount: " + item.getAmount()));
        holder.tvCost.setText(Html.fromHtml("<font color='#007239'>₹ " + item.getCost() + "</font>"));


        // The match ignores case and the label is upper-cased: "failure" shows FAILURE in red,
        // "success" shows green, and "Pending" or any other value shows orange.
        if (item.getStatus().equalsIgnoreCase("success")) {
            holder.tvStatus.setText(Html.fromHtml("<font color='#2e7d32'>" + item.getStatus().toUpperCase() + "</font>"));
        } else if (item.getStatus().equalsIgnoreCase("failure")) {
            holder.tvStatus.setText(Html.fromHtml("<font color='#c62828'>" + item.getStatus().toUpperCase() + "</font>"));
        } else if (item.getStatus().equalsIgnoreCase("Pending")) {
            holder.tvStatus.setText(Html.fromHtml("<font color='#ff8f00'>" + item.getStatus().toUpperCase() + "</font>"));
        } else {
            holder.tvStatus.setText(Html.fromHtml("<font color='#ff8f00'>" + item.getStatus().toUpperCase() + "</font>"));
        }

        holder.tvBalance.setText(Html.fromHtml("<font>₹ " + item.getBalance() + "</font>"));
        // The date string itself is parsed as HTML.
        holder.tvDate.setText(Html.fromHtml(item.getRechargedate()));
        // Picasso loads asynchronously; a new load into the same ImageView replaces the request
        // left by the row's previous item.
        Picasso.get().load(item.getImage()).into(holder.imageView);
        // The listener captures the item from this bind, so the shared text matches the row as
        // last bound.
        holder.imgShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent myIntent = new Intent(Intent.ACTION_SEND);
                myIntent.setType("text/plain");
                String shareBody = "User: " + item.getUser() + "\nOperator: " + item.getOpname() + " (" + item.getServicetype() + ")" +
                        "\nNumber: " + item.getNumber() + "\nAmount: " + item.getAmount()
                        + "\nOperatorId: " + item.getOperatorid() + "\nBalance: " + item.getBalance() + "\nDate: " + item.getRechargedate();
                String sharesub = "Recharge details for RechargeId: " + item.getRechargeid();
                myIntent.putExtra(Intent.EXTRA_SUBJECT, sharesub);
                myIntent.putExtra(Intent.EXTRA_TEXT, shareBody);
                // The share Intent is started with the adapter's context, which getView already
                // casts to an Activity.
                mContext.startActivity(myIntent);
            }
        });

        // Listeners are set on every bind so a recycled row does not keep the one from its
        // previous item.
        holder.bttnComplain.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });

        holder.bttnDetails.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });

        return row;
    }

    /**
     * Runs the request through WebService. A reply is stored in responseMobile and parsed by
     * parseResult for this row's item and holder, while an error shows a toast and hides the
     * progress indicator.
     */
    private void sendComplaint(final GridItem2 item, final ViewHolder holder, String myurl) {
        try {
            WebService webService = new WebService(mContext, myurl, new OnTaskDoneListener() {
                @Override
                public void onTaskDone(String responseData) {
                    responseMobile = responseData;
                    parseResult(item, holder, responseData);
                }

                @Override
                public void onError() {
                    Toast.makeText(mContext, "Error", Toast.LENGTH_SHORT).show();
                    customProgress.hideProgress();
                }
            });
            webService.execute();

        } catch (Exception ex) {
            // An exception while creating or starting the request is only kept in responseMobile;
            // no dialog is shown.
            responseMobile = ex.getMessage();
        }
    }

    /**
     * Unlike the Handler, this ignores case when comparing the status and shows the message on
     * both success and failure.
     */
    private void parseResult(GridItem2 item, ViewHolder holder, String result) {
        System.out.println("output: " + result);
        customProgress.hideProgress();
        try {

            DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
            DocumentBuilder db = dbf.newDocumentBuilder();
            InputSource is = new InputSource(new ByteArrayInputStream(result.getBytes()));
            Document doc = db.parse(is);
            doc.getDocumentElement().normalize();
            NodeList listOfPersons = doc.getElementsByTagName("data");
            String strstatus = "", strmessage = "";

            if (listOfPersons.getLength() > 0) {

                Node node = listOfPersons.item(0);
                Element firstPersonElement = (Element) node;
                strstatus = getValue("status", firstPersonElement);
                strmessage = getValue("message", firstPersonElement);
                if (strstatus.equalsIgnoreCase("Success")) {
                    dialog.cancel();
                    // On success the row's button turns to Pending with the orange shape, and the
                    // item's complain status is set to Pending as well.
                    holder.bttnComplain.setText("Pending");
                    holder.bttnComplain.setBackground(mContext.getResources().getDrawable(R.drawable.shapeorange));
                    item.setComplainStatus("Pending");
                    etRemarks.getEditText().getText().clear();
                }
                showCustomDialog(strmessage);

            }
        } catch (Exception ex) {
            showCustomDialog(ex.getMessage());
        }
    }

    /**
     * Reads the text of the first child of the first element with this tag. An element with no
     * children gives an empty string. A missing element makes item(0) null, so the call throws and
     * the caller's catch shows the exception message.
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
     * Builds and shows a new dialog from the my_dialog layout on each call, and the OK button
     * dismisses only that dialog. The content view is passed for layout parameters only, since
     * attachToRoot is false.
     */
    private void showCustomDialog(String messagetxt) {
        ViewGroup viewGroup = ((Activity) mContext).findViewById(android.R.id.content);
        Rect displayRectangle = new Rect();
        Window window = ((Activity) mContext).getWindow();
        window.getDecorView().getWindowVisibleDisplayFrame(displayRectangle);
        View dialogView = LayoutInflater.from(mContext).inflate(R.layout.my_dialog, viewGroup, false);

        final TextView tvDialogText = dialogView.findViewById(R.id.tvDialogText);
        tvDialogText.setText(messagetxt);
        Button buttonOk = dialogView.findViewById(R.id.buttonOk);

        final AlertDialog.Builder builder = new AlertDialog.Builder(mContext, R.style.NewDialog);
        builder.setView(dialogView);
        final AlertDialog alertDialog = builder.create();
        alertDialog.show();
        buttonOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
            }
        });
    }

    /**
     * Created once per inflated row and kept in its tag.
     */
    static class ViewHolder {
        TextView titleTextView;
        ImageView imageView;
        TextView tvStatus;
        TextView tvCost;
        TextView tvBalance;
        TextView tvDate;
        Button bttnComplain;
        Button bttnDetails;
        ImageView imgShare;
        EditText etRemarks;
    }
}
