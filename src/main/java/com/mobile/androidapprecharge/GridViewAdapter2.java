/*
 * Binds a list of recharge records to grid rows, showing each record's user, operator, number,
 * amounts, a colored status, balance, date and operator image, and wires the row's share,
 * complaint and complaint-details buttons. A complaint goes from a remarks dialog to a background
 * thread that builds a dispute URL from stored credentials and calls sendComplaint. sendComplaint
 * runs a WebService whose callback hands the XML reply to parseResult, which reads status and
 * message from the first data element. parseResult hides the progress indicator, and on success
 * marks both the row and its item as Pending. The dialog, remarks input and progress fields are
 * shared by every row and overwritten each time a dialog opens, so a reply acts on the most
 * recently opened dialog.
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
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.material.textfield.TextInputLayout;
import com.squareup.picasso.Picasso;

import java.io.ByteArrayInputStream;
import java.net.URLEncoder;
import java.util.ArrayList;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

public class GridViewAdapter2 extends ArrayAdapter<GridItem2> {
    Context mContext;
    private int layoutResourceId;
    /**
     * getCount and getView read this field, so it must always point at the list currently shown;
     * the constructor replaces this empty default.
     */
    private ArrayList<GridItem2> mGridData = new ArrayList<GridItem2>();
    /**
     * Holds whichever dialog was opened last, either complaint or details. parseResult and the
     * handler cancel this instance.
     */
    AlertDialog dialog;
    CustomProgress customProgress;
    /**
     * Reassigned every time a complaint dialog opens. The submit, cancel and reply code read it
     * when they run, not when the dialog was built.
     */
    TextInputLayout etRemarks;
    SharedPreferences SharedPrefs;
    String rechargeid="";
    /**
     * The same list object goes to ArrayAdapter and to mGridData, so both start from one list.
     */
    public GridViewAdapter2(Context mContext, int layoutResourceId, ArrayList<GridItem2> mGridData) {
        super(mContext, layoutResourceId, mGridData);
        this.layoutResourceId = layoutResourceId;
        this.mContext = mContext;
        this.mGridData = mGridData;
    }

    /**
     * Swaps only this field and asks the grid to redraw. getCount and getView then read the new
     * list.
     */
    public void setGridData(ArrayList<GridItem2> mGridData) {
        this.mGridData = mGridData;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // Counts from mGridData rather than ArrayAdapter's own list, so the count follows
        // setGridData.
        return mGridData.size();
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        View row = convertView;
        ViewHolder holder;
        // Inflates and looks up child views only for a new row. Recycled rows reuse the ViewHolder
        // stored in the tag, so every bind below must reset all state it sets.
        if (row == null) {
            // Casts mContext to Activity, so the adapter needs an Activity context here and in the
            // dialogs.
            LayoutInflater inflater = ((Activity) mContext).getLayoutInflater();
            row = inflater.inflate(layoutResourceId, parent, false);
            holder = new ViewHolder();
            holder.titleTextView = row.findViewById(R.id.grid_item_title);
            holder.tvStatus  = row.findViewById(R.id.tvStatus);
            holder.tvCost  = row.findViewById(R.id.tvCost);
            holder.tvBalance  = row.findViewById(R.id.tvBalance);
            holder.tvDate  = row.findViewById(R.id.tvDate);
            holder.bttnComplain = row.findViewById(R.id.bttnComplain);
            holder.bttnDetails = row.findViewById(R.id.bttnDetails);
            holder.imageView = row.findViewById(R.id.grid_item_image);
            holder.imgShare = row.findViewById(R.id.imgShare);
            row.setTag(holder);
        } else {
            holder = (ViewHolder) row.getTag();
        }

        GridItem2 item = mGridData.get(position);
        // For a failed recharge there is nothing to complain about. Details becomes invisible but
        // keeps its space, Complain is removed, and its text and background are still reset
        // because a recycled row may carry a Pending look.
        if(item.getStatus().equals("Failure")){
            holder.bttnDetails.setVisibility(View.INVISIBLE);
            holder.bttnComplain.setVisibility(View.GONE);
            holder.bttnComplain.setText("Complain");
            holder.bttnComplain.setBackground(mContext.getResources().getDrawable(R.drawable.shape));
        }
        else{
            // An empty complaint status means no complaint yet, so Complain is offered with the
            // default drawable.
            if(item.getComplainStatus().equalsIgnoreCase("")){
                holder.bttnDetails.setVisibility(View.GONE);
                holder.bttnComplain.setVisibility(View.VISIBLE);
                holder.bttnComplain.setText("Complain");
                holder.bttnComplain.setBackground(mContext.getResources().getDrawable(R.drawable.shape));
            }
            else if(item.getComplainStatus().equalsIgnoreCase("Pending")){
                holder.bttnDetails.setVisibility(View.GONE);
                holder.bttnComplain.setVisibility(View.VISIBLE);
                holder.bttnComplain.setText("Pending");
                holder.bttnComplain.setBackground(mContext.getResources().getDrawable(R.drawable.shapeorange));
            }
            else if(item.getComplainStatus().equalsIgnoreCase("Solved")){
                holder.bttnDetails.setVisibility(View.VISIBLE);
                holder.bttnComplain.setVisibility(View.GONE);
            }
            else{
                holder.bttnDetails.setVisibility(View.VISIBLE);
                holder.bttnComplain.setVisibility(View.GONE);
            }
        }

        // Html.fromHtml renders the bold and line-break tags, so the title spans several lines
        // with a blank line before OperatorId.
        holder.titleTextView.setText(Html.fromHtml("<b>"+item.getUser()+"</b>"+"<br/>"+item.getOpname()
                +" ("+item.getServicetype()+")"+"<br/><b>"+item.getNumber()+"</b>"+"<br/>"
                +"<br/>OperatorId: "+item.getOperatorid()+""+"<br/>CommAmt: "+item.getCommamt()+
                                    "<br/>Amount: "+item.getAmount()+""));
        holder.tvCost.setText(Html.fromHtml("<font color='#007239'>\u20B9 "+item.getCost()+"</font>"));
        // Status is matched case-insensitively and shown upper-cased with its own font color.
        // Pending and any unknown status share one color.
        if(item.getStatus().equalsIgnoreCase("success"))
            holder.tvStatus.setText(Html.fromHtml("<font color='#2e7d32'>"+item.getStatus().toUpperCase()+"</font>"));
        else if(item.getStatus().equalsIgnoreCase("failure"))
            holder.tvStatus.setText(Html.fromHtml("<font color='#c62828'>"+item.getStatus().toUpperCase()+"</font>"));
        else if(item.getStatus().equalsIgnoreCase("Pending"))
            holder.tvStatus.setText(Html.fromHtml("<font color='#ff8f00'>"+item.getStatus().toUpperCase()+"</font>"));
        else
            holder.tvStatus.setText(Html.fromHtml("<font color='#ff8f00'>"+item.getStatus().toUpperCase()+"</font>"));
        holder.tvBalance.setText(Html.fromHtml("<font>\u20B9 "+item.getBalance()+"</font>"));
        // Passed through fromHtml so any markup or entities in the date text are rendered rather
        // than shown raw.
        holder.tvDate.setText(Html.fromHtml(item.getRechargedate()));
        // Picasso loads the image asynchronously. Reusing the same ImageView for a new request
        // replaces the earlier one, so a recycled row does not show the old image.
        Picasso.get().load(item.getImage()).into(holder.imageView);
        // Shares a plain-text summary through ACTION_SEND. It is started directly from mContext
        // without a chooser.
        holder.imgShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent myIntent = new Intent(Intent.ACTION_SEND);
                myIntent.setType("text/plain");
                String shareBody = "User: "+item.getUser()+"\n"
                        +"Operator: "+item.getOpname()+" ("+item.getServicetype()+")"+"\n"
                        +"Number: "+item.getNumber()+"\n"
                        +"Amount: "+item.getAmount()+"\n"
                        +"OperatorId: "+item.getOperatorid()+"\n"
                        +"Balance: "+item.getBalance()+"\n"
                        +"Date: "+item.getRechargedate()+""+"";
                // The subject carries the recharge id so the shared text can be matched to the
                // record.
                String sharesub = "Recharge details for RechargeId: "+item.getRechargeid();
                myIntent.putExtra(Intent.EXTRA_SUBJECT, sharesub);
                myIntent.putExtra(Intent.EXTRA_TEXT, shareBody);
                mContext.startActivity(myIntent);
            }
        });
        // Listeners are reattached on every bind so the captured item and holder belong to the
        // row's current position.
        holder.bttnComplain.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                System.out.println(holder.bttnComplain.getText().toString());
                System.out.println(item.getComplainStatus()+" - "+item.getComplainMsg());

                // A Pending complaint opens nothing. Any other status opens the remarks dialog.
                if (!item.getComplainStatus().equalsIgnoreCase("Pending")) {

                    AlertDialog.Builder builder=new AlertDialog.Builder(mContext);
                    LayoutInflater inflater=((Activity) mContext).getLayoutInflater();
                    View dialogView = inflater.inflate(R.layout.input_dailog, null);
                    TextView tvDetails = dialogView.findViewById(R.id.tvDetails);
                    etRemarks = dialogView.findViewById(R.id.etRemarks);
                    tvDetails.setText("Complain For Ref. Id: " + item.getRechargeid());
                    // Not cancelable, so only Cancel or a successful reply in parseResult closes
                    // it.
                    builder.setCancelable(false);
                    builder.setView(dialogView);
                    Button bttnCancel = dialogView.findViewById(R.id.bttnCancel);
                    Button bttnSubmit = dialogView.findViewById(R.id.bttnSubmit);
                    // Stored in the shared field before the buttons are wired, because Cancel and
                    // parseResult dismiss it through that field.
                    dialog = builder.create();
                    bttnSubmit.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // An empty remark shows an inline error and sends nothing. A remark of
                            // only spaces has length above zero and is sent.
                            if (etRemarks.getEditText().getText().toString().length() == 0) {
                                etRemarks.requestFocus();
                                etRemarks.setErrorEnabled(true);
                                etRemarks.setError("Enter Remarks");
                                return;
                            } else {
                                etRemarks.setErrorEnabled(false);
                                // Username and Password come from the MyPrefs preferences file,
                                // read when Submit is pressed.
                                SharedPrefs = mContext.getSharedPreferences("MyPrefs", Context.MODE_PRIVATE);
                                customProgress = CustomProgress.getInstance();
                                // Shown non-cancelable. It is hidden by parseResult or by the
                                // WebService onError callback.
                                customProgress.showProgress(mContext, mContext.getString(R.string.title_pleasewait), false);
                                new Thread(new Runnable() {
                                    public void run() {
                                        try {
                                            // Runs off the main thread. User name, password and
                                            // remark are URL-encoded as UTF-8, so a remark "no
                                            // balance" is sent as "no+balance". The recharge id is
                                            // appended unencoded, and any failure building the URL
                                            // is only printed.
                                            sendComplaint(item, holder,
                                                    clsVariables.DomailUrl(mContext)
                                                            + "dispute.aspx?UserName=" + URLEncoder.encode(SharedPrefs.getString("Username", null), "UTF-8")
                                                            + "&Password=" + URLEncoder.encode(SharedPrefs.getString("Password", null), "UTF-8")
                                                            + "&message=" + URLEncoder.encode(etRemarks.getEditText().getText().toString(), "UTF-8")
                                                            + "&rechargeId=" + item.getRechargeid() + "");
                                        } catch (Exception ex) {
                                            ex.printStackTrace();
                                        }
                                    }
                                }).start();

                            }
                        }
                    });
                    // Cancel clears the typed remark so it does not linger in the field, then
                    // closes the dialog without a request.
                    bttnCancel.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            etRemarks.getEditText().getText().clear();
                            dialog.dismiss();
                        }
                    });

                    dialog.show();
                }
            }
        });
        // Shows the recharge id, complaint text and reply. The empty-string concatenation turns a
        // null value into the text "null" instead of throwing.
        holder.bttnDetails.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AlertDialog.Builder builder=new AlertDialog.Builder(mContext);
                LayoutInflater inflater=((Activity) mContext).getLayoutInflater();
                View dialogView = inflater.inflate(R.layout.show_complain_details_dailog, null);
                TextView tvId = dialogView.findViewById(R.id.tvId);
                TextView tvComplain = dialogView.findViewById(R.id.tvComplain);
                TextView tvReply = dialogView.findViewById(R.id.tvReply);
                tvId.setText(""+item.getRechargeid());
                tvComplain.setText(""+item.getComplainMsg());
                tvReply.setText(""+item.getComplainReply());
                // Cancelable, so either the back key or the close button dismisses it.
                builder.setCancelable(true);
                builder.setView(dialogView);
                ImageButton fullscreen_dialog_close= dialogView.findViewById(R.id.fullscreen_dialog_close);
                // Overwrites the shared dialog field, replacing any complaint dialog reference
                // held there.
                dialog=builder.create();
                fullscreen_dialog_close.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });
                dialog.show();
            }
        });
        return row;
    }
    /**
     * Keeps the last raw reply, or an exception message, for the handler below to parse.
     */
    String responseMobile="";
    /**
     * Called from the submit thread. The WebService callback decides what happens next: a reply
     * goes to parseResult, and an error shows a toast.
     */
    final void sendComplaint(GridItem2 item, ViewHolder holder, String myurl) {
        try {
            new WebService(mContext,
                    myurl,
                    new OnTaskDoneListener() {
                        @Override
                        public void onTaskDone(String responseData) {
                            responseMobile = responseData;
                            parseResult(item, holder, responseData);
                        }

                        @Override
                        public void onError() {
                            // On error the complaint dialog stays open with its remark, so the
                            // user can submit again. Only the progress indicator is removed.
                            Toast.makeText(mContext,"Error",Toast.LENGTH_SHORT).show();
                            customProgress.hideProgress();
                        }
                    }).execute();

        } catch (Exception ex) {
            // If creating or starting the WebService throws, its message is kept in responseMobile
            // and no dialog is shown.
            responseMobile = ex.getMessage();
        }
    }

    /**
     * Expects XML whose first data element holds status and message children. It shows the message
     * whether or not the status is Success, shows nothing if no data element exists, and shows a
     * parse exception's message instead.
     */
    private void parseResult(GridItem2 item, ViewHolder holder, String result) {
        System.out.println("output: " + result);

        // Hidden before parsing so the indicator is gone whatever the outcome.
        customProgress.hideProgress();
        try {
            DocumentBuilder db = DocumentBuilderFactory.newInstance().newDocumentBuilder();
            InputSource is = new InputSource();
            is.setByteStream(new ByteArrayInputStream(result.getBytes()));

            Document doc = db.parse(is);
            // Normalizing merges adjacent text nodes, so getValue's first child holds the whole
            // text.
            doc.getDocumentElement().normalize();

            NodeList listOfPersons = doc.getElementsByTagName("data");
            if (listOfPersons.getLength() > 0) {
                Node firstPersonNode = listOfPersons.item(0);
                Element firstPersonElement = (Element) firstPersonNode;
                String strstatus = getValue("status", firstPersonElement);
                String strmessage = getValue("message", firstPersonElement);
                // Compared case-insensitively, so "success" and "SUCCESS" also count.
                if (strstatus.equalsIgnoreCase("Success")) {
                    dialog.cancel();
                    holder.bttnComplain.setText("Pending");
                    holder.bttnComplain.setBackground(mContext.getResources().getDrawable(R.drawable.shapeorange));
                    // Updating the item as well as the button keeps the Pending state when the row
                    // is recycled and rebound by getView.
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
     * Returns the text of the first child of the first element named tag. For a status element
     * with the text Success it returns "Success", and for an empty element it returns "". A
     * missing tag throws a NullPointerException, which the callers' catch blocks turn into a
     * dialog.
     */
    private static String getValue(String tag, Element element) {
        NodeList nodeList = element.getElementsByTagName(tag).item(0).getChildNodes();
        Node node = nodeList.item(0);
        String value = "";
        if (node != null)
            value = nodeList.item(0).getNodeValue();
        return value;
    }
    /**
     * Inflates the message layout using the Activity's content view for layout parameters without
     * attaching to it. It then shows the text in a styled AlertDialog whose OK button dismisses
     * it.
     */
    private void showCustomDialog(String messagetxt) {
        ViewGroup viewGroup = ((Activity) mContext).findViewById(android.R.id.content);
        Rect displayRectangle = new Rect();
        Window window = ((Activity) mContext).getWindow();
        window.getDecorView().getWindowVisibleDisplayFrame(displayRectangle);
        View dialogView = LayoutInflater.from(mContext).inflate(R.layout.my_dialog, viewGroup, false);
        TextView tvDialogText = dialogView.findViewById(R.id.tvDialogText);
        tvDialogText.setText(messagetxt);

        Button buttonOk = dialogView.findViewById(R.id.buttonOk);

        //Now we need an AlertDialog.Builder object
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext, R.style.NewDialog);

        //setting the view of the builder to our custom view that we already inflated
        builder.setView(dialogView);

        //finally creating the alert dialog and displaying it
        final AlertDialog alertDialog = builder.create();
        // The dialog is shown first and the OK listener attached after, which is fine because the
        // button view already exists in dialogView.
        alertDialog.show();

        buttonOk.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                alertDialog.dismiss();
            }
        });
    }
    /**
     * Parses responseMobile on the thread whose looper created the adapter, switching on msg.what.
     * Values other than 0 and 1 are ignored.
     */
    Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg){
            switch(msg.what){
                case 0:
                    customProgress.hideProgress();
                    try {
                        DocumentBuilder db = DocumentBuilderFactory.newInstance().newDocumentBuilder();
                        InputSource is = new InputSource();
                        is.setByteStream(new ByteArrayInputStream(responseMobile.getBytes()));

                        Document doc = db.parse(is);
                        doc.getDocumentElement().normalize();

                        NodeList listOfPersons = doc.getElementsByTagName("data");
                        if (listOfPersons.getLength() > 0) {
                            Node firstPersonNode = listOfPersons.item(0);
                            Element firstPersonElement = (Element) firstPersonNode;
                            String strstatus = getValue("status", firstPersonElement);
                            String strmessage = getValue("message", firstPersonElement);
                            // Exact, case-sensitive match here, unlike parseResult. Any other
                            // status shows the message.
                            if (strstatus.equals("Success")) {
                                Intent intent = new Intent(mContext, DeleteBene.class);
                            } else {
                                showCustomDialog(strmessage);
                            }
                        }

                    } catch (Exception ex) {
                        showCustomDialog(ex.getMessage());
                    }
                    break;
                case 1:
                    System.out.println("output: " + responseMobile);
                    customProgress.hideProgress();
                    try {
                        DocumentBuilder db = DocumentBuilderFactory.newInstance().newDocumentBuilder();
                        InputSource is = new InputSource();
                        is.setByteStream(new ByteArrayInputStream(responseMobile.getBytes()));

                        Document doc = db.parse(is);
                        doc.getDocumentElement().normalize();

                        NodeList listOfPersons = doc.getElementsByTagName("data");
                        if (listOfPersons.getLength() > 0) {
                            Node firstPersonNode = listOfPersons.item(0);
                            Element firstPersonElement = (Element) firstPersonNode;
                            String strstatus = getValue("status", firstPersonElement);
                            String strmessage = getValue("message", firstPersonElement);
                            // On success, code 1 closes the shared dialog, clears the remark and
                            // shows the message. On failure it only shows the message.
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
     * Caches a row's child views so getView avoids repeated findViewById calls on recycled rows.
     */
    static class ViewHolder {
        TextView titleTextView, tvStatus,tvCost,tvBalance,tvDate;
        Button bttnComplain, bttnDetails;
        ImageView imageView,imgShare;
        EditText etRemarks;
    }
}
