/*
 * A CheckBox whose look comes wholly from its background, a StateListDrawable with one image for
 * unchecked and another for checked. The usual check mark is replaced by an invisible empty
 * drawable. The box is sized from the unchecked image, scaled by the square of the screen scale.
 */
package com.paypal.android.ui;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.widget.CheckBox;
import android.widget.LinearLayout;

import com.zalleria.activities.ZalleRiaMainActivity;
import com.paypal.android.MEP.ScreenSettings;

public final class StateCheckBox extends CheckBox {


    private StateListDrawable stateDrawable;


    public StateCheckBox(Context context) {
        super(context);

        Drawable uncheckedDrawable = ZalleRiaMainActivity.viewFactory.loadDrawable(97389,842);
        Drawable checkedDrawable = ZalleRiaMainActivity.viewFactory.loadDrawable(167861,1154);
        Drawable noDrawable = new GradientDrawable();
        noDrawable.setVisible(false,false);

        stateDrawable = new StateListDrawable();
        // The negative attribute matches any state without state_checked, and a StateListDrawable
        // uses the first entry that matches.
        stateDrawable.addState(new int[]{-android.R.attr.state_checked}, uncheckedDrawable);
        stateDrawable.addState(new int[]{android.R.attr.state_checked}, checkedDrawable);

        int w = (int) (uncheckedDrawable.getIntrinsicWidth() * Math.pow(ScreenSettings.getInstance().getScale(), 2));
        int h = (int) (uncheckedDrawable.getIntrinsicHeight() * Math.pow(ScreenSettings.getInstance().getScale(), 2));

        setLayoutParams(new LinearLayout.LayoutParams(w, h));
        setBackgroundDrawable(stateDrawable);
        setButtonDrawable(noDrawable);
    }
}
