/*
 * Loads an HTML page from the server and shows it as formatted text. The address is the configured
 * base URL with its "mobile4/" segment removed, plus a fixed page name. The request starts in
 * onCreateView, and both callbacks hide the progress bar. On error a toast appears only while the
 * fragment is still attached to an activity.
 */
package com.mobile.androidapprecharge;

import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class FragmentPrivacy extends Fragment {
    View rootView;
    ProgressBar mProgressBar;
    TextView tvData;
    CustomProgress customProgress;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_terms_privacy, container, false);
        mProgressBar = rootView.findViewById(R.id.progressBar);
        tvData = rootView.findViewById(R.id.tvData);
        try {
            // If the base URL has no "mobile4/", replace leaves it unchanged and the page name is
            // simply appended.
            String FEED_URL = clsVariables.DomailUrl(getContext()).replace("mobile4/","") + "reljetrcnne.html";

            System.out.println(FEED_URL);
            new WebService(getActivity(), FEED_URL, new OnTaskDoneListener() {
                @Override
                public void onTaskDone(String responseData) {
                    mProgressBar.setVisibility(View.GONE);
                    // Html.fromHtml turns the reply's tags into styled text, so no web view is
                    // needed.
                    tvData.setText(Html.fromHtml(responseData));
                }
                @Override
                public void onError() {
                    mProgressBar.setVisibility(View.GONE);
                    // getActivity returns null once the fragment is detached, and then the toast
                    // is skipped.
                    if (getActivity() != null) {
                        Toast.makeText(getActivity(), "Error!", Toast.LENGTH_SHORT).show();
                    }
                }
            }).execute();

        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return rootView;
    }
    /**
     * Returns the first child's text of the first element with this tag, "" when that element has
     * no child, and throws if the tag is absent.
     */
    private static String getValue(String tag, Element element)
    {
        NodeList nodeList = element.getElementsByTagName(tag).item(0).getChildNodes();
        Node node = nodeList.item(0);
        String value = "";
        if (node != null)
        {
            value = nodeList.item(0).getNodeValue();
        }
        return value;
    }
}
