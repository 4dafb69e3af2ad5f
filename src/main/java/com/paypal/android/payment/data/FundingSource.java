package com.paypal.android.payment.data;

import com.paypal.android.payment.XmlUtil;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Funding source of a payment (for example BALANCE or CARD); fromXml returns null unless it has
 * exactly one type element.
 */
public final class FundingSource {

    public String type;


    public static FundingSource fromXml(Element element) {
        FundingSource fundingSource = null;

        if (element != null) {
            // getElementsByTagName searches all descendants, so a type element nested at any depth
            // counts toward the one required.
            NodeList typeList = element.getElementsByTagName("type");
            if (1 == typeList.getLength()) {
                fundingSource = new FundingSource();
                // The cast holds because getElementsByTagName returns only elements.
                fundingSource.type = XmlUtil.getText(((Element) typeList.item(0)).getChildNodes());
            }
        }

        return fundingSource;
    }
}
