// Stand-in for the Unalis payment SDK's payment screen (com.unalis.sdk.payment.PaymentsActivity): it answers unpaid.
package com.unalis.sdk.payment;

import com.zalleria.stubs.UnpaidCheckoutActivity;

public final class PaymentsActivity extends UnpaidCheckoutActivity {
}
