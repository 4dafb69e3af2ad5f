/*
 * Vertical layout that holds an integer state, limited to 0 or 1 because stateCount is fixed at 2,
 * and applies a separate set of layout params for each state. setStateParams stores the params for
 * one state and applies them at once if that state is current. setState checks the range, applies
 * the stored params and notifies the optional listener. Focus changes go to onFocusStateChanged,
 * which does nothing unless a subclass overrides it.
 */
package com.paypal.android.ui;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;

public class StatefulLayout extends LinearLayout implements View.OnFocusChangeListener {


    public interface StateChangeListener {

        public abstract void onStateChanged(StatefulLayout layout, int newState);
    }


    protected int state;
    private int stateCount;
    private LinearLayout.LayoutParams[] stateParams;
    private StateChangeListener stateListener;


    public StatefulLayout(Context context) {
        super(context);

        setOnFocusChangeListener(this);
        setFocusable(true);

        state = 0;
        stateCount = 2;
        setOrientation(VERTICAL);
    }


    public void setState(int newState) {

        // Setting the current state again does nothing: no range check, no new params and no
        // listener call.
        if (newState != state) {
            if ((newState < 0) || (newState >= stateCount))
                throw new IllegalArgumentException("State " + newState + " is outside the acceptable range " +
                                                   "0-" + (stateCount - 1));
            state = newState;
            // setStateParams must already have created the array; a state whose params were never
            // set passes null to setLayoutParams.
            setLayoutParams(stateParams[state]);
            if (stateListener != null)
                stateListener.onStateChanged(this, newState);
        }
    }


    public final void setStateParams(LayoutParams params, int whichState) {

        if (stateParams == null)
            stateParams = new LayoutParams[stateCount];

        // whichState is not range-checked here, so a value outside 0 to stateCount-1 throws
        // ArrayIndexOutOfBoundsException.
        stateParams[whichState] = params;

        if (whichState == state)
            setLayoutParams(params);
    }


    public final void setStateListener(StateChangeListener listener) {
        stateListener = listener;
    }


    public void onFocusStateChanged(boolean gainFocus) {
        // Hook for subclasses; does nothing by default.
    }



    /*************************************************
     *************************************************
     *** OnFocusChangedListener (Public)
     **************                                   */
    @Override
    public void onFocusChange(View v, boolean gainFocus) {
        onFocusStateChanged(gainFocus);
    }
    /*** End OnFocusChangedListener (Public)          */
    //////////////////////////////////////////////////
}
