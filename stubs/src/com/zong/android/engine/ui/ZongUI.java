// Stand-in for the Zong SDK's payment screen (com.zong.android.engine.ui.ZongUI): it answers unpaid.
package com.zong.android.engine.ui;

import com.zalleria.stubs.UnpaidCheckoutActivity;

public final class ZongUI extends UnpaidCheckoutActivity {
}
