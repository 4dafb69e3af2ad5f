package com.paypal.android.ui;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.SparseArray;
import android.widget.LinearLayout;

/**
 * Layout with an int state whose background is the drawable registered for the current state.
 */
public class ToggleBase extends LinearLayout {


    protected int state;
    /**
     * Keyed by state. SparseArray.get gives null for a state that was never registered.
     */
    private SparseArray<Drawable> stateDrawables = new SparseArray<Drawable>();


    public ToggleBase(Context context) {
        super(context);
    }


    public void setState(int state) {
        this.state = state;
        // A state without a registered drawable shows no background.
        setBackgroundDrawable(stateDrawables.get(state));
    }


    /**
     * Registers the drawable for the given state and makes that state the current one.
     */
    public void setState(int state, Drawable drawable) {
        // Registering a state again replaces its drawable, and the background is refreshed even
        // when that state is already current.
        stateDrawables.put(state, drawable);
        setState(state);
    }
}
