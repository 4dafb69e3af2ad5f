package com.paypal.android.payment;

/**
 * Text styles of the PayPal widgets: a size in scaled points and a weight.
 */
public enum FontStyle {

    /**
     * The arguments are the size in scaled points and whether the text is bold.
     */
    HELVETICA_14_BOLD(14, true);


    public final int size;
    public final boolean bold;


    FontStyle(int size, boolean bold) {
        this.size = size;
        this.bold = bold;
    }
}
