/*
 * Builds payment details from an XML element by scanning only its direct child elements for charge
 * and fundingSource, and parsing each with its own fromXml. Both parts are required: if either is
 * absent or fails to parse, fromXml returns null, as it does for a null element. Tags other than
 * these two are ignored.
 */
package com.paypal.android.payment.data;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public final class PaymentDetails {

    public CodeAmount charge;
    public FundingSource fundingSource;


    public PaymentDetails() {
        charge = null;
        fundingSource = null;
    }


    public static PaymentDetails fromXml(Element element) {
        PaymentDetails paymentDetails = null;

        if (element != null) {
            paymentDetails = new PaymentDetails();

            NodeList childList = element.getChildNodes();
            int childCount = childList.getLength();

            for (int j = 0; j < childCount; j++) {
                // Text and comment children between tags are skipped.
                if (childList.item(j).getNodeType() != Node.ELEMENT_NODE)
                    continue;
                Element child = (Element) childList.item(j);
                String childName = child.getTagName();

                // When a tag repeats, a later child that parses replaces the earlier value, while
                // one that fails to parse leaves the earlier value in place.
                if (childName.equals("charge")) {
                    CodeAmount charge = CodeAmount.fromXml(child);
                    if (charge != null)
                        paymentDetails.charge = charge;
                } else if (childName.equals("fundingSource")) {
                    FundingSource fundingSource = FundingSource.fromXml(child);
                    if (fundingSource != null)
                        paymentDetails.fundingSource = fundingSource;
                }
            }

            if ((paymentDetails.charge == null) || (paymentDetails.fundingSource == null))
                paymentDetails = null;
        }

        return paymentDetails;
    }
}
