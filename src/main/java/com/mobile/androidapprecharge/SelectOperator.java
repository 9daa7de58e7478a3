/*
 * Fetches the operators for one recharge type and shows them as a grid of logos and names.
 * getsearch sends the stored login and the type to the server. parseResult fills mGridDataFull
 * with one GridItem per Recharge element and copies it into mGridData, the list the adapter
 * displays. When the search field is active, filter rebuilds mGridData from mGridDataFull on each
 * edit, and a tap passes the shown item to openOperator, which branches on rechargetype.
 */
package com.mobile.androidapprecharge;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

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

/**
 * Operators of one recharge type (extra "rechargetype") from getoperator.aspx. A pick opens the
 * screen of that type, or the plan list (OfferFragment) in this screen for prepaid types.
 * SelectOperatorFilter is the same screen with a search field.
 */
public class SelectOperator extends AppCompatActivity {

    SharedPreferences SharedPrefs;
    String rechargetype;
    EditText etSearch;
    private GridView mGridView;
    private ProgressBar mProgressBar;
    /**
     * The list the adapter wraps; filter and parseResult change it in place and then notify the
     * adapter.
     */
    private ArrayList<GridItem> mGridData;
    /**
     * Every operator parsed from the reply, kept unchanged so filter can restore rows that an
     * earlier search hid.
     */
    private ArrayList<GridItem> mGridDataFull;
    private OperatorAdapter mGridAdapter;

    // SelectOperatorFilter answers true: the search field is shown.
    protected boolean hasSearch() {
        return false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_operator);
        overridePendingTransition(R.anim.right_move, R.anim.move_left);
        SharedPrefs = getSharedPreferences("MyPrefs", Context.MODE_PRIVATE);

        // The extra must match one of openOperator's strings exactly, case included, to open a
        // screen; with any other value a tap only shows "Coming soon".
        rechargetype = getIntent().getStringExtra("rechargetype");
        setTitle("Select Operator - " + rechargetype);
        // getSupportActionBar is null when the theme has no action bar; the up arrow enabled here
        // is handled in onOptionsItemSelected.
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }

        mGridView = findViewById(R.id.gridView);
        mProgressBar = findViewById(R.id.progressBar);
        etSearch = findViewById(R.id.etSearch);
        // Only a subclass answering true shows the field and listens to it; otherwise it keeps
        // whatever visibility the layout gives it.
        if (hasSearch()) {
            etSearch.setVisibility(View.VISIBLE);
            etSearch.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    // s holds the whole current text, so each keystroke filters the full list
                    // afresh rather than narrowing the last result.
                    filter(s.toString());
                }

                @Override
                public void afterTextChanged(Editable s) {
                }
            });
        }

        mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                // getItemAtPosition reads from the adapter, that is the filtered mGridData, so the
                // position matches the row the user sees.
                GridItem item = (GridItem) parent.getItemAtPosition(position);
                openOperator(item);
            }
        });

        getsearch();
    }

    private void getsearch() {
        String FEED_URL;

        try {
            // rechargetype is sent too, encoded like the login, and WebService then posts the
            // query as a form body.
            FEED_URL = clsVariables.DomailUrl(getApplicationContext()) + "getoperator.aspx?UserName=" + URLEncoder.encode(SharedPrefs.getString("Username", null), "UTF-8") + "&Password=" + URLEncoder.encode(SharedPrefs.getString("Password", null), "UTF-8") + "&rechargetype=" + URLEncoder.encode(rechargetype, "UTF-8");

            mProgressBar.setVisibility(View.VISIBLE);
            // Both lists and the adapter are created anew for each load. The adapter wraps
            // mGridData, not mGridDataFull, which is why filtering changes the grid.
            mGridData = new ArrayList<GridItem>();
            mGridDataFull = new ArrayList<GridItem>();
            mGridAdapter = new OperatorAdapter(SelectOperator.this, R.layout.row_operator, mGridData);
            mGridView.setAdapter(mGridAdapter);
            new WebService(SelectOperator.this, FEED_URL, new OnTaskDoneListener() {
                @Override
                public void onTaskDone(String responseData) {
                    parseResult(responseData);
                }

                @Override
                public void onError() {
                    Toast.makeText(SelectOperator.this, "Error!", Toast.LENGTH_SHORT).show();
                    mProgressBar.setVisibility(View.GONE);
                }
            }).execute();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    private void parseResult(String result) {
        try {
            System.out.println(result);
            mProgressBar.setVisibility(View.GONE);
            DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
            DocumentBuilder builder = factory.newDocumentBuilder();

            Document doc = builder.parse(new InputSource(new ByteArrayInputStream(result.getBytes())));
            doc.getDocumentElement().normalize();
            // Each Recharge element is one operator; a reply with none gives the "No record(s)
            // found" toast and leaves both lists empty.
            NodeList listOfPersons = doc.getElementsByTagName("Recharge");
            if (listOfPersons.getLength() > 0) {
                GridItem item;
                for (int s = 0; s < listOfPersons.getLength(); s++) {
                    Node firstPersonNode = listOfPersons.item(s);
                    if (firstPersonNode.getNodeType() == Node.ELEMENT_NODE) {
                        Element firstPersonElement = (Element) firstPersonNode;

                        item = new GridItem();
                        item.setId(getValue("Id", firstPersonElement));
                        item.setName(getValue("Name", firstPersonElement));
                        item.setOperatorCode(getValue("OperatorCode", firstPersonElement));
                        item.setImage(getValue("Image", firstPersonElement));
                        // Rows go into the full list first; copying them into the shown list with
                        // one addAll and one notify avoids a refresh per row.
                        mGridDataFull.add(item);
                    }
                }
                mGridData.addAll(mGridDataFull);
                mGridAdapter.notifyDataSetChanged();
            } else {
                Toast.makeText(SelectOperator.this, "No record(s) found", Toast.LENGTH_LONG).show();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    // Keeps the operators whose name contains the typed text (any case).
    private void filter(String text) {
        // Example: typing " GAS " gives "gas", which keeps a name such as "City Gas" (lower-cased
        // "city gas") and drops names without it. Empty text matches every name, since
        // contains("") is true, so clearing the field brings all operators back.
        String filterPattern = text.toLowerCase().trim();
        // The shown list is cleared and refilled in place because the adapter holds this same list
        // object.
        mGridData.clear();
        for (GridItem item : mGridDataFull) {
            if (item.getName().toLowerCase().contains(filterPattern)) {
                mGridData.add(item);
            }
        }
        mGridAdapter.notifyDataSetChanged();
    }

    /**
     * Picks the next step by exact rechargetype. The FASTag, DTH Connection and gas branches start
     * a screen with the operator's name, logo path and code as title, image and opcode. DTH
     * Connection also adds the operator id, and Piped Gas and Book A Cylinder share PipedGas.
     */
    private void openOperator(GridItem item) {
        if (rechargetype.equals("FASTag")) {
            Intent intent = new Intent(SelectOperator.this, FastagRecharge.class);
            intent.putExtra("title", item.getName());
            intent.putExtra("image", item.getImage());
            intent.putExtra("opcode", item.getOperatorCode());
            startActivity(intent);
        } else if (rechargetype.equals("DTH Connection")) {
            Intent intent = new Intent(SelectOperator.this, DTHConnection.class);
            intent.putExtra("title", item.getName());
            intent.putExtra("image", item.getImage());
            intent.putExtra("opcode", item.getOperatorCode());
            intent.putExtra("id", item.getId());
            startActivity(intent);
        } else if (rechargetype.equals("Piped Gas") || rechargetype.equals("Book A Cylinder")) {
            Intent intent = new Intent(SelectOperator.this, PipedGas.class);
            intent.putExtra("title", item.getName());
            intent.putExtra("image", item.getImage());
            intent.putExtra("opcode", item.getOperatorCode());
            startActivity(intent);
        } else if (rechargetype.equals("Mobile") || rechargetype.equals("DTH") || rechargetype.equals("Data Card")) {
            // The plans of the operator, shown over the list; a picked plan's amount is this screen's result
            OfferFragment fragment = new OfferFragment();
            Bundle args = new Bundle();
            args.putString("opcode", item.getOperatorCode());
            fragment.setArguments(args);
            // replace drops any plan list already in offerContainer, and addToBackStack makes Back
            // remove the plan list before it closes this screen.
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.offerContainer, fragment)
                    .addToBackStack(null)
                    .commit();
        } else {
            Toast.makeText(SelectOperator.this, "Coming soon", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Reads like Rechargehistory's getValue: the first child's text, or "" when the element is
     * empty. A missing tag throws, and parseResult's catch stops the parse.
     */
    private static String getValue(String tag, Element element) {
        NodeList nodeList = element.getElementsByTagName(tag).item(0).getChildNodes();
        Node node = nodeList.item(0);
        String value = "";
        if (node != null)
            value = nodeList.item(0).getNodeValue();
        return value;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // The up arrow enabled in onCreate arrives as android.R.id.home and closes the screen;
        // other items go to the base class.
        if (id == android.R.id.home) {
            finish();
            return true;
        } else {
            return super.onOptionsItemSelected(item);
        }
    }

    // One operator: logo (Picasso) and name.
    static class OperatorAdapter extends ArrayAdapter<GridItem> {
        /**
         * The context must be an Activity, because getView casts it to get a layout inflater.
         */
        private Context mContext;
        private int layoutResourceId;
        /**
         * The same list handed to the base adapter, so get(position) agrees with the count the
         * base reports.
         */
        private ArrayList<GridItem> mGridData;

        OperatorAdapter(Context mContext, int layoutResourceId, ArrayList<GridItem> mGridData) {
            super(mContext, layoutResourceId, mGridData);
            this.layoutResourceId = layoutResourceId;
            this.mContext = mContext;
            this.mGridData = mGridData;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View row = convertView;
            ViewHolder holder;
            // A recycled row keeps its ViewHolder in its tag, so findViewById runs only when a row
            // is first inflated.
            if (row == null) {
                LayoutInflater inflater = ((Activity) mContext).getLayoutInflater();
                row = inflater.inflate(layoutResourceId, parent, false);
                holder = new ViewHolder();
                holder.imgLogo = row.findViewById(R.id.imgLogo);
                holder.tvName = row.findViewById(R.id.tvName);
                row.setTag(holder);
            } else {
                holder = (ViewHolder) row.getTag();
            }

            GridItem item = mGridData.get(position);
            holder.tvName.setText(item.getName());
            // Picasso shows the progress animation while the logo loads and the nopreview drawable
            // if loading fails.
            Picasso.get().load(item.getImage()).placeholder(R.drawable.progress_animation).error(R.drawable.nopreview).into(holder.imgLogo);
            return row;
        }

        /**
         * Holds a row's two views once found, stored in the row's tag.
         */
        static class ViewHolder {
            ImageView imgLogo;
            TextView tvName;
        }
    }
}
