package com.paypal.android.payment;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * DOM helpers for the payment XML.
 */
public final class XmlUtil {


    private XmlUtil() {
    }


    /**
     * Returns the text of the text and CDATA nodes of the list, concatenated in order.
     */
    public static String getText(NodeList nodes) {
        StringBuilder text = new StringBuilder();

        // Only text and CDATA nodes in the list itself count, so text inside child elements is
        // left out. An empty list gives "".
        for (int i = 0; i < nodes.getLength(); i++) {
            Node node = nodes.item(i);
            if ((node.getNodeType() == Node.TEXT_NODE) || (node.getNodeType() == Node.CDATA_SECTION_NODE))
                text.append(node.getNodeValue());
        }

        return text.toString();
    }
}
