package com.zalleria.model;

/** The payment methods; a product's payment options are keyed by these names. */
public enum PaymentType {
	/**
	 * A renamed constant no longer matches a server payment key that uses the old name.
	 */
	MACROKIOSK, ALIPAY, AMAZON, CHERRY_CREDITS, HAMI, MOL, PAYPAL, PLASMA, UNALIS, VC, ZONG, GOOGLE
}
