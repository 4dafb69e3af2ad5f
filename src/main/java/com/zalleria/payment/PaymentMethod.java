/*
 * Two-step contract: prepare sets up the dialog, then start launches payment.
 */
package com.zalleria.payment;

public interface PaymentMethod {
    public void prepare();
    public void start(float price);
}
