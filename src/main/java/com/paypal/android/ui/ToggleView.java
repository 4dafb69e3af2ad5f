package com.paypal.android.ui;

import android.content.Context;
import android.view.View;

/**
 * Two-state view that flips on its own clicks and then notifies one listener.
 */
public final class ToggleView extends ToggleBase implements View.OnClickListener {


    public interface ToggleListener {

        public void onToggled();
    }


    private ToggleListener listener;



    public ToggleView(Context context) {
        super(context);

        setOnClickListener(this);
    }


    public final void setListener(ToggleListener listener) {
        this.listener = listener;
    }



    /*************************************************
     *************************************************
     *** OnClickListener (Public)
     **************                                   */
    @Override
    public final void onClick(View v) {

        // Don't accept clicks from other views!
        if (v == this) {
            // Any state other than 0 flips to 0.
            setState((state == 0) ? 1 : 0);

            // The listener runs after the state change, so it sees the new state.
            if (listener != null)
                listener.onToggled();
        }
    }
    /*** End OnClickListener (Public)                 */
    //////////////////////////////////////////////////


    /*************************************************
     *************************************************
     *** View (Public)
     **************                                   */
    @Override
    protected final void drawableStateChanged() {
        // Always keep our state static -- never set it to pressed or enabled, etc., just always keep it open or
        // closed, so do not call super.drawableStateChanged().
    }
    /*** End View (Public)                            */
    //////////////////////////////////////////////////
}
