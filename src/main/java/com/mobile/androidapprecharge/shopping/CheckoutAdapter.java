/*
 * Shows each cart item in a checkout row with its unit price and quantity, line amount, delivery
 * fee and total, and lets the user change the quantity with plus and minus buttons. A plus or
 * minus tap builds a checkstock.aspx query from the stored user name and password, the product id,
 * the new quantity and the direction, then runs it through WebService. The reply is XML whose
 * first <data> element carries status, message, MRP, TotalQty and DeliveryCharge. On "Success" the
 * row's views are rewritten from those values and the hosting DMCheckout activity is asked to
 * recompute its totals; otherwise the message is shown in a dialog. The context passed in must be
 * an Activity, and for quantity replies a DMCheckout, because both are cast without checks.
 */
package com.mobile.androidapprecharge.shopping;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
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
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.mobile.androidapprecharge.CustomProgress;
import com.mobile.androidapprecharge.GridItem5;
import com.mobile.androidapprecharge.OnTaskDoneListener;
import com.mobile.androidapprecharge.R;
import com.mobile.androidapprecharge.WebService;
import com.mobile.androidapprecharge.clsVariables;
import com.mobile.androidapprecharge.myDbAdapter;
import com.squareup.picasso.MemoryPolicy;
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

/**
 * ArrayAdapter whose row count and rows come from its own mGridData field rather than from the
 * list the superclass keeps.
 */
public class CheckoutAdapter extends ArrayAdapter<GridItem5> {
    private Context mContext;
    private int layoutResourceId;
    /**
     * Backing list for getCount and getView. It starts as the constructor's list and is replaced
     * by setGridData.
     */
    private ArrayList<GridItem5> mGridData = new ArrayList<GridItem5>();
    myDbAdapter helper;
    SharedPreferences SharedPrefs;
    Activity activity;
    AlertDialog alertDialog;
    /**
     * Username and Password are placed as given into every checkstock query string that the plus
     * and minus buttons build.
     */
    String Username = "";
    String Password = "";
    CustomProgress customProgress;
    /**
     * Raw reply text that the handler parses when it receives message 0 or 1.
     */
    String responseMobile = "";
    public CheckoutAdapter(Context mContext, int layoutResourceId, ArrayList<GridItem5> mGridData, Activity activity,
                           String Username, String Password) {
        super(mContext, layoutResourceId, mGridData);
        this.layoutResourceId = layoutResourceId;
        this.mContext = mContext;
        this.mGridData = mGridData;
        this.activity = activity;
        this.Username = Username;
        this.Password = Password;
    }



    /**
     * Swaps in a new list and redraws. getCount and getView then use the new list, but inherited
     * ArrayAdapter methods such as getItem still see the list given to the constructor.
     */
    public void setGridData(ArrayList<GridItem5> mGridData) {
        this.mGridData = mGridData;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mGridData.size();
    }

    /**
     * Handler bound to the looper of the thread that creates the adapter. Both message cases parse
     * responseMobile the same way and read the first <data> element.
     */
    Handler handler = new Handler() {

        @Override
        public void handleMessage(Message mesg) {
            switch (mesg.what) {
                case 0: {
                    customProgress.hideProgress();
                    try {
                        DocumentBuilderFactory factory = DocumentBuilderFactory
                                .newInstance();
                        DocumentBuilder documentBuilder = factory
                                .newDocumentBuilder();
                        InputSource is = new InputSource(
                                new ByteArrayInputStream(responseMobile.getBytes()));
                        Document doc = documentBuilder.parse(is);
                        doc.getDocumentElement().normalize();
                        NodeList listOfPersons = doc
                                .getElementsByTagName("data");

                        // A reply without any <data> element shows nothing.
                        if (listOfPersons.getLength() > 0) {
                            Node firstPersonNode = listOfPersons.item(0);
                            Element firstPersonElement = (Element) firstPersonNode;
                            String strstatus = getValue("status",
                                    firstPersonElement);
                            String strmessage = getValue("message",
                                    firstPersonElement);
                            if(strstatus.equals("Success")){
                                showCustomDialog(strmessage);
                            }else {
                                showCustomDialog(strmessage);
                            }
                                    }
                    } catch (Exception ex) {
                        // Parse errors, and a missing status or message tag (getValue then
                        // throws), are reported through the dialog as the exception message.
                        showCustomDialog(ex.getMessage());
                    }

                    break;
                }
                case 1:{
                    try {
                        DocumentBuilderFactory factory = DocumentBuilderFactory
                                .newInstance();
                        DocumentBuilder documentBuilder = factory
                                .newDocumentBuilder();
                        InputSource is = new InputSource(
                                new ByteArrayInputStream(responseMobile.getBytes()));
                        Document doc = documentBuilder.parse(is);
                        doc.getDocumentElement().normalize();
                        NodeList listOfPersons = doc
                                .getElementsByTagName("data");
                        if (listOfPersons.getLength() > 0) {
                            Node firstPersonNode = listOfPersons.item(0);
                            Element firstPersonElement = (Element) firstPersonNode;
                            String strstatus = getValue("status",
                                    firstPersonElement);
                            String strmessage = getValue("message",
                                    firstPersonElement);
                            getValue("ProductId",
                                    firstPersonElement);
                            getValue("ProductName",
                                    firstPersonElement);
                            if(strstatus.equals("Success")){
                                System.out.println("Success");
                            }else {
                                showCustomDialog(strmessage);
                            }
                        }
                    } catch (Exception ex) {
                        showCustomDialog(ex.getMessage());
                    }
                    break;
                }

            }

        }

    };
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Reuses a recycled row when one is offered, so views are looked up only once per row and
        // are then kept in its ViewHolder tag.
        View row = convertView;
        ViewHolder holder;
        if (row == null) {
            // This cast requires the context to be an Activity. Another kind of context throws
            // ClassCastException here.
            LayoutInflater inflater = ((Activity) mContext).getLayoutInflater();
            row = inflater.inflate(layoutResourceId, parent, false);
            holder = new ViewHolder();
            holder.tvProductName = row.findViewById(R.id.tvProductName);
            holder.tvProductGrams = row.findViewById(R.id.tvProductGrams);
            holder.imgicon = row.findViewById(R.id.imgicon);
            holder.tvCheck = row.findViewById(R.id.tvCheck);
            holder.tvShippingFee = row.findViewById(R.id.tvShippingFee);
            holder.tvTotalPrice = row.findViewById(R.id.tvTotalPrice);
            holder.tvAmount = row.findViewById(R.id.tvAmount);
            holder.tvCount = row.findViewById(R.id.tvCount);
            holder.bttnPlus = row.findViewById(R.id.bttnPlus);
            holder.bttnMinas = row.findViewById(R.id.bttnMinas);
            holder.progressPlus = row.findViewById(R.id.progressPlus);
            holder.progressMinus = row.findViewById(R.id.progressMinus);
            row.setTag(holder);
        } else {
            holder = (ViewHolder) row.getTag();
        }
        SharedPrefs = mContext.getSharedPreferences("MyPrefs", Context.MODE_PRIVATE);
        GridItem5 item = mGridData.get(position);

        // Each text is passed through Html.fromHtml, so markup in item values is rendered rather
        // than shown literally.
        holder.tvProductName.setText(Html.fromHtml("<b>"+item.getName()+"</b>"));
        holder.tvProductGrams.setText(Html.fromHtml(""+item.getMRPGrams()));
        // Builds the unit-price line from getUsername and getBalance. For example, "50" and "2"
        // give "Price: ₹  50 x 2".
        holder.tvCheck.setText(Html.fromHtml("Price: ₹  "+item.getUsername()+" x "+item.getBalance()));
        holder.tvAmount.setText(Html.fromHtml("₹ "+item.getDmr()));
        // The comparison is on the string, so only the exact text "0" shows "Free". A value such
        // as "00" shows "₹ 00".
        if(item.getDeliveryCharge().equalsIgnoreCase("0")){
            holder.tvShippingFee.setText(Html.fromHtml("Free"));
        }else {
            holder.tvShippingFee.setText(Html.fromHtml("₹ " + item.getDeliveryCharge()));
        }

        // Both values must be plain integer strings. For example, "12.50" or an empty string
        // throws NumberFormatException, which getView does not catch. With Dmr "100" and
        // DeliveryCharge "40", the total shown is ₹ 140.
        int total1 = Integer.parseInt(item.getDmr());
        int deliveryCharge1 = Integer.parseInt(item.getDeliveryCharge());
        int finaltotal = total1 +deliveryCharge1;

        holder.tvTotalPrice.setText(Html.fromHtml("₹ " + finaltotal));
        // NO_CACHE makes Picasso skip its memory cache for this load. A placeholder is shown until
        // the image arrives, and nopreview is shown if loading fails.
        Picasso.get().load(item.getImage()).placeholder(R.drawable.progress_animation)
                .error(R.drawable.nopreview).memoryPolicy(MemoryPolicy.NO_CACHE).into(holder.imgicon);

        // tvCount holds the quantity currently shown. Both buttons read it back as the base for
        // the next request, so it must stay a parseable integer.
        holder.tvCount.setText(item.getBalance());

        holder.bttnPlus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The new quantity comes from the displayed count, not from the item, so after a
                // successful reply the next tap continues from the TotalQty the server returned.
                // For example, a count of 2 requests Qty=3.
                int qty1 = Integer.parseInt(holder.tvCount.getText().toString())+1;
                String FEED_URL= clsVariables.DomailUrl(mContext)+"checkstock.aspx?UserName="+Username+"&Password="+Password
                        +"&ProductId="+item.getId()+"&Qty="+qty1+"&Type=Plus";
                CheckStockplus(FEED_URL, holder, item);

            }
        });
        holder.bttnMinas.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int qty1 = Integer.parseInt(holder.tvCount.getText().toString())-1;
                // Going below zero is never requested. From a count of 1 the request is Qty=0, and
                // a TotalQty of "0" in the reply is handled as removal in CheckStockMinus.
                if(qty1 >= 0){
                    String FEED_URL= clsVariables.DomailUrl(mContext)+"checkstock.aspx?UserName="+Username+"&Password="+Password
                            +"&ProductId="+item.getId()+"&Qty="+qty1+"&Type=Minus";
                    CheckStockMinus(FEED_URL, holder, item);
                }

            }
        });
        return row;
    }
    /**
     * Hides the plus button behind its progress bar while the stock check runs, then updates this
     * row from the reply. The holder and item are captured by the listener, so the reply writes
     * into whatever row those views show when it arrives.
     */
    private void CheckStockplus(String feed_url, ViewHolder holder, GridItem5 item) {
        holder.bttnPlus.setVisibility(View.GONE);
        holder.progressPlus.setVisibility(View.VISIBLE);
        WebService task = new WebService(mContext, feed_url, new OnTaskDoneListener() {
            @Override
            public void onTaskDone(String responseData) {
                try {
                    System.out.println(responseData);
                    DocumentBuilderFactory factory = DocumentBuilderFactory
                            .newInstance();
                    DocumentBuilder documentBuilder = factory
                            .newDocumentBuilder();

                    // getBytes uses the platform default charset to turn the reply back into bytes
                    // for the XML parser.
                    InputSource is = new InputSource(new ByteArrayInputStream(responseData.getBytes()));
                    Document doc = documentBuilder.parse(is);
                    doc.getDocumentElement().normalize();

                    NodeList listOfPersons = doc.getElementsByTagName("data");

                    // Only the first <data> element is read. Its status is compared without regard
                    // to case.
                    if (listOfPersons.getLength() > 0) {
                        Node firstPersonNode = listOfPersons.item(0);
                        Element firstPersonElement = (Element) firstPersonNode;
                        String strstatus = getValue("status", firstPersonElement);
                        String strmessage = getValue("message", firstPersonElement);
                        if(strstatus.equalsIgnoreCase("Success")){
                            System.out.println("Success");
                            getValue("id", firstPersonElement);
                            getValue("name", firstPersonElement);
                            String DeliveryCharge = getValue("DeliveryCharge", firstPersonElement);
                            String TotalQty = getValue("TotalQty", firstPersonElement);
                            String MRP = getValue("MRP", firstPersonElement);

                            // The line amount is computed here from the server's MRP and TotalQty,
                            // not from the item. For example, MRP "50" and TotalQty "3" give 150.
                            int lineTotal = Integer.parseInt(MRP)*Integer.parseInt(TotalQty);
                            holder.tvCount.setText(TotalQty);
                            holder.tvCheck.setText(Html.fromHtml("Price: ₹  "+MRP+" x "+TotalQty));
                           if(DeliveryCharge.equalsIgnoreCase("0")){
                               holder.tvShippingFee.setText(Html.fromHtml("Free"));
                           }else {
                               holder.tvShippingFee.setText(Html.fromHtml("₹ " + DeliveryCharge));
                           }
                            holder.tvAmount.setText(Html.fromHtml("₹ "+lineTotal));
                            // The row total adds the delivery charge to the line amount, so 150
                            // plus "40" shows ₹ 190. After that, the activity's updatetotal is
                            // called so the overall checkout sum reflects the new quantity.
                            int finaltotal = Integer.parseInt(DeliveryCharge)+lineTotal;
                            holder.tvTotalPrice.setText(Html.fromHtml("₹ " + finaltotal));
                            ((DMCheckout)mContext).updatetotal();
                            holder.progressPlus.setVisibility(View.GONE);
                            holder.bttnPlus.setVisibility(View.VISIBLE);
                        }else {
                            holder.progressPlus.setVisibility(View.GONE);
                            holder.bttnPlus.setVisibility(View.VISIBLE);
                            showCustomDialog(strmessage);
                        }
                    }
                } catch (Exception ex) {
                    // A parse or number-format failure, including an absent tag in getValue,
                    // restores the button and shows the exception message.
                    holder.progressPlus.setVisibility(View.GONE);
                    holder.bttnPlus.setVisibility(View.VISIBLE);
                    showCustomDialog(ex.getMessage());
                }
            }

            // A transport failure reported by WebService restores the plus button and shows a
            // short toast instead of a dialog.
            @Override
            public void onError() {
                holder.progressPlus.setVisibility(View.GONE);
                holder.bttnPlus.setVisibility(View.VISIBLE);
                Toast.makeText(mContext, "Error!", Toast.LENGTH_SHORT).show();
            }
        });
        task.execute();

    }
    /**
     * Mirrors CheckStockplus for the minus button and its progress bar, with one extra case for
     * when the reply's quantity reaches zero.
     */
    private void CheckStockMinus(String feed_url, ViewHolder holder, GridItem5 item) {
        holder.bttnMinas.setVisibility(View.GONE);
        holder.progressMinus.setVisibility(View.VISIBLE);
        WebService task = new WebService(mContext, feed_url, new OnTaskDoneListener() {
            @Override
            public void onTaskDone(String responseData) {
                try {
                    DocumentBuilderFactory factory = DocumentBuilderFactory
                            .newInstance();
                    DocumentBuilder documentBuilder = factory
                            .newDocumentBuilder();

                    InputSource is = new InputSource(new ByteArrayInputStream(responseData.getBytes()));
                    Document doc = documentBuilder.parse(is);
                    doc.getDocumentElement().normalize();

                    NodeList listOfPersons = doc.getElementsByTagName("data");

                    if (listOfPersons.getLength() > 0) {

                        Node firstPersonNode = listOfPersons.item(0);
                        Element firstPersonElement = (Element) firstPersonNode;
                        String strstatus = getValue("status", firstPersonElement);
                        String strmessage = getValue("message", firstPersonElement);

                        if(strstatus.equalsIgnoreCase("Success")){
                            System.out.println("Success");
                            getValue("id", firstPersonElement);
                            getValue("name", firstPersonElement);
                            String DeliveryCharge = getValue("DeliveryCharge", firstPersonElement);
                            String TotalQty = getValue("TotalQty", firstPersonElement);
                            String MRP = getValue("MRP", firstPersonElement);
                            // When the server reports a quantity of "0", the row views are left as
                            // they are. Instead, the activity's getsearch and updatetotal are
                            // called.
                            if(TotalQty.equalsIgnoreCase("0")){
                               ((DMCheckout)mContext).getsearch();
                                ((DMCheckout)mContext).updatetotal();
                            }else {
                                // For a non-zero quantity, the line amount is MRP × TotalQty and
                                // the shown total adds DeliveryCharge. For example, 50 × 1 + 0
                                // shows ₹ 50, with the fee shown as "Free".
                                int lineTotal = Integer.parseInt(MRP)*Integer.parseInt(TotalQty);
                                holder.tvCount.setText(TotalQty);
                                holder.tvCheck.setText(Html.fromHtml("Price: ₹  "+MRP+" x "+TotalQty));
                                if(DeliveryCharge.equalsIgnoreCase("0")){
                                    holder.tvShippingFee.setText(Html.fromHtml("Free"));
                                }else {
                                    holder.tvShippingFee.setText(Html.fromHtml("₹ " + DeliveryCharge));
                                }
                                holder.tvAmount.setText(Html.fromHtml("₹ "+lineTotal));
                                int finaltotal = Integer.parseInt(DeliveryCharge)+lineTotal;
                                holder.tvTotalPrice.setText(Html.fromHtml("₹ " + finaltotal));
                                ((DMCheckout)mContext).updatetotal();
                                holder.progressMinus.setVisibility(View.GONE);
                                holder.bttnMinas.setVisibility(View.VISIBLE);
                            }
                        }else {
                            holder.progressMinus.setVisibility(View.GONE);
                            holder.bttnMinas.setVisibility(View.VISIBLE);
                            showCustomDialog(strmessage);
                        }
                    }
                } catch (Exception ex) {
                    // Any exception while parsing or computing restores the minus button and shows
                    // the exception message.
                    holder.progressMinus.setVisibility(View.GONE);
                    holder.bttnMinas.setVisibility(View.VISIBLE);
                    showCustomDialog(ex.getMessage());
                }
            }

            // A transport failure restores the minus button and shows a short "Error!" toast.
            @Override
            public void onError() {
                holder.progressMinus.setVisibility(View.GONE);
                holder.bttnMinas.setVisibility(View.VISIBLE);
                Toast.makeText(mContext, "Error!", Toast.LENGTH_SHORT).show();
            }
        });
        task.execute();

    }
    private void mobile_recharge2(final String myurl) {
        try {
            WebService task = new WebService(mContext, myurl,
                    new OnTaskDoneListener() {
                        @Override
                        public void onTaskDone(String responseData) {
                            responseMobile = responseData;
                            handler.sendEmptyMessage(0);

                        }

                        @Override
                        public void onError() {
                        }
                    });
            task.execute();
        } catch (Exception e) {
            handler.sendEmptyMessage(0);
        }
    }
    /**
     * Finds the first descendant element with the given tag and returns the value of its first
     * child node, or "" when that element has no children. If the tag is absent, item(0) is null
     * and a NullPointerException results. Every caller handles this in its catch block by showing
     * a dialog.
     */
    private static String getValue(String tag, Element element) {
        NodeList nodes = element.getElementsByTagName(tag).item(0)
                .getChildNodes();
        Node node = nodes.item(0);
        String value = "";
        if (node != null) {
            // For a text child this is its character data. For an element child getNodeValue gives
            // null, which callers would then dereference.
            value = nodes.item(0).getNodeValue();
        }
        return value;
    }
    /**
     * Shows messagetxt in the custom my_dialog layout using the NewDialog style, over the
     * adapter's activity.
     */
    private void showCustomDialog(String messagetxt) {
        // The activity's content view is passed only so the inflated layout gets proper layout
        // parameters. Inflation does not attach the view to it.
        ViewGroup viewGroup = activity.findViewById(android.R.id.content);
        Rect displayRectangle = new Rect();
        Window window = activity.getWindow();
        window.getDecorView().getWindowVisibleDisplayFrame(displayRectangle);
        //then inflate the custom alert dialog xml that we created
        View dialogView = LayoutInflater.from(mContext).inflate(R.layout.my_dialog, viewGroup, false);

        TextView tvDialogText = dialogView.findViewById(R.id.tvDialogText);
        tvDialogText.setText(messagetxt);
        Button buttonOk = dialogView.findViewById(R.id.buttonOk);

        //Now we need an AlertDialog.Builder object
        android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(mContext,R.style.NewDialog);
        //setting the view of the builder to our custom view that we already inflated
        builder.setView(dialogView);
        // Each call creates and shows a new dialog and stores it in alertDialog, replacing the
        // previous reference.
        alertDialog = builder.create();
        alertDialog.show();

        buttonOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Reads the alertDialog field when clicked, so it dismisses whichever dialog the
                // field holds at that moment.
                alertDialog.dismiss();
            }
        });





    }

    /**
     * Per-row cache of looked-up views, stored as the row's tag by getView.
     */
    static class ViewHolder {
        TextView tvProductName,tvProductGrams,tvCheck,tvShippingFee,tvTotalPrice,tvQtype,tvAmount,tvCount;
        ImageView imgicon, bttnPlus, bttnMinas;
        ProgressBar progressPlus,progressMinus;
    }


}
