package com.zalleria.market_billing;

import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.Signature;
import java.security.spec.X509EncodedKeySpec;

/**
 * Checks that purchase data comes from the store: the store signs it with its private key and
 * the app verifies it with the public key of its store account.
 */
public final class BillingSecurity {

	private static final String KEY_ALGORITHM = "RSA";
	private static final String SIGNATURE_ALGORITHM = "SHA1withRSA";
	private static PublicKey publicKey;

	private BillingSecurity() {
	}

	/**
	 * Sets the key purchase data is verified with.
	 *
	 * @param base64Key base64 of an X.509 encoded RSA public key
	 * @throws IllegalArgumentException if the key is missing or malformed; no key is set then
	 */
	public static synchronized void setPublicKey(String base64Key) {
		// Cleared first, so a failed call leaves no key rather than the previous one, and verify
		// then returns false.
		publicKey = null;
		if (base64Key == null) {
			throw new IllegalArgumentException("No public key");
		}
		try {
			// Bad base64 makes Base64.decode throw IllegalArgumentException, which reaches the
			// caller unchanged.
			byte[] encoded = Base64.decode(base64Key, Base64.DEFAULT);
			publicKey = KeyFactory.getInstance(KEY_ALGORITHM).generatePublic(
					new X509EncodedKeySpec(encoded));
		} catch (GeneralSecurityException e) {
			throw new IllegalArgumentException("Invalid public key", e);
		}
	}

	/**
	 * @return true if signature (base64) is the store's signature of signedData under the key
	 *         set; false without a key or for any malformed input
	 */
	static synchronized boolean verify(String signedData, String signature) {
		// Synchronized together with setPublicKey, so a verification never sees a key that is
		// being replaced.
		if (publicKey == null || signedData == null || signature == null) {
			return false;
		}
		try {
			// A new Signature per call, because a Signature keeps state from initVerify to verify.
			Signature verifier = Signature.getInstance(SIGNATURE_ALGORITHM);
			verifier.initVerify(publicKey);
			// The UTF-8 bytes of signedData are verified, so the string must be passed exactly as
			// it was received.
			verifier.update(signedData.getBytes(StandardCharsets.UTF_8));
			return verifier.verify(Base64.decode(signature, Base64.DEFAULT));
		} catch (GeneralSecurityException e) {
			return false;
		} catch (IllegalArgumentException e) {
			// Base64.decode throws this for a malformed signature.
			return false;
		}
	}
}
