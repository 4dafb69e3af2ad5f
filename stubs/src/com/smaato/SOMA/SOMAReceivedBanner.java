// Stand-in for Smaato's received ad (com.smaato.SOMA.SOMAReceivedBanner): the stand-in's ads are
// blank, so it carries nothing.
package com.smaato.SOMA;

public final class SOMAReceivedBanner {

	SOMAReceivedBanner() {
	}
}
