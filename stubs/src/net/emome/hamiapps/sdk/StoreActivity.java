// Stand-in for the Hami Apps store's purchase screen: it answers unpaid.
package net.emome.hamiapps.sdk;

import com.zalleria.stubs.UnpaidCheckoutActivity;

public final class StoreActivity extends UnpaidCheckoutActivity {
}
