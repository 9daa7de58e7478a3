/*
 * Builds a plan list for one operator. onCreateView reads the saved login and the opcode argument,
 * then requests getplans.aspx through WebService. On success, each Recharge element of the XML
 * answer is parsed into a GridItem, and the filled list is handed to GridViewAdapterOffer2
 * together with this fragment. The adapter calls getfinish with the tapped plan's amount, which
 * ends the host Activity with that amount as its result.
 */
package com.mobile.androidapprecharge;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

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
 * Plans of one operator (argument "opcode") from getplans.aspx; a tapped plan's amount becomes
 * the host Activity's result.
 */
public class OfferFragment extends Fragment {
    View rootView;
    RecyclerView rvOffer;
    ProgressBar mProgressBar;
    SharedPreferences SharedPrefs;
    private ArrayList<GridItem> mGridData;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_offer, container, false);
        SharedPrefs = getActivity().getSharedPreferences("MyPrefs", Context.MODE_PRIVATE);
        mProgressBar = rootView.findViewById(R.id.progressBar);
        rvOffer = rootView.findViewById(R.id.rvOffer);
        rvOffer.setLayoutManager(new LinearLayoutManager(getActivity()));
        try {
            // The credentials and operator code are URL-encoded. If the saved username or password
            // is missing, or no opcode argument was given, encoding null throws. The catch below
            // only prints the error, so no request starts and the progress bar is never shown.
            String FEED_URL = clsVariables.DomailUrl(getActivity()) + "getplans.aspx?UserName=" + URLEncoder.encode(SharedPrefs.getString("Username", null), "UTF-8") + "&Password=" + URLEncoder.encode(SharedPrefs.getString("Password", null), "UTF-8") + "&operatorcode=" + URLEncoder.encode(getArguments().getString("opcode"), "UTF-8");

            mProgressBar.setVisibility(View.VISIBLE);
            new WebService(getActivity(), FEED_URL, new OnTaskDoneListener() {
                @Override
                public void onTaskDone(String responseData) {
                    mProgressBar.setVisibility(View.GONE);
                    // parseResult refills mGridData before returning, so the adapter is built from
                    // the list this answer produced. A notfound result only shows a toast.
                    if (parseResult(responseData).equals("found")) {
                        GridViewAdapterOffer2 mGridAdapter = new GridViewAdapterOffer2(getActivity(), mGridData, null, OfferFragment.this);
                        rvOffer.setAdapter(mGridAdapter);
                    } else {
                        Toast.makeText(getActivity(), "No record(s) found", Toast.LENGTH_SHORT).show();
                    }
                }

                @Override
                public void onError() {
                    mProgressBar.setVisibility(View.GONE);
                    Toast.makeText(getActivity(), "Error!", Toast.LENGTH_SHORT).show();
                }
            }).execute();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return rootView;
    }

    private String parseResult(String result) {
        try {
            DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
            DocumentBuilder builder = factory.newDocumentBuilder();

            Document doc = builder.parse(new InputSource(new ByteArrayInputStream(result.getBytes())));
            doc.getDocumentElement().normalize();
            NodeList listOfPersons = doc.getElementsByTagName("Recharge");
            // A fresh list is made for each parse, so plans from an earlier answer never mix in.
            // If parsing fails partway, the partly filled list is not shown, because the result is
            // then notfound.
            mGridData = new ArrayList<GridItem>();
            if (listOfPersons.getLength() > 0) {
                GridItem item;
                for (int s = 0; s < listOfPersons.getLength(); s++) {
                    Node firstPersonNode = listOfPersons.item(s);
                    if (firstPersonNode.getNodeType() == Node.ELEMENT_NODE) {
                        Element firstPersonElement = (Element) firstPersonNode;
                        item = new GridItem();
                        item.setAmount(getValue("Amount", firstPersonElement));
                        // Validity is stored through setOpcode and Description through setTitle,
                        // so whoever reads these rows gets validity from getOpcode and the
                        // description from getTitle.
                        item.setOpcode(getValue("Validity", firstPersonElement));
                        item.setPlanType(getValue("PlanType", firstPersonElement));
                        item.setData(getValue("Data", firstPersonElement));
                        item.setTitle(getValue("Description", firstPersonElement));
                        mGridData.add(item);
                    }
                }
                return "found";
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return "notfound";
    }

    // Called by GridViewAdapterOffer2 when a plan is tapped.
    public void getfinish(String amount) {
        // The result is set before finish, so the caller receives RESULT_OK with the amount under
        // the key Amount.
        getActivity().setResult(Activity.RESULT_OK, new Intent().putExtra("Amount", amount));
        getActivity().finish();
    }

    /**
     * Returns the text of the first child of the first element with this tag, or an empty string
     * when that element has no children, as in <Data/>. A tag absent from the element throws
     * NullPointerException.
     */
    private static String getValue(String tag, Element element) {
        NodeList nodeList = element.getElementsByTagName(tag).item(0).getChildNodes();
        Node node = nodeList.item(0);
        String value = "";
        if (node != null)
            value = nodeList.item(0).getNodeValue();
        return value;
    }
}
