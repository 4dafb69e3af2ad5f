// Stand-in for the PayPal MEP library's checkout screen: it answers unpaid.
package com.paypal.android.MEP;

import com.zalleria.stubs.UnpaidCheckoutActivity;

public final class PayPalActivity extends UnpaidCheckoutActivity {
}
