/*
 * Shows a list of shop products, each row with name, quantity, price, optional struck-through
 * higher price, a discount badge and an image loaded by Picasso. Tapping a row sends the saved
 * login and the item's group number to the server's getsubproduct page through WebService. The
 * reply is saved in responseMobile, and the handler then parses it as XML into mGridDataMoreData
 * and opens a bottom sheet listing that group's products. A Filter narrows the visible rows by
 * title, case-insensitively, while mGridData2 keeps the full list so that clearing the filter
 * restores every row.
 */
package com.mobile.androidapprecharge.shopping;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.mobile.androidapprecharge.CustomProgress;
import com.mobile.androidapprecharge.GridItem;
import com.mobile.androidapprecharge.OnTaskDoneListener;
import com.mobile.androidapprecharge.R;
import com.mobile.androidapprecharge.RecyclerViewClickListener;
import com.mobile.androidapprecharge.WebService;
import com.mobile.androidapprecharge.clsVariables;
import com.mobile.androidapprecharge.myDbAdapter;
import com.squareup.picasso.MemoryPolicy;
import com.squareup.picasso.Picasso;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

public class DMListViewAdapter extends BaseAdapter implements Filterable {

    /**
     * Assigned on each getView call, so it is already set by the time a row's click listener uses
     * it to read the stored Username and Password.
     */
    SharedPreferences SharedPrefs;
    myDbAdapter helper;
    private Context mContext;
    private LayoutInflater layoutInflater;
    String responseMobile = "";
    ValueFilter valueFilter;
    DMSubCatFragment dmSubCatFragment;
    CustomProgress customProgress;
    /**
     * Products of the group that was tapped last. A new list is built for each server reply, so a
     * bottom sheet that is already open keeps its own list.
     */
    ArrayList<GridItem> mGridDataMoreData;
    Activity activity;
    RecyclerView rv_more_data;
    CustomAdapterGroupProductContainer adapter1;
    RecyclerViewClickListener listener1;
    /**
     * mGridData is what the list currently shows (possibly filtered). mGridData2 always refers to
     * the full list passed in, and the filter reads from it.
     */
    private ArrayList<GridItem> mGridData,mGridData2;
    AlertDialog alertDialog;
    /**
     * Adapter View layout
     */
    private int layoutResourceId;

    /**
     * DMListViewAdapter constructor
     *
     * @param mContext      Context to be used for Picasso
     * @param mGridData     ArrayList of product items
     */
    public DMListViewAdapter(Context mContext, ArrayList<GridItem> mGridData, DMSubCatFragment dmSubCatFragment) {
        this.mGridData = mGridData;
        // Both fields point to the same list object at first. Filtering later swaps only mGridData
        // for a new, narrower list.
        mGridData2=mGridData;
        this.mContext = mContext;
        this.dmSubCatFragment = dmSubCatFragment;
        layoutInflater = LayoutInflater.from(mContext);
    }

    /**
     * Updates grid data and refresh grid items.
     *
     * @param mGridData
     */
    public void setGridData(ArrayList<GridItem> mGridData) {
        // Resets the unfiltered source as well as the visible list, so any filter in effect is
        // dropped until it is run again.
        this.mGridData = mGridData;
        mGridData2 = mGridData;
        notifyDataSetChanged();
    }

    @Override
    public Filter getFilter() {
        // Created lazily and reused, so every call returns the same Filter instance.
        if(valueFilter==null) {

            valueFilter=new ValueFilter();
        }
        return valueFilter;
    }

    @Override
    public int getCount() {
        return mGridData.size();
    }

    @Override
    public Object getItem(int position) {
        return mGridData.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Row ids are just positions, so an id changes when filtering moves a row.
        return position;
    }

    @Override
    public int getViewTypeCount() {
        return 1;
    }

    @Override
    public int getItemViewType(int position) {

        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final ViewHolder holder;

        if (convertView == null) {
            holder = new ViewHolder();
            // Inflated with no parent, then its child views are cached in a ViewHolder on the tag
            // so recycled rows skip the findViewById lookups.
            convertView = layoutInflater.inflate(R.layout.layout_dm_product, null, false);

            holder.ll_group = convertView.findViewById(R.id.ll_group);


            holder.name = convertView.findViewById(R.id.tvName1);
            holder.tvQty = convertView.findViewById(R.id.tvqty);
            holder.tvproductdesc = convertView.findViewById(R.id.tvproductdesc);
            holder.tvMRP = convertView.findViewById(R.id.tvMRP);
            holder.tvMRPMax = convertView.findViewById(R.id.tvMRPMax);
            holder.Image = convertView.findViewById(R.id.image1);
            holder.grid_item_off = convertView.findViewById(R.id.grid_item_off);
            holder.grid_item_off_text = convertView.findViewById(R.id.grid_item_off_text);

            convertView.setTag(holder);



        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // CustomProgress is a shared instance fetched here. loadGroupProducts relies on this field
        // having been set by an earlier getView call.
        SharedPrefs = mContext.getSharedPreferences("MyPrefs", Context.MODE_PRIVATE);
        customProgress= CustomProgress.getInstance();
        GridItem item = mGridData.get(position);

        holder.name.setText(Html.fromHtml("<b>" + item.getTitle() + "</b>"));
        // The quantity line uses the username field, which the XML parser fills from MRPGrams,
        // followed by the description in brackets.
        holder.tvQty.setText(Html.fromHtml("Qty: " + item.getUsername()+" ("+item.getDescription()+")"));
        holder.tvproductdesc.setText(Html.fromHtml(""+item.getUsername()));
        holder.tvMRP.setText(Html.fromHtml("₹" + item.getNumber()));
        // Every branch sets the visibility explicitly, because a recycled row may still show the
        // previous item's higher price. The strike-through flag is OR'd into the existing paint
        // flags.
        if(!item.getMRPMax().equalsIgnoreCase("")) {
            holder.tvMRPMax.setVisibility(View.VISIBLE);
            holder.tvMRPMax.setPaintFlags(holder.tvMRPMax.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
            holder.tvMRPMax.setText(Html.fromHtml("₹" + item.getMRPMax()));
        }else{
            holder.tvMRPMax.setVisibility(View.GONE);
        }
        // INVISIBLE rather than GONE keeps the badge's space in the layout when there is no
        // discount.
        if(item.getDiscount().equalsIgnoreCase("")){
            holder.grid_item_off.setVisibility(View.INVISIBLE);
        }else{
            holder.grid_item_off.setVisibility(View.VISIBLE);
        }
        // The badge text is set even when the badge is hidden. Type "Amount" with discount 50
        // gives "₹ 50 off"; any other type with discount 10 gives "10% off".
        if(item.getDiscountType().equalsIgnoreCase("Amount")) {
            holder.grid_item_off.setText("₹ " +item.getDiscount() + " off");
        }else{
            holder.grid_item_off.setText(item.getDiscount()+"% off");
        }
        // MemoryPolicy.NO_CACHE skips Picasso's memory cache, both for reading and for storing, so
        // each bind reloads the image.
        Picasso.get().load(item.getImage())
                .placeholder(R.drawable.progress_animation)
                .error(R.drawable.nopreview)
                .memoryPolicy(MemoryPolicy.NO_CACHE)
                .into(holder.Image);

        // Load the products of this item's group
        holder.ll_group.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String  FEED_URL1="";
                try {
                    // Only the username and password are URL-encoded (for example "a b" becomes
                    // "a+b"); the group number is appended as it is.
                    FEED_URL1 = clsVariables.DomailUrl(mContext) + "getsubproduct.aspx?UserName=" + URLEncoder.encode(SharedPrefs.getString("Username", null), "UTF-8") +
                            "&Password=" + URLEncoder.encode(SharedPrefs.getString("Password", null), "UTF-8") +
                            "&Id=" + item.getGroupNo();
                }catch (UnsupportedEncodingException e){
                    e.printStackTrace();
                }
                    loadGroupProducts(FEED_URL1);

            }
        });

        return convertView;
    }

    /**
     * Shows the progress dialog, then starts the request. On success the reply is stored in
     * responseMobile and message 0 is posted, so parsing happens on the handler's thread. On error
     * a toast is shown and the progress is hidden.
     */
    private void loadGroupProducts(String myurl) {
        try {
            customProgress.showProgress(mContext, mContext.getString(R.string.app_name), false);
            WebService webService = new WebService(mContext, myurl, new OnTaskDoneListener() {
                @Override
                public void onTaskDone(String responseData) {
                    responseMobile = responseData;
                    handler.sendEmptyMessage(0);
                }

                @Override
                public void onError() {
                    Toast.makeText(mContext,"Error",Toast.LENGTH_SHORT).show();
                    customProgress.hideProgress();
                }
            });
            webService.execute();
        } catch (Exception e1) {
            // If starting the request throws, message 0 is still posted, so the handler hides the
            // progress and processes whatever responseMobile currently holds.
            handler.sendEmptyMessage(0);
        }
    }

    /**
     * Built with the no-argument constructor, it is bound to the looper of the thread that creates
     * the adapter, where the toasts and the bottom sheet are then shown.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {

            if (msg.what == 0) {
                customProgress.hideProgress();
                mGridDataMoreData=new ArrayList<>();
                try {
                    Document doc;
                    try {
                        DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
                        // Turns off entity expansion for the server reply before it is parsed.
                        factory.setExpandEntityReferences(false);
                        doc = factory.newDocumentBuilder().parse(new InputSource(new ByteArrayInputStream(responseMobile.getBytes())));

                        // Merges adjacent text nodes, so getValue's read of the first child
                        // returns the whole text of each tag.
                        doc.getDocumentElement().normalize();
                        // Each Recharge element becomes one GridItem. The bottom sheet opens only
                        // if at least one such element exists; otherwise a "No Product found"
                        // toast is shown.
                        NodeList listOfPersons = doc.getElementsByTagName("Recharge");


                        if (listOfPersons.getLength() > 0) {

                            for (int s = 0; s < listOfPersons.getLength(); s++) {


                                Node firstPersonNode = listOfPersons.item(s);
                                if (firstPersonNode.getNodeType() == Node.ELEMENT_NODE) {

                                    GridItem item = new GridItem();

                                    Element firstPersonElement = (Element) firstPersonNode;

                                    String Id = getValue("Id", firstPersonElement);
                                    String Name = getValue("Name", firstPersonElement);
                                    String Image = getValue("Image", firstPersonElement);
                                    String MRP = getValue("MRP", firstPersonElement);
                                    String DiscountType = getValue("DiscountType", firstPersonElement);
                                    String Discount = getValue("Discount", firstPersonElement);
                                    String wpsqty = getValue("MRPGrams", firstPersonElement);
                                    String MaxMrp = getValue("MaxMrp", firstPersonElement);
                                    String Description = getValue("Description", firstPersonElement);
                                    String GroupNo="";
                                    // getValue throws a NullPointerException when the tag is
                                    // absent, so GroupNo is read in its own try and stays empty
                                    // for elements without it. A missing tag among the fields
                                    // above ends the whole parse in the outer catch instead.
                                    try {
                                        GroupNo = getValue("GroupNo", firstPersonElement);
                                    }catch (Exception e){
                                        e.printStackTrace();
                                    }

                                    item.setTitle(Name);
                                    item.setOpcode(Id);
                                    item.setImage(Image);
                                    item.setNumber(MRP);
                                    // The MRPGrams value is stored in the username field, which
                                    // getView shows as the quantity. Stock is always left blank.
                                    item.setUsername(wpsqty);
                                    item.setStock("");
                                    item.setDiscount(Discount);
                                    item.setDiscountType(DiscountType);
                                    item.setMRPMax(MaxMrp);
                                    item.setDescription(Description);
                                    item.setGroupNo(GroupNo);
                                    mGridDataMoreData.add(item);



                                }
                            }
                            getGroupProduct();

                        } else {
                            Toast.makeText(mContext, "No Product found", Toast.LENGTH_LONG).show();
                        }

                    } catch (ParserConfigurationException e1) {
                        e1.printStackTrace();
                    } catch (SAXException e) {
                        e.printStackTrace();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                } catch (Exception e1) {
                    e1.printStackTrace();
                }

            }
        }
    };

    /**
     * Takes the first descendant element with this tag name, at any depth, and returns the value
     * of its first child node. An element with no children, such as <MRP/>, yields "".
     */
    private static String getValue(String tag, Element element) {

        NodeList nodes = element.getElementsByTagName(tag).item(0).getChildNodes();
        Node node = nodes.item(0);
        String value = "";
        if (node != null) {
            value = nodes.item(0).getNodeValue();
        }
        return value;
    }

    static class ViewHolder {
        TextView name,tvproductdesc,tvQty,tvMRP,tvMRPMax;
        ImageView Image;
        TextView grid_item_off;
        TextView grid_item_off_text;
        LinearLayout ll_group;
    }
    /**
     * Builds a bottom sheet whose layout is inflated with a parent view taken from the fragment's
     * activity. A one-column vertical GridLayoutManager shows mGridDataMoreData through
     * CustomAdapterGroupProductContainer, and the cross view closes the sheet.
     */
    public void getGroupProduct(){
        final BottomSheetDialog bottomSheetDialog = new BottomSheetDialog(mContext, R.style.BottomSheetDialogTheme);
        View bottomSheetView = LayoutInflater.from(mContext)
                .inflate(R.layout.group_product_layout, (ViewGroup)dmSubCatFragment.getActivity().findViewById(R.id.contact_details_parent_layout));

        TextView view1 = bottomSheetView.findViewById(R.id.header);
        rv_more_data = bottomSheetView.findViewById(R.id.rv_more_data);
        View view = bottomSheetView.findViewById(R.id.contact_bs_cross);

        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                bottomSheetDialog.dismiss();
            }
        });

            RecyclerView.LayoutManager mLayoutManager = new GridLayoutManager(mContext, 1, RecyclerView.VERTICAL, false);
            rv_more_data.setLayoutManager(mLayoutManager);
            // setHasFixedSize tells the RecyclerView that changes to the adapter's contents do not
            // change its own size.
            rv_more_data.setHasFixedSize(true);
            adapter1= new CustomAdapterGroupProductContainer(mContext, mGridDataMoreData, dmSubCatFragment);
             rv_more_data.setAdapter(adapter1);


        bottomSheetDialog.setContentView(bottomSheetView);
        bottomSheetDialog.show();
    }
//    Show Dialogs
    private void showCustomDialog(String messagetxt) {
        // The dialog content is inflated against the activity's content view for layout
        // parameters, but is not attached to it (attachToRoot is false).
        ViewGroup viewGroup = activity.findViewById(android.R.id.content);
        View dialogView = LayoutInflater.from(mContext).inflate(R.layout.my_dialog, viewGroup, false);

        // Initialize views from the custom layout
        TextView tvDialogText = dialogView.findViewById(R.id.tvDialogText);
        // Set the text dynamically
        tvDialogText.setText(messagetxt);
        Button buttonOk = dialogView.findViewById(R.id.buttonOk);

        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        builder.setView(dialogView);

        // The dialog is kept in the field alertDialog, so the OK listener dismisses the one
        // created most recently.
        alertDialog = builder.create();
        alertDialog.show();

        buttonOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Handle OK button click

                alertDialog.dismiss();

            }
        });
    }
    private void showCustomDialog2(String messagetxt) {
        // Create a dialog builder
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);

        // Inflate the custom layout
        ViewGroup viewGroup = activity.findViewById(android.R.id.content);
        View dialogView = LayoutInflater.from(mContext).inflate(R.layout.my_dialog, viewGroup, false);
        // Initialize views from the custom layout
        TextView tvDialogText = dialogView.findViewById(R.id.tvDialogText);
        // Set the text dynamically
        tvDialogText.setText(messagetxt);
        Button buttonOk = dialogView.findViewById(R.id.buttonOk);

        builder.setView(dialogView);

        // Unlike showCustomDialog, this uses a local dialog, and OK only hides it, which leaves
        // the dialog object intact instead of dismissing it.
        final AlertDialog alertDialog = builder.create();
        alertDialog.show();

        buttonOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Handle OK button click

                alertDialog.hide();
            }
        });
    }
   /* custom filter for list view*/
   private class ValueFilter extends Filter {

       //Invoked in a worker thread to filter the data according to the constraint.
       @Override
       protected FilterResults performFiltering(CharSequence constraint) {
           FilterResults results=new FilterResults();
           // A null or empty constraint returns the full mGridData2 list itself. Otherwise titles
           // are compared in upper case, so "ri" matches "Rice" because "RICE" contains "RI".
           if(constraint!=null && constraint.length()>0){
               ArrayList<GridItem> filterList=new ArrayList<GridItem>();
               for(int i=0;i<mGridData2.size();i++){
                   if(mGridData2.get(i).getTitle().toUpperCase().contains(constraint.toString().toUpperCase())){
                       filterList.add(mGridData2.get(i));
                   }
               }
               results.count=filterList.size();
               results.values=filterList;
           }else{
               results.count=mGridData2.size();
               results.values=mGridData2;

           }
           return results;
       }

       //Invoked in the UI thread to publish the filtering results in the user interface.
       @Override
       protected void publishResults(CharSequence constraint,FilterResults results) {
           // Replaces only the visible list; mGridData2 is untouched, so a later empty constraint
           // brings back all rows.
           mGridData=(ArrayList<GridItem>)results.values;
           notifyDataSetChanged();//now data is updated in adapter
       }
   }
}
