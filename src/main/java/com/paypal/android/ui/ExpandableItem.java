/*
 * Builds a two-row expandable panel. The header row is shown at all times, the detail row is shown
 * only in state 1, and a ToggleView's open and closed images follow that state. A click on the
 * panel is forwarded to the toggle, which flips its own state and then calls onToggled, and
 * onToggled sets the panel's state to match. The constructor does not add the toggle to either
 * row. The toggle stays hidden until setActive(true).
 */
package com.paypal.android.ui;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

import com.paypal.android.MEP.ScreenSettings;

public class ExpandableItem extends StatefulLayout implements View.OnClickListener, ToggleView.ToggleListener {


    protected LinearLayout headerRow;
    protected LinearLayout detailRow;

    protected ToggleView toggle;


    public ExpandableItem(Context context) {
        super(context);

        setOnClickListener(this);
        // Repeats the registration the StatefulLayout constructor makes, keeping focus changes
        // routed to onFocusStateChanged.
        setOnFocusChangeListener(this);

        headerRow = new LinearLayout(context);
        headerRow.setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT,
                                                   LayoutParams.WRAP_CONTENT));
        headerRow.setOrientation(HORIZONTAL);
        headerRow.setGravity(Gravity.RIGHT);
        headerRow.setPadding(5, 5, 5, 5);

        detailRow = new LinearLayout(context);
        LayoutParams lp = new LayoutParams(LayoutParams.FILL_PARENT,
                                           LayoutParams.WRAP_CONTENT);
        lp.gravity = Gravity.CENTER_HORIZONTAL;
        detailRow.setLayoutParams(lp);
        detailRow.setPadding(5, 0, 5, 5);

        addView(headerRow);
        addView(detailRow);

        // Starts collapsed to match the initial state 0 set by StatefulLayout.
        detailRow.setVisibility(GONE);

        toggle = new ToggleView(context);
        toggle.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT,
                                                LayoutParams.WRAP_CONTENT));
        toggle.setListener(this);
        toggle.setGravity(Gravity.CENTER_VERTICAL);
        toggle.setVisibility(GONE);
        // The toggle takes no clicks or focus of its own; taps on the whole item reach it through
        // onClick below.
        toggle.setClickable(false);
        toggle.setFocusable(false);
    }


    /**
     * super.setState runs first, so an out-of-range state throws before any view changes; any
     * state other than 1 collapses the detail row, and the toggle is set even when the state did
     * not change.
     */
    @Override
    public void setState(int state) {
        super.setState(state);

        if (state == 1) {
            detailRow.setVisibility(VISIBLE);
            toggle.setState(1);
        } else {
            detailRow.setVisibility(GONE);
            toggle.setState(0);
        }
    }


    public final void setOpenedDrawable(Drawable drawable) {

        if (toggle != null) {
            // The screen scale is squared: with a scale of 1.5 the factor is 2.25, so a 20x16
            // drawable gives a 45x36 toggle.
            float scale = (float) Math.pow(ScreenSettings.getInstance().getScale(), 2);
            int width = (int) (drawable.getMinimumWidth() * scale);
            int height = (int) (drawable.getMinimumHeight() * scale);

            toggle.setState(1, drawable);
            toggle.setLayoutParams(new LayoutParams(width, height));
        }
    }


    public final void setClosedDrawable(Drawable drawable) {

        if (toggle != null) {
            float scale = (float) Math.pow(ScreenSettings.getInstance().getScale(), 2);
            int width = (int) (drawable.getMinimumWidth() * scale);
            int height = (int) (drawable.getMinimumHeight() * scale);

            toggle.setState(0, drawable);
            toggle.setLayoutParams(new LayoutParams(width, height));
        }
    }


    /**
     * Deactivating hides the detail row but leaves the state as it is, so after setActive(true)
     * the toggle shows the old state while the detail row stays hidden until the next setState.
     */
    public final void setActive(boolean bActive) {

        if (bActive) {
            setClickable(true);
            setFocusable(true);
            toggle.setVisibility(VISIBLE);
        } else {
            setClickable(false);
            setFocusable(false);
            toggle.setVisibility(GONE);
            detailRow.setVisibility(GONE);
        }
    }



    /*************************************************
     *************************************************
     *** ToggleListener (Public)
     **************                                   */
    @Override
    public final void onToggled() {
        // Runs after the toggle has already flipped itself; flipping the item's state makes the
        // detail row follow, and the setState override then sets the toggle to that same value
        // again.
        setState((state == 1) ? 0 : 1);
    }
    /*** End ToggleListener (Public)                  */
    //////////////////////////////////////////////////


    /*************************************************
     *************************************************
     *** OnClickListener (Public)
     **************                                   */
    @Override
    public void onClick(View v) {
        // Passing the toggle as the source satisfies ToggleView's check that the click came from
        // itself, which it would otherwise ignore.
        toggle.onClick(toggle);
    }
    /*** End OnClickListener (Public)                 */
    //////////////////////////////////////////////////
}
