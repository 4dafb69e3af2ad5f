package com.paypal.android.payment.data;

import static org.junit.Assert.*;

import java.io.StringReader;
import java.math.BigDecimal;

import javax.xml.parsers.DocumentBuilderFactory;

import org.junit.Test;
import org.xml.sax.InputSource;

public class PaymentDetailsTest {

    private static final String CHARGE = "<charge><code>USD</code><amount>4.99</amount></charge>";
    private static final String FUNDING = "<fundingSource><type>BALANCE</type></fundingSource>";

    private static PaymentDetails parse(String children) throws Exception {
        // The children are wrapped in a <details> root, and fromXml receives that root element.
        return PaymentDetails.fromXml(DocumentBuilderFactory.newInstance().newDocumentBuilder()
                .parse(new InputSource(new StringReader("<details>" + children + "</details>")))
                .getDocumentElement());
    }

    @Test
    public void parsesChargeAndFundingSource() throws Exception {
        // The funding source comes first here, so child order does not matter.
        PaymentDetails details = parse(FUNDING + CHARGE);
        assertEquals("USD", details.charge.code);
        assertEquals(new BigDecimal("4.99"), details.charge.amount);
        assertEquals("BALANCE", details.fundingSource.type);

        // Whitespace text and comments between the elements do not stop parsing.
        assertNotNull(parse("\n  " + CHARGE + "\n  <!-- paid -->\n  " + FUNDING + "\n"));

        // An amount that is not a number parses as 0.0 instead of failing.
        details = parse(CHARGE.replace("4.99", "lots") + FUNDING);
        // BigDecimal.equals compares scale too, so this must be "0.0", not "0".
        assertEquals(new BigDecimal("0.0"), details.charge.amount);
    }

    @Test
    public void nullWhenChargeOrFundingSourceIsMissing() throws Exception {
        assertNull(parse(CHARGE));
        assertNull(parse(FUNDING));
        // A charge with no code counts as missing, as does an empty fundingSource on the next
        // line.
        assertNull(parse(CHARGE.replace("<code>USD</code>", "") + FUNDING));
        assertNull(parse(CHARGE + "<fundingSource/>"));
        assertNull(PaymentDetails.fromXml(null));
    }
}
