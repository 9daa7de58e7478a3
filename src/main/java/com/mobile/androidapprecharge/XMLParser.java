/*
 * Parses an XML string into a DOM Document and reads the text of the first element with a given
 * tag. A parse failure gives null, and a missing tag or missing text gives an empty string.
 */
package com.mobile.androidapprecharge;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

import java.io.StringReader;

import javax.xml.parsers.DocumentBuilderFactory;

public class XMLParser {

    public Document getDomElement(String xml) {
        try {
            return DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new InputSource(new StringReader(xml)));
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public String getValue(Element item, String tag) {
        NodeList n = item.getElementsByTagName(tag);
        if (n.getLength() == 0) {
            return "";
        }
        // Only the first match's first child is read, so for <a>x<b/></a> the result is "x". If
        // the first child is an element, its node value is null and the result is an empty string.
        Node child = n.item(0).getFirstChild();
        return child != null && child.getNodeValue() != null ? child.getNodeValue() : "";
    }
}
