// Stand-in for the PayPal library's screen settings: the scale of the display the widgets size
// their images by.
package com.paypal.android.MEP;

import android.content.res.Resources;

public final class ScreenSettings {

    private static ScreenSettings instance;


    private ScreenSettings() {
    }


    public static synchronized ScreenSettings getInstance() {
        if (instance == null)
            instance = new ScreenSettings();
        return instance;
    }


    /** The display density: 1.0 on a medium-density screen, 1.5 on a high-density one. */
    public float getScale() {
        return Resources.getSystem().getDisplayMetrics().density;
    }
}
