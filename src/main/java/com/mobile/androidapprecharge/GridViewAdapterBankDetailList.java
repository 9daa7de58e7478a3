package com.mobile.androidapprecharge;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Rect;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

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
 * List adapter for the user's bank details; each row can be edited (EditBankClickListener
 * and the listeners of its dialog) or deleted (DeleteBankClickListener, DeleteConfirmListener,
 * DeleteRunnable, then deleteBankDetails).
 */
public class GridViewAdapterBankDetailList extends ArrayAdapter<GridItem5> {
    /** Bank name of the row being edited; the bank picked in the edit dialog replaces it. */
    static String oldBank = "";
    /** Account type of the row being edited; the type picked in the edit dialog replaces it. */
    static String oldAccounttype = "";
    /** Account types offered in the edit dialog. */
    static String[] accountTypes = {"Saving", "Current"};
    /** Row being deleted; set by DeleteRunnable before deleteBankDetails. */
    static int index;

    Context mContext;
    TextView tvDetails;
    EditText etAccountname, etAccountNo, etIFSC, etBranch;
    LinearLayout linearLayout;
    ImageView imgErrow, imgpack;
    Spinner spAccountType, spBanks;
    ArrayAdapter<String> adapter;
    SharedPreferences SharedPrefs;
    CustomProgress customProgress;
    AlertDialog dialog;
    private int layoutResourceId;
    private ArrayList<GridItem5> mGridData = new ArrayList<GridItem5>();

    /**
     * The context must be the hosting Activity: rows, dialogs and the edit listener cast it.
     */
    public GridViewAdapterBankDetailList(Context mContext, int layoutResourceId, ArrayList<GridItem5> mGridData) {
        super(mContext, layoutResourceId, mGridData);
        this.layoutResourceId = layoutResourceId;
        this.mContext = mContext;
        this.mGridData = mGridData;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        View row = convertView;
        ViewHolder holder;

        if (row == null) {
            LayoutInflater inflater = ((Activity) mContext).getLayoutInflater();
            row = inflater.inflate(layoutResourceId, parent, false);
            holder = new ViewHolder();
            holder.tvBank = row.findViewById(R.id.tvBank);
            holder.tvAccountType = row.findViewById(R.id.tvAccountType);
            holder.tvAccountName = row.findViewById(R.id.tvAccountName);
            holder.tvAccountNo = row.findViewById(R.id.tvAccountNo);
            holder.tvIFSC = row.findViewById(R.id.tvIFSC);
            holder.tvBranch = row.findViewById(R.id.tvBranch);
            holder.imgEdit = row.findViewById(R.id.imgEdit);
            holder.imgDelete = row.findViewById(R.id.imgDelete);
            row.setTag(holder);
        } else {
            holder = (ViewHolder) row.getTag();
        }

        // The edit dialog reads the row's values back from these TextViews, so they hold the bare
        // values (the captions are separate views of the row layout).
        final GridItem5 item = mGridData.get(position);
        holder.tvBank.setText(item.getBank());
        holder.tvAccountType.setText(item.getAccountType());
        holder.tvAccountName.setText(item.getUsername());
        holder.tvAccountNo.setText(item.getAccountNo());
        holder.tvIFSC.setText(item.getIFSC());
        holder.tvBranch.setText(item.getBranch());
        holder.imgEdit.setOnClickListener(new EditBankClickListener(this, holder, position, item));
        holder.imgDelete.setOnClickListener(new DeleteBankClickListener(this, item, position));
        return row;
    }

    /**
     * Position of the spinner item whose text equals text, ignoring case; 0 when none does.
     */
    int getIndex(Spinner spinner, String text) {
        for (int i = 0; i < spinner.getCount(); i++) {
            if (spinner.getItemAtPosition(i).toString().equalsIgnoreCase(text)) {
                return i;
            }
        }
        return 0;
    }

    /**
     * The delete request of row index; called by DeleteRunnable on a worker thread. The answer
     * arrives on the main thread.
     */
    void deleteBankDetails(String myurl) {
        try {
            new WebService(mContext, myurl, new DeleteTaskListener()).execute();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /** Answer of deletebankdetails.aspx. */
    class DeleteTaskListener implements OnTaskDoneListener {
        @Override
        public void onTaskDone(String responseData) {
            parseResult(responseData);
        }

        @Override
        public void onError() {
            customProgress.hideProgress();
            Toast.makeText(mContext, "Error!", Toast.LENGTH_SHORT).show();
        }
    }

    private void parseResult(String result) {
        System.out.println("output: " + result);
        customProgress.hideProgress();
        try {
            DocumentBuilder db = DocumentBuilderFactory.newInstance().newDocumentBuilder();
            InputSource is = new InputSource();
            is.setByteStream(new ByteArrayInputStream(result.getBytes()));

            Document doc = db.parse(is);
            doc.getDocumentElement().normalize();

            NodeList listOfPersons = doc.getElementsByTagName("data");
            if (listOfPersons.getLength() > 0) {
                Node firstPersonNode = listOfPersons.item(0);
                Element firstPersonElement = (Element) firstPersonNode;
                String strstatus = getValue("status", firstPersonElement);
                String strmessage = getValue("message", firstPersonElement);
                if (strstatus.equals("Success")) {
                    mGridData.remove(index);
                    notifyDataSetChanged();
                }
                showCustomDialog(strmessage);
            }
        } catch (Exception ex) {
            showCustomDialog(ex.getMessage());
        }
    }

    static String getValue(String tag, Element element) {
        NodeList nodeList = element.getElementsByTagName(tag).item(0).getChildNodes();
        Node node = nodeList.item(0);
        String value = "";
        if (node != null)
            value = nodeList.item(0).getNodeValue();
        return value;
    }

    void showCustomDialog(String messagetxt) {
        ViewGroup viewGroup = ((Activity) mContext).findViewById(android.R.id.content);
        Rect displayRectangle = new Rect();
        Window window = ((Activity) mContext).getWindow();
        window.getDecorView().getWindowVisibleDisplayFrame(displayRectangle);
        View dialogView = LayoutInflater.from(mContext).inflate(R.layout.my_dialog, viewGroup, false);
        TextView tvDialogText = dialogView.findViewById(R.id.tvDialogText);
        tvDialogText.setText(messagetxt);

        Button buttonOk = dialogView.findViewById(R.id.buttonOk);

        AlertDialog.Builder builder = new AlertDialog.Builder(mContext, R.style.NewDialog);
        builder.setView(dialogView);
        final AlertDialog alertDialog = builder.create();
        alertDialog.show();

        buttonOk.setOnClickListener(view -> alertDialog.dismiss());
    }

    static class ViewHolder {
        TextView tvBank, tvAccountType, tvAccountName, tvAccountNo, tvIFSC, tvBranch;
        ImageView imgEdit, imgDelete;
    }
}
