/*
 * Reads a code and an amount from an XML element into a mutable holder. fromXml returns null for a
 * null element, and also unless the element has exactly one code and exactly one amount
 * descendant. setAmount stores unparseable amount text as zero instead of throwing, so a bad
 * amount cannot be told apart from a real zero.
 */
package com.paypal.android.payment.data;

import com.paypal.android.payment.XmlUtil;

import java.math.BigDecimal;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public final class CodeAmount {

    public String code;
    public BigDecimal amount;


    public static CodeAmount fromXml(Element element) {
        CodeAmount codeAmount = null;

        if (element != null) {
            codeAmount = new CodeAmount();

            NodeList codeList = element.getElementsByTagName("code");
            // getElementsByTagName matches descendants at any depth, so a second code nested
            // deeper also makes the count differ from one and rejects the element.
            if (1 == codeList.getLength()) {
                codeAmount.code = XmlUtil.getText(((Element) codeList.item(0)).getChildNodes());
                NodeList amountList = element.getElementsByTagName("amount");
                if (1 == amountList.getLength())
                    codeAmount.setAmount(XmlUtil.getText(((Element) amountList.item(0)).getChildNodes()));
                else
                    codeAmount = null;
            }
            else
                codeAmount = null;
        }

        return codeAmount;
    }


    public final void setAmount(String amount) {

        try {
            this.amount = new BigDecimal(amount);
        } catch (NumberFormatException e) {
            this.amount = new BigDecimal("0.0");
        }
    }
}
